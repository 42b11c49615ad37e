/*
 * Adapts a list of letters to rows showing the title, the send date and a new marker for unread
 * letters. setData swaps the list and notifies observers, so the owning list view redraws with the
 * same adapter instance.
 */
package com.pelvevik.UI.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.entity.Letter;

import java.util.List;

public class LetterAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater mInflater;
	private List<Letter> letter_list;

	public LetterAdapter(Context context, List<Letter> list)
	{
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.letter_list = list;
	}

	/**
	 * The list is kept by reference, so changes the caller makes to it show on the next redraw;
	 * notifyDataSetChanged triggers that redraw now.
	 */
	public void setData(List<Letter> list)
	{
		this.letter_list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return (this.letter_list == null) ? 0 : letter_list.size();
	}

	@Override
	public Object getItem(int position)
	{
		if (this.letter_list == null || this.letter_list.size() == 0)
			return null;
		return letter_list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		LetterItemHolder holder = null;
		if (letter_list == null || letter_list.size() == 0)
		{
			return null;
		} else
		{
			if (convertView == null)
			{
				holder = new LetterItemHolder();
				convertView = mInflater.inflate(R.layout.letter_list_item, null);
				holder.titleText = (TextView) convertView.findViewById(R.id.letter_title);
				holder.dateText = (TextView) convertView.findViewById(R.id.letter_date);
				holder.newTag = (TextView) convertView.findViewById(R.id.letter_new);
				convertView.setTag(holder);
			} else
			{
				holder = (LetterItemHolder) convertView.getTag();
			}
			// Each child view is tagged with the row position it now shows. The tag is reset on
			// every bind, so recycled rows carry their new position.
			holder.titleText.setTag(position);
			holder.dateText.setTag(position);
			holder.newTag.setTag(position);

			Letter letter = letter_list.get(position);
			boolean isRead = letter.IsRead;

			holder.titleText.setText(letter.Title);
			holder.dateText.setText(letter.SendDate);
			// Unread letters show the new marker; read ones hide it with GONE, which frees its
			// space in the row.
			holder.newTag.setVisibility(isRead ? View.GONE : View.VISIBLE);

		}
		return convertView;
	}

	public class LetterItemHolder
	{
		private TextView titleText;
		private TextView dateText;
		private TextView newTag;
	}
}
