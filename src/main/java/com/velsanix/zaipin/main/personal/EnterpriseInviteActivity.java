/*
 * Lists the companies that invited the user to interviews, in a pull-to-refresh list whose header
 * shows the total. Pulling down requests the first page and pulling up the next; both go through
 * one callback. pull_down tells that callback whether to reset the header count and clear the list
 * before it appends parsed InviteCompany rows. The adapter is then refreshed, and the handler gets
 * a message whether the request worked or not.
 */
package com.velsanix.zaipin.main.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.BaseActivity;
import com.velsanix.zaipin.inteface.JsonInterface;
import com.velsanix.zaipin.inteface.TRequestCallBack;
import com.velsanix.zaipin.main.personal.model.InviteCompany;
import com.velsanix.zaipin.thirdparty.pullToRefresh.PullToRefreshBase;
import com.velsanix.zaipin.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnterpriseInviteActivity extends BaseActivity implements
		PullToRefreshBase.OnPullRefreshListener<ListView> {

	private TextView to_total;
	private View headerView;
	private ArrayList<InviteCompany> list = new ArrayList<InviteCompany>();
	private EnterpriseInviteAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_normal_list_layout);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViewAfterOnCreate() {
		refresh_list = findById(R.id.refresh_list);
		Utils.initListView(refresh_list, screen_width, mContext, true);
		refresh_list.setOnRefreshListener(this);

		backWithTitile("企业邀请");
		headerView = LayoutInflater.from(mContext).inflate(
				R.layout.header_enterprise_invite, null);
		to_total = (TextView) headerView.findViewById(R.id.to_total);
		refresh_list.getRefreshableView().addHeaderView(headerView);
	}

	@Override
	public void initDataAfterOnCreate() {
		adapter = new EnterpriseInviteAdapter(mContext, list);
		refresh_list.setAdapter(adapter);
		// No request is sent here directly; the first page loads through the refresh that
		// setRefreshing starts.
		refresh_list.setRefreshing();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pull_down = true;
		requestFirstData("person/accept_list", requestCallBack);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		pull_down = false;
		requestMoreData("person/accept_list", requestCallBack);
	}

	private TRequestCallBack requestCallBack = new TRequestCallBack() {

		@Override
		public void callBack(JSONObject jData, JSONArray jArray, String msg,
				boolean issuccess) {
			if (issuccess) {
				if (pull_down) {
					// totalnum is read as a string, so a missing field leaves the count empty
					// between the two fixed phrases.
					to_total.setText("邀请您面试的企业有" + jData.optString("totalnum")
							+ "家");
					list.clear();
				}
				Utils.JSonArray(jData.optJSONArray("list"), 1,
						new JsonInterface() {

							@Override
							public void parse(JSONObject jData, int index) {
								list.add(InviteCompany.parse(jData));
							}
						});
				adapter.refreshData(list);
			} else
				toShow(msg);
			// Sent after both success and failure, so whatever the handler does for message 0 runs
			// in either case.
			handler.sendEmptyMessage(0);
		}
	};
}
