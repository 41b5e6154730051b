/*
 * Redeems an activity code for the current student. The button checks that a code was typed, then
 * posts it together with app.user.id. doResponse turns the server's one-character reply into a
 * toast: "1" success, "0" failure, "2" wrong code. Any other reply shows nothing.
 */
package com.dormemex.leeanlian.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.net.OkHttpClientManager;
import com.dormemex.leeanlian.net.RequestCommand;
import com.dormemex.leeanlian.net.RequestMethodName;
import com.dormemex.leeanlian.net.WebServicesThread;

/**
 * 兑奖
 */
public class DuiJiangCenterActivity extends SuperActivity {

	
	private EditText editText;
	private Button button;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_duijiang_center);
		initUI();
	}

	private void initUI() {
		setTitleText("兑奖中心");
		initTitleBack();
		editText = (EditText) findViewById(R.id.edittext_activity_code);
		button = (Button) findViewById(R.id.button_duijiang);
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_duijiang:
			String cdk = editText.getText().toString();
			// The text is not trimmed, so a code of spaces passes this check and is sent as typed.
			if (TextUtils.isEmpty(cdk)) {
				Toast.makeText(this, "请输入兑奖码", Toast.LENGTH_SHORT).show();
			} else {
				duijiang(cdk);
			}
			break;

		default:
			break;
		}
	}

	private void duijiang(String cdk) {
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[2];
		params[0] = new OkHttpClientManager.Param("cdk", cdk);
		params[1] = new OkHttpClientManager.Param("studentid", app.user.id);
		// Constructing the WebServicesThread starts the request. Its reply returns through
		// doResponse with USE_CDK as the command.
		this.netThread = new WebServicesThread(RequestCommand.USE_CDK, RequestMethodName.USE_CDK, params, this, false, RequestCommand.typePost);
	}

	@Override
	public void doResponse(byte command, String response) {
		super.doResponse(command, response);
		switch (command) {
		case RequestCommand.USE_CDK:
			try {
				// The constant is compared first, so a null response matches no branch and shows
				// no toast.
				if ("1".equals(response)) {
					Toast.makeText(this, "兑换成功,请在代金券中查看", Toast.LENGTH_SHORT).show();
				} else if ("0".equals(response)) {
					Toast.makeText(this, "兑换失败", Toast.LENGTH_SHORT).show();
				}
				else if("2".equals(response)){
					Toast.makeText(this, "活动码错误", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
			}
			break;
		}
	}

}
