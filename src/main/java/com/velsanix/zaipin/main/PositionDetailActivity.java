/*
 * Shows one job on two ViewPager pages: the job detail fragment at index 0 and the company detail
 * fragment at index 1, both built with the same companyId and jobId arguments. The job fragment
 * reports the poster's user id, company name, job name and share link through onArticleSelected,
 * which fills the fields that share, call and chat use and asks the server whether the job is
 * already collected. The collect icon then adds or removes the job through the matching request,
 * and each callback updates hasCollection and the icon. The activity registers on the event bus
 * when its views are set up and unregisters in onDestroy, re-checking collection whenever login
 * status changes while the user is logged in.
 */
package com.velsanix.zaipin.main;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.BaseActivity;
import com.velsanix.zaipin.base.BaseFragment;
import com.velsanix.zaipin.base.FragPagerAdapter;
import com.velsanix.zaipin.enums.UpdateType;
import com.velsanix.zaipin.inteface.CallBackInterface;
import com.velsanix.zaipin.inteface.IndexInteface;
import com.velsanix.zaipin.inteface.TRequestCallBack;
import com.velsanix.zaipin.main.account.LoginActivity;
import com.velsanix.zaipin.model.UpdateTypeModel;
import com.velsanix.zaipin.util.AnimationUtils;
import com.velsanix.zaipin.util.ShareManager;
import com.velsanix.zaipin.util.Utils;

import de.greenrobot.event.Subscribe;

import org.json.JSONArray;
import org.json.JSONObject;

public class PositionDetailActivity extends BaseActivity implements JobDetailFrag.OnArticleSelectedListener {
    private TextView tv_company;
    private TextView tv_position;
    private ViewPager viewPager;
    private ImageView iv_collection, iv_share;
    private ImageView iv_menu;
    private TextView tv_menu_phone, tv_menu_msg;
    private TextView tv_layer;
    private ShareManager shareManager;
    private BaseFragment[] fragments;
    private CompayDetailFrag compayFrag;
    private JobDetailFrag positionFrag;
    private FragPagerAdapter pagerAdapter;
    private int jobId, companyId;
    /**
     * Mirrors the server's collection state; only the request callbacks change it, and it decides
     * which endpoint the collect icon calls.
     */
    private boolean hasCollection;
    private String userId;
    /**
     * Null until onArticleSelected runs, so share, call and chat before then pass nulls.
     */
    private String companyName, shareUrl, jobName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_position_detail);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViewAfterOnCreate() {
        viewPager = findById(R.id.viewPager);
        iv_menu = findById(R.id.iv_menu);
        tv_menu_phone = findById(R.id.tv_menu_phone);
        tv_menu_msg = findById(R.id.tv_menu_msg);
        tv_layer = findById(R.id.tv_layer);
        tv_position = findById(R.id.tv_position);
        tv_company = findById(R.id.tv_company);
        tv_position.setOnClickListener(this);
        tv_company.setOnClickListener(this);
        iv_collection = findById(R.id.iv_collection);
        iv_share = findById(R.id.iv_share);
        registerOnClickListenter(this, iv_collection, iv_share, iv_menu, tv_menu_phone, tv_menu_msg, tv_layer);
        getLeftIV().setOnClickListener(this);
        eventBus.register(this);
        // The CONNECT_WITH_YUN event is sent once per screen, right after this activity
        // subscribes.
        eventBus.post(new UpdateTypeModel(false, UpdateType.CONNECT_WITH_YUN));
    }

    @Override
    public void initDataAfterOnCreate() {
        // A missing extra leaves the id at 0, which is still sent to both fragments and the
        // collection requests.
        companyId = intent.getIntExtra("companyId", 0);
        jobId = intent.getIntExtra("jobId", 0);
        shareManager = new ShareManager(this);
        positionFrag = new JobDetailFrag();
        compayFrag = new CompayDetailFrag();
        initFragArgs(positionFrag, compayFrag);

        fragments = new BaseFragment[]{positionFrag, compayFrag};
        pagerAdapter = new FragPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count (2) keeps both fragments alive while swiping between
        // them.
        viewPager.setOffscreenPageLimit(fragments.length);
        Utils.addChangeListener(viewPager, indexInteface, tv_position, tv_company);
        lastFragment = positionFrag;
        tv_position.setSelected(true);
        // Enterprise accounts get no contact menu and no collect icon, so those clicks cannot
        // happen for them.
        if (global.isEnterprise()) {
            iv_menu.setVisibility(View.GONE);
            iv_collection.setVisibility(View.GONE);
        }
    }

    /**
     * Each fragment gets its own Bundle with the same two ids, for example companyId 7 and jobId 3
     * in both.
     */
    private void initFragArgs(BaseFragment... fragments) {
        for (BaseFragment baseFragment : fragments) {
            Bundle bundle = new Bundle();
            bundle.putInt("companyId", companyId);
            bundle.putInt("jobId", jobId);
            baseFragment.setArguments(bundle);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_position:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_layer:
                toggleMenu();
                break;
            case R.id.tv_menu_phone:
                Utils.call(mContext, companyName, userId);
                toggleMenu();
                break;
            case R.id.tv_menu_msg:
                Utils.chat(mContext, companyName, userId);
                toggleMenu();
                break;
            // Opening the contact menu requires login; when logged out the login screen is shown
            // and super.onClick is skipped by the return.
            case R.id.iv_menu:
                if (!global.isLogin()) {
                    Utils.bottomToCurrent(mContext, new Intent(mContext, LoginActivity.class));
                    toShow("您还没有登录");
                    return;
                }
                toggleMenu();
                break;
            case R.id.tv_company:
                viewPager.setCurrentItem(1);
                break;
            case R.id.iv_share:
                if (!global.isLogin()) {
                    Utils.bottomToCurrent(mContext, new Intent(mContext, LoginActivity.class));
                    toShow("您还没有登录");
                    return;
                }
                // The share icon URL comes from the logged-in user's info, which is why login is
                // checked first.
                String iconUrl = global.userInfo().shareIconUrl;
                shareManager.shareToThirdPlatform(companyName, jobName, BitmapFactory.decodeResource(getResources(), R.drawable.logo), shareUrl, iconUrl);
                break;
            case R.id.iv_collection:
                if (global.isLogin()) {
                    // job_id goes into the shared params before either request, and the current
                    // hasCollection picks delete or add.
                    params.put("job_id", jobId);
                    if (hasCollection) {
                        requestData("collect/job_del", "取消收藏中", cancellCollectionRequestCallBack);
                    } else {
                        requestData("collect/job_add", "收藏中", collectionRequestCallBack);
                    }
                } else {
                    toShow("您还没有登录");
                    Utils.bottomToCurrent(mContext, new Intent(mContext, LoginActivity.class));
                }
                break;
        }
        super.onClick(v);
    }

    /**
     * Passed to Utils.addChangeListener; keeps lastFragment pointing at the page at the given
     * position, 0 for the job and 1 for the company.
     */
    private IndexInteface indexInteface = new IndexInteface() {
        @Override
        public void callBack(int position, String tag) {
            lastFragment = fragments[position];
        }
    };

    @Subscribe
    public void onEvent(UpdateTypeModel typeModel) {
        // Other event types are ignored; a logout also triggers no request, so the icon keeps its
        // last state.
        if (typeModel.updateType == UpdateType.LOGIN_STATUS_CHANGE && global.isLogin()) {
            // Reuses the params that onArticleSelected filled with uid and job_id.
            requestData("collect/has_add", null, hasCollectionRequestCallBack);
        }
    }

    private TRequestCallBack collectionRequestCallBack = new TRequestCallBack() {
        @Override
        public void callBack(JSONObject jData, JSONArray jArray, String msg, boolean success) {
            if (success) {
                hasCollection = true;
                iv_collection.setSelected(hasCollection);
                toShow("收藏成功");
            } else {
                toShow(msg);
            }
        }
    };

    private TRequestCallBack cancellCollectionRequestCallBack = new TRequestCallBack() {
        @Override
        public void callBack(JSONObject jData, JSONArray jArray, String msg, boolean success) {
            if (success) {
                hasCollection = false;
                iv_collection.setSelected(hasCollection);
                toShow("已取消收藏");
            } else {
                toShow(msg);
            }
        }
    };

    private TRequestCallBack hasCollectionRequestCallBack = new TRequestCallBack() {
        @Override
        public void callBack(JSONObject jData, JSONArray jArray, String msg, boolean success) {
            if (success) {
                // optBoolean gives false when "re" is missing, so an absent field shows the job as
                // not collected.
                hasCollection = jData.optBoolean("re");
                iv_collection.setSelected(hasCollection);
            } else {
                toShow(msg);
            }
        }
    };

    @Override
    protected void onDestroy() {
        eventBus.unregister(this);
        super.onDestroy();
    }

    /**
     * Flips the menu state; opening shows the layer and animates the message and phone items in,
     * closing animates them out and leaves the layer to the callback.
     */
    private void toggleMenu() {
        iv_menu.setSelected(!iv_menu.isSelected());
        if (iv_menu.isSelected()) {
            AnimationUtils.showLayerViews(tv_layer);
            AnimationUtils.showViewAnim(0, callBackInterface, tv_menu_msg, tv_menu_phone);
        } else {
            AnimationUtils.goneViewAnim(0, callBackInterface, tv_menu_phone, tv_menu_msg);
        }
    }

    private CallBackInterface callBackInterface = new CallBackInterface() {

        @Override
        public void callback(boolean isShow) {
            if (isShow) {
                iv_menu.setEnabled(true);
            } else {
                AnimationUtils.goneLayerViews(tv_layer);
            }
        }
    };

    @Override
    public void onArticleSelected(String user_id, String company_name, String job_name, String share_url) {
        this.userId = user_id;
        // The id is posted to other subscribers before the remaining fields are stored.
        eventBus.post(new UpdateTypeModel(userId, UpdateType.WITH_DATA_IDS));
        this.companyName = company_name;
        this.shareUrl = share_url;
        this.jobName = job_name;
        params.put("uid", user_id);
        params.put("job_id", jobId);
        if (global.isLogin()) {
            requestData("collect/has_add", null, hasCollectionRequestCallBack);
        }
    }
}
