/*
 * Fills message list rows from TMessage items and reuses row views through a ViewHolder kept in
 * each view's tag. Invitation messages show the company name with an invite tag, other messages
 * show their content, and every row shows a relative time.
 */
package com.velsanix.zaipin.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.TBaseAdapter;
import com.velsanix.zaipin.enums.MessageType;
import com.velsanix.zaipin.util.Utils;

import java.util.List;

public class MessageAdapter extends TBaseAdapter<TMessage> {

	public MessageAdapter(Context mContext, List<TMessage> list) {
		super(mContext, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TMessage model = list.get(position);
		ViewHolder holder;
		// Only a new row is inflated and given a holder; a recycled row takes its holder back from
		// the tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_message, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set the tag's visibility, because a recycled row may still carry the state
		// of its previous message.
		if (model.messageType == MessageType.INVITE_MSG) {
			holder.tv_title.setText(model.company_name);
			holder.tv_invite_tag.setVisibility(View.VISIBLE);
		} else {
			holder.tv_title.setText(model.content);
			holder.tv_invite_tag.setVisibility(View.GONE);
		}
		// The time is shown relative to now, formatted by Utils.getTimeDiff.
		holder.tv_time.setText(Utils.getTimeDiff(model.time, mContext));
		return convertView;
	}

	class ViewHolder{
		TextView tv_title, tv_invite_tag, tv_time;
		public ViewHolder(View view) {
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_invite_tag = (TextView) view.findViewById(R.id.tv_invite_tag);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
		}
	}
	
}
