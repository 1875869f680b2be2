/*
 * Runs the home screen: a map with markers for companies hiring near a point, a horizontal strip
 * of job category tabs, a bottom sliding drawer listing the same companies, a left drawer with
 * account actions and a right drawer with a paged message list. Start-up requests the update info
 * and the category list, and the category answer builds the tabs. A company query needs both a
 * loaded category list and a stored city, so the later of the category answer and the first
 * location fix sends the first one. Later queries come from panning the map, which sends the new
 * center, and from choosing a tab, which sends the own point and that tab's category. Request
 * parameters live in the shared params map, so lon, lat and typeid set by one path stay in place
 * for the next request, while event bus events refresh the avatar, name, badges and
 * login-dependent views.
 */
package com.velsanix.zaipin.main;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.BaseActivity;
import com.velsanix.zaipin.dialog.CustomDialog;
import com.velsanix.zaipin.dialog.UpgradeDialog;
import com.velsanix.zaipin.enums.UpdateType;
import com.velsanix.zaipin.inteface.CallBackInterface;
import com.velsanix.zaipin.inteface.JsonInterface;
import com.velsanix.zaipin.inteface.TRequestCallBack;
import com.velsanix.zaipin.main.account.FirstLoginActivity;
import com.velsanix.zaipin.main.account.LoginActivity;
import com.velsanix.zaipin.main.enterprise.CallRecordListActivity;
import com.velsanix.zaipin.main.personal.AboutUsActivity;
import com.velsanix.zaipin.main.personal.EnterpriseInviteActivity;
import com.velsanix.zaipin.main.personal.MyFavoriteActivity;
import com.velsanix.zaipin.main.personal.MyResumeActivity;
import com.velsanix.zaipin.main.personal.SearchActivity;
import com.velsanix.zaipin.model.CompanyOfJobModel;
import com.velsanix.zaipin.model.JobType;
import com.velsanix.zaipin.model.UpdateInfo;
import com.velsanix.zaipin.model.UpdateTypeModel;
import com.velsanix.zaipin.readwrite.PreferenceManager;
import com.velsanix.zaipin.readwrite.SDCardUtils;
import com.velsanix.zaipin.service.LocationService;
import com.velsanix.zaipin.thirdparty.SlidingDrawer.MySlidingDrawer;
import com.velsanix.zaipin.thirdparty.easypermissions.EasyPermissions;
import com.velsanix.zaipin.thirdparty.pullToRefresh.PullToRefreshBase;
import com.velsanix.zaipin.thirdparty.pullToRefresh.PullToRefreshListView;
import com.velsanix.zaipin.util.GlideCircleTransform;
import com.velsanix.zaipin.util.ShareManager;
import com.velsanix.zaipin.util.THandler;
import com.velsanix.zaipin.util.Utils;
import com.velsanix.zaipin.yunIM.ConnectionService;
import com.velsanix.zaipin.yunIM.ConversationListActivity;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Besides the click handling it shares with the base class, it takes map marker taps,
 * pull-to-refresh of the message list and the results of permission requests.
 */
public class MainActivity extends BaseActivity implements BaiduMap.OnMarkerClickListener,
        PullToRefreshBase.OnPullRefreshListener<ListView>, EasyPermissions.PermissionCallbacks {
    private MySlidingDrawer mySlidingDrawer;
    private BaiduMap mBaiduMap;
    private MapView mapView;
    private float zoom_level = 17;
    private ImageView iv_to_locatoin_self;
    private ImageView iv_zoom_in;
    private ImageView iv_zoom_out;
    private TextView tv_person_line;
    private TextView tv_msg_line;
    private ImageView iv_person;
    private ImageView iv_msg;
    private ImageView iv_search;
    private ImageView iv_portrait;
    private TextView tv_logout;
    private ImageView iv_more;
    private LinearLayout scroll_content;
    private HorizontalScrollView scrollBar;
    /**
     * One inflated tab per entry of global.jobTypeList(), in the same order, each tagged with its
     * index; onActivityResult and scrollToPosition rely on list position, tag and category index
     * matching.
     */
    private List<View> viewItems = new ArrayList<>();
    private DrawerLayout drawer_layout;
    /**
     * Messages shown in the right drawer; the adapter is built over this list, and refreshData is
     * handed it after each successful answer.
     */
    private ArrayList<TMessage> list = new ArrayList<>();
    private TextView tv_msg_one;
    private TextView tv_msg_two;
    private TextView tv_msg_mine;
    private TextView tv_name;
    private LayoutInflater inflater;
    /**
     * Companies from the last company answer, shared by the map markers and the sliding drawer so
     * both show the same set.
     */
    private List<CompanyOfJobModel> models = new ArrayList<>();
    private TextView tv_invite;
    private TextView tv_resume;
    private TextView tv_call_record;
    private TextView tv_favorite;
    private TextView tv_feed_back;
    private TextView tv_about_us;
    private TextView tv_share;
    private ShareManager shareManager;
    private UpgradeDialog upgradeDialog;
    /**
     * Time of the back press that last showed the exit hint; a second back press less than 2000 ms
     * later finishes the activity.
     */
    private long exitTime;
    /**
     * Fills the message list for both paging directions: pull_down, set by the refresh callbacks,
     * decides whether old items are dropped first, so a pull down replaces the list and a pull up
     * appends the next page. Utils.JSonArray is given records_of_page, and its result goes into
     * has_more. handler.sendEmptyMessage(0) is reached on success and failure alike, after the
     * adapter refresh or the error toast.
     */
    private TRequestCallBack messageRequestCallBack = new TRequestCallBack() {
        @Override
        public void callBack(JSONObject jData, JSONArray jArray, String msg, boolean success) {
            if (success) {
                if (pull_down) list.clear();
                has_more = Utils.JSonArray(jData.optJSONArray("list"), records_of_page, new JsonInterface() {
                    @Override
                    public void parse(JSONObject jData, int index) {
                        list.add(TMessage.parse(jData));
                    }
                });
                adapter.refreshData(list);
            } else {
                toShow(msg);
            }
            handler.sendEmptyMessage(0);
        }
    };
    /**
     * Replaces the company set on each answer. needLocation is one-shot: the first answer after it
     * is armed, at start or by scrollToPosition, hands selfPoint to Utils.generationPos and clears
     * the flag, so answers caused by panning the map pass null instead. A failed answer empties
     * the drawer and clears the map, so no markers from an earlier answer stay on screen.
     */
    private TRequestCallBack positionRequestCallBack = new TRequestCallBack() {
        @Override
        public void callBack(final JSONObject jData, JSONArray jArray, String msg, boolean success) {
            if (success) {
                models.clear();
                Utils.JSonArray(jArray, 1, new JsonInterface() {
                    @Override
                    public void parse(final JSONObject jData, int index) {
                        models.add(CompanyOfJobModel.parse(jData));
                    }
                });
                if (needLocation) {
                    needLocation = false;
                    Utils.generationPos(models, selfPoint, radius, mBaiduMap, inflater, mContext);
                } else {
                    Utils.generationPos(models, null, radius, mBaiduMap, inflater, mContext);
                }
                mySlidingDrawer.refreshData(models);
            } else {
                models.clear();
                mySlidingDrawer.refreshData(models);
                mBaiduMap.clear();
                toShow(msg);
            }
        }
    };
    private MessageAdapter adapter;
    /**
     * Center of the map when its last movement finished.
     */
    private LatLng tmpPostion;
    /**
     * Makes onWindowFocusChanged compute the drawer offset only on the first gain of focus.
     */
    private boolean isfirst = true;
    /**
     * True at start, so the very first company answer is drawn around the own point.
     */
    private boolean needLocation = true;
    /**
     * Own position copied from global.getLocation() in queryCompanyAndLocation; while it is null,
     * map movements send no query.
     */
    private LatLng selfPoint;
    /**
     * Accuracy radius of that same location, passed along with it to Utils.generationPos.
     */
    private float radius;
    /**
     * Only the first usable fix starts a company query; later fixes just replace the stored
     * location.
     */
    private boolean firstLocation = true;
    /**
     * Null until locationSelf creates it; onResume and onPause start and stop it only when it
     * exists.
     */
    public LocationService locationService;
    /**
     * Offers the update only when the answer has a download address, no download is running and
     * newVersionName differs from the version saved under upgrade_ignore_version; "XXX" is what
     * gets compared when nothing was saved.
     */
    private TRequestCallBack upgradeTRequestCallBack = new TRequestCallBack() {
        @Override
        public void callBack(JSONObject jData, JSONArray jArray, String msg, boolean success) {
            if (success) {
                UpdateInfo updateInfo = UpdateInfo.parse(jData);
                boolean sameVersion = updateInfo.newVersionName.equals(PreferenceManager.getString("upgrade_ignore_version", "XXX"));
                if (!TextUtils.isEmpty(updateInfo.downloadUrl) && !global.isDownlading() && !sameVersion) {
                    upgradeDialog.showDialog(updateInfo);
                }
            } else {
                toShow(msg);
            }
        }
    };
    /**
     * Position of the selected tab in global.jobTypeList(); its start value 0 matches the tab that
     * initJobCategories marks selected.
     */
    private int currentIndex = 0;
    /**
     * Location read by the last queryCompanyAndLocation; the recenter button does nothing while it
     * is null.
     */
    private BDLocation bdLocation;
    private View view_chat;
    /**
     * Rebuilds the global category list, then the tabs, and sends a query here only if location is
     * permitted and a city is already stored. Example: if the first fix came earlier, the listener
     * cleared firstLocation and its query returned early on the empty category list, so this is
     * where the first query starts; if no city is stored yet, the listener's first fix starts it
     * instead. Without the permission it is requested, and a grant leads through
     * onPermissionsGranted to locationSelf. A failed answer builds no tabs and sends no query.
     */
    private TRequestCallBack jobCategoryTRequestCallBack = new TRequestCallBack() {
        @Override
        public void callBack(JSONObject jData, JSONArray jArray, String msg, boolean success) {
            if (success) {
                global.jobTypeList().clear();
                Utils.JSonArray(jArray, 1, new JsonInterface() {
                    @Override
                    public void parse(JSONObject jData, int index) {
                        global.jobTypeList().add(new JobType(jData.optString("name"), jData.optString("id")));
                    }
                });
                initJobCategories();
                if (EasyPermissions.hasPermissions(mContext, "android.permission.ACCESS_FINE_LOCATION")) {
                    if (!TextUtils.isEmpty(global.getLocation().getCity())) {
                        queryCompanyAndLocation(currentIndex);
                    }
                } else {
                    EasyPermissions.requestPermissions(mContext, "来找事的公司职位基于地理位置信息,请同意授权定位功能", 0,
                            "android.permission.ACCESS_FINE_LOCATION");
                }
            }
        }
    };
    /**
     * Posted once, 30 s after start, by initDataAfterOnCreate; it asks for storage access only if
     * that is still missing, and onDestroy removes it while still pending.
     */
    private THandler permssionTHandler = new THandler() {
        @Override
        public void handleMessage(Message msg) {

            if (!EasyPermissions.hasPermissions(mContext, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                EasyPermissions.requestPermissions(mContext, "来找事将要使用手机的存储功能,用于拍照,下载App更新等", 0,
                        "android.permission.WRITE_EXTERNAL_STORAGE");
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The layout is set before super.onCreate, so any view lookup made while the base class sets
     * up already finds the views of act_main.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_main);
        super.onCreate(savedInstanceState);
    }

    /**
     * Finds the views, registers the clicks, starts ConnectionService and installs the map and
     * drawer listeners; initDataAfterOnCreate uses mapView, refresh_list and the drawers set here,
     * so it needs this method to have run.
     */
    @Override
    public void initViewAfterOnCreate() {
        inflater = LayoutInflater.from(mContext);
        iv_more = findById(R.id.iv_more);
        scroll_content = findById(R.id.scroll_content);
        scrollBar = findById(R.id.scrollBar);
        mySlidingDrawer = findById(R.id.sliding_drawer);
        drawer_layout = findById(R.id.drawer_layout);
        iv_to_locatoin_self = findById(R.id.iv_to_locatoin_self);
        iv_zoom_in = findById(R.id.iv_zoom_in);
        iv_zoom_out = findById(R.id.iv_zoom_out);
        tv_person_line = findById(R.id.tv_person_line);
        tv_msg_line = findById(R.id.tv_msg_line);
        mapView = (MapView) findViewById(R.id.bmapView);
        iv_person = findById(R.id.iv_person);
        iv_msg = findById(R.id.iv_msg);
        iv_search = findById(R.id.iv_search);
        iv_portrait = findById(R.id.iv_portrait);
        tv_msg_one = findById(R.id.tv_msg_one);
        tv_msg_two = findById(R.id.tv_msg_two);
        tv_msg_mine = findById(R.id.tv_msg_mine);
        tv_name = findById(R.id.tv_name);
        tv_invite = findById(R.id.tv_invite);
        tv_resume = findById(R.id.tv_resume);
        tv_call_record = findById(R.id.tv_call_record);
        view_chat = findById(R.id.view_chat);
        tv_favorite = findById(R.id.tv_favorite);
        tv_feed_back = findById(R.id.tv_feed_back);
        tv_about_us = findById(R.id.tv_about_us);
        tv_share = findById(R.id.tv_share);
        tv_logout = findById(R.id.tv_logout);
        //注册点击事件
        registerOnClickListenter(this, iv_to_locatoin_self, tv_logout, iv_person, iv_msg, iv_search, iv_portrait,
                iv_more);
        registerOnClickListenter(this, iv_zoom_in, iv_zoom_out, tv_resume, tv_call_record, view_chat,
                tv_invite, tv_favorite, tv_feed_back, tv_feed_back, tv_share, tv_about_us);
        refresh_list = findById(R.id.refresh_list);
        Utils.initListView(refresh_list,screen_width, mContext, false);
        // mBaiduMap has to exist before the listeners below are set and before any request
        // callback draws markers on it.
        mBaiduMap = mapView.getMap();
        refresh_list.setOnRefreshListener(this);
        mBaiduMap.setOnMarkerClickListener(this);
        //启动消息连接服务
        startService(new Intent(MainActivity.this, ConnectionService.class));

        // Only the end of a movement matters: each finished pan or zoom that leaves the center off
        // selfPoint queries companies around the new center.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                tmpPostion = new LatLng(mapStatus.target.latitude, mapStatus.target.longitude);
                // Nothing is sent before selfPoint exists, that is before the first
                // queryCompanyAndLocation, and a target equal to selfPoint in both coordinates
                // sends nothing. typeid is left in params, so a pan keeps the selected category.
                if (selfPoint != null & tmpPostion != null) {
                    if (selfPoint.longitude != tmpPostion.longitude
                            || selfPoint.latitude != tmpPostion.latitude
                            ) {
                        params.put("lon", mapStatus.target.longitude);
                        params.put("lat", mapStatus.target.latitude);
                        requestFirstData("home/company", positionRequestCallBack);
                    }
                }
            }
        });
        drawer_layout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // Only opening the right drawer counts as reading the messages: the badge is
                // hidden and the server's msg_count goes to global.setMsgCount, while the
                // QUERY_USER_INFO_SUCCESS handler shows the badge again only when msg_count
                // exceeds global.localMsgCount().
                if (drawer_layout.isDrawerOpen(GravityCompat.END)) {
                    tv_msg_mine.setVisibility(View.INVISIBLE);
                    global.setMsgCount(global.userInfo().msg_count);
                }
                super.onDrawerOpened(drawerView);
            }
        });
    }

    @Override
    public void initDataAfterOnCreate() {
        // Paired with setMainIsLaunch(false) in onDestroy.
        global.setMainIsLaunch(true);
        shareManager = new ShareManager(this);
        // Registered before any event is posted from here, so events that follow reach onEvent.
        eventBus.register(this);
        upgradeDialog = new UpgradeDialog(mContext);
        eventBus.post(new UpdateTypeModel(false, UpdateType.REQUEST_RE_QUERY_USER_INFO));
        mapView.showZoomControls(false);
        // From API 19 on, the two line views get the height saved under status_bar_height, or 0
        // when none was saved.
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    PreferenceManager.getInt("status_bar_height", 0));
            tv_msg_line.setLayoutParams(layoutParams);
            tv_person_line.setLayoutParams(layoutParams);
        }
        // The adapter and messageRequestCallBack work on the same list object.
        adapter = new MessageAdapter(mContext, list);
        refresh_list.setAdapter(adapter);
        // A logged-in user sees the message list start refreshing at once.
        if (global.isLogin()) refresh_list.setRefreshing();
        refreshLoginStatus();
        // The version goes into params right before setting/info, the request whose answer
        // upgradeTRequestCallBack checks.
        params.put("version_name", global.versionName());
        params.put("version_code",global.versionCode());
        requestData("setting/info", null, upgradeTRequestCallBack);
        requestData("home/category", null, jobCategoryTRequestCallBack);
        eventBus.post(new UpdateTypeModel(false, UpdateType.CONNECT_WITH_YUN));
        // 30 * 1000 ms gives 30 s after start before storage access is asked for.
        permssionTHandler.sendEmptyMessageDelayed(0, 30*1000);
        // Location starts last, so a fix can arrive before or after the category answer; the two
        // callbacks cover both orders.
        locationSelf();
    }

    /**
     * 定位确认,防止无定位权限
     */
    private void locationSelf() {
        // Starts tracking only with location permission and while no city is stored; once a fix
        // with a city has been saved, calls from the retry dialog or a later grant do nothing.
        if(EasyPermissions.hasPermissions(MainActivity.this, "android.permission.ACCESS_FINE_LOCATION") && TextUtils.isEmpty(global.getLocation().getCity())){
            // A retry or a later grant replaces a service already made, which is stopped first.
            if (locationService != null) {
                locationService.unregisterListener(locationListener);
                locationService.stop();
            }
            // 初始化Service
            locationService = new LocationService(getApplicationContext(), 60 * 1000);
            // 注册监听
            locationService.registerListener(locationListener);
            locationService.start();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The heights of the title bar and linear_parent are known only after layout, which is why
        // this waits for focus. Example: with screen_height 1920, status_bar_height 72, a 144 px
        // title bar, a 120 px linear_parent and dip2px giving 213 for 71 dp, the offset is 1920 -
        // 72 - 144 - 120 - 852 - 1 = 731.
        if (hasFocus && isfirst) {
            isfirst = false;
            View title_bar = findById(R.id.title_bar);
            View linear_parent=findById(R.id.linear_parent);
            int topOffset = screen_height - status_bar_height
                    - title_bar.getHeight() - linear_parent.getHeight()
                    - Utils.dip2px(mContext, 71.0f) * 4 - 1;
            mySlidingDrawer.setmTopOffset(topOffset);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Applied at start and after each LOGIN_STATUS_CHANGE event. Logged in: logout shown, drawers
     * unlocked and the first message page requested. Logged out: drawers locked shut and the three
     * badges removed with GONE, while the logout entry is only made INVISIBLE and keeps its space.
     */
    private void refreshLoginStatus() {
        if (global.isLogin()) {
            tv_logout.setVisibility(View.VISIBLE);
            drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            requestFirstData("user/message", messageRequestCallBack);
        } else {
            tv_logout.setVisibility(View.INVISIBLE);
            drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            tv_msg_one.setVisibility(View.GONE);
            tv_msg_two.setVisibility(View.GONE);
            tv_msg_mine.setVisibility(View.GONE);
        }
    }

    /**
     * Pull down reloads from the first page; the flag tells messageRequestCallBack to clear the
     * list first.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pull_down = true;
        requestFirstData("user/message", messageRequestCallBack);
    }

    /**
     * Pull up asks for the following page, which the callback appends.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        pull_down = false;
        requestMoreData("user/message", messageRequestCallBack);
    }

    /**
     * The map view follows the activity lifecycle, and location updates run only while the screen
     * is visible.
     */
    @Override
    protected void onResume() {
        mapView.onResume();
        if (locationService != null) {
            locationService.start();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        if (locationService != null) {
            locationService.stop();
        }
        super.onPause();
    }

    /**
     * Reads the stored location, so global.getLocation() must already hold a fix; both callers
     * check for a city or store one just before. index picks the category, whose id is sent as
     * typeid along with lon and lat.
     */
    private void queryCompanyAndLocation(int index) {
        // No company query goes out while no category is loaded; the category answer starts it.
        if (global.jobTypeList().isEmpty()) return;
        if (global.jobTypeList().size()>0) {
            bdLocation = global.getLocation();
            selfPoint = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            radius = bdLocation.getRadius();
            params.put("lon", selfPoint.longitude);
            params.put("lat", selfPoint.latitude);
        }
        if (global.jobTypeList().size() > 0) global.setJobType(global.jobTypeList().get(index));
        if (global.getJobType() != null) params.put("typeid", global.getJobType().idStr);
        requestFirstDataLoading("home/company", "", positionRequestCallBack);
    }


    /**
     * Tapping the tab that is already selected does nothing, so the same category is not queried
     * twice. Choosing another tab sets lon and lat back to the own point, leaving any panned
     * center, and then queries that category.
     */
    private void scrollToPosition(View needScrollTV) {
        if (needScrollTV.isSelected()) return;
        // Armed before the request, so its answer is placed around the own point.
        needLocation = true;
        if (selfPoint != null) {
            params.put("lon", selfPoint.longitude);
            params.put("lat", selfPoint.latitude);
        }
        // The chosen tab is selected and shows its line while the others are cleared. When the
        // loop reaches it, its tag, the Integer index from initJobCategories read back through its
        // text, sets currentIndex and the global job type, and the request goes out from inside
        // the loop.
        for (View itemView : viewItems) {
            TextView tv_line = (TextView) itemView.findViewById(R.id.tv_line);
            if (itemView == needScrollTV) {
                itemView.setSelected(true);
                tv_line.setVisibility(View.VISIBLE);
                currentIndex = Integer.valueOf(itemView.getTag().toString());
                global.setCurrentJobIndex(currentIndex);
                global.setJobType(global.jobTypeList().get(currentIndex));
                params.put("typeid", global.getJobType().idStr);
                requestFirstDataLoading("home/company", "", positionRequestCallBack);
            } else {
                itemView.setSelected(false);
                tv_line.setVisibility(View.INVISIBLE);
            }
        }
        // Scrolls the strip so the tab's center lines up with the screen's center. Example: a tab
        // with left 600 and width 200 on a 1080 px screen gives 600 + 100 - 540 = 160; the scroll
        // view clamps a negative result for tabs near the start.
        scrollBar.smoothScrollTo(needScrollTV.getLeft() + needScrollTV.getWidth() / 2 - screen_width / 2, 0);
    }

    /**
     * The person and message icons send a logged-out user to the login screen and return before
     * super.onClick; every other case ends in super.onClick.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_person:
                if (!global.isLogin()) {
                    Utils.bottomToCurrent(mContext, new Intent(mContext, LoginActivity.class));
                    return;
                }
                drawer_layout.openDrawer(GravityCompat.START);
                break;
            case R.id.iv_msg:
                if (!global.isLogin()) {
                    Utils.bottomToCurrent(mContext, new Intent(mContext, LoginActivity.class));
                    return;
                }
                drawer_layout.openDrawer(GravityCompat.END);
                break;
            case R.id.iv_search:
                Utils.toLeftAnim(mContext, new Intent(mContext, SearchActivity.class),false);
                break;
            case R.id.iv_more:
                // Request code 7 is what onActivityResult checks to take the chosen category
                // index.
                Utils.toFadeInForResult(mContext, new Intent(mContext, JobCategoryActivity.class), 7);
                break;
            case R.id.iv_to_locatoin_self:
                if (bdLocation != null) {
                    LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
                }
                break;
            case R.id.iv_zoom_in:
                // Reads the live zoom, since gestures can change it too. At the maximum the
                // zoom-in button is marked selected and disabled; a zoom-out press that succeeds
                // enables it again, and the same holds the other way round.
                zoom_level = mBaiduMap.getMapStatus().zoom;
                if (zoom_level < mBaiduMap.getMaxZoomLevel()) {
                    iv_zoom_in.setSelected(false);
                    iv_zoom_in.setEnabled(true);
                    iv_zoom_out.setSelected(false);
                    iv_zoom_out.setEnabled(true);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
                } else {
                    iv_zoom_in.setSelected(true);
                    iv_zoom_in.setEnabled(false);
                    toShow("已经放大到最大级别");
                }
                break;
            case R.id.iv_zoom_out:
                zoom_level = mBaiduMap.getMapStatus().zoom;
                if (zoom_level > mBaiduMap.getMinZoomLevel()) {
                    iv_zoom_out.setSelected(false);
                    iv_zoom_out.setEnabled(true);
                    iv_zoom_in.setSelected(false);
                    iv_zoom_in.setEnabled(true);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
                } else {
                    iv_zoom_out.setSelected(true);
                    iv_zoom_out.setEnabled(false);
                    toShow("已经缩小到最小级别");
                }
                break;
            case R.id.iv_portrait:
                // The viewer receives the avatar address under url.
                intent = new Intent(mContext, ImageBrowserActivity.class);
                intent.putExtra("url", global.userInfo().avatar);
                Utils.toFadeIn(mContext, intent, false);
                break;
            case R.id.tv_invite:
                Utils.toLeftAnim(mContext, new Intent(mContext, EnterpriseInviteActivity.class),false);
                break;
            case R.id.tv_call_record:
                Utils.toLeftAnim(mContext, new Intent(mContext, CallRecordListActivity.class),false);
                break;
            case R.id.view_chat:
                Utils.toLeftAnim(mContext, new Intent(mContext, ConversationListActivity.class),false);
                break;
            case R.id.tv_resume:
                Utils.toLeftAnim(mContext, new Intent(mContext, MyResumeActivity.class),false);
                break;
            case R.id.tv_favorite:
                Utils.toLeftAnim(mContext, new Intent(mContext, MyFavoriteActivity.class),false);
                break;
            case R.id.tv_about_us:
                Utils.toLeftAnim(mContext, new Intent(mContext, AboutUsActivity.class),false);
                break;
            case R.id.tv_share:
                // The share carries the user's shareIconUrl together with a bundled logo bitmap
                // and fixed texts.
                String iconUrl = global.userInfo().shareIconUrl;
                shareManager.shareToThirdPlatform("工作就在你身边，欢迎来找事！", "找工作就是那么简单",
                        BitmapFactory.decodeResource(getResources(), R.drawable.share_logo),
                        "http://h.eqxiu.com/s/s1hFUvc7", iconUrl);
                break;
            case R.id.tv_feed_back:
                Utils.toLeftAnim(mContext, new Intent(mContext, FeedBackActivity.class),false);
                break;
            case R.id.tv_logout:
                new CustomDialog.Builder(mContext).setTitle("温馨提示").setMessage("确认退出来找事吗")
                        .callBack(new CallBackInterface() {
                            @Override
                            public void callback(boolean result) {
                                // On confirm the logout request goes out with no callback, so its
                                // answer is ignored; the local login flag is cleared at once, and
                                // LOGIN_STATUS_CHANGE makes refreshLoginStatus lock the drawers
                                // and hide the badges while the login screen opens.
                                if (result) {
                                    drawer_layout.closeDrawer(GravityCompat.START);
                                    requestData("logout", null, null);
                                    global.setLogin(false);
                                    eventBus.post(new UpdateTypeModel(false, UpdateType.LOGIN_STATUS_CHANGE));
                                    Utils.bottomToCurrent(mContext, new Intent(mContext, LoginActivity.class));
                                }
                            }
                        }).createDialog().show();
                break;
        }
        super.onClick(v);
    }

    /**
     * Back presses are consumed here. The time test comes first: within 2000 ms of the hint the
     * activity finishes, even if a drawer was opened since. Otherwise the left drawer, the right
     * drawer and the sliding drawer are closed in that order, one per press, and the hint appears
     * only when all of them are closed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Example: hint at t = 0, a press at 1.5 s finishes, a press at 2.5 s shows the hint
            // again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
                    drawer_layout.closeDrawer(GravityCompat.START);
                } else if (drawer_layout.isDrawerOpen(GravityCompat.END)) {
                    drawer_layout.closeDrawer(GravityCompat.END);
                } else if (mySlidingDrawer.isOpened()) {
                    mySlidingDrawer.animateClose();
                } else {
                    toShow(R.string.exit_app);
                    exitTime = System.currentTimeMillis();
                }
            } else {
                finish();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending storage prompt so it cannot fire after the activity is gone; the
        // location service itself was already stopped by onPause.
        permssionTHandler.removeCallbacksAndMessages(null);
        if (locationService != null)
            locationService.unregisterListener(locationListener); //注销掉监听
        global.setMainIsLaunch(false);
        eventBus.unregister(this);
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed choice from JobCategoryActivity under request code 7 selects a tab; the
        // index defaults to 0 when absent and indexes viewItems directly.
        if (resultCode == RESULT_OK) {
            if (requestCode == 7) {
                currentIndex = data.getIntExtra("index", 0);
                scrollToPosition(viewItems.get(currentIndex));
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 本类的订阅方法 接收更新事件
     */
    @Subscribe
    public void onEvent(UpdateTypeModel typeModel) {
        // Event types other than these four are ignored. NEW_MSG is wrapped in runOnUiThread so
        // the badges are touched on the main thread whichever thread posted it; the other cases
        // update views directly.
        switch (typeModel.updateType) {
            case QUERY_USER_INFO_SUCCESS:
                Glide.with(mContext).load(global.userInfo().avatar)
                        .dontAnimate().transform(new GlideCircleTransform(mContext))
                        .placeholder(R.drawable.portrait_default).into(iv_portrait);
                tv_name.setText(global.userInfo().nickname);
                if (global.userInfo().msg_count > global.localMsgCount()) {
                    tv_msg_mine.setVisibility(View.VISIBLE);
                } else {
                    tv_msg_mine.setVisibility(View.INVISIBLE);
                }
                break;
            case LOGIN_STATUS_CHANGE:
                refreshLoginStatus();
                break;
            case INPUT_NICKNAME:
                intent = new Intent(mContext, FirstLoginActivity.class);
                intent.putExtra("fromMain", true);
                Utils.bottomToCurrent(mContext, intent);
                break;
            case NEW_MSG:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_msg_one.setVisibility(global.hasNewMsg() ? View.VISIBLE : View.INVISIBLE);
                        tv_msg_two.setVisibility(global.hasNewMsg() ? View.VISIBLE : View.INVISIBLE);
                    }
                });
                break;
        }
    }

    /**
     * One tab per category, tagged with its index and routed to scrollToPosition on click; only
     * the first starts selected, matching currentIndex 0. Margins are 5 dp on both sides, 8 dp
     * above and 1 dp below.
     */
    private void initJobCategories() {
        for (int i = 0; i < global.jobTypeList().size(); i++) {
            JobType jobType = global.jobTypeList().get(i);
            View itemView = inflater.inflate(R.layout.view_tab_item, null);
            TextView tv_text = (TextView) itemView.findViewById(R.id.tv_text);
            tv_text.setText(jobType.jobTypeName);
            itemView.setTag(i);
            if (i == 0) {
                itemView.setSelected(true);
                TextView tv_line = (TextView) itemView.findViewById(R.id.tv_line);
                tv_line.setVisibility(View.VISIBLE);
            }
            viewItems.add(itemView);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(Utils.dip2px(mContext, 5), Utils.dip2px(mContext, 8),
                    Utils.dip2px(mContext, 5), Utils.dip2px(mContext, 1));
            scroll_content.addView(itemView, layoutParams);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View currentView) {
                    scrollToPosition(currentView);
                }
            });
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // A marker tap opens the job detail with the companyId and jobId taken from the marker's
        // extra info; returning true keeps the map from handling the tap further.
        intent = new Intent(mContext, PositionDetailActivity.class);
        intent.putExtra("companyId", marker.getExtraInfo().getSerializable("companyId"));
        intent.putExtra("jobId", marker.getExtraInfo().getSerializable("jobId"));
        Utils.toLeftAnim(mContext, intent,false);
        return true;
    }

    /**
     * 定位接口
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            eventBus.post(new UpdateTypeModel(false, UpdateType.REQUEST_RE_QUERY_USER_INFO));
            // Every callback first asks for the user info again, whether the fix failed or not. A
            // missing location or a server error offers a retry through locationSelf, which
            // restarts tracking only while no city is stored.
            if (location == null || location.getLocType() == BDLocation.TypeServerError) {
                new CustomDialog.Builder(mContext).setTitle("温馨提示").setMessage("很遗憾,定位失败").setConfirmText("重新定位")
                        .setSingleBtn(true).callBack(new CallBackInterface() {
                    @Override
                    public void callback(boolean result) {
                        if (result) {
                            locationSelf();
                        }
                    }
                }).createDialog().show();
                return;
            } else {
                // A fix without a city is dropped silently: nothing is stored and no query is
                // sent, so firstLocation stays set for the next fix.
                if (!TextUtils.isEmpty(location.getCity())) {
                    global.setLocation(location);
                } else {
                    return;
                }
            }
            if (firstLocation) {
                firstLocation = false;
                queryCompanyAndLocation(currentIndex);
            }
        }
    };

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // A location grant starts tracking, and a storage grant sets up the storage paths through
        // SDCardUtils.initPath.
        if (perms.contains("android.permission.ACCESS_FINE_LOCATION")) locationSelf();
        if (perms.contains("android.permission.WRITE_EXTERNAL_STORAGE")) SDCardUtils.initPath(mContext);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial asks again with the same reason text, each time it happens, unless the user
        // chose not to be asked again: the system would then refuse at once and end up here again.
        if (perms.contains("android.permission.WRITE_EXTERNAL_STORAGE")
                && ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            EasyPermissions.requestPermissions(mContext, "来找事将要使用手机的存储功能,用于拍照,下载App更新等", 0,
                    "android.permission.WRITE_EXTERNAL_STORAGE");
        }
        if (perms.contains("android.permission.ACCESS_FINE_LOCATION")
                && ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION")) {
            EasyPermissions.requestPermissions(mContext, "来找事的公司职位基于地理位置信息,请同意授权定位功能", 0,
                    "android.permission.ACCESS_FINE_LOCATION");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions gets this activity as its callback target, which is how
        // onPermissionsGranted and onPermissionsDenied are reached.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

}
