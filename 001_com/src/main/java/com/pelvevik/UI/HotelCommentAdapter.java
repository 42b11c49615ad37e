/*
 * Fills hotel_comment_item rows from the shared HotelComment list. A ViewHolder kept as the row's
 * tag lets recycled rows skip the findViewById calls. The texts are set on every bind, while the
 * tip and like-count views are hidden once, when the row is inflated.
 */
package com.pelvevik.UI;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.entity.HotelComment;

import java.util.List;

/**
 * Comment rows of the hotel detail page: the comment, who wrote it and when, and the hotel's reply.
 * The list is the page's own list, so notifyDataSetChanged shows comments appended to it.
 */
public class HotelCommentAdapter extends SimpleListAdapter<HotelComment> {

	public HotelCommentAdapter(List<HotelComment> list, Context context) {
		super(list, context);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent drops the layout params declared on the row's root.
			convertView = inflater.inflate(R.layout.hotel_comment_item, null);
			holder.content = (TextView) convertView.findViewById(R.id.txtContent);
			holder.name = (TextView) convertView.findViewById(R.id.txtName);
			holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.hotelReplyLL);
			holder.reply = (TextView) convertView.findViewById(R.id.hotelReplyTXT);
			// These are hidden only at inflation, and nothing here shows them again, so recycled
			// rows keep them hidden.
			convertView.findViewById(R.id.tvMoreTip).setVisibility(View.GONE);
			convertView.findViewById(R.id.comment_good_tv).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HotelComment comment = list.get(position);
		holder.content.setText(comment.postsContent);
		// postsTime comes as 2014-09-20T10:00:00: the date part is shown after the name.
		String time = comment.postsTime == null ? "" : comment.postsTime.split("T")[0];
		// A null name or time becomes an empty string instead of printing null. A time without T
		// is shown whole, because split then returns a single piece.
		holder.name.setText((comment.postsName == null ? "" : comment.postsName) + "  " + time);
		// Both the reply layout and the reply text are set in each branch, because a recycled row
		// may still carry another comment's visibility.
		if (!TextUtils.isEmpty(comment.HotelReply)) {
			holder.replyLayout.setVisibility(View.VISIBLE);
			holder.reply.setVisibility(View.VISIBLE);
			holder.reply.setText(comment.HotelReply);
		} else {
			holder.replyLayout.setVisibility(View.GONE);
			holder.reply.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView content;
		TextView name;
		LinearLayout replyLayout;
		TextView reply;
	}
}
