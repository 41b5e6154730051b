/*
 * Shows the logged-in coach's profile from the shared app.coach object as labelled text lines plus
 * a round head image. Tapping the title's modify control opens the info editor, and tapping the
 * image opens the head-image editor. onCreate builds the title and content once. onResume calls
 * initContent again, so edits made on those screens appear on return. The head image tries, in
 * order, an in-memory bitmap, the image loader's result for the server URL, and the bundled
 * default.
 */
package com.dormemex.leeanlian.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormemex.leeanlian.BEApplication;
import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.utils.AsyncImageLoader;
import com.dormemex.leeanlian.utils.ImageUtils;
import com.dormemex.leeanlian.utils.SystemUtils;

public class CoachPersonalCenterActivity extends SuperActivity {// 教练个人中心

	private TextView myNicknameTextview;
	private TextView walletTextview;
	private TextView teachYearTextview;
	private TextView coachphoneTextview;
	private TextView teachSubjectTextview;
	private TextView coachfeacherTextview;
	private TextView teachFeatureTextview;

	private ImageView coachImage;
	private TextView sexTextview;
	private TextView schoolTextview;
	private TextView coachremarkTextview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_personal_center);
		initUI();
	}

	private void initUI() {
		initTitleBack();
		setTitleText(R.string.personal_center);
		initTitleModify();
		initContent();
	}

	/**
	 * Each call looks every view up again and overwrites its text, listener and image. Running it
	 * from both onCreate and onResume therefore leaves one set of values on screen, not
	 * duplicates.
	 */
	private void initContent(){
		myNicknameTextview = (TextView)findViewById(R.id.coachnicknameTextview);
		myNicknameTextview.setText("姓名：" + app.coach.name);

		walletTextview = (TextView)findViewById(R.id.walletTextview);
		walletTextview.setText("钱包：" + app.coach.wallet + "元");

		teachYearTextview = (TextView)findViewById(R.id.teachingyearTextview);
		teachYearTextview.setText("教龄：" + app.coach.teachYearStr);

		coachphoneTextview = (TextView)findViewById(R.id.coachphoneTextview);
		coachphoneTextview.setText("电话：" + app.coach.phone);
		teachSubjectTextview = (TextView)findViewById(R.id.teachSubjectTextview);
		teachSubjectTextview.setText("科目：" + app.coach.teachCourse);

		coachfeacherTextview = (TextView)findViewById(R.id.coachfeacherTextview);
		coachfeacherTextview.setText("特点：" + app.coach.teachFeature);

		coachImage = (ImageView)findViewById(R.id.coachPersonalImage);
		coachImage.setOnClickListener(this);
		// The default is decoded on every call, even when a coach image is available.
		Bitmap bitmapDefault = BitmapFactory.decodeResource(res, R.drawable.userhead);
		// An empty result means the coach has no server image, so the default is shown.
		String url = SystemUtils.getFullAddressUrl(app.coach.headerUrl);
		// A picture just uploaded from the head-image screen shows before the old URL's image.
		if(app.coach.bitmapHeader != null){
			// Every image path scales to a sixth of the screen width before rounding the corners.
			// For example, a width of 1080 gives 180.
			coachImage.setImageBitmap(ImageUtils.toRoundCorner(ImageUtils.scaleBitmap(app.coach.bitmapHeader, BEApplication.width/6)));
		}else if(url.length() > 0){
			// A non-null return is shown at once. When the return is null, the default is shown,
			// and this callback replaces it whenever the loader delivers the bitmap.
			Bitmap b = BEApplication.loader.loadBitmap(url, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Bitmap bitmap, String imageUrl) {
					coachImage.setImageBitmap(ImageUtils.toRoundCorner(ImageUtils.scaleBitmap(bitmap, BEApplication.width/6)));
				}
			});
			if(b != null){
				coachImage.setImageBitmap(ImageUtils.toRoundCorner(ImageUtils.scaleBitmap(b, BEApplication.width/6)));
			}else{
				coachImage.setImageBitmap(ImageUtils.toRoundCorner(ImageUtils.scaleBitmap(bitmapDefault, BEApplication.width/6)));
			}
		}else{
			coachImage.setImageBitmap(ImageUtils.toRoundCorner(ImageUtils.scaleBitmap(bitmapDefault, BEApplication.width/6)));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// modifyImageView is inherited and is wired up by initTitleModify in initUI.
		if(v == modifyImageView){
			changeActivity(ModifyCoachInfoActivity.class);
		}
		else if(v == coachImage){
			changeActivity(ModifyCoachHeadImageActivity.class);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the fields after returning from ModifyCoachInfoActivity or
		// ModifyCoachHeadImageActivity.
		initContent();
	}
	
	
}
