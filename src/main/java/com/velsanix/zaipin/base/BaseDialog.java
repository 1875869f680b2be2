/*
 * Base for dialogs that fill the screen width and wrap their height. The constructor sets the
 * layout, loads shared state from Global, preferences and EventBus, then calls the subclass's
 * initViewAfterOnCreate. That call comes from inside the super constructor, so the subclass's own
 * field initializers have not run yet. requestData posts the shared params map through
 * AsyncRequest under Const.BASE_URL, or shows a toast when there is no network.
 */
package com.velsanix.zaipin.base;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.inteface.TRequestCallBack;
import com.velsanix.zaipin.readwrite.Global;
import com.velsanix.zaipin.readwrite.PreferenceManager;
import com.velsanix.zaipin.util.Const;
import com.velsanix.zaipin.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public abstract class BaseDialog extends Dialog implements
        View.OnClickListener {
    protected int screen_width,screen_height;
    /**
     * Shared by every requestData call from this dialog; subclasses fill it before calling, and
     * nothing here clears it.
     */
    protected HashMap<String, Object> params = new HashMap<String, Object>();
    protected Toast toast;
    protected Global global;
    protected Context mContext;
    protected EventBus eventBus;
    protected BaseDialog(Context context,int res) {
        super(context, R.style.Dialog);
        this.mContext = context;
        // The content view is set first, so views exist when initViewAfterOnCreate looks them up.
        setContentView(res);
        // 宽度铺满，高度自适应
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initDlgData();
        initViewAfterOnCreate();
    }

    /**
     * 初始化数据
     */
    private void initDlgData() {
        global = Global.getInstance(mContext);
        eventBus = EventBus.getDefault();
        // Falls back to 1080 by 1920 when no size has been stored.
        screen_width = PreferenceManager.getInt("screen_width", 1080);
        screen_height = PreferenceManager.getInt("screen_height", 1920);
        toast = global.getToast();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * msg follows AsyncRequest's toast rule: null for no dialog, "" for the default text.
     */
    protected void requestData(String action_url, String msg,
                               TRequestCallBack callBack) {
        if(!Utils.netWorkAvaliable(mContext)){
            toShow(R.string.net_work_disable);
        }else {
            new AsyncRequest(mContext, Const.BASE_URL+action_url, params,msg, callBack).doWork();
        }

    }

    /**
     * 当Dialog 创建的时候调用
     */
     public abstract void initViewAfterOnCreate();

    protected <T extends View> T findById(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // where the result is assigned.
        return (T) findViewById(id);
    }

    protected void toShow(String text) {
        if (!TextUtils.isEmpty(text)) {
            toast.setText(text);
            toast.show();
        }
    }
    protected void toShow(int strId) {
        toShow(mContext.getString(strId));
    }
}
