/*
 * Shows a paged, searchable list of incident reports for the current manager in a pull-to-refresh
 * list, with the server's total count in a header text. onCreateView builds the views and adapter,
 * then hooks up the pull listener. Every load passes through setDataUpdate, which sends the
 * manager id, page, page size and keyword to managerMessageDeal and appends one map per returned
 * item to the list the adapter holds. The page number and remembered keyword are shared between
 * the lifecycle callbacks, the pull callbacks and the no-data click, which is how load-more and
 * refresh keep the current search.
 */
package com.branezo.tourist.ui.manager.fragment.message;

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
import com.branezo.tourist.adapter.FragmentDealAdapter;
import com.branezo.tourist.base.BaseFragment;
import com.branezo.tourist.util.LogUtil;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;
import com.branezo.tourist.view.PullToRefresh.PullDownView;
import com.branezo.tourist.view.PullToRefresh.ScrollOverListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentDeal extends BaseFragment implements PullDownView.OnPullDownListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    private TextView message_deal_num;
    private RelativeLayout relativelayout_nodata;
    private ViewAnimator viewAnimator;
    private PullDownView pullDownView;
    private ScrollOverListView refreshListView;

    /**
     * One-based page of the next request; rows is fixed at 10 in init. onMore increments the page,
     * fresh loads reset it to 1, and a failed load-more decrements it.
     */
    private int page;
    private int rows;
    /**
     * Count text shown in message_deal_num: the server's total plus the 条 suffix, for example "5"
     * gives "5条".
     */
    private String total;
    private String keyWord = "";// 当前列表的搜索关键字，加载更多和刷新时沿用

    /**
     * Shared by reference with FragmentDealAdapter; responses append to it rather than replace it.
     */
    private List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

    private FragmentDealAdapter adapter;

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The call order matters: init assigns pullDownView, and initPullToRefresh then configures
        // it.
        view = inflater.inflate(R.layout.frame_deal_layout, container, false);
        init();
        initPullToRefresh();
        return view;
    }

    private void init() {
        page = 1;
        rows = 10;
        message_deal_num = (TextView) view
                .findViewById(R.id.message_deal_num);

        relativelayout_nodata = (RelativeLayout) view
                .findViewById(R.id.relativelayout_nodata);
        relativelayout_nodata.setOnClickListener(this);
        viewAnimator = (ViewAnimator) view.findViewById(R.id.ViewAnimator);

        pullDownView = (PullDownView) view
                .findViewById(R.id.message_deal_pullDownView);
        refreshListView = ((ScrollOverListView) pullDownView.getListView());
        refreshListView.setFooterDividersEnabled(false);

        // The adapter receives page as it stands at this point, which is 1 because init set it
        // just above.
        adapter = new FragmentDealAdapter(getActivity(), data, page);
        refreshListView.setAdapter(adapter);
        refreshListView.setOnItemClickListener(this);
    }

    /**
     * The framework needs a public no-argument constructor to re-create the fragment after a
     * configuration change.
     */
    public FragmentDeal() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the foreground reloads the first page with an empty keyword, replacing any
        // search that was active.
        page = 1;
        setDataUpdate("");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void search(String name) {
        // A new search starts from the first page so its results are not appended after rows of
        // the old term.
        page = 1;
        setDataUpdate(name);
    }

    public void setDataUpdate(String name) {
        // Stored before the request so that onMore and onRefresh send the same keyword.
        keyWord = name;
        WebserviceImpl webservice = new WebserviceImpl();
        String managerId = ((MyApplication) getActivity().getApplication()).getManagerId();
        webservice.managerMessageDeal(managerId, page + "", rows + "", name, new WebService.HttpResponseListener() {

            @Override
            public void onResult(String result) {
                LogUtil.e("历史出团--->" + result);
                // Runs on every successful response before parsing, with the current page and the
                // rows gathered so far.
                changeDataInRefresh(page, data);
                try {
                    // If total, list or any of the seven item fields is missing, JSONException is
                    // thrown and only printed, so no rows from this response are added.
                    JSONObject jsonObject = new JSONObject(result);
                    total = jsonObject.getString("total") + "条";
                    message_deal_num.setText(total);
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    if (!(jsonArray == null) && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = new JSONObject(jsonArray.get(i).toString());
                            HashMap<String, String> info = new HashMap<String, String>();
                            // Each map keeps the server's field names as keys: itemName, itemNo,
                            // aroseDate, aroseAddress, reportUser, reportTime and type.
                            info.put("itemName", object.getString("itemName"));
                            info.put("itemNo", object.getString("itemNo"));
                            info.put("aroseDate", object.getString("aroseDate"));
                            info.put("aroseAddress", object.getString("aroseAddress"));
                            info.put("reportUser", object.getString("reportUser"));
                            info.put("reportTime", object.getString("reportTime"));
                            info.put("type", object.getString("type"));

                            data.add(info);
                        }
                        // The same list is handed back so the adapter sees the rows just appended.
                        adapter.setData(data);
                        // The server total is parsed from its string form and passed with the
                        // current row count and page.
                        setPullDownViewState(adapter, Integer.valueOf(jsonObject.getString("total")), pullDownView, data.size(), page);
                    } else {
                        // No items switches the animator to child 1. The no-data click later
                        // restores child 0.
                        viewAnimator.setDisplayedChild(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // Receives the page that failed, before it is decremented below.
                setErrorHttpChangeUI(page, pullDownView);
                if (page > 1) {// 加载更多失败：保留已显示的行，页码退回
                    // For example, a failed load of page 2 returns page to 1, so scrolling again
                    // requests page 2 once more.
                    page--;
                } else {
                    viewAnimator.setDisplayedChild(1);
                }
            }
        });
    }

    private void initPullToRefresh() {
        pullDownView.enableAutoFetchMore(true, 2);// 设置可以自动获取更多
        pullDownView.setOnPullDownListener(this);
        pullDownView.setHideFooter();
    }

    @Override
    public void onMore() {
        // Incremented before the request; onError lowers it again if the request fails.
        page++;
        setDataUpdate(keyWord);
    }

    @Override
    public void onRefresh() {
        // Refresh keeps the remembered keyword and only restarts paging.
        page = 1;
        setDataUpdate(keyWord);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativelayout_nodata:
                // Shows child 0 again, restarts at page 1, triggers the pull view's refresh and
                // requests with an empty keyword.
                viewAnimator.setDisplayedChild(0);
                page = 1;
                pullDownView.autoRefresh();
                setDataUpdate("");
                break;

            default:
                break;
        }
    }

}
