/*
 * Shows the team details of one item on the code details screen. onCreateView inflates the layout,
 * keeps the host CodeDetailsActivity, binds every view in init and then calls setData, which
 * requests WebserviceImpl.lawItemDetail with the item id and type. The callback fills the text
 * fields and joins the outbound and return vehicle lists into comma-separated strings. It also
 * inflates one team_detail_child row per entry into the agency, leader, guide and bus containers.
 * Guide rows open ActivityTeamGuideDetail and bus values open ActivityTeamBusDetail, each with
 * values captured from the reply.
 */
package com.branezo.tourist.ui.enforce.fragment.details;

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

import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.base.BaseFragment;
import com.branezo.tourist.ui.enforce.ActivityTeamGuideDetail;
import com.branezo.tourist.ui.enforce.CodeDetailsActivity;
import com.branezo.tourist.ui.guide.ActivityTeamBusDetail;
import com.branezo.tourist.util.LogUtil;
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

    private String managerId;
    private String itemId;
    private String type;

    /**
     * Cached in onCreateView before init runs, since init reads the item id and type from it.
     */
    private CodeDetailsActivity activity;

    // 领队 景区
    private LinearLayout layout_team;
    /**
     * These containers start with their layout contents and gain one inflated row per entry of the
     * matching JSON list.
     */
    private LinearLayout layout_localtravel;

    // 导游
    private LinearLayout layout_guide;
    // 车辆
    private LinearLayout layout_car;
    /**
     * Heading of the guide section. It is replaced by the leader title when the reply has no
     * guideList array.
     */
    private TextView tv_guide;

    private TextView trip_num_value;
    private TextView line_value;
    private TextView team_people_num_value;
    private TextView route_date_value;
    private TextView depart_time_value;
    private TextView return_time_value;
    private TextView depart_car_num_value;
    private TextView return_car_num_value;
    private TextView remark_value;
    private TextView depart_city_value;
    private TextView line_detail_value;
    int dayCount = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frame_team_team_layout, container, false);
        // Must be assigned before init, which dereferences it.
        activity = (CodeDetailsActivity) getActivity();
        init();
        setData();
        return view;
    }

    //setUserVisibleHint,frame是否显示，但是fragment却加载了
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void init() {
        // Casts the application object to MyApplication, so the app must run with that Application
        // class or the cast throws.
        managerId = ((MyApplication) getActivity().getApplication()).getManagerId();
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
        tv_guide = (TextView) view.findViewById(R.id.tv_guide);


    }

    public void setData() {
        WebserviceImpl impl = new WebserviceImpl();
        impl.lawItemDetail(itemId, type, new WebService.HttpResponseListener() {
            @Override
            public void onResult(String result) {
                // Skips all view updates once the fragment has left its activity, because the rows
                // below are inflated through getActivity().
                if (getActivity() == null) return;
                LogUtil.e("result--->" + result);

                try {
                    JSONObject jsonobject = new JSONObject(result);
                    trip_num_value.setText(jsonobject.getString("itemId"));
                    line_value.setText(jsonobject.getString("name"));
                    team_people_num_value.setText(jsonobject.getString("peopleNum"));
                    // For example, departureDate A, returnDate B and days 3 give "A-B(共3天)".
                    route_date_value.setText(jsonobject.getString("departureDate") + "-" + jsonobject.getString("returnDate") + "(共" + jsonobject.getString("days") + "天)");
                    depart_time_value.setText(jsonobject.getString("receiveDate"));
                    return_time_value.setText(jsonobject.getString("sendDate"));
                    String trip = "";
                    // trip holds HTML. Html.fromHtml turns it into plain text, which is trimmed
                    // before display. Utils.isnotNull decides between this text and the
                    // placeholder.
                    if (Utils.isnotNull(jsonobject.getString("trip"))) {
                        trip = Html.fromHtml(jsonobject.getString("trip")).toString().trim();
                        line_detail_value.setText(trip);
                        // Text spanning more than one line is left-aligned; a single line is
                        // right-aligned.
                        int lineCount = line_detail_value.getLineCount();
                        if(lineCount>1){
                            line_detail_value.setGravity(Gravity.LEFT);
                        }else {
                            line_detail_value.setGravity(Gravity.RIGHT);
                        }

                    } else {
                        // Placeholder shown when trip does not pass the Utils.isnotNull check.
                        line_detail_value.setText("暂无");
                    }


                    //去程车辆
                    String go_car_value = "";
                    String return_car_value = "";
                    // getJSONArray throws when goList is missing. That ends the parse in the catch
                    // block, leaving later fields unfilled.
                    JSONArray go_jsonarray = jsonobject.getJSONArray("goList");

                    if (Utils.isnotNull(go_jsonarray)) {
                        for (int i = 0; i < go_jsonarray.length(); i++) {
                            JSONObject js = go_jsonarray.getJSONObject(i);
                            String go = "";
                            String number = "";
                            if (Utils.isnotNull(js.getString("departure"))) {
                                go = js.getString("departure");
                            }
                            if (Utils.isnotNull(js.getString("number"))) {
                                number = js.getString("number");
                            }
                            // Each entry contributes departure followed by number, with a comma
                            // after every entry except the last. For example, entries (X, 1) and
                            // (Y, 2) give "X1,Y2".
                            go_car_value = go_car_value + go + number;

                            if (i != go_jsonarray.length() - 1) {
                                go_car_value = go_car_value + ",";
                            }
                        }
                    }
                    depart_car_num_value.setText(go_car_value);

                    //返程车辆
                    go_jsonarray = jsonobject.getJSONArray("retList");
                    if (Utils.isnotNull(go_jsonarray)) {
                        for (int i = 0; i < go_jsonarray.length(); i++) {
                            JSONObject js = go_jsonarray.getJSONObject(i);
                            String go = "";
                            String number = "";
                            if (Utils.isnotNull(js.getString("return"))) {
                                go = js.getString("return");
                            }
                            if (Utils.isnotNull(js.getString("number"))) {
                                number = js.getString("number");
                            }
                            // Built the same way as the outbound string, with commas after every
                            // entry except the last.
                            return_car_value = return_car_value + go + number;

                            if (i != go_jsonarray.length() - 1) {
                                return_car_value = return_car_value + ",";
                            }
                        }
                    }
                    return_car_num_value.setText(return_car_value);
                    depart_city_value.setText(jsonobject.getString("departureCity"));
                    remark_value.setText(jsonobject.getString("remark"));


                    //景区接待社
                    JSONArray entryJsonArray = jsonobject.getJSONArray("entryList");
                    // Rows are added with addView and nothing is removed first, so each run of
                    // setData adds to whatever the container already holds.
                    if (Utils.isnotNull(entryJsonArray)) {
                        for (int i = 0; i < entryJsonArray.length(); i++) {
                            // Inflated with a null parent; addView then attaches the row using the
                            // container's default layout parameters.
                            View view_layout_team = getActivity().getLayoutInflater().inflate(R.layout.team_detail_child, null);
                            TextView tv_name = (TextView) view_layout_team.findViewById(R.id.team_child_name);
                            tv_name.setText(entryJsonArray.getJSONObject(i).getString("name"));
                            layout_localtravel.addView(view_layout_team);
                        }
                    }
                    //领队
                    JSONArray teamJsonArray = jsonobject.getJSONArray("traList");
                    if (Utils.isnotNull(teamJsonArray)) {
                        for (int i = 0; i < teamJsonArray.length(); i++) {
                            View view_layout_team = getActivity().getLayoutInflater().inflate(R.layout.team_detail_child, null);
                            TextView tv_name = (TextView) view_layout_team.findViewById(R.id.team_child_name);
                            tv_name.setText(teamJsonArray.getJSONObject(i).getString("name"));
                            layout_team.addView(view_layout_team);
                        }
                    }
                    //导游，没有时取领队
                    JSONArray guideJsonArray = jsonobject.optJSONArray("guideList");
                    if (guideJsonArray == null) {
                        guideJsonArray = jsonobject.optJSONArray("leaderList");
                        tv_guide.setText("领队信息");
                    }
                    if (guideJsonArray == null) {
                        layout_guide.setVisibility(View.GONE);
                    } else {
                        layout_guide.setVisibility(View.VISIBLE);
                        for (int i = 0; i < guideJsonArray.length(); i++) {
                            View view_layout_team = getActivity().getLayoutInflater().inflate(R.layout.team_detail_child, null);
                            TextView tv_name = (TextView) view_layout_team.findViewById(R.id.team_child_name);
                            TextView team_child_value = (TextView) view_layout_team.findViewById(R.id.team_child_value);
                            // Only guide and bus rows reveal the value text. Agency and leader
                            // rows leave it as the layout defines.
                            team_child_value.setVisibility(View.VISIBLE);
                            tv_name.setText(guideJsonArray.getJSONObject(i).getString("name"));
                            // Copied into a final local so each row's listener opens the detail of
                            // its own guide.
                            final String idCard = guideJsonArray.getJSONObject(i).getString("idCard");
                            layout_guide.addView(view_layout_team);
                            //点击导游，查看导游详情
                            view_layout_team.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getActivity(), ActivityTeamGuideDetail.class);
                                    intent.putExtra("idCard", idCard);
                                    goToOther(intent);
                                }
                            });
                        }
                    }

                    //车辆信息
                    JSONArray busJsonArray = jsonobject.optJSONArray("busList");
                    if (busJsonArray == null) {
                        layout_car.setVisibility(View.GONE);
                    } else {
                        layout_car.setVisibility(View.VISIBLE);
                        for (int i = 0; i < busJsonArray.length(); i++) {
                            View view_layout_team = getActivity().getLayoutInflater().inflate(R.layout.team_detail_child, null);
                            TextView tv_name = (TextView) view_layout_team.findViewById(R.id.team_child_name);
                            TextView team_child_value = (TextView) view_layout_team.findViewById(R.id.team_child_value);
                            team_child_value.setVisibility(View.VISIBLE);
                            // All four bus values are read before the listener is created and
                            // captured as finals for its intent extras.
                            final String busNum = busJsonArray.getJSONObject(i).getString("busNum");
                            final String busCompany = busJsonArray.getJSONObject(i).getString("busCompany");
                            final String driverPhone = busJsonArray.getJSONObject(i).getString("driverPhone");
                            final String driverName = busJsonArray.getJSONObject(i).getString("driverName");
                            tv_name.setText(busJsonArray.getJSONObject(i).getString("busNum"));
                            // Only the value view is clickable for buses, not the whole row as
                            // with guides.
                            team_child_value.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getActivity(), ActivityTeamBusDetail.class);
                                    intent.putExtra("busNum", busNum);
                                    intent.putExtra("busCompany", busCompany);
                                    intent.putExtra("driverPhone", driverPhone);
                                    intent.putExtra("driverName", driverName);
                                    goToOther(intent);
                                }
                            });
                            layout_car.addView(view_layout_team);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure shows a retry toast but leaves the screen open, keeping any
                    // fields and rows already filled.
                    ShowToast.showText(getActivity(), "获取数据错误，请稍后重试！");
                }
            }

            // Request failures take no action here, so the fields keep their layout defaults.
            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }
}
