/*
 * Shows the app version from Utils.getVersion under a fixed label. Tapping the tv_net text opens
 * the fixed site address with an ACTION_VIEW intent through Utils.toLeftAnim.
 */
package com.velsanix.zaipin.main.personal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.BaseActivity;
import com.velsanix.zaipin.util.Utils;

public class AboutUsActivity extends BaseActivity {

	private TextView tv_version_name, tv_net;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_about_us);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViewAfterOnCreate() {
		tv_version_name = findById(R.id.tv_version_name);
		tv_net = findById(R.id.tv_net);

		backWithTitile("关于我们");
		tv_net.setOnClickListener(this);
	}

	@Override
	public void initDataAfterOnCreate() {
		tv_version_name.setText("软件版本：" + Utils.getVersion(mContext));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_net:
			// The shared intent field gets a fresh view intent on each tap instead of reusing the
			// intent that launched this screen.
			intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://www.recruitapp.example"));
			Utils.toLeftAnim(mContext, intent, false);
			break;
		}
		super.onClick(v);
	}
}
