/*
 * Shows one tour itinerary to a guide or to a company viewer. onCreate reads the route state, item
 * id, type, source and warning flag from the launching Intent. init then binds the views and
 * adapter, and setData fetches the itinerary from the server. The response fills the header texts
 * and is flattened into one ordered list of RouteDetailsInfo rows that RouteDetailsAdapter
 * displays. onClick copies the header values into Intents for the QR code, team, complaint,
 * emergency and report screens, so those screens get filled values only after the request has
 * returned. current_state is static, so it keeps the state of the most recently created instance.
 */
package com.branezo.tourist.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.branezo.tourist.util.LogUtil;
import com.branezo.tourist.util.Utils;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView team_state, receive_state, time, day, name;
    /**
     * Warning flag from the Intent, forwarded unchanged to both report screens.
     */
    private boolean isWarn;
    /**
     * manageId comes from MyApplication and itemId from the Intent; both go into every server
     * request and every forwarded Intent.
     */
    private String manageId, itemId;
    private RouteDetailsAdapter adapter;
    /**
     * Either GUIDE or COMPANY; init uses it to choose which bottom entries are shown.
     */
    private int source;
    private String type;
    private RelativeLayout details_code, details_complain, details_team, details_report;
    private ImageView warn, image_police, image_emergency;
    private ListView listView;
    /**
     * 当前行程的状态
     */
    public static int current_state;
    /**
     * These are the only states the screen tells apart; setData labels any other value as a past
     * trip.
     */
    public static final int ROUTENOW = 0;//当前行程

    public static final int ROUTEWILL = 1;//即将开始的行程

    public static final int ROUTEALREADY = 2;//已完成的行程

    public static final int GUIDE = 0;//导游查看
    public static final int COMPANY = 1;//公司查看
    /**
     * These start empty and are copied into the QR code Intent; setData fills the last three from
     * the response.
     */
    private String guideName = "";
    private String itemName = "";
    private String itemData = "";
    private String days = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_routedetails);
        // Defaults to ROUTENOW when the caller passes no state.
        current_state = this.getIntent().getIntExtra("state", ROUTENOW);
        manageId = ((MyApplication) getApplication()).getManagerId();
        itemId = getIntent().getStringExtra("itemId");
        type = getIntent().getStringExtra("type");
        source = getIntent().getIntExtra("source", GUIDE);
        isWarn = getIntent().getBooleanExtra("isWarn", false);
        // init must run before setData because the response callback writes into the views and the
        // adapter that init creates; type is read first because setAdapter passes it to the
        // adapter.
        init();
        setData();
    }

    /**
     * Sets the trip label from current_state right away, then requests the itinerary; all other
     * view updates happen in the asynchronous callback.
     */
    public void setData() {
        team_state.setText(current_state == ROUTENOW ? "正在出团" : (current_state == ROUTEWILL ? "即将出团" : "历史出团"));
        WebserviceImpl webservice = new WebserviceImpl();
        // The request is keyed by manageId, type and itemId; the listener receives either the raw
        // response text or a network error.
        webservice.guideTrip(manageId, type, itemId, new WebService.HttpResponseListener() {

            @Override
            public void onResult(String result) {
                LogUtil.e("导游---》详情" + result);
                ArrayList<RouteDetailsInfo> data = new ArrayList<RouteDetailsInfo>();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // 行程的场次名字
                    name.setText(jsonObject.getString("name"));
                    // 状态
                    receive_state.setText(jsonObject.getString("state"));
                    // 总天数
                    day.setText("共" + jsonObject.getString("days") + "天");
                    // Kept so the QR code screen can receive the raw day count.
                    days = jsonObject.getString("days");
                    /*
                     * 出发到达时间
				     */
                    time.setText(jsonObject.getString("departureDate") + "-"
                            + jsonObject.getString("returnDate"));
                    // Joins the two dates with a hyphen, e.g. departure "A" and return "B" give
                    // "A-B", the same text shown in the time view.
                    itemData = jsonObject.getString("departureDate") + "-"
                            + jsonObject.getString("returnDate");
                    itemName = jsonObject.getString("name");
                    // Icon rules: a past trip hides both icons; an upcoming trip hides emergency
                    // and shows police only when report is "0"; a current trip shows emergency and
                    // also police when report is "0". In every other case police keeps its layout
                    // visibility.
                    if (current_state == ROUTEALREADY) {
                        image_police.setVisibility(View.GONE);
                        image_emergency.setVisibility(View.GONE);
                    }
                    //即将出团
                    if (current_state == ROUTEWILL) {
                        image_emergency.setVisibility(View.GONE);
                        if ("0".equals(jsonObject.getString("report"))) {
                            image_police.setVisibility(View.VISIBLE);
                        }
                    }
                    //当前行程
                    if (current_state == ROUTENOW) {
                        image_emergency.setVisibility(View.VISIBLE);
                        if ("0".equals(jsonObject.getString("report"))) {
                            image_police.setVisibility(View.VISIBLE);
                        }
                    }

                    // Each element of list is one day, and its position gives the day number (i +
                    // 1).
                    JSONArray array = jsonObject.getJSONArray("list");
                    // order always equals data.size(), so add(order, site) appends: rows follow
                    // day order, and within a day they follow the category order of the loops
                    // below.
                    int order = 0;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject itemObject = array.getJSONObject(i);
                        // 城市列表
                        JSONArray cityList = itemObject.getJSONArray("siteList");
                        // Reset to true for each day and cleared after the first city row. For a
                        // day with two cities and one hotel, this gives city1 true, city2 false,
                        // hotel false. A day with no cities marks every one of its rows true.
                        boolean isCity = true;
                        for (int j = 0; j < cityList.length(); j++) {
                            RouteDetailsInfo site = new RouteDetailsInfo();
                            JSONObject jobject = cityList.getJSONObject(j);
                            // Type codes used by the adapter: 0 city, 1 sight, 2 hotel, 3
                            // shopping, 4 breakfast, 5 lunch, 6 dinner, 7 venue.
                            site.setType("0");
                            site.setIsCity(isCity);
                            // Only city rows carry the day number.
                            site.setDay((i + 1) + "");
                            site.setName(jobject.getString("city"));
                            // The remark comes from the response key "remake" in every category
                            // that has one.
                            site.setRemark(jobject.getString("remake"));
                            site
                                    .setDate(jobject.getString("time"));
                            data.add(order, site);
                            order++;
                            isCity = false;
                        }
                        // 景点列表
                        JSONArray sceneryList = itemObject
                                .getJSONArray("sceneryList");
                        for (int j = 0; j < sceneryList.length(); j++) {
                            RouteDetailsInfo site = new RouteDetailsInfo();
                            JSONObject jobject = sceneryList.getJSONObject(j);
                            // Sight, hotel and shopping rows share one shape: arrive/leave sign
                            // types and values, depart and return dates, remark and id.
                            site.setType("1");
                            site.setIsCity(isCity);
                            site.setName(jobject.getString("name"));
                            site.setSignArriveType(jobject
                                    .getString("signArriveType"));
                            site.setSignLeaveType(jobject
                                    .getString("signLeaveType"));
                            site.setSignArriveValue(jobject
                                    .getString("signArriveValue"));
                            site.setSignLeaveValue(jobject
                                    .getString("signLeaveValue"));
                            site.setDepartDate(jobject.getString("departDate"));
                            site.setReturnDate(jobject.getString("returnDate"));
                            site.setRemark(jobject.getString("remake"));
                            site.setId(jobject.getString("id"));
                            data.add(order, site);
                            order++;
                        }
                        // 酒店列表
                        JSONArray hotelList = itemObject
                                .getJSONArray("hotelList");
                        for (int j = 0; j < hotelList.length(); j++) {
                            RouteDetailsInfo site = new RouteDetailsInfo();
                            JSONObject jobject = hotelList.getJSONObject(j);
                            site.setType("2");
                            site.setIsCity(isCity);
                            site.setName(jobject.getString("name"));
                            site.setSignArriveType(jobject
                                    .getString("signArriveType"));
                            site.setSignLeaveType(jobject
                                    .getString("signLeaveType"));
                            site.setSignArriveValue(jobject
                                    .getString("signArriveValue"));
                            site.setSignLeaveValue(jobject
                                    .getString("signLeaveValue"));
                            site.setDepartDate(jobject.getString("departDate"));
                            site.setReturnDate(jobject.getString("returnDate"));
                            site.setRemark(jobject.getString("remake"));
                            site.setId(jobject.getString("id"));
                            data.add(order, site);
                            order++;
                        }
                        // 购物列表
                        JSONArray shoppingList = itemObject
                                .getJSONArray("shoppingList");
                        for (int j = 0; j < shoppingList.length(); j++) {
                            RouteDetailsInfo site = new RouteDetailsInfo();
                            JSONObject jobject = shoppingList.getJSONObject(j);
                            site.setType("3");
                            site.setIsCity(isCity);
                            site.setName(jobject.getString("name"));
                            site.setSignArriveType(jobject
                                    .getString("signArriveType"));
                            site.setSignLeaveType(jobject
                                    .getString("signLeaveType"));
                            site.setSignArriveValue(jobject
                                    .getString("signArriveValue"));
                            site.setSignLeaveValue(jobject
                                    .getString("signLeaveValue"));
                            site.setDepartDate(jobject.getString("departDate"));
                            site.setReturnDate(jobject.getString("returnDate"));
                            site.setRemark(jobject.getString("remake"));
                            site.setId(jobject.getString("id"));
                            data.add(order, site);
                            order++;
                        }
                        // 早餐列表
                        JSONArray breakfastList = itemObject
                                .getJSONArray("breakfastList");
                        for (int j = 0; j < breakfastList.length(); j++) {
                            RouteDetailsInfo site = new RouteDetailsInfo();
                            JSONObject jobject = breakfastList.getJSONObject(j);
                            site.setType("4");
                            site.setIsCity(isCity);
                            // Meal rows use a fixed label as their name and put the entry's name
                            // into the remark.
                            site.setName("早餐");
                            site.setRemark(jobject.getString("name"));
                            data.add(order, site);
                            order++;
                        }
                        // 午餐列表
                        JSONArray lunchList = itemObject
                                .getJSONArray("lunchList");
                        for (int j = 0; j < lunchList.length(); j++) {
                            RouteDetailsInfo site = new RouteDetailsInfo();
                            JSONObject jobject = lunchList.getJSONObject(j);
                            site.setType("5");
                            site.setIsCity(isCity);
                            site.setName("午餐");
                            site.setRemark(jobject.getString("name"));
                            data.add(order, site);
                            order++;
                        }
                        // 晚餐列表
                        JSONArray dinnerList = itemObject
                                .getJSONArray("dinnerList");
                        for (int j = 0; j < dinnerList.length(); j++) {
                            RouteDetailsInfo site = new RouteDetailsInfo();
                            JSONObject jobject = dinnerList.getJSONObject(j);
                            site.setType("6");
                            site.setIsCity(isCity);
                            site.setName("晚餐");
                            site.setRemark(jobject.getString("name"));
                            data.add(order, site);
                            order++;
                        }
                        // 文娱
                        JSONArray venuesList = itemObject
                                .getJSONArray("venuesList");
                        for (int j = 0; j < venuesList.length(); j++) {
                            RouteDetailsInfo site = new RouteDetailsInfo();
                            JSONObject jobject = venuesList.getJSONObject(j);
                            site.setType("7");
                            site.setIsCity(isCity);
                            site.setName(jobject.getString("name"));
                            site.setRemark(jobject.getString("remake"));
                            data.add(order, site);
                            order++;
                        }
                    }
                    // Replaces the adapter's whole list in one step, so a refresh does not merge
                    // with earlier rows.
                    adapter.setDataList(data);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(RouteDetailsActivity.this, "获取数据错误，请稍后重试！", Toast.LENGTH_SHORT).show();
                }
                // Runs whether or not parsing succeeded. Unless projectType passes Utils.isnotNull
                // and equals "1", the emergency icon is hidden, overriding the current-trip rule
                // above.
                if (!(Utils.isnotNull(MyApplication.propertiesmap.get("projectType")) && "1".equals(MyApplication.propertiesmap.get("projectType")))) {

                    image_emergency.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                Toast.makeText(RouteDetailsActivity.this, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 初始化
     */
    private void init() {
        // Both icons route through this activity's onClick.
        image_emergency = (ImageView) findViewById(R.id.image_emergency);
        image_emergency.setOnClickListener(this);
        image_police = (ImageView) findViewById(R.id.image_police);
        image_police.setOnClickListener(this);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // exit() comes from BaseActivity.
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
        details_complain = (RelativeLayout) findViewById(R.id.details_complain);
        details_team = (RelativeLayout) findViewById(R.id.details_team);
        details_report = (RelativeLayout) findViewById(R.id.details_report);
        // A guide sees the report and QR code entries. A company viewer loses report and
        // complaint. Entries not named in a branch keep their layout visibility.
        if (source == GUIDE) {
            details_report.setVisibility(View.VISIBLE);
            details_code.setVisibility(View.VISIBLE);//二维码
        } else {
            details_report.setVisibility(View.GONE);
            details_complain.setVisibility(View.GONE);//投诉和建议
        }
        // Listeners are attached to all four entries even when hidden, since GONE views receive no
        // clicks.
        details_code.setOnClickListener(this);
        details_complain.setOnClickListener(this);
        details_team.setOnClickListener(this);
        details_report.setOnClickListener(this);
        // Must follow the listView lookup, because setAdapter attaches the adapter to it.
        setAdapter();
        // Reads the same extra as isWarn and marks a warned trip with the warning icon and red
        // name.
        if (getIntent().getBooleanExtra("isWarn", false)) {
            warn.setImageResource(R.mipmap.route_item_warn);
            name.setTextColor(getResources().getColor(R.color.red));
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids not listed do nothing.
        switch (v.getId()) {
            case R.id.image_police:
                // progressDialog comes from BaseActivity and is dismissed in both callbacks of
                // guideToPolice.
                progressDialog.show();
                guideToPolice();
                break;
            case R.id.image_emergency:
                Intent intent_emergency = new Intent(this,
                        Activity_GuideEmergency.class);
                intent_emergency.putExtra("itemId", itemId);
                intent_emergency.putExtra("type",
                        type);
                intent_emergency.putExtra("managerId",
                        manageId);
                goToOtherClass(intent_emergency);
                break;
            case R.id.details_code:
                // 二维码
                Intent intent_code = new Intent(this,
                        CodeActivity.class);
                intent_code.putExtra("itemId", itemId);
                intent_code.putExtra("type",
                        type);
                // itemData, itemName and days are still empty if this is tapped before setData's
                // response arrives.
                intent_code.putExtra("itemData", itemData);
                intent_code.putExtra("itemName", itemName);
                intent_code.putExtra("days", days);
                intent_code.putExtra("guideName", guideName);
                goToOtherClass(intent_code);
                break;
            case R.id.details_team:
                // 团队详情
                Intent intent_team = new Intent(this,
                        TeamDetailsActivity.class);
                intent_team.putExtra("itemId", itemId);
                intent_team.putExtra("type",
                        type);
                intent_team.putExtra("managerId",
                        manageId);
                // Passed as "state", the key TeamDetailsActivity reads.
                intent_team.putExtra("state", current_state);
                goToOtherClass(intent_team);
                break;
            case R.id.details_complain:
                Intent intent = new Intent(this,
                        CommentsAndComplaintsActivity.class);
                intent.putExtra("itemId", itemId);
                intent.putExtra("type",
                        type);
                goToOtherClass(intent);
                break;
            case R.id.details_report:
                // When projectType is "1", the main report screen gets its values in a Bundle plus
                // id 1 and the numeric state. Otherwise the plain report screen gets the same
                // values as individual extras. Both take name, receive state, day and time from
                // the on-screen text.
                if ("1".equals(MyApplication.propertiesmap.get("projectType"))) {

                    Intent intent_report = new Intent(this, Activity_GuideMainReport.class);
                    intent_report.putExtra("id", 1);
                    intent_report.putExtra("state", current_state);
                    Bundle bundle = new Bundle();
                    bundle.putString("routeState", current_state == ROUTENOW ? "正在出团" : (current_state == ROUTEWILL ? "即将出团" : "历史出团"));
                    bundle.putString("name", name.getText().toString());
                    bundle.putString("receive_state", receive_state.getText()
                            .toString());
                    bundle.putString("day", day.getText().toString());
                    bundle.putString("time", time.getText()
                            .toString());
                    bundle.putString("itemId", itemId);
                    bundle.putString("type", type);
                    bundle.putString("managerId", manageId);
                    bundle.putBoolean("iswarn", isWarn);
                    intent_report.putExtras(bundle);
                    goToOtherClass(intent_report);

                } else {

                    // 上报
                    String routeState = current_state == ROUTENOW ? "正在出团"
                            : (current_state == ROUTEWILL ? "即将出团" : "历史出团");
                    Intent intent_report = new Intent(this,
                            Activity_GuideReport.class);
                    intent_report.putExtra("routeState", routeState);
                    intent_report.putExtra("name", name.getText().toString());
                    intent_report.putExtra("receive_state", receive_state.getText()
                            .toString());
                    intent_report.putExtra("day", day.getText().toString());
                    intent_report.putExtra("time", time.getText()
                            .toString());
                    intent_report.putExtra("itemId", itemId);
                    intent_report.putExtra("type", type);
                    intent_report.putExtra("managerId", manageId);
                    intent_report.putExtra("iswarn", isWarn);
                    goToOtherClass(intent_report);

                }
                break;
        }
    }

    /**
     * Sends the police report request with manageId, itemId and type. The dialog is dismissed on
     * every outcome. The server's msg is toasted only when status is "success"; other statuses and
     * unparsable responses show nothing.
     */
    public void guideToPolice() {
        WebserviceImpl impl = new WebserviceImpl();
        impl.personateList(manageId, itemId, type, new WebService.HttpResponseListener() {

            @Override
            public void onResult(String result) {
                progressDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.getString("status").equals("success")) {
                        Toast.makeText(RouteDetailsActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Call call, Exception e) {
                progressDialog.dismiss();
                Toast.makeText(RouteDetailsActivity.this, "网络连接失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Creates the adapter once, bound to listView and type; later calls only refresh it and keep
     * its data.
     */
    private void setAdapter() {
        if (adapter == null) {
            adapter = new RouteDetailsAdapter(this, listView, type);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
