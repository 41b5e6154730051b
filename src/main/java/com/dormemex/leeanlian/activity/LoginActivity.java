/*
 * Runs the login screen. It refills saved credentials and can log in on its own when an auto-login
 * flag is stored. A trimmed user name made only of digits is sent as a student phone login; any
 * other name goes to the coach endpoint. Each request is built as a WebServicesThread with this
 * activity as the callback, and the reply comes back through doResponse or doError. A successful
 * reply stores the user or coach on the application object, saves the credentials with autoLogin
 * set to "true", and opens the matching main screen. The loading overlay is hidden on any failure.
 */
package com.dormemex.leeanlian.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.dormemex.leeanlian.BEApplication;
import com.dormemex.leeanlian.BEConstants;
import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.utils.PhoneNuUtils;
import com.dormemex.leeanlian.bean.CoachLoginBean;
import com.dormemex.leeanlian.bean.LoginBean;
import com.dormemex.leeanlian.net.OkHttpClientManager.Param;
import com.dormemex.leeanlian.net.RequestCommand;
import com.dormemex.leeanlian.net.RequestMethodName;
import com.dormemex.leeanlian.net.Response;
import com.dormemex.leeanlian.net.WebServicesThread;
import com.dormemex.leeanlian.utils.SPUtils;


public class LoginActivity extends SuperActivity implements View.OnClickListener {

	private static final String ACTIVITY = "LoginActivity";
	private EditText mPhoneView;
	private EditText mPasswordView;
	private Button mPhoneSignInButton;
	private Button mUserRegisterButton;
	private TextView mForgetPasswordTextview;
	/**
	 * True while the password field shows plain text; the eye icon flips it.
	 */
	private boolean isShowPassword = false;
	private ImageView eyeImage;
	/**
	 * Static, so it lasts for the whole process: only the first LoginActivity created gets the
	 * delayed overlay, and later ones hide it at once.
	 */
	public static boolean isFirst = true;// 用来设置第一次进入后显示的内容

	private LinearLayout linearLayoutLoading;

	/**
	 * Trimmed values from the latest login attempt, saved to preferences by the success handlers.
	 */
	private String userName, password;
	private LoginBean resp;
	private CoachLoginBean cresp;

	/**
	 * Static, so one timestamp is shared by every instance; only isFastClick reads and updates it.
	 */
	private static long lastClickTime;

	private View focusView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		linearLayoutLoading = (LinearLayout) findViewById(R.id.linearLayout_loading);
		// On first entry the overlay stays up for 2000 ms, then is hidden unless autoLogin is
		// "true". In that case it stays until the login reply or an error hides it.
		if (isFirst) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					String autoLogin = SPUtils.readString(
							LoginActivity.this, "autoLogin");
					if (!"true".equals(autoLogin)) {
						linearLayoutLoading.setVisibility(View.GONE);
					}

				}
			}, 2000);
			isFirst = false;
		} else {
			linearLayoutLoading.setVisibility(View.GONE);
		}

		// Runs after linearLayoutLoading is assigned, because initInput may call login(), which
		// can hide the overlay.
		initUI();
	}

	private void initUI() {
		initInput();
		initButton();
	}

	private void initButton() {
		mPhoneSignInButton = (Button) findViewById(R.id.phone_sign_in_button);
		mPhoneSignInButton.setOnClickListener(this);
		mUserRegisterButton = (Button) findViewById(R.id.register_button);
		mUserRegisterButton.setOnClickListener(this);
		eyeImage = (ImageView) findViewById(R.id.eyeImageView);
		eyeImage.setOnClickListener(this);
	}

	private void initInput() {
		mPhoneView = (EditText) findViewById(R.id.phone_input);
		mPasswordView = (EditText) findViewById(R.id.password);
		mForgetPasswordTextview = (TextView) findViewById(R.id.forget_password_textview);
		mForgetPasswordTextview.setOnClickListener(this);

		// This local shadows the userName field; the field is only set by login().
		String userName = SPUtils.readString(this, "userName");
		if (userName != null && userName.length() > 0) {
			mPhoneView.setText(userName);
			mPasswordView.setText(SPUtils.readString(this, "password"));
			mPhoneView.setSelection(userName.length());
		}
		if (SPUtils.readString(this, "autoLogin").equals("true")) {
			login();
		}
	}

	/**
	 * A click within 500 ms of the last accepted one is rejected and does not move the timestamp.
	 * For example, clicks at 1000, 1300 and 1600 ms: 1000 is accepted, 1300 is rejected (300 <
	 * 500), and 1600 is accepted (600 since 1000).
	 */
	private static synchronized boolean isFastClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the register button is throttled; sign-in calls login() on every click.
		if (v == mPhoneSignInButton) {
			login();
		} else if (v == mUserRegisterButton) {
			if (isFastClick()) {
				Toast.makeText(LoginActivity.this, "过快", Toast.LENGTH_SHORT)
						.show();
			} else {
				changeActivity(UserRegisterActivity.class);
			}
		} else if (v == mForgetPasswordTextview) {
			changeActivity(ForgetPasswordActivity.class);
		} else if (v == eyeImage) {
			// Toggles between the masked password variation and plain text. The current text is
			// read before the input type changes and set back afterwards.
			if (isShowPassword) {
				if (mPasswordView.getText() == null) {
					mPasswordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					String text = mPasswordView.getText().toString();
					mPasswordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					mPasswordView.setText(text);
				}
				isShowPassword = false;
			} else {
				if (mPasswordView.getText() == null) {
					mPasswordView.setInputType(InputType.TYPE_CLASS_TEXT);
				} else {
					String text = mPasswordView.getText().toString();
					mPasswordView.setInputType(InputType.TYPE_CLASS_TEXT);
					mPasswordView.setText(text);
				}
				isShowPassword = true;
			}
		}

	}

	private void login() {
		userName = mPhoneView.getText().toString().trim();
		password = mPasswordView.getText().toString().trim();
		// An empty name or password shows a toast and moves focus to that field without sending a
		// request.
		if (userName.length() == 0) {
			showToast(R.string.userNameIsNull);
			focusView = mPhoneView;
			focusView.requestFocus();
		} else if (password.length() == 0) {
			showToast(R.string.passwordIsNull);
			focusView = mPasswordView;
			focusView.requestFocus();
		} else {
			// 用户名为数字的表示是用户登录
			// 如果不为数字,则为教练登录
			if (isNumeric(userName)) {
				if (!PhoneNuUtils.isMobile(userName)) {
					// Hidden here because an auto-login may have left the overlay visible.
					linearLayoutLoading.setVisibility(View.GONE);
					showToast(R.string.inputIegalPhoneNum);
				} else {
					doLogin(userName, password);
				}
			} else {
				doCoachLogin(userName, password);
			}
		}
	}

	private void doCoachLogin(String userName, String password) {
		// The push registration ID is sent with the credentials, under the key regactionid.
		String regId = JPushInterface.getRegistrationID(this);
		Log.i("JpushID", regId);
		Param[] params = new Param[] { new Param("name",
				userName), new Param("password", password),new Param("regactionid", regId) };
		// The request is kept in the inherited netThread field; its reply returns to doResponse
		// with COACH_LOGIN.
		netThread = new WebServicesThread(
				RequestCommand.COACH_LOGIN, RequestMethodName.COACH_LOGIN,
				params, this, RequestCommand.typePost);
	}

	private void doLogin(String userName, String password) {
		String regId = JPushInterface.getRegistrationID(this);
		Log.i("JpushID", regId);
		// The student request uses the key username, where the coach request uses name.
		Param[] params = new Param[] { new Param("username",
				userName), new Param("password", password),new Param("regactionid", regId) };
		netThread = new WebServicesThread(
				RequestCommand.LOGIN, RequestMethodName.LOGIN,
				params, this, RequestCommand.typePost);
	}

	@Override
	public void doResponse(byte command, String response) {
		super.doResponse(command, response);
		switch (command) {
		case RequestCommand.LOGIN:
			resp = Response.parseLoginResult(response);
			if (resp.result) {
				LoginSuccess();
			} else {
				linearLayoutLoading.setVisibility(View.GONE);
				// Only states 0 and 2 get a message; any other failure state just hides the
				// overlay.
				if (resp.state == 0) {
					showToast("输入的用户名或密码错误！");
				} else if (resp.state == 2) {
					showToast("该账号已经被冻结！");
				}
			}

			break;
		case RequestCommand.COACH_LOGIN:
			cresp = Response.parseCoachLoginResult(response);
			if (cresp.result) {
				CoachLoginSuccess();
			} else {
				linearLayoutLoading.setVisibility(View.GONE);
				showToast("输入的用户名或密码错误！");
			}
			break;
		default:
			break;
		}

	}

	private void CoachLoginSuccess() {
		// Sets the static user type and saves autoLogin "true", so the next launch logs in without
		// input.
		app.coach = cresp.content;
		BEApplication.userType = BEConstants.USER_COACH;
		SPUtils.saveString(this, "userName", userName);
		SPUtils.saveString(this, "password", password);
		SPUtils.saveString(this, "autoLogin", "true");
		changeActivity(CoachMainActivity_.class);
		finish();
	}

	private void LoginSuccess() {
		app.user = resp.content;
		BEApplication.userType = BEConstants.USER_STUDENT;
		app.user.id = resp.content.id;
		app.user.userName = resp.content.userName;
		SPUtils.saveString(this, "userName", userName);
		SPUtils.saveString(this, "password", password);
		SPUtils.saveString(this, "autoLogin", "true");
		// newVersionGuide chooses the next screen: MainActivity, after which this activity
		// finishes, or the welcome screen, which opens without finishing, so login stays on the
		// back stack.
		String isWelcome = SPUtils.readString(this, "newVersionGuide");
		if (isWelcome != "" && !isWelcome.equals("false") && isWelcome != null) {
			changeActivity(MainActivity.class);
			finish();
		} else {
			changeActivity(NewVersionWelcomActivity.class);
		}

	}

	/**
	 * 判断一个字符串是否为数字
	 */
	private static boolean isNumeric(String str) {
		// Returns true for an empty string; login() excludes that case earlier. Character.isDigit
		// accepts any Unicode digit, not only ASCII 0-9.
		for (int i = 0; i < str.length(); i++) {
			System.out.println(str.charAt(i));
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	private void loginSuccess() {
	}

	@Override
	public void doError(byte command, String errStr) {
		// Every failed request hides the overlay and shows the error text, whatever its command.
		super.doError(command, errStr);
		linearLayoutLoading.setVisibility(View.GONE);
		showToast(errStr);
	}

}
