/*
 * Finds the device position through the system LocationManager and reports it with a street
 * address. init must be called first, since it stores the listener every other callback uses. It
 * tries the last known GPS fix, then the network fix, and otherwise asks for one GPS update on the
 * main thread. Any position found goes to getAddress, which asks the web service for a reverse
 * lookup. Once a position is known, the listener always gets the coordinates, and an empty address
 * when the lookup fails.
 */
package com.branezo.tourist.ui;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.branezo.tourist.util.WebService;
import com.branezo.tourist.util.WebserviceImpl;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取当前位置及地址（高德定位SDK不可用，改用系统LocationManager定位，再逆地理编码取地址）
 */
public class GaoDeLocation implements LocationListener {
    private LocationManager locationManager;
    /**
     * Assigned in init; callbacks that arrive before init would find it null.
     */
    private OnGetCurrentLocationLisner listener;

    public interface OnGetCurrentLocationLisner {
        void onResult(String address, double lat, double lon);

        void onError();
    }

    public void init(Context context, OnGetCurrentLocationLisner listener) {
        this.listener = listener;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // GPS is tried first because it is usually the more precise of the two cached fixes.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                getAddress(location);
            } else {
                // 没有最近位置时等待一次GPS定位
                locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, Looper.getMainLooper());
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // 没有定位权限或没有GPS
            listener.onError();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Reached once after requestSingleUpdate, which stops listening after this delivery.
        getAddress(location);
    }

    @Override
    public void onProviderDisabled(String provider) {
        // GPS已关闭，等不到定位
        listener.onError();
    }

    /**
     * 逆地理编码获取地址，失败时地址为空
     */
    private void getAddress(Location location) {
        // Kept final so the anonymous callback below can report the same coordinates even when the
        // lookup fails.
        final double lat = location.getLatitude();
        final double lon = location.getLongitude();
        WebserviceImpl impl = new WebserviceImpl();
        impl.getCurrentLocation(lat, lon, new WebService.HttpResponseListener() {
            @Override
            public void onResult(String result) {
                // Starts empty so every failure path below still reports the coordinates.
                String address = "";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only status "1" yields an address; any other status leaves it empty. A
                    // missing key throws JSONException, which is caught just below.
                    if (jsonObject.getString("status").equals("1")) {
                        address = jsonObject.getJSONObject("regeocode").getString("formatted_address");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called after both a successful parse and a failed one, so the caller always gets
                // the coordinates.
                listener.onResult(address, lat, lon);
            }

            @Override
            public void onError(Call call, Exception e) {
                // A failed lookup request goes to onResult with an empty address, not onError;
                // onError covers only permission and provider problems.
                listener.onResult("", lat, lon);
            }
        });
    }
}
