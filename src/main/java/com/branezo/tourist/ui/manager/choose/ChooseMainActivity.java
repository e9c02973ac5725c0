/*
 * Lets the manager edit trip filters: trip type, a departure date range, and a destination picked
 * from an inland or foreign region list. onCreate fills the controls from the filter values held
 * as statics on ManagerMainActivity and then loads the inland list. Dates are picked in
 * CaldroidActivity through startActivityForResult, and the reply arrives in onActivityResult. The
 * fields cityName, startDate and endDate hold the pending choice between these steps. Confirming
 * packs the type, dates and city into an intent returned with RESULTCODE.
 */
package com.branezo.tourist.ui.manager.choose;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.branezo.tourist.R;
import com.branezo.tourist.base.BaseActivity;
import com.branezo.tourist.ui.manager.ManagerMainActivity;
import com.branezo.tourist.ui.manager.choose.calendar.CaldroidActivity;
import com.branezo.tourist.util.Utils;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;
import com.branezo.tourist.util.dialog.ShowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行程筛选：类型、出团日期、目的地（国内/境外）
 */
public class ChooseMainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Result code the caller must match to read the chosen filters; it is passed to setResult in
     * place of RESULT_OK.
     */
    public static final int RESULTCODE = 552146;
    /**
     * Request code for the date-range screen, checked in onActivityResult.
     */
    private static final int CHOOSETIME = 2;

    private RadioGroup choose_type_group;
    private TextView choose_time, choose_city, choose_inland, choose_foreign;
    /**
     * Backing list of the region adapter. It is changed in place, so the adapter sees the new
     * entries after notifyDataSetChanged.
     */
    private List<String> regions = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * Pending selection; empty strings mean no limit, and reset sets them back to empty.
     */
    private String cityName = "", startDate = "", endDate = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_main);
        findViewById(R.id.header_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.header_title)).setText("筛选");
        choose_type_group = (RadioGroup) findViewById(R.id.choose_type_group);
        choose_time = (TextView) findViewById(R.id.choose_time);
        choose_city = (TextView) findViewById(R.id.choose_city);
        choose_inland = (TextView) findViewById(R.id.choose_inland);
        choose_foreign = (TextView) findViewById(R.id.choose_foreign);
        choose_inland.setOnClickListener(this);
        choose_foreign.setOnClickListener(this);
        findViewById(R.id.choose_time_ll).setOnClickListener(this);
        findViewById(R.id.choose_reset).setOnClickListener(this);
        findViewById(R.id.choose_sure).setOnClickListener(this);
        ListView choose_region_list = (ListView) findViewById(R.id.choose_region_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, regions);
        choose_region_list.setAdapter(adapter);
        choose_region_list.setOnItemClickListener(this);

        // 显示当前的筛选条件
        switch (ManagerMainActivity.itemType) {
            // itemType must not be null, because a switch on a null String throws
            // NullPointerException. Any value other than these three leaves the radio group as the
            // layout set it.
            case "internal":
                choose_type_group.check(R.id.choose_type_internal);
                break;
            case "entry":
                choose_type_group.check(R.id.choose_type_entry);
                break;
            case "outbound":
                choose_type_group.check(R.id.choose_type_outbound);
                break;
        }
        setDate(ManagerMainActivity.regionStartDate, ManagerMainActivity.regionEndDate);
        setCity(ManagerMainActivity.cityName);
        // The inland list is loaded first, matching the colours that setRegion(true) applies.
        setRegion(true);
    }

    // 国内/境外地区列表
    private void setRegion(boolean inland) {
        // Tab colours change at once, before the request finishes.
        choose_inland.setTextColor(getResources().getColor(inland ? R.color.dodgerblue : R.color.darkgrey));
        choose_foreign.setTextColor(getResources().getColor(inland ? R.color.darkgrey : R.color.dodgerblue));
        WebService.HttpResponseListener listener = new WebService.HttpResponseListener() {
            @Override
            public void onResult(String result) {
                // Each response replaces the whole list; if the tabs are switched quickly,
                // whichever response arrives last decides the list shown.
                regions.clear();
                try {
                    JSONArray jsonArray = new JSONObject(result).getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        regions.add(jsonArray.getJSONObject(i).getString("name"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse error, so a bad response leaves the list empty or partly
                // filled.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Call call, Exception e) {
                ShowToast.showText(ChooseMainActivity.this, "地区加载失败，请稍后再试");
            }
        };
        if (inland) {
            new WebserviceImpl().queryInlandRegion(listener);
        } else {
            new WebserviceImpl().queryForeignRegion(listener);
        }
    }

    private void setCity(String city) {
        cityName = city;
        // Utils.isnotNull treats null, the empty string and the string "null" all as no city,
        // which is shown as 不限.
        choose_city.setText("目的地：" + (Utils.isnotNull(city) ? city : "不限"));
    }

    private void setDate(String start, String end) {
        startDate = start;
        endDate = end;
        // Only start decides whether a range is shown; end is displayed as given.
        choose_time.setText(Utils.isnotNull(start) ? start + " 至 " + end : "不限");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes regions directly, since the list has no header rows.
        setCity(regions.get(position));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                exit();
                break;
            case R.id.choose_inland:
                setRegion(true);
                break;
            case R.id.choose_foreign:
                setRegion(false);
                break;
            case R.id.choose_time_ll:
                startActivityForResult(new Intent(this, CaldroidActivity.class), CHOOSETIME);
                break;
            case R.id.choose_reset:
                // Reset only changes the pending values and the controls; nothing is returned
                // until confirm is tapped.
                choose_type_group.check(R.id.choose_type_all);
                setDate("", "");
                setCity("");
                break;
            case R.id.choose_sure:
                String itemType;
                switch (choose_type_group.getCheckedRadioButtonId()) {
                    case R.id.choose_type_internal:
                        itemType = "internal";
                        break;
                    case R.id.choose_type_entry:
                        itemType = "entry";
                        break;
                    case R.id.choose_type_outbound:
                        itemType = "outbound";
                        break;
                    // Covers the all option and the case of no selection; an empty itemType means
                    // any type.
                    default:
                        itemType = "";
                        break;
                }
                Intent intent = new Intent();
                intent.putExtra("regionStartDate", startDate);
                intent.putExtra("regionEndDate", endDate);
                intent.putExtra("cityName", cityName);
                intent.putExtra("itemType", itemType);
                // The extras carry the pending values as they stand, empty strings included.
                setResult(RESULTCODE, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request or result code leaves the dates as they were; data is only read when
        // both codes match.
        if (requestCode == CHOOSETIME && resultCode == CaldroidActivity.RESULTCODE) {
            setDate(data.getStringExtra("startDate"), data.getStringExtra("endDate"));
        }
    }
}
