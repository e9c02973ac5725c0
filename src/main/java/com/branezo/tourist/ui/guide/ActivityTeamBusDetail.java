/*
 * Shows one bus team's plate number, driver name, driver phone and company, all read from the
 * launching Intent's extras, and lets the user edit them in AddCarActivity. The "state" extra
 * decides whether the edit button is shown. Tapping that button sends the current values to
 * AddCarActivity with type 1 and request code 2. When that screen answers request 2 with result
 * code 1, the stored values and the four text views are replaced from the returned extras, so a
 * later edit starts from the newest data.
 */
package com.branezo.tourist.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.branezo.tourist.R;
import com.branezo.tourist.base.BaseActivity;
import com.branezo.tourist.util.LogUtil;
import com.branezo.tourist.util.Utils;

/**
 * @Description 车队详情
 */
public class ActivityTeamBusDetail extends BaseActivity implements View.OnClickListener {

    private TextView car_num_value,car_people_name_value,car_people_phone_value,cars_name_value;
    /**
     * Kept after display so the edit screen can be pre-filled with the current values; replaced
     * whenever an edit comes back.
     */
    private String id,routeId,busNum,busCompany,driverPhone,driverName;
    /**
     * Read from the "state" extra in setData; 0, which is also the default when the extra is
     * absent, shows the edit button, and any other value hides it.
     */
    private int state=0;
    private String routeType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teambusdetail);
        // Must run before setData, which writes into the text views looked up in initView.
        initView();
        setData();
    }

    private void initView() {
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.header_title)).setText("车队详情");
        findViewById(R.id.header_car_edit).setOnClickListener(this);

        car_num_value=(TextView)findViewById(R.id.car_num_value);
        car_people_name_value=(TextView)findViewById(R.id.car_people_name_value);
        car_people_phone_value=(TextView)findViewById(R.id.car_people_phone_value);
        cars_name_value=(TextView)findViewById(R.id.cars_name_value);

    }

    private void setData() {
        state=getIntent().getIntExtra("state",0);
        if(state==0){
            findViewById(R.id.header_car_edit).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.header_car_edit).setVisibility(View.GONE);
        }
        busNum=getIntent().getExtras().getString("busNum");
        busCompany=getIntent().getExtras().getString("busCompany");
        driverPhone=getIntent().getExtras().getString("driverPhone");
        driverName=getIntent().getExtras().getString("driverName");
        routeId=getIntent().getExtras().getString("routeId");
        id=getIntent().getExtras().getString("id");
        routeType=getIntent().getStringExtra("type");
        car_num_value.setText(busNum);
        car_people_name_value.setText(driverName);
        car_people_phone_value.setText(driverPhone);
        // An empty company falls back to a placeholder text whenever Utils.isnotNull rejects the
        // value.
        cars_name_value.setText(Utils.isnotNull(busCompany)?busCompany:"暂无");
    }

    @Override
    public void onClick(View v) {
        Intent mIntent = new Intent(this, AddCarActivity.class);
        // Type 1 together with request code 2 below is the pairing that onActivityResult listens
        // for.
        mIntent.putExtra("type", 1);
        mIntent.putExtra("busNum",busNum);
        mIntent.putExtra("driverName",driverName);
        mIntent.putExtra("driverPhone",driverPhone);
        mIntent.putExtra("busCompany",busCompany);
        mIntent.putExtra("routeId",routeId);
        mIntent.putExtra("id",id);
        mIntent.putExtra("routeType",routeType);
        goToOtherClass(mIntent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result code, such as a cancelled edit, leaves the shown values
        // untouched.
        if (requestCode == 2 && resultCode == 1) {
            busNum=data.getExtras().getString("busNum");
            busCompany=data.getExtras().getString("busCompany");
            driverPhone=data.getExtras().getString("driverPhone");
            driverName=data.getExtras().getString("driverName");
            routeId=data.getExtras().getString("routeId");
            id=data.getExtras().getString("id");
            routeType=data.getStringExtra("type");
            car_num_value.setText(busNum);
            car_people_name_value.setText(driverName);
            car_people_phone_value.setText(driverPhone);
            cars_name_value.setText(Utils.isnotNull(busCompany)?busCompany:"暂无");
            LogUtil.e("返回");
        }
    }
}
