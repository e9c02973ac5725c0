/*
 * Shows a guide's profile, looked up by the ID number passed in the "idCard" intent extra.
 * onCreate sets up the header and starts the request. The listener then copies eight fields from
 * the JSON reply into labels, or shows a toast when the reply cannot be read or the request fails.
 */
package com.branezo.tourist.ui.enforce;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.branezo.tourist.R;
import com.branezo.tourist.base.BaseActivity;
import com.branezo.tourist.util.LogUtil;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;
import com.branezo.tourist.util.dialog.ShowToast;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导游详情（按身份证号查询）
 */
public class ActivityTeamGuideDetail extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teamguidedetail);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.header_title)).setText("导游详情");
        // If the extra is absent, null is passed on to lawGuideInfo unchanged.
        setData(getIntent().getStringExtra("idCard"));
    }

    private void setData(String idCard) {
        WebserviceImpl ws = new WebserviceImpl();
        ws.lawGuideInfo(idCard, new WebService.HttpResponseListener() {
            @Override
            public void onResult(String result) {
                LogUtil.e("导游详情--->" + result);
                // getString throws when a key is missing. A reply lacking "phone" leaves name,
                // gender and ID number filled, skips the rest and lands in the catch. A reply that
                // is not a JSON object fails at once.
                try {
                    JSONObject jsono = new JSONObject(result);
                    ((TextView) findViewById(R.id.guide_name_value)).setText(jsono.getString("name"));
                    ((TextView) findViewById(R.id.guide_sex_value)).setText(jsono.getString("gender"));
                    ((TextView) findViewById(R.id.guide_idcard_value)).setText(jsono.getString("idCard"));
                    ((TextView) findViewById(R.id.guide_phone_value)).setText(jsono.getString("phone"));
                    ((TextView) findViewById(R.id.guide_company_value)).setText(jsono.getString("travelName"));
                    ((TextView) findViewById(R.id.guide_no_value)).setText(jsono.getString("guideNo"));
                    ((TextView) findViewById(R.id.guide_level_value)).setText(jsono.getString("nlevel"));
                    ((TextView) findViewById(R.id.guide_language_value)).setText(jsono.getString("languages"));
                } catch (JSONException e) {
                    // Any parse failure is reported to the user as the guide not being found.
                    ShowToast.showText(ActivityTeamGuideDetail.this, "未查到该导游信息");
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // On a network or server error the labels keep their layout defaults.
                ShowToast.showText(ActivityTeamGuideDetail.this, "获取数据错误，请稍后重试！");
            }
        });
    }
}
