/*
 * General helpers: emptiness checks for strings, maps and objects, reading the bundled
 * config.properties asset into a map, and finishing the activity recorded in
 * Constant.currentActivity. It also prepares WebViews for the statistics pages. The three
 * initWebView variants share one private setup that turns on JavaScript and file access, then
 * attach the given client.
 */
package com.branezo.tourist.util;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.branezo.tourist.constant.Constant;
import com.branezo.tourist.web.MyWebViewClientOne;
import com.branezo.tourist.web.MyWebViewClientThree;
import com.branezo.tourist.web.MyWebViewClientTwo;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 通用工具
 */
public class Utils {

    /** 字符串不为空 */
    public static boolean isnotNull(String str) {
        return str != null && !str.isEmpty() && !"null".equals(str);
    }

    /** Map不为空且有内容 */
    public static boolean isnotNull(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }

    /** 对象不为null */
    public static boolean isnotNull(Object obj) {
        // The overload is chosen by the argument's compile-time type. A String held in an Object
        // variable therefore reaches this version, where "" and "null" count as present.
        return obj != null;
    }

    /** 读取assets/config.properties，失败时返回空Map */
    public static HashMap<String, String> getProperties(Context context) {
        HashMap<String, String> map = new HashMap<>();
        try {
            InputStream in = context.getAssets().open("config.properties");
            Properties properties = new Properties();
            properties.load(in);
            in.close();
            // The map is only filled after load succeeds, so any failure returns an empty map
            // rather than a partial one.
            for (String key : properties.stringPropertyNames()) {
                map.put(key, properties.getProperty(key));
            }
        } catch (Exception e) {
            LogUtil.e("读取配置文件失败：" + e.getMessage());
        }
        return map;
    }

    /** 退出应用：关闭当前界面 */
    public static void exit() {
        // Does nothing when no current activity is recorded; only that one activity is finished.
        if (Constant.currentActivity != null) {
            Constant.currentActivity.finish();
        }
    }

    /** 统计页WebView：客源地 */
    public static void initWebViewOne(WebView webView, Activity activity, MyWebViewClientOne client) {
        initWebView(webView);
        webView.setWebViewClient(client);
    }

    /** 统计页WebView：目的地 */
    public static void initWebViewTwo(WebView webView, Activity activity, MyWebViewClientTwo client) {
        initWebView(webView);
        webView.setWebViewClient(client);
    }

    /** 统计页WebView：业务员与团 */
    public static void initWebViewThree(WebView webView, Activity activity, MyWebViewClientThree client) {
        initWebView(webView);
        webView.setWebViewClient(client);
    }

    // 开启JS和本地文件访问
    private static void initWebView(WebView webView) {
        // Applied before the client is set, in every variant.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
    }
}
