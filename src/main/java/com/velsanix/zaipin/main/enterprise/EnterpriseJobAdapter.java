/*
 * Draws the company's job list, showing a null entry as the "add job" row and every other entry as
 * a card with the job name and an online/offline switch. Delete (after a confirmation dialog),
 * edit, switch and add taps are all passed to the CardOpertionInterface given to the constructor;
 * tapping a card opens JobDetailActivity. The adapter never changes a job itself: the interface's
 * owner must update the model and refresh the list before the card shows the new state.
 */
package com.velsanix.zaipin.main.enterprise;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.TBaseAdapter;
import com.velsanix.zaipin.dialog.CustomDialog;
import com.velsanix.zaipin.inteface.CallBackInterface;
import com.velsanix.zaipin.inteface.CardOpertionInterface;
import com.velsanix.zaipin.main.JobDetailActivity;
import com.velsanix.zaipin.util.Utils;

import java.util.List;

public class EnterpriseJobAdapter extends TBaseAdapter<EnterpriseJob>
{
    /**
     * Caches the row's child views, which are looked up once when the row is inflated and then
     * reused with the recycled view.
     */
    class ViewHolder
    {
        View view_card;

        TextView tv_add, tv_job_name, tv_switch_on, tv_switch_off, tv_delete, tv_edit;
        View view_switch;

        ViewHolder(View view)
        {
            this.view_card = view.findViewById(R.id.view_card);
            this.tv_add = (TextView) view.findViewById(R.id.tv_add);
            this.tv_job_name = (TextView) view.findViewById(R.id.tv_job_name);
            this.view_switch = view.findViewById(R.id.view_switch);
            this.tv_switch_off = (TextView) view.findViewById(R.id.tv_switch_off);
            this.tv_switch_on = (TextView) view.findViewById(R.id.tv_switch_on);
            this.tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            this.tv_edit = (TextView) view.findViewById(R.id.tv_edit);
        }
    }
    
    /**
     * Receives every card action; the listeners call it without a null check, so a non-null
     * instance must be passed in.
     */
    private CardOpertionInterface cardOpertionInterface;

    public EnterpriseJobAdapter(Context mContext, List<EnterpriseJob> list,CardOpertionInterface cardOpertionInterface)
    {
        super(mContext, list);
        
        this.cardOpertionInterface = cardOpertionInterface;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The list may hold null, which marks the position of the "add job" entry.
        final EnterpriseJob model = list.get(position);
        ViewHolder holder;

        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_enterprise_job, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            // A recycled row carries its holder in its tag, set when the row was first inflated.
            holder = (ViewHolder) convertView.getTag();
        }

        // 空数据项显示为“新增职位”入口
        if (model == null)
        {
            // Both branches set the visibility of the card and the add entry, because a recycled
            // row may last have shown the other kind.
            holder.view_card.setVisibility(View.GONE);
            holder.tv_add.setVisibility(View.VISIBLE);
            // Listeners are set again on every bind so they refer to this position's model, not
            // the one the recycled view last displayed.
            holder.tv_add.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    cardOpertionInterface.add();
                }
            });
        }
        else
        {
            // The switch's selected state and the on/off labels both mirror isOpen, so exactly one
            // label is visible.
            holder.view_switch.setSelected(model.isOpen);

            if (model.isOpen)
            {
                holder.tv_switch_on.setVisibility(View.VISIBLE);
                holder.tv_switch_off.setVisibility(View.GONE);
            }
            else
            {
                holder.tv_switch_on.setVisibility(View.GONE);
                holder.tv_switch_off.setVisibility(View.VISIBLE);
            }
            
            holder.tv_job_name.setText(model.jobName);
            
            holder.view_card.setVisibility(View.VISIBLE);
            holder.tv_add.setVisibility(View.GONE);
            
            holder.tv_delete.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Only a positive answer in the dialog leads to del; cancelling does nothing.
                    CustomDialog dialog = new CustomDialog.Builder(mContext).setTitle("温馨提示").setMessage("确定要删除当前职位吗？").callBack(new CallBackInterface()
                    {
                        @Override
                        public void callback(boolean result)
                        {
                            if (result)
                            {
                                cardOpertionInterface.del(model);
                            }
                        }
                    }).createDialog();
                    dialog.show();
                }
            });
            
            holder.tv_edit.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    cardOpertionInterface.edit(model);
                }
            });
            
            holder.view_switch.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    
                    // Requests the opposite of the current state; the model is not changed here,
                    // so the switch keeps its look until the owner sets isOpen and refreshes.
                    cardOpertionInterface.switchState(!model.isOpen,model);
                }
            });
            
            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(mContext,JobDetailActivity.class);
                    intent.putExtra("jobName", model.jobName);
                    intent.putExtra("jobId", model.jobId);
                    // The job's userId is passed to the detail screen under the key "to_uid".
                    intent.putExtra("to_uid", model.userId);
                    Utils.toLeftAnim(mContext, intent, false);
                }
            });
        }

        return convertView;
    }
}
