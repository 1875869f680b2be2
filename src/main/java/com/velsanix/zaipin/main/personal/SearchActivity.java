/*
 * Lists jobs in a pull-to-refresh list: recommended jobs from "job/recommand" at first, and after
 * a search the results of "job/search" with the typed key. action_url decides which endpoint a
 * pull-down (first page) or pull-up (next page) calls, and the pull_down flag set before each
 * request tells the single callback whether to clear the list first. Each reply is parsed into
 * SearchModel entries, which SearchJobAdapter displays from the same list.
 */
package com.velsanix.zaipin.main.personal;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.BaseActivity;
import com.velsanix.zaipin.inteface.JsonInterface;
import com.velsanix.zaipin.inteface.TRequestCallBack;
import com.velsanix.zaipin.main.personal.model.SearchModel;
import com.velsanix.zaipin.thirdparty.pullToRefresh.PullToRefreshBase;
import com.velsanix.zaipin.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索
 */

public class SearchActivity extends BaseActivity implements PullToRefreshBase.OnPullRefreshListener<ListView> {
    private EditText et_condition;
    private ImageView iv_close;
    private TextView tv_search, tv_recommend, tv_search_count;


    private SearchJobAdapter adapter;
    /**
     * This list is shared with the adapter; the callback changes it and then hands it to
     * refreshData.
     */
    private ArrayList<SearchModel> list = new ArrayList<SearchModel>();

    /**
     * Starts on the recommendation endpoint; once a search runs, it stays on the search endpoint
     * for every later pull in this screen.
     */
    private String action_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_search);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViewAfterOnCreate() {
        refresh_list = findById(R.id.refresh_list);
        Utils.initListView(refresh_list, screen_width, mContext, true);
        et_condition = findById(R.id.et_condition);
        iv_close = findById(R.id.iv_close);
        tv_search = findById(R.id.tv_search);
        tv_recommend = findById(R.id.tv_recommend);
        tv_search_count = findById(R.id.tv_search_count);

        refresh_list.setOnRefreshListener(this);
        tv_search.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        et_condition.addTextChangedListener(textWatcher);

        backWithTitile("搜索");
    }

    @Override
    public void initDataAfterOnCreate() {
        adapter = new SearchJobAdapter(mContext, list);
        refresh_list.setAdapter(adapter);
        refresh_list.setRefreshing();

        // The result count is hidden while recommendations are shown, and swapped in when a search
        // runs.
        tv_recommend.setVisibility(View.VISIBLE);
        tv_search_count.setVisibility(View.GONE);
        action_url = "job/recommand";
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Set before the request, so that the callback clears the old rows for a first page and
        // appends for later pages.
        pull_down = true;
        requestFirstData(action_url, requestCallBack);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        pull_down = false;
        requestMoreData(action_url, requestCallBack);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                et_condition.setText("");
                break;
            case R.id.tv_search:
                // An empty condition stops with a message, and the endpoint and list stay
                // unchanged.
                String condition = et_condition.getText().toString();
                if (TextUtils.isEmpty(condition)) {
                    toShow("请输入有效的搜索条件");
                    return;
                } else {
                    action_url = "job/search";
                    // The key goes into the shared params, so later pull-up and pull-down requests
                    // on the search endpoint reuse it until another search replaces it.
                    params.put("key", condition);
                    tv_recommend.setVisibility(View.GONE);
                    tv_search_count.setVisibility(View.VISIBLE);
                    requestFirstData(action_url, requestCallBack);
                    Utils.hidenSoftInput(mContext, et_condition);
                }
                break;
        }
        super.onClick(v);
    }

    private TRequestCallBack requestCallBack = new TRequestCallBack() {
        @Override
        public void callBack(JSONObject jData, JSONArray jArray, String msg, boolean isSuccess) {
            if (isSuccess) {
                if (pull_down) {
                    list.clear();
                }

                // Utils.JSonArray passes each element of "list" to parse, which appends a
                // SearchModel. Its return value, computed with records_of_page, becomes has_more.
                has_more = Utils.JSonArray(jData.optJSONArray("list"), records_of_page, new JsonInterface() {
                    @Override
                    public void parse(JSONObject jData, int index) {
                        list.add(SearchModel.parse(jData));
                    }
                });

                // A missing "totalnum" shows 0 results.
                tv_search_count.setText("搜索出" + jData.optInt("totalnum", 0) + "个结果");
                adapter.refreshData(list);
            } else {
                toShow(msg);
            }
            // Sent after both success and failure.
            handler.sendEmptyMessage(0);
        }
    };

    /**
     * Shows the clear icon only while the search box has text.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s)) {
                iv_close.setVisibility(View.GONE);
            } else {
                iv_close.setVisibility(View.VISIBLE);
            }
        }
    };


}
