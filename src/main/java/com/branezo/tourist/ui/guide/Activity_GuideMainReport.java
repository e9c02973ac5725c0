/*
 * Pages through the manager's daily reports with pull-to-refresh and load-more. onCreate reads the
 * intent's id, state and extras, then setData requests page `page` of `rows` items for managerId.
 * onRefresh resets page to 1 and onMore advances it, and both call setData again. dataList
 * accumulates across pages and is cleared only when a page-1 reply arrives, while a failed
 * load-more steps page back so the next attempt asks for the same page. The report button, shown
 * only when state is 0, forwards the launching extras to Activity_GuideReport.
 */
package com.branezo.tourist.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.adapter.FragmentMsgReportAdapter;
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
 * 日情上报
 */
public class Activity_GuideMainReport extends BaseActivity implements PullDownView.OnPullDownListener,View.OnClickListener {
    private PullDownView pullDownView;
    private ScrollOverListView listView;
    private ViewAnimator viewAnimator;
    private RelativeLayout relativelayout_nodata;
    private Button btn_report;
    /**
     * List handed to the adapter at construction; rows loaded later reach the adapter through
     * setDataList.
     */
    private ArrayList<String> data = new ArrayList<>();
    /**
     * Rows accumulated across pages; each map holds content, time, strokeNumber, itemName, images
     * and mattersType.
     */
    private ArrayList<HashMap<String,String>> dataList = new ArrayList<>();
    private FragmentMsgReportAdapter adapter;
    private int id = 0;//1:日情列表2:上报列表
    private int state = 1;//1.已经有上报记录，不显示按钮 0，没有上班记录,需要显示上班按钮

    /**
     * All launching extras, forwarded as they are to the report screen; the button does nothing
     * when they are null.
     */
    private Bundle bundle = null;
    private String managerId;
    /**
     * Sent as a string with rows; for example page 3 with rows 10 asks for the third batch of ten.
     */
    private int page;   //页码
    private int rows;   //每页显示的条数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidemainreport);
        page = 1;
        rows = 10;
        managerId = ((MyApplication) getApplication()).getManagerId();
        id = getIntent().getIntExtra("id", 0);
        state = getIntent().getIntExtra("state", 1);
        bundle = getIntent().getExtras();
        init();
        initPullToRefresh();
        setData();
    }

    private void init(){
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_report = (Button) findViewById(R.id.btn_report);
        btn_report.setOnClickListener(this);
        // id selects only the header title here: 1 gives the list title, any other value the
        // report title.
        if(id == 1){
            ((TextView)findViewById(R.id.header_title)).setText("日情列表");
        }else{
            ((TextView)findViewById(R.id.header_title)).setText("日情上报");
        }
        if(state == 0){
            btn_report.setVisibility(View.VISIBLE);
        }else {
            btn_report.setVisibility(View.GONE);
        }

        pullDownView = (PullDownView) findViewById(R.id.pullDown);
        listView = (ScrollOverListView) pullDownView.getListView();
        listView.setFooterDividersEnabled(false);
        viewAnimator = (ViewAnimator) findViewById(R.id.ViewAnimator);
        relativelayout_nodata = (RelativeLayout) findViewById(R.id.relativelayout_nodata);
        relativelayout_nodata.setOnClickListener(this);
        adapter = new FragmentMsgReportAdapter(Activity_GuideMainReport.this,data);
        listView.setAdapter(adapter);
    }
    private void initPullToRefresh(){
        pullDownView.enableAutoFetchMore(true,2);
        pullDownView.setOnPullDownListener(this);
    }
    /**
     * 设置listView数据,适配器
     */
    public void setData(){
        // Child 0 shows the list; child 1, chosen below when page 1 is empty, is the no-data view,
        // which retries on tap.
        viewAnimator.setDisplayedChild(0);
        WebserviceImpl webservice = new WebserviceImpl();
        webservice.guideReportList(managerId, page + "", rows + "", new WebService.HttpResponseListener() {
            @Override
            public void onResult(String result) {
                LogUtil.e("result" + result);
                // Clearing on the reply rather than before the request keeps the old rows visible
                // until the refreshed page arrives.
                if (page == 1) {
                    dataList.clear();
                }
                JSONObject obj = null;
                try {
                    obj = new JSONObject(result);
                    JSONArray array = obj.getJSONArray("list");
                    if (Utils.isnotNull(array) && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            HashMap<String,String> map = new HashMap<>();
                            JSONObject j0 = array.getJSONObject(i);
                            map.put("content",j0.getString("content"));
                            map.put("time",j0.getString("time"));
                            map.put("strokeNumber",j0.getString("strokeNumber"));
                            map.put("itemName",j0.getString("itemName"));
                            map.put("images", j0.isNull("images") ? "" : j0.getString("images"));
                            map.put("mattersType",j0.getString("mattersType"));
                            dataList.add(map);
                        }
                        // The new rows are appended to the ones already held, so the adapter
                        // always receives every page loaded so far.
                        adapter.setDataList(dataList);
                        setPullDownViewState(adapter, Integer.valueOf(obj.getString("total")), pullDownView, dataList.size(), page);
                    } else if (page == 1) {
                        viewAnimator.setDisplayedChild(1);
                    } else {//后面的页没有数据，保留已加载的
                        pullDownView.notifyDidMore();
                        pullDownView.setHideFooter();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                    // A malformed reply is treated like a network failure, so the page rollback in
                    // onError applies to it too.
                    onError(null, e);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                setErrorHttpChangeUI(page, pullDownView);
                // Example: onMore moves page from 2 to 3, the request fails, page returns to 2,
                // and the next onMore asks for 3 again.
                if (page > 1) {//加载更多失败，页码退回
                    page--;
                }
            }
        });

    }
    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Resetting to 1 makes the reply clear dataList before appending, so a refresh replaces
        // rather than extends the list.
        page = 1;
        setData();
    }

    /**
     * 加载更多
     */
    @Override
    public void onMore() {
        page += 1;
        setData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_report:
                /**
                 * 跳转到上报界面
                 */
                if(bundle != null){
                    Intent intent = new Intent(this,Activity_GuideReport.class);
                    intent.putExtras(bundle);
                    goToOtherClass(intent);
                }
                break;
            case R.id.relativelayout_nodata:
                // Retries with the current page value.
                setData();
                break;
        }
    }
}
