/*
 * Shows a first-run guide of three swipeable images, with a button that appears only on the last
 * page. Pressing the button opens the main screen, closes the guide and saves a "newVersionGuide"
 * value of "true" through SPUtils.
 */
package com.dormemex.leeanlian.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.adapter.AdViewPagerAdapter;
import com.dormemex.leeanlian.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导界面
 */
public class NewVersionWelcomActivity extends SuperActivity {

	/**
	 * initUI builds one ImageView per entry, so page indexes run from 0 to 2 and index 2 is the
	 * last page.
	 */
	private static final int[] pics = new int[] { R.drawable.guide1, R.drawable.guide2,
			R.drawable.guide3 };
	
	private ViewPager advPager = null;
	private AdViewPagerAdapter adapter;
	private Button mButton;
	private int currentIndex = 0;
	
	private View[] adView;
	private List<View> views;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_version_welcom);
		initUI();
		mButton = (Button) findViewById(R.id.mashangtiyan);
		mButton.setOnClickListener(this);
	}
	private void initUI() {
		advPager = (ViewPager) findViewById(R.id.welcomeViewPage);
		views = new ArrayList<View>();

		for (int i = 0; i < pics.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setImageResource(pics[i]);
			views.add(iv);
		}
		adapter = new AdViewPagerAdapter(views);
		advPager.setAdapter(adapter);
		advPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
				if (currentIndex == 2 && arg0 == 1) {
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				Log.i("page引导页码：", ""+arg0);
				currentIndex = arg0;
				// The button shows only while the last page is selected; moving back to an earlier
				// page hides it again.
				if (currentIndex == 2) {
					mButton.setVisibility(View.VISIBLE);
				}else{
					mButton.setVisibility(View.GONE);
				}
				
			}

		});
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// finish() removes the guide from the back stack, so Back on the main screen does not
		// return here; the flag is then stored under "newVersionGuide".
		if (v==mButton) {
			changeActivity(MainActivity.class);
			finish();
			SPUtils.saveString(NewVersionWelcomActivity.this, "newVersionGuide", "true");
		}
	}

	private void setCurView(int position) {
		if (position < 0 || position >= pics.length) {
			return;
		}
		advPager.setCurrentItem(position);
	}
}
