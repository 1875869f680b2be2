/*
 * Shows the user's saved jobs in a swipe list with pull-to-refresh and load-more. The first page
 * is requested on start and on pull-down, and more pages on load-more, all through one callback.
 * That callback clears the list only when pull_down is set, appends parsed SimpleJob rows and
 * records has_more. Swiping a row shows a delete item, which stores the row in delIndex and sends
 * its job id to the delete endpoint. Tapping a row opens the job details.
 */
package com.velsanix.zaipin.main.personal;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.BaseActivity;
import com.velsanix.zaipin.inteface.JsonInterface;
import com.velsanix.zaipin.inteface.TRequestCallBack;
import com.velsanix.zaipin.main.JobDetailActivity;
import com.velsanix.zaipin.main.personal.model.SimpleJob;
import com.velsanix.zaipin.thirdparty.swipeListView.pulltorefresh.interfaces.IXListViewListener;
import com.velsanix.zaipin.thirdparty.swipeListView.swipemenu.bean.SwipeMenu;
import com.velsanix.zaipin.thirdparty.swipeListView.swipemenu.bean.SwipeMenuItem;
import com.velsanix.zaipin.thirdparty.swipeListView.swipemenu.interfaces.OnMenuItemClickListener;
import com.velsanix.zaipin.thirdparty.swipeListView.swipemenu.interfaces.SwipeMenuCreator;
import com.velsanix.zaipin.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFavoriteActivity extends BaseActivity implements
		IXListViewListener, AdapterView.OnItemClickListener {

	private FavoriteJobAdapter adapter;
	private ArrayList<SimpleJob> list = new ArrayList<SimpleJob>();
	/**
	 * Row index of the pending delete: set on menu click and read when the delete reply arrives.
	 */
	private int delIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.act_my_favorite);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViewAfterOnCreate() {
		swipe_refresh_list = findById(R.id.refresh_list);
		Utils.initListView(swipe_refresh_list, screen_width, mContext, true);

		backWithTitile("我的收藏");

		swipe_refresh_list.setMenuCreator(creator);
		swipe_refresh_list.setPullRefreshEnable(true);
		swipe_refresh_list.setPullLoadEnable(true);
		swipe_refresh_list.setXListViewListener(this);
		swipe_refresh_list.setOnMenuItemClickListener(new OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// position is the swiped list row; index is the menu item within it
				delIndex = position;
				params.put("job_id", list.get(delIndex).jobId);
				requestData("collect/job_del", "删除中，请稍候...",
						delRequestCallBack);
			}
		});
		swipe_refresh_list.setOnItemClickListener(this);
	}

	@Override
	public void initDataAfterOnCreate() {
		adapter = new FavoriteJobAdapter(mContext, list);
		swipe_refresh_list.setAdapter(adapter);
		// The first load leaves pull_down as it is, but the list is still empty, so appending
		// gives the same result as a fresh load.
		requestFirstData("collect/job_list", requestCallBack);
	}

	@Override
	public void onRefresh() {
		pull_down = true;
		requestFirstData("collect/job_list", requestCallBack);
	}

	@Override
	public void onLoadMore() {
		pull_down = false;
		requestMoreData("collect/job_list", requestCallBack);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(mContext, JobDetailActivity.class);
		// list positions are shifted by one for the header row
		SimpleJob simpleJob = list.get(position - 1 > 0 ? position - 1 : 0);
		intent.putExtra("jobName", simpleJob.jobName);
		intent.putExtra("jobId", simpleJob.jobId);
		intent.putExtra("to_uid", simpleJob.userId);
		Utils.toLeftAnim(mContext, intent, false);
	}

	private SwipeMenuCreator creator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			// Builds a single delete item for each swipe menu, with a fixed RGB background, a
			// width of 90 dp converted to pixels, and a delete icon.
			SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
			deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
					0x25)));
			deleteItem.setWidth((int) Utils.dp2px(mContext, 90));
			deleteItem.setIcon(R.drawable.ic_delete);
			menu.addMenuItem(deleteItem);
		}
	};

	private TRequestCallBack requestCallBack = new TRequestCallBack() {

		@Override
		public void callBack(JSONObject jData, JSONArray jArray, String msg,
				boolean issuccess) {
			if (issuccess) {
				if (pull_down)
					list.clear();
				// has_more takes the value Utils.JSonArray returns when it parses with
				// records_of_page as the page size.
				has_more = Utils.JSonArray(jData.optJSONArray("list"),
						records_of_page, new JsonInterface() {

							@Override
							public void parse(JSONObject jData, int index) {
								list.add(SimpleJob.parse(jData));
							}
						});
				adapter.refreshData(list);
			} else
				toShow(msg);
			// Sent after both outcomes, so the list's message handling runs even after a failed
			// request.
			handler.sendEmptyMessage(0);
		}
	};

	private TRequestCallBack delRequestCallBack = new TRequestCallBack() {

		@Override
		public void callBack(JSONObject jData, JSONArray jArray, String msg,
				boolean issuccess) {
			if (issuccess) {
				// The row is removed only when the server confirms, so a failed delete leaves the
				// list unchanged and shows the server message.
				list.remove(delIndex);
				adapter.notifyDataSetChanged();
			} else
				toShow(msg);
		}
	};
}
