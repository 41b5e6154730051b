/*
 * Sends feedback text and an optional contact phone to the server. The id sent with them comes
 * from the current student or coach, chosen by BEApplication.userType. feedBack checks that the
 * content is not empty, and doFeedBack builds and starts the request. doResponse shows a toast for
 * a 0 or 1 reply and leaves the screen open either way.
 */
package com.dormemex.leeanlian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dormemex.leeanlian.BEApplication;
import com.dormemex.leeanlian.BEConstants;
import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.net.OkHttpClientManager;
import com.dormemex.leeanlian.net.RequestCommand;
import com.dormemex.leeanlian.net.RequestMethodName;
import com.dormemex.leeanlian.net.WebServicesThread;

public class FeedBackActivity extends SuperActivity {//意见反馈

	private EditText editTextContent;
	private EditText editTextPhone;
	private Button buttonSubmit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		initUI();
	}
	
	private void initUI() {
		initTitleBack();
		setTitleText(R.string.advise);
		
		initInput();
		initButton();
	}
	
	private void initInput() {
		editTextContent = (EditText) findViewById(R.id.editTextContentAdvise);
		editTextPhone = (EditText) findViewById(R.id.editTextContactPhone);
	}
	
	private void initButton() {
		buttonSubmit = (Button) findViewById(R.id.feedbackSubmit_button);
		buttonSubmit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v == buttonSubmit){
			feedBack();
		}
	}
	
	/**
	 * Both fields are trimmed. Only the content is required, and an empty phone is sent as "".
	 */
	private void feedBack(){
		String content = editTextContent.getText().toString().trim();
		String phone = editTextPhone.getText().toString().trim();
		if(content.length() == 0){
			showToast("反馈内容不能为空");
		}else{
			doFeedBack(content,phone);
		}
	}
	
	private void doFeedBack(String content,String  phone){
		// The id stays "" when userType matches neither the student nor the coach constant.
		String id = "";
		if(BEApplication.userType == BEConstants.USER_STUDENT){
			id = app.user.id;
		}
		else if(BEApplication.userType == BEConstants.USER_COACH){
			id = app.coach.id;
		}
		
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[3];
		params[0] = new OkHttpClientManager.Param("id", id);
		params[1] = new OkHttpClientManager.Param("content", content);
		params[2] = new OkHttpClientManager.Param("phone", phone);
		
		this.netThread = new WebServicesThread(RequestCommand.FEEDBACK, RequestMethodName.FEEDBACK, params, this, RequestCommand.typePost);
	}

	@Override
	public void doResponse(byte command, String response) {
		super.doResponse(command, response);
		switch(command){
		case RequestCommand.FEEDBACK:
			// A null or empty reply is ignored before parsing. Otherwise 0 means failure and 1
			// success.
			if(response != null && response.length() > 0){
				if(Integer.parseInt(response) == 0){
					showToast("提交失败！");
				}else if(Integer.parseInt(response) == 1){//success
					showToast("提交成功！");
				}

			}
			break;			
		}
	}
	
	private void feedbackSuccess(){
		showToast("反馈成功");
		finish();
	}
}
