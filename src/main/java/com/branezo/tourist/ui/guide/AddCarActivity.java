/*
 * Runs a form for a vehicle's plate number, driver name, driver phone and, in one mode, a company.
 * An integer mode from the launching Intent picks the title and which extras prefill the form.
 * When add is pressed, the fields are trimmed and checked in a fixed order. Modes 0 and 2 hand the
 * values back through setResult. Mode 1 sends them to updateBus and mode 3 to saveBus. Both finish
 * only after the server replies with status "success".
 */
package com.branezo.tourist.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.branezo.tourist.R;
import com.branezo.tourist.base.BaseActivity;
import com.branezo.tourist.util.LogUtil;
import com.branezo.tourist.util.Utils;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;
import com.branezo.tourist.util.dialog.ShowToast;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCarActivity extends BaseActivity {
    @Bind(R.id.header_back)
    ImageView headerBack;
    @Bind(R.id.header_title)
    TextView headerTitle;
    @Bind(R.id.tv_car_id)
    TextView tvCarId;
    @Bind(R.id.et_car_code)
    EditText etCarCode;
    @Bind(R.id.et_car_name)
    EditText etCarName;
    @Bind(R.id.et_car_phone)
    EditText etCarPhone;
    @Bind(R.id.btn_add_car)
    Button btnAddCar;
    @Bind(R.id.activity_add_car)
    LinearLayout activityAddCar;
    @Bind(R.id.et_car_company)
    EditText etCarCompany;
    @Bind(R.id.ll_car_company)
    LinearLayout llCarCompany;

    /**
     * Mode from the Intent: 0 and 2 return values to the caller, 1 calls updateBus, and 3 calls
     * saveBus. Any other value passes validation and then does nothing.
     */
    private int type=0;
    /**
     * Prefilled from the Intent, then overwritten from the inputs on each add click. The update
     * callback sends back the values from that click.
     */
    private String busNum="",driverName="",driverPhone="",busCompany="";
    private String routeId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car);
        // Must run before initData, which writes to the bound views.
        ButterKnife.bind(this);
        initData();
    }

    public void initData(){
        headerTitle.setText("添加车辆信息");

        // Defaults to mode 0 when the extra is absent.
        type=getIntent().getIntExtra("type",0);
        // getExtras() is null for an Intent with no extras, so every caller must supply a bundle.
        // The route id is shown in tvCarId and read back from there when sending.
        routeId=getIntent().getExtras().getString("routeId");
        tvCarId.setText(routeId);

        // Mode 1 prefills from keys busNum, busCompany, driverPhone and driverName. Mode 2 uses
        // bus, phone and driver, the same keys this screen returns in modes 0 and 2.
        if(type==1){
            headerTitle.setText("更新车辆信息");
            llCarCompany.setVisibility(View.VISIBLE);
            busNum=getIntent().getExtras().getString("busNum");
            busCompany=getIntent().getExtras().getString("busCompany");
            driverPhone=getIntent().getExtras().getString("driverPhone");
            driverName=getIntent().getExtras().getString("driverName");

            etCarCode.setText(busNum);
            etCarName.setText(driverName);
            etCarPhone.setText(driverPhone);
            if(Utils.isnotNull(busCompany))
                etCarCompany.setText(busCompany);
        }else if(type==2){
            headerTitle.setText("编辑车辆信息");
            busNum=getIntent().getExtras().getString("bus");
            driverPhone=getIntent().getExtras().getString("phone");
            driverName=getIntent().getExtras().getString("driver");

            etCarCode.setText(busNum);
            etCarName.setText(driverName);
            etCarPhone.setText(driverPhone);
        }

        // Only mode 1 reads etCarCompany, so the company row is hidden in every other mode.
        if(type!=1)
            llCarCompany.setVisibility(View.GONE);

    }

    @OnClick({R.id.header_back, R.id.btn_add_car})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.btn_add_car:
                Intent intent=new Intent();
                // Trimming first makes whitespace-only input count as empty.
                busNum=etCarCode.getText().toString().trim();
                driverName=etCarName.getText().toString().trim();
                driverPhone=etCarPhone.getText().toString().trim();
                // Checks run in order, and the first failure shows a toast and stops. A failed
                // format check also clears the field at fault.
                if(!Utils.isnotNull(busNum)){
                    ShowToast.showText(AddCarActivity.this,"请输入车牌号！");
                }else if(!Utils.isnotNull(driverName)){
                    ShowToast.showText(AddCarActivity.this,"请输入司机姓名！");
                }else if(!Utils.isnotNull(driverPhone)){
                    ShowToast.showText(AddCarActivity.this,"请输入司机电话！");
                }else if(!driverPhone.matches("^1[3-9][0-9]{9}$")){
                    ShowToast.showText(AddCarActivity.this,"请输入正确的电话！");
                    etCarPhone.setText("");
                }else if(!busNum.matches("^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领A-Z]{1}[A-Z]{1}[A-Z0-9]{4}[A-Z0-9挂学警港澳]{1}$")) {
                    ShowToast.showText(AddCarActivity.this,"请输入正确的车牌号！");
                    etCarCode.setText("");
                }else{
                    // The result code is the mode itself. Values already checked above are
                    // returned without contacting the server.
                    if(type==0||type==2){
                        intent.putExtra("bus",busNum);
                        intent.putExtra("driver",driverName);
                        intent.putExtra("phone",driverPhone);
                        setResult(type,intent);
                        finish();
                    }else if(type==1){
                        // The company is read only in this mode and is not checked, so it may be
                        // empty.
                        busCompany=etCarCompany.getText().toString().trim();
                        WebserviceImpl webservice=new WebserviceImpl();
                        // The record id and route type come from the launching Intent, and the
                        // route id comes from the read-only tvCarId.
                        webservice.updateBus(getIntent().getStringExtra("id"),getIntent().getStringExtra("routeType"),tvCarId.getText().toString().trim(),
                                busNum,driverName,driverPhone,busCompany,new WebService.HttpResponseListener() {
                                    @Override
                                    public void onResult(String result) {
                                        LogUtil.e("更新车辆信息="+result);
                                        try {
                                            // The msg is shown whatever the status. A malformed
                                            // reply, or a missing msg or status key, throws
                                            // JSONException, which is only printed, so the screen
                                            // stays open.
                                            JSONObject json=new JSONObject(result);
                                            ShowToast.showText(AddCarActivity.this,json.getString("msg"));
                                            if(json.getString("status").equals("success")){
                                                Intent intent=new Intent();
                                                // The returned keys mirror those initData reads in
                                                // mode 1, plus id and type for the caller.
                                                intent.putExtra("busNum",busNum);
                                                intent.putExtra("driverName",driverName);
                                                intent.putExtra("driverPhone",driverPhone);
                                                intent.putExtra("busCompany",busCompany);
                                                intent.putExtra("routeId",routeId);
                                                intent.putExtra("id",getIntent().getStringExtra("id"));
                                                intent.putExtra("routeId",tvCarId.getText().toString().trim());
                                                intent.putExtra("type",getIntent().getStringExtra("routeType"));
                                                setResult(1,intent);
                                                finish();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    @Override
                                    public void onError(Call call, Exception e) {
                                        // On a network failure the screen stays open with the
                                        // inputs kept, so the user can retry.
                                        ShowToast.showText(AddCarActivity.this,"更新车辆信息失败，请稍后重试！");
                                    }
                                });
                    }else if(type==3){
                        WebserviceImpl webservice=new WebserviceImpl();
                        // Mode 3 sends itemId and id from the Intent and the route id from
                        // tvCarId. On success it finishes without setting a result.
                        webservice.saveBus(getIntent().getStringExtra("itemId"),getIntent().getStringExtra("id"),tvCarId.getText().toString().trim(),
                                busNum,driverName,driverPhone,new WebService.HttpResponseListener() {
                                    @Override
                                    public void onResult(String result) {
                                        LogUtil.e("上报车辆信息="+result);
                                        try {
                                            JSONObject json=new JSONObject(result);
                                            ShowToast.showText(AddCarActivity.this,json.getString("msg"));
                                            if(json.getString("status").equals("success")){
                                                finish();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    @Override
                                    public void onError(Call call, Exception e) {
                                        ShowToast.showText(AddCarActivity.this,"上报车辆信息失败，请稍后重试！");
                                    }
                                });
                    }
                }
                // A mode other than 0–3 reaches here after validation without sending or
                // finishing.
                break;
        }
    }

}
