/*
 * Shows the itinerary of one item on the code details screen. init reads the item id and type from
 * the hosting CodeDetailsActivity, binds the header views and attaches an empty
 * RouteDetailsAdapter to the list. setData then requests WebserviceImpl.lawTourDetail, and its
 * callback fills the header and flattens every day's category lists into one ordered list of
 * RouteDetailsInfo rows for the adapter. init must run before setData, because the callback writes
 * into the views and the adapter that init creates. Any network or parse failure goes to the error
 * path, which closes the activity.
 */
package com.branezo.tourist.ui.enforce.fragment.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.branezo.tourist.R;
import com.branezo.tourist.adapter.RouteDetailsAdapter;
import com.branezo.tourist.base.BaseFragment;
import com.branezo.tourist.model.RouteDetailsInfo;
import com.branezo.tourist.ui.enforce.CodeDetailsActivity;
import com.branezo.tourist.util.LogUtil;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;
import com.branezo.tourist.util.dialog.ShowToast;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRoute extends BaseFragment {

    private View view;
    /**
     * Copied from CodeDetailsActivity in init. Both are sent with the detail request, and type is
     * also passed to the adapter when it is created.
     */
    private String itemId;
    private String type;
    /**
     * Visible only when the reply's abnormal field is not "0"; otherwise set to GONE.
     */
    private ImageView route_warn;//执法受理码，颜色，异常
    private TextView route_name;//名称
    private TextView route_day;//天数
    private TextView route_time;//时间
    private TextView receive_state;//受理码，通过/未通过
    private TextView team_state;//领队已接收，
    private ListView listView;
    /**
     * Created once in setAdapter. The request callback hands it the complete flattened list and
     * refreshes it.
     */
    private RouteDetailsAdapter adapter;

    /**
     * 行程
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view itself.
        view = inflater.inflate(R.layout.frame_code_details_route_layout, container, false);
        // init has to come first: setData's callback uses the views and the adapter that init sets
        // up.
        init();
        setData();
        return view;
    }

    private void init() {
        // Casts the host to CodeDetailsActivity, so this fragment only works inside that activity;
        // any other host makes the cast throw ClassCastException.
        itemId = ((CodeDetailsActivity) getActivity()).getItemId();
        type = ((CodeDetailsActivity) getActivity()).getType();

        route_name = (TextView) view.findViewById(R.id.code_details_route_name);
        route_warn = (ImageView) view.findViewById(R.id.code_details_route_warn);
        receive_state = (TextView) view.findViewById(R.id.code_details_route_receive_state);
        route_time = (TextView) view.findViewById(R.id.code_details_route_time);
        route_day = (TextView) view.findViewById(R.id.code_details_route_day);
        team_state = (TextView) view.findViewById(R.id.code_details_route_team_state);
        listView = (ListView) view.findViewById(R.id.code_details_route_listView);


        // Runs after listView is bound, so the list has an adapter before the reply arrives.
        setAdapter();

    }

    /**
     * Requests the tour detail for itemId and type. The reply is parsed on the listener and
     * replaces the adapter's rows.
     */
    public void setData() {
        WebserviceImpl impl = new WebserviceImpl();
        impl.lawTourDetail(itemId, type, new WebService.HttpResponseListener() {
            @Override
            public void onResult(String result) {
                // The reply can arrive after the fragment has left its activity. Without this
                // check, getResources() and the activity cast below would fail.
                if (getActivity() == null) return;
                LogUtil.e("行程---》" + result);
                ArrayList<RouteDetailsInfo> data = new ArrayList<>();

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any abnormal value other than "0" counts as a warning: the icon is shown and
                    // the name turns red. "0" hides the icon and uses blue.
                    boolean warn = "0".equals(jsonObject.getString("abnormal")) ? false : true;
                    if (warn) {
                        route_warn.setVisibility(View.VISIBLE);
                        route_name.setTextColor(getResources().getColor(R.color.lightRed));
                    } else {
                        route_warn.setVisibility(View.GONE);
                        route_name.setTextColor(getResources().getColor(R.color.dodgerblue));
                    }
                    // The same name is also passed to the activity through setItemName.
                    route_name.setText(jsonObject.getString("name"));
                    ((CodeDetailsActivity) getActivity()).setItemName(jsonObject.getString("name"));
                    receive_state.setText(jsonObject.getString("state"));
                    // For example, days "3" is shown as "共3天".
                    route_day.setText("共" + jsonObject.getString("days") + "天");
                    // Departure and return dates are joined by a hyphen.
                    route_time.setText(jsonObject.getString("departureDate") + "-" + jsonObject.getString("returnDate"));

                    /**
                     * 数据分析
                     */
                    //  能进入日期jsonArray
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    //  日期里的站点名称
                    JSONArray jsonarray_city = null;

                    // num always equals data.size() at this point, so data.add(num, ...) appends.
                    // Rows therefore come out day by day, and within each day in the fixed
                    // category order of the loops below.
                    int num = 0;//  列表所有点集合
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // isCity is reset to true for each day and cleared after the first site
                        // row. Later rows of that day then carry false. If a day's siteList is
                        // empty, every row of that day carries true.
                        boolean isCity = true;
                        JSONObject DateJson = jsonArray.getJSONObject(i);
                        jsonarray_city = DateJson.getJSONArray("siteList");
                        for (int j = 0; j < jsonarray_city.length(); j++) {
                            RouteDetailsInfo routeDetailsInfo = new RouteDetailsInfo();
                            JSONObject sitelist_json = jsonarray_city.getJSONObject(j);
                            // Each JSON list gets its own type string: siteList "0", sceneryList
                            // "1", hotelList "2", shoppingList "3", breakfastList "4", lunchList
                            // "5", dinnerList "6" and venuesList "7".
                            routeDetailsInfo.setType("0");
                            routeDetailsInfo.setIsCity(isCity);
                            // The day number is 1-based from the array position, so the first
                            // element of list becomes "1". Only site rows set a day.
                            routeDetailsInfo.setDay("" + (i + 1));

                            routeDetailsInfo.setName(sitelist_json.getString("city"));
                            // The reply spells the remark key as "remake", and every category
                            // reads it under that spelling.
                            routeDetailsInfo.setRemark(sitelist_json.getString("remake"));
                            routeDetailsInfo.setDate(sitelist_json.getString("time"));

                            data.add(num, routeDetailsInfo);
                            num++;
                            isCity = false;
                        }

                        //  景区
                        jsonarray_city = DateJson.getJSONArray("sceneryList");
                        // Scenery rows carry the sign arrive/leave type and value, depart and
                        // return dates, remark and id. getString throws when a key is missing, and
                        // that aborts the whole parse.
                        for (int j = 0; j < jsonarray_city.length(); j++) {
                            RouteDetailsInfo routeDetailsInfo = new RouteDetailsInfo();
                            JSONObject sitelist_json = jsonarray_city.getJSONObject(j);
                            routeDetailsInfo.setType("1");
                            routeDetailsInfo.setIsCity(isCity);

                            routeDetailsInfo.setName(sitelist_json.getString("name"));
                            routeDetailsInfo.setSignArriveType(sitelist_json.getString("signArriveType"));
                            routeDetailsInfo.setSignLeaveType(sitelist_json.getString("signLeaveType"));
                            routeDetailsInfo.setSignArriveValue(sitelist_json.getString("signArriveValue"));
                            routeDetailsInfo.setSignLeaveValue(sitelist_json.getString("signLeaveValue"));
                            routeDetailsInfo.setDepartDate(sitelist_json.getString("departDate"));
                            routeDetailsInfo.setReturnDate(sitelist_json.getString("returnDate"));
                            routeDetailsInfo.setRemark(sitelist_json.getString("remake"));
                            routeDetailsInfo.setId(sitelist_json.getString("id"));

                            data.add(num, routeDetailsInfo);
                            num++;

                        }
                        //  酒店
                        jsonarray_city = DateJson.getJSONArray("hotelList");
                        // Hotel rows read exactly the same keys as scenery rows and differ only in
                        // type "2".
                        for (int j = 0; j < jsonarray_city.length(); j++) {
                            RouteDetailsInfo routeDetailsInfo = new RouteDetailsInfo();
                            JSONObject sitelist_json = jsonarray_city.getJSONObject(j);
                            routeDetailsInfo.setType("2");
                            routeDetailsInfo.setIsCity(isCity);
                            routeDetailsInfo.setName(sitelist_json.getString("name"));
                            routeDetailsInfo.setSignArriveType(sitelist_json.getString("signArriveType"));
                            routeDetailsInfo.setSignLeaveType(sitelist_json.getString("signLeaveType"));
                            routeDetailsInfo.setSignArriveValue(sitelist_json.getString("signArriveValue"));
                            routeDetailsInfo.setSignLeaveValue(sitelist_json.getString("signLeaveValue"));
                            routeDetailsInfo.setDepartDate(sitelist_json.getString("departDate"));
                            routeDetailsInfo.setReturnDate(sitelist_json.getString("returnDate"));
                            routeDetailsInfo.setRemark(sitelist_json.getString("remake"));
                            routeDetailsInfo.setId(sitelist_json.getString("id"));

                            data.add(num, routeDetailsInfo);
                            num++;

                        }
                        // Shopping rows also read the scenery keys, with type "3".
                        jsonarray_city = DateJson.getJSONArray("shoppingList");
                        for (int j = 0; j < jsonarray_city.length(); j++) {
                            RouteDetailsInfo routeDetailsInfo = new RouteDetailsInfo();
                            JSONObject sitelist_json = jsonarray_city.getJSONObject(j);
                            routeDetailsInfo.setType("3");
                            routeDetailsInfo.setIsCity(isCity);
                            routeDetailsInfo.setName(sitelist_json.getString("name"));
                            routeDetailsInfo.setSignArriveType(sitelist_json.getString("signArriveType"));
                            routeDetailsInfo.setSignLeaveType(sitelist_json.getString("signLeaveType"));
                            routeDetailsInfo.setSignArriveValue(sitelist_json.getString("signArriveValue"));
                            routeDetailsInfo.setSignLeaveValue(sitelist_json.getString("signLeaveValue"));
                            routeDetailsInfo.setDepartDate(sitelist_json.getString("departDate"));
                            routeDetailsInfo.setReturnDate(sitelist_json.getString("returnDate"));
                            routeDetailsInfo.setRemark(sitelist_json.getString("remake"));
                            routeDetailsInfo.setId(sitelist_json.getString("id"));

                            data.add(num, routeDetailsInfo);
                            num++;

                        }
                        // The three meal lists use fixed titles for breakfast, lunch and dinner.
                        // Each entry's name becomes the remark.
                        jsonarray_city = DateJson.getJSONArray("breakfastList");
                        for (int j = 0; j < jsonarray_city.length(); j++) {
                            RouteDetailsInfo routeDetailsInfo = new RouteDetailsInfo();
                            JSONObject sitelist_json = jsonarray_city.getJSONObject(j);
                            routeDetailsInfo.setType("4");
                            routeDetailsInfo.setIsCity(isCity);
                            routeDetailsInfo.setName("早餐");
                            routeDetailsInfo.setRemark(sitelist_json.getString("name"));
                            data.add(num, routeDetailsInfo);
                            num++;

                        }
                        jsonarray_city = DateJson.getJSONArray("lunchList");
                        for (int j = 0; j < jsonarray_city.length(); j++) {
                            RouteDetailsInfo routeDetailsInfo = new RouteDetailsInfo();
                            JSONObject sitelist_json = jsonarray_city.getJSONObject(j);
                            routeDetailsInfo.setType("5");
                            routeDetailsInfo.setIsCity(isCity);
                            routeDetailsInfo.setName("午餐");
                            routeDetailsInfo.setRemark(sitelist_json.getString("name"));
                            data.add(num, routeDetailsInfo);
                            num++;

                        }
                        jsonarray_city = DateJson.getJSONArray("dinnerList");
                        for (int j = 0; j < jsonarray_city.length(); j++) {
                            RouteDetailsInfo routeDetailsInfo = new RouteDetailsInfo();
                            JSONObject sitelist_json = jsonarray_city.getJSONObject(j);
                            routeDetailsInfo.setType("6");
                            routeDetailsInfo.setIsCity(isCity);
                            routeDetailsInfo.setName("晚餐");
                            routeDetailsInfo.setRemark(sitelist_json.getString("name"));
                            data.add(num, routeDetailsInfo);
                            num++;

                        }
                        // Venue rows read only name and remake.
                        jsonarray_city = DateJson.getJSONArray("venuesList");
                        for (int j = 0; j < jsonarray_city.length(); j++) {
                            RouteDetailsInfo routeDetailsInfo = new RouteDetailsInfo();
                            JSONObject sitelist_json = jsonarray_city.getJSONObject(j);
                            routeDetailsInfo.setType("7");
                            routeDetailsInfo.setIsCity(isCity);
                            routeDetailsInfo.setName(sitelist_json.getString("name"));
                            routeDetailsInfo.setRemark(sitelist_json.getString("remake"));
                            data.add(num, routeDetailsInfo);
                            num++;

                        }
                    }
                    // 数据总和
                    adapter.setDataList(data);
                    // The list is handed over only after every day has parsed. A failure midway
                    // throws before this point, so the adapter keeps what it held before.
                    adapter.notifyDataSetChanged();


                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse errors reuse the listener's error path with a null call, so a
                    // malformed reply closes the screen the same way a request failure does.
                    onError(null, e);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                if (getActivity() == null) return;
                LogUtil.e("异常--->" + e.toString());
                // Any failure ends the details screen and shows a toast about an unrecognised QR
                // code.
                getActivity().finish();
                ShowToast.showText(getActivity(), "无法识别的二维码");
            }
        });
    }

    /**
     * 适配器
     */
    private void setAdapter() {
        // Creates the adapter only once, with the type read in init. Later calls only refresh the
        // existing adapter.
        if (adapter == null) {
            adapter = new RouteDetailsAdapter(getActivity(), listView, type);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();

        }
    }


}
