/*
 * Shows one trip's itinerary to a manager: a header with name, state, date range and day count, a
 * list of per-day rows, and footer entries for the code and team screens. onCreate reads the trip
 * state, itemId, type and warning flag from the intent and the manager id from the application. It
 * then calls init, which binds the views and creates the list adapter, and then setData, which
 * requests the trip through WebserviceImpl.managerInfo. The response's day list is flattened into
 * RouteDetailsInfo rows tagged by category and handed to the adapter. The trip name, date range
 * and day count parsed there are kept in fields and forwarded when CodeActivity is opened.
 * guideToPolice sends a separate personateList request and shows the server's message on success.
 */
package com.branezo.tourist.ui.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.adapter.RouteDetailsAdapter;
import com.branezo.tourist.base.BaseActivity;
import com.branezo.tourist.model.RouteDetailsInfo;
import com.branezo.tourist.ui.CodeActivity;
import com.branezo.tourist.ui.guide.TeamDetailsActivity;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理者的行程详情
 */
public class ManagerRouteDetailsActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout details_code, details_team , details_report, details_complain;
    private LinearLayout ll_routedetails_foot;
    private RouteDetailsAdapter adapter;
    private ImageView warn , image_emergency ,image_police;
    /**
     * Values of the "state" extra; setData gives ROUTENOW and ROUTEWILL their own labels and
     * anything else the history label.
     */
    public static final int ROUTENOW = 0;
    public static final int ROUTEWILL = 1;
    public static final int ROUTEALREADY = 2;
    /**
     * COMPANY and MANAGER are values of the "source" extra, with MANAGER used when it is absent.
     */
    public static final int COMPANY = 1;

    public static final int MANAGER = 0;

    private int current_state;
    private ListView listView;
    private TextView name, team_state, receive_state, time, day;
    /**
     * manageId comes from the application rather than the intent; itemId and type go with every
     * request and to the screens opened from the footer.
     */
    private String manageId, itemId , type;
    private int source;
    private boolean isWarn;
    /**
     * Filled from the managerInfo response and forwarded to CodeActivity; until the response
     * arrives they are empty strings.
     */
    private String guideName = "", itemName = "" , itemData = "" , days = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_routedetails);
        // state defaults to ROUTENOW and source to MANAGER when the launcher leaves them out.
        current_state = getIntent().getIntExtra("state", ROUTENOW);
        manageId = ((MyApplication)getApplication()).getManagerId();
        itemId = getIntent().getStringExtra("itemId");
        type = getIntent().getStringExtra("type");
        source = getIntent().getIntExtra("source", MANAGER);
        isWarn = getIntent().getBooleanExtra("isWarn", false);
        // init must come before setData, because setAdapter inside it creates the adapter that the
        // response callback fills.
        init();
        setData();
    }

    public void setData(){
        // Example: state 1 shows 即将出团; 2, or any value other than 0 and 1, shows 历史出团.
        team_state.setText(current_state == ROUTENOW ? "正在出团" : current_state == ROUTEWILL ? "即将出团" : "历史出团");
        WebserviceImpl webservice = new WebserviceImpl();
        webservice.managerInfo(manageId, type, itemId, new WebService.HttpResponseListener() {
            @Override
            public void onResult(String result) {
                ArrayList<RouteDetailsInfo> data = new ArrayList<RouteDetailsInfo>();
                try {
                    // A missing key or a wrong type throws JSONException, which is caught at the
                    // end; the adapter then keeps its previous rows.
                    JSONObject jsonObject = new JSONObject(result);
                    // The header views are set first, so if a later key is missing the header
                    // stays filled while the list is left unchanged.
                    name.setText(jsonObject.getString("name"));
                    receive_state.setText(jsonObject.getString("state"));
                    day.setText("共" + jsonObject.getString("days") + "天");
                    days = jsonObject.getString("days");
                    time.setText(jsonObject.getString("departureDate") + "-" + jsonObject.getString("returnDate"));
                    itemData = jsonObject.getString("departureDate") + "-" + jsonObject.getString("returnDate");
                    itemName = jsonObject.getString("name");
                    // Both footer icons are hidden once parsing gets this far.
                    image_police.setVisibility(View.GONE);
                    image_emergency.setVisibility(View.GONE);
                    // Each element of list is one day; its position i gives the day number i+1
                    // stored on city rows.
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    int index = 0;
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject object = jsonArray.getJSONObject(i);
                        JSONArray cityList = object.getJSONArray("siteList");
                        // isDay is true only until the day's first city row is added. Example:
                        // cities A and B plus one scenery give A(true), B(false), scenery(false).
                        // If siteList is empty it stays true, so every row of that day is flagged.
                        boolean isDay = true;   // 这天安排第一个显示文字
                        for (int j = 0; j < cityList.length(); j++)
                        {
                            RouteDetailsInfo site = new RouteDetailsInfo();
                            JSONObject object1 = new JSONObject(cityList.get(j).toString());
                            // Type codes per source array: 0 city, 1 scenery, 2 hotel, 3 shopping,
                            // 4 breakfast, 5 lunch, 6 dinner, 7 venue; the key "remake" is read as
                            // the remark.
                            site.setType("0");
                            site.setIsCity(isDay);
                            site.setDay((i + 1) + "");
                            site.setName(object1.getString("city"));
                            site.setRemark(object1.getString("remake"));
                            site.setDate(object1.getString("time"));
                            // index always equals data.size() here, so add(index++, site) appends.
                            // Rows follow day order, and within a day cities, sceneries, hotels,
                            // shopping, breakfast, lunch, dinner, venues.
                            data.add(index ++ ,site);
                            isDay = false;  // 设置为不显示
                        }
                        JSONArray sceneryList = object.getJSONArray("sceneryList");
                        for (int j = 0; j < sceneryList.length(); j++)
                        {
                            RouteDetailsInfo site = new RouteDetailsInfo();
                            JSONObject object1 = new JSONObject(sceneryList.get(j).toString());
                            site.setType("1");
                            site.setIsCity(isDay);
                            site.setName(object1.getString("name"));
                            // Scenery, hotel and shopping rows carry the same fields: arrive and
                            // leave sign type and value, depart and return dates, and an id.
                            site.setSignArriveType(object1.getString("signArriveType"));
                            site.setSignLeaveType(object1.getString("signLeaveType"));
                            site.setSignArriveValue(object1.getString("signArriveValue"));
                            site.setSignLeaveValue(object1.getString("signLeaveValue"));
                            site.setDepartDate(object1.getString("departDate"));
                            site.setReturnDate(object1.getString("returnDate"));
                            site.setRemark(object1.getString("remake"));
                            site.setId(object1.getString("id"));
                            data.add(index ++ ,site);
                        }
                        JSONArray hotelList = object.getJSONArray("hotelList");
                        for (int j = 0; j < hotelList.length(); j++)
                        {
                            RouteDetailsInfo site = new RouteDetailsInfo();
                            JSONObject object1 = new JSONObject(hotelList.get(j).toString());
                            site.setType("2");
                            site.setIsCity(isDay);
                            site.setName(object1.getString("name"));
                            site.setSignArriveType(object1.getString("signArriveType"));
                            site.setSignLeaveType(object1.getString("signLeaveType"));
                            site.setSignArriveValue(object1.getString("signArriveValue"));
                            site.setSignLeaveValue(object1.getString("signLeaveValue"));
                            site.setDepartDate(object1.getString("departDate"));
                            site.setReturnDate(object1.getString("returnDate"));
                            site.setRemark(object1.getString("remake"));
                            site.setId(object1.getString("id"));
                            data.add(index ++ ,site);
                        }
                        JSONArray shoppingList = object.getJSONArray("shoppingList");
                        for (int j = 0; j < shoppingList.length(); j++)
                        {
                            RouteDetailsInfo site = new RouteDetailsInfo();
                            JSONObject object1 = new JSONObject(shoppingList.get(j).toString());
                            site.setType("3");
                            site.setIsCity(isDay);
                            site.setName(object1.getString("name"));
                            site.setSignArriveType(object1.getString("signArriveType"));
                            site.setSignLeaveType(object1.getString("signLeaveType"));
                            site.setSignArriveValue(object1.getString("signArriveValue"));
                            site.setSignLeaveValue(object1.getString("signLeaveValue"));
                            site.setDepartDate(object1.getString("departDate"));
                            site.setReturnDate(object1.getString("returnDate"));
                            site.setRemark(object1.getString("remake"));
                            site.setId(object1.getString("id"));
                            data.add(index ++ ,site);
                        }
                        JSONArray breakfastList = object.getJSONArray("breakfastList");
                        for (int j = 0; j < breakfastList.length(); j++)
                        {
                            RouteDetailsInfo site = new RouteDetailsInfo();
                            JSONObject object1 = new JSONObject(breakfastList.get(j).toString());
                            site.setType("4");
                            site.setIsCity(isDay);
                            // Meal rows get a fixed label as name and put the JSON name into the
                            // remark instead.
                            site.setName("早餐");
                            site.setRemark(object1.getString("name"));
                            data.add(index ++ ,site);
                        }
                        JSONArray lunchList = object.getJSONArray("lunchList");
                        for (int j = 0; j < lunchList.length(); j++)
                        {
                            RouteDetailsInfo site = new RouteDetailsInfo();
                            JSONObject object1 = new JSONObject(lunchList.get(j).toString());
                            site.setType("5");
                            site.setIsCity(isDay);
                            site.setName("午餐");
                            site.setRemark(object1.getString("name"));
                            data.add(index ++ ,site);
                        }
                        JSONArray dinnerList = object.getJSONArray("dinnerList");
                        for (int j = 0; j < dinnerList.length(); j++)
                        {
                            RouteDetailsInfo site = new RouteDetailsInfo();
                            JSONObject object1 = new JSONObject(dinnerList.get(j).toString());
                            site.setType("6");
                            site.setIsCity(isDay);
                            site.setName("晚餐");
                            site.setRemark(object1.getString("name"));
                            data.add(index ++ ,site);
                        }
                        // Venue rows carry only name and remark, with no day or time.
                        JSONArray venuesList = object.getJSONArray("venuesList");
                        for (int j = 0; j < venuesList.length(); j++)
                        {
                            RouteDetailsInfo site = new RouteDetailsInfo();
                            JSONObject object1 = new JSONObject(venuesList.get(j).toString());
                            site.setType("7");
                            site.setIsCity(isDay);
                            site.setName(object1.getString("name"));
                            site.setRemark(object1.getString("remake"));
                            data.add(index ++ ,site);
                        }
                    }
                    // The new list replaces the adapter's data only after every day has parsed
                    // without error.
                    adapter.setDataList(data);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    private void init() {
        ll_routedetails_foot = (LinearLayout) findViewById(R.id.ll_routedetails_foot);
        ll_routedetails_foot.setVisibility(View.VISIBLE);
        image_emergency = (ImageView) findViewById(R.id.image_emergency);
        image_emergency.setOnClickListener(this);
        image_police = (ImageView) findViewById(R.id.image_police);
        image_police.setOnClickListener(this);
        // The header back arrow leaves through BaseActivity's exit().
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        ((TextView) findViewById(R.id.header_title)).setText("行程详情");
        name = (TextView) findViewById(R.id.details_name);
        warn = (ImageView) findViewById(R.id.details_warn);
        team_state = (TextView) findViewById(R.id.details_team_state);
        receive_state = (TextView) findViewById(R.id.details_receive_state);
        time = (TextView) findViewById(R.id.details_time);
        day = (TextView) findViewById(R.id.details_day);
        listView = (ListView) findViewById(R.id.details_listView);
        details_code = (RelativeLayout) findViewById(R.id.details_code);
        details_team = (RelativeLayout) findViewById(R.id.details_team);
        details_code.setOnClickListener(this);
        details_team.setOnClickListener(this);
        // Needs listView and type already set, because the adapter is created with both.
        setAdapter();

        // The warning look (icon and red name) depends only on the intent extra, not on the server
        // response.
        if (getIntent().getBooleanExtra("isWarn", false))
        {
            warn.setImageResource(R.mipmap.route_item_warn);
            name.setTextColor(getResources().getColor(R.color.red));
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Both targets get itemId and type. CodeActivity also gets manager=1 and the header values
        // parsed in setData, which are still empty if the response has not arrived;
        // TeamDetailsActivity gets the manager id.
        switch (v.getId()){
            case R.id.details_code:
                intent = new Intent(ManagerRouteDetailsActivity.this, CodeActivity.class);
                intent.putExtra("manager", 1);
                intent.putExtra("itemId", itemId);
                intent.putExtra("type", type);
                intent.putExtra("itemData", itemData);
                intent.putExtra("itemName", itemName);
                intent.putExtra("days", days);
                intent.putExtra("guideName", guideName);
                goToOtherClass(intent);
                break;
            case R.id.details_team:
                intent = new Intent(ManagerRouteDetailsActivity.this, TeamDetailsActivity.class);
                intent.putExtra("itemId", itemId);
                intent.putExtra("type", type);
                intent.putExtra("managerId", manageId);
                goToOtherClass(intent);
                break;
        }
    }
    /**
     * Posts a personateList request for this manager, trip and type. The BaseActivity progress
     * dialog is dismissed on both the result and the error path.
     */
    public void guideToPolice(){
        WebserviceImpl webservice = new WebserviceImpl();
        webservice.personateList(manageId, itemId, type, new WebService.HttpResponseListener() {
            @Override
            public void onResult(String result) {
                progressDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(result);
                    // A toast appears only when status is exactly "success"; any other status, or
                    // a body that is not JSON, ends with no message beyond the stack trace.
                    if (json.getString("status").equals("success")) {
                        Toast.makeText(ManagerRouteDetailsActivity.this , json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Call call, Exception e) {
                progressDialog.dismiss();
            }
        });
    }
    /**
     * Creates the adapter once and binds it to the list; a later call only refreshes the existing
     * one.
     */
    private void setAdapter(){
        if (adapter == null) {
            adapter = new RouteDetailsAdapter(ManagerRouteDetailsActivity.this, listView , type);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
