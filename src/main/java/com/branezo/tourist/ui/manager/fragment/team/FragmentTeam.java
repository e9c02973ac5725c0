/*
 * Shows the detail of one team item. On view creation it reads a manager id, item id and type from
 * the hosting TeamDetailsActivity and looks up its text views and four row containers, then sends
 * one guideItemDetail request. The JSON result fills the fixed fields, joins the departure and
 * return vehicle arrays into comma-separated text, and inflates one child row per element of the
 * entry, travel, guide and bus arrays. Guide rows open ActivityTeamGuideDetail with an id card,
 * and bus rows open ActivityTeamBusDetail with bus and driver values; init must run before setData
 * because both the request parameters and the views come from it.
 */
package com.branezo.tourist.ui.manager.fragment.team;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branezo.tourist.R;
import com.branezo.tourist.base.BaseFragment;
import com.branezo.tourist.ui.enforce.ActivityTeamGuideDetail;
import com.branezo.tourist.ui.guide.ActivityTeamBusDetail;
import com.branezo.tourist.ui.guide.TeamDetailsActivity;
import com.branezo.tourist.util.StringUtils;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;
import com.branezo.tourist.util.dialog.ShowToast;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTeam extends BaseFragment{

	/**
	 * Root view inflated in onCreateView; init finds every child view through it.
	 */
	private View view;
	private TextView team_people_num_value;
	/**
	 * Cast in onCreateView, so this fragment only works inside a TeamDetailsActivity; any other
	 * host throws ClassCastException there.
	 */
	private TeamDetailsActivity activity;
	/**
	 * Copied from the host activity in init and passed unchanged to guideItemDetail, together with
	 * itemId and type.
	 */
	private String managerId;
	private String itemId;
	private String type;
	private TextView route_date_value,depart_time_value,return_time_value,depart_car_num_value,
			return_car_num_value,depart_city_value,line_detail_value,remark_value,line_value,
			trip_num_value;
	/**
	 * Each container only ever has rows appended, so every completed setData call adds its rows
	 * after any rows already present.
	 */
	private LinearLayout layout_team,layout_localtravel,layout_guide,layout_car;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.frame_team_team_layout, container, false);
		activity = (TeamDetailsActivity) getActivity();
		// Runs first because setData reads the ids and writes into the views that init sets.
		init();
		setData();
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void init(){

		managerId = activity.getManagerId();
		itemId = activity.getItemId();
		type = activity.getType();

		layout_team = (LinearLayout) view.findViewById(R.id.layout_team);
		layout_localtravel = (LinearLayout) view.findViewById(R.id.layout_localtravel);
		layout_guide = (LinearLayout) view.findViewById(R.id.layout_guide);
		layout_car = (LinearLayout) view.findViewById(R.id.layout_car);

		trip_num_value = (TextView) view.findViewById(R.id.trip_num_value);
		line_value = (TextView) view.findViewById(R.id.line_value);
		team_people_num_value = (TextView) view.findViewById(R.id.team_people_num_value);
		route_date_value = (TextView) view.findViewById(R.id.route_date_value);
		depart_time_value = (TextView) view.findViewById(R.id.depart_time_value);
		return_time_value = (TextView) view.findViewById(R.id.return_time_value);
		depart_car_num_value = (TextView) view.findViewById(R.id.depart_car_num_value);
		return_car_num_value = (TextView) view.findViewById(R.id.return_car_num_value);
		depart_city_value = (TextView) view.findViewById(R.id.depart_city_value);
		remark_value = (TextView) view.findViewById(R.id.remark_value);
		line_detail_value = (TextView) view.findViewById(R.id.line_detail_value);


	}

	/**
	 * The response arrives through the listener. The error callback does nothing, so a failed
	 * request leaves the layout with its default text and no rows.
	 */
	public void setData(){
		WebserviceImpl impl = new WebserviceImpl();
		impl.guideItemDetail(managerId, itemId, type, new WebService.HttpResponseListener() {
			@Override
			public void onError(Call call, Exception e) {

			}

			@Override
			public void onResult(String result) {
				// The response can arrive after the fragment has been detached. The rows below
				// need getActivity() for inflating, so parsing stops when it is null.
				if (getActivity() == null) return;
				try {
					JSONObject jsonObject = new JSONObject(result);
					trip_num_value.setText(jsonObject.getString("itemId"));
					line_value.setText(jsonObject.getString("name"));
					team_people_num_value.setText(jsonObject.getString("peopleNum"));
					// Shows the two dates joined by a hyphen, for example departureDate "A" and
					// returnDate "B" give "A-B".
					route_date_value.setText(jsonObject.getString("departureDate")+ "-" +jsonObject.getString("returnDate"));
					depart_time_value.setText(jsonObject.getString("receiveDate"));
					return_time_value.setText(jsonObject.getString("sendDate"));
					// An empty trip value shows the fixed placeholder text instead of an empty
					// field.
					if(jsonObject.getString("trip") != null && !"".equals(jsonObject.getString("trip"))){
						// Html.fromHtml turns the markup into plain text, and trim drops the
						// leading and trailing whitespace and line breaks left over from block
						// tags.
						line_detail_value.setText(Html.fromHtml(jsonObject.getString("trip")).toString().trim());
						// Multi-line route text is aligned left and single-line text is aligned
						// right.
						if(line_detail_value.getLineCount() > 1){
							line_detail_value.setGravity(Gravity.LEFT);
						} else {
							line_detail_value.setGravity(Gravity.RIGHT);
						}
					} else {
						line_detail_value.setText("暂无");
					}
					String goListValue = "";
					String retListValue = "";
					// Each goList element gives its departure value followed by its number, with
					// commas only between elements, so two elements ("X","1") and ("Y","2") give
					// "X1,Y2". getJSONArray throws when the key is missing, which ends up in the
					// catch below.
					JSONArray goList = jsonObject.getJSONArray("goList");
					for (int i = 0; i < goList.length(); i++) {
						goListValue += StringUtils.getString(new JSONObject(goList.get(i).toString()),"departure") + new JSONObject(goList.get(i).toString()).getString("number");
						if(i != goList.length() - 1){
							goListValue += ",";
						}
					}
					depart_car_num_value.setText(goListValue);

					// Built the same way as the departure text, but using each element's "return"
					// value in front of its number.
					JSONArray retList = jsonObject.getJSONArray("retList");
					for (int i = 0; i < retList.length(); i++) {
						retListValue += StringUtils.getString(new JSONObject(retList.get(i).toString()),"return") + new JSONObject(retList.get(i).toString()).getString("number");
						if(i != retList.length() - 1){
							retListValue += ",";
						}
					}
					return_car_num_value.setText(retListValue);
					depart_city_value.setText(jsonObject.getString("departureCity"));
					remark_value.setText(jsonObject.getString("remark"));

					// Names from entryList go into layout_localtravel; names from traList go into
					// layout_team.
					JSONArray entryList = jsonObject.getJSONArray("entryList");
					for (int i = 0; i < entryList.length(); i++) {
						View view_layout_team = getActivity().getLayoutInflater().inflate(R.layout.team_detail_child,null);
						TextView tv_name = (TextView) view_layout_team.findViewById(R.id.team_child_name);
						tv_name.setText(new JSONObject(entryList.get(i).toString()).getString("name"));
						layout_localtravel.addView(view_layout_team);
					}

					JSONArray traList = jsonObject.getJSONArray("traList");
					for (int i = 0; i < traList.length(); i++) {
						View view_layout_team = getActivity().getLayoutInflater().inflate(R.layout.team_detail_child,null);
						TextView tv_name = (TextView) view_layout_team.findViewById(R.id.team_child_name);
						tv_name.setText(new JSONObject(traList.get(i).toString()).getString("name"));
						layout_team.addView(view_layout_team);
					}

					// Falls back from guideList to leaderList and then to an empty array, so a
					// response with neither key gives no guide rows instead of an exception.
					JSONArray guideList = jsonObject.optJSONArray("guideList");
					if(guideList == null){
						guideList = jsonObject.optJSONArray("leaderList");
					}
					if(guideList == null){
						guideList = new JSONArray();
					}
					for (int i = 0; i < guideList.length(); i++) {
						View view_layout_team = getActivity().getLayoutInflater().inflate(R.layout.team_detail_child,null);
						TextView tv_name = (TextView) view_layout_team.findViewById(R.id.team_child_name);
						tv_name.setText(new JSONObject(guideList.get(i).toString()).getString("name"));
						TextView team_child_value = (TextView) view_layout_team.findViewById(R.id.team_child_value);
						// Only guide and bus rows make this second view visible.
						team_child_value.setVisibility(View.VISIBLE);
						// Declared final so that each row's click listener keeps its own element's
						// id card.
						final String idCard = new JSONObject(guideList.get(i).toString()).getString("idCard");
						layout_guide.addView(view_layout_team);

						// On guide rows the whole row opens the detail screen.
						view_layout_team.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent = new Intent(getActivity(), ActivityTeamGuideDetail.class);
								intent.putExtra("idCard",idCard);
								goToOther(intent);
							}
						});
					}

					// A missing busList gives no bus rows instead of an exception.
					JSONArray busList = jsonObject.optJSONArray("busList");
					if(busList == null){
						busList = new JSONArray();
					}
					for (int i = 0; i < busList.length(); i++) {
						View view_layout_team = getActivity().getLayoutInflater().inflate(R.layout.team_detail_child,null);
						TextView tv_name = (TextView) view_layout_team.findViewById(R.id.team_child_name);
						TextView team_child_value = (TextView) view_layout_team.findViewById(R.id.team_child_value);
						team_child_value.setVisibility(View.VISIBLE);
						final String busNum = new JSONObject(busList.get(i).toString()).getString("busNum");
						final String busCompany = new JSONObject(busList.get(i).toString()).getString("busCompany");
						final String driverPhone = new JSONObject(busList.get(i).toString()).getString("driverPhone");
						final String driverName = new JSONObject(busList.get(i).toString()).getString("driverName");
						tv_name.setText(new JSONObject(busList.get(i).toString()).getString("busNum"));
						// On bus rows only the value view is clickable, not the whole row.
						team_child_value.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent = new Intent(getActivity(), ActivityTeamBusDetail.class);
								intent.putExtra("busNum",busNum);
								intent.putExtra("busCompany", busCompany);
								intent.putExtra("driverPhone", driverPhone);
								intent.putExtra("driverName", driverName);
								goToOther(intent);
							}
						});
						layout_car.addView(view_layout_team);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ShowToast.showText(getActivity(), "获取数据错误，请稍后重试！");
				}

			}

		});

	}

}
