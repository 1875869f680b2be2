/*
 * Forwards system connectivity broadcasts and a custom network-state broadcast to the core service
 * it was built with, which does the actual handling.
 */
package com.welrato.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.welrato.tools.LogUtil;

/**
 * 监听网络状态变化的广播接收器
 */
final class NetworkChangeReceiver extends BroadcastReceiver {

	final YzxIMCoreService service;

	NetworkChangeReceiver(YzxIMCoreService service) {
		this.service = service;

	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
			LogUtil.log("coreService receiver network change ...");
			service.handleNetworkChanged(context);
		} else if (TextUtils.equals(intent.getAction(), "com.yzx.update.network.state")) {
			int networkState = intent.getIntExtra("update_network_state", 0);
			service.updateNetWorkState(networkState);
		}
	}
}
