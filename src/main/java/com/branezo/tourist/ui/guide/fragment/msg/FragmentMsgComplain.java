/*
 * Shows a pull-to-refresh list of complaints for the current manager. The adapter is first built
 * over five fixed route titles in data. setData later passes the remark and date maps parsed from
 * complainList to the adapter through setDataList(dataList, 1). onResume and onRefresh load page 1
 * with 10 rows, onMore loads the next page, and the managerId read once in init is reused for
 * every request.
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

public class FragmentMsgComplain extends BaseFragment implements PullDownView.OnPullDownListener,AdapterView.OnItemClickListener{

    private PullDownView pullDownView;
    private View view;
    private ScrollOverListView listView;
    private List<String> data = new ArrayList<String>();
    private FragmentMsgRouteAdapter adapter;
    /**
     * Both start at 0 and only get real values in onResume, so setData must not run before it.
     */
    private int page = 0;
    private int rows = 0;
    private String managerId;
    /**
     * Accumulates every row loaded so far. The adapter receives it after each response, and its
     * size goes into setPullDownViewState.
     */
    ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.frame_msg_route_layout, container,false);
        init();
        initPullToRefresh();
        return view;
    }

    private void init(){
        // Read once when the view is built; each later request reuses this value.
        managerId = ((MyApplication)getActivity().getApplication()).getManagerId();
        pullDownView = (PullDownView) view.findViewById(R.id.msg_route_pullToRefresh);
        listView = (ScrollOverListView)pullDownView.getListView();
        listView.setFooterDividersEnabled(false);
        for(int i = 0 ; i < 5 ; i++){
            data.add("九寨沟-黄龙溪精品四日游");
        }
        adapter = new FragmentMsgRouteAdapter(getActivity(),data);
        listView.setAdapter(adapter);
    }

    private void initPullToRefresh(){
        // Runs after init, so footer dividers end up enabled.
        listView.setFooterDividersEnabled(true);
        pullDownView.enableAutoFetchMore(true, 2);
        pullDownView.setOnPullDownListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public void setData(){
        WebserviceImpl ws = new WebserviceImpl();
        ws.complainList(managerId, page + "", rows + "", new WebService.HttpResponseListener() {
            @Override
            public void onResult(String result) {
                // Hands the page and dataList to the base class before new rows are appended. This
                // method has no page-1 clear of its own.
                changeDataInRefresh(page, dataList);
                try {
                    JSONObject jsonData = new JSONObject(result);
                    JSONArray array = jsonData.getJSONArray("list");
                    for(int index = 0 ; index < array.length() ; index++){
                        JSONObject object = array.getJSONObject(index);
                        HashMap<String, String> tmpMap = new HashMap<String, String>();
                        tmpMap.put("remark",object.getString("remark"));
                        // The server's date field is stored under the key itemDate.
                        tmpMap.put("itemDate",object.getString("date"));
                        dataList.add(tmpMap);
                    }
                    adapter.setDataList(dataList,1);
                    setPullDownViewState(adapter, Integer.valueOf(jsonData.getString("total")), pullDownView, dataList.size(), page);
                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    // A parse failure takes the same path as a network error, with a null Call, so
                    // page is stepped back when it is above 1.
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
    public void onResume() {
        super.onResume();
        page = 1;
        rows = 10;
        setData();
    }

    @Override
    public void onRefresh() {
        page = 1;
        setData();
    }

    @Override
    public void onMore() {
        page++;
        setData();
    }
}
