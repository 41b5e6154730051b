/*
 * Shows the details of the school that the list screen stored in app.school, with a banner of its
 * header images and a favourite toggle. The banner pager gets one page per comma-separated header
 * URL, up to five, and a grid of dots follows the selected page. Tapping the favourite icon sends
 * a collect or cancel request based on the cached isSchoolCollect. A reply of 1 updates
 * app.school.isCollect, and refresh() re-runs initContent so the icon and the cached flag follow
 * it.
 */
package com.dormemex.leeanlian.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormemex.leeanlian.BEApplication;
import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.adapter.AdDotGridViewAdapter;
import com.dormemex.leeanlian.adapter.AdViewPagerAdapter;
import com.dormemex.leeanlian.net.OkHttpClientManager;
import com.dormemex.leeanlian.net.RequestCommand;
import com.dormemex.leeanlian.net.RequestMethodName;
import com.dormemex.leeanlian.net.WebServicesThread;
import com.dormemex.leeanlian.utils.AsyncImageLoader;
import com.dormemex.leeanlian.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class SchoolContentActivity extends SuperActivity implements
		View.OnClickListener {
	private Button seeTeacherListButton, seeEvaluteListButton;
	private TextView mSchoolNameTextView, mSchoolPhoneTextview,
			mSchoolAddressTextView, mSchoolIntroTextView, mSchoolRemarkTextview;
	private Bitmap bitmapDefault;
	private ViewPager advPager = null;
	private GridView gridViewDot;
	private AdDotGridViewAdapter dotAdapter;
	String[] urlList = null;
	private View[] adView;
	/**
	 * Copy of app.school.isCollect taken on each initContent; 1 means collected and 0 means not,
	 * and it decides which request the next tap sends.
	 */
	private int isSchoolCollect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_content);
		initUI();
	}

	private void initUI() {
		initTitleBack();
		// Runs before initContent, which sets the image on favriateImageView according to the
		// collect state.
		initTitleFav();
		setTitleText(R.string.schoolContect);
		initButton();
		initContent();
		initViewPages();
	}

	private void initViewPages() {
		LayoutInflater inflater = getLayoutInflater();
		advPager = (ViewPager) findViewById(R.id.viewPagerAd);
		List<View> advPics = new ArrayList<View>();

		advPager.removeAllViews();
		 urlList=app.school.headerUrl.split(",");
		if (urlList != null && urlList.length != 0) {
			bitmapDefault = BitmapFactory.decodeResource(res,
					R.drawable.defaultimg);
			adView = new View[urlList.length];
			// Caps the banner at five pages; advPics, not adView, decides how many pages and dots
			// there are.
			for (int i = 0; i < 5 && i < urlList.length; i++) {
				adView[i] = inflater.inflate(R.layout.item_ad, null);
				final ImageView img = (ImageView) adView[i]
						.findViewById(R.id.imageViewAd);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				String url = SystemUtils.getFullAddressUrl(urlList[i]);
				// If the loader returns a bitmap at once it is shown; otherwise the default image
				// stays until the callback sets the loaded one on the captured ImageView.
				Bitmap b = BEApplication.loader.loadBitmap(url,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap bitmap,
									String imageUrl) {
								img.setImageBitmap(bitmap);
							}
						});
				if (b != null) {
					img.setImageBitmap(b);
				} else {
					img.setImageBitmap(bitmapDefault);
				}
				adView[i].setOnClickListener(this);
				advPics.add(adView[i]);
			}
			advPager.setAdapter(new AdViewPagerAdapter(advPics));
			initDotAndText(advPics.size());
		} else {
			// Fallback of a single blank page with one dot.
			adView = new View[1];
			for (int i = 0; i < adView.length; i++) {
				adView[i] = inflater.inflate(R.layout.item_ad, null);
				advPics.add(adView[i]);
			}
			advPager.setAdapter(new AdViewPagerAdapter(advPics));
			initDotAndText(adView.length);
		}
		advPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageSelected(int position) {
				// Keeps the highlighted dot in step with the page shown; the position maps
				// one-to-one to a dot because both were built from the same count.
				dotAdapter.setSelectIndex(position);
				dotAdapter.notifyDataSetChanged();
			}
		});
		ViewGroup.LayoutParams params = advPager.getLayoutParams();
		// Fixes the banner at a 12:5 ratio of the screen width; a width of 1080 gives a height of
		// 450.
		params.height = BEApplication.width * 5 / 12;
		advPager.setLayoutParams(params);
	}

	private void initContent() {
		mSchoolNameTextView = (TextView) findViewById(R.id.school_name_textview);
		mSchoolNameTextView.setText(app.school.name);
		mSchoolPhoneTextview = (TextView) findViewById(R.id.school_phone_text);
		mSchoolPhoneTextview.setText(app.school.phone);
		mSchoolAddressTextView = (TextView) findViewById(R.id.school_adress_textview);
		mSchoolAddressTextView.setText(app.school.address);

		mSchoolIntroTextView = (TextView) findViewById(R.id.school_intro_textview);
		// A literal "null" text is shown as an empty field rather than as the word.
		if (app.school.intro.equals("null")) {
			mSchoolIntroTextView.setText("");
		} else {
			mSchoolIntroTextView.setText(app.school.intro);
		}

		mSchoolRemarkTextview = (TextView) findViewById(R.id.school_remark_textview);
		if (app.school.remark.equals("null")) {
			mSchoolRemarkTextview.setText("");
		} else {
			mSchoolRemarkTextview.setText(app.school.remark);
		}

		// 根据收藏状态设置按钮
		isSchoolCollect = app.school.isCollect;
		if (isSchoolCollect == 1) {
			favriateImageView.setImageResource(R.drawable.collection);
		} else {
			favriateImageView.setImageResource(R.drawable.uncollection);
		}
	}

	private void initButton() {
		seeTeacherListButton = (Button) findViewById(R.id.teacherList_button);
		seeTeacherListButton.setOnClickListener(this);
		seeEvaluteListButton = (Button) findViewById(R.id.evaluateList_button);
		seeEvaluteListButton.setOnClickListener(this);
	}

	private void initDotAndText(int num) {
		gridViewDot = (GridView) findViewById(R.id.gridViewDot);
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) gridViewDot.getLayoutParams();
		// Each dot takes 22 units scaled by BEApplication.dx; for example 3 pages with dx 1.5 give
		// a width of 99 px, centred under the banner.
		params2.width =(int)(num*22*BEApplication.dx);
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		gridViewDot.setLayoutParams(params2);
		gridViewDot.setNumColumns(num);
		dotAdapter = new AdDotGridViewAdapter(this, num);
		gridViewDot.setAdapter(dotAdapter);
	}

	@Override
	public void onClick(View v) {
		if (v == seeTeacherListButton) {
			changeActivity(StudentCoachListActivity.class);

		} else if (v == seeEvaluteListButton) {
			changeActivity(SchoolEvaluationListActivity.class);

		} else if (v == favriateImageView) {
			doFavOrCancel(isSchoolCollect);
		}
	}

	private void doFavOrCancel(int isCollect) {
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[2];
		params[0] = new OkHttpClientManager.Param("studentid", app.user.id);
		params[1] = new OkHttpClientManager.Param("schoolid", app.school.id);
		// 1 sends a cancel and 0 sends a collect; any other value sends nothing.
		if (isCollect == 1) {
			netThread = new WebServicesThread(
					RequestCommand.COLLECT_SCHOOL_CANCEL,
					RequestMethodName.COLLECT_SCHOOL_CANCEL, params, this, RequestCommand.typePost);
		} else if (isCollect == 0) {
			netThread = new WebServicesThread(RequestCommand.COLLECT_SCHOOL,
					RequestMethodName.COLLECT_SCHOOL, params, this, RequestCommand.typePost);
		}
	}

	public void doResponse(byte command, String response) {
		super.doResponse(command, response);
		switch (command) {
		case RequestCommand.COLLECT_SCHOOL:
			// The reply is read as an integer, and only 1 counts as success; any other number
			// leaves the state unchanged.
			if (response != null) {
				int result;
				result = Integer.parseInt(response);
				if (result == 1) {
					doFavSuccess();
				}
			}
			break;
		case RequestCommand.COLLECT_SCHOOL_CANCEL:
			if (response != null) {
				int result = Integer.parseInt(response);
				if (result == 1) {
					doFavCancelSuccess();
				}
			}
			break;
		}
	}

	private void doFavSuccess() {
		// Updates the shared school object so the list screen's entry reflects the new state, and
		// refresh() copies it back into isSchoolCollect so the next tap does the reverse.
		app.school.isCollect = 1;
		showToast(R.string.doFavSchoolSuccess);
		refresh();
	}

	private void doFavCancelSuccess() {
		app.school.isCollect = 0;
		showToast(R.string.doCancelFavSchoolSuccess);
		refresh();
	}

	/**
	 * Re-reads every field of app.school, not just the favourite state.
	 */
	protected void refresh() {
		initContent();
	}

}
