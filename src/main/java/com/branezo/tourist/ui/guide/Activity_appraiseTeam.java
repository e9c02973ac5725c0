/*
 * Lists tourists' ratings of the current guide in a pull-to-refresh list, with the overall score
 * shown above it. setData fetches page `page` of `rows` items for the manager ID held by the
 * application; page 1 replaces the list and later pages append to it. onRefresh resets to page 1
 * and onMore advances the page before calling setData. A failed load-more steps the page back, so
 * the next attempt asks for the same page again. A ViewAnimator switches between the list and a
 * no-data view, and tapping the no-data view reloads.
 */
package com.branezo.tourist.ui.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.base.BaseActivity;
import com.branezo.tourist.util.LogUtil;
import com.branezo.tourist.util.Utils;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;
import com.branezo.tourist.view.PullToRefresh.PullDownView;
import com.branezo.tourist.view.PullToRefresh.ScrollOverListView;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务评价：游客对我的服务的评价
 */
public class Activity_appraiseTeam extends BaseActivity implements PullDownView.OnPullDownListener, View.OnClickListener {
    private TextView appraise_score;
    private RatingBar appraise_ratingBar;
    private PullDownView pullDownView;
    private ViewAnimator viewAnimator;
    /**
     * The adapter reads dataList directly, so it only needs notifying after dataList changes.
     */
    private AppraiseAdapter adapter = new AppraiseAdapter();
    private ArrayList<HashMap<String, String>> dataList = new ArrayList<>();
    private String managerId;
    /**
     * 1-based page number shared by setData and its callbacks; onRefresh and onMore change it
     * before each request.
     */
    private int page = 1;
    /**
     * Page size sent to the server.
     */
    private int rows = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appraiseteam);
        managerId = ((MyApplication) getApplication()).getManagerId();
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.header_title)).setText("服务评价");
        appraise_score = (TextView) findViewById(R.id.appraise_score);
        appraise_ratingBar = (RatingBar) findViewById(R.id.appraise_ratingBar);
        viewAnimator = (ViewAnimator) findViewById(R.id.ViewAnimator);
        ((RelativeLayout) findViewById(R.id.relativelayout_nodata)).setOnClickListener(this);
        pullDownView = (PullDownView) findViewById(R.id.pullDown);
        ScrollOverListView listView = (ScrollOverListView) pullDownView.getListView();
        listView.setAdapter(adapter);
        // Turns on the view's own fetch-more behaviour; the 2 is passed to PullDownView as given.
        pullDownView.enableAutoFetchMore(true, 2);
        pullDownView.setOnPullDownListener(this);
        setData();
    }

    public void setData() {
        // Shows child 0 before each request, so a previous no-data view is hidden while loading.
        viewAnimator.setDisplayedChild(0);
        WebserviceImpl webservice = new WebserviceImpl();
        // Page and size are sent as strings; the empty string fills a parameter this screen never
        // sets.
        webservice.guideAppraise(managerId, "", page + "", rows + "", new WebService.HttpResponseListener() {
            @Override
            public void onResult(String result) {
                LogUtil.e("服务评价--》" + result);
                // Clearing only after the reply arrives keeps the old rows visible while a refresh
                // is in flight.
                if (page == 1) {
                    dataList.clear();
                }
                try {
                    JSONObject obj = new JSONObject(result);
                    appraise_score.setText(obj.getString("score") + "分");
                    // The same "score" text drives both the label and the stars, so it has to
                    // parse as a float.
                    appraise_ratingBar.setRating(Float.valueOf(obj.getString("score")));
                    JSONArray array = obj.getJSONArray("list");
                    if (Utils.isnotNull(array) && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject j0 = array.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("itemName", j0.getString("itemName"));
                            map.put("touristName", j0.getString("touristName"));
                            map.put("score", j0.getString("score"));
                            map.put("time", j0.getString("time"));
                            map.put("remark", j0.getString("remark"));
                            dataList.add(map);
                        }
                        // Hands the server's total, the rows held so far and the page to
                        // setPullDownViewState; for example, after page 2 of a 23-item total,
                        // dataList.size() is 20.
                        setPullDownViewState(adapter, Integer.valueOf(obj.getString("total")), pullDownView, dataList.size(), page);
                    } else if (page == 1) {
                        // An empty first page shows the no-data view instead of the list.
                        viewAnimator.setDisplayedChild(1);
                    } else {//后面的页没有数据，保留已加载的
                        // Ends the load-more without touching the rows already loaded.
                        pullDownView.notifyDidMore();
                        pullDownView.setHideFooter();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Refreshes the list, which may already be cleared for page 1 or hold rows
                    // added before the failure, and then reuses the error path below.
                    adapter.notifyDataSetChanged();
                    onError(null, e);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // setErrorHttpChangeUI receives the page number before it is stepped back.
                setErrorHttpChangeUI(page, pullDownView);
                if (page > 1) {//加载更多失败，页码退回
                    page--;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the callback clear the list before adding fresh rows.
        page = 1;
        setData();
    }

    @Override
    public void onMore() {
        // Advanced before the request; onError undoes this if the request fails.
        page += 1;
        setData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativelayout_nodata:
                // Retries using whatever page value is current.
                setData();
                break;
        }
    }

    class AppraiseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a view is inflated only when none is offered. Every field is set
            // on each call, so data from a reused row does not linger.
            if (convertView == null) {
                convertView = LayoutInflater.from(Activity_appraiseTeam.this).inflate(R.layout.item_appraise_team, null);
            }
            HashMap<String, String> map = dataList.get(position);
            ((TextView) convertView.findViewById(R.id.appraise_item_name)).setText(map.get("itemName"));
            ((TextView) convertView.findViewById(R.id.appraise_item_tourist)).setText(map.get("touristName"));
            ((RatingBar) convertView.findViewById(R.id.appraise_item_ratingBar)).setRating(Float.valueOf(map.get("score")));
            ((TextView) convertView.findViewById(R.id.appraise_item_time)).setText(map.get("time"));
            ((TextView) convertView.findViewById(R.id.appraise_item_remark)).setText(map.get("remark"));
            return convertView;
        }
    }
}
