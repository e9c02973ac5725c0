/*
 * Shows the company's message list with pull-to-refresh and paging. init binds the views and gives
 * the adapter a starting list of five identical route titles, and initPullToRefresh registers this
 * fragment for refresh and load-more events. Each onResume resets to page 1 and calls setData,
 * which requests businessMessage, adds the returned rows to dataList and passes the list to the
 * adapter. The shared page field tells the callback whether to replace or extend dataList, and
 * which PullDownView completion call to make.
 */
package com.branezo.tourist.ui.company.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ViewAnimator;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.adapter.FragmentMsgRouteAdapter;
import com.branezo.tourist.util.Utils;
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

/**
 * 公司端消息界面
 *
 */

public class FragmentMsg extends Fragment implements PullDownView.OnPullDownListener, AdapterView.OnItemClickListener, View.OnClickListener{
    private ScrollOverListView msg_route_pullToRefresh;
    private View view;
    private PullDownView pullDownView;
    private FragmentMsgRouteAdapter adapter;
    private RelativeLayout relativelayout_nodata;
    private ViewAnimator viewAnimator;
    /**
     * Accumulated message rows, one map per message with the keys name, date and op.
     */
    private List<HashMap<String, String>> dataList = new ArrayList<>();
    private String managerId;
    private String type;
    /**
     * page is the 1-based page being requested; rows is the page size, set to 10 in onResume.
     */
    private int page, rows;

    /**
     * The starting content given to the adapter's constructor in init.
     */
    private List<String> data = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frame_msg_route_layout, container, false);
        init();
        initPullToRefresh();
        return view;
    }

    private void init(){
        viewAnimator = (ViewAnimator) view.findViewById(R.id.ViewAnimator);
        relativelayout_nodata = (RelativeLayout) view.findViewById(R.id.relativelayout_nodata);
        relativelayout_nodata.setOnClickListener(this);

        managerId = ((MyApplication) getActivity().getApplication()).getManagerId();
        type = ((MyApplication) getActivity().getApplication()).getType();

        pullDownView = (PullDownView) view.findViewById(R.id.msg_route_pullToRefresh);
        msg_route_pullToRefresh = (ScrollOverListView) pullDownView.getListView();
        // Stops the list from drawing dividers before its footer views.
        msg_route_pullToRefresh.setFooterDividersEnabled(false);
        for(int i = 0; i < 5; i ++){
            data.add("九寨沟-黄龙溪精品四日游");
        }
        adapter = new FragmentMsgRouteAdapter(getActivity(), data);
        msg_route_pullToRefresh.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        rows = 10;
        // Clearing here, and again on page 1 in the callback, makes each visit start from the
        // first page.
        dataList.clear();
        setData();
    }
    //获取数据
    public void setData(){
        WebserviceImpl impl = new WebserviceImpl();
        impl.businessMessage(type, managerId, page + "", rows + "", "", new WebService.HttpResponseListener() {
            @Override
            public void onResult(String data) {
                // On page 1 the response replaces the list; later pages are added to it.
                if(page == 1)
                    dataList.clear();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    if(Utils.isnotNull(jsonArray) && jsonArray.length() > 0){
                        viewAnimator.setDisplayedChild(0);
                        for(int i = 0; i < jsonArray.length(); i ++){
                            JSONObject jsonObject_1 = jsonArray.getJSONObject(i);
                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            hashMap.put("name", jsonObject_1.getString("name"));
                            // The reply's time field is stored under the key "date".
                            hashMap.put("date", jsonObject_1.getString("time"));
                            hashMap.put("op", jsonObject_1.getString("op"));
                            dataList.add(hashMap);
                        }
                        // The whole accumulated list is passed each time, not only the new page.
                        adapter.setDataList(dataList, 0);
                        adapter.notifyDataSetChanged();
                        // With total 12 and 10 rows a page, the size after page 1 is 10, so the
                        // footer is shown; after page 2 the size is 12 and it is hidden.
                        if(Integer.valueOf(jsonObject.getString("total")) <= dataList.size()){
                            pullDownView.setHideFooter();
                        }else{
                            pullDownView.setShowFooter();
                        }
                        if(page == 1)
                            pullDownView.RefreshComplete();
                        else
                            pullDownView.notifyDidMore();
                    }else{
                        // An empty page switches the animator to its second child, whatever the
                        // page number.
                        viewAnimator.setDisplayedChild(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // On failure the animator shows its first child, and the pull state ends with the
                // call that matches the page.
                viewAnimator.setDisplayedChild(0);
                if(page == 1)
                    pullDownView.RefreshComplete();
                else
                    pullDownView.notifyDidMore();
            }
        });
    }
    //初始化PullToRefresh
    private void initPullToRefresh(){
        pullDownView.enableAutoFetchMore(true, 2);
        pullDownView.setOnPullDownListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onRefresh() {
        page = 1;
        setData();
    }

    @Override
    public void onMore() {
        // page is advanced before the request, and the callback adds that page to dataList.
        page ++;
        setData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.relativelayout_nodata:
                // Retries with the current page value.
                setData();
                break;
        }
    }
}
