/*
 * Lets a coach replace their head image: it shows the current one (cached, downloaded or default),
 * takes a new one from the camera or album, and uploads it as Base64. Tapping the image opens the
 * photo popup, and onActivityResult decodes the chosen picture into bitmapHeader. submit only
 * sends once bitmapHeader is set. The server's numeric reply picks the toast, and on success the
 * new bitmap is stored on app.coach.
 */
package com.dormemex.leeanlian.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dormemex.leeanlian.BEApplication;
import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.net.OkHttpClientManager;
import com.dormemex.leeanlian.net.RequestCommand;
import com.dormemex.leeanlian.net.RequestMethodName;
import com.dormemex.leeanlian.net.WebServicesThread;
import com.dormemex.leeanlian.utils.AsyncImageLoader;
import com.dormemex.leeanlian.utils.ImageUtils;
import com.dormemex.leeanlian.utils.PhotoUtils;
import com.dormemex.leeanlian.utils.SystemUtils;

public class ModifyCoachHeadImageActivity extends SuperActivity {
	/**
	 * Holds the newly chosen picture; it stays null until the camera or album returns one, and
	 * submit checks that.
	 */
	private Bitmap bitmapHeader;
	private Button buttonSubmit;
	private ImageView myHeadPhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_coach_head_image);
		initUI();
	}

	private void initUI() {
		initTitleBack();
		setTitleText("修改头像");
		initButton();
		initContent();
	}

	private void initButton() {
		buttonSubmit = (Button) findViewById(R.id.buttonSubmitModifyCoachImage);
		buttonSubmit.setOnClickListener(this);
	}

	private void initContent() {
		myHeadPhoto = (ImageView) findViewById(R.id.myHeadPhotoCoach);
		myHeadPhoto.setOnClickListener(this);

		// 头像为空使用默认头像
		Bitmap bitmapDefault = BitmapFactory.decodeResource(res,R.drawable.userhead);
		final String url = SystemUtils.getFullAddressUrl(app.coach.headerUrl);
		// An empty full URL means no head image; shown images are scaled to BEApplication.width /
		// 6, e.g. 180 on a 1080-wide screen.
		if (url.length() > 0) {
			Bitmap b = BEApplication.loader.loadBitmap(url,new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Bitmap bitmap, String imageUrl) {
					myHeadPhoto.setImageBitmap(ImageUtils
							.toRoundCorner(ImageUtils.scaleBitmap(bitmap,BEApplication.width / 6)));
				}
			});
			// 如果已经缓存使用缓存图片
			if (b != null) {
				myHeadPhoto.setImageBitmap(ImageUtils
						.toRoundCorner(ImageUtils.scaleBitmap(b,BEApplication.width / 6)));
			} else {
				myHeadPhoto.setImageBitmap(ImageUtils
						.toRoundCorner(ImageUtils.scaleBitmap(bitmapDefault,BEApplication.width / 6)));
			}
		} else {
			myHeadPhoto.setImageBitmap(ImageUtils
					.toRoundCorner(ImageUtils.scaleBitmap(bitmapDefault,BEApplication.width / 6)));
		}
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first; buttonTakePhoto, buttonAlbum and the popup come from
		// SuperActivity.
		super.onClick(v);
		if (v == myHeadPhoto) {
			showPhotoPopup();
		} else if (v == buttonSubmit) {
			submit();
		} else if (v == buttonTakePhoto) {
			PhotoUtils.takePhoto(this);
		} else if (v == buttonAlbum) {
			PhotoUtils.requestGalleryPhoto(this);
		}
	}

	private void submit(){
		if (bitmapHeader == null) {
			showToast("您没有修改头像!");
		} else {
			OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[] {
					new OkHttpClientManager.Param("img", ImageUtils.getBase64Str(bitmapHeader)),
					new OkHttpClientManager.Param("id", app.coach.id), };
			// The bitmap is sent as a Base64 string with the coach id; the reply arrives in
			// doResponse under MODYFI_COACH_HEAD_IMAGE.
			netThread = new WebServicesThread(RequestCommand.MODYFI_COACH_HEAD_IMAGE, RequestMethodName.MODYFI_COACH_HEAD_IMAGE, params, this, RequestCommand.typePost);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results skip both cases, leaving bitmapHeader and the shown image
		// unchanged.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
				case 0: // 拍照
					try {
						BitmapFactory.Options options = new BitmapFactory.Options();
						// A sample size of 4 decodes at a quarter of each side, e.g. a 4000 x 3000
						// photo becomes 1000 x 750, a sixteenth of the pixels.
						options.inSampleSize = 4;
						bitmapHeader = BitmapFactory.decodeFile(PhotoUtils.TAKE_PHOTO_FILE_PATH, options);
						myHeadPhoto.setImageBitmap(ImageUtils.toRoundCorner(ImageUtils.scaleBitmap(
								bitmapHeader, BEApplication.width / 4)));
						if (popupTakePhoto != null) {
							popupTakePhoto.dismiss();
							popupTakePhoto = null;
						}
					} catch (Exception e) {
					}
					break;
				case 1: // 相册
					// The album result needs the returned Intent, unlike the camera case, which
					// reads the fixed file path.
					if (data != null) {
						try {
							bitmapHeader = ImageUtils.getBitmapFromUri(getContentResolver(), data);
							myHeadPhoto.setImageBitmap(ImageUtils.toRoundCorner(ImageUtils.scaleBitmap(
									bitmapHeader, BEApplication.width / 4)));
							if (popupTakePhoto != null) {
								popupTakePhoto.dismiss();
								popupTakePhoto = null;
							}
						} catch (Exception e) {
						}
					}
					break;
				default:
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void doResponse(byte command, String response) {
		super.doResponse(command, response);
		switch (command) {
			case RequestCommand.MODYFI_COACH_HEAD_IMAGE: // 修改头像
				if (response != null) {
					// Only "1" and "0" lead to a toast; any other number shows nothing.
					int num = Integer.parseInt(response);
					if (num == 1) {
						modifySuccess();
					} else if (num == 0) {
						modifyFaild();
					}
				}
				break;
		}
	}

	private void modifyFaild() {
		showToast("头像修改失败！");
	}

	private void modifySuccess() {
		showToast("头像修改成功！");
		// The uploaded bitmap is kept on app.coach in memory.
		app.coach.bitmapHeader = bitmapHeader;
	}
}
