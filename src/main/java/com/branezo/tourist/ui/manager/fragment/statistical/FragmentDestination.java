/*
 * Displays the destination ranking of customer flow in a WebView for the range in
 * ManagerMainActivity's static dates. onCreateView inflates the layout and binds the views;
 * onResume reloads the page each time and sets a client whose finished callback calls setData.
 * setData sends the manager id, start and end date and the WebView to RequestHtmlData, and
 * pull-to-refresh calls it again without reloading the page. A static refresh control lets the
 * static cancelRefresh stop the spinner from outside the fragment.
 */
package com.branezo.tourist.ui.manager.fragment.statistical;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebView;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.base.BaseFragment;
import com.branezo.tourist.constant.Constant;
import com.branezo.tourist.ui.manager.ManagerMainActivity;
import com.branezo.tourist.util.LogUtil;
import com.branezo.tourist.util.Utils;
import com.branezo.tourist.view.CustomSwipeToRefresh;
import com.branezo.tourist.web.MyWebViewClientTwo;
import com.branezo.tourist.web.RequestHtmlData;

/**
 * Fragment--客流排行(旅游目的地)
 *
 */
public class FragmentDestination extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
    private View view;
    private String managerId = "";//管理员id
    private String startDate = "";
    private String endDate = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getActivity().getWindow().setSoftInputMode(
                LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | LayoutParams.SOFT_INPUT_ADJUST_PAN);
        view = inflater.inflate(R.layout.frame_destination_rank_layout,
                container, false);
        initView();
        return view;
    }

    public void initView() {
        // Fetched when the view is created; later refreshes reuse this value rather than asking
        // the application again.
        managerId = ((MyApplication) getActivity().getApplication())
                .getManagerId();
        webview_customer = (WebView) view.findViewById(R.id.webview_customer);
		
		customSwipeToRefresh = (CustomSwipeToRefresh)view.findViewById(R.id.refresh_web_activity);
        customSwipeToRefresh.setEnabled(true);
        customSwipeToRefresh.setOnRefreshListener(this);
    }

    public void initWeb() {
		webview_customer.loadUrl(Constant.MANAGEDESTINATION);
		// The page-finished callback drives setData, so the request waits until the page has
		// finished loading.
		Utils.initWebViewTwo(webview_customer, getActivity(),
				MyWebViewClientTwo.getInstance(new MyWebViewClientTwo.OnWebviewPageFinished() {
					@Override
					public void onFinished() {
					    LogUtil.e("Destination--->onFinished");
						setData();
					}
				}));
    }
    /**
     * One slot for the whole class: the last instance to run initView owns it, and cancelRefresh
     * only affects that control.
     */
    private static CustomSwipeToRefresh customSwipeToRefresh;
   private WebView webview_customer;
    public void setData() {
        // The dates are copied on each call, so refreshing uses whatever range ManagerMainActivity
        // holds at that moment.
        startDate = ManagerMainActivity.startDate;
        endDate = ManagerMainActivity.endDate;
		RequestHtmlData.getFragmentDestinationData(getActivity(), managerId, startDate, endDate, webview_customer);
    }

	@Override
	public void onRefresh() {
		setData();
	}
	
	public static void cancelRefresh(){
		if (customSwipeToRefresh != null) {
			customSwipeToRefresh.setRefreshing(false);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 页面销毁时释放静态的下拉刷新控件，不再持有旧页面
		if (customSwipeToRefresh == view.findViewById(R.id.refresh_web_activity)) {
			customSwipeToRefresh = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		initWeb();
	}
}
