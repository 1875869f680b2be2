/*
 * Application subclass that sets up app-wide services at start and keeps the in-app messaging
 * connection alive. onCreate prepares preferences, screen metrics, storage paths and the map SDK,
 * loads build properties on a background thread, starts the district loading task and, if the user
 * is logged in, requests a messaging token. The token callback stores the token and connects. A
 * successful login builds a comma-separated list of conversation target ids and requests their
 * profiles, which are cached in Global before a refresh event is posted. Failed logins start a
 * retry countdown, and onEvent reacts to EventBus events for login changes, profile re-queries and
 * reconnects.
 */
package com.velsanix.zaipin.base;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.velsanix.zaipin.enums.UpdateType;
import com.velsanix.zaipin.inteface.JsonInterface;
import com.velsanix.zaipin.inteface.TRequestCallBack;
import com.velsanix.zaipin.model.UpdateTypeModel;
import com.velsanix.zaipin.model.UserModel;
import com.velsanix.zaipin.readwrite.DistrictAsyncTask;
import com.velsanix.zaipin.readwrite.Global;
import com.velsanix.zaipin.readwrite.PreferenceManager;
import com.velsanix.zaipin.readwrite.SDCardUtils;
import com.velsanix.zaipin.util.BuildProperties;
import com.velsanix.zaipin.util.Const;
import com.velsanix.zaipin.util.Utils;
import com.velsanix.zaipin.yunIM.NotificationTools;
import com.velsanix.zaipin.yunIM.UserInfo;
import com.velsanix.zaipin.yunIM.UserInfoDBManager;
import com.velsanix.zaipin.yunIM.YunMessage;
import com.yzxIM.IMApplication;
import com.yzxIM.IMManager;
import com.yzxIM.data.db.ChatMessage;
import com.yzxIM.data.db.ConversationInfo;
import com.yzxIM.listener.MessageListener;
import com.welrato.UCSManager;
import com.welrato.data.UcsReason;
import com.welrato.listener.ILoginListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LaiZhaoShiApp extends IMApplication {

    /**
     * Set first in onCreate so getInstance() returns this object before any request or callback
     * runs.
     */
    private static LaiZhaoShiApp mInstance;

    /**
     * The background task that loads district data; onCreate starts a new one only when none
     * exists or the previous one has finished.
     */
    private DistrictAsyncTask districtAsyncTask;
 
    public static NotificationManager nm;

    private Global global;

    /**
     * Public and mutable, starting as an empty string; no code in this class reads or writes it
     * after that.
     */
    public String targetId = "";

    // 更新用eventBus
    private EventBus eventBus;

    // 存储，然后显示用StringBuilder
    private StringBuilder idsStr = new StringBuilder();
    // 存储用户的会话列表
    private List<ConversationInfo> conversationList = new ArrayList<ConversationInfo>();
    // 重新连接的计时器是否已结束
    private boolean timerIsFinished = true;

    /**
     * The order matters: Global must exist before queryYunToken checks isLogin, and this object
     * must be registered on EventBus before any request callback posts or expects events.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        global = Global.getInstance(this);
        eventBus = EventBus.getDefault();
        eventBus.register(this);
        PreferenceManager.init(this);
        initScreenSize();
        SDCardUtils.initPath(this);
        initLocation();
        queryYunToken();

        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Starts the district loading task unless one is still pending or running.
        if (districtAsyncTask == null || districtAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            districtAsyncTask = new DistrictAsyncTask(this);
            districtAsyncTask.execute();
        }

    }

    // 获取手机屏幕分辨率
    private void initScreenSize() {
        // Saves the screen width, screen height and status bar height in pixels to preferences, so
        // later code can read them without a Context.
        DisplayMetrics curMetrics = getResources().getDisplayMetrics();
        PreferenceManager.setInt("screen_width", curMetrics.widthPixels);
        PreferenceManager.setInt("screen_height", curMetrics.heightPixels);
        PreferenceManager.setInt("status_bar_height", Utils.getStatusBarHeight(this));
    }

    /**
     * Initializes the map SDK on the calling thread, then loads BuildProperties on a separate
     * thread so file reading does not block startup; an IOException leaves Global without build
     * properties.
     */
    private void initLocation() {
        SDKInitializer.initialize(getApplicationContext());

        new Thread() {
            @Override
            public void run() {
                try {
                    global.setBuildProperties(BuildProperties.newInstance());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                super.run();
            }
        }.start();

    }

    /**
     * 获取云之讯token
     */
    private void queryYunToken() {
        // Only a logged-in user has a uid to request a token for; otherwise nothing is sent and no
        // connection is attempted.
        if (global.isLogin()) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("target_uid", global.userId());
            new AsyncRequest(this, Const.BASE_URL + "user/get_token", params, null, yunTokenRequestCallBack).doWork();
        }
    }

    /**
     * Returns null until onCreate has run.
     */
    public static LaiZhaoShiApp getInstance() {
        return mInstance;
    }

    // 获取用户的信息(UserInfo)
    private TRequestCallBack userInfoRequestCallBack = new TRequestCallBack() {
        @Override
        public void callBack(JSONObject jData, JSONArray jArray, String msg, boolean success) {
            // On success the parsed profile replaces the one in Global, is saved to the UserInfo
            // database under the current IM token, and is cached in userInfos under the user's own
            // uid, so the user's own messages get a name and avatar like everyone else's. The
            // nickname prompt event is posted before the success event.
            if (success) {
                UserModel userModel = UserModel.parse(jData);
                global.setUserModel(userModel);

                // 缓存到UserInfo数据库 --> 与云之讯绑定
                UserInfo user = new UserInfo(global.userInfo().phone, global.userInfo().nickname, 1, 1);
                UserInfoDBManager.getInstance().insert(user, global.yunToken());
                // 缓存自己的信息
                global.userInfos().put(String.valueOf(global.userInfo().uid),
                        new YunMessage(global.userInfo().nickname, global.userInfo().avatar));

                // 判断是否填写昵称
                if (TextUtils.isEmpty(global.userInfo().nickname)) {
                    eventBus.post(new UpdateTypeModel(false, UpdateType.INPUT_NICKNAME));
                }

                eventBus.post(new UpdateTypeModel(false, UpdateType.QUERY_USER_INFO_SUCCESS));

            }
        }
    };

    // 获取云token
    private TRequestCallBack yunTokenRequestCallBack = new TRequestCallBack() {

        @Override
        public void callBack(JSONObject jData, JSONArray jArray, String msg, boolean success) {
            // The token is saved before connecting, so the retry timer and CONNECT_WITH_YUN events
            // can reuse it later.
            if (success) {
                global.setYunToken(jData.optString("token"));
                connectToYun(jData.optString("token"));
            } else {
                Log.i("AAA", msg);
            }
        }
    };

    // 获取用户信息的回调
    private TRequestCallBack userInfosRequestCallBack = new TRequestCallBack() {

        @Override
        public void callBack(JSONObject jData, JSONArray jArray, String msg, boolean success) {
            // Each returned entry is stored in userInfos keyed by its uid string, so a uid that is
            // already present is overwritten with the newer nickname and picture.
            if (success) {
                Utils.JSonArray(jArray, 1, new JsonInterface() {
                    @Override
                    public void parse(JSONObject jData, int pos) {
                        YunMessage yunMessage = new YunMessage(jData.optString("nickname"), jData.optString("picture"));
                        global.userInfos().put(jData.optString("uid"), yunMessage);
                    }
                });

                // 获取到用户的头像和昵称信息之后，需要刷新ConversationList
                eventBus.post(new UpdateTypeModel(false, UpdateType.NEED_REFRESH_CONVERSATION_LIST));
            }
        }
    };

    /**
     * Retry window: onTick runs about every 10 seconds for up to 60 seconds and reconnects with
     * the saved token while the connection is down. timerIsFinished stops a new failure from
     * restarting a countdown that is already running.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 10000) {
        @Override
        public void onTick(long millisUntilFinished) {

            timerIsFinished = false;

            if (!UCSManager.isConnect() && !TextUtils.isEmpty(global.yunToken())) {
                connectToYun(global.yunToken());
            }
        }

        @Override
        public void onFinish() {
            timerIsFinished = true;
        }
    };

    /**
     * 连接云服务
     *
     * @param token 云Token
     */
    private void connectToYun(String token) {
        // Connects with the given token. The login listener handles the result, and the message
        // listener below is set on every call, replacing any earlier one.
        UCSManager.connect(token, new ILoginListener() {
            @Override
            public void onLogin(UcsReason ucsReason) {
                // 300107: 登录成功
                if (ucsReason.getReason() == 300107) {
                    Log.i("AAA", "=========================云之讯连接成功=========================");

                    // 获取用户的会话列表
                    conversationList = IMManager.getInstance(LaiZhaoShiApp.this).getConversationList();

                    // Clears the builder before reuse so ids from an earlier connection do not
                    // stay in it. For targets 12 and 34 the result is "12,34," with a trailing
                    // comma, and an empty list gives "".
                    idsStr.delete(0, idsStr.length());
                    for (ConversationInfo info : conversationList) {
                        idsStr.append(info.getTargetId()).append(",");
                    }

                    HashMap<String, Object> params = new HashMap<>();

                    params.put("uids", idsStr.toString());

                    // Enterprise accounts and other accounts use different profile endpoints, but
                    // both responses go to the same callback.
                    if (global.isEnterprise()) {
                        new AsyncRequest(LaiZhaoShiApp.this, Const.BASE_URL + "user/more_profile", params, null, userInfosRequestCallBack).doWork();
                    } else {
                        new AsyncRequest(LaiZhaoShiApp.this, Const.BASE_URL + "user/more_users", params, null, userInfosRequestCallBack).doWork();
                    }

                } else {
                    Log.i("AAA", "=========================云之讯连失败=========================");
                    // Only starts a countdown when none is running; the ticks of a running
                    // countdown keep retrying on their own.
                    if (timerIsFinished) {
                        countDownTimer.start();
                    }
                }
            }
        });

        IMManager.getInstance(getApplicationContext()).setSendMsgListener(new MessageListener() {
            @Override
            public void onSendMsgRespone(ChatMessage chatMessage) {
            }

            @Override
            public void onReceiveMessage(List list) {
                // Marks unread messages in Global, tells subscribers, and shows a notification
                // only for the last message in the received batch.
                global.setHasNewMsg(true);
                eventBus.post(new UpdateTypeModel(false, UpdateType.NEW_MSG));
                NotificationTools.showNotification((ChatMessage) list.get(list.size() - 1));
            }

            @Override
            public void onDownloadAttachedProgress(String msgId, String path, int size, int progress) {

            }
        });
    }

    /**
     * 处理应用内的更新事件
     *
     * @param typeModel UpdateTypeModel
     */
    @Subscribe
    public void onEvent(UpdateTypeModel typeModel) {
        // REQUEST_RE_QUERY_USER_INFO refetches the user's own profile, WITH_DATA_IDS looks up
        // extra uids passed in typeModel.data, always through the more_profile endpoint, and
        // CONNECT_WITH_YUN reconnects only when a token is stored.
        switch (typeModel.updateType) {
            case REQUEST_RE_QUERY_USER_INFO:
                if (global.isLogin()) {
                    new AsyncRequest(this, Const.BASE_URL + "user/myprofile", new HashMap<String, Object>(), null, userInfoRequestCallBack).doWork();
                }
                break;
            case LOGIN_STATUS_CHANGE:
                if (global.isLogin()) {
                    queryYunToken();
                } else {
                    // Logging out drops the IM connection, the stored token and a running retry
                    // countdown, so nothing connects the old account again.
                    UCSManager.disconnect();
                    global.setYunToken("");
                    countDownTimer.cancel();
                    timerIsFinished = true;
                }
                break;
            case WITH_DATA_IDS:
                HashMap<String, Object> params = new HashMap<>();
                params.put("uids", typeModel.data);
                new AsyncRequest(this, Const.BASE_URL + "user/more_profile", params, null, userInfosRequestCallBack).doWork();
                break;
            case CONNECT_WITH_YUN:
                if (!TextUtils.isEmpty(global.yunToken())) {
                    connectToYun(global.yunToken());
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onTerminate() {
        // Unregisters from EventBus so the bus no longer holds this object as a subscriber.
        eventBus.unregister(this);
        super.onTerminate();
    }

}
