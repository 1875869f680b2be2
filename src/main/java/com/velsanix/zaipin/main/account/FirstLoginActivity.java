/*
 * Collects a nickname for an account that has none and sends it to the server before moving on to
 * a main screen. The submit button reads the field, rejects an empty value, puts the nickname into
 * the shared params and calls requestData with requestCallBack. On success, the fromMain extra
 * read at startup decides the exit. Either it calls Utils.currentToBottom, or it starts
 * MainEnterpriseActivity or MainActivity, chosen by global.isEnterprise(), in a fresh task. Key
 * events are swallowed, so the back key cannot close this screen.
 */
package com.velsanix.zaipin.main.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.BaseActivity;
import com.velsanix.zaipin.inteface.TRequestCallBack;
import com.velsanix.zaipin.main.MainActivity;
import com.velsanix.zaipin.main.MainEnterpriseActivity;
import com.velsanix.zaipin.thirdparty.custom.NormalItemView;
import com.velsanix.zaipin.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirstLoginActivity extends BaseActivity {
    private TextView tv_tip;
    private NormalItemView normal_user_name;
    private TextView tv_submit;
    /**
     * Read from the "fromMain" extra and false when the extra is absent, as it is when
     * LoginActivity or RegistActivity open this screen. True sends a successful submit through
     * Utils.currentToBottom instead of starting a main screen.
     */
    private boolean fromMain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate runs, so the views that findById looks up are
        // already inflated by then.
        setContentView(R.layout.act_first_login);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void initViewAfterOnCreate() {
        tv_tip = findById(R.id.tv_tip);
        normal_user_name = findById(R.id.normal_user_name);
        tv_submit = findById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);

    }


    @Override
    public void initDataAfterOnCreate() {
        fromMain = intent.getBooleanExtra("fromMain", false);
        setTitleStr("用户昵称");
    }


    private TRequestCallBack requestCallBack = new TRequestCallBack() {
        @Override
        public void callBack(JSONObject jData, JSONArray jArray, String msg, boolean isSuccess) {
            // On failure only the server message is shown, and the user stays here to try again.
            if (isSuccess) {
                if (fromMain) {
                    Utils.currentToBottom(mContext);
                } else {
                    if (global.isEnterprise()) {
                        intent = new Intent(mContext, MainEnterpriseActivity.class);
                        // NEW_TASK together with CLEAR_TASK empties the back stack, so back from
                        // the main screen cannot return to this page or to the login pages before
                        // it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        Utils.toLeftAnim(mContext, intent, true);
                    } else {
                        intent = new Intent(mContext, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        Utils.toLeftAnim(mContext, intent, true);
                    }
                }
            } else {
                toShow(msg);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit: {
                String nickname = normal_user_name.getContentText();
                // An empty nickname breaks out of the switch before anything is put into params,
                // so no request is sent and super.onClick is skipped.
                if (TextUtils.isEmpty(nickname)) {
                    toShow("请输入用户昵称");
                    break;
                }
                params.put("nickname", nickname);
                requestData("user/modify_nickname", "", requestCallBack);
            }
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event is consumed without calling super, so back and any other hardware key do
        // nothing while this screen is shown.
        return true;
    }
}
