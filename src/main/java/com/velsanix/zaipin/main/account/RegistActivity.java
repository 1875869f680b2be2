/*
 * Serves both account registration and password reset, chosen by the "regist" boolean extra. The
 * mode sets the title, password hint, button text and whether the tip and protocol link show. A
 * verification-code button posts the phone to "user/auth_code" and starts a 60-second countdown
 * that disables it. The submit button validates phone, code and password, then posts them with the
 * global account type to "user/register". Success stores uid and token in global, posts a
 * login-status event and routes to a main screen or FirstLoginActivity, as LoginActivity does. The
 * last six characters of the protocol text form a link to a local HTML page.
 */
package com.velsanix.zaipin.main.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.BaseActivity;
import com.velsanix.zaipin.enums.UpdateType;
import com.velsanix.zaipin.inteface.TRequestCallBack;
import com.velsanix.zaipin.main.MainActivity;
import com.velsanix.zaipin.main.MainEnterpriseActivity;
import com.velsanix.zaipin.main.NormalHtmlActivity;
import com.velsanix.zaipin.model.UpdateTypeModel;
import com.velsanix.zaipin.thirdparty.custom.NormalItemView;
import com.velsanix.zaipin.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_personal;
    private TextView tv_enterpraise;
    private NormalItemView normal_phone;
    private NormalItemView normal_auth_code;
    private NormalItemView normal_password;
    private TextView tv_auth_code;
    private TextView tv_regist;
    /**
     * True for registration, false for password reset. A missing extra falls back to false, so
     * reset mode is the default.
     */
    private boolean isRegist;
    private TextView tv_tip;
    private TextView tv_protocol;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_regist);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViewAfterOnCreate() {
        normal_phone = findById(R.id.normal_phone);
        normal_password = findById(R.id.normal_password);
        normal_auth_code = findById(R.id.normal_auth_code);
        tv_auth_code = findById(R.id.tv_auth_code);
        tv_regist = findById(R.id.tv_regist);
        tv_personal = findById(R.id.tv_personal);
        tv_enterpraise = findById(R.id.tv_enterpraise);
        tv_protocol = findById(R.id.tv_protocol);
        tv_tip = findById(R.id.tv_tip);

        registerOnClickListenter(this, tv_regist, tv_auth_code, tv_personal, tv_enterpraise);
        // The mode is read here, during view setup, because the title, hint, texts and visibility
        // below all depend on it.
        isRegist = intent.getBooleanExtra("regist", false);
        if (isRegist) {
            backWithTitile("手机号注册");
            normal_password.setContentHintText("请输入密码");
            tv_tip.setVisibility(View.VISIBLE);
            tv_protocol.setVisibility(View.VISIBLE);
            tv_regist.setText("注册");
        } else {
            backWithTitile("找回密码");
            normal_password.setContentHintText("请输入新密码");
            tv_tip.setVisibility(View.GONE);
            // INVISIBLE keeps the protocol line's space in the layout, while the tip uses GONE and
            // gives its space up.
            tv_protocol.setVisibility(View.INVISIBLE);
            tv_regist.setText("提交");
        }
    }

    @Override
    public void initDataAfterOnCreate() {
        refreshRadioBtn();
        tv_protocol.setText(getClickableSpan(getString(R.string.login_protocol)));
        // Without LinkMovementMethod, taps on the TextView would not reach the ClickableSpan set
        // just above.
        tv_protocol.setMovementMethod(LinkMovementMethod.getInstance());
    }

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
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Utils.currentToBottom(mContext);
            return true;
        } else
            return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The iv_left id is not among the views registered above, so this case runs only if
            // something else routes that view's clicks here.
            case R.id.iv_left: {
                Utils.toRightAnim(mContext);
            }
            break;

            case R.id.tv_personal: {
                global.setIsEnterprise(false);
                refreshRadioBtn();
            }
            break;
            case R.id.tv_enterpraise: {
                global.setIsEnterprise(true);
                refreshRadioBtn();
            }
            break;
            case R.id.tv_auth_code: {
                String phoneNum = normal_phone.getContentText();
                // A number is valid only if it has exactly 11 characters, the same rule used on
                // submit and in LoginActivity.
                if (TextUtils.isEmpty(phoneNum) || phoneNum.length() != 11) {
                    toShow("请输入有效的手机号码");
                } else {
                    params.put("mobile", phoneNum);
                    requestData("user/auth_code", "验证码发送中，请稍候...", authRequestCallBack);
                    // The countdown starts as soon as the request is sent, without waiting for the
                    // answer. The button is therefore locked for a minute even if sending fails.
                    downTimer.start();
                }
            }
            break;
            case R.id.tv_regist: {
                String phone = normal_phone.getContentText();
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    toShow("请输入有效的手机号码");
                } else {
                    String auth_code = normal_auth_code.getContentText();
                    if (TextUtils.isEmpty(auth_code)) {
                        toShow("请输入验证码");
                    } else {
                        String password = normal_password.getContentText();
                        if (TextUtils.isEmpty(password)) {
                            // Only the missing-password message depends on the mode. All other
                            // validation is identical for registration and reset.
                            if (isRegist)
                                toShow("请输入密码");
                            else
                                toShow("请输入新密码");
                        } else {
                            params.put("mobile", phone);
                            params.put("code", auth_code);
                            params.put("pass", password);
                            // "2" marks an enterprise account and "1" a personal one, taken from
                            // the flag the type buttons set.
                            params.put("type", global.isEnterprise() ? "2" : "1");
                            // Both modes post the same fields to the same path; only the progress
                            // text shown during the request differs.
                            requestData("user/register", isRegist ? "注册中，请稍候..." : "登录中，请稍候...", registRequestCallBack);
                        }
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    private TRequestCallBack registRequestCallBack = new TRequestCallBack() {
        @Override
        public void callBack(JSONObject jData, JSONArray jArray, String msg, boolean isSuccess) {
            if (isSuccess) {
                toShow("注册成功");

                global.setLogin(true);
                // Credentials go into global before the LOGIN_STATUS_CHANGE event is posted, so
                // listeners see the new user.
                global.setUserId(jData.optString("uid"));
                global.setToken(jData.optString("token"));
                // A missing or null nickname comes back from optString as an empty string and
                // leads to FirstLoginActivity below.
                String nickname = jData.optString("nickname");
                eventBus.post(new UpdateTypeModel(false, UpdateType.LOGIN_STATUS_CHANGE));
                Log.i("AAA", "登录成功,当前用户，uid=" + global.userId());

                if (global.isEnterprise()) {
                    intent = new Intent(mContext, MainEnterpriseActivity.class);
                    // Clearing the task drops this page and the login page from the back stack
                    // once a main screen opens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    Utils.toLeftAnim(mContext, intent, true);
                } else {
                    if (TextUtils.isEmpty(nickname)) {//如果昵称为空，先完善昵称，再跳转主页面
                        // Personal accounts without a nickname must set one first. No "fromMain"
                        // extra is passed, so that screen later opens the main screen itself.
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


    private TRequestCallBack authRequestCallBack = new TRequestCallBack() {
        @Override
        public void callBack(JSONObject jData, JSONArray jArray, String msg, boolean isSuccess) {
            if (isSuccess) {
                // Success only confirms the code was sent. The code itself is never returned or
                // stored here and is typed in by the user.
                toShow("验证码发送成功，请稍候检查短信");
            } else {
                toShow(msg);
            }
        }
    };

    /**
     * Runs for 60,000 ms and ticks every 1,000 ms. While it runs, the code button shows the
     * remaining seconds and cannot be clicked.
     */
    private CountDownTimer downTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long time) {
            // Whole seconds come from integer division. For example, a tick at 59,400 ms left
            // shows "59秒" and one at 999 ms shows "0秒".
            tv_auth_code.setText((time / 1000) + "秒");
            tv_auth_code.setClickable(false);
        }

        @Override
        public void onFinish() {
            tv_auth_code.setText("发送验证码");
            // Re-enabling the button only after the full minute limits code requests to one per
            // countdown.
            tv_auth_code.setClickable(true);
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from touching tv_auth_code after the activity is
        // destroyed.
        downTimer.cancel();
        downTimer = null;
        super.onDestroy();
    }

    private SpannableString getClickableSpan(String text) {
        SpannableString spanableInfo = new SpannableString(text);
        // The link covers the last six characters of login_protocol. For example, a 20-character
        // text gets a span from 14 to 20. A text shorter than six characters gives a negative
        // start, which setSpan rejects with an exception.
        int start = spanableInfo.length() - 6;
        int end = spanableInfo.length();
        spanableInfo.setSpan(new Clickable(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(mContext, NormalHtmlActivity.class);
                // The agreement page is a file bundled in the app's assets and opened in
                // NormalHtmlActivity.
                intent.putExtra("url", "file:///android_asset/regist.html");
                Utils.toLeftAnim(mContext, intent, false);
            }
        }), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    /**
     * A ClickableSpan that hands clicks to a plain View.OnClickListener and draws its text as an
     * underlined blue link.
     */
    class Clickable extends ClickableSpan {
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            // This overrides the default link look: the color comes from R.color.normal_blue
            // instead of the theme's link color, and the underline is kept.
            textPaint.setColor(getResources().getColor(R.color.normal_blue));
            textPaint.setUnderlineText(true);

        }

        @Override
        public void onClick(View v) {
            // A span built with a null listener draws as a link but ignores clicks.
            if (mListener != null)
                mListener.onClick(v);
        }
    }

}
