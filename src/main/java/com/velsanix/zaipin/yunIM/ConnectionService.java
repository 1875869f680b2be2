package com.velsanix.zaipin.yunIM;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.velsanix.zaipin.enums.UpdateType;
import com.velsanix.zaipin.model.UpdateTypeModel;
import com.velsanix.zaipin.readwrite.Global;
import com.welrato.UCSManager;

import de.greenrobot.event.EventBus;

/**
 * 保持消息连接: started by the home screens; asks the application to connect to IM when logged
 * in, disconnected and a token is stored.
 */
public class ConnectionService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Global global = Global.getInstance(this);
        if (global.isLogin() && !UCSManager.isConnect() && !TextUtils.isEmpty(global.yunToken())) {
            EventBus.getDefault().post(new UpdateTypeModel(false, UpdateType.CONNECT_WITH_YUN));
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
