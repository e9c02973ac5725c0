/*
 * Shows a manager's itineraries in a paged pull-to-refresh list loaded through
 * WebserviceImpl.managerItemList with list code "2", and opens ManagerRouteDetailsActivity for a
 * tapped row. onResume, onRefresh, onMore, search and the no-data panel set page and call
 * setDataUpdate. setDataUpdate reads the filters from ManagerMainActivity's static fields, sends
 * the request and appends parsed ModerInfo rows to data in the callback. page, keyWord and data
 * are shared with the asynchronous callbacks, which read page when they run.
 */
package com.branezo.tourist.ui.manager.fragment.route;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.adapter.FragmentNowAdapter;
import com.branezo.tourist.base.BaseFragment;
import com.branezo.tourist.model.ModerInfo;
import com.branezo.tourist.ui.manager.ManagerMainActivity;
import com.branezo.tourist.ui.manager.ManagerRouteDetailsActivity;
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
 * Every public entry point needs onCreateView to have run, because setDataUpdate dereferences the
 * views, and needs the fragment attached so that getActivity() is non-null.
 */
public class FragmentWill extends BaseFragment implements PullDownView.OnPullDownListener,
        AdapterView.OnItemClickListener,
        View.OnClickListener{
    public static final String ACTIONSELECT = "com.branezo.tourist.ui.manager.fragment.route.fragmentwill.select";
    private View view;
    private PullDownView pullDownView;
    private ScrollOverListView refreshListView;
    private FragmentNowAdapter adapter;
    /**
     * page and rows are not set in init; onResume sets them to 1 and 10 before the first request.
     * onMore raises page, and onError lowers it again when it is above 1.
     */
    private int page, rows;// 当前页码，每页数量
    /**
     * The same instance backs the adapter. Responses append to it, and the receiver swaps in a new
     * list.
     */
    private List<ModerInfo> data = new ArrayList<ModerInfo>();
    private RelativeLayout relativelayout_nodata;//数据为空的情况
    private ViewAnimator viewAnimator;
    private TextView tvSearch;// 搜索结果个数
    private String itemType = "";// 行程类型
    private String cityName = "";// 城市
    private String startDate = "";
    private String endDate = "";
    /**
     * setDataUpdate only ever assigns true here, so the counter stays enabled for this instance
     * once any filter has been used.
     */
    private boolean searchState = false;// 是否显示结果个数，及是否有筛选或搜索
    private String keyWord = "";// 当前列表的搜索关键字，加载更多和刷新时沿用

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frame_manager_now_layout, container, false);
        init();
        initPullToRefresh();
        return view;
    }

    /**
     * Unlike a reset, this only wires views; the row list and paging are left as they are.
     */
    private void init() {
        tvSearch = (TextView) view.findViewById(R.id.tv_search);
        tvSearch.setVisibility(View.GONE);
        relativelayout_nodata=(RelativeLayout)view.findViewById(R.id.relativelayout_nodata);
        relativelayout_nodata.setOnClickListener(this);
        viewAnimator=(ViewAnimator)view.findViewById(R.id.ViewAnimator);
        pullDownView = (PullDownView) view.findViewById(R.id.now_pullDownView);
        refreshListView = (ScrollOverListView) pullDownView.getListView();
        refreshListView.setFooterDividersEnabled(false);// 取消setFooter方法产生的底部横线
        // Same adapter class and data list as the request callback uses, with 1 as the third
        // argument.
        adapter = new FragmentNowAdapter(getActivity(), data, 1);
        refreshListView.setAdapter(adapter);
        refreshListView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        rows = 10;
        LogUtil.e("onResume");
        // Restarts at page 1 with keyWord reset to "", so an earlier search is dropped on every
        // resume.
        setDataUpdate("");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * name becomes keyWord, which refreshes and load-mores reuse until search, onResume or the
     * no-data click replaces it.
     */
    public void setDataUpdate(final String name) {
        keyWord = name;
        // The filters are copied at every call, so changes in ManagerMainActivity apply on the
        // next request.
        itemType = ManagerMainActivity.itemType;
        cityName = ManagerMainActivity.cityName;
        startDate = ManagerMainActivity.regionStartDate;
        endDate = ManagerMainActivity.regionEndDate;
        if (Utils.isnotNull(itemType) || Utils.isnotNull(cityName)
                || Utils.isnotNull(startDate) || Utils.isnotNull(endDate)) {
            searchState = true;
            tvSearch.setVisibility(View.VISIBLE);
        } else {
            tvSearch.setVisibility(View.GONE);
        }
        WebserviceImpl webservice = new WebserviceImpl();
        String managerId = ((MyApplication) getActivity().getApplication()).getManagerId();
        // Same argument order as the other lists: manager id, list code "2", page, rows, keyword,
        // then type, city, start and end dates.
        webservice.managerItemList(managerId, "2", page + "", rows + "", name,
                itemType, cityName, startDate, endDate, new WebService.HttpResponseListener() {

                    @Override
                    public void onResult(String result) {
                        LogUtil.e("即将出团--->" + result);
                        // Runs before parsing, with the page value current when the response
                        // arrives.
                        changeDataInRefresh(page, data);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray jsonArray = jsonObject
                                    .getJSONArray("list");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                viewAnimator.setDisplayedChild(0);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // A missing key makes getString throw, which stops the loop
                                    // and skips adapter.setData; rows already added stay in data.
                                    JSONObject j = new JSONObject(jsonArray.get(i).toString());
                                    ModerInfo model = new ModerInfo();
                                    model.setName(j.getString("name"));
                                    model.setContent(j.getString("remark"));
                                    model.setItemId(j.getString("itemId"));
                                    model.setState(j.getString("state"));
                                    model.setType(j.getString("type"));
                                    model.setStateType(j.getString("status"));
                                    // Any abnormal value other than "0" marks a warning; for
                                    // example "1" gives true.
                                    model.setIsWarn("0".equals(j.getString("abnormal"))?false:true);
                                    model.setIsReception(false);
                                    model.setTime(j.getString("date"));
                                    data.add(model);
                                }
                                if (searchState) {// 显示搜索结果个数
                                    // getString throws when total is absent. When Utils.isnotNull
                                    // rejects the text, "0" is shown instead.
                                    String total = Utils.isnotNull(jsonObject.getString("total"))
                                            ? jsonObject.getString("total")
                                            : "0";
                                    tvSearch.setText("共搜索到" + total + "个行程");
                                }
                                adapter.setData(data);
                                // optInt gives 0 for a missing or non-numeric total, so the pager
                                // receives a number even where the counter text above does not.
                                setPullDownViewState(adapter,
                                        jsonObject.optInt("total"),
                                        pullDownView,
                                        data.size(),
                                        page);
                            } else {
                                adapter.clearData();
                                if (searchState)// 显示搜索结果个数
                                    tvSearch.setText("共搜索到" + 0 + "个行程");
                                viewAnimator.setDisplayedChild(1);

                            }
                        } catch (JSONException e) {
                            // A parse error is only printed; the displayed child does not change.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Receives the failed page before it is stepped back below.
                        setErrorHttpChangeUI(page, pullDownView);
                        if (page > 1) {// 加载更多失败：保留已显示的行，页码退回
                            page--;
                        } else {
                            viewAnimator.setDisplayedChild(1);
                        }
                    }
                });
    }

    private void initPullToRefresh() {
        pullDownView.enableAutoFetchMore(true, 2);//滚动到底部是自动加载更多
        pullDownView.setOnPullDownListener(this);
        pullDownView.setHideFooter();
    }

    @Override
    public void onMore() {
        // Raised before the request; a failure steps it back, so the same page is asked for next
        // time.
        page++;
        setDataUpdate(keyWord);

    }

    @Override
    public void onRefresh() {
        // Keeps the keyword and filters and restarts at page 1.
        page = 1;
        setDataUpdate(keyWord);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 1 maps to data.get(0). Rows flagged isNoData open nothing.
        if(data.get(position - 1).isNoData( )== false) {
            Intent intent = new Intent(getActivity(), ManagerRouteDetailsActivity.class);
            intent.putExtra("itemId", data.get(position - 1).getItemId());
            intent.putExtra("type", data.get(position - 1).getType());
            intent.putExtra("isWarn", data.get(position - 1).isWarn());
            // Fixed to ROUTEWILL for this list.
            intent.putExtra("state", ManagerRouteDetailsActivity.ROUTEWILL);
            goToOther(intent);
        }
    }

    private BroadcastReceiver myFragmentWillReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clears the instance the adapter holds before data is pointed at the received list,
            // which is why it is handed to the adapter again below.
            data.clear();
            data = (ArrayList<ModerInfo>) intent.getSerializableExtra("data");
            String total = intent.getStringExtra("total");
            // Throws NumberFormatException when total is null or not an integer. Example: total
            // "8" with 8 rows hides the footer.
            if (Integer.valueOf(total) <= data.size())// 已全部加载时隐藏底部加载更多
                pullDownView.setHideFooter();
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * 模糊搜索
     */
    public void search(String keyWord) {
        // Page 1 with the new keyword, kept for later refreshes and load-mores.
        page = 1;
        setDataUpdate(keyWord);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.relativelayout_nodata:
                // 点击无数据重新加载网络请求
                viewAnimator.setDisplayedChild(0);
                // Retries from page 1 with an empty keyword; the ManagerMainActivity filters still
                // apply.
                page = 1;
                pullDownView.autoRefresh();
                setDataUpdate("");
                break;
        }
    }
}
