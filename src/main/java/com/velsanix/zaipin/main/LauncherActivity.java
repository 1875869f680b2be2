/*
 * Start screen. It sizes its top text from the screen width, then opens the welcome flow when the
 * stored flag for the current app version is true or missing. Otherwise it waits 1.5 seconds and
 * routes the user by login state and account type.
 */
package com.velsanix.zaipin.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.BaseActivity;
import com.velsanix.zaipin.main.welcome.WelcomeActivity;
import com.velsanix.zaipin.readwrite.PreferenceManager;
import com.velsanix.zaipin.util.Utils;

public class LauncherActivity extends BaseActivity implements Handler.Callback {

    private TextView tv_top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        whiteFont = true;
		// whiteFont is set and the layout is in place before super.onCreate runs.
		setContentView(R.layout.act_launcher);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViewAfterOnCreate() {
        tv_top = findById(R.id.tv_top);
	}

	@Override
	public void initDataAfterOnCreate() {
        tv_top.setLayoutParams(Utils.getParamR_WHT(tv_top, screen_width, 0.35, 1.432038835, 0.45));
        // The flag is keyed by the version string and defaults to true, so a version with no
        // stored value goes to WelcomeActivity.
        if(PreferenceManager.getBoolean(Utils.getVersion(mContext), true)){
            Utils.toFadeIn(mContext,new Intent(mContext, WelcomeActivity.class), true);
        }else{
            // The handler delivers this empty message to handleMessage after 1500 ms.
            new Handler(this).sendEmptyMessageDelayed(0, 1500);
        }
	}

	@Override
	public boolean handleMessage(Message msg) {
        // A user who left the start screen before the delay ended is not taken anywhere.
        if (isFinishing()) return false;
        // Enterprise logins fade into MainEnterpriseActivity and other logins fade into
        // MainActivity. Logged-out users also reach MainActivity, but with the left slide.
        if (global.isLogin()) {
            if (global.isEnterprise()) {
                intent = new Intent(mContext, MainEnterpriseActivity.class);
            } else {
                intent = new Intent(mContext, MainActivity.class);
            }
            Utils.toFadeIn(mContext, intent, true);
        } else {
            intent = new Intent(mContext, MainActivity.class);
            Utils.toLeftAnim(mContext, intent, true);
        }
        // Returning false is all the handler does with the message once the user has been routed.
        return false;
	}
}
