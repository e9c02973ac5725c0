/*
 * Returns the same client while something still references it strongly, storing the given listener
 * each time, so every finished page notifies the listener from the latest call. A collected client
 * is simply rebuilt on the next request.
 */
package com.branezo.tourist.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

/**
 * 统计页WebViewClient，页面加载完成后通知Fragment取数据
 */
public class MyWebViewClientTwo extends WebViewClient {
	private static WeakReference<MyWebViewClientTwo> instance = new WeakReference<MyWebViewClientTwo>(null);// 由WebView持有，页面销毁后随之释放
	private OnWebviewPageFinished listener;

	public static MyWebViewClientTwo getInstance(OnWebviewPageFinished l) {
		MyWebViewClientTwo client = instance.get();
		if (client == null) {
			client = new MyWebViewClientTwo();
			instance = new WeakReference<MyWebViewClientTwo>(client);
		}
		client.listener = l; // Fragment每次onResume都会重新绑定
		return client;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		listener.onFinished();
	}

	public interface OnWebviewPageFinished {
		void onFinished();
	}
}
