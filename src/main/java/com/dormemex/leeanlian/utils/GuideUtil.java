/*
 * Shows a full-screen guide image over an activity. The image view is added to the activity's
 * WindowManager one second after setup, through a handler on the main looper, and is removed when
 * tapped. In multi-image mode a tap moves to the next resource and schedules it again, and the
 * last tap stores "guideActivity" = "true" through SPUtils; single-image mode stores it on the
 * first tap. One shared instance keeps this state, and isFirst, changed only by setFirst, decides
 * whether either init method does anything. initGuides sets its array fields before calling
 * initGuide, and the click handler reads them later.
 */
package com.dormemex.leeanlian.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dormemex.leeanlian.BEApplication;

/**
 * 引导页工具类
 * @explain 几张或者一张图片的指导页
 *
 */
public class GuideUtil {
	private static GuideUtil instance = null;
	
	private ImageView imgView;
	
	private WindowManager windowManager;
	
	// 是否显示引导图
	private boolean isFirst = true;
	
	private Context context;
	
	/**
	 * Bound to the main looper so that addView runs on the UI thread; message 1 adds imgView at
	 * the top left, sized to BEApplication.width by BEApplication.height.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				WindowManager.LayoutParams pa = new WindowManager.LayoutParams();
				// 设置图片格式，效果为背景透明
				pa.type = WindowManager.LayoutParams.TYPE_APPLICATION;
				pa.format = PixelFormat.RGBA_8888;
				// 调整悬浮窗口至左上角
				pa.gravity = Gravity.LEFT | Gravity.TOP;
				// 全屏尺寸
				pa.width = BEApplication.width;
				pa.height = BEApplication.height;
				windowManager.addView(imgView, pa);
				break;

			default:
				break;
			}
		}
	};
	
	private GuideUtil(){
	}
	
	/**
	 * Lazy creation under a lock on the class, so concurrent first calls still share one instance.
	 */
	public static GuideUtil getInstance() {
		synchronized (GuideUtil.class) {
			if (instance == null) {
				instance = new GuideUtil();
			}
		}
		return instance;
	}
	
	
	/**
	 * 初始化，并显示一个引导图片
	 * @param context 上下文
	 * @param img 显示的图片资源id
	 */
	public void initGuide(Activity context, int img) {
		// Only setFirst sets isFirst to false, so calling this again while it is true builds a new
		// view and schedules another add.
		if (isFirst) {
			this.context = context;
			windowManager = context.getWindowManager();

			imgView = new ImageView(context);

			imgView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			// FIT_XY stretches the image to the window size, ignoring its aspect ratio.
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);

			imgView.setImageResource(img);

			// 延迟加载
			handler.sendEmptyMessageDelayed(1, 1000);

			// 点击关闭，循环加载
			imgView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 移除window中的图片
					windowManager.removeView(imgView);
					Log.i("引导图 ", num + "====" + index);
					// 判断加载是多张图，还是一张图方法
					if (typeMul) {
						// Example with num = 3: taps at index 0 and 1 move to images 1 and 2 and
						// re-add the view; the tap at index 2 meets 2 >= 2, saves the flag and
						// leaves the view removed.
						if (index >= num - 1) {
							// Written to the "leeanlian" preferences file that SPUtils.saveString
							// uses.
							SPUtils.saveString(context, "guideActivity", "true");
						} else {
							Log.i("引导图2 ", num + "====" + index);
							index++;
							imgView.setImageResource(drawableRourcesIds[index]);
							handler.sendEmptyMessageDelayed(1, 1000);
						}
						// 否则设置为已加载
					} else {
						// Single-image mode: the first tap both closes the guide and records it.
						SPUtils.saveString(context, "guideActivity", "true");
					}
				}
			});
		}
	}

	/**
	 * Multi-image state, set by initGuides and read by the click handler; once initGuides sets
	 * typeMul to true, nothing sets it back.
	 */
	int[] drawableRourcesIds;
	boolean typeMul = false;
	int num = 0;
	int index = 0;

	/**
	 * 初始化，并显示多个引导图片
	 * @param context 上下文
	 * @param resIds 显示图片的int数组
	 */
	public void initGuides(Activity context, int[] resIds) {
		if (isFirst) {
			typeMul = true;
			index = 0;
			drawableRourcesIds = resIds;
			// An empty array makes resIds[index] throw ArrayIndexOutOfBoundsException, and a null
			// array fails earlier on length.
			num = resIds.length;
			initGuide(context, resIds[index]);
		}
	}

	/**
	 * 返回当前activity是否第一次进入
	 * @return
	 */
	public boolean isFirst() {
		return isFirst;
	}

	/**
	 * 设置当前activity为第一次进入
	 * @param isFirst
	 */
	public void setFirst(boolean isFirst) {
		// Only writer of isFirst; false turns both init methods into no-ops.
		this.isFirst = isFirst;
	}
	
	
	
}
