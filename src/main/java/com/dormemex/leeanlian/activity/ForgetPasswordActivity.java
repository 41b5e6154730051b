/*
 * Resets a login password by phone in two steps. One button requests a verification code for a
 * mobile number that passes PhoneNuUtils.isMobile. The submit button sends the phone, a
 * 6-character code and the new password, which must be typed the same way twice. The
 * FORGET_PASSWORD reply is parsed into a LoginBean, and its result flag picks the toast and
 * whether the screen closes. Replies to the code request go only to super.doResponse.
 */
package com.dormemex.leeanlian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.utils.PhoneNuUtils;
import com.dormemex.leeanlian.bean.LoginBean;
import com.dormemex.leeanlian.net.OkHttpClientManager;
import com.dormemex.leeanlian.net.RequestCommand;
import com.dormemex.leeanlian.net.RequestMethodName;
import com.dormemex.leeanlian.net.Response;
import com.dormemex.leeanlian.net.WebServicesThread;

import java.io.IOException;

public class ForgetPasswordActivity extends SuperActivity implements android.view.View.OnClickListener {// 找回登录密码

	private EditText phoneEditText, mCheckCodeEditText;
	private EditText pwFirst;
	private EditText pwSecond;

	private Button mSubmit;
	private Button mGetCheckCodeButton;

	/**
	 * Holds the most recent parsed FORGET_PASSWORD reply.
	 */
	private LoginBean resp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		initUI();
	}

	private void initUI() {
		initTitleBack();
		setTitleText(R.string.forgetPassword);
		initButton();
		initContent();
	}

	private void initContent() {
		phoneEditText = (EditText) findViewById(R.id.forget_password_edittextview);
		mCheckCodeEditText = (EditText) findViewById(R.id.pwcheckCodeTextview);
		pwFirst = (EditText) findViewById(R.id.newpw1Textview);
		pwSecond = (EditText) findViewById(R.id.newpw2Textview);
	}

	private void initButton() {
		mSubmit = (Button) findViewById(R.id.phone_submit_button);
		mSubmit.setOnClickListener(this);
		mGetCheckCodeButton = (Button) findViewById(R.id.get_checkcode_button);
		mGetCheckCodeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mSubmit) {
			dosubmit();
		} else if (v == mGetCheckCodeButton) {
			// An IOException from the code request is only printed to the log, so the screen shows
			// nothing for it.
			try {
				doGetCheckCodecf();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The checks run in order, and only the first failing one shows a toast. The code must be
	 * exactly 6 characters after trimming, so "12345" is rejected. Passwords are compared after
	 * trimming, so "abc " and "abc" count as the same.
	 */
	private void dosubmit() {
		String phone = phoneEditText.getText().toString().trim();
		String checkcode = mCheckCodeEditText.getText().toString().trim();
		String first = pwFirst.getText().toString().trim();
		String second = pwSecond.getText().toString().trim();
		if (!PhoneNuUtils.isMobile(phone)) {
			showToast("请输入合法的手机号！");
		}
		else if(checkcode == null){
			showToast("请输入验证码！");
		}
		else if(checkcode.length() != 6){
			showToast("请输入正确的验证码！");
		}else if (first.length() == 0 || second.length() == 0) {
			showToast("密码不能为空！");
		} else if (!first.equals(second)) {
			showToast("两次输入的密码不一致！");
		} else {
			OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[3];
			param[0] = new OkHttpClientManager.Param("username", phone);
			param[1] = new OkHttpClientManager.Param("randnum",checkcode);
			// Only the first password is sent, because reaching this point means both entries are
			// equal.
			param[2] = new OkHttpClientManager.Param("password", first);
			netThread = new WebServicesThread(RequestCommand.FORGET_PASSWORD, RequestMethodName.FORGET_PASSWORD, param, this, RequestCommand.typePost);
		}

	}

	/**
	 * 获取验证码
	 * 
	 * @throws IOException
	 */
	private void doGetCheckCodecf() throws IOException {

		// The phone is trimmed here, the same way dosubmit trims it.
		String phoneNum  = phoneEditText.getText().toString().trim() ;
		
		System.out.println("获取验证码：" +phoneNum );
		
		// A code is requested only for a phone that passes PhoneNuUtils.isMobile. Otherwise only a toast is
		// shown.
		if(PhoneNuUtils.isMobile(phoneNum)){
		
			
			System.out.println("可获取验证码：" +phoneNum +PhoneNuUtils.isMobile(phoneNum));
			
		OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[1];
		
		param[0] = new OkHttpClientManager.Param("phone", phoneNum);

		netThread = new WebServicesThread(RequestCommand.GET_CHECK_CODECF, RequestMethodName.GET_CHECK_CODECF, param, this, RequestCommand.typePost);
		}

		else{
			showToast("无法获取验证码");
		}
		
	}
	
	@Override
	public void doResponse(byte command, String response) {
		super.doResponse(command, response);
		switch (command) {
		case RequestCommand.FORGET_PASSWORD:
			try {
				// If parsing or reading resp throws, the empty catch ends this case with no toast
				// and the screen stays open.
				resp = Response.parseLoginResult(response);
				if (resp.result) {
					showToast("修改成功！");
					finish();
				} else {
					showToast("修改失败！");
				}
				break;
			} catch (Exception e) {
			}
		}
	}

}
