/*
 * Ends the whole app: on Lollipop and later it finishes and removes every task this app owns
 * through ActivityManager, then kills its own process. With no application instance, or on older
 * versions, only the process kill happens.
 */
package com.dormemex.leeanlian.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.dormemex.leeanlian.BEApplication;

/**
 * @Description 退出程序
 */
public class ActivityStack {

	/**
	 * 关闭本应用的所有任务（即所有Activity），再结束进程
	 */
	public static void finishProgram() {
		BEApplication app = BEApplication.getInstance();
		if (app != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
			if (am != null) {
				for (ActivityManager.AppTask task : am.getAppTasks()) {
					task.finishAndRemoveTask();
				}
			}
		}
		Process.killProcess(Process.myPid());
	}
}
