/*
 * Background service that watches connectivity for as long as it runs. The receiver is registered
 * in onCreate and removed in onDestroy. Each connectivity broadcast triggers a check of the active
 * network, and a toast appears only when no connected network remains.
 */
package com.branezo.tourist.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.branezo.tourist.util.dialog.ShowToast;

/**
 * 监听网络状态，断网时提示
 */
public class NetworkService extends Service {

    /**
     * Created with the service instance, so getSystemService inside it resolves against the
     * service.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // A null active network means none is available; a network that exists but is not
            // connected also counts as lost. Regaining the connection produces no message.
            if (info == null || !info.isConnected()) {
                ShowToast.showText(context, "网络连接已断开，请检查网络设置");
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        // Must be paired with the registration in onCreate; unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
