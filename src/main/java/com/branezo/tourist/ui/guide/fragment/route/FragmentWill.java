/*
 * Shows a paged, searchable list of guide items fetched with status code "2", following the same
 * request, parse and paging flow as the other route lists. setDataUpdate is the single loading
 * path, used by onResume, search, onRefresh, onMore and the no-data panel. It sends the shared
 * page, rows and keywords fields and appends the parsed rows to the data list held by the adapter.
 * A broadcast receiver can swap in a whole list carried by an intent. Tapping a row opens
 * RouteDetailsActivity for that item.
 */
package com.branezo.tourist.ui.guide.fragment.route;

import android.content.BroadcastReceiver;
import android.content.Context;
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
import com.branezo.tourist.ui.guide.RouteDetailsActivity;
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

/***
 * 即将开始
 */
public class FragmentWill extends BaseFragment implements
        PullDownView.OnPullDownListener, AdapterView.OnItemClickListener,
        View.OnClickListener {
    private View view;
    private ScrollOverListView refreshListView;
    private PullDownView pullDownView;
    private FragmentNowAdapter adapter;

    private List<ModerInfo> data = new ArrayList<ModerInfo>();

    /**
     * Holds 0 until onResume sets it to 1, since init does not set it; onMore raises it and
     * onError lowers it again on failure.
     */
    private int page;
    /**
     * Set to 10 in onResume rather than in init.
     */
    private int rows;
    /** 列表当前所用的搜索关键字，加载更多和下拉刷新沿用 */
    private String keywords = "";
    private ViewAnimator viewAnimator;
    private RelativeLayout relativelayout_nodata;

    public static final String ACTIONSELECT = "com.branezo.tourist.ui.guide.fragment.route.fragmentwill.select";

    /**
     * Replaces data with the list in the "data" extra and hands it to the adapter. The footer is
     * hidden when the "total" extra, read as a string, is not above the new count; for example,
     * total "5" with 5 rows hides it.
     */
    private BroadcastReceiver myFragmentWillReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            data.clear();
            // From here on, data refers to the intent's list, and later appends in setDataUpdate
            // extend that list.
            data = (ArrayList<ModerInfo>) intent.getSerializableExtra("data");
            String total = intent.getStringExtra("total");
            if (Integer.valueOf(total) <= data.size()) {
                pullDownView.setHideFooter();
            }
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frame_now_layout, container, false);
        init();
        initPullToRefresh();
        return view;
    }

    private void init() {
        viewAnimator = (ViewAnimator) view.findViewById(R.id.ViewAnimator);
        relativelayout_nodata = (RelativeLayout) view
                .findViewById(R.id.relativelayout_nodata);
        relativelayout_nodata.setOnClickListener(this);
        pullDownView = (PullDownView) view.findViewById(R.id.now_pullDownView);
        refreshListView = (ScrollOverListView) pullDownView.getListView();
        refreshListView.setFooterDividersEnabled(false);
        // The third argument 1 selects this list's adapter mode, alongside 0 and 2 in the sibling
        // lists.
        adapter = new FragmentNowAdapter(getActivity(), data, 1);
        refreshListView.setAdapter(adapter);
        refreshListView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts from page 1 with page size 10 and no keyword, dropping any earlier
        // search.
        page = 1;
        rows = 10;
        setDataUpdate("");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The keyword is stored before the request so onMore and onRefresh repeat it. Child 0 shows
     * loading, and child 1 shows the no-data panel.
     */
    public void setDataUpdate(String keywords) {
        this.keywords = keywords;
        viewAnimator.setDisplayedChild(0);
        WebserviceImpl webservice = new WebserviceImpl();
        String id = ((MyApplication) getActivity().getApplication())
                .getManagerId();
        // Page 2 with rows 10 is sent as "2" and "10", alongside status "2" and the keyword.
        webservice.guideItemList(id, "2", page + "", rows + "", keywords,
                new WebService.HttpResponseListener() {

                    @Override
                    public void onResult(String response) {
                        LogUtil.e("导游数据--Will-->" + response);
                        // Runs before parsing, so its effect on data comes before this page's rows
                        // are added.
                        changeDataInRefresh(page, data);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray array = jsonObject.getJSONArray("list");
                            if (Utils.isnotNull(array) && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject json = array.getJSONObject(i);
                                    ModerInfo moder = new ModerInfo();
                                    moder.setName(json.getString("name"));
                                    moder.setContent(json.getString("remark"));
                                    moder.setItemId(json.getString("itemId"));
                                    moder.setState(json.getString("state"));
                                    moder.setType(json.getString("type"));
                                    moder.setStateType(json.getString("status"));
                                    // "0" clears the warning flag; any other string sets it.
                                    moder.setIsWarn("0".equals(json
                                            .getString("abnormal")) ? false : true);
                                    moder.setIsReception(false);
                                    moder.setTime(json.getString("date"));
                                    data.add(moder);
                                }
                                adapter.setData(data);
                                // The server's total, the rows now held and the current page go to
                                // the base class to set the pull-down state.
                                setPullDownViewState(adapter, Integer
                                                .valueOf(jsonObject
                                                        .getString("total")), pullDownView,
                                        data.size(), page);
                            } else {
                                // Shown for an empty or null list on any page.
                                viewAnimator.setDisplayedChild(1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed JSON or a missing key takes the error path, with the same
                            // page rollback as a failed request.
                            onError(null, e);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        if (page == 1) {// 加载更多失败时保留已显示的行
                            data.clear();
                        }
                        adapter.setData(data);
                        adapter.notifyDataSetChanged();
                        setErrorHttpChangeUI(page, pullDownView);
                        // Example: onMore raises page from 2 to 3 and the request fails. page
                        // drops back to 2, and the next onMore retries page 3.
                        if (page > 1) {// 页码退回，下次重新加载这一页
                            page--;
                        }
                    }
                });
    }

    private void initPullToRefresh() {
        pullDownView.enableAutoFetchMore(true, 2);
        pullDownView.setOnPullDownListener(this);
        pullDownView.setHideFooter();
        pullDownView.setShowHeader();
    }

    @Override
    public void onMore() {
        // Raised before the call; onError lowers it again if that page fails.
        page++;
        setDataUpdate(keywords);
    }

    @Override
    public void onRefresh() {
        page = 1;
        setDataUpdate(keywords);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Position 1 reads data.get(0); rows flagged as no-data are ignored.
        if (!data.get(position - 1).isNoData()) {
            Intent intent = new Intent(getActivity(), RouteDetailsActivity.class);
            intent.putExtra("itemId", data.get(position - 1).getItemId());
            intent.putExtra("type", data.get(position - 1).getType());
            intent.putExtra("isWarn", data.get(position - 1).isWarn());
            // Each route list passes its own constant in the state extra when opening
            // RouteDetailsActivity.
            intent.putExtra("state", RouteDetailsActivity.ROUTEWILL);
            goToOther(intent);
        }
    }

    public void search(String keywords) {
        page = 1;
        setDataUpdate(keywords);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativelayout_nodata:
                // Retries with no keyword at the current page value, without resetting page.
                setDataUpdate("");
                break;
        }
    }

}
