/*
 * Shows the user's call history from "call/call_list" in a pull-to-refresh list. It follows the
 * same cycle as the other list screens: set up the view, attach the adapter, and enter the
 * refreshing state. A pull-down clears the list and a pull-up appends to it. On opening it also
 * posts an UpdateTypeModel event on the event bus. Each record is parsed with the current user id
 * and the enterprise flag, so the call direction and the party shown match the user's side.
 */
package com.velsanix.zaipin.main.enterprise;

import android.os.Bundle;
import android.widget.ListView;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.BaseActivity;
import com.velsanix.zaipin.enums.UpdateType;
import com.velsanix.zaipin.inteface.JsonInterface;
import com.velsanix.zaipin.inteface.TRequestCallBack;
import com.velsanix.zaipin.model.UpdateTypeModel;
import com.velsanix.zaipin.thirdparty.pullToRefresh.PullToRefreshBase;
import com.velsanix.zaipin.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通话记录
 */

public class CallRecordListActivity extends BaseActivity implements PullToRefreshBase.OnPullRefreshListener<ListView> {

    private ArrayList<CallRecrod> list = new ArrayList<>();
    private CallRecrodAdapter adapter;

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
        backWithTitile("通话记录");
    }

    @Override
    public void initDataAfterOnCreate() {
        adapter = new CallRecrodAdapter(mContext, list);
        refresh_list.setAdapter(adapter);
        refresh_list.setRefreshing();
        // Posted once during data setup, after the refreshing state starts. Subscribers receive it
        // with false and CONNECT_WITH_YUN.
        eventBus.post(new UpdateTypeModel(false, UpdateType.CONNECT_WITH_YUN));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pull_down = true;
        requestFirstData("call/call_list", requestCallBack);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        pull_down = false;
        requestMoreData("call/call_list", requestCallBack);
    }

    private TRequestCallBack requestCallBack = new TRequestCallBack() {
        @Override
        public void callBack(JSONObject jData, JSONArray jArray, String msg, boolean success) {
            if (success) {
                if (pull_down) {
                    list.clear();
                }
                Utils.JSonArray(jData.optJSONArray("list"), 1, new JsonInterface() {
                    @Override
                    public void parse(JSONObject jData, int index) {
                        // The user id and the enterprise flag are read from global for each
                        // record. CallRecrod.parse needs a non-null user id.
                        list.add(CallRecrod.parse(jData, global.userId(), global.isEnterprise()));
                    }
                });
                adapter.refreshData(list);
            } else {
                // 失败
                toShow(msg);
            }
            // As in the other lists, message 0 is sent after both success and failure.
            handler.sendEmptyMessage(0);
        }
    };

}
