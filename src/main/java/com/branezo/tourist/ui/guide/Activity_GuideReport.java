/*
 * Lets a guide file a daily report for one itinerary. onCreate reads the manager, item and type
 * IDs plus display text from the intent and fills the summary labels. The submit button routes to
 * onClick, which checks the text, takes the chosen category from the radio group and sends both to
 * guideReportMatters with the current time. The server's message is toasted whenever the reply
 * parses, and the screen closes only when the status is "success".
 */
package com.branezo.tourist.ui.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.branezo.tourist.R;
import com.branezo.tourist.base.BaseActivity;
import com.branezo.tourist.util.StringUtils;
import com.branezo.tourist.util.Utils;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;
import com.branezo.tourist.util.dialog.ShowToast;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日情上报：为当前行程提交一条日报
 */
public class Activity_GuideReport extends BaseActivity implements View.OnClickListener {
    private RadioGroup report_type_group;
    private EditText report_content_et;
    /**
     * Taken from the intent only to be sent along with the report.
     */
    private String managerId, itemId, type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidereport);
        managerId = getIntent().getStringExtra("managerId");
        itemId = getIntent().getStringExtra("itemId");
        type = getIntent().getStringExtra("type");
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        ((TextView) findViewById(R.id.header_title)).setText("日情上报");
        ((TextView) findViewById(R.id.report_name)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.report_route_state)).setText(getIntent().getStringExtra("routeState"));
        ((TextView) findViewById(R.id.report_time)).setText(getIntent().getStringExtra("time"));
        ((TextView) findViewById(R.id.report_day)).setText(getIntent().getStringExtra("day"));
        report_type_group = (RadioGroup) findViewById(R.id.report_type_group);
        report_content_et = (EditText) findViewById(R.id.report_content_et);
        findViewById(R.id.report_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimmed so input made only of spaces counts as empty.
        String content = report_content_et.getText().toString().trim();
        if (!Utils.isnotNull(content)) {
            ShowToast.showText(this, "请填写日情内容");
            return;
        }
        // The category sent is the visible label of the checked radio button, not its ID.
        String mattersType = ((RadioButton) findViewById(report_type_group.getCheckedRadioButtonId())).getText().toString();
        // Both callbacks dismiss the dialog, so it stays up until the request ends either way.
        progressDialog.show();
        WebserviceImpl webservice = new WebserviceImpl();
        // The empty string fills one request field this screen never sets; the timestamp is taken
        // at the moment of submitting.
        webservice.guideReportMatters(managerId, itemId, type, mattersType, content, "", StringUtils.getCurrentTime(), new WebService.HttpResponseListener() {
            @Override
            public void onResult(String result) {
                progressDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(result);
                    Toast.makeText(Activity_GuideReport.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    // On any other status the user stays on the form with the text kept, so they
                    // can retry.
                    if (json.getString("status").equals("success")) {
                        exit();
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only logged; the dialog is already closed
                    // and nothing is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                progressDialog.dismiss();
            }
        });
    }
}
