/*
 * Edits a student's nickname, company, signature and sex, prefilled from app.user. The radio group
 * listener keeps the sex field as "1" or "2". submit requires a nickname and a chosen sex, allows
 * empty company and signature, and posts all five values with the user id. A reply of 1 copies the
 * submitted values back to app.user and closes the screen.
 */
package com.dormemex.leeanlian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.net.OkHttpClientManager;
import com.dormemex.leeanlian.net.RequestCommand;
import com.dormemex.leeanlian.net.RequestMethodName;
import com.dormemex.leeanlian.net.WebServicesThread;

/**
 * 修改学员信息
 * 
 */
public class ModifyStudentInfoActivity extends SuperActivity {
	private EditText nickname, company, sign;
	private Button submitButton;
	private RadioGroup sexRadiogroup;
	private RadioButton radioButtonMan, radioButtonWoman;
	private String nickNameStr, companyStr, signStr;
	/**
	 * Empty means no sex chosen yet; submit blocks on it, which also guarantees modifySuccess
	 * parses "1" or "2".
	 */
	private String sex = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_stydent_info);
		initUI();
	}

	private void initUI() {
		initTitleBack();
		setTitleText(R.string.modifyPersonInfo);
		initButton();
		initContent();
	}

	/**
	 * The radio buttons are looked up here because initContent checks them after attaching the
	 * listener.
	 */
	private void initButton() {
		submitButton = (Button) findViewById(R.id.studentModifySubmit);
		radioButtonMan = (RadioButton) findViewById(R.id.radioButtonMan);
		radioButtonWoman = (RadioButton) findViewById(R.id.radioButtonWomen);
		submitButton.setOnClickListener(this);
	}

	private void initContent() {
		nickname = (EditText) findViewById(R.id.studentNicknameEdittext);
		nickname.setText(app.user.nickName);
		// Places the cursor after the prefilled nickname.
		nickname.setSelection(app.user.nickName.length());
		company = (EditText) findViewById(R.id.studentCompanyEdittext);
		// A stored text "null" is treated like a missing value and shown as empty.
		if (app.user.companyName == null || app.user.companyName.equals("null")) {
			company.setText("");
		} else {
			company.setText(app.user.companyName);
		}
		sign = (EditText) findViewById(R.id.studentSignEdittext);
		if (app.user.sign == null || app.user.sign.equals("null")) {
			sign.setText("");
		} else {
			sign.setText(app.user.sign);
		}
		sexRadiogroup = (RadioGroup) findViewById(R.id.sexRadioGroup);
		sexRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radioButtonMan:
					sex = "1";
					break;
				case R.id.radioButtonWomen:
					sex = "2";
					break;
				}
			}
		});
		// The listener is attached first, so checking the stored sex also fills the sex field.
		int savedSex = app.user.sex;
		// Any stored value other than 1 or 2 leaves both buttons unchecked and sex empty, so the
		// user must pick one.
		if (savedSex == 1) {
			radioButtonMan.setChecked(true);
		} else if (savedSex == 2) {
			radioButtonWoman.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == submitButton) {
			submit();
		}
	}

	/**
	 * Values are kept in members so modifySuccess writes the submitted, trimmed text rather than
	 * rereading the views.
	 */
	private void submit() {
		nickNameStr = nickname.getText().toString().trim();
		companyStr = company.getText().toString().trim();
		signStr = sign.getText().toString().trim();
		if (nickNameStr == null || nickNameStr.length() == 0) {
			showToast("请输入昵称");
		} else if (sex.length() == 0) {
			showToast("请选择性别！");
		} else {
			doSubmit(nickNameStr, companyStr, signStr);
		}
	}

	private void doSubmit(String nickname, String company, String sign) {
		// The signature goes out under autograph, as in the coach form.
		OkHttpClientManager.Param[] params = { new OkHttpClientManager.Param("id", app.user.id),
				new OkHttpClientManager.Param("nickname", nickname),
				new OkHttpClientManager.Param("company", company), new OkHttpClientManager.Param("autograph", sign),
				new OkHttpClientManager.Param("sex", sex) };
		netThread = new WebServicesThread(RequestCommand.MODIFY_STUDENT_INFO, RequestMethodName.MODIFY_STUDENT_INFO,
				params, this, RequestCommand.typePost);
	}

	@Override
	public void doResponse(byte command, String response) {
		super.doResponse(command, response);
		switch (command) {
		case RequestCommand.MODIFY_STUDENT_INFO:
			if (response != null) {
				// Any reply other than 1 shows the failure toast and leaves app.user as it was.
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

	/**
	 * Local user fields change only after a reply of 1.
	 */
	private void modifySuccess() {
		app.user.nickName = nickNameStr;
		app.user.companyName = companyStr;
		app.user.sign = signStr;
		app.user.sex = Integer.parseInt(sex);
		showToast("修改成功！");
		finish();
	}
}
