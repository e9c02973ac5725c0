/*
 * Screen that shows the calendar layout, with a header titled 日历 whose back button closes it.
 */
package com.branezo.tourist.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.branezo.tourist.R;
import com.branezo.tourist.base.BaseActivity;

/**
 * 日历
 */
public class CalendarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        // exit() just calls finish(), so back returns to the previous screen.
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        ((TextView) findViewById(R.id.header_title)).setText("日历");
    }
}
