package com.branezo.tourist.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 统计页WebViewClient，页面加载完成后通知Fragment取数据
 */
public class MyWebViewClientOne extends WebViewClient {
	private static MyWebViewClientOne instance;
	private OnWebviewPageFinished listener;

	public static MyWebViewClientOne getInstance(OnWebviewPageFinished l) {
		if (instance == null) {
			instance = new MyWebViewClientOne();
		}
		instance.listener = l; // Fragment每次onResume都会重新绑定
		return instance;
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
