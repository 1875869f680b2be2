/*
 * Gives fragments the shared setup of the activity base. onCreate reads the host activity, the
 * app-wide Global, the default EventBus, the activity's intent and the saved screen size.
 * onCreateView inflates the layout set by setContentLayout, and onViewCreated then runs the
 * subclass's view and data setup. Requests share one params map, and paged lists keep a single
 * page counter for the whole fragment.
 */
package com.velsanix.zaipin.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.inteface.ActivityInterface;
import com.velsanix.zaipin.inteface.TRequestCallBack;
import com.velsanix.zaipin.readwrite.Global;
import com.velsanix.zaipin.readwrite.PreferenceManager;
import com.velsanix.zaipin.thirdparty.pullToRefresh.PullToRefreshListView;
import com.velsanix.zaipin.util.Const;
import com.velsanix.zaipin.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * The fragment side of BaseActivity: subclasses call setContentLayout before super.onCreate; the
 * layout is inflated as the view, then initViewAfterOnCreate and initDataAfterOnCreate run.
 */
public abstract class BaseFragment extends Fragment implements ActivityInterface {
    protected Context mContext;
    protected Global global;
    protected EventBus eventBus;
    protected Intent intent;
    /**
     * Shared by every request of the fragment; requestPage writes page and pagesize into it, and
     * they stay for later requests.
     */
    protected HashMap<String, Object> params = new HashMap<String, Object>();
    protected int screen_width, screen_height;
    protected PullToRefreshListView refresh_list;
    protected boolean pull_down = true, has_more = true;
    protected int records_of_page = 10;
    private int layoutId;
    private View rootView;
    /**
     * One counter for every path: two paged lists in one fragment move the same page. It starts at
     * 1, so requestMoreData with no earlier requestFirstData asks for page 2.
     */
    private int page = 1;
    /**
     * Message 0 ends the refresh of refresh_list and stops loading more without has_more.
     */
    protected Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Every message is consumed, since true is returned for all; only what 0 does
            // anything.
            if (msg.what == 0 && refresh_list != null) {
                refresh_list.onRefreshComplete();
                refresh_list.setHasMore(has_more);
            }
            return true;
        }
    });

    protected void setContentLayout(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is attached by the time onCreate runs; intent below is the activity's
        // intent, shared by all its fragments.
        mContext = getActivity();
        global = Global.getInstance(mContext);
        eventBus = EventBus.getDefault();
        intent = getActivity().getIntent();
        // 1080 by 1920 is used when no size was saved; PreferenceManager.init must have run first.
        screen_width = PreferenceManager.getInt("screen_width", 1080);
        screen_height = PreferenceManager.getInt("screen_height", 1920);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; setContentLayout must have run before this.
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here rather than in onCreate because findById searches rootView, which exists only
        // after onCreateView.
        initViewAfterOnCreate();
        initDataAfterOnCreate();
    }

    protected <T extends View> T findById(int id) {
        // Finds only views inside the inflated layout, so it must not be called before
        // onCreateView.
        return (T) rootView.findViewById(id);
    }

    protected void requestData(String action_url, String msg, TRequestCallBack callBack) {
        // With no network, callBack gets no call at all, so anything it would do, such as ending a
        // refresh, is left undone.
        if (!Utils.netWorkAvaliable(mContext)) {
            toShow(getString(R.string.net_work_disable));
        } else {
            new AsyncRequest(mContext, Const.BASE_URL + action_url, params, msg, callBack).doWork();
        }
    }

    protected void requestFirstData(String action_url, TRequestCallBack callBack) {
        pull_down = true;
        // Resets the shared counter: after pages 1, 2 and 3, a pull down asks for page 1 again,
        // and the next requestMoreData asks for 2.
        page = 1;
        requestPage(action_url, callBack);
    }

    protected void requestMoreData(String action_url, TRequestCallBack callBack) {
        // Advanced before the request is sent, and nothing here lowers it again: after page 1, two
        // calls ask for pages 2 and 3 whatever the replies are.
        page++;
        requestPage(action_url, callBack);
    }

    private void requestPage(String action_url, TRequestCallBack callBack) {
        params.put("page", page);
        params.put("pagesize", records_of_page);
        requestData(action_url, null, callBack);
    }

    protected void toShow(String text) {
        // Null or empty text shows nothing.
        if (!TextUtils.isEmpty(text)) {
            global.getToast().setText(text);
            global.getToast().show();
        }
    }
}
