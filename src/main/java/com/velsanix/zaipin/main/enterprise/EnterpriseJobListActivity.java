/*
 * Screen listing the company's jobs in a pull-to-refresh list backed by EnterpriseJobAdapter.
 * After a pull-down load the list ends with a null placeholder, which the adapter shows as the
 * "add job" entry. Pull down reloads the first page of "job/by_company" and pull up appends the
 * next page. Delete and publish-toggle requests have their own callbacks, which change the local
 * list only on success. All requests share the inherited params map, and a JOB_EDIT_SUCCESS event
 * on the event bus reloads the first page.
 */
package com.velsanix.zaipin.main.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.BaseActivity;
import com.velsanix.zaipin.enums.UpdateType;
import com.velsanix.zaipin.inteface.CardOpertionInterface;
import com.velsanix.zaipin.inteface.JsonInterface;
import com.velsanix.zaipin.inteface.TRequestCallBack;
import com.velsanix.zaipin.model.UpdateTypeModel;
import com.velsanix.zaipin.thirdparty.pullToRefresh.PullToRefreshBase;
import com.velsanix.zaipin.util.Utils;

import de.greenrobot.event.Subscribe;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 职位列表(企业版本)
 * 
 * @ClassName: EnterpriseJobListActivity
 * 
 */
public class EnterpriseJobListActivity extends BaseActivity implements PullToRefreshBase.OnPullRefreshListener<ListView>
{
    private View view_parent;
    
    /**
     * The same instance is handed to the adapter, so changes here show after a refresh call.
     */
    private ArrayList<EnterpriseJob> list = new ArrayList<EnterpriseJob>();
    
    private EnterpriseJobAdapter adapter;
    
    /**
     * The job awaiting deletion, kept between the delete request and its callback.
     */
    private EnterpriseJob delJob;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.act_normal_list_layout);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViewAfterOnCreate()
    {
        view_parent = findById(R.id.view_parent);
        
        // 下拉刷新
        refresh_list = findById(R.id.refresh_list);
        Utils.initListView(refresh_list, screen_width, mContext, true);
        refresh_list.setOnRefreshListener(this);
        backWithTitile("职位列表");
        
        // Needed for onEvent to receive edit results; unregistered in onDestroy.
        eventBus.register(this);
    }

    @Override
    public void initDataAfterOnCreate()
    {
        // 返回所有职位、已发布、草稿箱
        params.put("return_all_jobs", "yes");
        
        view_parent.setBackgroundColor(getResources().getColor(R.color.white));
        
        adapter = new EnterpriseJobAdapter(mContext, list, cardOpertionInterface);
        refresh_list.setAdapter(adapter);
        
        refresh_list.setRefreshing();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // Read by requestCallBack to choose between replacing the list and appending to it.
        pull_down = true;
        requestFirstData("job/by_company", requestCallBack);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        pull_down = false;
        requestMoreData("job/by_company", requestCallBack);
    }
    
    /**
     * The job and target state of a pending publish toggle, applied by onlineRequestCallBack once
     * the request succeeds.
     */
    private boolean changeState;
    private EnterpriseJob changeEnterpriseJob;
    
    // 与职位开关、删除、编辑相关
    private CardOpertionInterface cardOpertionInterface = new CardOpertionInterface()
    {
        @Override
        public void del(EnterpriseJob model)
        {
            delJob = model;
            
            params.put("job_id", model.jobId);
            // The row is removed only in deleteTRequestCallBack after the server reports success.
            requestData("job/delete", "删除中，请稍候...", deleteTRequestCallBack);
        }
        
        @Override
        public void edit(EnterpriseJob model)
        {
            // Editing and adding both open JobEditActivity, the latter without a jobId; the list
            // reloads through onEvent when JOB_EDIT_SUCCESS arrives.
            intent = new Intent(mContext,JobEditActivity.class);
            intent.putExtra("jobId", model.jobId);
            Utils.toLeftAnim(mContext, intent, false);
        }
        
        @Override
        public void switchState(boolean open,EnterpriseJob model)
        {
            params.put("job_id", model.jobId);
            params.put("published", open ? "yes" : "no");
            requestData("job/published", "", onlineRequestCallBack);
            
            // Saved right after the request is sent and read only when its callback runs.
            changeEnterpriseJob = model;
            changeState = open;
        }
        
        @Override
        public void add()
        {
            Utils.toLeftAnim(mContext, new Intent(mContext,JobEditActivity.class), false);
        }
    };
    
    private TRequestCallBack onlineRequestCallBack = new TRequestCallBack()
    {
        @Override
        public void callBack(JSONObject jData, JSONArray jArray, String msg, boolean success)
        {
            if (success)
            {
                // A failed toggle only shows the message, so the card keeps its old state.
                changeEnterpriseJob.isOpen = changeState;
                adapter.notifyDataSetChanged();
            }
            else
            {
                toShow(msg);
            }
        }
    };
    
    private TRequestCallBack deleteTRequestCallBack = new TRequestCallBack()
    {
        @Override
        public void callBack(JSONObject jData, JSONArray jArray, String msg, boolean success)
        {
            if (success)
            {
                // EnterpriseJob does not override equals, so this removes the very instance that
                // was passed to del.
                list.remove(delJob);
                adapter.refreshData(list);
            }
            else
            {
                toShow(msg);
            }
        }
    };
    
    private TRequestCallBack requestCallBack = new TRequestCallBack()
    {
        @Override
        public void callBack(JSONObject jData, JSONArray jArray, String msg, boolean success)
        {
            if (success)
            {
                if (pull_down)
                {
                    // A fresh load starts from just the null placeholder, keeping the add entry
                    // last.
                    list.clear();
                    
                    // 新增职位
                    list.add(null);
                }
                
                Utils.JSonArray(jData.optJSONArray("list"), 1, new JsonInterface()
                {
                    @Override
                    public void parse(JSONObject jData, int index)
                    {
                        // Inserting at size minus 1 keeps the placeholder last: [null] becomes [A,
                        // null], then [A, B, null]. Only the job object is parsed, so the company
                        // fields stay at their defaults.
                        list.add(list.size() - 1,EnterpriseJob.parse(jData,null));
                    }
                });
                adapter.refreshData(list);
            }
            else
            {
                toShow(msg);
            }
            
            // Sent whether or not the request succeeded.
            handler.sendEmptyMessage(0);
        }
    };
    
    @Subscribe
    public void onEvent(UpdateTypeModel updateTypeModel)
    {
        // Other update types are ignored.
        if (updateTypeModel.updateType == UpdateType.JOB_EDIT_SUCCESS)
        {
            requestFirstData("job/by_company", requestCallBack);
        }
    }
    
    @Override
    protected void onDestroy()
    {
        // Unregisters before the base class tears down, so no event reaches this activity after it
        // is destroyed.
        eventBus.unregister(this);
        super.onDestroy();
    }
}
