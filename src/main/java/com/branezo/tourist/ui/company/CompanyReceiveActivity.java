/*
 * Lists the company's received items one page at a time, using businessItemList with the
 * application-held manager id and type. The page counter is shared by onRefresh, onMore, the retry
 * click and the response callback. The callback fills the data list that MyAdapter draws from, and
 * ViewAnimator child 0 holds the list while child 1 holds the no-data view. Tapping a row opens
 * CompanyRouteDetailActivity with that item's id, type and warning flag.
 */
package com.branezo.tourist.ui.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.base.BaseActivity;
import com.branezo.tourist.model.ModerInfo;
import com.branezo.tourist.util.LogUtil;
import com.branezo.tourist.util.Utils;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;
import com.branezo.tourist.view.PullToRefresh.PullDownView;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyReceiveActivity extends BaseActivity implements PullDownView.OnPullDownListener,
        AdapterView.OnItemClickListener, View.OnClickListener {
    private PullDownView pullDownView;
    private ListView listView;
    private MyAdapter adapter;
    private String managerId;
    private View footView;
    private TextView footText;
    /**
     * page is 1-based and rows is the page size sent with each request, fixed at 10 by init.
     */
    private int page,rows;
    private String type;
    private ViewAnimator viewAnimator;
    private RelativeLayout relativelayout_nodata;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_receive);
        init();
        initPullToRefresh();
        setData();
    }
    private void initPullToRefresh() {
        pullDownView.enableAutoFetchMore(true, 2);
        pullDownView.setOnPullDownListener(this);
        // The load-more footer starts hidden and is shown only after a response reports more items
        // than have been loaded.
        pullDownView.setHideFooter();
        pullDownView.setShowHeader();
    }
    private void init() {
        page = 1;
        rows = 10;
        viewAnimator=(ViewAnimator)findViewById(R.id.ViewAnimator);
        relativelayout_nodata=(RelativeLayout)findViewById(R.id.relativelayout_nodata);
        relativelayout_nodata.setOnClickListener(this);
        managerId=((MyApplication) getApplication()).getManagerId();
        type =((MyApplication) getApplication()).getType();
        pullDownView = (PullDownView) findViewById(R.id.now_pullDownView);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        ((TextView)findViewById(R.id.header_title)).setText("接待团队、人次、天数");
        listView = pullDownView.getListView();
        footView = LayoutInflater.from(this).inflate(R.layout.list_foot_layout, null);
        // The footer is added with isSelectable false and is attached before setAdapter.
        listView.addFooterView(footView, null, false);
        footText = (TextView) footView.findViewById(R.id.list_foot_title);
        adapter = new MyAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }
    public void setData()  {
        WebserviceImpl w = new WebserviceImpl();
        // The first two arguments are sent as empty strings, and page and rows are sent as decimal
        // strings.
        w.businessItemList("", "", type, managerId, page+"", rows+"", new WebService.HttpResponseListener() {
            @Override
            public void onResult(String result) {
                LogUtil.e("接团人数---->"+result);
                // Page 1 replaces the list and later pages append to it. Clearing happens before
                // parsing, so a refresh whose JSON fails to parse empties data without calling
                // notifyDataSetChanged.
                if (page==1){
                    data.clear();
                }
                try {
                    JSONObject jo=new JSONObject(result);
                    JSONArray array=jo.getJSONArray("list");
                    if (Utils.isnotNull(array)&&array.length()>0){
                        viewAnimator.setDisplayedChild(0);
                        for (int i=0;i<array.length();i++){
                            JSONObject jo2=array.getJSONObject(i);
                            ModerInfo info=new ModerInfo();
                            info.setName(jo2.getString("name"));
                            info.setContent(jo2.getString("remark"));
                            info.setItemId(jo2.getString("itemId"));
                            info.setState(jo2.getString("state"));//状态
                            info.setType(jo2.getString("type"));
                            info.setStateType(jo2.getString("status"));
                            // Only the exact string "0" means no warning; any other value, such as
                            // "1" or "", marks the row as a warning.
                            info.setIsWarn(!jo2.getString("abnormal").equals("0"));//是否预警
                            info.setIsReception(false);
                            info.setTime(jo2.getString("date"));
                            data.add(info);
                        }
                        adapter.notifyDataSetChanged();
                        // With total "23", data holds 20 items after page 2, so the footer stays
                        // visible; after page 3 it holds 23 and the footer is hidden.
                        if(Integer.valueOf(jo.getString("total"))<=data.size()){
                            pullDownView.setHideFooter();
                        }else{
                            pullDownView.setShowFooter();
                        }
                        // Page 1 finishes the pull-to-refresh gesture, and any later page finishes
                        // the load-more request instead.
                        if(page==1){
                            pullDownView.RefreshComplete();
                        }else{
                            pullDownView.notifyDidMore();
                        }
                    }else{
                        // An empty page ends paging. Only on page 1 does it also switch to the
                        // no-data view; on later pages the items already loaded stay visible.
                        pullDownView.setHideFooter();
                        setErrorHttpChangeUI(page,pullDownView);
                        if(page==1){
                            viewAnimator.setDisplayedChild(1);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // After page 2 has loaded, onMore moves page to 3. A failure then drops it back to
                // 2, so the next onMore asks for page 3 again instead of skipping it.
                if(page==1){
                    viewAnimator.setDisplayedChild(1);
                    pullDownView.RefreshComplete();
                }else{
                    pullDownView.notifyDidMore();
                    page--;
                }
            }
        });
    }
    @Override
    public void onRefresh() {
        // Resetting page to 1 makes the callback clear data before adding the fresh results.
        page=1;
        setData();
    }

    @Override
    public void onMore() {
        page++;
        setData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativelayout_nodata:
                // The retry reuses the current page value as it stands and does not reset it to 1.
                setData();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(CompanyReceiveActivity.this, CompanyRouteDetailActivity.class);
        // The list's click positions run one ahead of data, so position 1 maps to data index 0.
        intent.putExtra("itemId", data.get(position-1).getItemId());
        intent.putExtra("type", data.get(position-1).getType());
        // These extras tell the detail screen that it was opened from this list (source 1) and
        // that the item is already received (ROUTEALREADY).
        intent.putExtra("source", 1);
        intent.putExtra("isWarn", data.get(position-1).isWarn());
        intent.putExtra("state", CompanyRouteDetailActivity.ROUTEALREADY);
        goToOtherClass(intent);
    }
    /**
     * The callback writes this list and the adapter reads it, so the adapter is notified only
     * after each page's items are added.
     */
    ArrayList<ModerInfo> data=new ArrayList<>();
    public class MyAdapter extends BaseAdapter {
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows read their item from data by position, not through getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflated rows are reused, and the ViewHolder stored in the tag saves repeating the
            // findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.route_now_item_layout, null);
                holder.route_item_title = (TextView) convertView.findViewById(R.id.route_item_title);
                holder.route_item_state = (TextView) convertView.findViewById(R.id.route_item_state);
                holder.route_item_warn=(ImageView)convertView.findViewById(R.id.route_item_warn);
                holder.route_item_content = (TextView) convertView.findViewById(R.id.route_item_content);
                holder.route_item_time = (TextView) convertView.findViewById(R.id.route_item_time);
                holder.route_item_iv=(ImageView)convertView.findViewById(R.id.route_item_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.route_item_title.setText(data.get(position).getName());
            holder.route_item_state.setText(data.get(position).getState());
            // Both branches set the same color, background, icon and visibility properties, so a
            // recycled row never keeps the other state's styling. Normal items use blue, and
            // warning items use red with the warning icon shown.
            if (!data.get(position).isWarn()) {
                holder.route_item_state.setTextColor(context.getResources().getColor(R.color.dodgerblue));
                holder.route_item_state.setBackgroundResource(R.drawable.state_text_rblue_bg);
                holder.route_item_iv.setBackgroundResource(R.mipmap.route_item_blue);
                holder.route_item_warn.setVisibility(View.GONE);
                holder.route_item_title.setTextColor(context.getResources().getColor(R.color.darkgrey));
            } else {
                holder.route_item_state.setTextColor(context.getResources().getColor(R.color.lightRed));
                holder.route_item_state.setBackgroundResource(R.drawable.state_text_red_bg);
                holder.route_item_iv.setBackgroundResource(R.mipmap.route_item_red);
                holder.route_item_warn.setVisibility(View.VISIBLE);
                holder.route_item_title.setTextColor(context.getResources().getColor(R.color.lightRed));
            }
            holder.route_item_content.setText(data.get(position).getContent());
            // Joining with "" turns the stored time into text, so a null time shows as "null".
            holder.route_item_time.setText(""+data.get(position).getTime());
            return convertView;
        }
        class ViewHolder {
            TextView route_item_title, route_item_state,route_item_content,route_item_time;
            ImageView route_item_iv,route_item_warn;
        }
    }
}
