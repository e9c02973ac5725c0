/*
 * Lists tourist evaluations of the logged-in company, page by page. The company's managerId and
 * type come from MyApplication, where the login screen stored them. setData requests the current
 * page, and on success rebuilds or extends dataList. It then switches between the list and the
 * empty view and settles the pull view through BaseActivity. Refresh, load-more and a tap on the
 * empty view only change page and call setData again; the inner adapter reads dataList directly.
 */
package com.branezo.tourist.ui.company;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.base.BaseActivity;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;
import com.branezo.tourist.view.PullToRefresh.PullDownView;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游客对本企业的评价
 */
public class TouristEvaluateActivity extends BaseActivity implements PullDownView.OnPullDownListener, View.OnClickListener {
    private PullDownView pullDownView;
    private ListView listView;
    private MyAdapter adapter;
    private ViewAnimator viewAnimator;
    private String managerId;
    private String type;
    /**
     * page is 1-based and rows is the page size, 10, both sent as strings; a failed later page is
     * rolled back so the next load-more asks for it again.
     */
    private int page, rows;
    /**
     * Shared by the request callback, which fills it, and MyAdapter, which reads it with no copy.
     */
    private ArrayList<HashMap<String, String>> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourist_evaluate);
        init();
        // The first page is requested as soon as the views are ready.
        setData();
    }

    private void init() {
        page = 1;
        rows = 10;
        managerId = ((MyApplication) getApplication()).getManagerId();
        type = ((MyApplication) getApplication()).getType();
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        ((TextView) findViewById(R.id.header_title)).setText("游客评价");
        // Child 0 shows the list and child 1 the empty state; setData chooses between them.
        viewAnimator = (ViewAnimator) findViewById(R.id.ViewAnimator);
        ((RelativeLayout) findViewById(R.id.relativelayout_nodata)).setOnClickListener(this);
        pullDownView = (PullDownView) findViewById(R.id.now_pullDownView);
        listView = pullDownView.getListView();
        adapter = new MyAdapter(this);
        listView.setAdapter(adapter);
        pullDownView.enableAutoFetchMore(true, 2);
        pullDownView.setOnPullDownListener(this);
    }

    // 获取评价列表（status为空：全部评价）
    public void setData() {
        WebserviceImpl impl = new WebserviceImpl();
        // Page and size are sent as text, e.g. page 2 and rows 10 become "2" and "10".
        impl.businessTouristAppraise("", type, managerId, page + "", rows + "", new WebService.HttpResponseListener() {
            @Override
            public void onResult(String result) {
                // Cleared only when the reply arrives, so old rows stay visible during a refresh.
                if (page == 1) {
                    dataList.clear();
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("touristName", json.getString("touristName"));
                        // A "NaN" score is stored as "0", so the adapter shows 0分 and an empty
                        // rating bar.
                        hashMap.put("touristScore", json.getString("touristScore").equals("NaN") ? "0" : json.getString("touristScore"));
                        hashMap.put("time", json.getString("time"));
                        hashMap.put("itemName", json.getString("itemName"));
                        hashMap.put("remark", json.getString("remark"));
                        dataList.add(hashMap);
                    }
                    // An empty result after page 1 shows the empty view, child 1.
                    viewAnimator.setDisplayedChild(dataList.size() > 0 ? 0 : 1);
                    // total comes back as a string and is parsed here; with total 23, the third
                    // page brings dataList to 23 and the footer is hidden.
                    setPullDownViewState(adapter, Integer.valueOf(jsonObject.getString("total")), pullDownView, dataList.size(), page);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // On page 1 the empty view is shown; on later pages page is stepped back, e.g. a
                // failed page 3 returns to 2 so the next onMore requests 3 again.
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
    public void onRefresh() {
        // Resets to the first page, and setData's callback then clears the list.
        page = 1;
        setData();
    }

    @Override
    public void onMore() {
        // Incremented before the request; onError undoes it if the request fails.
        page++;
        setData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativelayout_nodata:
                // Tapping the empty view reloads from page 1, the same as a refresh.
                page = 1;
                setData();
                break;
        }
    }

    /**
     * Inner class so it can read the activity's dataList; the count and rows always reflect the
     * list's current contents.
     */
    public class MyAdapter extends BaseAdapter {
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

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
            // The position doubles as the item id, since rows carry no id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row view is inflated only when none is recycled; the holder stored in its tag
            // saves repeated findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.frame_company_evaluate_item_layout, null);
                holder.name = (TextView) convertView.findViewById(R.id.evaluate_item_name);
                holder.ratingBar = (RatingBar) convertView.findViewById(R.id.evaluate_item_ratingBar);
                holder.rank = (TextView) convertView.findViewById(R.id.evaluate_item_rank);
                holder.time = (TextView) convertView.findViewById(R.id.evaluate_item_time);
                holder.content = (TextView) convertView.findViewById(R.id.evaluate_item_content);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            HashMap<String, String> map = dataList.get(position);
            holder.name.setText(map.get("touristName"));
            holder.rank.setText(map.get("touristScore") + "分");
            // The same score string feeds both the text and the rating bar, e.g. "4.5" shows 4.5分
            // and four and a half stars.
            holder.ratingBar.setRating(Float.valueOf(map.get("touristScore")));
            // Item name and time share one line, separated by two spaces.
            holder.time.setText(map.get("itemName") + "  " + map.get("time"));
            holder.content.setText(map.get("remark"));
            return convertView;
        }

        class ViewHolder {
            TextView name, rank, time, content;
            RatingBar ratingBar;
        }
    }
}
