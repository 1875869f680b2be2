/*
 * Broadcast receiver that checks the active network on each intent and, only when one is
 * connected, posts an UpdateTypeModel with CONNECT_WITH_YUN on the default EventBus.
 */
package com.velsanix.zaipin.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velsanix.zaipin.enums.UpdateType;
import com.velsanix.zaipin.model.UpdateTypeModel;

import de.greenrobot.event.EventBus;

public class NetWorkBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = manager.getActiveNetworkInfo();
        // Null when no network is active; a disconnection posts nothing.
        if(netinfo != null && netinfo.isConnected()) {
             EventBus.getDefault().post(new UpdateTypeModel(false, UpdateType.CONNECT_WITH_YUN));
        }
    }
}
