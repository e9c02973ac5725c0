/*
 * Sends form POST requests with the shared OkHttp client and hands each outcome to the listener
 * given to the constructor, on the main thread through a Handler on the main looper. post and
 * postGeoAPI differ only in whether webHttpRoot is prefixed; both go through postUrl, whose
 * asynchronous callback routes to result or error. Non-2xx replies become an IOException carrying
 * the status and body, so the listener sees a single error path. uploadFile is a separate,
 * blocking multipart upload to webHttpRoot plus upload.
 */
package com.branezo.tourist.util;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求：表单POST，结果在主线程回调
 */
public class WebService {
    /**
     * Static configuration that must be set before any request; if webHttpRoot is still null,
     * string concatenation yields a URL starting with null.
     */
    public static String webHttpRoot;
    public static String appId;
    public static String webserviceGeoAPI;
    public static String versionURL;

    /**
     * Shared by all instances and bound to the main looper, so listener calls can touch views.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private HttpResponseListener listener;

    public WebService(HttpResponseListener listener) {
        this.listener = listener;
    }

    /** 请求服务器接口，path如"rest/guide" */
    public void post(String path, HashMap<String, String> params) {
        // path is appended as is, so webHttpRoot must end with whatever separator the path needs.
        postUrl(webHttpRoot + path, params);
    }

    /** 请求完整地址（地理编码、版本检查） */
    public void postGeoAPI(String url, HashMap<String, String> params) {
        postUrl(url, params);
    }

    private void postUrl(String url, HashMap<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        // params must not be null; each entry becomes one url-encoded form field.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once, before the status check, so its text can go into the
                // error message.
                String body = response.body().string();
                if (response.isSuccessful()) {
                    result(body);
                } else {
                    // For example, a 500 reply with body oops is reported as IOException HTTP 500
                    // oops.
                    error(call, new IOException("HTTP " + response.code() + " " + body));
                }
            }
        });
    }

    private void result(final String body) {
        LogUtil.e("result:" + body);
        // Without a listener the outcome is only logged.
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(body);
            }
        });
    }

    private void error(final Call call, final Exception e) {
        LogUtil.e("error:" + e);
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(call, e);
            }
        });
    }

    /** 同步上传文件（在子线程调用），返回服务器结果{"path":...}，失败返回"" */
    public static String uploadFile(File file) {
        // One form part named file, sent as generic binary under the file's own name.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request request = new Request.Builder().url(webHttpRoot + "upload").post(body).build();
        // execute blocks, so this must run off the main thread, where Android rejects network
        // calls. Try-with-resources closes the response on every path.
        try (Response response = OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
            if (response.isSuccessful()) {
                return response.body().string();
            }
        } catch (IOException e) {
            LogUtil.e("上传失败：" + e);
        }
        // Reached for non-2xx replies and I/O failures alike, so callers cannot tell them apart
        // from the return value.
        return "";
    }

    /**
     * Both methods are called on the main thread. onError gets the failed call and either the
     * network exception or the IOException built from the HTTP status.
     */
    public interface HttpResponseListener {
        void onResult(String result);

        void onError(Call call, Exception e);
    }
}
