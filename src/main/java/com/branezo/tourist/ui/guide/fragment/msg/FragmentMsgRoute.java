/*
 * Shows the manager's route messages in a pull-to-refresh list, one page at a time. The list first
 * shows five copies of a fixed title. Each onResume then sets page 1 and 10 rows and calls
 * setData. Each response is parsed into name/date/op maps, which are appended to dataList and
 * handed to the adapter. Pull-down refresh resets the page to 1 and fetch-more advances it, and
 * both go back through setData.
 */
package com.branezo.tourist.ui.guide.fragment.msg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.adapter.FragmentMsgRouteAdapter;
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

public class FragmentMsgRoute extends BaseFragment implements PullDownView.OnPullDownListener, AdapterView.OnItemClickListener {
    private View view;
    private PullDownView pullDownView;
    private ScrollOverListView listView;
    private FragmentMsgRouteAdapter adapter;
    private String managerId;
    /**
     * Used only to build the adapter in init; rows fetched from the server go into dataList
     * instead.
     */
    private List<String> data = new ArrayList<>();

    /**
     * Both start at 0 and get their request values only when onResume sets page 1 and rows 10.
     * They are sent as decimal strings, e.g. page 2 with rows 10 becomes "2" and "10".
     */
    private int page = 0;
    private int rows = 0;

    /**
     * Holds one map per received row with keys name, date and op. It is kept across pages, so each
     * response appends to it.
     */
    ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frame_msg_route_layout, container, false);
        init();
        initPullToRefresh();
        return view;
    }

    private void init() {
        // The manager id is read once here, and every later request in this fragment reuses it.
        managerId = ((MyApplication) getActivity().getApplication()).getManagerId();
        pullDownView = (PullDownView) view.findViewById(R.id.msg_route_pullToRefresh);
        listView = (ScrollOverListView) pullDownView.getListView();
        listView.setFooterDividersEnabled(false);
        for (int i = 0; i < 5; i++) {
            data.add("九寨沟-黄龙溪精品四日游");
        }
        adapter = new FragmentMsgRouteAdapter(getActivity(), data);
        listView.setAdapter(adapter);
    }

    /**
     * 拿数据
     */
    public void setData() {
        WebserviceImpl impl = new WebserviceImpl();
        // The request is asynchronous. The listener reads the page field when the response
        // arrives, so a page change made in between is the value seen by changeDataInRefresh and
        // setPullDownViewState.
        impl.message(managerId, page + "", rows + "", new WebService.HttpResponseListener() {
            @Override
            public void onResult(String result) {
                LogUtil.e("行程--" + result);
                // Gives the base class the current page and the shared list before any new rows
                // are appended.
                changeDataInRefresh(page, dataList);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("name", object.getString("name"));
                        // The server field time is stored under the key date.
                        hashMap.put("date", object.getString("time"));
                        hashMap.put("op", object.getString("op"));
                        dataList.add(hashMap);
                    }
                    adapter.setDataList(dataList, 0);
                    // The total arrives as a string and is parsed to an Integer. It is passed with
                    // the number of rows now held and the page so the base class can set the
                    // pull-down view state.
                    setPullDownViewState(adapter, Integer.valueOf(jsonObject.getString("total")), pullDownView, dataList.size(), page);
                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    // Bad JSON or a missing field first makes the adapter redraw, then takes the
                    // same UI path as a failed request by calling onError with a null call.
                    onError(null, e);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                setErrorHttpChangeUI(page, pullDownView);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume restarts at page 1 with 10 rows, so coming back to this fragment reloads
        // the first page.
        page = 1;
        rows = 10;
        setData();
    }

    /**
     * 刷新
     */
    private void initPullToRefresh() {
        pullDownView.enableAutoFetchMore(true, 2);
        pullDownView.setOnPullDownListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    @Override
    public void onRefresh() {
        // Refresh always asks for the first page again with the current rows value.
        page = 1;
        setData();
    }

    @Override
    public void onMore() {
        // Advances the page field, e.g. from 1 to 2, which setData then sends as "2".
        page += 1;
        setData();
    }
}
