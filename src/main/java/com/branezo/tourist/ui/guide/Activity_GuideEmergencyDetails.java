/*
 * Shows the details of one emergency event, looked up by the "foldId" intent extra. onCreate binds
 * the views in init and then calls setData, which requests the record through WebserviceImpl. The
 * reply callback parses the JSON, fills the text views and hands the comma-separated image URLs to
 * picture for the grid. When state is "1" it also stores the handling results in info, which
 * MyEmergencyResultAdapter reads, so that adapter is attached only after info holds data.
 */
package com.branezo.tourist.ui.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.branezo.tourist.R;
import com.branezo.tourist.base.BaseActivity;
import com.branezo.tourist.model.EmergencyResultInfo;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;
import com.branezo.tourist.util.dialog.ShowToast;
import com.branezo.tourist.view.MyGridView;
import com.branezo.tourist.view.MyListView;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：应急事件详情
 */
public class Activity_GuideEmergencyDetails extends BaseActivity {
    private TextView msg_enforce_item_name_value;
    private TextView msg_enforce_item_num_value;
    private TextView msg_enforce_itemname_value;
    private TextView msg_enforce_item_msg_value;
    private TextView msg_enforce_emergency_time_value;
    private TextView msg_enforce_emergency_place_value;
    private TextView msg_enforce_emergency_report_people_value;
    private TextView msg_enforce_phone_msg_value;
    private MyGridView myGridView;
    private MyListView listView;
    /**
     * Id of the event to load, read from the launching intent and passed unchanged to
     * guideEmergencyDetails.
     */
    private String foldId;
    /**
     * Shared between the setData callback, which writes the handling results, and
     * MyEmergencyResultAdapter, which reads them on every getCount and getView call.
     */
    EmergencyResultInfo info = new EmergencyResultInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guideemergency_details);
        foldId = getIntent().getStringExtra("foldId");
        // init must run before setData because the response callback writes into the views that
        // init looks up.
        init();
        setData();
    }

    public void init() {
        listView = (MyListView) findViewById(R.id.myListview);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.header_title)).setText("事件详情");
        myGridView = (MyGridView) findViewById(R.id.myGridView);//图片显示
        msg_enforce_item_name_value = (TextView) findViewById(R.id.msg_enforce_item_name_value);
        msg_enforce_item_num_value = (TextView) findViewById(R.id.msg_enforce_item_num_value);
        msg_enforce_itemname_value = (TextView) findViewById(R.id.msg_enforce_itemname_value);
        msg_enforce_item_msg_value = (TextView) findViewById(R.id.msg_enforce_item_msg_value);
        msg_enforce_emergency_time_value = (TextView) findViewById(R.id.msg_enforce_emergency_time_value);
        msg_enforce_emergency_place_value = (TextView) findViewById(R.id.msg_enforce_emergency_place_value);
        msg_enforce_emergency_report_people_value = (TextView) findViewById(R.id.msg_enforce_emergency_report_people_value);
        msg_enforce_phone_msg_value = (TextView) findViewById(R.id.msg_enforce_phone_msg_value);
    }


    public void setData() {
        // The dialog is dismissed in both onResult and onError, so every reply closes it,
        // including one that later fails to parse.
        progressDialog.show();
        WebserviceImpl webservice = new WebserviceImpl();
        webservice.guideEmergencyDetails(foldId, new WebService.HttpResponseListener() {
            @Override
            public void onResult(String result) {
                progressDialog.dismiss();
                JSONObject obj = null;
                try {
                    obj = new JSONObject(result);
                    HashMap<String, String> map = new HashMap<>();
                    // getString throws JSONException when a key is absent, so one missing field
                    // aborts the parse and skips every setText below, leaving only the error
                    // toast.
                    map.put("content", obj.getString("content"));
                    map.put("emergencyType", obj.getString("emergencyType"));
                    map.put("phone", obj.getString("phone"));
                    map.put("itemName", obj.getString("itemName"));
                    map.put("itemNo", obj.getString("itemNo"));
                    map.put("time", obj.getString("time"));
                    map.put("aroseAddress", obj.getString("aroseAddress"));
                    map.put("reportUser", obj.getString("reportUser"));
                    map.put("state", obj.getString("state"));
                    // A null or missing images value becomes an empty string so the split below
                    // can yield no entries.
                    map.put("images", obj.isNull("images") ? "" : obj.getString("images"));
                    map.put("infoId", obj.getString("infoId"));
                    // Only state "1" reads resultList; any other state marks info as empty and the
                    // list view gets no adapter.
                    if (obj.getString("state").equals("1")) {
                        info.setIsData(true);
                        JSONArray array = obj.getJSONArray("resultList");
                        ArrayList<HashMap<String, String>> list = new ArrayList<>();
                        // Each element becomes a map with result, handleUser and handleTime, the
                        // same keys getView reads back by position.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject j0 = array.getJSONObject(i);
                            HashMap<String, String> maps = new HashMap<String, String>();
                            maps.put("result", j0.getString("result"));
                            maps.put("handleUser", j0.getString("handleUser"));
                            maps.put("handleTime", j0.getString("handleTime"));
                            list.add(maps);
                        }
                        info.setData(list);
                    } else {
                        info.setIsData(false);
                    }
                    msg_enforce_item_name_value.setText(map.get("emergencyType"));
                    msg_enforce_item_num_value.setText(map.get("itemNo"));
                    msg_enforce_itemname_value.setText(map.get("itemName"));
                    msg_enforce_item_msg_value.setText(map.get("content"));
                    msg_enforce_emergency_time_value.setText(map.get("time"));
                    msg_enforce_emergency_place_value.setText(map.get("aroseAddress"));
                    msg_enforce_emergency_report_people_value.setText(map.get("reportUser"));
                    msg_enforce_phone_msg_value.setText(map.get("phone"));
                    // Example: "a.jpg,b.jpg" splits into two URLs and the grid shows two cells;
                    // the empty-string check matters because "".split(",") would give one empty
                    // entry rather than none.
                    String[] images = map.get("images").equals("") ? new String[0] : map.get("images").split(",");//没有图片时不显示
                    picture(myGridView, images);
                    MyEmergencyResultAdapter adapter = new MyEmergencyResultAdapter();
                    // Attaching the adapter only for state "1" keeps getCount from reading data
                    // that was never set.
                    if (info.isData()) {
                        listView.setAdapter(adapter);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ShowToast.showText(Activity_GuideEmergencyDetails.this, "获取数据错误，请稍后重试！");
                }

            }

            @Override
            public void onError(Call call, Exception e) {
                progressDialog.dismiss();
                ShowToast.showText(Activity_GuideEmergencyDetails.this, "网络连接失败，请稍后再试");
            }
        });
    }

    /**
     * Lists the handling results held in info; the row count is the size of info.getData().
     */
    class MyEmergencyResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return info.getData().size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row from layout_emergencydetails_result_item and fills it
            // from the map at this position; convertView is not reused.
            View view = LayoutInflater.from(Activity_GuideEmergencyDetails.this).inflate(R.layout.layout_emergencydetails_result_item, null);
            TextView msg_enforce_result_msg_value = (TextView) view.findViewById(R.id.msg_enforce_result_msg_value);
            TextView msg_enforce_emergency_resultpeople_value = (TextView) view.findViewById(R.id.msg_enforce_emergency_resultpeople_value);
            TextView msg_enforce_rusulttime_msg_value = (TextView) view.findViewById(R.id.msg_enforce_rusulttime_msg_value);
            msg_enforce_result_msg_value.setText(info.getData().get(position).get("result"));
            msg_enforce_emergency_resultpeople_value.setText(info.getData().get(position).get("handleUser"));
            msg_enforce_rusulttime_msg_value.setText(info.getData().get(position).get("handleTime"));
            return view;
        }
    }

    /**
     * Wraps each URL in a one-entry map under "Image" so SimpleAdapter can bind it to
     * rounded_item_image in rounded_imageview_layout; an empty array gives an empty grid.
     */
    private void picture(MyGridView gridView, String[] imgList) {
        ArrayList<HashMap<String, String>> data = new ArrayList<>();
        for (int i = 0; i < imgList.length; i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("Image", imgList[i]);
            data.add(map);
        }
        final SimpleAdapter adapter = new SimpleAdapter(this,
                data,
                R.layout.rounded_imageview_layout,
                new String[]{"Image"},
                new int[]{R.id.rounded_item_image});
        // The binder takes over binding for RoundedImageView targets that receive String data,
        // loading the URL through Universal Image Loader.
        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                if ((view instanceof RoundedImageView) && (data instanceof String)) {
                    RoundedImageView imageView = (RoundedImageView) view;
                    // fail_icon is shown while loading, for an empty URI and on failure, and
                    // memory and disk caching spare a new download when the grid rebinds a cell.
                    DisplayImageOptions options = new DisplayImageOptions
                            .Builder()
                            .showImageOnFail(R.mipmap.fail_icon)
                            .showImageForEmptyUri(R.mipmap.fail_icon)
                            .showImageOnLoading(R.mipmap.fail_icon) //在ImageView加载过程中显示图片
                            .cacheInMemory(true) //设置下载的图片是否缓存在内存中
                            .cacheOnDisk(true)
                            .build();
                    String uri = (String) data;
                    try {
                        ImageLoader.getInstance().displayImage(uri, imageView, options);
                    } catch (Exception e) {
                        imageView.setImageResource(R.mipmap.fail_icon);
                    }
                    // Returning true tells SimpleAdapter the view is bound; false lets it apply
                    // its default binding.
                    return true;
                }
                return false;
            }
        });
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
