/*
 * Shows a trip's name, date and guide from Intent extras, together with a QR image. The image
 * encodes a small JSON object with the trip's itemId and type, which CaptureActivity decodes to
 * open the same trip.
 */
package com.branezo.tourist.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branezo.tourist.R;
import com.branezo.tourist.base.BaseActivity;
import com.branezo.tourist.util.Utils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 行程二维码：内容为 {"itemId":团队编号,"type":团队类型}，扫码后据此打开该团队
 */
public class CodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_code);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        ((TextView) findViewById(R.id.header_title)).setText("行程二维码");
        // With itemData "X" and days "3" the date line reads "X(共3天)"; it stays blank when
        // Utils.isnotNull rejects itemData. The guide line follows the same rule.
        String itemData = getIntent().getStringExtra("itemData");
        String days = getIntent().getStringExtra("days");
        String guideName = getIntent().getStringExtra("guideName");
        ((TextView) findViewById(R.id.code_item_name)).setText(getIntent().getStringExtra("itemName"));
        ((TextView) findViewById(R.id.code_item_date)).setText(Utils.isnotNull(itemData) ? itemData + "(共" + days + "天)" : "");
        ((TextView) findViewById(R.id.code_guide_name)).setText(Utils.isnotNull(guideName) ? "导游：" + guideName : "");

        // Only these two keys go into the code; CaptureActivity reads exactly itemId and type
        // back.
        HashMap<String, String> code = new HashMap<String, String>();
        code.put("itemId", getIntent().getStringExtra("itemId"));
        code.put("type", getIntent().getStringExtra("type"));
        ((ImageView) findViewById(R.id.code_image)).setImageBitmap(createImage(300, 300, new JSONObject(code).toString()));
    }
}
