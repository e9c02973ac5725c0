/*
 * Fetches three manager statistics (customer source, team and destination rankings) through the
 * web service and pushes each result into a WebView page. It does this by calling the page's
 * getData and then setStatDate JavaScript functions, then ends the matching fragment's refresh.
 * Each fetch stores the WebView and Activity in static weak references, and showLoading later
 * reads that Activity to show a countdown dialog. Failures and certain result codes are replaced
 * with an empty table so the page still renders.
 */
package com.branezo.tourist.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.branezo.tourist.ui.manager.fragment.statistical.FragmentCustomer;
import com.branezo.tourist.ui.manager.fragment.statistical.FragmentDestination;
import com.branezo.tourist.ui.manager.fragment.statistical.FragmentTeam;
import com.branezo.tourist.util.LogUtil;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;
import com.branezo.tourist.util.dialog.ShowCountDownDialog;

import okhttp3.Call;

import java.lang.ref.WeakReference;

public class RequestHtmlData {
	public static WeakReference<WebView> mCurrentWebView = new WeakReference<WebView>(null);// 弱引用，页面销毁后不再持有
	/**
	 * Countdown length handed to ShowCountDownDialog on every showLoading call.
	 */
	private static Integer requestTime = 25;
	private static String get_failure = "数据获取出错，请稍后再试！";
	@SuppressWarnings("unused")
	private static String get_noNet = "暂未获取到相关数据，请检查网络设置!";
	@SuppressWarnings("unused")
	private static String gettingData = "暂未获取到相关数据，点击重新加载!";
	/**
	 * Read only by showLoading, and empty until one of the data methods has stored an activity.
	 */
	private static WeakReference<Activity> context = new WeakReference<Activity>(null);
	/**
	 * Empty-table JSON with total 0 and no rows, spliced directly as the getData argument when
	 * there is nothing to show.
	 */
	private static String errorData = "{\"total\":0,\"rows\":[]}";

	@JavascriptInterface
	public static void getFragmentCustomerData(final Activity activity, String now_login_user_id, String beginDate,
			String endDate, final WebView webView) {
		mCurrentWebView = new WeakReference<WebView>(webView);
		context = new WeakReference<Activity>(activity);
		final String date;
		// With dates A and B the label is "A 至 B"; if either is empty the label is "", so the page
		// shows no range. beginDate must be non-null because isEmpty is called on it unchecked.
		if (!beginDate.isEmpty() && endDate != null && !endDate.isEmpty()) {
			date = beginDate + " 至 " + endDate;
		} else {
			date = "";
		}

		// 添加访问网络事件，成功则刷新数据，失败加载空数据
        // 1、获取客源地
		new WebserviceImpl().managerCustomerRank(now_login_user_id, beginDate, endDate,
				new WebService.HttpResponseListener() {
					@Override
					public void onResult(String result) {
						LogUtil.e("客源地--" + result);
						// Results that are exactly "3" or "2" become the empty table. Any other
						// string is inserted unquoted into the script, so it must already be a
						// valid JavaScript literal such as JSON.
						if ("3".equals(result) || "2".equals(result)) {
							result = errorData;
						}
						// getData is queued before setStatDate; the date label goes inside single
						// quotes as a string argument.
						webView.loadUrl("javascript:getData(" + result + ")");
						webView.loadUrl("javascript:setStatDate('" + date + "')");
						// Ends the customer fragment's refresh on both the success and the error
						// path.
						FragmentCustomer.cancelRefresh();
					}

					@Override
					public void onError(Call call, Exception e) {
						// On error only the empty table is sent, so the date label already on the
						// page is not changed.
						webView.loadUrl("javascript:getData(" + errorData + ")");
						FragmentCustomer.cancelRefresh();
					}
				});
	}

	@JavascriptInterface
	public static void getFragmentTeamData(final Activity activity, String now_login_user_id, String beginDate,
			String endDate, final WebView webView) {
		final String date;
		// Same label rule and callback flow as the customer fetch, but it ends FragmentTeam's
		// refresh.
		if (!beginDate.isEmpty() && endDate != null && !endDate.isEmpty()) {
			date = beginDate + " 至 " + endDate;
		} else {
			date = "";
		}
		mCurrentWebView = new WeakReference<WebView>(webView);
		context = new WeakReference<Activity>(activity);
		// 添加访问网络事件，成功则刷新数据，失败加载空数据
		// 2、获取团队统计
		new WebserviceImpl().managerTeamRank(now_login_user_id, beginDate, endDate, new WebService.HttpResponseListener() {
			@Override
			public void onResult(String result) {
				LogUtil.e("团队----->" + result);
				if ("3".equals(result) || "2".equals(result)) {
					result = errorData;
				}
				webView.loadUrl("javascript:getData(" + result + ")");
				webView.loadUrl("javascript:setStatDate('" + date + "')");
				FragmentTeam.cancelRefresh();
			}

			@Override
			public void onError(Call call, Exception e) {
				webView.loadUrl("javascript:getData(" + errorData + ")");
				FragmentTeam.cancelRefresh();
			}
		});
	}

	@JavascriptInterface
	public static void getFragmentDestinationData(final Activity activity, String now_login_user_id, String beginDate,
			String endDate, final WebView webView) {
		final String date;
		// Same label rule as above; this fetch ends FragmentDestination's refresh.
		if (!beginDate.isEmpty() && endDate != null && !endDate.isEmpty()) {
			date = beginDate + " 至 " + endDate;
		} else {
			date = "";
		}
		mCurrentWebView = new WeakReference<WebView>(webView);
		context = new WeakReference<Activity>(activity);
		// 添加访问网络事件，成功则刷新数据，失败加载空数据
		// 3、获取目的地
		new WebserviceImpl().managerDestinationRank(now_login_user_id, beginDate, endDate,
				new WebService.HttpResponseListener() {
					@Override
					public void onResult(String result) {
						LogUtil.e("目的地--" + result);
						if ("3".equals(result) || "2".equals(result)) {
							result = errorData;
						}
						webView.loadUrl("javascript:getData(" + result + ")");
						webView.loadUrl("javascript:setStatDate('" + date + "')");
						FragmentDestination.cancelRefresh();
					}

					@Override
					public void onError(Call call, Exception e) {
						webView.loadUrl("javascript:getData(" + errorData + ")");
						FragmentDestination.cancelRefresh();
					}
				});

	}

	// 加载
	@JavascriptInterface
	public static void showLoading() {
		// Uses the Activity from the most recent data call, which is null if none has run or it
		// has been collected. It shows the get_failure text with the requestTime countdown.
		ShowCountDownDialog.showDialog(context.get(), "", get_failure, requestTime);

	}

	@JavascriptInterface
	public static void hideLoading() {
		// Closes the dialog without needing the stored Activity.
		ShowCountDownDialog.hideDialog();
	}
}
