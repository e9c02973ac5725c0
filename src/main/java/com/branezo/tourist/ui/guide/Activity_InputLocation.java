/*
 * Asks for an incident location in a text field and returns it to the calling activity. Confirming
 * puts the trimmed text in the "location" extra with RESULT_OK. Leaving by the back button
 * finishes without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.branezo.tourist.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branezo.tourist.R;
import com.branezo.tourist.base.BaseActivity;

/**
 * 输入事发地点
 */
public class Activity_InputLocation extends BaseActivity {
    private EditText input_location_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inputlocation);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.header_title)).setText("事发地点");
        input_location_et = (EditText) findViewById(R.id.input_location_et);
        findViewById(R.id.input_location_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Empty input still returns RESULT_OK, with an empty string.
                intent.putExtra("location", input_location_et.getText().toString().trim());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
