/*
 * Lets a coach edit phone, teaching feature and signature. submit reads and trims the three fields
 * and stops at the first empty one with a toast; otherwise it posts them with the coach id through
 * a WebServicesThread. doResponse reads the MODIFY_COACH_INFO reply as an integer. On 1, the three
 * values that submit saved in fields are copied onto app.coach and the screen closes.
 */
package com.dormemex.leeanlian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.net.OkHttpClientManager;
import com.dormemex.leeanlian.net.RequestCommand;
import com.dormemex.leeanlian.net.RequestMethodName;
import com.dormemex.leeanlian.net.WebServicesThread;

/**
 * 修改教练信息
 * 
 */
public class ModifyCoachInfoActivity extends SuperActivity {
	private EditText phoneEditText, featureEditText, signEditText;
	private Button submitButton;
	/**
	 * Set by submit before the request and read again by modifySuccess, so the values written to
	 * app.coach are the ones that were sent.
	 */
	private String phone, feature, sign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_coach_info);
		initUI();
	}

	private void initUI() {
		initTitleBack();
		setTitleText(R.string.modifyPersonInfo);
		initButton();
		initContent();
	}

	private void initButton() {
		submitButton = (Button) findViewById(R.id.modifyCoachSubmit);
		submitButton.setOnClickListener(this);
	}

	private void initContent() {
		phoneEditText = (EditText) findViewById(R.id.coachphoneEdittext);
		featureEditText = (EditText) findViewById(R.id.coachfeatureEdittext);
		signEditText = (EditText) findViewById(R.id.coachsignEdittext);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == submitButton) {
			submit();
		}
	}

	/**
	 * Checks run in field order, so with phone and feature both empty only the phone prompt
	 * appears.
	 */
	private void submit() {
		phone = phoneEditText.getText().toString().trim();
		feature = featureEditText.getText().toString().trim();
		sign = signEditText.getText().toString().trim();
		if (phone == null || phone.length() == 0) {
			showToast("请输入手机号");
		} else if (feature == null || feature.length() == 0) {
			showToast("请输入特点");
		} else if (sign == null || sign.length() == 0) {
			showToast("请输入个性签名");
		} else {
			doSubmit(phone, feature, sign);
		}
	}

	private void doSubmit(String phone, String feature, String sign) {
		// The server names the feature field point and the signature autograph.
		OkHttpClientManager.Param[] params = {
				new OkHttpClientManager.Param("id", app.coach.id),
				new OkHttpClientManager.Param("phone", phone),
				new OkHttpClientManager.Param("point", feature),
				new OkHttpClientManager.Param("autograph", sign)};
		netThread = new WebServicesThread(RequestCommand.MODIFY_COACH_INFO,
				RequestMethodName.MODIFY_COACH_INFO, params, this, RequestCommand.typePost);
	}
	
	@Override
	public void doResponse(byte command, String response) {
		super.doResponse(command, response);
		switch (command) {
			case RequestCommand.MODIFY_COACH_INFO :
				if (response != null) {
					// Any reply other than 1, such as 0, counts as failure and leaves app.coach
					// unchanged.
					int result = Integer.parseInt(response);
					if (result == 1) {
						modifySuccess();
					} else {
						showToast("修改失败！");
					}
				}
				break;
		}
	}
	
	private void modifySuccess() {
		app.coach.phone = phone;
		app.coach.teachFeature = feature;
		app.coach.sign = sign;
		showToast("修改成功！");
		finish();
	}
}
