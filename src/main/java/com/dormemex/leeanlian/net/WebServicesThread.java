/*
 * Runs one HTTP request per thread. Every constructor leads into the seven-argument one, which
 * stores the request, calls the listener's init on the caller's thread when asked, and then starts
 * the thread itself. run prepares a Looper and builds the URL from myUrl, or from NAME_SPACE when
 * myUrl is null, followed by methodName. It then hands a GET, or a POST carrying param, to
 * OkHttpClientManager asynchronously. Each callback passes the command byte with either the reply
 * text or a fixed error message to the listener, then quits the looper so that Looper.loop in the
 * finally block returns and the thread can finish.
 */
package com.dormemex.leeanlian.net;

import android.os.Looper;
import android.util.Log;

import com.dormemex.leeanlian.BEConstants;
import com.squareup.okhttp.Request;

/**
 * WebServices线程
 * 
 * 
 */
public class WebServicesThread extends Thread {
    /**
     * 当前请求命令
     */
    public byte command;
    private static final int GET = 0;

    private static final int POST = 1;

    public boolean isResponse = false;

    /**
     * Default base address, used by run whenever myUrl is null; run reads it once, when it builds
     * the URL.
     */
    public String NAME_SPACE = BEConstants.ADDRESS_HEADER;

    private String methodName;

    private OkHttpClientManager.Param[] param;

    /**
     * Compared in run with GET and POST, whose values 0 and 1 equal RequestCommand.typeGet and
     * typePost.
     */
    private int reqType = GET;

    private WebServicesListener listener;
    
    private static final String TAG = "WebServicesThread";

    /**
     * 如果返回数据异常,是否抛弃数据
     */
    public boolean isAbandonData;
    
    /**
     * Every constructor overwrites this initial value; the three shorter constructors pass null,
     * which makes run fall back to NAME_SPACE.
     */
    private String myUrl = "";

    /**
     * Request without parameters and without the init call.
     */
    public WebServicesThread(byte byteCommand, String methodName, WebServicesListener listener, int type) {
        this(byteCommand, methodName, null, listener, false, type);
    }

    public WebServicesThread(byte byteCommand, String methodName, OkHttpClientManager.Param[] params, WebServicesListener listener, int type) {
        this(byteCommand, methodName, params, listener, false, type);
    }

    public WebServicesThread(byte command, String methodName, OkHttpClientManager.Param[] params, WebServicesListener listener, boolean isShowProgress, int type) {
        this(command,null,methodName,params,listener,isShowProgress,type);
    }
    
    
    /**
     * Because start() is called here, the object is already running once it is constructed, and
     * calling start() on it again throws IllegalThreadStateException.
     */
    public WebServicesThread(byte command, String myUrl, String methodName, OkHttpClientManager.Param[] params, WebServicesListener listener, boolean isShowProgress, int type) {
        this.command = command;
        this.myUrl = myUrl;
        this.methodName = methodName;
        this.param = params;
        this.listener = listener;
        this.reqType = type;
        if (isShowProgress) {
            listener.init();
        }
        start();
    }

    public void run() {
        // Looper.prepare must come before Looper.myLooper, which otherwise returns null on this
        // new thread and leaves the callbacks no looper to quit.
        Looper.prepare();
        // The reply or the error ends this thread's loop, so no thread stays behind a request.
        final Looper looper = Looper.myLooper();
        // Example: with myUrl null and methodName "feedback.action", the URL is NAME_SPACE
        // immediately followed by "feedback.action"; no slash is inserted, so any separator must
        // already be part of the base.
        String mUrl = (myUrl != null ? myUrl : NAME_SPACE) + methodName;
        try {
            if (reqType == GET) {
                // GET sends no parameters; param is used only by the POST branch.
                OkHttpClientManager.getAsyn(mUrl, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Here the exception is dropped, unlike in the POST branch, and the
                        // listener gets a fixed message meaning network error, please retry.
                        listener.doError(command, "网络错误，请重试!");
                        looper.quit();
                    }

                    @Override
                    public void onResponse(String response) {
                        WebServicesThread.this.listener.doResponse(command, response);
                        Log.i(TAG, response);
                        looper.quit();
                    }
                });
            } else if (reqType == POST) {
                // POST passes the stored param array as the request's parameters.
                OkHttpClientManager.postAsyn(mUrl, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    	Log.i(TAG, mUrl, e);
                        listener.doError(command, "网络错误，请重试!");
                        looper.quit();
                    }

                    @Override
                    public void onResponse(String response) {
                        WebServicesThread.this.listener.doResponse(command, response);
                        Log.i(TAG, response);
                        looper.quit();
                    }
                }, param);
            }
        } catch (Exception e) {
            // Reached when starting the call throws synchronously; reported to the listener with
            // the same message as a callback error.
            listener.doError(command, "网络错误，请重试!");
            looper.quit();
        } finally {
            // Placed in finally so the loop also runs after the catch; quit was already called on
            // that path, so loop returns at once instead of blocking.
            Looper.loop();
            Looper.myLooper().quit();
            System.gc();
        }
    }
}
