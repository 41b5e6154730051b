/*
 * Reads the installed version code, posts it to the version-check endpoint and lets
 * Response.parseUpdate judge the reply against it. A positive result shows a dialog whose update
 * button opens the returned URL with ACTION_VIEW. Otherwise only a manual check (type 1) reports
 * the message or the failure by toast. OkHttpClientManager delivers both callbacks on the main
 * thread, so they can touch the activity directly, while run only starts the request and returns.
 */
package com.dormemex.leeanlian.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.dormemex.leeanlian.BEConstants;
import com.dormemex.leeanlian.bean.UpdateBean;
import com.squareup.okhttp.Request;

/**
 * 检查版本更新。type 0：启动时自动检查，只在有新版本时提示；type 1：用户在设置中手动检查，也提示已是最新版本或检查失败。
 */
public class CheckVersionTask implements Runnable {

    private final Activity activity;
    private final int type;

    public CheckVersionTask(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void run() {
        // If the package cannot be found, the code stays 0, and 0 is what gets sent and compared.
        int versionCode = 0;
        try {
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Copied into a final local so the anonymous callback can read it.
        final int installed = versionCode;
        OkHttpClientManager.postAsyn(BEConstants.ADDRESS_HEADER + RequestMethodName.CHECK_VERSION,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if (type == 1) {
                            Toast.makeText(activity, "检查更新失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        UpdateBean updateBean = Response.parseUpdate(response, installed);
                        // An automatic check (type 0) stays silent when there is no update.
                        if (updateBean.result) {
                            showUpdateDialog(updateBean);
                        } else if (type == 1) {
                            Toast.makeText(activity, updateBean.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("versioncode", "" + installed)});
    }

    // 提示下载新版本
    private void showUpdateDialog(final UpdateBean updateBean) {
        // The reply may arrive after the activity has started finishing; the dialog is then
        // skipped.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("版本更新")
                .setMessage(updateBean.msg)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateBean.updateUrl)));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
