/*
 * Shows the enterprise user's home screen: a map of nearby companies filtered by a row of
 * job-category tabs, a pull-to-refresh message list in the end drawer, and an account menu in the
 * start drawer. Startup sends upgrade and category requests; the category answer builds the tabs
 * and, once location permission and a city are known, asks for companies. The location listener
 * stores each fix with a city, and the first such fix also starts that query. Whichever of the two
 * arrives last sends the first company query. Map pans, tab changes and category picks rewrite the
 * shared request params (lon, lat, typeid) and reuse positionRequestCallBack, which redraws
 * markers and the sliding drawer list.
 */
package com.velsanix.zaipin.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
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
import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.BaseActivity;
import com.velsanix.zaipin.dialog.CustomDialog;
import com.velsanix.zaipin.dialog.UpgradeDialog;
import com.velsanix.zaipin.enums.AuthType;
import com.velsanix.zaipin.enums.UpdateType;
import com.velsanix.zaipin.inteface.CallBackInterface;
import com.velsanix.zaipin.inteface.JsonInterface;
import com.velsanix.zaipin.inteface.TRequestCallBack;
import com.velsanix.zaipin.main.account.FirstLoginActivity;
import com.velsanix.zaipin.main.account.LoginActivity;
import com.velsanix.zaipin.main.enterprise.AgreeRecruitActivity;
import com.velsanix.zaipin.main.enterprise.BlackListActivity;
import com.velsanix.zaipin.main.enterprise.CallRecordListActivity;
import com.velsanix.zaipin.main.enterprise.EnterpriseIntroduceActivity;
import com.velsanix.zaipin.main.enterprise.EnterpriseJobListActivity;
import com.velsanix.zaipin.main.personal.AboutUsActivity;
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
import com.velsanix.zaipin.util.THandler;
import com.velsanix.zaipin.util.Utils;
import com.velsanix.zaipin.yunIM.ConnectionService;
import com.velsanix.zaipin.yunIM.ConversationListActivity;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainEnterpriseActivity extends BaseActivity implements
		BaiduMap.OnMarkerClickListener,
		PullToRefreshBase.OnPullRefreshListener<ListView>,EasyPermissions.PermissionCallbacks {

	private TextView tv_person_line, tv_msg_line;
	private HorizontalScrollView scrollBar;
	private LinearLayout scroll_content;
	private ImageView iv_more, iv_to_locatoin_self, iv_zoom_in, iv_zoom_out;
	private MySlidingDrawer mySlidingDrawer;
	private DrawerLayout drawer_layout;
	// 百度地图相关
	private MapView mapView;
	private BaiduMap mBaiduMap;
	private LayoutInflater inflater;
	private LatLng tmpPostion, selfPoint;
	/**
	 * Holds the map's zoom read back just before each zoom-button step; radius is copied from the
	 * stored location fix and passed along with the company markers.
	 */
	private float zoom_level = 17f,radius;

	private MessageAdapter adapter;
	private TextView tv_auth, tv_agree_invite, tv_enterpraise_introduce,
			tv_position_info;
	private List<View> viewItems = new ArrayList<View>();
	private ArrayList<TMessage> list = new ArrayList<TMessage>();
	private List<CompanyOfJobModel> models = new ArrayList<CompanyOfJobModel>();
	private ImageView iv_msg, iv_search, iv_person;
	private View header_view, view_chat;
	private TextView tv_msg_one, tv_msg_two, tv_msg_mine, tv_logout,
			tv_company_self_name, tv_recruit, tv_call_record,
			tv_about_us, tv_black_list, tv_feed_back;
	/**
	 * Index into global.jobTypeList() of the selected tab; it matches the integer tag given to
	 * each tab view.
	 */
	private int currentIndex = 0;
	/**
	 * isfirst limits the drawer-offset setup to the first window focus. needLocation makes the
	 * next company result be drawn around selfPoint. firstLocation lets only the first usable fix
	 * start a company query.
	 */
	private boolean isfirst = true,needLocation = true,firstLocation = true;
	private UpgradeDialog upgradeDialog;
	public LocationService locationService;
	private BDLocation bdLocation;

	/**
	 * Fills the message list. A pull-down clears the list before parsing, so the page replaces it;
	 * a pull-up keeps it and appends. has_more comes back from Utils.JSonArray given
	 * records_of_page. handler gets message 0 on success and on failure alike.
	 */
	private TRequestCallBack messageRequestCallBack = new TRequestCallBack() {
		@Override
		public void callBack(JSONObject jData, JSONArray jArray, String msg,
				boolean success) {
			if (success) {
				if (pull_down) {
					list.clear();
				}
				has_more = Utils.JSonArray(jData.optJSONArray("list"),
						records_of_page, new JsonInterface() {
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
	 * Replaces models with the returned companies on every success. When needLocation is set it is
	 * cleared and selfPoint goes to Utils.generationPos; later results, such as those from map
	 * pans, pass null instead. A failure empties the drawer list and clears every map overlay
	 * before the message is shown.
	 */
	private TRequestCallBack positionRequestCallBack = new TRequestCallBack() {
		@Override
		public void callBack(JSONObject jData, JSONArray jArray, String msg,
				boolean success) {
			if (success) {
				models.clear();
				Utils.JSonArray(jArray, 1, new JsonInterface() {
					public void parse(JSONObject jData, int index) {
						models.add(CompanyOfJobModel.parse(jData));
					}
				});
				if (needLocation) {
					needLocation = false;
					Utils.generationPos(models, selfPoint,radius, mBaiduMap,
							inflater, mContext);
				} else {
					Utils.generationPos(models, null,radius, mBaiduMap,
							inflater, mContext);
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
	/**
	 * The dialog shows only when a download URL is present, no download is running and the new
	 * version name differs from the one stored under upgrade_ignore_version. If nothing is stored,
	 * the "XXX" default is compared instead.
	 */
	private TRequestCallBack upgradeTRequestCallBack = new TRequestCallBack() {
		@Override
		public void callBack(JSONObject jData, JSONArray jArray, String msg,
				boolean success) {
			if (success) {
				final UpdateInfo updateInfo = UpdateInfo.parse(jData);
				boolean sameVersion = updateInfo.newVersionName
						.equals(PreferenceManager.getString(
								"upgrade_ignore_version", "XXX"));
				if (!TextUtils.isEmpty(updateInfo.downloadUrl)
						&& !global.isDownlading() && !sameVersion) {
					upgradeDialog.showDialog(updateInfo);
				}
			} else {
				toShow(msg);
			}
		}
	};

	/**
	 * Rebuilds the shared category list and the tab row from the reply, then asks for location
	 * permission or, if a city is already stored, sends the company query for currentIndex. A
	 * failed reply is ignored here with no message.
	 */
	private TRequestCallBack jobCategoryTRequestCallBack = new TRequestCallBack() {
		@Override
		public void callBack(JSONObject jData, JSONArray jArray, String msg,
				boolean success) {
			if (success) {
				global.jobTypeList().clear();
				Utils.JSonArray(jArray, 1, new JsonInterface() {
					public void parse(JSONObject jData, int index) {
						global.jobTypeList().add(
								new JobType(jData.optString("name"), jData
										.optString("id")));
					}
				});

				initJobCategories();

				if(!EasyPermissions.hasPermissions(mContext, Manifest.permission.ACCESS_FINE_LOCATION)){
					EasyPermissions.requestPermissions(mContext, "来找事的公司职位基于地理位置信息,请同意授权定位功能",
							0, Manifest.permission.ACCESS_FINE_LOCATION);
				}else if (!TextUtils.isEmpty(global.getLocation().getCity())) {
					queryCompanyAndLocation(currentIndex);
				}
			}
		}
	};

	/**
	 * tv_recruit's selected state is left unchanged while the request runs, so it still holds the
	 * last confirmed value. Success copies the new global flag onto it, and failure writes that
	 * old value back into the global flag.
	 */
	private TRequestCallBack onlineRequestCallBack = new TRequestCallBack() {
		@Override
		public void callBack(JSONObject jData, JSONArray jArray, String msg,
				boolean success) {
			if (success) {
				tv_recruit.setSelected(global.inRecruiting());
			} else {
				global.setinRecruiting(tv_recruit.isSelected());
				toShow(msg);
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is in place when the base class's
		// creation steps run.
		setContentView(R.layout.act_main_enterprise);
		super.onCreate(savedInstanceState);
	}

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
		iv_msg = findById(R.id.iv_msg);
		iv_search = findById(R.id.iv_search);
		tv_msg_one = findById(R.id.tv_msg_one);
		tv_msg_two = findById(R.id.tv_msg_two);
		tv_msg_mine = findById(R.id.tv_msg_mine);
		tv_logout = findById(R.id.tv_logout);
		iv_person = findById(R.id.iv_person);
		tv_recruit = findById(R.id.tv_recruit);
		tv_call_record = findById(R.id.tv_call_record);
		view_chat = findById(R.id.view_chat);
		tv_agree_invite = findById(R.id.tv_agree_invite);
		tv_enterpraise_introduce = findById(R.id.tv_enterpraise_introduce);
		tv_position_info = findById(R.id.tv_position_info);
		tv_about_us = findById(R.id.tv_about_us);
		tv_black_list = findById(R.id.tv_black_list);
		tv_feed_back = findById(R.id.tv_feed_back);
		header_view = findById(R.id.header_view);
		tv_auth = findById(R.id.tv_auth);
		tv_company_self_name = findById(R.id.tv_company_self_name);

		registerOnClickListenter(this, iv_to_locatoin_self, tv_logout, iv_msg,
				iv_search, iv_more, iv_person, tv_recruit, tv_auth);

		registerOnClickListenter(this, iv_zoom_in, iv_zoom_out,
				tv_call_record, view_chat, tv_agree_invite,
				tv_enterpraise_introduce, tv_position_info, tv_about_us,
				tv_black_list,tv_feed_back);

		// refresh_list is not declared here; it, like params, pull_down and has_more, comes from
		// the base class.
		refresh_list = findById(R.id.refresh_list);
		Utils.initListView(refresh_list, screen_width,
				mContext, false);
		// The header is resized from the screen width with a 0.38 factor.
		header_view.setLayoutParams(Utils.getParamL_H(header_view, screen_width, 0.38));

		mBaiduMap = mapView.getMap();

		refresh_list.setOnRefreshListener(this);
		mBaiduMap.setOnMarkerClickListener(this);
		// Starts ConnectionService along with the map listeners.
		startService(new Intent(this, ConnectionService.class));

		mBaiduMap
				.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
					@Override
					public void onMapStatusChangeStart(MapStatus mapStatus) {

					}
					@Override
					public void onMapStatusChange(MapStatus mapStatus) {
					}
					@Override
					public void onMapStatusChangeFinish(MapStatus mapStatus) {
						// Only a settled map moves are checked here; the intermediate callbacks do
						// nothing.
						tmpPostion = new LatLng(mapStatus.target.latitude,
								mapStatus.target.longitude);
						// Both operands of the single & are evaluated. Nothing is requested until
						// selfPoint exists, that is, until queryCompanyAndLocation has run.
						if ((selfPoint != null) & (tmpPostion != null)) {
							if ((selfPoint.longitude != tmpPostion.longitude)
									|| selfPoint.latitude != tmpPostion.latitude) {
								// A new centre overwrites lon/lat in the shared params while
								// typeid is kept, so the query is the same category around the new
								// centre. A centre exactly equal to selfPoint sends nothing.
								params.put("lon", mapStatus.target.longitude);
								params.put("lat", mapStatus.target.latitude);
								requestFirstData("home/company",
										positionRequestCallBack);
							}
						}
					}
				});

		drawer_layout.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerOpened(View drawerView) {
				// When the message drawer opens, the badge is hidden and the server's msg_count is
				// stored as the local count. QUERY_USER_INFO_SUCCESS then shows the badge again
				// only if a later count is larger.
				if (drawer_layout.isDrawerOpen(Gravity.END)) {
					tv_msg_mine.setVisibility(View.INVISIBLE);
					global.setMsgCount(global.userInfo().msg_count);
				}
				super.onDrawerOpened(drawerView);
			}
		});
	}

	@Override
	public void initDataAfterOnCreate() {
		// The activity subscribes to the event bus before posting REQUEST_RE_QUERY_USER_INFO, so
		// it can receive the resulting events.
		global.setMainIsLaunch(true);
		eventBus.register(this);
		upgradeDialog = new UpgradeDialog(mContext);
		eventBus.post(new UpdateTypeModel(false,
				UpdateType.REQUEST_RE_QUERY_USER_INFO));
		mapView.showZoomControls(false);

		// On API 19 and later, both line views take the status bar height stored in preferences,
		// which is 0 if nothing was stored.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, PreferenceManager.getInt(
					"status_bar_height", 0));
			tv_msg_line.setLayoutParams(layoutParams);
			tv_person_line.setLayoutParams(layoutParams);
		}

		adapter = new MessageAdapter(mContext, list);
		refresh_list.setAdapter(adapter);

		// A logged-in start triggers the list's refresh, and refreshLoginStatus also requests the
		// first message page.
		if (global.isLogin()) {
			refresh_list.setRefreshing();
		}
		refreshLoginStatus();
		// The version name and code are placed in params before the upgrade check that follows.
		params.put("version_name", global.versionName());
		params.put("version_code", global.versionCode());
		if(global.userInfo()!=null && global.userInfo().authType == AuthType.APPROVED){
			tv_recruit.setSelected(global.inRecruiting());
		}
		requestData("setting/info", null, upgradeTRequestCallBack);
		requestData("home/category", "", jobCategoryTRequestCallBack);
		eventBus.post(new UpdateTypeModel(false, UpdateType.CONNECT_WITH_YUN));
		// The storage permission is requested 30 000 ms after startup by permssionTHandler, so it
		// does not overlap the location prompt.
		permssionTHandler.sendEmptyMessageDelayed(0, 30*1000);
		locationSelf();
	}

	/**
	 * Starts a location service only when fine-location permission is held and no city is stored
	 * yet. Once a city is known, later calls do nothing.
	 */
	private void locationSelf() {
		if(EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION) && TextUtils.isEmpty(global.getLocation().getCity())){
			// A retry or a later grant replaces a service already made, which is stopped first.
			if(locationService != null){
				locationService.unregisterListener(locationListener);
				locationService.stop();
			}
			// The new service gets the application context and a 60*1000 value, then the shared
			// listener, and is started.
			locationService = new LocationService(getApplicationContext(), 60*1000);
			locationService.registerListener(locationListener);
			locationService.start();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 7 is the category picker opened from iv_more. Its "index" extra, default 0,
		// selects the matching tab. super is reached only for RESULT_OK.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 7:
					currentIndex = data.getIntExtra("index", 0);
					scrollToPosition(viewItems.get(currentIndex));
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// View heights are known only after layout, so the drawer offset is computed on the first
		// focus gain. Example: screen 1920, status bar 60, title bar 150, linear_parent 120 and 71
		// dp = 213 px gives 1920-60-150-120-852-1 = 737.
		if (hasFocus && isfirst) {
			isfirst = false;
			View title_bar = findById(R.id.title_bar);
			View linear_parent = findById(R.id.linear_parent);
			int topOffset = screen_height - status_bar_height
					- title_bar.getHeight() - linear_parent.getHeight()
					- Utils.dip2px(mContext, 71) * 4 - 1;
			mySlidingDrawer.setmTopOffset(topOffset);
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/************************ 以下是基本逻辑的几个方法 *****************************/
	private void refreshLoginStatus() {
		// A logged-in user gets the drawers unlocked, the logout entry and a first message page.
		// Logging out locks both drawers closed and hides all three badges.
		if (global.isLogin()) {
			tv_recruit.setSelected(global.inRecruiting());
			tv_logout.setVisibility(View.VISIBLE);
			drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			requestFirstData("user/message", messageRequestCallBack);
		} else {
			tv_recruit.setSelected(false);
			tv_logout.setVisibility(View.INVISIBLE);
			drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			tv_msg_one.setVisibility(View.GONE);
			tv_msg_two.setVisibility(View.GONE);
			tv_msg_mine.setVisibility(View.GONE);
		}
	}

	/********************** 上拉加载下拉刷新 *********************/
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// pull_down tells messageRequestCallBack whether to replace the list (down) or append
		// (up).
		pull_down = true;
		requestFirstData("user/message", messageRequestCallBack);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		pull_down = false;
		requestMoreData("user/message", messageRequestCallBack);
	}

	@Override
	protected void onResume() {
		// The location service, once made, runs only while the activity is in the foreground;
		// onPause stops it and onResume starts it again.
		mapView.onResume();
		if(locationService!=null){
			locationService.start();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		if(locationService!=null){
			locationService.stop();
		}
		super.onPause();
	}

	private void queryCompanyAndLocation(int index) {
		// No company query goes out while no category is loaded; the category answer starts it.
		// The index must be in range of jobTypeList.
		if (global.jobTypeList().isEmpty()) {
			return;
		}
		if (global.jobTypeList().size() > 0) {
			// Reads the shared location fix, keeping it in bdLocation for the locate-me button,
			// and centres lon/lat on it. radius goes to the marker drawing.
			bdLocation = global.getLocation();
			selfPoint = new LatLng(bdLocation.getLatitude(),
					bdLocation.getLongitude());
			radius = bdLocation.getRadius();
			params.put("lon", selfPoint.longitude);
			params.put("lat", selfPoint.latitude);
		}
		// The category at index becomes the shared job type and its idStr becomes typeid before
		// the loading-style request.
		if (global.jobTypeList().size() > 0) {
			global.setJobType(global.jobTypeList().get(index));
		}
		if (global.getJobType() != null) {
			params.put("typeid", global.getJobType().idStr);
		}
		requestFirstDataLoading("home/company", "", positionRequestCallBack);
	}

	/**
	 * A tap on the tab already selected does nothing. Otherwise every tab is visited, only the
	 * tapped one is selected and underlined, and it is also the only one that sends a company
	 * query.
	 */
	private void scrollToPosition(View needScrollTV) {
		if (!needScrollTV.isSelected()) {
			// A new category resets lon/lat to the user's own point, undoing any map pan. With
			// needLocation set, the result is drawn around selfPoint again.
			needLocation = true;
			if(selfPoint!=null){
				params.put("lon", selfPoint.longitude);
				params.put("lat", selfPoint.latitude);
			}
			for (View itemView : viewItems) {
				TextView tv_line = (TextView) itemView
						.findViewById(R.id.tv_line);
				if (itemView == needScrollTV) {
					itemView.setSelected(true);
					tv_line.setVisibility(View.VISIBLE);
					// The tag set in initJobCategories is the list index, so it chooses both
					// currentIndex and the job type.
					currentIndex = Integer.valueOf(itemView.getTag().toString());
					global.setCurrentJobIndex(currentIndex);
					global.setJobType(global.jobTypeList().get(currentIndex));
					params.put("typeid", global.getJobType().idStr);
					requestFirstDataLoading("home/company", "",
							positionRequestCallBack);
				} else {
					itemView.setSelected(false);
					tv_line.setVisibility(View.INVISIBLE);
				}
			}
			// Scrolls so the tab's centre meets the screen centre. Example: left 400, width 120,
			// screen 1080 gives 400+60-540 = -80, which the scroll view clamps to 0.
			scrollBar.smoothScrollTo(needScrollTV.getLeft()
					+ needScrollTV.getWidth() / 2 - screen_width / 2, 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The person and message icons send logged-out users to login instead of opening a
			// drawer.
			case R.id.iv_person:
				if (!global.isLogin()) {
					Utils.bottomToCurrent(mContext, new Intent(mContext,
							LoginActivity.class));
					return;
				} else {
					drawer_layout.openDrawer(Gravity.START);
				}
				break;
			case R.id.iv_msg:
				if (!global.isLogin()) {
					Utils.bottomToCurrent(mContext, new Intent(mContext,
							LoginActivity.class));
					return;
				} else {
					drawer_layout.openDrawer(Gravity.END);
				}
				break;
			case R.id.iv_search:
				Utils.toLeftAnim(mContext, new Intent(mContext,
						SearchActivity.class), false);
				break;
			case R.id.iv_more:
				Utils.toFadeInForResult(mContext, new Intent(mContext,
						JobCategoryActivity.class), 7);
				break;
			case R.id.iv_to_locatoin_self:
				if (bdLocation != null) {
					LatLng cenpt = new LatLng(bdLocation.getLatitude(),
							bdLocation.getLongitude());
					mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(cenpt));
				}
				break;
			// Each zoom button reads the current zoom and steps one level if a limit is not yet
			// reached. It re-enables both buttons on a step and disables itself at the limit,
			// where a toast is shown instead.
			case R.id.iv_zoom_in:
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
			// Call records, chat, agreed invites, company introduction, job list and blacklist all
			// require APPROVED status. Otherwise tv_auth shakes and a message explains why.
			case R.id.tv_call_record:
				if(global.userInfo().authType != AuthType.APPROVED){
					tv_auth.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.shake_anim));
					toShow(R.string.no_approved);
					return;
				}
				Utils.toLeftAnim(mContext, new Intent(mContext, CallRecordListActivity.class), false);
				break;
			case R.id.view_chat:
				if(global.userInfo().authType != AuthType.APPROVED){
					tv_auth.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.shake_anim));
					toShow(R.string.no_approved);
					return;
				}
				Utils.toLeftAnim(mContext, new Intent(mContext, ConversationListActivity.class), false);
				break;
			case R.id.tv_about_us:
				Utils.toLeftAnim(mContext, new Intent(mContext, AboutUsActivity.class), false);
				break;
			case R.id.tv_feed_back:
				Utils.toLeftAnim(mContext, new Intent(mContext, FeedBackActivity.class), false);
				break;
			case R.id.tv_logout:
				// On confirm, logout closes the drawer and sends the logout request with no
				// callback. It clears the login flag, posts LOGIN_STATUS_CHANGE (handled below by
				// refreshLoginStatus) and opens login.
				new CustomDialog.Builder(mContext)
						.setTitle("温馨提示")
						.setMessage("确认退出来找事吗")
						.callBack(new CallBackInterface() {
							@Override
							public void callback(boolean result) {
								if (result) {
									drawer_layout.closeDrawer(Gravity.START);
									requestData("logout", null, null);
									global.setLogin(false);
									eventBus.post(new UpdateTypeModel(false,
											UpdateType.LOGIN_STATUS_CHANGE));
									Utils.bottomToCurrent(mContext, new Intent(
											mContext, LoginActivity.class));
								}
							}
						}).createDialog().show();
				break;
			case R.id.tv_recruit:
				if (!global.isLogin()) {
					Utils.bottomToCurrent(mContext, new Intent(mContext,
							LoginActivity.class));
					return;
				}
				// The global flag is flipped before the request and is_online follows it;
				// onlineRequestCallBack then confirms or restores it.
				global.setinRecruiting(!tv_recruit.isSelected());
				params.put("is_online", global.inRecruiting() ? "1" : "0");
				requestData("company/fresh",
						global.inRecruiting() ? "打开中，请稍候..."
								: "关闭中，请稍候...", onlineRequestCallBack);
				break;
			case R.id.tv_auth:
				// Only NO_SUBMIT and NO_APPROVED open the authentication screen; PENDING and
				// APPROVED taps do nothing.
				if( global.userInfo().authType == AuthType.NO_SUBMIT || global.userInfo().authType == AuthType.NO_APPROVED){
					Utils.toLeftAnim(mContext, new Intent(mContext, AuthActivity.class), false);
				}
				break;
			case R.id.tv_agree_invite:
				if(global.userInfo().authType != AuthType.APPROVED){
					tv_auth.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.shake_anim));
					toShow(R.string.no_approved);
					return;
				}
				Utils.toLeftAnim(mContext, new Intent(mContext, AgreeRecruitActivity.class), false);
				break;
			case R.id.tv_enterpraise_introduce:
				if(global.userInfo().authType != AuthType.APPROVED){
					tv_auth.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.shake_anim));
					toShow(R.string.no_approved);
					return;
				}
				Utils.toLeftAnim(mContext, new Intent(mContext, EnterpriseIntroduceActivity.class), false);
				break;
			case R.id.tv_position_info:
				if(global.userInfo().authType != AuthType.APPROVED){
					tv_auth.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.shake_anim));
					toShow(R.string.no_approved);
					return;
				}
				// The job list needs both approval and completed company details. The shake goes
				// to the introduction entry so the user knows where to finish.
				if(!global.userInfo().completeEnterInfo){
					tv_enterpraise_introduce.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.shake_anim));
					toShow("请先完善企业介绍资料");
					return;
				}
				Utils.toLeftAnim(mContext, new Intent(mContext, EnterpriseJobListActivity.class), false);
				break;
			case R.id.tv_black_list:
				if(global.userInfo().authType != AuthType.APPROVED){
					tv_auth.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.shake_anim));
					toShow("您还没有通过审核不能进行操作");
					return;
				}
				Utils.toLeftAnim(mContext, new Intent(mContext, BlackListActivity.class), false);
				break;
		}
		super.onClick(v);
	}

	private long exitTime;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back key-downs are consumed. The first press closes the start drawer, end drawer or
		// sliding drawer, in that order, or shows the exit hint and records the time. A second
		// press within 2000 ms finishes the activity. All other events go to super.
		boolean handled = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (System.currentTimeMillis() - exitTime > 2000) {
				if (drawer_layout.isDrawerOpen(Gravity.START)) {
					drawer_layout.closeDrawer(Gravity.START);
				} else if (drawer_layout.isDrawerOpen(Gravity.END)) {
					drawer_layout.closeDrawer(Gravity.END);
				} else if (mySlidingDrawer.isOpened()) {
					mySlidingDrawer.animateClose();
				} else {
					toShow(R.string.exit_app);
					exitTime = System.currentTimeMillis();
				}
			} else {
				finish();
			}
		} else
			handled = super.dispatchKeyEvent(event);
		return handled;
	}

	@Override
	protected void onDestroy() {
		// Removes the pending storage-permission message so it cannot fire after destruction. The
		// location service was already stopped in onPause, so only its listener is removed here.
		permssionTHandler.removeCallbacksAndMessages(null);
		if(locationService != null){
			locationService.unregisterListener(locationListener);
		}
		global.setMainIsLaunch(false);
		eventBus.unregister(this);

		mapView.onDestroy();
		super.onDestroy();
	}

	@Subscribe
	public void onEvent(UpdateTypeModel typeModel) {
		switch (typeModel.updateType) {
			case QUERY_USER_INFO_SUCCESS:
				// Updates the company name, recruit state, message badge and auth label from the
				// user info. The badge shows when the server count exceeds the locally stored one.
				tv_company_self_name.setText(global.userInfo().nickname);
				if(global.userInfo()!=null && global.userInfo().authType == AuthType.APPROVED){
					tv_recruit.setSelected(global.inRecruiting());
				}
				if (global.userInfo().msg_count > global.localMsgCount()) {
					tv_msg_mine.setVisibility(View.VISIBLE);
				} else {
					tv_msg_mine.setVisibility(View.INVISIBLE);
				}
				switch (global.userInfo().authType) {
					case NO_SUBMIT:
						tv_auth.setText("未认证");
						tv_auth.setCompoundDrawablesWithIntrinsicBounds(R.drawable.no_auth, 0, 0, 0);
						break;
					case PENDING:
						tv_auth.setText("审核中");
						tv_auth.setCompoundDrawablesWithIntrinsicBounds(R.drawable.no_auth, 0, 0, 0);
						break;
					case APPROVED:
						tv_auth.setText("已认证");
						tv_auth.setCompoundDrawablesWithIntrinsicBounds(R.drawable.auth_done, 0, 0, 0);
						break;
					case NO_APPROVED:
						tv_auth.setCompoundDrawablesWithIntrinsicBounds(R.drawable.no_auth, 0, 0, 0);
						tv_auth.setText("被拒绝");
						break;
				}
				break;
			case LOGIN_STATUS_CHANGE:
				refreshLoginStatus();
				break;
			// INPUT_NICKNAME opens the first-login screen flagged fromMain.
			case INPUT_NICKNAME:
				intent = new Intent(mContext, FirstLoginActivity.class);
				intent.putExtra("fromMain", true);
				Utils.bottomToCurrent(mContext, intent);
				break;
			case NEW_MSG:
				// The badge changes go through runOnUiThread, so they run on the main thread
				// whichever thread posted NEW_MSG.
				runOnUiThread(new Runnable() {
					public void run() {
						tv_msg_one.setVisibility(global.hasNewMsg() ? View.VISIBLE
								: View.INVISIBLE);
						tv_msg_two.setVisibility(!global.hasNewMsg() ? View.INVISIBLE
								: View.VISIBLE);
					}
				});
				break;
		}
	}

	/**
	 * Makes one tab per category in list order, tagged with its index, with the first selected and
	 * underlined. Each tab is appended to viewItems and the scroll row, and a tab click runs
	 * scrollToPosition.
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
				TextView tv_line = (TextView) itemView
						.findViewById(R.id.tv_line);
				tv_line.setVisibility(View.VISIBLE);
			}

			viewItems.add(itemView);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			layoutParams.setMargins(Utils.dip2px(mContext, 5),
					Utils.dip2px(mContext, 8), Utils.dip2px(mContext, 5),
					Utils.dip2px(mContext, 1));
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
		// Opens the position detail using the companyId and jobId stored in the marker's extra
		// info. Returning true means the map does not also handle the click.
		intent = new Intent(mContext, PositionDetailActivity.class);
		intent.putExtra("companyId", marker.getExtraInfo().getSerializable("companyId"));
		intent.putExtra("jobId", marker.getExtraInfo().getSerializable("jobId"));
		Utils.toLeftAnim(mContext, intent, false);
		return true;
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// A granted location permission starts positioning. A granted storage permission sets up
		// the storage paths.
		if (perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
			locationSelf();
		}
		if (perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			SDCardUtils.initPath(mContext);
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// A denial asks again, unless the user chose not to be asked again: the system would then
		// refuse at once and end up here again.
		if (perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				&& ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			EasyPermissions.requestPermissions(mContext, "来找事将要使用手机的存储功能,用于拍照,下载App更新等",
					0, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		if (perms.contains(Manifest.permission.ACCESS_FINE_LOCATION)
				&& ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
			EasyPermissions.requestPermissions(mContext, "来找事的公司职位基于地理位置信息,请同意授权定位功能",
					0, Manifest.permission.ACCESS_FINE_LOCATION);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The system result is forwarded to EasyPermissions with this activity as receiver, which
		// leads to the granted and denied callbacks above.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

    private THandler permssionTHandler = new THandler(){
        @Override
        public void handleMessage(Message msg) {
			// Runs once, 30 s after startup, and asks for storage permission only if it is still
			// missing.
			if(!EasyPermissions.hasPermissions(mContext,  Manifest.permission.WRITE_EXTERNAL_STORAGE)){
				EasyPermissions.requestPermissions(mContext, "来找事将要使用手机的存储功能,用于拍照,下载App更新等",
                        0,  Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            super.handleMessage(msg);
        }
    };

	private BDLocationListener locationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Every fix, good or bad, posts a user-info re-query.
			eventBus.post(new UpdateTypeModel(false, UpdateType.REQUEST_RE_QUERY_USER_INFO));
			// A missing fix or a server error shows a single-button retry dialog; retrying runs
			// locationSelf, which restarts positioning while no city is stored. A fix without a
			// city is ignored.
			if (location == null || location.getLocType() == BDLocation.TypeServerError) {
				new CustomDialog.Builder(mContext)
						.setTitle("温馨提示").setMessage("很遗憾,定位失败")
						.setConfirmText("重新定位")
						.setSingleBtn(true)
						.callBack(new CallBackInterface() {
							@Override
							public void callback(boolean result) {
								if (result) {
									locationSelf();
								}
							}
						}).createDialog().show();
			}else if(!TextUtils.isEmpty(location.getCity())){
				global.setLocation(location);
				// Only the first fix with a city starts the company query. If categories have not
				// arrived yet, that query returns early and the category callback sends it later.
				if(firstLocation){
					firstLocation = false;
					queryCompanyAndLocation(currentIndex);
				}
			}
		}
	};
}
