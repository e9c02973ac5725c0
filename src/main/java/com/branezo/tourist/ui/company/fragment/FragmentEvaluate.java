/*
 * Shows the company's evaluation screen: a header with the company name, average score and
 * address, above a pull-to-refresh list of tourist reviews that loads page by page. Each onResume
 * resets to page 1 and calls setData, which requests aboutMyappraise and, in its callback, fills
 * the header and adds review rows to dataList. The inner adapter reads dataList directly, so every
 * change to the list is followed by notifyDataSetChanged. onRefresh, onMore and a tap on the
 * no-data layout all call setData again. The shared page field decides whether a response replaces
 * or extends the list, and which PullDownView completion call is made.
 */
package com.branezo.tourist.ui.company.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
 * 公司端评价界面
 *
 */

public class FragmentEvaluate extends Fragment implements PullDownView.OnPullDownListener, View.OnClickListener{
    private View view;
    private TextView evaluate_title, evaluate_rank, evaluate_address;
    private RatingBar ratingBar;
    private PullDownView pullDownView;
    private ScrollOverListView listView;
    private FragmentEvaluateAdapter adapter;
    private RelativeLayout relativelayout_nodata;
    private ViewAnimator viewAnimator;

    /**
     * managerId and type are read from the application object in init and are sent with every
     * aboutMyappraise request.
     */
    private String managerId;
    private String type;
    /**
     * page is the 1-based page being requested and rows is the page size; onResume sets them to 1
     * and 10, onRefresh resets page to 1, and onMore advances it.
     */
    private int page, rows;

    /**
     * Rows of the review list, one map per review with the keys touristName, touristScore, time
     * and remark; the request callback fills it and the adapter renders it.
     */
    private ArrayList<HashMap<String, String>> dataList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frame_company_evaluate_layout, container, false);
        init();
        return view;
    }

    private void init(){
        viewAnimator = (ViewAnimator) view.findViewById(R.id.viewAnimator);
        relativelayout_nodata = (RelativeLayout) view.findViewById(R.id.relativelayout_nodata);
        relativelayout_nodata.setOnClickListener(this);

        managerId = ((MyApplication) getActivity().getApplication()).getManagerId();
        type = ((MyApplication) getActivity().getApplication()).getType();

        evaluate_title = (TextView) view.findViewById(R.id.evaluate_title);
        ratingBar = (RatingBar) view.findViewById(R.id.evaluate_ratingBar);
        evaluate_rank = (TextView) view.findViewById(R.id.evaluate_rank);
        evaluate_address = (TextView) view.findViewById(R.id.evaluate_address);
        pullDownView = (PullDownView) view.findViewById(R.id.evaluate_listView);
        listView = (ScrollOverListView) pullDownView.getListView();
        // setAdapter needs listView, so it must run after getListView; initPullToRefresh then
        // registers this fragment for refresh and load-more events.
        setAdapter();
        initPullToRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing and notifying before the request means a return to the screen starts from an
        // empty list instead of adding to the rows of an earlier visit.
        dataList.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        rows = 10;
        setData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    //获取评价数据
    public void setData(){
        WebserviceImpl impl = new WebserviceImpl();
        impl.aboutMyappraise(type, managerId, page + "", rows + "", new WebService.HttpResponseListener() {
            @Override
            public void onResult(String data) {
                LogUtil.e(data);
                // On page 1 the response replaces the list, whether the request came from
                // onResume, a pull refresh or a retry; later pages are added to it.
                if(page == 1)
                    dataList.clear();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    evaluate_title.setText(jsonObject.getString("name"));
                    String rank = jsonObject.getString("totalScore");
                    // A "NaN" score is mapped to "0" before parsing, so the bar never gets NaN;
                    // for example "NaN" shows 0 stars and "0.0分", while "4" shows "4.0分" because
                    // the float's string form is used.
                    if(rank.equals("NaN")){
                        rank = "0";
                    }
                    ratingBar.setRating(Float.valueOf(rank));
                    ratingBar.isIndicator();
                    evaluate_rank.setText(Float.valueOf(rank) + "分");
                    evaluate_address.setText(jsonObject.getString("address"));
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    // A non-empty page shows the list (animator child 0), adds the rows, refreshes
                    // the adapter and then sets the footer.
                    if(Utils.isnotNull(jsonArray) && jsonArray.length() > 0){
                        viewAnimator.setDisplayedChild(0);
                        for(int i = 0; i < jsonArray.length(); i ++){
                            JSONObject jsonObject_1 = jsonArray.getJSONObject(i);
                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            hashMap.put("touristName", jsonObject_1.getString("touristName"));
                            // The same NaN-to-"0" mapping is applied to each review, so getView
                            // can parse touristScore.
                            String touristScore = jsonObject_1.getString("touristScore").equals("NaN") ? "0" : jsonObject_1.getString("touristScore");
                            hashMap.put("touristScore", touristScore);
                            hashMap.put("time", jsonObject_1.getString("time"));
                            hashMap.put("remark", jsonObject_1.getString("remark"));
                            dataList.add(hashMap);
                        }
                        adapter.notifyDataSetChanged();
                        // The footer stays visible only while the server has more rows. With total
                        // 25 and 10 rows a page, the sizes 10 and 20 keep it; after page 3 the
                        // size is 25 and it is hidden.
                        if(Integer.valueOf(jsonObject.getString("total")) <= dataList.size()){
                            pullDownView.setHideFooter();
                        }else{
                            pullDownView.setShowFooter();
                        }
                        // Page 1 ends a refresh and later pages end a load-more, so PullDownView
                        // leaves the loading state that matches the request.
                        if(page == 1)
                            pullDownView.RefreshComplete();
                        else
                            pullDownView.notifyDidMore();
                    }else{
                        // An empty page means nothing more to fetch. On page 1 the animator
                        // switches to its second child; on later pages the rows already loaded
                        // stay.
                        pullDownView.setHideFooter();
                        if(page == 1){
                            viewAnimator.setDisplayedChild(1);
                            pullDownView.RefreshComplete();
                        }else{
                            pullDownView.notifyDidMore();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // A failure on page 1 switches to the second animator child. On later pages, page
                // is decremented so the next onMore asks for the same page again; for example, a
                // failed page 3 leaves page at 2.
                if(page == 1){
                    viewAnimator.setDisplayedChild(1);
                    pullDownView.RefreshComplete();
                }else{
                    pullDownView.notifyDidMore();
                    page --;
                }
            }
        });
    }
    //设置适配器
    private void setAdapter(){
        // The adapter field outlives view recreation on the same fragment instance, so the adapter
        // is created once; later calls only attach it to the new list view and refresh it.
        if(adapter == null){
            adapter = new FragmentEvaluateAdapter(getActivity());
            listView.setAdapter(adapter);
        }else{
            listView.setAdapter(adapter);
            adapter.upDate();
        }
    }
    //初始化PullToRefresh
    private void initPullToRefresh(){
        pullDownView.enableAutoFetchMore(true, 2);
        pullDownView.setOnPullDownListener(this);
    }

    @Override
    public void onRefresh() {
        page = 1;
        setData();
    }

    @Override
    public void onMore() {
        // page is advanced before the request, and onError undoes this if the request fails.
        page ++;
        setData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.relativelayout_nodata:
                // Retries with the current page value, which is 1 after an empty first page or a
                // failed first page, so the retry replaces the list.
                setData();
                break;
        }
    }

    /**
     * A non-static inner adapter that reads the fragment's dataList by position. getItem returns
     * null and getItemId returns 0, so row data is reached only through dataList.
     */
    public class FragmentEvaluateAdapter extends BaseAdapter{

        private Context context;

        public FragmentEvaluateAdapter(Context context){
            this.context = context;
        }

        public void upDate(){
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Rows are recycled: a row is inflated and its views cached in a ViewHolder tag only
            // when convertView is null; otherwise the cached views are reused and overwritten.
            if(view == null){
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.frame_company_evaluate_item_layout, null);
                viewHolder.name = (TextView) view.findViewById(R.id.evaluate_item_name);
                viewHolder.ratingBar = (RatingBar) view.findViewById(R.id.evaluate_item_ratingBar);
                viewHolder.rank = (TextView) view.findViewById(R.id.evaluate_item_rank);
                viewHolder.time = (TextView) view.findViewById(R.id.evaluate_item_time);
                viewHolder.content = (TextView) view.findViewById(R.id.evaluate_item_content);
                view.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) view.getTag();
            }

            viewHolder.name.setText(dataList.get(i).get("touristName"));
            viewHolder.time.setText(dataList.get(i).get("time"));
            viewHolder.content.setText(dataList.get(i).get("remark"));
            // touristScore is numeric text or "0", so the parse below succeeds. The rank text uses
            // the raw string, so "4" shows "4分" while the bar gets 4.0.
            viewHolder.rank.setText(dataList.get(i).get("touristScore") + "分");
            viewHolder.ratingBar.setRating(Float.valueOf(dataList.get(i).get("touristScore")));
            viewHolder.ratingBar.isIndicator();
            return view;
        }

        class ViewHolder{
            TextView name;
            RatingBar ratingBar;
            TextView rank;
            TextView time;
            TextView content;
        }

    }

}
