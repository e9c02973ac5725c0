/*
 * Loads the manager's sign records into a pull-to-refresh list, one page at a time. onCreateView
 * sets page 1 and 10 rows, reads the manager id, wires the list and pull listener, and only then
 * makes the first request, because setData needs those fields. Each response row becomes a map
 * with name, id, item name, and the arrival and departure date, state and image. These maps are
 * appended to dataList and passed to the adapter. Refresh resets to page 1 and fetch-more advances
 * one page.
 */
package com.branezo.tourist.ui.guide.fragment.msg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.adapter.FragmentMsgSignAdapter;
import com.branezo.tourist.base.BaseFragment;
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

public class FragmentMsgSign extends BaseFragment implements PullDownView.OnPullDownListener, AdapterView.OnItemClickListener {
    private View view;
    private PullDownView pullDownView;
    private ScrollOverListView listView;
    private FragmentMsgSignAdapter adapter;
    /**
     * Starts empty and is used only to build the adapter; fetched rows are kept in dataList.
     */
    private ArrayList<String> data = new ArrayList<>();

    private String managerId;
    private int page;
    private int rows;

    /**
     * Kept across pages, so each response appends its rows here.
     */
    private ArrayList<HashMap<String, String>> dataList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frame_msg_sign_layout, container, false);
        // Set before setData below, because the first request sends these values.
        page = 1;
        rows = 10;
        managerId = ((MyApplication) getActivity().getApplication()).getManagerId();
        init();
        initPullToRefresh();
        // The first load happens here. onResume only calls the superclass, so resuming this
        // fragment does not reload the list.
        setData();

        return view;
    }

    private void init() {
        pullDownView = (PullDownView) view.findViewById(R.id.msg_sign_pullToRefresh);
        listView = (ScrollOverListView) pullDownView.getListView();
        listView.setFooterDividersEnabled(false);

        adapter = new FragmentMsgSignAdapter(getActivity(), data);
        listView.setAdapter(adapter);
    }


    public void setData() {
        WebserviceImpl impl = new WebserviceImpl();
        impl.signList(managerId, page + "", rows + "", new WebService.HttpResponseListener() {
            @Override
            public void onResult(String result) {
                // Called before parsing, with the shared list and the page value current at the
                // time the response arrives.
                changeDataInRefresh(page, dataList);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        HashMap<String, String> hashMap = new HashMap<>();
                        // The server field infoName is stored under the key name.
                        hashMap.put("name", object.getString("infoName"));
                        hashMap.put("id", object.getString("id"));
                        hashMap.put("itemName", object.getString("itemName"));
                        hashMap.put("arriveDate", object.getString("arriveDate"));
                        hashMap.put("arriveState", object.getString("arriveState"));
                        // Image fields may be JSON null and are then stored as an empty string.
                        // Every other field read with getString throws JSONException when it is
                        // missing, which ends in the catch below.
                        hashMap.put("arriveImg", object.isNull("arriveImg") ? "" : object.getString("arriveImg"));
                        hashMap.put("leaveDate", object.getString("leaveDate"));
                        hashMap.put("leaveState", object.getString("leaveState"));
                        hashMap.put("leaveImg", object.isNull("leaveImg") ? "" : object.getString("leaveImg"));
                        dataList.add(hashMap);
                    }
                    // The whole accumulated list is handed over, not just the rows from this page.
                    adapter.setDataList(dataList);
                    // Passes the parsed total, the number of rows held after appending, and the
                    // page so the base class can set the pull-down view state.
                    setPullDownViewState(adapter, Integer.valueOf(jsonObject.getString("total")), pullDownView, dataList.size(), page);
                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    // A parse failure first redraws the adapter, then calls onError with a null
                    // call so the UI follows the same path as a network failure.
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
    }

    private void initPullToRefresh() {
        pullDownView.enableAutoFetchMore(true, 2);
        pullDownView.setOnPullDownListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onRefresh() {
        // Refresh restarts at page 1. The callback reads this field when the response comes back.
        page = 1;
        setData();
    }

    @Override
    public void onMore() {
        // Advances one page, e.g. from 1 to 2, before the next request is sent.
        page += 1;
        setData();

    }
}
