/*
 * Shows the detail page of one item inside TeamDetailsActivity, which supplies the manager id,
 * item id and type. Each onResume first runs init, which binds the views and empties the section
 * containers back to their header and title. It then runs setData, which requests the item detail,
 * fills the text fields and appends one child row per element of entryList, traList, guideList or
 * leaderList, and busList. Guide rows, bus rows and the add-car icon each open another screen with
 * values taken from the response. Parse errors and network failures show a toast and close the
 * host activity.
 */
package com.branezo.tourist.ui.guide.fragment.team;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branezo.tourist.R;
import com.branezo.tourist.base.BaseFragment;
import com.branezo.tourist.ui.enforce.ActivityTeamGuideDetail;
import com.branezo.tourist.ui.guide.ActivityTeamBusDetail;
import com.branezo.tourist.ui.guide.CarInformListActivity;
import com.branezo.tourist.ui.guide.RouteDetailsActivity;
import com.branezo.tourist.ui.guide.TeamDetailsActivity;
import com.branezo.tourist.util.LogUtil;
import com.branezo.tourist.util.StringUtils;
import com.branezo.tourist.util.Utils;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;
import com.branezo.tourist.util.dialog.ShowToast;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTeam extends BaseFragment {

	private View view;
	/**
	 * Host activity, cast in onCreateView. init reads managerId, itemId and type from it, so the
	 * cast fails if the fragment sits in any other activity.
	 */
	private TeamDetailsActivity activity;
	private String managerId;
	private String itemId;
	private String type;
	private TextView trip_num_value, line_value, team_people_num_value,
			route_date_value, depart_time_value, return_time_value,
			depart_car_num_value, return_car_num_value, depart_city_value,
			remark_value, line_detail_value, tv_guide;
	private LinearLayout layout_guide, layout_team, layout_localtravel,
			layout_car;
	// 添加车辆
	private ImageView ivAddCar;
	private LayoutInflater inflater;
	private ViewGroup container;
	/**
	 * Holds the itemId field of the last response. It stays empty until setData succeeds, so an
	 * add-car tap before then sends an empty itemNum.
	 */
	private String routeId = "";

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		this.container = container;
		activity = (TeamDetailsActivity) getActivity();
		view = inflater.inflate(R.layout.frame_team_team_layout, container,
				false);

		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	int dayCount = 0;

	/**
	 * Called from every onResume before setData. It rereads the ids from the host, binds the views
	 * and rebuilds the four section containers that setData later appends rows to.
	 */
	private void init() {
		managerId = activity.getManagerId();
		itemId = activity.getItemId();
		type = activity.getType();
		layout_team = (LinearLayout) view.findViewById(R.id.layout_team);
		layout_localtravel = (LinearLayout) view
				.findViewById(R.id.layout_localtravel);
		layout_guide = (LinearLayout) view.findViewById(R.id.layout_guide);
		layout_car = (LinearLayout) view.findViewById(R.id.layout_car);
		ivAddCar = (ImageView) view.findViewById(R.id.iv_add_car);

		trip_num_value = (TextView) view.findViewById(R.id.trip_num_value);
		line_value = (TextView) view.findViewById(R.id.line_value);
		team_people_num_value = (TextView) view
				.findViewById(R.id.team_people_num_value);
		route_date_value = (TextView) view.findViewById(R.id.route_date_value);
		depart_time_value = (TextView) view
				.findViewById(R.id.depart_time_value);
		return_time_value = (TextView) view
				.findViewById(R.id.return_time_value);
		depart_car_num_value = (TextView) view
				.findViewById(R.id.depart_car_num_value);
		return_car_num_value = (TextView) view
				.findViewById(R.id.return_car_num_value);
		depart_city_value = (TextView) view
				.findViewById(R.id.depart_city_value);
		remark_value = (TextView) view.findViewById(R.id.remark_value);
		line_detail_value = (TextView) view
				.findViewById(R.id.line_detail_value);
		tv_guide = (TextView) view.findViewById(R.id.tv_guide);

		// 跳入添加车辆页面
		ivAddCar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(),
						CarInformListActivity.class);
				// itemId is the host's id, while itemNum carries routeId from the response. type
				// is passed on unchanged.
				intent.putExtra("itemId", itemId);
				LogUtil.e("itemId=" + itemId);
				intent.putExtra("itemNum", routeId);
				intent.putExtra("type", type);
				intent.putExtra("id", 3);
				goToOther(intent);
			}
		});

		View team = view.findViewById(R.id.view_team);
		TextView textTeam = (TextView) view.findViewById(R.id.tv_team);
		// Emptying the container and re-adding only its header view and title drops the rows
		// appended by an earlier setData, so rows are not duplicated on each resume. The same is
		// done for the other three sections below.
		layout_team.removeAllViews();
		layout_team.addView(team);
		layout_team.addView(textTeam);

		View localtravel = view.findViewById(R.id.view_localtravel);
		TextView textLocaltravel = (TextView) view
				.findViewById(R.id.tv_localtravel);
		layout_localtravel.removeAllViews();
		layout_localtravel.addView(localtravel);
		layout_localtravel.addView(textLocaltravel);

		View guide = view.findViewById(R.id.view_guide);
		layout_guide.removeAllViews();
		layout_guide.addView(guide);
		// tv_guide is reused as the section title; setData may relabel it for leaders.
		layout_guide.addView(tv_guide);

		View car = view.findViewById(R.id.view_car);
		RelativeLayout rl_car = (RelativeLayout) view.findViewById(R.id.rl_car);
		layout_car.removeAllViews();
		layout_car.addView(car);
		layout_car.addView(rl_car);

	}

	/**
	 * Sends one request per call. The handler writes straight into the views and containers bound
	 * by init, so init must have run first.
	 */
	public void setData() {
		WebserviceImpl ws = new WebserviceImpl();
		ws.guideItemDetail(managerId, itemId, type,
				new WebService.HttpResponseListener() {
					@Override
					public void onResult(String result) {
						// The response can arrive after the fragment is detached. getActivity() is
						// then null and the result is dropped, which keeps the inflater and finish
						// calls below from failing.
						if (getActivity() == null) return;
						LogUtil.e("线路详情--->" + result);
						try {
							JSONObject jsono = new JSONObject(result);
							// The add-car icon is shown only when the host's static state equals
							// ROUTENOW and the response type is "entry" or "internal". Every other
							// case hides it.
							if (TeamDetailsActivity.state == RouteDetailsActivity.ROUTENOW) {
								if (jsono.getString("type").equals("entry")
										|| jsono.getString("type").equals(
												"internal")) {// 可以添加车辆
									view.findViewById(R.id.iv_add_car)
											.setVisibility(View.VISIBLE);
								} else {
									view.findViewById(R.id.iv_add_car)
											.setVisibility(View.GONE);
								}
							} else {// 隐藏添加车辆功能
								view.findViewById(R.id.iv_add_car)
										.setVisibility(View.GONE);
							}
							// Kept for the add-car and bus-detail intents.
							routeId = jsono.getString("itemId");
							trip_num_value.setText(jsono.getString("itemId"));
							line_value.setText(jsono.getString("name"));
							team_people_num_value.setText(jsono
									.getString("peopleNum"));
							// Joins the dates and day count; for example, departureDate "A",
							// returnDate "B" and days "3" give "A-B(共3天)".
							route_date_value.setText(jsono
									.getString("departureDate")
									+ "-"
									+ jsono.getString("returnDate")
									+ "(共"
									+ jsono.getString("days") + "天)");
							depart_time_value.setText(jsono
									.getString("receiveDate"));
							return_time_value.setText(jsono
									.getString("sendDate"));
							// Html.fromHtml turns the trip markup into plain text. Text spanning
							// more than one line is left-aligned and a single line is
							// right-aligned. When Utils.isnotNull rejects the trip value, 暂无 is
							// shown instead.
							if (Utils.isnotNull(jsono.getString("trip"))) {
								line_detail_value.setText(Html
										.fromHtml(jsono.getString("trip"))
										.toString().trim());
								if (line_detail_value.getLineCount() > 1) {
									line_detail_value.setGravity(Gravity.LEFT);
								} else {
									line_detail_value.setGravity(Gravity.RIGHT);
								}
							} else {
								line_detail_value.setText("暂无");
							}

							String goList = "";
							String retList = "";

							// Each entry becomes its departure value followed by its number,
							// joined with commas and no trailing comma. For example, {departure
							// "D", number "1"} and {departure "E", number "2"} give "D1,E2", and
							// an empty array leaves the field empty.
							JSONArray goArray = jsono.getJSONArray("goList");
							for (int i = 0; i < goArray.length(); i++) {
								goList = goList
										+ StringUtils.getString(
												goArray.getJSONObject(i), "departure")
										+ goArray.getJSONObject(i).getString(
												"number");
								if (i != goArray.length() - 1)
									goList = goList + ",";
							}
							depart_car_num_value.setText(goList);

							// Same joining as goList, but reading the return key.
							JSONArray retArray = jsono.getJSONArray("retList");
							for (int i = 0; i < retArray.length(); i++) {
								retList = retList
										+ StringUtils.getString(
												retArray.getJSONObject(i), "return")
										+ retArray.getJSONObject(i).getString(
												"number");
								if (i != retArray.length() - 1)
									retList = retList + ",";
							}

							return_car_num_value.setText(retList);
							depart_city_value.setText(jsono
									.getString("departureCity"));
							remark_value.setText(Utils.isnotNull(jsono
									.getString("remark")) ? jsono
									.getString("remark") : "暂无");

							// Like goList and retList, these arrays are read outside any inner
							// try, so a missing entryList or traList throws JSONException and
							// closes the activity. Rows from entryList go into layout_localtravel
							// and rows from traList into layout_team.
							JSONArray entry = jsono.getJSONArray("entryList");
							for (int i = 0; i < entry.length(); i++) {
								View view_layout_team = getActivity()
										.getLayoutInflater().inflate(
												R.layout.team_detail_child,
												null);
								TextView tv_name = (TextView) view_layout_team
										.findViewById(R.id.team_child_name);
								tv_name.setText(entry.getJSONObject(i)
										.getString("name"));
								layout_localtravel.addView(view_layout_team);
							}
							JSONArray tra = jsono.getJSONArray("traList");
							for (int i = 0; i < tra.length(); i++) {
								View view_layout_team = getActivity()
										.getLayoutInflater().inflate(
												R.layout.team_detail_child,
												null);
								TextView tv_name = (TextView) view_layout_team
										.findViewById(R.id.team_child_name);
								tv_name.setText(tra.getJSONObject(i)
										.getString("name"));
								layout_team.addView(view_layout_team);
							}

							// guideList is optional. If it is missing or not an array, leaderList
							// is used and the title becomes 领队信息. If both are absent, the whole
							// guide section is hidden.
							JSONArray guide = null;
							try {
								guide = jsono.getJSONArray("guideList");
							} catch (Exception e) {
								guide = null;
							}
							if (guide == null) {
								// 没有导游信息时改为领队信息
								try {
									guide = jsono.getJSONArray("leaderList");
								} catch (Exception e) {
									guide = null;
								}
								tv_guide.setText("领队信息");
							}
							if (guide == null) {
								layout_guide.setVisibility(View.GONE);
							} else {
								layout_guide.setVisibility(View.VISIBLE);
								// Each guide row shows the name and makes its value text visible.
								// Tapping anywhere on the row opens the guide detail.
								for (int i = 0; i < guide.length(); i++) {
									View view_layout_team = getActivity()
											.getLayoutInflater().inflate(
													R.layout.team_detail_child,
													null);
									TextView tv_name = (TextView) view_layout_team
											.findViewById(R.id.team_child_name);
									tv_name.setText(guide.getJSONObject(i)
											.getString("name"));
									TextView tv_value = (TextView) view_layout_team
											.findViewById(R.id.team_child_value);
									tv_value.setVisibility(View.VISIBLE);
									// Copied into a final local so this row's listener keeps this
									// guide's idCard rather than the loop's last one.
									final String idCard = guide
											.getJSONObject(i).getString("idCard");
									layout_guide.addView(view_layout_team);

									view_layout_team
											.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View view) {
													Intent intent = new Intent(
															getActivity(),
															ActivityTeamGuideDetail.class);
													intent.putExtra("idCard",
															idCard);
													goToOther(intent);
												}
											});
								}
							}
							JSONArray bus = null;
							try {
								bus = jsono.getJSONArray("busList");
							} catch (Exception e) {
								bus = null;
							}
							// Without busList the car section is hidden; with it, one row per bus
							// is appended after the header.
							if (bus == null) {
								layout_car.setVisibility(View.GONE);
							} else {
								layout_car.setVisibility(View.VISIBLE);
								for (int i = 0; i < bus.length(); i++) {
									View view_layout_team = getActivity()
											.getLayoutInflater().inflate(
													R.layout.team_detail_child,
													null);
									TextView tv_name = (TextView) view_layout_team
											.findViewById(R.id.team_child_name);
									TextView tv_value = (TextView) view_layout_team
											.findViewById(R.id.team_child_value);
									tv_value.setVisibility(View.VISIBLE);
									// Every bus field is read here, so a bus missing id, busNum,
									// busCompany, driverPhone or driverName throws JSONException
									// and closes the activity.
									final String id = bus.getJSONObject(i)
											.getString("id");
									final String busNum = bus.getJSONObject(i)
											.getString("busNum");
									final String busCompany = bus
											.getJSONObject(i).getString(
													"busCompany");
									final String driverPhone = bus
											.getJSONObject(i).getString(
													"driverPhone");
									final String driverName = bus
											.getJSONObject(i).getString(
													"driverName");
									tv_name.setText(bus.getJSONObject(i)
											.getString("busNum"));
									// Unlike guide rows, the listener sits on the value text, not
									// the whole row. The captured bus fields go to
									// ActivityTeamBusDetail together with routeId, type and the
									// host's state.
									tv_value.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											Intent intent = new Intent(
													getActivity(),
													ActivityTeamBusDetail.class);
											intent.putExtra("id", id);
											intent.putExtra("busNum", busNum);
											intent.putExtra("busCompany",
													busCompany);
											intent.putExtra("driverPhone",
													driverPhone);
											intent.putExtra("driverName",
													driverName);
											intent.putExtra("routeId", routeId);
											intent.putExtra("type", type);
											intent.putExtra("state",
													TeamDetailsActivity.state);
											goToOther(intent);
										}
									});
									layout_car.addView(view_layout_team);
								}
							}
						} catch (JSONException e) {
							// Bad JSON or any missing required key ends here. The host activity is
							// closed after the toast, so the page is never left half filled and
							// visible.
							e.printStackTrace();
							ShowToast
									.showText(getActivity(), "获取数据错误，请稍后重试！");
							getActivity().finish();
						}
					}

					@Override
					public void onError(Call call, Exception e) {
						// A network failure is handled like a parse failure: toast, then the host
						// activity is closed.
						if (getActivity() == null) return;
						LogUtil.e(e.toString());
						ShowToast.showText(getActivity(), "获取数据错误，请稍后重试！");
						getActivity().finish();
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebinding and refetching on every resume refreshes the page after returning from the car
		// or detail screens. init must run first because it resets the containers that setData
		// appends to.
		init();
		setData();
	}

}
