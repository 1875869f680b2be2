package com.welrato.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.welrato.UCSManager;

/**
 * Stand-in for the IM SDK's core service: while created it listens for network changes through
 * NetworkChangeReceiver and reconnects with the last token when a network comes back.
 */
public class YzxIMCoreService extends Service {

    private NetworkChangeReceiver receiver;
    private int netWorkState;

    @Override
    public void onCreate() {
        super.onCreate();
        receiver = new NetworkChangeReceiver(this);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.yzx.update.network.state");
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void handleNetworkChanged(Context ctx) {
        NetworkInfo info = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            UCSManager.reconnect();
        }
    }

    void updateNetWorkState(int state) {
        netWorkState = state;
    }
}
