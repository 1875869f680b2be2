/*
 * Binds comment rows through a ViewHolder kept in each view's tag and loads the portrait with
 * Glide. A null entry in the list is drawn as a blank white TextView instead of a comment row.
 */
package com.velsanix.zaipin.main.enterprise;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velsanix.zaipin.R;
import com.velsanix.zaipin.base.TBaseAdapter;
import com.velsanix.zaipin.util.GlideRoundTransform;
import com.velsanix.zaipin.util.Utils;

import java.util.List;

/**
 * 评论
 */

public class CommentAdapter extends TBaseAdapter<Comment> {

    public CommentAdapter(Context mContext, List<Comment> list) {
        super(mContext, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Comment model = list.get(position);
        ViewHolder holder;
        // 回收的空白占位视图没有 ViewHolder，需要重新创建
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.item_comment, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // For a null entry, the holder obtained above is not used, and a new untagged TextView is
        // returned. For example, with the list [c1, null, c2], position 1 returns the white view;
        // if that view comes back as convertView for position 2, its null tag causes a fresh
        // inflate.
        if (model == null) {// 空项显示为白色的占位视图
            TextView tv = new TextView(mContext);
            tv.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            convertView = tv;
        } else {
            Glide.with(mContext)
                    .load(model.iconUrl)
                    .dontAnimate()
                    .placeholder(R.drawable.portrait_default)
                    .transform(new GlideRoundTransform(mContext, 3))
                    .into(holder.iv_portrait);
            holder.tv_name.setText(model.nickname);
            // Comment times are shown to the minute, unlike call times, which are shown to the
            // second.
            holder.tv_time.setText(Utils.getDateStrMinutes(model.time));
            holder.tv_content.setText(model.content);
        }
        return convertView;
    }

    /**
     * Caches the portrait, name, content and time views of item_comment.
     */
    class ViewHolder {
        ImageView iv_portrait;
        TextView tv_name;
        TextView tv_content;
        TextView tv_time;

        public ViewHolder(View view) {
            iv_portrait = (ImageView) view.findViewById(R.id.iv_portrait);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
        }
    }

}
