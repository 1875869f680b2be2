/*
 * Manages the user's blacklist in a swipe-menu list. Each row swipes open one delete item. Tapping
 * it stores the row position in delIndex, puts the row's uid into params as "to_uid" and calls
 * "user/delete_from_black_list"; on success the callback removes that row locally. Rows load from
 * "user/black_list": the first page on open and on pull-down, later pages on load-more. All pages
 * go through one callback, which clears the list only on pull-down and stores the parse result in
 * has_more. Tapping a row opens the resume preview for its uid.
 */
package com.velsanix.zaipin.main.enterprise;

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
import com.velsanix.zaipin.main.enterprise.model.BlackListMode;
import com.velsanix.zaipin.thirdparty.swipeListView.pulltorefresh.interfaces.IXListViewListener;
import com.velsanix.zaipin.thirdparty.swipeListView.swipemenu.bean.SwipeMenu;
import com.velsanix.zaipin.thirdparty.swipeListView.swipemenu.bean.SwipeMenuItem;
import com.velsanix.zaipin.thirdparty.swipeListView.swipemenu.interfaces.OnMenuItemClickListener;
import com.velsanix.zaipin.thirdparty.swipeListView.swipemenu.interfaces.SwipeMenuCreator;
import com.velsanix.zaipin.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的黑名单
 */

public class BlackListActivity extends BaseActivity implements IXListViewListener, AdapterView.OnItemClickListener {

    /**
     * This list is shared with the adapter. Both loading and deleting change it in place.
     */
    private ArrayList<BlackListMode> list = new ArrayList<>();
    private BlackListAdapter adapter;
    /**
     * Builds the same menu for every row: a single red item, 90dp wide, with a delete icon.
     * Because it is the only item, onMenuItemClick treats any click as a delete.
     */
    private SwipeMenuCreator creator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            // create "delete" item
            SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
            // set item background
            deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
            // set item width
            deleteItem.setWidth((int) Utils.dp2px(mContext, 90));
            // set a icon
            deleteItem.setIcon(R.drawable.ic_delete);
            // add to menu
            menu.addMenuItem(deleteItem);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_my_favorite);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViewAfterOnCreate() {
        swipe_refresh_list = findById(R.id.refresh_list);
        Utils.initListView(swipe_refresh_list, screen_width, mContext, true);
        swipe_refresh_list.setMenuCreator(creator);
        swipe_refresh_list.setPullRefreshEnable(true);
        swipe_refresh_list.setPullLoadEnable(true);
        swipe_refresh_list.setXListViewListener(this);
        swipe_refresh_list.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The position is kept in a field because the delete callback needs it later to
                // remove the same row.
                delIndex = position;
                // The uid is put into the shared params under "to_uid" before the request, so the
                // delete call carries it.
                params.put("to_uid",list.get(delIndex).uid);
                requestData("user/delete_from_black_list","删除中，请稍候...",requestCallBackDel);
            }
        });
        swipe_refresh_list.setOnItemClickListener(this);
        backWithTitile("我的黑名单");
    }

    @Override
    public void initDataAfterOnCreate() {
        adapter = new BlackListAdapter(mContext, list);
        swipe_refresh_list.setAdapter(adapter);
        // pull_down is not set here, but the list is still empty at this point, so it makes no
        // difference whether the callback clears it.
        requestFirstData("user/black_list", requestCallBack);
    }

    @Override
    public void onRefresh() {
        pull_down = true;
        requestFirstData("user/black_list", requestCallBack);
    }

    @Override
    public void onLoadMore() {
        pull_down = false;
        requestMoreData("user/black_list", requestCallBack);
    }

    private TRequestCallBack requestCallBack = new TRequestCallBack() {
        @Override
        public void callBack(JSONObject jData, JSONArray jArray, String msg, boolean success) {
            if (success) {
                if (pull_down) {
                    list.clear();
                }
                // Unlike the other lists, this one keeps the return value of JSonArray in has_more
                // and passes records_of_page instead of 1.
                has_more = Utils.JSonArray(jData.optJSONArray("list"), records_of_page, new JsonInterface() {
                    @Override
                    public void parse(JSONObject jData, int index) {
                        list.add(BlackListMode.parse(jData));
                    }
                });
                adapter.refreshData(list);
            } else {
                // 失败
                toShow(msg);
            }
            handler.sendEmptyMessage(0);
        }
    };

    /**
     * The position of the row whose deletion is pending. The menu click sets it, and
     * requestCallBackDel reads it.
     */
    private int delIndex;// 待删除的 index
    private TRequestCallBack requestCallBackDel = new TRequestCallBack() {
        @Override
        public void callBack(JSONObject jData, JSONArray jArray, String msg, boolean success) {
            if (success) {
                // The list is not reloaded from the server. Only the local row is removed, and the
                // adapter is notified.
                list.remove(delIndex);
                adapter.notifyDataSetChanged();
            } else {
                toShow(msg);
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are shifted down by one, and positions 0 and 1 both map to index 0; for
        // example, position 3 opens list item 2.
        BlackListMode model = list.get(position - 1 > 0 ? position - 1 : 0);
        Intent intent = new Intent(mContext, ResumePreViewActivity.class);
        intent.putExtra("uid", model.uid);
        Utils.toLeftAnim(mContext, intent, false);
    }

}
