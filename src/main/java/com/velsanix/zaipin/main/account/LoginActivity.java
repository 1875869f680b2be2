/*
 * Logs in with a phone number and password as either a personal or an enterprise account. The two
 * account-type buttons write global.setIsEnterprise. That shared flag sets the "type" sent to
 * "user/login" and later picks the screen opened after success. A successful login stores uid and
 * token in global and posts a login-status event on eventBus. Enterprise users then go to
 * MainEnterpriseActivity. Personal users go to FirstLoginActivity when the server returns no
 * nickname, otherwise to MainActivity. The register and forgot-password links both open
 * RegistActivity and differ only in its "regist" extra.
 */
package com.velsanix.zaipin.main.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.BaseActivity;
import com.velsanix.zaipin.enums.UpdateType;
import com.velsanix.zaipin.inteface.TRequestCallBack;
import com.velsanix.zaipin.main.MainActivity;
import com.velsanix.zaipin.main.MainEnterpriseActivity;
import com.velsanix.zaipin.model.UpdateTypeModel;
import com.velsanix.zaipin.thirdparty.custom.NormalItemView;
import com.velsanix.zaipin.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_login;
    private TextView tv_personal;
    private TextView tv_enterpraise;
    private TextView tv_find_password;
    private TextView tv_to_regist;
    private ImageView iv_close;
    private NormalItemView normal_phone;
    private NormalItemView normal_password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_login);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initViewAfterOnCreate() {
        normal_phone = findById(R.id.normal_phone);
        normal_password = findById(R.id.normal_password);
        tv_login = findById(R.id.tv_login);
        tv_personal = findById(R.id.tv_personal);
        tv_enterpraise = findById(R.id.tv_enterpraise);
        tv_to_regist = findById(R.id.tv_to_regist);
        tv_find_password = findById(R.id.tv_find_password);
        iv_close = findById(R.id.iv_close);
        // One listener, this activity's onClick, serves all six views and tells them apart by view
        // id.
        registerOnClickListenter(this, tv_login, tv_personal, tv_enterpraise, iv_close, tv_to_regist, tv_find_password);

        setTitleStr("手机号登录");
    }

    @Override
    public void initDataAfterOnCreate() {
        // The account-type buttons start out matching whatever global.isEnterprise() already
        // holds, since this screen itself stores no choice.
        refreshRadioBtn();
    }

    /**
     * Keeps exactly one of the two type buttons selected, mirroring the global flag. It is called
     * at startup and after each toggle so the highlighted button always matches the type a login
     * would send.
     */
    private void refreshRadioBtn() {
        if (global.isEnterprise()) {
            tv_personal.setSelected(false);
            tv_enterpraise.setSelected(true);
        } else {
            tv_personal.setSelected(true);
            tv_enterpraise.setSelected(false);
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the ACTION_DOWN of the back key is intercepted and routed to Utils.currentToBottom.
        // Every other event, including the back key's ACTION_UP, goes to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Utils.currentToBottom(mContext);
            return true;
        } else
            return super.dispatchKeyEvent(event);
    }

    private TRequestCallBack loginRequestCallBack = new TRequestCallBack() {
        @Override
        public void callBack(JSONObject jData, JSONArray jArray, String msg, boolean isSuccess) {
            if (isSuccess) {
                toShow("登录成功");
                global.setLogin(true);
                // uid and token are written to global before the event is posted, so subscribers
                // reacting to the login change can already read them.
                global.setUserId(jData.optString("uid"));
                global.setToken(jData.optString("token"));
                // optString returns an empty string when "nickname" is missing or null, and that
                // case counts as having no nickname below.
                String nickname = jData.optString("nickname");
                eventBus.post(new UpdateTypeModel(false, UpdateType.LOGIN_STATUS_CHANGE));
                Log.i("AAA", "登录成功,当前用户，uid=" + global.userId());

                // Enterprise accounts skip the nickname check and go straight to their main
                // screen.
                if (global.isEnterprise()) {
                    intent = new Intent(mContext, MainEnterpriseActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    Utils.toLeftAnim(mContext, intent, true);
                } else {
                    if (TextUtils.isEmpty(nickname)) {//如果昵称为空，先完善昵称，再跳转主页面
                        // This intent has no task-clearing flags and no "fromMain" extra.
                        // FirstLoginActivity therefore treats it as a first login and clears the
                        // task itself after the nickname is saved.
                        Utils.toLeftAnim(mContext, new Intent(mContext, FirstLoginActivity.class), true);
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
            case R.id.iv_close: {
                Utils.currentToBottom(mContext);
            }
            break;

            case R.id.tv_personal: {
                // Writes the shared flag rather than a local field, so the choice carries over to
                // RegistActivity and to the routing in the login callback.
                global.setIsEnterprise(false);
                refreshRadioBtn();
            }
            break;
            case R.id.tv_enterpraise: {
                global.setIsEnterprise(true);
                refreshRadioBtn();
            }
            break;
            case R.id.tv_login: {
                String phone = normal_phone.getContentText();
                // A phone number is accepted only if it has exactly 11 characters. The content is
                // not otherwise checked, so "1234567890a" passes while a 10-digit number is
                // rejected.
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    toShow("请输入有效的手机号码");
                } else {
                    String password = normal_password.getContentText();
                    if (TextUtils.isEmpty(password)) {
                        toShow("请输入密码");
                    } else {
                        params.put("mobile", phone);
                        params.put("pass", password);
                        // Account type is encoded as "2" for enterprise and "1" for personal. This
                        // is the same mapping RegistActivity sends.
                        params.put("type", global.isEnterprise() ? "2" : "1");
                        requestData("user/login", "登录中，请稍候...", loginRequestCallBack);
                    }
                }
            }
            break;
            case R.id.tv_to_regist: {
                intent = new Intent(mContext, RegistActivity.class);
                // True opens RegistActivity in registration mode. The find-password link below
                // passes false for the password-reset mode.
                intent.putExtra("regist", true);
                Utils.toLeftAnim(mContext, intent, false);
            }
            break;
            case R.id.tv_find_password: {
                intent = new Intent(mContext, RegistActivity.class);
                intent.putExtra("regist", false);
                Utils.toLeftAnim(mContext, intent, false);
            }
            break;
            default:
                break;
        }
    }

}
