/*
 * Lets a company account choose its location on a 2D map and submit it to the server. On create it
 * asks the server for the saved point. If both coordinates are present, it converts them to the
 * map's system and shows them. Otherwise, or when the request fails, it uses the device position
 * from GaoDeLocation. Tapping the map moves the single marker and reverse-geocodes the new spot
 * through setData. The marker, camera and address lookup use mGeoLat/mGeoLon; mLat/mLon are filled
 * only from the server reply or on confirm, which posts the point and opens CompanyMainActivity.
 */
package com.branezo.tourist.ui.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.branezo.tourist.MyApplication;
import com.branezo.tourist.R;
import com.branezo.tourist.base.BaseActivity;
import com.branezo.tourist.ui.GaoDeLocation;
import com.branezo.tourist.util.SharedPreferencesUtil;
import com.branezo.tourist.util.StringUtils;
import com.branezo.tourist.util.Utils;
import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;
import com.branezo.tourist.util.dialog.ShowToast;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_CompanySetting extends BaseActivity implements
        View.OnClickListener, AMap.OnMapClickListener {
    /**
     * Stays null until init() takes it from mapView, so init() has to run before anything that
     * adds markers, moves the camera or registers the click listener.
     */
    private AMap aMap;
    private MapView mapView;
    //高德坐标纬度
    private double mGeoLat;
    //高德坐标经度
    private double mGeoLon;
    //服务器坐标纬度
    private double mLat;
    //服务器坐标经度
    private double mLon;
    /**
     * Read once in onCreate (the id from the application, the type from shared preferences) and
     * sent with both the location query and the confirm request.
     */
    private String managerId;
    private String type;
    private TextView current_location_point;
    private TextView header_jump;
    private TextView current_location_text;
    private TextView sure_mylocation;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_companysetting);
        // Every lifecycle override below forwards to this MapView so the map renders, pauses and
        // releases in step with the activity.
        mapView = (MapView) findViewById(R.id.mapview);
        // 必须调用此方法
        mapView.onCreate(savedInstanceState);
        managerId = ((MyApplication) getApplication()).getManagerId();
        type = SharedPreferencesUtil.getStringData("company_type");
        // The order matters: initLocation's callbacks and the listener on the next line call aMap,
        // which init() must set first.
        init();
        initLocation();
        aMap.setOnMapClickListener(this);
    }

    /**
     * 初始化MapView 的实例
     */
    private void init()
    {
        if (aMap == null)
        {
            aMap = mapView.getMap();
        }
    }

    public void initLocation()
    {
        findViewById(R.id.header_back).setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        finish();
                    }
                });
        sure_mylocation = (TextView) findViewById(R.id.sure_mylocation);
        current_location_text = (TextView) findViewById(R.id.current_location_text);
        current_location_text.setText("当前位置:");
        current_location_point = (TextView) findViewById(R.id.current_location_point);
        current_location_point.setText("");
        // 获取定位点
        WebserviceImpl impl = new WebserviceImpl();
        // The reply decides the source of the first point. A filled server point goes through
        // setData at zoom 15; empty fields or a network error fall back to getCurrentData.
        impl.myLocation(type, managerId, new WebService.HttpResponseListener()
        {
            @Override
            public void onResult(String result)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(result);
                    // Both fields must pass Utils.isnotNull. A missing key makes getString throw
                    // JSONException, which lands in the catch below and does not fall back to GPS.
                    if (Utils.isnotNull(jsonObject.getString("longitude")) && Utils.isnotNull(jsonObject.getString("latitude")))
                    {
                        mLat = Double.valueOf(jsonObject.getString("latitude"));
                        mLon = Double.valueOf(jsonObject.getString("longitude"));
                        // The converter returns the map-system pair as [lat, lon], which is why
                        // index 0 goes to mGeoLat and index 1 to mGeoLon.
                        double[] doubles = StringUtils.transLatLngToGD(mLat, mLon);
                        mGeoLat = doubles[0];
                        mGeoLon = doubles[1];
                        // This label first shows the server coordinates; setData's address
                        // callback later rewrites it with the map-system coordinates.
                        current_location_point.setText("N" + StringUtils.doubleFormat(mLat) + "," + "E" + StringUtils.doubleFormat(mLon));
                        //设置地图中心点
                        setData(15);
                    } else
                    {
                        // 进行手动获取GPS定位点
                        getCurrentData();
                    }

                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e)
            {
                //进行手动获取GPS定位点
                getCurrentData();
            }
        });
        sure_mylocation.setOnClickListener(this);
        header_jump = (TextView) findViewById(R.id.header_jump);
        header_jump.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(Activity_CompanySetting.this, CompanyMainActivity.class);
                goToOtherClass(intent);
                finish();
            }
        });
    }

    /**
     * 自动获取当前位置信息,调用高德定位
     */
    public void getCurrentData()
    {
        // The device fix arrives already in map coordinates, so only mGeoLat/mGeoLon change. The
        // address comes from the locator itself, so no reverse-geocode request is made; onError
        // leaves the screen untouched.
        GaoDeLocation location = new GaoDeLocation();
        location.init(this, new GaoDeLocation.OnGetCurrentLocationLisner()
        {
            @Override
            public void onResult(String Address, double lat, double lon)
            {
                mGeoLat = lat;
                mGeoLon = lon;
                current_location_text.setText("当前位置:" + Address);
                current_location_point.setText("N" + StringUtils.doubleFormat(mGeoLat) + "," + "E" + StringUtils.doubleFormat(mGeoLon));
                // Anchor (0.5, 0.5) centres the icon on the point rather than placing its bottom
                // edge there.
                aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                        .position(new LatLng(mGeoLat, mGeoLon))
                        .draggable(true)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.mipmap.icon_qipao)));
                // Zooms in to 18, closer than the 15 used for a server-stored point.
                changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(mGeoLat, mGeoLon), 18.0f, 0, 30)), null);

            }

            @Override
            public void onError()
            {

            }
        });

    }

    /**
     * Draws a marker at mGeoLat/mGeoLon, moves the camera there at the given zoom, then asks the
     * reverse-geocode service for the address. It is called both for the server point (zoom 15)
     * and after map taps, where the zoom is kept.
     */
    public void setData(float zoom)
    {
        // Clears any earlier address so a stale one is not shown while the lookup is pending.
        current_location_text.setText("当前位置:");
        aMap.addMarker(new MarkerOptions()
                .position(new LatLng(mGeoLat, mGeoLon))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.icon_qipao)));
        changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(mGeoLat, mGeoLon),
                        zoom, 0, 30)),
                null);

        //逆地理编码获取地址
        WebserviceImpl impl = new WebserviceImpl();
        impl.getCurrentLocation(mGeoLat, mGeoLon, new WebService.HttpResponseListener()
        {
            @Override
            public void onResult(String result)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(result);
                    // Status "1" means success. The regeocode member is read as a string and
                    // parsed again to reach formatted_address.
                    if (jsonObject.getString("status").equals("1"))
                    {
                        JSONObject regeocode = new JSONObject(jsonObject.getString("regeocode"));
                        current_location_text.setText("当前位置:" + regeocode.getString("formatted_address"));
                    } else
                    {
                        current_location_text.setText("当前位置:获取地址失败！");
                    }
                    // Shown on both branches, and on onError as well, so the coordinates appear
                    // even when the address cannot be found.
                    current_location_point.setText("N" + StringUtils.doubleFormat(mGeoLat) + "," + "E" + StringUtils.doubleFormat(mGeoLon));
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Exception e)
            {
                current_location_text.setText("当前位置:获取地址失败！");
                current_location_point.setText("N" + StringUtils.doubleFormat(mGeoLat) + "," + "E" + StringUtils.doubleFormat(mGeoLon));

            }
        });
    }

    /**
     * The callback argument is ignored. The camera jumps straight to the target with moveCamera,
     * without animation.
     */
    private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback)
    {
        aMap.moveCamera(update);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The map state stored here comes back through mapView.onCreate(savedInstanceState) when
        // the activity is recreated.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onClick(View view)
    {
        // Only the confirm button is routed here; the back and skip buttons have their own
        // listeners.
        switch (view.getId())
        {
            case R.id.sure_mylocation:
                upDateMyLocation();
                break;
            default:
                break;
        }
    }

    /**
     * 更新
     */
    public void upDateMyLocation()
    {
        // 将当前坐标转换后提交给服务器
        progressDialog.show();
        // The dialog shown above is dismissed on every path below: empty id, success, a JSON error
        // and a network error.
        WebserviceImpl impl = new WebserviceImpl();
        // Converts the chosen map point into server coordinates and keeps them in mLat/mLon.
        // String concatenation then sends them in Java's double format, for example 30.5 becomes
        // "30.5".
        double[] doubles = StringUtils.transLatLng(mGeoLat, mGeoLon);
        mLat = doubles[0];
        mLon = doubles[1];
        impl.comfirmMylocation(type, managerId, mLat + "", mLon + "", new WebService.HttpResponseListener()
        {
            @Override
            public void onResult(String result)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(result);
                    // This local variable hides the field. A non-empty value replaces the
                    // application's manager id and type before the main screen opens.
                    String managerId = jsonObject.getString("managerId");
                    if (managerId == null || managerId.equals(""))
                    {
                        Toast.makeText(Activity_CompanySetting.this, "验证错误", Toast.LENGTH_SHORT)
                                .show();
                        progressDialog.dismiss();
                    } else
                    {
                        progressDialog.dismiss();
                        ((MyApplication) getApplication()).setManagerId(managerId);
                        ((MyApplication) getApplication()).setType(jsonObject.getString("type"));
                        Intent intent = new Intent(Activity_CompanySetting.this, CompanyMainActivity.class);
                        goToOtherClass(intent);
                        finish();
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    ShowToast.showText(Activity_CompanySetting.this, "获取数据错误，请稍后重试！");
                }
            }

            @Override
            public void onError(Call call, Exception e)
            {
                e.printStackTrace();
                // A failed request still opens the main screen, without a confirmed save of the
                // point.
                Intent intent = new Intent(Activity_CompanySetting.this, CompanyMainActivity.class);
                goToOtherClass(intent);
                finish();
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onMapClick(LatLng latLng)
    {
        // 在此处，我们假设只能添加一个Marker，单击地图的时候，我们先清空Marker
        aMap.clear();
        mGeoLat = latLng.latitude;
        mGeoLon = latLng.longitude;
        // Keeps the current zoom instead of resetting to 15. The setData call also redraws the
        // marker that clear() removed.
        setData(aMap.getCameraPosition().zoom);
    }
}
