/*
 * Keeps an in-memory list of vehicles, each a map of bus, driver and phone strings, and sends the
 * whole list to the server in one request. Rows come back from AddCarActivity through
 * onActivityResult, either appended or written over the row at index. CarListAdapter renders
 * carList with edit and delete actions per row. The confirm button joins all rows into three
 * comma-separated strings and calls saveBus; a success status sets exitBus and closes the screen.
 * carAnimator shows child 1 while carList is empty and child 0 otherwise.
 */
package com.branezo.tourist.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.branezo.tourist.R;
import com.branezo.tourist.base.BaseActivity;
import com.branezo.tourist.util.LogUtil;
import com.branezo.tourist.util.Utils;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;
import com.branezo.tourist.util.dialog.ShowToast;
import com.branezo.tourist.view.PullToRefresh.PullDownView;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class CarInformListActivity extends BaseActivity {
    private CarListAdapter    adapter;
    /**
     * Each map holds the keys "bus", "driver" and "phone". The adapter, the submit join and
     * onActivityResult all read or write this same list.
     */
    private ArrayList<HashMap<String, String>> carList = new ArrayList<>();
    @Bind(R.id.header_back)
    ImageView       headerBack;
    @Bind(R.id.header_title)
    TextView        headerTitle;
    @Bind(R.id.btn_ok_car)
    Button          btnOkCar;
    @Bind(R.id.btn_add_car)
    Button          btnAddCar;
    @Bind(R.id.ll_btn)
    LinearLayout    llBtn;
    @Bind(R.id.activity_car_inform_list)
    LinearLayout    activityCarInformList;
    @Bind(R.id.list_pullDown)
    PullDownView    listPullDown;
    @Bind(R.id.tv_car)
    TextView        tvCar;
    @Bind(R.id.car_animator)
    ViewAnimator    carAnimator;
    private ListView        listView;
    /**
     * Scratch buffers for the comma-joined submit strings; they are reset before each join and
     * again after each server reply.
     */
    private String            bus    = "", driver = "", phone = "";
    /**
     * Position of the row being edited. It is set by that row's edit click and read when the edit
     * result comes back in onActivityResult.
     */
    public int index = 0;
    /**
     * Taken from the intent extra "id", default 0. The value 3 shows the back button and keeps the
     * screen open when confirm is pressed with no rows.
     */
    private int     id = 0;
    /**
     * Set to 1 only after saveBus reports success; dispatchKeyEvent reads it to decide how the
     * back key behaves.
     */
    private int exitBus=0;
    private String  type    = "";
    private String  itemId  = "";
    private String  itemNum = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_inform_list);
        ButterKnife.bind(this);
        initData();
    }

    /**
     * Reads the launch extras and sets up the list view. carAnimator starts on child 1 because
     * carList is still empty here. Missing extras leave type, itemId and itemNum null and id 0.
     */
    public void initData() {
        type = getIntent().getStringExtra("type");
        itemId = getIntent().getStringExtra("itemId");
        LogUtil.e("itemId="+itemId);
        itemNum = getIntent().getStringExtra("itemNum");
        id = getIntent().getIntExtra("id", 0);
        headerTitle.setText("车辆信息");
        carAnimator.setDisplayedChild(1);
        // Both the header and the footer of the pull-down view are hidden, so it serves only as a
        // holder for the plain ListView below.
        listPullDown.setHideFooter();
        listPullDown.setHideHeader();
        listView = listPullDown.getListView();
        adapter = new CarListAdapter();
        listView.setAdapter(adapter);
        if (id == 3) {
            headerBack.setVisibility(View.VISIBLE);
        } else {
            headerBack.setVisibility(View.GONE);
        }
    }


    /**
     * Handles the clicks routed here by the generated ViewBinder. Adding a vehicle starts
     * AddCarActivity with type 0 and request code 0, and its result arrives in onActivityResult.
     * Confirm submits all rows at once.
     */
    @OnClick({R.id.header_back, R.id.btn_add_car, R.id.btn_ok_car})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.btn_add_car:
                Intent intent = new Intent(this, AddCarActivity.class);
                intent.putExtra("routeId", itemNum);
                intent.putExtra("type", 0);
                goToOtherClass(intent, 0);
                break;
            case R.id.btn_ok_car:
                if (carList.size() > 0) {
                    // build the comma-joined lists from scratch on every submit
                    bus = "";
                    driver = "";
                    phone = "";
                     for (int i = 0; i< carList.size(); i++) {
                        // Utils.isnotNull(bus) decides whether a separator goes in first, so the
                        // first row adds none. Two rows A and B give bus "A,B", and driver and
                        // phone are joined in the same order so their positions line up.
                        if (Utils.isnotNull(bus)){
                            bus+= ",";
                            driver+= ",";
                            phone+= ",";
                        }
                         bus+=carList.get(i).get("bus");
                       driver+= carList.get(i).get("driver");
                        phone+= carList.get(i).get("phone");
                    }
                    WebserviceImpl webservice = new WebserviceImpl();
                    LogUtil.e("bus="+bus);
                    LogUtil.e("driver="+driver);
                    LogUtil.e("phone="+phone);
                    LogUtil.e("itemId="+itemId);
                    // Concatenating itemId with "" means a null extra is sent as the text "null"
                    // rather than as a null reference.
                    webservice.saveBus("" + itemId, type, itemNum, bus, driver, phone, new WebService.HttpResponseListener() {
                        @Override
                        public void onResult(String result) {
                        LogUtil.e("上报车辆信息="+result);
                            try {
                                // The server's msg is shown whatever the status. Only "success"
                                // sets exitBus and closes the screen, and a reply that is not JSON
                                // is only logged.
                                JSONObject json = new JSONObject(result);
                                ShowToast.showText(CarInformListActivity.this, json.getString("msg"));
                                bus = "";
                                driver ="";
                                phone ="";
                                if (json.getString("status").equals("success")) {
                                    exitBus=1;
                                    finish();

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            ShowToast.showText(CarInformListActivity.this,"上报车辆信息失败，请稍后重试！");
                        }
                    });

                } else {
                    // With no rows nothing is sent. The user is prompted, and unless id is 3 the
                    // screen closes anyway.
                    ShowToast.showText(this, "请添加车辆信息");
                    if (id!=3) {
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * Request code 0 serves both adding and editing: resultCode 0 appends a new row and resultCode
     * 2 overwrites the row at index. A result with no data, or missing any of the three extras,
     * leaves the list unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Utils.isnotNull(data)) {
            if (requestCode == 0 && resultCode == 0) {
                String bus = data.getStringExtra("bus");
                String driver = data.getStringExtra("driver");
                String phone = data.getStringExtra("phone");
                if (Utils.isnotNull(bus) && Utils.isnotNull(driver) && Utils.isnotNull(phone)) {
                    HashMap<String, String> infoMap = new HashMap<>();
                    infoMap.put("bus",bus);
                    infoMap.put("driver",driver);
                    infoMap.put("phone",phone);
                    carList.add(infoMap);
                    LogUtil.e(carList.toString());
                    // The list now has at least one row, so carAnimator switches to child 0.
                    carAnimator.setDisplayedChild(0);
                    adapter.notifyDataSetChanged();
                }


            } else if (requestCode == 0 && resultCode == 2) {
                String bus = data.getStringExtra("bus");
                String driver = data.getStringExtra("driver");
                String phone = data.getStringExtra("phone");
                if (Utils.isnotNull(bus) && Utils.isnotNull(driver) && Utils.isnotNull(phone)) {
                   // The map at index is changed in place, so the adapter shows the new values
                   // once notifyDataSetChanged runs.
                   carList.get(index).put("bus",bus);
                    carList.get(index).put("driver",driver);
                    carList.get(index).put("phone",phone);
                    LogUtil.e(carList.toString());
                    carAnimator.setDisplayedChild(0);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Acts only when the back key is released. With no rows and no successful submit, it shows a
     * toast and consumes the event. With rows but no submit, it shows a toast and returns false,
     * so the normal back handling still runs. After a successful submit, it finishes and consumes
     * the event.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (exitBus==0 && carList.size()==0) {
                ShowToast.showText(this,"请添加车辆信息");
                return true;
            }else if(exitBus==0 && carList.size()>0){
                ShowToast.showText(this,"请提交车辆信息");
            }else {
                finish();
                return true;
            }

        }
        return false;
    }
    /**
     * Renders carList directly, so it must be notified after every change to that list. The item
     * id is simply the position.
     */
    public class CarListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public CarListAdapter( ) {
            this.inflater = LayoutInflater.from(CarInformListActivity.this);
        }

        @Override
        public int getCount() {
            return carList.size();
        }

        @Override
        public Object getItem(int position) {
            return carList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled row views are reused through the ViewHolder stored in their tag. Text and both
         * click listeners are rebound on every call, so each listener captures the row's current
         * position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_car_inform_list, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvCarCode.setText(carList.get(position).get("bus"));
            holder.tvCarName.setText(carList.get(position).get("driver"));
            holder.tvCarPhone.setText(carList.get(position).get("phone"));
            holder.itemTvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remembers which row is being edited, and then opens AddCarActivity in edit
                    // mode (type 2) with the row's current values.
                    index = position;
                Intent intent = new Intent(CarInformListActivity.this, AddCarActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("routeId", itemNum);
                intent.putExtra("bus", carList.get(position).get("bus"));
                intent.putExtra("driver", carList.get(position).get("driver"));
                intent.putExtra("phone", carList.get(position).get("phone"));
                goToOtherClass(intent,0);
            }
        });
            holder.itemTvDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is removed by the position captured when it was bound. Once the last
                    // row is gone, carAnimator returns to child 1.
                    carList.remove(position);
                    adapter.notifyDataSetChanged();
                    if (carList.size()==0) {
                        carAnimator.setDisplayedChild(1);
                    }
            }
        });
        return convertView;
        }

        class ViewHolder {
            @Bind(R.id.tv_car_code)
            TextView tvCarCode;
            @Bind(R.id.tv_car_name)
            TextView tvCarName;
            @Bind(R.id.tv_car_phone)
            TextView tvCarPhone;
            @Bind(R.id.item_tv_edit)
            TextView itemTvEdit;
            @Bind(R.id.item_tv_del)
            TextView itemTvDel;

            /**
             * Fills the five fields through the generated ViewHolder binder, using this row view
             * as the source.
             */
            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
