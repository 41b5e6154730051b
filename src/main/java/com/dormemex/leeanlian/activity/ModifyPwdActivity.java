/*
 * Shows the activity_modify_pwd layout and sets the title; no input handling or requests are added
 * here.
 */
package com.dormemex.leeanlian.activity;

import android.os.Bundle;

import com.dormemex.leeanlian.R;

/**
 * 修改密码
 * 
 */
public class ModifyPwdActivity extends SuperActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
		initUI();
	}

	private void initUI() {
		initTitleBack();
		setTitleText(R.string.modifyPwd);
	}
}
