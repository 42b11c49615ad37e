/*
 * Shows one OtherMsg per row. getView inflates other_msg_list_item only when no recycled view is
 * passed, keeps its icon and three text views in an OtherMsgItemHolder set as the view's tag, and
 * binds the message at that position from mList.
 */
package com.na517.util.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.na517.model.OtherMsg;
import com.na517.util.ResourceUtil;

public class OtherMsgListAdapter extends ArrayListAdapter<OtherMsg> {
    private Context mContext;

    public OtherMsgListAdapter(Activity activity) {
        super(activity);
        this.mContext = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        OtherMsgItemHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtil.getResId(mContext, "layout", "other_msg_list_item"),
                    null);

            holder = new OtherMsgItemHolder(this);
            holder.iconView = (ImageView) convertView
                    .findViewById(ResourceUtil.getResId(mContext, "id", "iv_icon_circle"));
            holder.titleText = (TextView) convertView.findViewById(ResourceUtil.getResId(mContext, "id", "tv_title"));
            holder.timeText = (TextView) convertView.findViewById(ResourceUtil.getResId(mContext, "id", "tv_time"));
            holder.descText = (TextView) convertView.findViewById(ResourceUtil.getResId(mContext, "id", "tv_desc"));

            convertView.setTag(holder);

        } else {
            holder = (OtherMsgItemHolder) convertView.getTag();
        }

        OtherMsg msg = mList.get(position);
        // Unread messages show the icon. Read ones hide it with INVISIBLE, which keeps its space
        // so the text stays aligned from row to row. Both branches set visibility, so a recycled
        // row loses the previous message's state.
        if (msg.isRead) {
            holder.iconView.setVisibility(View.INVISIBLE);
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
        }
        // The title, time and description are shown as given, with no formatting.
        holder.titleText.setText(msg.title);
        holder.timeText.setText(msg.time);
        holder.descText.setText(msg.msgDesc);

        return convertView;
    }


	/** Views of one row, looked up once. */
	static final class OtherMsgItemHolder {
		TextView descText;
		ImageView iconView;
		TextView timeText;
		TextView titleText;

		OtherMsgItemHolder(OtherMsgListAdapter owner) {
		}
	}
}
