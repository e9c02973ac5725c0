/*
 * Shows the details of one itinerary to a company user. It reads the state, itemId and type from
 * the launching Intent and the manager id from MyApplication. It binds the views, then asks
 * WebserviceImpl for the tour details and flattens the returned days into one list of
 * RouteDetailsInfo rows for RouteDetailsAdapter. Row clicks open the QR code, team or complaints
 * screens, each carrying itemId and type. guideToPolice sends the same ids to another request and
 * shows the server's message on success.
 */
package com.branezo.tourist.ui.company;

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
import com.branezo.tourist.ui.guide.CommentsAndComplaintsActivity;
import com.branezo.tourist.ui.guide.TeamDetailsActivity;
import com.branezo.tourist.util.LogUtil;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业行程详情
 * 
 */
public class CompanyRouteDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * itemId and type go with every request and every screen opened from here; manageId comes from
	 * the application object, not the Intent.
	 */
	private String itemId,manageId;
	private TextView name,time,day;
	private TextView team_state,receive_state;
	private ListView listView;
	private RelativeLayout details_code,details_complain,details_team;
	private RouteDetailsAdapter adapter;
	private String type;
	private ImageView warn;
	/**
	 * Holds one of ROUTENOW, ROUTEWILL or ROUTEALREADY and only selects the label shown in
	 * team_state.
	 */
	private int current_state;
	private ImageView image_police;
	private ImageView image_emergency;
	// 当前行程状态：0--正在出团；1--即将出团；2--历史出团
	public static final int ROUTENOW = 0;
	public static final int ROUTEWILL = 1;
	public static final int ROUTEALREADY = 2;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_routedetails);
		
		// A caller that passes no "state" extra gets ROUTENOW.
		current_state = getIntent().getIntExtra("state", ROUTENOW);
		manageId = ((MyApplication) getApplication()).getManagerId();
		itemId = getIntent().getStringExtra("itemId");
		type = getIntent().getStringExtra("type");
		LogUtil.e("判断类型---》"+type);
		// init must run before setData, because setData and its response callback write into the
		// views and the adapter that init creates; reversing the calls would throw
		// NullPointerException.
		init();
		setData();
	}
	
	public void setData() {
		// Any value other than 0 or 1 falls to the last branch, so a state of 5 shows "历史出团".
		team_state.setText(current_state == ROUTENOW?"正在出团":(current_state == ROUTEWILL?"即将出团":"历史出团"));
		WebserviceImpl webservice = new WebserviceImpl();
		webservice.tourDetail(itemId, type, new WebService.HttpResponseListener() {
			@Override
			public void onResult(String result) {
				LogUtil.e("行程详情--涉旅企业---》"+result);
				ArrayList<RouteDetailsInfo> data = new ArrayList<RouteDetailsInfo>();
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Kept in a field so the QR code screen can receive the name later; it stays
					// "" until a response has parsed this far.
					itemName = jsonObject.getString("name");
					name.setText(itemName);
					receive_state.setText(jsonObject.getString("state"));
					day.setText("共"+jsonObject.getString("days")+"天");
					time.setText(jsonObject.getString("departureDate")
							+"-"+jsonObject.getString("returnDate"));
					JSONArray array = jsonObject.getJSONArray("list");
					// index always equals data.size() here, so each data.add(index, site) appends
					// and rows keep the response order.
					int index = 0;
					// Each element of "list" is one day, and its rows are added in a fixed order:
					// cities, scenic spots, hotels, shopping, breakfast, lunch, dinner, venues.
					for (int i = 0 ; i < array.length();i++) {
						// The city loop sets isDay to false after each pass, so only the first
						// city row of a day is true. For example, a day with two cities and one
						// hotel gives true, false, false. A day with no cities leaves every one of
						// its rows true.
						boolean isDay = true;
						JSONObject object = array.getJSONObject(i);
						
						JSONArray cityList = object.getJSONArray("siteList");
						for (int j = 0 ; j < cityList.length();j++,isDay=false) {
							RouteDetailsInfo site = new RouteDetailsInfo();
							JSONObject cityObject = cityList.getJSONObject(j);
							// Type codes "0" to "7" tell the adapter the row's category. Only city
							// rows get a day number, as i+1, so the second day yields "2".
							site.setType("0");
							site.setIsCity(isDay);
							site.setDay((i+1)+"");
							site.setName(cityObject.getString("city"));
							// The remark is read from the key "remake". getString throws
							// JSONException when a key is absent, which aborts the whole parse.
							site.setRemark(cityObject.getString("remake"));
							site.setDate(cityObject.getString("time"));
							
							data.add(index,site);
							index++;
						}
						JSONArray sceneryList = object.getJSONArray("sceneryList");
						for (int k = 0 ; k < sceneryList.length();k++) {
							RouteDetailsInfo site = new RouteDetailsInfo();
							JSONObject cityObject = sceneryList.getJSONObject(k);
							// Scenic spot, hotel and shopping rows carry the same fields: id, sign
							// arrive and leave types and values, and depart and return dates.
							site.setType("1");
							site.setIsCity(isDay);
							site.setName(cityObject.getString("name"));
							site.setSignArriveType(cityObject.getString("signArriveType"));
							site.setSignLeaveType(cityObject.getString("signLeaveType"));
							site.setSignArriveValue(cityObject.getString("signArriveValue"));
							site.setSignLeaveValue(cityObject.getString("signLeaveValue"));
							site.setDepartDate(cityObject.getString("departDate"));
							site.setReturnDate(cityObject.getString("returnDate"));
							site.setRemark(cityObject.getString("remake"));
							site.setId(cityObject.getString("id"));
							
							data.add(index,site);
							index++;
						}
						JSONArray hotelList = object.getJSONArray("hotelList");
						for (int t = 0 ; t < hotelList.length();t++) {
							RouteDetailsInfo site = new RouteDetailsInfo();
							JSONObject cityObject = hotelList.getJSONObject(t);
							site.setType("2");
							site.setIsCity(isDay);
							site.setName(cityObject.getString("name"));
							site.setSignArriveType(cityObject.getString("signArriveType"));
							site.setSignLeaveType(cityObject.getString("signLeaveType"));
							site.setSignArriveValue(cityObject.getString("signArriveValue"));
							site.setSignLeaveValue(cityObject.getString("signLeaveValue"));
							site.setDepartDate(cityObject.getString("departDate"));
							site.setReturnDate(cityObject.getString("returnDate"));
							site.setRemark(cityObject.getString("remake"));
							site.setId(cityObject.getString("id"));
							
							data.add(index,site);
							index++;
						}
						JSONArray shoppingList = object.getJSONArray("shoppingList");
						for (int o = 0 ; o < shoppingList.length();o++) {
							RouteDetailsInfo site = new RouteDetailsInfo();
							JSONObject cityObject = shoppingList.getJSONObject(o);
							site.setType("3");
							site.setIsCity(isDay);
							site.setName(cityObject.getString("name"));
							site.setSignArriveType(cityObject.getString("signArriveType"));
							site.setSignLeaveType(cityObject.getString("signLeaveType"));
							site.setSignArriveValue(cityObject.getString("signArriveValue"));
							site.setSignLeaveValue(cityObject.getString("signLeaveValue"));
							site.setDepartDate(cityObject.getString("departDate"));
							site.setReturnDate(cityObject.getString("returnDate"));
							site.setRemark(cityObject.getString("remake"));
							site.setId(cityObject.getString("id"));
							
							data.add(index,site);
							index++;
						}
						JSONArray breakfastList = object.getJSONArray("breakfastList");
						for (int x = 0 ; x < breakfastList.length();x++) {
							RouteDetailsInfo site = new RouteDetailsInfo();
							JSONObject cityObject = breakfastList.getJSONObject(x);
							site.setType("4");
							site.setIsCity(isDay);
							// Meal rows use a fixed label as the name and put the server's "name"
							// into the remark.
							site.setName("早餐");
							site.setRemark(cityObject.getString("name"));
							
							data.add(index,site);
							index++;
						}
						JSONArray lunchList = object.getJSONArray("lunchList");
						for (int l = 0 ; l < lunchList.length();l++) {
							RouteDetailsInfo site = new RouteDetailsInfo();
							JSONObject cityObject = lunchList.getJSONObject(l);
							site.setType("5");
							site.setIsCity(isDay);
							site.setName("午餐");
							site.setRemark(cityObject.getString("name"));
							
							data.add(index,site);
							index++;
						}
						JSONArray dinnerList = object.getJSONArray("dinnerList");
						for (int w = 0 ; w < dinnerList.length();w++) {
							RouteDetailsInfo site = new RouteDetailsInfo();
							JSONObject cityObject = dinnerList.getJSONObject(w);
							site.setType("6");
							site.setIsCity(isDay);
							site.setName("晚餐");
							site.setRemark(cityObject.getString("name"));
							
							data.add(index,site);
							index++;
						}
						JSONArray venuesList = object.getJSONArray("venuesList");
						for (int z = 0 ; z < venuesList.length();z++) {
							RouteDetailsInfo site = new RouteDetailsInfo();
							JSONObject cityObject = venuesList.getJSONObject(z);
							// Venue rows carry only a name and a remark.
							site.setType("7");
							site.setIsCity(isDay);
							site.setName(cityObject.getString("name"));
							site.setRemark(cityObject.getString("remake"));
							
							data.add(index,site);
							index++;
						}
					}
					// The list is handed over only after every day parses, so one bad field leaves
					// the list as it was while the header labels already set keep their new text.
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

	private String itemName = "";
	private void init() {
		image_police = (ImageView) findViewById(R.id.image_police);
		image_police.setOnClickListener(this);
		// The police icon gets a click listener but is hidden, and onClick has no case for its id,
		// so a click would do nothing.
		image_police.setVisibility(View.GONE);
		image_emergency = (ImageView) findViewById(R.id.image_emergency);
		image_emergency.setVisibility(View.GONE);
		
		findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calls exit(), which this class inherits from BaseActivity.
				exit();
			}
		});
		((TextView) findViewById(R.id.header_title)).setText("行程详情");
		
		name = (TextView)findViewById(R.id.details_name);
		warn = (ImageView)findViewById(R.id.details_warn);
		team_state = (TextView)findViewById(R.id.details_team_state);
		receive_state = (TextView)findViewById(R.id.details_receive_state);
		time = (TextView)findViewById(R.id.details_time);
		day = (TextView)findViewById(R.id.details_day);
		listView = (ListView)findViewById(R.id.details_listView);
		details_code = (RelativeLayout)findViewById(R.id.details_code);
		details_complain = (RelativeLayout)findViewById(R.id.details_complain);
		details_team = (RelativeLayout)findViewById(R.id.details_team);
		details_code.setOnClickListener(this);
		details_complain.setOnClickListener(this);
		details_team.setOnClickListener(this);
		
		// Needs listView, which is looked up a few steps above.
		setAdapter();
		
		// The complaints row keeps its listener but is hidden, so its case in onClick is not
		// reachable by a tap.
		details_complain.setVisibility(View.GONE);
		// The "isWarn" extra defaults to false; when true, the warning icon is shown and the route
		// name turns red.
		if (getIntent().getBooleanExtra("isWarn", false)) {
			warn.setImageResource(R.mipmap.route_item_warn);
			name.setTextColor(getResources().getColor(R.color.red));
		}
	}

	@Override
	public void onClick(View v) {
		// Only these three ids are handled, and any other view falls through with no effect.
		switch (v.getId()) {
		case R.id.details_code:
			//查看二维码
			Intent intent_code=new Intent(this,CodeActivity.class);
			intent_code.putExtra("itemId", itemId);
			intent_code.putExtra("type", type);
			// This sends "" if the user taps before the details response has arrived.
			intent_code.putExtra("itemName", itemName);
			goToOtherClass(intent_code);
			break;
		case R.id.details_team:
			//查看团队
			Intent intent_team=new Intent(this,TeamDetailsActivity.class);
			intent_team.putExtra("itemId", itemId);
			intent_team.putExtra("type", type);
			// The team screen also gets the manager id from MyApplication.
			intent_team.putExtra("managerId", manageId);
			goToOtherClass(intent_team);
			break;
		case R.id.details_complain:
			//评论与投诉
			Intent intent=new Intent(this,CommentsAndComplaintsActivity.class);
			intent.putExtra("itemId", itemId);
			intent.putExtra("type", type);
			goToOtherClass(intent);
			break;
		}
	}
	
	/**
	 * 请求游客名单，成功时提示返回的消息
	 */
	public void guideToPolice(){
		
		WebserviceImpl impl=new WebserviceImpl();
		// Both callbacks dismiss progressDialog, which is not declared in this class and is not
		// shown by this method.
		impl.personateList(manageId, itemId, type, new WebService.HttpResponseListener() {
			@Override
			public void onResult(String result) {
				progressDialog.dismiss();
				try {
					JSONObject object = new JSONObject(result);
					// Any status other than "success" shows nothing. A missing "status" or "msg"
					// key throws, and the exception is only printed.
					if(object.getString("status").equals("success")){
						Toast.makeText(CompanyRouteDetailActivity.this, object.getString("msg"), Toast.LENGTH_SHORT).show();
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

	 private void setAdapter() {
		// The adapter is created once with type; later calls only refresh the rows it already
		// holds.
		if (adapter == null) {
			adapter = new RouteDetailsAdapter(this,listView,type);
			listView.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
	}

}
