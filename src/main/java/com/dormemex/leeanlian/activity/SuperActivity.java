/*
 * Base activity that other screens extend for shared toolbar setup, toast helpers, navigation, and
 * two popups: a photo source picker and a subject filter. onCreate caches the Resources and the
 * application singleton, and each onResume copies the display size and density into static
 * BEApplication fields and reports to the JPush SDK. The toolbar helpers look views up by fixed
 * ids, so a subclass must call setContentView with a layout that contains them first. Several
 * helpers register this activity as click listener, so subclasses handle those clicks by
 * overriding onClick. The subject filter saves the choice through SPUtils and then calls the
 * refresh hook, and doResponse and doError are empty network callbacks for subclasses to fill.
 */
package com.dormemex.leeanlian.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.dormemex.leeanlian.BEApplication;
import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.net.WebServicesListener;
import com.dormemex.leeanlian.net.WebServicesThread;
import com.dormemex.leeanlian.utils.ActivityStack;
import com.dormemex.leeanlian.utils.SPUtils;
import com.dormemex.leeanlian.utils.SystemUtils;

/**
 * 1.进行应用中Activity基础设置
 * 2.提供所有子类Activity基本方法和变量
 */
public class SuperActivity extends AppCompatActivity implements OnClickListener, WebServicesListener{

	/**
	 * Application singleton fetched in onCreate; null until super.onCreate has run.
	 */
	public BEApplication app;
	/**
	 * Cached in onCreate; setTitleText(int) and the filter popup's text colors read it, so they
	 * need onCreate to have run first.
	 */
	public Resources res;
	/**
	 * Set by subclasses when they send a request; nothing in this class reads it.
	 */
	protected WebServicesThread netThread;

	/**
	 * Filled by showPhotoPopup; a subclass onClick compares the clicked view with these to tell
	 * camera from album.
	 */
	protected Button buttonTakePhoto;  // 选取照片和照相
	protected Button buttonAlbum;

	// 筛选科目弹出框内容
	protected LinearLayout layoutTwo;
	/**
	 * Refilled each time showPopupFilter inflates a new layout, so they always refer to the most
	 * recent popup.
	 */
	protected LinearLayout layoutThree;
	protected TextView subjectTwoText;
	protected TextView subjectThreeText;

	/**
	 * Holds the toolbar button from either initSignUpButton or initSureButton, which share one
	 * view id.
	 */
	public Button buttonSignUp;
	public ImageView favriateImageView;  // 收藏图标
	public ImageView modifyImageView;    // 修改图标
	public ImageView filterImageView;  // 筛选图标

	// 筛选科目弹出框
	protected PopupWindow popupWindowFilter;

	//私有变量
	private ImageView titleImage;

	// 拍照弹出框
	protected PopupWindow popupTakePhoto;

	// 添加Toobar
	Toolbar toolbar;

	// 标题文本
	TextView textview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//应用中资源对象的获取。因为很多地方需要对资源进行操作，所以我们一开始就应该准备好。
		res = getResources();

		// 获取BEApplication对象
		app = BEApplication.getInstance();


	}

	/**
	 * Each resume re-reads the display metrics into the static BEApplication fields, so they
	 * follow the current screen size and density.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// 获取分辨率
		getDimention();

		// 极光推送统计分析
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// 极光推送统计数据的收集
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Copies pixel width, pixel height and density of the default display into static fields; a
	 * 1080 by 1920 screen at density 3.0 stores width 1080, height 1920 and dx 3.0.
	 */
	private void getDimention() {

		// 获取宽高
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;  // 宽度（PX）
		int height = metric.heightPixels;  // 高度（PX）

		BEApplication.width = width;
		BEApplication.height = height;
		BEApplication.dx = metric.density;

	}

	@Override
	public void init() {

	}

	//显示Toast
	public void showToast(String info) {
		Toast.makeText(this, info, Toast.LENGTH_LONG).show();
	}

	public void showToast(int infoId) {
		Toast.makeText(this, infoId, Toast.LENGTH_LONG).show();
	}

	// 初始化标题栏返回键
	protected void initTitleBack() {
		// Needs a layout containing id_toolbar already set; the built-in title is emptied and
		// setTitleText writes into the separate toolbar_title view instead.
		toolbar = (Toolbar) findViewById(R.id.id_toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.back);
		// The navigation click closes this activity directly, without going through onClick.
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				SuperActivity.this.finish();
			}
		});

	}
	// 初始化标题栏返回键
	protected void initMyTitleBack() {
		toolbar = (Toolbar) findViewById(R.id.id_toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.back);
		// Unlike initTitleBack, clicks on the toolbar go to this.onClick, and the base onClick
		// ignores them, so a subclass using this must handle the toolbar view itself.
		toolbar.setOnClickListener(this);

	}


	// 初始化标题栏左边图片
	protected void initTitleLeft() {
		toolbar = (Toolbar) findViewById(R.id.id_toolbar);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		// Shows the head icon with no navigation click handler attached.
		toolbar.setNavigationIcon(R.drawable.head);
	}

	// 初始化Favriate Bitmap
	protected void initTitleFav() {
		favriateImageView = (ImageView)findViewById(R.id.toolbar_fav);
		favriateImageView.setVisibility(View.VISIBLE);
		favriateImageView.setOnClickListener(this);
	}

	// 初始化Filter Bitmap
	protected void initTitleFilter() {
		filterImageView = (ImageView)findViewById(R.id.toolbar_filter);
		filterImageView.setVisibility(View.VISIBLE);
		filterImageView.setOnClickListener(this);
	}

	// 初始化修改按钮
	protected void initTitleModify() {
		modifyImageView = (ImageView)findViewById(R.id.toolbar_modify);
		modifyImageView.setVisibility(View.VISIBLE);
		modifyImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Only the filter icon is handled here; the other registered views do nothing unless a
		// subclass overrides onClick.
		if (view == filterImageView) {
			//筛选
			showPopupFilter();
		}
	}

	// 设置标题的文本内容
	public void setTitleText(String title) {
		textview = (TextView) findViewById(R.id.toolbar_title);
		// A layout without toolbar_title is tolerated; the title is then not shown.
		if (null != textview) {
			textview.setVisibility(View.VISIBLE);
			textview.setText(title);
		}
	}

	// 初始化“报名”按钮
	public void initSignUpButton() {
		buttonSignUp = (Button)findViewById(R.id.toolbar_sign_up);
		buttonSignUp.setVisibility(View.VISIBLE);
		buttonSignUp.setOnClickListener(this);
	}

	// 初始化“确定”按钮
	public void initSureButton() {
		buttonSignUp = (Button)findViewById(R.id.toolbar_sign_up);
		// Reuses the sign-up button view with a different label, so a screen shows at most one of
		// the two.
		buttonSignUp.setText("确定");
		buttonSignUp.setVisibility(View.VISIBLE);
		buttonSignUp.setOnClickListener(this);
	}

	// 初始化标题左边图标
	public void setTitleImage() {
		titleImage = (ImageView) findViewById(R.id.toolbar_title_image);
		titleImage.setVisibility(View.VISIBLE);
	}

	//用字符串资源设置标题
	public void setTitleText(int title) {
		setTitleText(res.getString(title));
	}

	//通用的转换Activity
	public void changeActivity(Class<?> c)
	{
		// Starts the target with a plain explicit intent and no extras; this activity stays open
		// beneath it.
		Intent intent = new Intent(this,c);
		startActivity(intent);
	}


	//弹出拍照框,1.在相应的地方调用这个方法；2.在onClick中进行点击事件。
	protected void showPhotoPopup() {

		// 一个自定义的布局，作为显示的内容
		View v = getLayoutInflater().inflate(R.layout.popup_take_photo, null);

		popupTakePhoto = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);//宽和高
		// A non-null background, together with the two flags below, is what lets PopupWindow react
		// to outside touches and the back key on older platforms.
		popupTakePhoto.setBackgroundDrawable(new BitmapDrawable());

		popupTakePhoto.setFocusable(true);
		popupTakePhoto.setOutsideTouchable(true);

		buttonTakePhoto = (Button)v.findViewById(R.id.buttonTakePhoto);  //拍照
		buttonAlbum = (Button) v.findViewById(R.id.buttonPhotoAlbum);  //相册
		Button buttonCancel = (Button) v.findViewById(R.id.buttonCancel);  ///取消

		// Camera and album clicks go to this.onClick, where subclasses decide what to do; cancel
		// and taps on the root view only dismiss.
		buttonTakePhoto.setOnClickListener(this);
		buttonAlbum.setOnClickListener(this);
		buttonCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The null check covers the case where the other dismiss path already cleared the
				// field.
				if (popupTakePhoto != null) {
					popupTakePhoto.dismiss();
					popupTakePhoto = null;
				}
			}
		});

		// 选取框外dismiss
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupTakePhoto != null) {
					popupTakePhoto.dismiss();
					popupTakePhoto = null;
				}
			}
		});

		popupTakePhoto.setAnimationStyle(R.style.popupWindowStyle);
		// Anchored to the view with id title, which the current layout must contain; gravity
		// BOTTOM places the popup along the window's bottom edge.
		popupTakePhoto.showAtLocation((View) this.findViewById(R.id.title), Gravity.BOTTOM, 0, 0);
	}

	// 科目筛选弹出框
	protected void showPopupFilter() {

		// 一个自定义的布局，作为显示的内容
		View v = getLayoutInflater().inflate(R.layout.popup_filter_subject, null);
		popupWindowFilter = new PopupWindow(v, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);//宽和高
		// y is the toolbar height plus 50 pixels, so a 168 px toolbar gives y 218; x is 5 dp
		// converted by SystemUtils.Dp2Px, both measured from the top-right corner. toolbar must
		// already have been set by one of the initTitle helpers.
		int y = toolbar.getHeight() + 50;
		int x = SystemUtils.Dp2Px(this, 5f);
		popupWindowFilter.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

		// Not made focusable, unlike the photo popup; outside touches still dismiss it because a
		// background is set.
		popupWindowFilter.setOutsideTouchable(true);
		popupWindowFilter.setAnimationStyle(android.R.style.Animation_Dialog);

		popupWindowFilter.showAtLocation(toolbar, Gravity.RIGHT | Gravity.TOP, x, y);

		layoutTwo = (LinearLayout) v.findViewById(R.id.two_linearlayout);
		layoutThree = (LinearLayout)v.findViewById(R.id.three_linearlayout);
		subjectTwoText = (TextView)v.findViewById(R.id.subjecttext2);
		subjectThreeText = (TextView)v.findViewById(R.id.subjecttext3);

		// The saved value must be a decimal integer: 2 or 3 highlights that row, other numbers
		// highlight neither, and null or empty falls back to subject two.
		String subject = SPUtils.readString(getBaseContext(), "subjectFilter");
		if(subject != null && !subject.equals("")) {
			int sub = Integer.parseInt(subject);
			if (sub == 2) {
				subjectTwoText.setTextColor(res.getColor(R.color.loginBkg));
			} else if (sub == 3) {
				subjectThreeText.setTextColor(res.getColor(R.color.loginBkg));
			}
		} else {

			// 默认选中科目2
			subjectTwoText.setTextColor(res.getColor(R.color.loginBkg));
		}


		// 科目二按钮
		layoutTwo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The choice is stored before refresh() runs, so a subclass refresh can read it
				// back under subjectFilter.
				SPUtils.saveString(getBaseContext(), "subjectFilter", "2");
				// 设为选中颜色
				subjectTwoText.setTextColor(res.getColor(R.color.loginBkg));
				// 取消弹出框
				popupWindowFilter.dismiss();
				// 回调内容刷新
				refresh();
				popupWindowFilter = null;
			}
		});

		// 科目三按钮
		layoutThree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SPUtils.saveString(getBaseContext(), "subjectFilter", "3");
				// 设为选中颜色
				subjectThreeText.setTextColor(res.getColor(R.color.loginBkg));
				// 取消弹出框
				popupWindowFilter.dismiss();
				// 回调内容刷新
				refresh();
				popupWindowFilter = null;
			}
		});

	}

	// 回调内容刷新
	protected void refresh() {

	}

	//网络回调
	@Override
	public void doResponse(byte command, String response) {

	}

	/**
	 * Empty like doResponse; a subclass that does not override it ignores network errors.
	 */
	@Override
	public void doError(byte command, String errStr) {

	}

	public void quitApp() {

		// 退出程序
		ActivityStack.finishProgram();

	}

}
