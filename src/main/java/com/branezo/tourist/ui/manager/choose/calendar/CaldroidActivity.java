/*
 * Lets the user pick a start and an end date with two DatePickers and returns them as yyyy-MM-dd
 * strings. Confirming formats both pickers and shows a toast if the end comes before the start.
 * Otherwise it finishes with RESULTCODE and the extras startDate and endDate, which
 * ChooseMainActivity reads.
 */
package com.branezo.tourist.ui.manager.choose.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.branezo.tourist.R;
import com.branezo.tourist.base.BaseActivity;
import com.branezo.tourist.util.dialog.ShowToast;

import java.util.Locale;

/**
 * 选择日期区间
 */
public class CaldroidActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Result code the caller compares against to know the dates were confirmed.
     */
    public static final int RESULTCODE = 552140;

    private DatePicker caldroid_start, caldroid_end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caldroid);
        findViewById(R.id.header_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.header_title)).setText("选择日期");
        caldroid_start = (DatePicker) findViewById(R.id.caldroid_start);
        caldroid_end = (DatePicker) findViewById(R.id.caldroid_end);
        findViewById(R.id.caldroid_sure).setOnClickListener(this);
    }

    private String getDate(DatePicker picker) {
        // DatePicker months count from 0, hence the +1. Zero padding turns month index 0 and day 5
        // into 01 and 05, giving fixed-width text.
        return String.format(Locale.CHINA, "%04d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                exit();
                break;
            case R.id.caldroid_sure:
                String startDate = getDate(caldroid_start);
                String endDate = getDate(caldroid_end);
                // Fixed-width dates compare as text in the same order as in time. Equal dates pass
                // this check, so a one-day range is allowed.
                if (startDate.compareTo(endDate) > 0) {
                    ShowToast.showText(this, "结束日期不能早于起始日期");
                    break;
                }
                Intent intent = new Intent();
                intent.putExtra("startDate", startDate);
                intent.putExtra("endDate", endDate);
                setResult(RESULTCODE, intent);
                finish();
                break;
        }
    }
}
