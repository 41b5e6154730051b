/*
 * Shows the settings list and a logout button; each list row runs an action chosen by its
 * position, and logout asks for confirmation first.
 */
package com.dormemex.leeanlian.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.adapter.SettingListAdapter;
import com.dormemex.leeanlian.net.CheckVersionTask;
import com.dormemex.leeanlian.utils.SPUtils;
import com.dormemex.leeanlian.utils.SystemUtils;

/**
 * 系统设置
 * 
 * 
 */
public class SettingListActivity extends SuperActivity implements
		AdapterView.OnItemClickListener {
	private ListView listViewSetting;
	private SettingListAdapter adapter;
	private Button buttonLogout;
	private String[] array;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_list);
		initUI();
	}

	private void initUI() {
		initTitleBack();
		setTitleText(R.string.system_setting);
		initButton();
		initListView();
	}

	private void initButton() {
		buttonLogout = (Button) findViewById(R.id.buttonLogout);
		buttonLogout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first for every click; only the logout button is handled here.
		super.onClick(v);
		if (v == buttonLogout) {
			displayLogoutConfirm();
		}
	}

	public void displayLogoutConfirm() {
		AlertDialog dlg = new AlertDialog.Builder(SettingListActivity.this)
				.setTitle(res.getString(R.string.app_name))
				.setMessage("确定要注销账号吗？").setIcon(R.drawable.logo)
				.setPositiveButton(res.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// On confirm the screen finishes, the stored autoLogin value is
								// emptied and LoginActivity opens. The negative button has no
								// listener, so cancelling only closes the dialog.
								SettingListActivity.this.finish();
								SPUtils.saveString(SettingListActivity.this,
										"autoLogin", "");
								changeActivity(LoginActivity.class);
							}
						}).setNegativeButton(res.getString(R.string.cancel),
						null).create();
		dlg.show();
	}

	private void initListView() {
		listViewSetting = (ListView) findViewById(R.id.listViewSetting);
		listViewSetting.setSelector(android.R.color.transparent); // remove the
																	// orange
																	// selector
		listViewSetting.setOnItemClickListener(this);
		// Rows come from the settingArray resource, and onItemClick maps positions 0 to 3 onto
		// them, so reordering the array changes which action each row runs; other positions do
		// nothing.
		array = res.getStringArray(R.array.settingArray);
		adapter = new SettingListAdapter(this, array);
		listViewSetting.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		if (adapterView == listViewSetting) {
			switch (position) {
			case 0:
				changeActivity(FeedBackActivity.class);
				break;
			case 1:
				changeActivity(AboutUsActivity.class);
				break;
			case 2:
				SystemUtils.share(this, res.getString(R.string.shareInfo));
				break;
			case 3:
				checkUpdate();
				break;
			default:
				break;
			}
		}
	}

	private void checkUpdate() {
		// The version check runs on a new thread rather than the UI thread, with this activity and
		// the value 1 passed to CheckVersionTask.
		CheckVersionTask chechversion = new CheckVersionTask(this, 1);
		Thread checkverthread = new Thread(chechversion);
		checkverthread.start();
	}
}
