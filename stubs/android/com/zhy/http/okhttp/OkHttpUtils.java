/*
 * Stand-in for OkHttpUtils of the okhttputils library (com.zhy:okhttputils), which is not served on Maven Central.
 * Only what the app calls: getInstance(), setConnectTimeout(..), and the okhttp3 client it holds (used by WebService).
 */
package com.zhy.http.okhttp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static OkHttpUtils instance;
    private OkHttpClient okHttpClient = new OkHttpClient();

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public void setConnectTimeout(long timeout, TimeUnit unit) {
        okHttpClient = okHttpClient.newBuilder().connectTimeout(timeout, unit).build();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
