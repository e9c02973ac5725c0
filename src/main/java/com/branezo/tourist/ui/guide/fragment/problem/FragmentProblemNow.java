/*
 * Lists guideComplain records requested with "1", one page at a time, and opens
 * RouteDetailsActivity for a tapped row. Each setData call shows ViewAnimator child 0, then sends
 * the request. A non-empty response list is turned into ModerInfo objects, appended to data and
 * given to the adapter; an empty list shows child 1 instead. Tapping relativelayout_nodata sends
 * the request again, refresh restarts at page 1, and fetch-more moves to the next page. init must
 * run before setData, which onCreateView ensures, because setData uses viewAnimator and
 * pullDownView.
 */
package com.branezo.tourist.ui.guide.fragment.problem;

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
import com.branezo.tourist.adapter.FragmentNowAdapter;
import com.branezo.tourist.base.BaseFragment;
import com.branezo.tourist.model.ModerInfo;
import com.branezo.tourist.ui.guide.RouteDetailsActivity;
import com.branezo.tourist.util.Utils;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;
import com.branezo.tourist.view.PullToRefresh.PullDownView;
import com.branezo.tourist.view.PullToRefresh.ScrollOverListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentProblemNow extends BaseFragment implements AdapterView.OnItemClickListener, PullDownView.OnPullDownListener, View.OnClickListener {
    private View view;
    private ViewAnimator viewAnimator;
    private PullDownView pullDownView;
    private ScrollOverListView refreshListView;
    private FragmentNowAdapter adapter;
    private String managerId;
    /**
     * Clicking this layout calls setData again.
     */
    private RelativeLayout relativelayout_nodata;
    private int page;
    private int rows;
    /**
     * Shared with the adapter. Pages append to it, and onItemClick indexes into it.
     */
    private List<ModerInfo> data = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frame_now_layout, container, false);
        page = 1;
        rows = 10;
        managerId = ((MyApplication) getActivity().getApplication()).getManagerId();
        init();
        initPullToRefresh();
        setData();
        return view;
    }

    private void init() {
        viewAnimator = (ViewAnimator) view.findViewById(R.id.ViewAnimator);
        relativelayout_nodata = (RelativeLayout) view.findViewById(R.id.relativelayout_nodata);
        relativelayout_nodata.setOnClickListener(this);
        pullDownView = (PullDownView) view.findViewById(R.id.now_pullDownView);
        refreshListView = (ScrollOverListView) pullDownView.getListView();

        // The adapter gets 0 as its third argument here; FragmentProblemAlready passes 2.
        adapter = new FragmentNowAdapter(getActivity(), data, 0);
        refreshListView.setAdapter(adapter);
        refreshListView.setOnItemClickListener(this);

    }

    private void initPullToRefresh() {
        pullDownView.enableAutoFetchMore(true, 2);
        pullDownView.setOnPullDownListener(this);
    }

    public void setData() {
        // Shows child 0 at the start of every request, so a retry after an empty result switches
        // away from child 1.
        viewAnimator.setDisplayedChild(0);
        WebserviceImpl impl = new WebserviceImpl();
        // "1" is the argument that sets this list apart from FragmentProblemAlready, which sends
        // "3". page and rows are sent as decimal strings, e.g. "2" and "10".
        impl.guideComplain(managerId, "1", page + "", rows + "", new WebService.HttpResponseListener() {
            @Override
            public void onResult(String result) {
                // Receives the shared list and the page value current when the response arrives,
                // before new rows are added.
                changeDataInRefresh(page, data);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("list");

                    // Only a non-empty list array is parsed. An empty one shows child 1 without
                    // updating the adapter or the pull-down state, whatever the page.
                    if (Utils.isnotNull(jsonArray) && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            ModerInfo info = new ModerInfo();
                            info.setName(object.getString("name"));
                            info.setContent(object.getString("remark"));
                            info.setItemId(object.getString("itemId"));
                            info.setState(object.getString("state"));
                            info.setType(object.getString("type"));
                            // The JSON status field is stored as stateType, separate from state.
                            info.setStateType(object.getString("status"));
                            // The warning flag is true for every abnormal value except the string
                            // "0".
                            info.setIsWarn("0".equals(object.getString("abnormal")) ? false : true);
                            info.setIsReception(false);
                            info.setTime(object.getString("date"));
                            data.add(info);
                        }

                        // The adapter receives the full accumulated list.
                        adapter.setData(data);
                        // Passes the parsed total, the count of rows held and the page so the base
                        // class can set the pull-down view state.
                        setPullDownViewState(adapter, Integer.valueOf(jsonObject.getString("total")), pullDownView, data.size(), page);
                    } else {
                        viewAnimator.setDisplayedChild(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    // A JSON error redraws the adapter, then calls onError with a null call so it
                    // ends on the same UI path as a failed request.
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
    public void onRefresh() {
        page = 1;
        setData();
    }

    @Override
    public void onMore() {
        // Moves to the next page, e.g. 2 to 3, before requesting it.
        page += 1;
        setData();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The data index is the click position minus one, e.g. position 1 reads data[0]. Rows
        // marked isNoData() open no screen.
        if (!data.get(i - 1).isNoData()) {
            Intent intent = new Intent(getActivity(), RouteDetailsActivity.class);
            intent.putExtra("itemId", data.get(i - 1).getItemId());
            intent.putExtra("type", data.get(i - 1).getType());
            intent.putExtra("source", RouteDetailsActivity.GUIDE);
            intent.putExtra("isWarn", data.get(i - 1).isWarn());
            // Sends ROUTENOW as the state extra, alongside the row's item id, type and warning
            // flag and GUIDE as the source.
            intent.putExtra("state", RouteDetailsActivity.ROUTENOW);
            goToOther(intent);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativelayout_nodata:
                // Sends the request again for the current page.
                setData();
                break;
        }
    }
}
