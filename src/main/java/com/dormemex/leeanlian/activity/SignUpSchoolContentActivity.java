/*
 * Shows the detail page for the school held in app.school. The page has a banner pager of up to
 * five header images with a row of dots tracking the page, the school's text fields, and a
 * favourite toggle. Toggling posts either a collect or a cancel request depending on
 * app.school.isCollect; a reply of 1 flips that flag, and refresh re-runs initContent to redraw
 * the icon. Both sign-up buttons finish with result 1 plus the school's id and name, which
 * SignUpActivity's SCHOOL_CODE branch reads.
 */
package com.dormemex.leeanlian.activity;

import android.content.Intent;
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

public class SignUpSchoolContentActivity extends SuperActivity implements
		View.OnClickListener {
	private TextView mSchoolNameTextView;
	private TextView mSchoolPhoneTextview;
	private TextView mSchoolAddressTextView;
	private TextView mSchoolIntroTextView;
	private TextView mSchoolRemarkTextview;
	/**
	 * Copy of app.school.isCollect taken in initContent, where 1 means favourited and 0 not. It
	 * decides which request doFavOrCancel sends.
	 */
	private int isSchoolCollect;
	
	private ViewPager advPager = null;
	private View[] adView;//广告面板
	private AdDotGridViewAdapter dotAdapter;
	private GridView gridViewDot;
	private Bitmap bitmapDefault;
	private Button seeTeacherListButton;
	private Button seeEvaluteListButton;
	private Button signUpButton;
	/**
	 * Header image paths taken from app.school.headerUrl, which is comma separated.
	 */
	String[] urlList = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up_school_content);//驾校详情
		
		initUI();
	}
	private void initUI(){
		initMyTitleBack();
		initTitleFav();
		initTitleBack();
		setTitleText(R.string.schoolContect);
		initButton();
		initContent();
		initViewPages();
	} 
	private void initViewPages(){
		LayoutInflater inflater = getLayoutInflater();
		advPager = (ViewPager) findViewById(R.id.viewPagerAd); 
		List<View> advPics=new ArrayList<View>();
		advPager.removeAllViews();
		urlList = app.school.headerUrl.split(",");
		if(urlList!=null&&urlList.length!=0){
			bitmapDefault=BitmapFactory.decodeResource(res, R.drawable.defaultimg);
			// Sized to every URL, but the loop fills only the first five. With seven URLs, two
			// slots stay null and the pager and dots get five entries.
			adView=new View[urlList.length];
			for (int i = 0; (i < 5)&&(i<urlList.length); i++) {
				adView[i] = inflater.inflate(R.layout.item_ad, null);
				final ImageView img=(ImageView)adView[i].findViewById(R.id.imageViewAd);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				String url=SystemUtils.getFullAddressUrl(urlList[i]);
				// The loader may hand back a bitmap at once. When it does not, the default image
				// shows until the callback sets the loaded one.
				Bitmap b=BEApplication.loader.loadBitmap(url,new AsyncImageLoader.ImageCallback(){
					
					@Override
					public void imageLoaded(Bitmap bitmap, String imageUrl) {
						img.setImageBitmap(bitmap);
						
					}
				});
				if(b!=null){
					img.setImageBitmap(b);
				}else{
					img.setImageBitmap(bitmapDefault);
				}
				adView[i].setOnClickListener(this);
				advPics.add(adView[i]);  
			}
			advPager.setAdapter(new AdViewPagerAdapter(advPics));
			initDotAndText(advPics.size());
		}else{
			// With no URLs, a single blank banner page still gives the pager and the dot row one
			// entry.
			adView=new View[1];
			for (int i = 0; i < adView.length; i++) {
				adView[i] = inflater.inflate(R.layout.item_ad, null);
				advPics.add(adView[i]);  
			}
			advPager.setAdapter(new AdViewPagerAdapter(advPics));
			initDotAndText(adView.length);
		}
			
		
		advPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) { 
				// Keeps the highlighted dot in step with the visible page.
				dotAdapter.setSelectIndex(position);
				dotAdapter.notifyDataSetChanged();
			}
			
		});

		ViewGroup.LayoutParams params = advPager.getLayoutParams();
		// Gives the banner a 5:12 height-to-width ratio based on screen width; a width of 1080
		// yields a height of 450.
		params.height = BEApplication.width * 5 / 12;
		advPager.setLayoutParams(params); 
	}
	private void initContent(){
		mSchoolNameTextView=(TextView)findViewById(R.id.school_name_textview);
		mSchoolNameTextView.setText(app.school.name);
		mSchoolPhoneTextview=(TextView)findViewById(R.id.school_phone_text);
		mSchoolPhoneTextview.setText(app.school.phone);
		mSchoolAddressTextView=(TextView)findViewById(R.id.school_adress_textview);
		mSchoolAddressTextView.setText(app.school.address);
		mSchoolIntroTextView=(TextView)findViewById(R.id.school_intro_textview);
		// The literal text "null" is shown as an empty field.
		if(app.school.intro.equals("null")){
			mSchoolIntroTextView.setText("");
		}else{
			mSchoolIntroTextView.setText(app.school.intro);
		}
		
		mSchoolRemarkTextview=(TextView)findViewById(R.id.school_remark_textview);
		if(app.school.remark.equals("null")){
			mSchoolRemarkTextview.setText("");
		}else{
			mSchoolRemarkTextview.setText(app.school.remark);
		}
		isSchoolCollect = app.school.isCollect;
		if(isSchoolCollect==1){
			favriateImageView.setImageResource(R.drawable.collection);
		}else{
			favriateImageView.setImageResource(R.drawable.uncollection);
		}
		
	}
	private void initButton(){
		seeTeacherListButton = (Button)findViewById(R.id.teacherList_button);
		seeTeacherListButton.setOnClickListener(this);
		seeEvaluteListButton = (Button)findViewById(R.id.evaluateList_button);
		seeEvaluteListButton.setOnClickListener(this);
		signUpButton = (Button) findViewById(R.id.button_sign_up);
		signUpButton.setOnClickListener(this);
	}
	private void initDotAndText(int num) {
		
		gridViewDot = (GridView) findViewById(R.id.gridViewDot);
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) gridViewDot
				.getLayoutParams();
		// Allows 22 units per dot, scaled by BEApplication.dx. Five dots at dx 2.0 make the
		// centred grid 220 px wide, with one column per dot.
		params2.width = (int) (num * 22 * BEApplication.dx);
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		gridViewDot.setLayoutParams(params2);
		gridViewDot.setNumColumns(num);
		dotAdapter=new AdDotGridViewAdapter(this, num);
		gridViewDot.setAdapter(dotAdapter);
		
	}
	@Override
	public void onClick(View v) {
		if(v==seeTeacherListButton){
			changeActivity(StudentCoachListActivity.class);
		}else if(v==seeEvaluteListButton){
			changeActivity(SchoolEvaluationListActivity.class);
		}else if(v==favriateImageView){
			doFavOrCancel(isSchoolCollect);
		}else if (v.getId() == R.id.toolbar_sign_up) {
			// 右上角报名
			Intent intent = new Intent();
			intent.putExtra("id", app.school.id);
			intent.putExtra("name", app.school.name);
			// Result 1 with id and name matches SignUpActivity's SCHOOL_CODE branch, which stores
			// the id as schoolCode and shows the name.
			setResult(1, intent);
			this.finish();
		}else if (v.getId() == R.id.id_toolbar) {
			// Result 0 carries no data, so a caller matching codes 1 to 5 ignores it.
			setResult(0);
			this.finish();
		}else if(v==signUpButton){
			//底部报名
			Intent intent = new Intent();
			intent.putExtra("id", app.school.id);
			intent.putExtra("name", app.school.name);
			setResult(1, intent);
			this.finish();
		}
	}
	private void doFavOrCancel(int isCollect){
		
			OkHttpClientManager.Param[] params=new OkHttpClientManager.Param[]{
					new OkHttpClientManager.Param("studentid", app.user.id),
					new OkHttpClientManager.Param("schoolid", app.school.id)
			};
			// Sends a cancel when favourited and an add when not; any other flag value sends
			// nothing.
			if(isCollect==1){
				netThread=new WebServicesThread(RequestCommand.COLLECT_SCHOOL_CANCEL, RequestMethodName.COLLECT_SCHOOL_CANCEL,params, this,RequestCommand.typePost);
			}else if(isCollect==0){
				netThread=new WebServicesThread(RequestCommand.COLLECT_SCHOOL, RequestMethodName.COLLECT_SCHOOL,params, this,RequestCommand.typePost);
			}
		
	}
	@Override
	public void doResponse(byte action, String Content) {
		super.doResponse(action, Content);
		int result;
		switch(action){
		case RequestCommand.COLLECT_SCHOOL:
			// Only a reply that parses to 1 updates the flag; any other number leaves the state
			// unchanged.
			if(Content!=null){
				result=Integer.parseInt(Content);
				if(result==1){
					doFavSuccess();
				}
			}
			break;
		case RequestCommand.COLLECT_SCHOOL_CANCEL:
			if(Content!=null){
				result=Integer.parseInt(Content);
				if(result==1){
					doFavCancelSuccess();
				}
			}
			break;
		}
	
	}
	private void doFavSuccess(){
		// Changes app.school itself, so the flag persists on the shared object and initContent
		// reads the new value back through refresh.
		app.school.isCollect=1;
		showToast(R.string.doFavSchoolSuccess);
		refresh();
	}
	private void doFavCancelSuccess(){
		app.school.isCollect=0;
		showToast(R.string.doCancelFavSchoolSuccess);
		refresh();
	}
	@Override
	protected void refresh() {
		initContent();
	}
	
}
