package com.velsanix.zaipin.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.inteface.ActivityInterface;
import com.velsanix.zaipin.inteface.TRequestCallBack;
import com.velsanix.zaipin.readwrite.Global;
import com.velsanix.zaipin.readwrite.PreferenceManager;
import com.velsanix.zaipin.thirdparty.pullToRefresh.PullToRefreshListView;
import com.velsanix.zaipin.thirdparty.pullToRefresh.PullToRefreshWebView;
import com.velsanix.zaipin.thirdparty.swipeListView.PullToRefreshSwipeMenuListView;
import com.velsanix.zaipin.util.Const;
import com.velsanix.zaipin.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * Subclasses set their layout, then call super.onCreate, which sets the shared fields and calls
 * initViewAfterOnCreate and initDataAfterOnCreate. Requests go through requestData as in
 * BaseDialog; paged lists use requestFirstData / requestMoreData and end with message 0 on handler.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener, ActivityInterface {
    protected Context mContext;
    protected Global global;
    protected EventBus eventBus;
    protected Intent intent;
    /**
     * Shared by every request of the screen; subclasses fill it before requesting.
     */
    protected HashMap<String, Object> params = new HashMap<String, Object>();
    protected int screen_width, screen_height, status_bar_height;
    /**
     * Set before super.onCreate: white status bar text instead of dark.
     */
    protected boolean whiteFont;
    protected PullToRefreshListView refresh_list;
    protected PullToRefreshSwipeMenuListView swipe_refresh_list;
    protected PullToRefreshWebView webView;
    protected boolean pull_down = true, has_more = true;
    protected int records_of_page = 10;
    protected BaseFragment lastFragment;
    /**
     * The last page asked for, by path, so that two paged lists of one screen keep their own.
     */
    private HashMap<String, Integer> pages = new HashMap<String, Integer>();
    /**
     * Message 0 ends the refresh of the screen's list and stops loading more without has_more.
     */
    protected Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                if (refresh_list != null) {
                    refresh_list.onRefreshComplete();
                    refresh_list.setHasMore(has_more);
                }
                if (swipe_refresh_list != null) {
                    swipe_refresh_list.stopRefresh();
                    swipe_refresh_list.stopLoadMore();
                    swipe_refresh_list.setPullLoadEnable(has_more);
                }
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        global = Global.getInstance(this);
        eventBus = EventBus.getDefault();
        intent = getIntent();
        screen_width = PreferenceManager.getInt("screen_width", 1080);
        screen_height = PreferenceManager.getInt("screen_height", 1920);
        status_bar_height = PreferenceManager.getInt("status_bar_height", 0);
        if (!whiteFont && Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        initViewAfterOnCreate();
        initDataAfterOnCreate();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left) Utils.toRightAnim(this);
    }

    protected <T extends View> T findById(int id) {
        // Unchecked cast: a wrong T fails with ClassCastException in the caller.
        return (T) findViewById(id);
    }

    protected void registerOnClickListenter(View.OnClickListener listener, View... views) {
        for (View view : views) {
            if (view != null) view.setOnClickListener(listener);
        }
    }

    /**
     * Title bar with the title and a back arrow.
     */
    protected void backWithTitile(String title) {
        setTitleStr(title);
        getLeftIV().setVisibility(View.VISIBLE);
        getLeftIV().setOnClickListener(this);
    }

    /**
     * Title bar with the title only.
     */
    protected void setTitleStr(String title) {
        TextView tv_bar_title = findById(R.id.tv_bar_title);
        tv_bar_title.setText(title);
        getLeftIV().setVisibility(View.INVISIBLE);
    }

    protected ImageView getLeftIV() {
        return findById(R.id.iv_left);
    }

    protected TextView getRightTV(int strId) {
        TextView tv_right = findById(R.id.tv_right);
        tv_right.setText(strId);
        tv_right.setVisibility(View.VISIBLE);
        return tv_right;
    }

    protected void requestData(String action_url, String msg, TRequestCallBack callBack) {
        // Without a network only a toast is shown and the callback is never called, as in
        // BaseDialog.
        if (!Utils.netWorkAvaliable(mContext)) {
            toShow(R.string.net_work_disable);
        } else {
            new AsyncRequest(mContext, Const.BASE_URL + action_url, params, msg, callBack).doWork();
        }
    }

    /**
     * Page 1 of a paged list, replacing what is shown.
     */
    protected void requestFirstData(String action_url, TRequestCallBack callBack) {
        requestFirstDataLoading(action_url, null, callBack);
    }

    protected void requestFirstDataLoading(String action_url, String msg, TRequestCallBack callBack) {
        pull_down = true;
        requestPage(action_url, 1, msg, callBack);
    }

    /**
     * The page after the last one asked for on this path.
     */
    protected void requestMoreData(String action_url, TRequestCallBack callBack) {
        Integer page = pages.get(action_url);
        requestPage(action_url, page == null ? 1 : page + 1, null, callBack);
    }

    private void requestPage(String action_url, int page, String msg, TRequestCallBack callBack) {
        pages.put(action_url, page);
        params.put("page", page);
        params.put("pagesize", records_of_page);
        requestData(action_url, msg, callBack);
    }

    protected void toShow(String text) {
        if (!TextUtils.isEmpty(text)) {
            global.getToast().setText(text);
            global.getToast().show();
        }
    }

    protected void toShow(int strId) {
        toShow(getString(strId));
    }
}
