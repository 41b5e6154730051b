/*
 * Rates the driving school for the current order. It takes two star ratings, environment and
 * quality, plus two optional texts, and posts all four with app.order.id. submit rejects a missing
 * rating before anything is sent. doResponse reads the integer reply: 0 means already evaluated, 1
 * success, 2 failure.
 */
package com.dormemex.leeanlian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.net.OkHttpClientManager;
import com.dormemex.leeanlian.net.RequestCommand;
import com.dormemex.leeanlian.net.RequestMethodName;
import com.dormemex.leeanlian.net.WebServicesThread;

public class EvaluateSchoolActivity extends SuperActivity  {//评价驾校
	
	private Button submitButton;
	private RadioButton[] radioButtonType;
	private RatingBar ratingBarEnvironment;
	private RatingBar ratingBarQuality;
	private EditText editTextEvaluateContent;
	private EditText serviceET;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_school);
		initUI();
	}

	private void initUI() {
		initTitleBack();
		setTitleText(R.string.evaluateSchool);
		initButton();
		initInput();
	}
	
	private void initButton() {
		submitButton = (Button) findViewById(R.id.submitEvaluateButton);
		submitButton.setOnClickListener(this);
	}
	
	/**
	 * Looks up the three type radio buttons, both rating bars and both text boxes.
	 */
	private void initInput() {
		int[] radioIds = new int[]{R.id.mradioType0, R.id.mradioType1, R.id.mradioType2};
		radioButtonType = new RadioButton[radioIds.length];
		for(int i = 0; i < radioIds.length; i++){
			radioButtonType[i] = (RadioButton) findViewById(radioIds[i]);
		}
		
		ratingBarEnvironment = (RatingBar) findViewById(R.id.ratingBarEnvironment);
		ratingBarQuality = (RatingBar) findViewById(R.id.ratingBarQualitySchool);
		editTextEvaluateContent = (EditText) findViewById(R.id.editTextEvaluateSchoolEnvir);
		serviceET = (EditText) findViewById(R.id.evaluateSchoolServiceContent);
	}
	
	@Override
	public void onClick(View v) {
		if(v == submitButton){
			submit();
		}
	}
	
	/**
	 * Ratings are read as doubles and compared against 0.01, because an untouched RatingBar
	 * reports 0. Environment is checked first, so when both are missing only the environment
	 * message appears.
	 */
	private void submit(){
		double environment = ratingBarEnvironment.getRating();
		double quality = ratingBarQuality.getRating();
		String contentEnvironment = editTextEvaluateContent.getText().toString().trim();
		String contentService = serviceET.getText().toString().trim();
		
		if(environment < 0.01){
			showToast("教学环境评价不能为空");
		}else if(quality < 0.01){
			showToast("教学质量评价不能为空");
		}else{
			// type becomes the 1-based position of the first checked radio button, or 0 when none
			// is checked. For example, checking only the second button gives 2.
			int type = 0;
			for(int i = 0; i < radioButtonType.length; i++){
				if(radioButtonType[i].isChecked()){
					type = i + 1;
					break;
				}
			}
			
			// The casts truncate half stars. A 4.5 environment and a 3.0 quality are sent as 4 and
			// 3.
			evaluateSchool((int)environment,(int)quality,contentEnvironment,contentService);
		}
	}

	/**
	 * environment goes to "assess", quality to "serverassess", contentEnvironment to "assesstext"
	 * and contentService to "serverassesstext".
	 */
	private void evaluateSchool(double environment,double quality,String contentEnvironment,String contentService) {
		// Requires app.order to be set before this screen opens.
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[5];
		params[0] = new OkHttpClientManager.Param("orderid", app.order.id);
		params[1] = new OkHttpClientManager.Param("assess", String.valueOf((int)environment));
		params[2] = new OkHttpClientManager.Param("serverassess", String.valueOf((int)quality));
		params[3] = new OkHttpClientManager.Param("assesstext",contentEnvironment);
		params[4] = new OkHttpClientManager.Param("serverassesstext", contentService);
		this.netThread = new WebServicesThread(RequestCommand.EVALUATE_SCHOOL, RequestMethodName.EVALUATE_SCHOOL, params, this, RequestCommand.typePost);
	}
	
	@Override
	public void doResponse(byte command, String response) {
		super.doResponse(command, response);
		switch(command){
		case RequestCommand.EVALUATE_SCHOOL:
			if(response != null){
				// The already-evaluated and success replies close the screen, while failure leaves
				// it open.
				int result = Integer.parseInt(response);
				// Any reply outside 0–2 leaves the screen as it is with no toast.
				if(result == 0){
					//already evaluated
					showToast("已评价！");
					finish();
				}else if(result == 1){
					//success
					showToast("评价成功");
					finish();
				}else if(result == 2){
					//failed
					showToast("评价失败！");
				}
			}
			break;
		}
	}
}
