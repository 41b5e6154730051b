/*
 * Rates the coach of the current order with a manner star rating and optional text, then posts
 * both. submit validates the rating, evaluateCoach builds the request from app.order.id, and
 * doResponse maps the integer reply to a toast. Only a success reply closes the screen.
 */
package com.dormemex.leeanlian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.net.OkHttpClientManager;
import com.dormemex.leeanlian.net.RequestCommand;
import com.dormemex.leeanlian.net.RequestMethodName;
import com.dormemex.leeanlian.net.WebServicesThread;

public class EvaluateCoachActivity extends SuperActivity implements CompoundButton.OnCheckedChangeListener{//评价教练

	private Button submitButton;
	private RadioButton[] radioButtonType;
	private RadioButton[] evaluateRadioButton;
	private RatingBar ratingBarManner;
	private EditText editTextEvaluateContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_coach);
		initUI();
	}

	private void initUI() {
		initTitleBack();
		setTitleText(R.string.evaluateCoach);
		initButton();
	}
	
	/**
	 * Besides the submit button, this looks up three radio buttons, the manner rating bar and the
	 * comment box.
	 */
	private void initButton() {
		submitButton = (Button) findViewById(R.id.submitEvaluateCoachButton);
		submitButton.setOnClickListener(this);
		
		int[] radioIds = new int[]{R.id.radioType0, R.id.radioType1, R.id.radioType2};
		radioButtonType = new RadioButton[radioIds.length];
		for(int i = 0; i < radioIds.length; i++){
			radioButtonType[i] = (RadioButton) findViewById(radioIds[i]);
		}
		
		ratingBarManner = (RatingBar) findViewById(R.id.ratingBarCoachManner);
		editTextEvaluateContent = (EditText) findViewById(R.id.editTextEvaluateContent);
	}
	
	@Override
	public void onClick(View v) {
		if(v == submitButton){
			submit();
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
	}
	
	
	/**
	 * An untouched RatingBar reports 0, so anything under 0.01 counts as no rating. The cast
	 * truncates half stars, so 3.5 is sent as 3.
	 */
	private void submit(){
		double manner = ratingBarManner.getRating();
		// The comment is optional and is trimmed before sending.
		String content = editTextEvaluateContent.getText().toString().trim();
		
		if(manner < 0.01){
			showToast("服务态度评价不能为空");
		}else{
			evaluateCoach((int)manner,content);
		}
	}

	/**
	 * Requires app.order to be set before this screen opens, since its id keys the evaluation.
	 */
	private void evaluateCoach(double manner,String content) {
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[3];
		params[0] = new OkHttpClientManager.Param("orderid", app.order.id);
		params[1] = new OkHttpClientManager.Param("assess", String.valueOf((int)manner));
		params[2] = new OkHttpClientManager.Param("assesstext", content);
		this.netThread = new WebServicesThread(RequestCommand.EVALUATE_COACH, RequestMethodName.EVALUATE_COACH, params, this, RequestCommand.typePost);
	}
	
	@Override
	public void doResponse(byte command, String response) {
		super.doResponse(command, response);
		switch(command){
		case RequestCommand.EVALUATE_COACH:
			if(response != null){
				// The reply must be a plain integer. 0 means already evaluated, 1 success and 2
				// failure. Any other number does nothing.
				int result = Integer.parseInt(response);
				if(result == 0){
					//already evaluated
					AlreadyEvaluate();
				}else if(result == 1){
					//success
					EvaluateCoachSuccess();
				}else if(result == 2){
					//failed 
					EvaluateCoachFailed();
				}
			}
			break;
		}
	}

	private void AlreadyEvaluate() {
		showToast("已经发表过评价！");
	}
	private void EvaluateCoachFailed() {
		showToast("评价失败！");
	}

	/**
	 * Only the success path closes the screen. The already-evaluated and failure paths leave the
	 * form open.
	 */
	private void EvaluateCoachSuccess() {
		showToast("评价成功！");

		finish();
	}
}
