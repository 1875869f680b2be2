/*
 * Holds process-wide app state in a single lazily created instance. getInstance builds it once
 * under LOCK, using the application context. Most session values (login flag, user id, tokens,
 * user model, location, status flags) are write-through: each setter saves to PreferenceManager
 * and updates a field, and each getter reads preferences only while the field is null or empty,
 * then keeps the value. Other state lives only in memory, such as the district caches filled by
 * DistrictAsyncTask, job type, image paths and the login dialogs. Message count and recruiting
 * status use keys prefixed with userId(), so the user id should be set before they are read or
 * written.
 */
package com.velsanix.zaipin.readwrite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.velsanix.zaipin.R;
import com.velsanix.zaipin.dialog.CustomDialog;
import com.velsanix.zaipin.inteface.CallBackInterface;
import com.velsanix.zaipin.main.account.LoginActivity;
import com.velsanix.zaipin.model.District;
import com.velsanix.zaipin.model.JobType;
import com.velsanix.zaipin.model.UserModel;
import com.velsanix.zaipin.util.BuildProperties;
import com.velsanix.zaipin.util.Utils;
import com.velsanix.zaipin.yunIM.YunMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Global {
	
	private static Global instance = null;
	private static Object LOCK = new Object();
	/**
	 * Boxed so that null means not read from preferences yet; the first getter call loads and
	 * caches the value.
	 */
	private Boolean isLogin, inRecruiting, isEnterprise, stayInStatusBar;
	private List<String> imgPaths = new ArrayList<String>();//图片路径
	private boolean mainIsLaunch, hasNewMsg;//主页是否已启动，是否有新消息
	private int versionCode;//本地版本号
	private String versionName;//版本名, eg: 1.0.1
	private int localMsgCount;//本地消息数量
	private AsyncHttpClient client;//异步请求类，全局唯一
	private BuildProperties buildProperties;//打包环境
	private CustomDialog reLoginDialog,unLoginDialog;
	private String yunToken;//IM token
	private String token;//服务端token
	private String userId;//用户id
	private UserModel userModel;//当前登录用户
	private BDLocation location;//当前定位坐标
	private String auth_code;
	private List<JobType> jobTypeList = new ArrayList<>();//工种列表
	private HashMap<String, YunMessage> userInfos = new HashMap<>();//缓存的用户信息
	
	//user address related 用户所在省市区联动相关
	private List<District> provinces;//省列表
	/**
	 * Keyed by parent id: cities by province id, districts by city id; both are filled in place by
	 * DistrictAsyncTask.
	 */
	private HashMap<String, List<District>> cities,districts;//市，区缓存列表
	
	//job related 招聘信息相关
	private JobType jobType;//用来选择工种
	private int currentJobIndex;//当前正在查看的招聘信息
	private boolean downlading;//当前是否在下载文件中
	private Toast toast;

	@SuppressLint("ShowToast")
	private Global(Context mContext) {
		client = new AsyncHttpClient();
		client.setTimeout(30000);
		versionCode = Utils.getVersionCode(mContext);
		versionName = Utils.getVersion(mContext);
		provinces = new ArrayList<>();
		cities = new HashMap<>();
		districts = new HashMap<>();
		this.toast = Toast.makeText(mContext, R.string.net_work_disable, Toast.LENGTH_SHORT);
	}

	public static Global getInstance(Context context) {
		// The outer check skips locking once the instance exists; the inner check stops two
		// threads that both saw null from each building one.
		if (instance == null) {
			synchronized (LOCK) {
				if(instance==null)
					instance = new Global(context.getApplicationContext());
			}
		}
		return instance;
	}
	
	public AsyncHttpClient getClient() {
		return client;
	}
	
	public Toast getToast() {
		return toast;
	}

	public boolean isLogin() {
		if(isLogin == null)
			isLogin = PreferenceManager.getBoolean("user_is_login_new", false);
		return isLogin;
	}
	
	public void setLogin(boolean isLogin) {
		PreferenceManager.setBoolean("user_is_login_new", isLogin);
		this.isLogin = isLogin;
	}
	
	public int localMsgCount(){
		// Zero counts as not loaded, so while the stored count is 0 every call reads preferences
		// again.
		if(localMsgCount==0)
			localMsgCount = PreferenceManager.getInt(userId()+"msg_count", 0);
		return localMsgCount;
	}
	
	public void setMsgCount(int msgCount){
		PreferenceManager.setInt(userId()+"msg_count", msgCount);
		localMsgCount = msgCount;
	}
	
	public boolean inRecruiting(){
		if(inRecruiting == null)
			inRecruiting = PreferenceManager.getBoolean(userId()+"RECRUIT_STATUS", true);
		return inRecruiting;
	}
	
	public void setinRecruiting(boolean inRecruiting){
		PreferenceManager.setBoolean(userId()+"RECRUIT_STATUS", inRecruiting);
		this.inRecruiting = inRecruiting;
	}
	
	public boolean isEnterprise(){
		if(isEnterprise == null)
			isEnterprise = PreferenceManager.getBoolean("isEnterprise", false);
		return isEnterprise;
	}
	
	public void setIsEnterprise(boolean isEnterprise){
		PreferenceManager.setBoolean("isEnterprise", isEnterprise);
		this.isEnterprise = isEnterprise;
	}
	
	public boolean isStayInStatusBar(){
		if(stayInStatusBar == null)
			stayInStatusBar = PreferenceManager.getBoolean("stay_in_status_bar",true);
		return stayInStatusBar;
	}
	
	public void setStayInStatusBar(boolean stayInStatusBar){
		PreferenceManager.setBoolean("stay_in_status_bar", stayInStatusBar);
		this.stayInStatusBar = stayInStatusBar;
	}

	public String userId(){
		// An empty id causes a fresh read from preferences on every call until a non-empty id is
		// stored.
		if(TextUtils.isEmpty(userId))
			userId = PreferenceManager.getString("user_uid", "");
		return userId;
	}
	
	public void setUserId(String userId){
		this.userId = userId;
		PreferenceManager.setString("user_uid",userId);
	}
	
	public UserModel userInfo(){
		// The user is stored as a Gson JSON string; with nothing stored this returns null.
		if(userModel == null){
			String userInfoStr = PreferenceManager.getString("user_info", "");
			if(!TextUtils.isEmpty(userInfoStr))
				userModel = new Gson().fromJson(userInfoStr, UserModel.class);
		}
		return userModel;
	}
	
	public void setUserModel(UserModel userModel){
		this.userModel = userModel;
		PreferenceManager.setString("user_info", new Gson().toJson(userModel));
	}
	
	public String yunToken(){
		if(TextUtils.isEmpty(yunToken))
			yunToken = PreferenceManager.getString("yun_token", "");
		return yunToken;
	}
	
	public void setYunToken(String yunToken){
		this.yunToken = yunToken;
		PreferenceManager.setString("yun_token",yunToken);
	}
	
	public String token(){
		if(TextUtils.isEmpty(token))
			token = PreferenceManager.getString("token", "");
		return token;
	}
	
	public void setToken(String token){
		this.token = token;
		PreferenceManager.setString("token", token);
	}
	
	public BDLocation getLocation() {
		// Coordinates are kept as two strings; if either is missing the returned location keeps
		// BDLocation's default coordinates.
		if(location == null){
			location = new BDLocation();
			String longitude = PreferenceManager.getString("longidude", "");
			String latitude = PreferenceManager.getString("latidude", "");
			if(!TextUtils.isEmpty(longitude)&&!TextUtils.isEmpty(latitude)){
				location.setLongitude(Double.valueOf(longitude));
				location.setLatitude(Double.valueOf(latitude));
			}
		}
		return location;
	}

	public void setLocation(BDLocation location) {
		// Stored with String.valueOf, for example 116.4 becomes "116.4", which Double.valueOf
		// parses back in getLocation.
		PreferenceManager.setString("longidude", String.valueOf(location.getLongitude()));
		PreferenceManager.setString("latidude", String.valueOf(location.getLatitude()));
		this.location = location;
	}

	public void setAuthCode(String auth_code) {
		// Held in memory only, unlike the tokens, so it is gone once the process restarts.
		this.auth_code = auth_code;
	}
	
	public String getAuthCode(){
		return auth_code;
	}

	public List<String> getImgPaths() {
		return imgPaths;
	}

	public void setImgPaths(List<String> imgPaths) {
		this.imgPaths = imgPaths;
	}
	
	public int versionCode(){
		return versionCode;
	}
	
	public String versionName(){
		return versionName;
	}

	/**
	 * Returns null until createReLoginDialog has been called.
	 */
	public CustomDialog getReLoginDialog() {
		return reLoginDialog;
	}

	/**
	 * Builds a dialog with the caller's context and stores it for getReLoginDialog; a true result
	 * from its callback sends the user to log in.
	 */
	public CustomDialog createReLoginDialog(final Context mContext) {
		this.reLoginDialog = new CustomDialog.Builder(mContext)
				.setTitle("\u6e29\u99a8\u63d0\u793a")
				.setMessage("\u5f53\u524d\u8d26\u53f7\u5df2\u5728\u5176\u5b83\u8bbe\u5907\u4e0a\u767b\u5f55\u4e86\n\u8bf7\u91cd\u65b0\u767b\u5f55")
				.callBack(new CallBackInterface() {
					@Override
					public void callback(boolean result) {
						if(result)
							toLogin(mContext);
					}
				}).createDialog();
		return reLoginDialog;
	}

	public CustomDialog getUnLoginDialog() {
		return unLoginDialog;
	}

	/**
	 * Builds the not-logged-in dialog the same way and stores it for getUnLoginDialog.
	 */
	public CustomDialog createUnLoginDialog(final Context mContext) {
		this.unLoginDialog = new CustomDialog.Builder(mContext)
				.setTitle("\u6e29\u99a8\u63d0\u793a")
				.setMessage("\u60a8\u8fd8\u6ca1\u6709\u767b\u5f55\n\u8bf7\u767b\u5f55\u4e4b\u540e\u518d\u6267\u884c\u5f53\u524d\u64cd\u4f5c")
				.callBack(new CallBackInterface() {
					@Override
					public void callback(boolean result) {
						if(result)
							toLogin(mContext);
					}
				}).createDialog();
		return unLoginDialog;
	}
	
	/**
	 * Clears the saved login flag before opening LoginActivity; NEW_TASK with CLEAR_TASK starts it
	 * in a fresh task and removes the existing activities.
	 */
	private void toLogin(Context mContext){
		setLogin(false);
		Intent intent = new Intent(mContext,LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		Utils.toLeftAnim(mContext, intent, true);
	}

	/**
	 * Returns the live list, so callers fill and change it in place.
	 */
	public List<JobType> jobTypeList() {
		return jobTypeList;
	}

	public JobType getJobType() {
		return jobType;
	}

	public void setJobType(JobType jobType) {
		this.jobType = jobType;
	}

	public boolean isDownlading() {
		return downlading;
	}

	public void setDownlading(boolean downlading) {
		this.downlading = downlading;
	}

	public List<District> getProvinces() {
		return provinces;
	}

	public void setProvinces(List<District> provinces) {
		this.provinces = provinces;
	}

	/**
	 * Returns the live map rather than a copy; DistrictAsyncTask puts entries into it directly.
	 */
	public HashMap<String, List<District>> getCities() {
		return cities;
	}

	public HashMap<String, List<District>> getDistricts() {
		return districts;
	}

	public HashMap<String, YunMessage> userInfos() {
		return userInfos;
	}

	public int getCurrentJobIndex() {
		return currentJobIndex;
	}

	public void setCurrentJobIndex(int currentJobIndex) {
		this.currentJobIndex = currentJobIndex;
	}

	public boolean hasNewMsg() {
		return hasNewMsg;
	}

	public void setHasNewMsg(boolean hasNewMsg) {
		this.hasNewMsg = hasNewMsg;
	}

	public BuildProperties getBuildProperties() {
		return buildProperties;
	}

	public void setBuildProperties(BuildProperties buildProperties) {
		this.buildProperties = buildProperties;
	}

	public boolean isMainIsLaunch() {
		return mainIsLaunch;
	}

	public void setMainIsLaunch(boolean mainIsLaunch) {
		this.mainIsLaunch = mainIsLaunch;
	}
	
}
