/*
 * Lets the manager choose either a fixed date range or all dates for the statistics screens and
 * returns the choice to the caller. onCreate binds the views and then preloads the range from
 * ManagerMainActivity; tapping the date row opens CaldroidActivity, whose result fills startDate
 * and endDate. Selecting the all-dates button clears both dates and makes the date row
 * unclickable. Confirm returns both dates with result code SETTINGTIME, and cancel returns them
 * with RESULT_CANCELED.
 */
package com.branezo.tourist.ui.manager.fragment.statistical.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.branezo.tourist.R;
import com.branezo.tourist.base.BaseActivity;
import com.branezo.tourist.ui.manager.ManagerMainActivity;
import com.branezo.tourist.ui.manager.choose.calendar.CaldroidActivity;
import com.branezo.tourist.util.LogUtil;
import com.branezo.tourist.util.Utils;
import com.branezo.tourist.util.dialog.ShowToast;

/**
 * 统计显示-设置按钮
 */
public class SetupStatisticsActivity extends BaseActivity implements
        android.view.View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private ImageView set_data_return_back;
    private Button setting_btn_cancel;// 取消
    private Button setting_btn_sure;// 确定
    private TextView setting_time_of_arrival, setting_time_leave;
    private Intent intent;

    private LinearLayout setting_time_ll;// 点击选择日期

    private RadioButton setting_rbtn_choose;
    private RadioButton setting_rbtn_all;

    private RadioGroup radioGroup;
    private RadioGroup setting_radiogroup;

    /**
     * Used both as the request code for CaldroidActivity and as the result code this activity
     * sends back on confirm.
     */
    public static final int SETTINGTIME = 2;

    private String startDate = "", endDate = "";// 开始时间、结束时间

    private int type = 0;// 0表示选择日期，1表示全部日期

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_statistics);
        initView();
        // Must follow initView, since it checks a radio button and writes labels bound there; the
        // group listener is already set, so checking the choose button when it was unchecked also
        // runs onCheckedChanged.
        reSet();
    }

    public void initView() {
        set_data_return_back = (ImageView) findViewById(R.id.set_data_return_back);
        set_data_return_back.setOnClickListener(this);

        setting_btn_cancel = (Button) findViewById(R.id.setting_btn_cancel);
        setting_btn_cancel.setOnClickListener(this);

        setting_btn_sure = (Button) findViewById(R.id.setting_btn_sure);
        setting_btn_sure.setOnClickListener(this);

        setting_time_of_arrival = (TextView) findViewById(R.id.setting_time_of_arrival);
        setting_time_leave = (TextView) findViewById(R.id.setting_time_leave);
        setting_time_ll = (LinearLayout) findViewById(R.id.setting_time_ll);
        setting_time_ll.setOnClickListener(this);

        setting_rbtn_choose = (RadioButton) findViewById(R.id.setting_rbtn_choose);
        setting_rbtn_all = (RadioButton) findViewById(R.id.setting_rbtn_all);

        setting_radiogroup = (RadioGroup) findViewById(R.id.setting_radiogroup);
        setting_radiogroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_data_return_back:
                // Finishing without setResult gives the caller RESULT_CANCELED and no extras.
                finish();
                break;
            case R.id.setting_time_ll:
                intent = new Intent(this, CaldroidActivity.class);
                startActivityForResult(intent, SETTINGTIME);
                break;
            case R.id.setting_btn_sure:// 确认
                // If neither radio button is checked, confirm does nothing. Once the all-dates
                // button has been selected, onCheckedChanged has emptied both dates, so they go
                // back as empty strings.
                if (setting_rbtn_all.isChecked()) {
                    intent = new Intent();
                    intent.putExtra("startDate", startDate);
                    intent.putExtra("endDate", endDate);
                    setResult(SETTINGTIME, intent);
                    finish();
                } else if (setting_rbtn_choose.isChecked()) {
                    // Only one date has to pass Utils.isnotNull: a start date with an empty end
                    // date is still returned. With neither set, the toast shows and the activity
                    // stays open.
                    if (Utils.isnotNull(startDate) || Utils.isnotNull(endDate)) {
                        intent = new Intent();
                        intent.putExtra("startDate", startDate);
                        intent.putExtra("endDate", endDate);
                        setResult(SETTINGTIME, intent);
                        finish();
                    } else {
                        ShowToast.showText(this, "请选择固定年份数据");
                    }
                }
                break;
            case R.id.setting_btn_cancel:// 取消
                intent = new Intent();
                intent.putExtra("startDate", startDate);
                intent.putExtra("endDate", endDate);
                // The current dates are still attached, even though the result code tells the
                // caller the choice was dropped.
                setResult(RESULT_CANCELED, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result from the calendar, such as leaving it without a pick, keeps the
        // existing dates and labels.
        if (requestCode == SETTINGTIME && resultCode == CaldroidActivity.RESULTCODE) {
            startDate = data.getStringExtra("startDate");
            endDate = data.getStringExtra("endDate");
            LogUtil.e(startDate + "---" + endDate);
            setting_time_of_arrival.setText(startDate);
            setting_time_leave.setText(endDate);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        LogUtil.e("checkedId----->" + checkedId);
        switch (checkedId) {
            case R.id.setting_rbtn_choose:// 选择日期
                type = 0;
                // Makes the date row clickable again after the all-dates branch turned it off.
                setting_time_ll.setClickable(true);
                break;
            case R.id.setting_rbtn_all:// 全部日期
                type = 1;
                // Clearing the dates here makes onResume show the placeholders again and makes
                // confirm return empty dates.
                startDate = "";
                endDate = "";
                setting_time_of_arrival.setText("起始日期");
                setting_time_leave.setText("结束日期");
                setting_time_ll.setClickable(false);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The placeholders return only when both dates fail Utils.isnotNull; onActivityResult runs
        // before onResume on return from the calendar, so freshly picked dates stay visible.
        if (!Utils.isnotNull(startDate) && !Utils.isnotNull(endDate)) {
            setting_time_of_arrival.setText("起始日期");
            setting_time_leave.setText("结束日期");
        }
    }

    public void reSet() {
        startDate = ManagerMainActivity.startDate;
        endDate = ManagerMainActivity.endDate;

        // Both dates must pass Utils.isnotNull to preselect the choose button; if only one does,
        // the field still holds it, but no button is checked here and the labels are not set.
        if (Utils.isnotNull(startDate) && Utils.isnotNull(endDate)) {
            setting_rbtn_choose.setChecked(true);
            setting_time_of_arrival.setText(startDate);
            setting_time_leave.setText(endDate);
        }
    }
}
