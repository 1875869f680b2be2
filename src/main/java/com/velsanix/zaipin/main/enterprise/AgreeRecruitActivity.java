/*
 * Shows the accepted-application list in a pull-to-refresh ListView. View setup registers this
 * activity as the refresh listener, and data setup attaches an adapter over the shared list before
 * entering the refreshing state. Pulling down or up sets pull_down and then requests
 * "company/accept_list" through one shared callback. On success that callback clears the list only
 * for a pull-down, appends the parsed rows and refreshes the adapter. On any response it sends
 * message 0 to the handler.
 */
package com.velsanix.zaipin.main.enterprise;

import android.os.Bundle;
import android.widget.ListView;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.BaseActivity;
import com.velsanix.zaipin.inteface.JsonInterface;
import com.velsanix.zaipin.inteface.TRequestCallBack;
import com.velsanix.zaipin.thirdparty.pullToRefresh.PullToRefreshBase;
import com.velsanix.zaipin.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同意应聘列表
 */

public class AgreeRecruitActivity extends BaseActivity implements PullToRefreshBase.OnPullRefreshListener<ListView> {

    /**
     * The same list object is given to the adapter, and the callback changes it in place.
     */
    private ArrayList<AgreeRecruit> list = new ArrayList<>();
    private AgreeRecruitAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookup made during the base class's
        // setup finds this layout.
        setContentView(R.layout.act_normal_list_layout);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViewAfterOnCreate() {
        refresh_list = findById(R.id.refresh_list);
        Utils.initListView(refresh_list, screen_width, mContext, true);
        refresh_list.setOnRefreshListener(this);
        backWithTitile("同意应聘的");
    }

    @Override
    public void initDataAfterOnCreate() {
        adapter = new AgreeRecruitAdapter(mContext, list);
        refresh_list.setAdapter(adapter);
        refresh_list.setRefreshing();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // This flag tells the shared callback whether to replace the rows or add to them.
        pull_down = true;
        requestFirstData("company/accept_list", requestCallBack);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        pull_down = false;
        requestMoreData("company/accept_list", requestCallBack);
    }

    private TRequestCallBack requestCallBack = new TRequestCallBack() {
        @Override
        public void callBack(JSONObject jData, JSONArray jArray, String msg, boolean success) {
            if (success) {
                if (pull_down) {
                    // Only a pull-down replaces the rows. A pull-up keeps the existing rows and
                    // appends the new page after them.
                    list.clear();
                }
                Utils.JSonArray(jData.optJSONArray("list"), 1, new JsonInterface() {
                    @Override
                    public void parse(JSONObject jData, int index) {
                        list.add(AgreeRecruit.parse(jData));
                    }
                });
                adapter.refreshData(list);
            } else {
                // 失败
                toShow(msg);
            }
            // The message is sent on both success and failure, so the handler's work for message 0
            // runs after every response.
            handler.sendEmptyMessage(0);
        }
    };

}
