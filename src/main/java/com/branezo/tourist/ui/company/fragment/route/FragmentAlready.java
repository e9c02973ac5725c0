/*
 * Shows the company's trips for server list category "3" as a paged list with pull-down refresh,
 * automatic load-more and a tap-through to CompanyRouteDetailActivity in the ROUTEALREADY state.
 * onCreateView sets page 1 and 10 rows and wires the views. Every onResume, refresh, load-more,
 * search or retry tap then goes through setData, whose callback replaces or extends the data list
 * that the adapter shares. The page and searchName fields are shared state: callers set page
 * before calling setData, and the callback reads page again when the response arrives to decide
 * between replacing and appending.
 */
package com.branezo.tourist.ui.company.fragment.route;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ViewAnimator;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.adapter.FragmentNowAdapter;
import com.branezo.tourist.base.BaseFragment;
import com.branezo.tourist.model.ModerInfo;
import com.branezo.tourist.ui.company.CompanyRouteDetailActivity;
import com.branezo.tourist.util.LogUtil;
import com.branezo.tourist.util.Utils;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;
import com.branezo.tourist.view.PullToRefresh.PullDownView;
import com.branezo.tourist.view.PullToRefresh.ScrollOverListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业的行程列表界面（查询类别 "3"）
 */
public class FragmentAlready extends BaseFragment implements PullDownView.OnPullDownListener, AdapterView.OnItemClickListener, View.OnClickListener {
    public static final String ACTIONSELECT = "com.branezo.tourist.ui.company.fragment.route.fragmentalready.businessselect";

    /**
     * 存储数据的容器
     */
    private List<ModerInfo> data = new ArrayList<>();
    /**
     * view
     */
    private View view;
    /**
     * 上拉加载和下拉刷新的 view
     */
    private PullDownView pullDownView;
    /**
     * 行程数据的列表
     */
    private ScrollOverListView refreshListView;
    /**
     * adapter
     */
    private FragmentNowAdapter adapter;
    /**
     * 展示页面布局
     */
    private ViewAnimator viewAnimator;
    /**
     * 从第几页开始
     */
    private int page;
    /**
     * 显示多少条数据
     */
    private int rows;
    /**
     * 管理者Id
     */
    private String managerId;
    /**
     * type
     */
    private String type;
    /**
     * 加载失败的页面
     */
    private RelativeLayout relativelayout_nodata;
    /**
     * 当前列表搜索的名称（加载更多、下拉刷新时沿用）
     */
    private String searchName = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frame_now_layout, container, false);
        // Paging starts at page 1 with 10 rows per request; onMore raises page and the response
        // handler compares the server total with how many rows are loaded.
        page = 1;
        rows = 10;
        // init must run first, because initPullToRefresh uses the pullDownView that init looks up.
        init();
        initPullToRefresh();
        return view;
    }

    /**
     * 初始化
     */
    private void init() {
        viewAnimator = (ViewAnimator) view.findViewById(R.id.ViewAnimator);
        relativelayout_nodata = (RelativeLayout) view.findViewById(R.id.relativelayout_nodata);
        relativelayout_nodata.setOnClickListener(this);
        // managerId and type are read once from the application object and sent unchanged with
        // every list request.
        managerId = ((MyApplication) getActivity().getApplication()).getManagerId();
        type = ((MyApplication) getActivity().getApplication()).getType();
        pullDownView = (PullDownView) view.findViewById(R.id.now_pullDownView);
        refreshListView = (ScrollOverListView) pullDownView.getListView();
        refreshListView.setFooterDividersEnabled(false);
        // The adapter gets the same data list object that setData fills, so clearing or appending
        // to data followed by notifyDataSetChanged is enough to redraw; 2 is this list's mode
        // argument to FragmentNowAdapter.
        adapter = new FragmentNowAdapter(getActivity(), data, 2);
        refreshListView.setAdapter(adapter);
        refreshListView.setOnItemClickListener(this);
    }

    /**
     * 初始化 上拉加载下拉刷新
     */
    private void initPullToRefresh() {
        pullDownView.enableAutoFetchMore(true, 2);
        // With this listener, a pull-down calls onRefresh and reaching the list end calls onMore.
        pullDownView.setOnPullDownListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment reloads page 1 with an empty name, which also resets
        // searchName, so a previous search does not survive pause and resume.
        page = 1;
        setData("");
    }

    /**
     * 设置数据
     *
     * @param itemName 搜索的名称
     */
    public void setData(String itemName) {
        // Kept so that onMore and onRefresh repeat the same query for later pages.
        searchName = itemName;
        WebserviceImpl webservice = new WebserviceImpl();
        // Category "3" selects this list on the server. page and rows are sent as strings, e.g.
        // page 2 with rows 10 sends "2" and "10".
        webservice.businessItemList(itemName, "3", type, managerId, page + "", rows + "", new WebService.HttpResponseListener() {
            @Override
            public void onResult(String result) {
                LogUtil.e(result);
                // page is read when the response arrives, not when the request was sent: a first
                // page replaces the whole list and any later page is appended.
                if (page == 1) {
                    data.clear();
                }
                try {
                    JSONObject job = new JSONObject(result);
                    JSONArray jsonArray = job.getJSONArray("list");
                    if (Utils.isnotNull(jsonArray) && jsonArray.length() > 0) {
                        viewAnimator.setDisplayedChild(0);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            ModerInfo routeInfo = new ModerInfo();
                            routeInfo.setName(json.getString("name"));
                            routeInfo.setContent(json.getString("remark"));
                            routeInfo.setItemId(json.getString("itemId"));
                            routeInfo.setState(json.getString("state"));
                            routeInfo.setType(json.getString("type"));
                            routeInfo.setStateType("1");
                            // isWarn is true for any abnormal value except the exact string "0",
                            // so "1" or "" both give true.
                            routeInfo.setIsWarn(!"0".equals(json.getString("abnormal")));
                            routeInfo.setIsReception(false);
                            routeInfo.setTime(json.getString("date"));
                            data.add(routeInfo);
                        }
                        adapter.setData(data);
                        adapter.notifyDataSetChanged();
                        // Hides the load-more footer once every row is loaded. Example with total
                        // 23 and 10 rows per page: 10 and then 20 rows keep the footer, and the
                        // third page brings 23 and hides it.
                        if (Integer.valueOf(job.getString("total")) <= data.size()) {
                            pullDownView.setHideFooter();
                        } else {
                            pullDownView.setShowFooter();
                        }
                        // Ends whichever progress state started the load: RefreshComplete for page
                        // 1, notifyDidMore for later pages.
                        if (page == 1) {
                            pullDownView.RefreshComplete();
                        } else {
                            pullDownView.notifyDidMore();
                        }
                    } else {
                        // An empty list hides the footer and lets the base class update the pull
                        // view; only on page 1 is the list swapped for ViewAnimator child 1.
                        pullDownView.setHideFooter();
                        setErrorHttpChangeUI(page, pullDownView);
                        if (page == 1) {
                            viewAnimator.setDisplayedChild(1);
                        }
                    }
                } catch (JSONException e) {
                    // A missing key or a malformed body stops parsing here and is only printed;
                    // rows added before the failure stay in data.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // On a network failure, a later page is rolled back so the next onMore asks for
                // the same page again, while page 1 shows child 1.
                setErrorHttpChangeUI(page, pullDownView);
                if (page == 1) {
                    viewAnimator.setDisplayedChild(1);
                } else {
                    page--;
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onMore() {
        // page is raised before the request so the response appends; onError lowers it again if
        // the call fails.
        page++;
        setData(searchName);
    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 1 but keeps the current searchName.
        page = 1;
        setData(searchName);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position - 1 maps the tapped row onto data, so row 1 reads data index 0; rows flagged
        // isNoData open nothing.
        if (!data.get(position - 1).isNoData()) {
            Intent intent = new Intent(getActivity(), CompanyRouteDetailActivity.class);
            intent.putExtra("itemId", data.get(position - 1).getItemId());
            intent.putExtra("type", data.get(position - 1).getType());
            intent.putExtra("source", 1);
            intent.putExtra("isWarn", data.get(position - 1).isWarn());
            // The ROUTEALREADY state tells the detail screen which of the three trip lists it was
            // opened from.
            intent.putExtra("state", CompanyRouteDetailActivity.ROUTEALREADY);
            goToOther(intent);
        }
    }

    public void search(String itemName) {
        // Resetting page first makes the response replace the list, and setData stores itemName
        // for later pages.
        page = 1;
        setData(itemName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativelayout_nodata:
                // A tap on the failure view reloads with an empty name at the current page value,
                // which drops any search name.
                setData("");
                break;
        }
    }
}
