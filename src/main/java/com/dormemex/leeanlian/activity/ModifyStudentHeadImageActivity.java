/*
 * Lets a student replace the head image. Tapping the image opens the photo popup, and its camera
 * or album choice ends in onActivityResult, which decodes the picture into bitmapHeader and shows
 * a rounded preview. Submit refuses while bitmapHeader is null; otherwise it sends the image as a
 * string under img together with the user id. On a reply of 1 the new bitmap is stored on
 * app.user, and the screen stays open either way.
 */
package com.dormemex.leeanlian.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dormemex.leeanlian.BEApplication;
import com.dormemex.leeanlian.R;
import com.dormemex.leeanlian.bean.LoginBean;
import com.dormemex.leeanlian.net.OkHttpClientManager;
import com.dormemex.leeanlian.net.RequestCommand;
import com.dormemex.leeanlian.net.RequestMethodName;
import com.dormemex.leeanlian.net.WebServicesThread;
import com.dormemex.leeanlian.utils.AsyncImageLoader;
import com.dormemex.leeanlian.utils.ImageUtils;
import com.dormemex.leeanlian.utils.PhotoUtils;
import com.dormemex.leeanlian.utils.SystemUtils;

public class ModifyStudentHeadImageActivity extends SuperActivity {
	private ImageView myHeadPhoto;
	private LoginBean resp;
	private EditText editTextNickname;
	private Button buttonSubmit;
	/**
	 * Null until a photo is picked; it is both the preview source and what submit uploads, so
	 * picking again replaces the pending upload.
	 */
	private Bitmap bitmapHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_student_head_info);
		initUI();
	}

	private void initUI() {
		initTitleBack();
		setTitleText("修改头像");
		initButton();
		initContent();
	}

	private void initContent() {
		myHeadPhoto = (ImageView) findViewById(R.id.myHeadPhoto);
		myHeadPhoto.setOnClickListener(this);
		// Fallback shown when the user has no header URL or the cached load returns null.
		Bitmap bitmapDefault = BitmapFactory.decodeResource(res, R.drawable.userhead);
		String headUrl = SystemUtils.getFullAddressUrl(app.user.headerUrl);
		if (headUrl.length() > 0) {
			// loadBitmap may return a bitmap at once; when it returns null the default is shown
			// now and the callback swaps in the downloaded image later. Size is width/6, e.g. 180
			// for a screen width of 1080.
			Bitmap bitmap = BEApplication.loader.loadBitmap(headUrl, new AsyncImageLoader.ImageCallback() {

				@Override
				public void imageLoaded(Bitmap bitmap, String imageUrl) {
					myHeadPhoto.setImageBitmap(ImageUtils.toRoundCorner(ImageUtils.scaleBitmap(bitmap,
							BEApplication.width / 6)));
				}
			});
			if (bitmap != null) {
				myHeadPhoto.setImageBitmap(ImageUtils.toRoundCorner(ImageUtils.scaleBitmap(bitmap,
						BEApplication.width / 6)));
			} else {
				myHeadPhoto.setImageBitmap(ImageUtils.toRoundCorner(ImageUtils.scaleBitmap(bitmapDefault,
						BEApplication.width / 6)));
			}
		} else {
			myHeadPhoto.setImageBitmap(ImageUtils.toRoundCorner(ImageUtils.scaleBitmap(bitmapDefault,
					BEApplication.width / 6)));
		}
	}

	private void initButton() {
		buttonSubmit = (Button) findViewById(R.id.buttonSubmitModify);
		buttonSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == myHeadPhoto) {
			showPhotoPopup();
		} else if (v == buttonSubmit) {
			submit();
		} else if (v == buttonTakePhoto) {// 拍照
			PhotoUtils.takePhoto(this);
		} else if (v == buttonAlbum) {// 相册
			PhotoUtils.requestGalleryPhoto(this);
		}
	}

	private void submit() {
		if (bitmapHeader == null) {
			showToast("您没有修改头像!");
		} else {
			String fileData = ImageUtils.getBase64Str(bitmapHeader);
			OkHttpClientManager.Param[] params = { new OkHttpClientManager.Param("img", fileData),
					new OkHttpClientManager.Param("id", app.user.id) };
			netThread = new WebServicesThread(RequestCommand.MODIFY_HEAD_IMAGE, RequestMethodName.MODIFY_HEAD_IMAGE,
					params, this, RequestCommand.typePost);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request code 0 reads the photo from the fixed file path; code 1 reads the picked
			// image from the returned intent.
			case 0: {
				try {
					BitmapFactory.Options opt = new BitmapFactory.Options();
					// Decodes at a quarter of each side, so a 4000x3000 photo becomes 1000x750,
					// one sixteenth of the pixels.
					opt.inSampleSize = 4;
					bitmapHeader = BitmapFactory.decodeFile(PhotoUtils.TAKE_PHOTO_FILE_PATH, opt);
					// Previews at width/4, larger than the width/6 used for the saved image.
					myHeadPhoto.setImageBitmap(ImageUtils.toRoundCorner(ImageUtils.scaleBitmap(bitmapHeader,
							BEApplication.width / 4)));
					// The popup is dismissed and cleared only after the bitmap was decoded and
					// shown.
					if (popupTakePhoto != null) {
						popupTakePhoto.dismiss();
						popupTakePhoto = null;
					}
				} catch (Exception e) {
				}
			}
				break;
			case 1:
				if (data != null) {
					try {
						bitmapHeader = ImageUtils.getBitmapFromUri(getContentResolver(), data);
						myHeadPhoto.setImageBitmap(ImageUtils.toRoundCorner(ImageUtils.scaleBitmap(bitmapHeader,
								BEApplication.width / 4)));
						if (popupTakePhoto != null) {
							popupTakePhoto.dismiss();
							popupTakePhoto = null;
						}
					} catch (Exception e) {
					}
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void doResponse(byte command, String response) {
		super.doResponse(command, response);
		switch (command) {
		case RequestCommand.MODIFY_HEAD_IMAGE:
			if (response != null) {
				// Only 1 and 0 are acted on; any other number produces no toast.
				int op = Integer.parseInt(response);
				if (op == 1) {
					modifySuccess();
				} else if (op == 0) {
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
		app.user.bitmapHeader = bitmapHeader;
	}
}
