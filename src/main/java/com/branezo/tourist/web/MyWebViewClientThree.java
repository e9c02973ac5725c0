package com.branezo.tourist.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 统计页WebViewClient，页面加载完成后通知Fragment取数据
 */
public class MyWebViewClientThree extends WebViewClient {
	private static MyWebViewClientThree instance;
	private OnWebviewPageFinished listener;

	public static MyWebViewClientThree getInstance(OnWebviewPageFinished l) {
		if (instance == null) {
			instance = new MyWebViewClientThree();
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
