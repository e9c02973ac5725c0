/*
 * Shows a paged, pull-to-refresh list of records from pointList for the current manager. The first
 * load happens in onCreateView, which sets page 1 and 10 rows before init and setData, so it
 * reruns only when the view is recreated, not on every resume. Each response adds one map per
 * entry to dataList, which the adapter receives through setDataList. onRefresh restarts at page 1
 * and onMore fetches the next page.
 */
package com.branezo.tourist.ui.guide.fragment.msg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.adapter.FragmentMsgEnforceAdapter;
import com.branezo.tourist.base.BaseFragment;
import com.branezo.tourist.util.StringUtils;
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

public class FragmentMsgEnforce extends BaseFragment implements PullDownView.OnPullDownListener,AdapterView.OnItemClickListener{


    private PullDownView pullDownView;
    private View view;
    private ScrollOverListView listView;
    /**
     * An empty list passed only to the adapter's constructor; rows shown later come from dataList.
     */
    private ArrayList<String> data = new ArrayList<String>();
    private FragmentMsgEnforceAdapter adapter;
    private int page;
    private int rows;
    private String managerId;
    /**
     * Holds all rows loaded so far. It is cleared when page 1 arrives and appended otherwise, so
     * pages 1 and 2 of 10 rows each give 20 entries.
     */
    private ArrayList<HashMap<String,String>> dataList = new ArrayList<HashMap<String, String>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.frame_msg_enforce_layout, container,false);
        // Paging state must be set before setData runs at the end of this method, since the
        // request reads page and rows.
        page = 1;
        rows = 10;
        managerId = ((MyApplication)getActivity().getApplication()).getManagerId();
        init();
        initPullToRefresh();
        setData();
        return view;
    }

    private void init(){
        pullDownView = (PullDownView) view.findViewById(R.id.pullDown);
        listView = (ScrollOverListView)pullDownView.getListView();
        listView.setFooterDividersEnabled(false);
        adapter = new FragmentMsgEnforceAdapter(getActivity(),data);
        listView.setAdapter(adapter);
    }

    private void initPullToRefresh(){
        pullDownView.enableAutoFetchMore(true, 2);
        pullDownView.setOnPullDownListener(this);
    }

    public void setData(){
        WebserviceImpl ws = new WebserviceImpl();
        // Arguments go in the order manager, page, the fixed "0", then rows.
        ws.pointList(managerId,
                "" + page,
                "0",
                "" + rows,
                new WebService.HttpResponseListener() {
                    @Override
                    public void onResult(String result) {
                        // Clearing on page 1 makes a refresh replace the list instead of adding a
                        // second copy of it.
                        if(page == 1){
                            dataList.clear();
                        }
                        JSONObject object = null;
                        try {
                            object = new JSONObject(result);
                            JSONArray array = object.getJSONArray("list");
                            for(int index = 0 ; index < array.length(); index++){
                                HashMap<String, String> dataMap = new HashMap<String,String>();
                                JSONObject objectIndex = array.getJSONObject(index);
                                // Most fields are read through StringUtils.getString. Only images
                                // is checked for JSON null here and turned into an empty string.
                                dataMap.put("lawDate", StringUtils.getString(objectIndex, "lawDate"));
                                dataMap.put("lawAddress",StringUtils.getString(objectIndex, "lawAddress"));
                                dataMap.put("lawUser",StringUtils.getString(objectIndex,"lawUser"));
                                dataMap.put("lawDepart",StringUtils.getString(objectIndex, "lawDepart"));
                                dataMap.put("itemName",StringUtils.getString(objectIndex, "itemName"));
                                dataMap.put("title",StringUtils.getString(objectIndex, "title"));
                                dataMap.put("days",StringUtils.getString(objectIndex, "days"));
                                dataMap.put("images",objectIndex.isNull("images") ? "" : objectIndex.getString("images"));
                                dataMap.put("itemId",StringUtils.getString(objectIndex, "itemId"));
                                dataMap.put("itemDate",StringUtils.getString(objectIndex,"itemDate"));
                                dataMap.put("score",StringUtils.getString(objectIndex,"score"));
                                dataList.add(dataMap);
                            }
                            adapter.setDataList(dataList);
                            // Passes the response's total, the number of rows held so far and the
                            // page to the base class together with the adapter.
                            setPullDownViewState(adapter, Integer.valueOf(object.getString("total")), pullDownView, dataList.size(), page);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            adapter.notifyDataSetChanged();
                            // A parse failure redraws the adapter with its current rows, then runs
                            // the network error path with a null Call.
                            onError(null, e);
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        setErrorHttpChangeUI(page, pullDownView);
                        if (page > 1) {// 加载更多失败：页码退回，下次重新加载这一页
                            page--;
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        page = 1;
        setData();
    }

    @Override
    public void onMore() {
        // If this fetch fails, onError decrements page again, so the next onMore retries the same
        // page number.
        page++;
        setData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
