/*
 * Builds a second coach home screen that uses a banner image and four panels instead of a grid,
 * all wired to the inherited click listener. onClick maps the clicked view's id to the screen to
 * open. The banner leads to BannerActivity and the panels lead to orders, evaluations, the
 * personal center and settings.
 */
package com.dormemex.leeanlian.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormemex.leeanlian.R;

public class CoachMainActivity_ extends SuperActivity{
	private ViewPager viewPager;
	private ImageView imageView;
	private LinearLayout linearLayoutComment;
	private LinearLayout linearLayoutOrderForm;
	private LinearLayout linearLayoutPersonalCenter;
	private LinearLayout linearLayoutSysSetting;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_main_);
		initUI();
	}
	private void initUI(){
		setTitleText(R.string.app_name);
		// The view with id main_viewpager is cast to ImageView, so the layout must declare it as
		// an ImageView or a subclass, or the cast throws ClassCastException.
		imageView=(ImageView) findViewById(R.id.main_viewpager);
		linearLayoutComment=(LinearLayout) findViewById(R.id.linearlayout_main_comment);
		linearLayoutOrderForm=(LinearLayout) findViewById(R.id.linearlayout_main_order_form);
		linearLayoutPersonalCenter=(LinearLayout) findViewById(R.id.linearlayout_main_personal_center);
		linearLayoutSysSetting=(LinearLayout) findViewById(R.id.linearlayout_main_sys_setting);
		// Passing this works because SuperActivity is a click listener whose onClick is overridden
		// below, so every registered view is dispatched by its id there.
		imageView.setOnClickListener(this);
		linearLayoutComment.setOnClickListener(this);
		linearLayoutOrderForm.setOnClickListener(this);
		linearLayoutPersonalCenter.setOnClickListener(this);
		linearLayoutSysSetting.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_viewpager:
			changeActivity(BannerActivity.class);
			break;
		case R.id.linearlayout_main_order_form:
			changeActivity(CoachOrderListActivity.class);
			break;
		case R.id.linearlayout_main_comment:
			changeActivity(CoachEvaluationListActivity.class);
			break;
		case R.id.linearlayout_main_personal_center:
			changeActivity(CoachPersonalCenterActivity.class);
			break;
		case R.id.linearlayout_main_sys_setting:
			changeActivity(SettingListActivity.class);
			break;
		}
	}

}
