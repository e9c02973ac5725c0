/*
 * Shows a paged, pull-to-refresh list of emergency events for the current manager and opens a
 * detail screen when a row is tapped. Every load goes through setDataUpdate, which sends the page
 * and rows fields to guideEmergencyList with the fixed argument "1". onResume and onRefresh first
 * reset page to 1, while onMore advances it. Each response is split into two lists that grow in
 * step, index for index, and are handed to the adapter together: data holds one string map per
 * event and results holds that event's handling records.
 */
package com.branezo.tourist.ui.guide.fragment.emergency;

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
import com.branezo.tourist.adapter.FragmentEmergencyEventAdapter;
import com.branezo.tourist.base.BaseFragment;
import com.branezo.tourist.model.EmergencyResultInfo;
import com.branezo.tourist.ui.guide.Activity_GuideEmergencyDetails;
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

public class FragmentEmergencyEventNor extends BaseFragment implements PullDownView.OnPullDownListener,AdapterView.OnItemClickListener,View.OnClickListener{


    private PullDownView pullDownView;
    private ScrollOverListView refreshListView;
    private FragmentEmergencyEventAdapter adapter;
    private ViewAnimator viewAnimator;
    private RelativeLayout relativelayout_nodata;
    /**
     * One map per event row, in list order. onItemClick reads infoId from here, so its indexes
     * must line up with the adapter's rows.
     */
    private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
    /**
     * Parallel to data: entry i holds the handling records for event i, or only a flag when there
     * are none. It is cleared when page 1 loads.
     */
    private ArrayList<EmergencyResultInfo> results = new ArrayList<EmergencyResultInfo>();
    /**
     * One-based page number sent to the server. onResume, onRefresh and onMore set it, and onError
     * steps it back.
     */
    private int page;
    private int rows;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.frame_now_layout, container,false);
        init();
        initPullToRefresh();
        return view;
    }

    private void init(){
        viewAnimator = (ViewAnimator)view.findViewById(R.id.ViewAnimator);
        relativelayout_nodata = (RelativeLayout)view.findViewById(R.id.relativelayout_nodata);
        // Tapping the empty-state panel retries the current page through onClick.
        relativelayout_nodata.setOnClickListener(this);
        pullDownView = (PullDownView)view.findViewById(R.id.now_pullDownView);
        refreshListView = (ScrollOverListView)pullDownView.getListView();
        refreshListView.setFooterDividersEnabled(false);
        // The adapter starts with no list; rows arrive later through setDataList.
        adapter = new FragmentEmergencyEventAdapter(getActivity(),null);
        refreshListView.setAdapter(adapter);
        refreshListView.setOnItemClickListener(this);
    }

    /*------------------DATA START----------------------------------------------------*/
    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from the first page with 10 rows, so coming back from the detail
        // screen refreshes the list.
        page = 1;
        rows = 10;
        setDataUpdate();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void setDataUpdate(){
        // Shows child 0 of the animator while loading. Child 1 is shown only when a response
        // carries an empty list.
        viewAnimator.setDisplayedChild(0);
        WebserviceImpl ws = new WebserviceImpl();
        String managerId = ((MyApplication)getActivity().getApplication()).getManagerId();
        ws.guideEmergencyList(managerId, "1", "" + page, "" + rows,
                new WebService.HttpResponseListener() {
                    @Override
                    public void onResult(String result) {
                        // Hands the current page and the row list to the base class before any new
                        // rows are appended.
                        changeDataInRefresh(page, data);
                        // Only a first-page load discards earlier handling records; later pages
                        // append to them.
                        if(page == 1){
                            results.clear();
                        }
                        JSONObject object;
                        try {
                            object = new JSONObject(result);
                            JSONArray array = object.getJSONArray("list");
                            if(Utils.isnotNull(array) && array.length() > 0){
                                for(int index = 0 ;index < array.length();index++){
                                    EmergencyResultInfo info = new EmergencyResultInfo();
                                    JSONObject tmpObject = array.getJSONObject(index);
                                    HashMap<String, String> tmpMap = new HashMap<String, String>();
                                    tmpMap.put("content",tmpObject.getString("content"));
                                    tmpMap.put("emergencyType",tmpObject.getString("emergencyType"));
                                    tmpMap.put("phone",tmpObject.getString("phone"));
                                    tmpMap.put("itemName",tmpObject.getString("itemName"));
                                    tmpMap.put("itemNo",tmpObject.getString("itemNo"));
                                    tmpMap.put("time", tmpObject.getString("time"));
                                    tmpMap.put("reportUser", tmpObject.getString("reportUser"));
                                    tmpMap.put("state", tmpObject.getString("state"));
                                    // A JSON null for images becomes an empty string. Every other
                                    // field uses getString, which throws if the key is missing and
                                    // sends the whole response to the catch block.
                                    tmpMap.put("images", tmpObject.isNull("images") ? "" : tmpObject.getString("images"));
                                    tmpMap.put("infoId", tmpObject.getString("infoId"));
                                    // Only state "1" carries a resultList to parse, and each
                                    // record keeps result, handleUser and handleTime. Any other
                                    // state just clears the flag so the adapter knows there are no
                                    // records.
                                    if(tmpObject.getString("state").equals("1")) {
                                        info.setIsData(true);
                                        JSONArray resultlist = tmpObject.getJSONArray("resultList");
                                        ArrayList<HashMap<String,String>> infoList = new ArrayList<HashMap<String, String>>();
                                        for(int i= 0 ; i < resultlist.length() ;i++){
                                            JSONObject json = resultlist.getJSONObject(i);
                                            HashMap<String,String> infoMap = new HashMap<String,String>();
                                            infoMap.put("result", json.getString("result"));
                                            infoMap.put("handleUser",json.getString("handleUser"));
                                            infoMap.put("handleTime",json.getString("handleTime"));
                                            infoList.add(infoMap);
                                        }
                                        info.setData(infoList);
                                    }else{
                                        info.setIsData(false);
                                    }
                                    results.add(info);
                                    data.add(tmpMap);
                                }
                                adapter.setDataList(data,results);
                                // Passes the response's total, the number of rows now held and the
                                // page to the base class together with the adapter and the pull
                                // view.
                                setPullDownViewState(adapter, Integer.valueOf(object.getString("total")), pullDownView, data.size(), page);
                            }else {
                                viewAnimator.setDisplayedChild(1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a parse failure, the adapter is redrawn with what it already
                            // held. The same error path as a network failure then runs, with a
                            // null Call.
                            adapter.notifyDataSetChanged();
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

    /*------------------DATA END----------------------------------------------------*/


    private void initPullToRefresh(){
        // Turns on automatic load-more with 2 as its argument. onMore and onRefresh below are the
        // callbacks this listener receives.
        pullDownView.enableAutoFetchMore(true, 2);
        pullDownView.setOnPullDownListener(this);
    }
    @Override
    public void onMore() {
        // Advances the page before loading. If that load fails, onError steps it back: page 3
        // failing returns to 2, so the next onMore asks for 3 again.
        page++;
        setDataUpdate();
    }

    @Override
    public void onRefresh() {
        page = 1;
        setDataUpdate();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), Activity_GuideEmergencyDetails.class);
        // Rows are indexed at position minus one, so list position 1 maps to data index 0. The
        // event's infoId travels under the extra key foldId.
        intent.putExtra("foldId",data.get(position-1).get("infoId"));
        goToOther(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.relativelayout_nodata:
                // Retries with the current page rather than resetting it.
                setDataUpdate();
                break;
        }
    }
}
