/*
 * Wraps one shared OkHttpClient so callers receive string responses on the main thread. getAsyn
 * and postAsyn only build the request; deliver enqueues it and reads the body on OkHttp's worker
 * thread. It then posts onResponse or onError to a main-looper Handler. Non-2xx statuses go to
 * onError just like network failures, so onResponse receives only bodies of successful replies.
 */
package com.dormemex.leeanlian.net;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.IOException;

/**
 * 基于 OkHttp 的异步请求：结果回调在主线程执行，回调里可以直接更新界面。
 */
public class OkHttpClientManager {

    /**
     * A single client serves every call, so its connections and threads are shared.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 表单参数
     */
    public static class Param {
        String key;
        String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public static abstract class ResultCallback<T> {
        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }

    /**
     * 异步GET请求
     */
    public static void getAsyn(String url, ResultCallback<String> callback) {
        deliver(new Request.Builder().url(url).build(), callback);
    }

    /**
     * 异步POST表单请求，params 可为 null
     */
    public static void postAsyn(String url, ResultCallback<String> callback, Param[] params) {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        if (params != null) {
            for (Param param : params) {
                // A null value is sent as an empty field rather than dropped, so every key still
                // reaches the server.
                builder.add(param.key, param.value == null ? "" : param.value);
            }
        }
        deliver(new Request.Builder().url(url).post(builder.build()).build(), callback);
    }

    private static void deliver(final Request request, final ResultCallback<String> callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request failed, IOException e) {
                sendError(failed, e, callback);
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                // A status outside 200–299 becomes an error such as "HTTP 404", and the body is
                // not read.
                if (!response.isSuccessful()) {
                    sendError(request, new IOException("HTTP " + response.code()), callback);
                    return;
                }
                // Read here, off the main thread, because string() blocks until the whole body has
                // arrived.
                final String body = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(body);
                    }
                });
            }
        });
    }

    private static void sendError(final Request request, Exception e, final ResultCallback<String> callback) {
        // An exception without a message is replaced by one whose message is its toString, so
        // callers reading getMessage get text instead of null.
        final Exception error = e.getMessage() == null ? new IOException(e.toString()) : e;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, error);
            }
        });
    }
}
