/*
 * Shows filter options as text rows, each with a left check icon chosen by the option's isSelected
 * flag. A row's view is inflated only when no recycled view is given, and its TextView is kept in
 * a holder stored as the tag. The list is held by reference, so toggling isSelected and refreshing
 * the list redraws the icons.
 */
package com.na517.util.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.na517.model.Fliter;
import com.na517.util.ResourceUtil;

import java.util.ArrayList;

public class FliterContentAdapter extends BaseAdapter
{

	private Context mContext;
	private ArrayList<Fliter> mContentLists;

	public FliterContentAdapter(Context context, ArrayList<Fliter> contentLists)
	{
		this.mContext = context;
		this.mContentLists = contentLists;
	}

	@Override
	public int getCount()
	{
		return mContentLists.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mContentLists.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		FilterContentViewHolder holder = null;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(
					ResourceUtil.getResId(mContext, "layout", "fliter_content_item"),
					null);
			holder = new FilterContentViewHolder(this);
			holder.contentCheck = (TextView) convertView
                    .findViewById(ResourceUtil.getResId(mContext, "id", "fliter_content_check"));
			convertView.setTag(holder);
		}
		else
		{
			holder = (FilterContentViewHolder) convertView.getTag();
		}
		// Both branches set the icon, its bounds and its padding, so a recycled row never keeps
		// the icon of the previous option's state.
		Fliter content = mContentLists.get(position);
		if (content.isSelected)
		{
			Drawable img_on = mContext.getResources().getDrawable(
					ResourceUtil.getResId(mContext, "drawable", "btn_traveller_check"));
			// setCompoundDrawables uses the drawable's bounds as given, so they are set here to
			// the drawable's minimum size; without them the icon would not show.
			img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
			// Gap of 10 pixels between the icon and the option text.
			holder.contentCheck.setCompoundDrawablePadding(10);
			holder.contentCheck.setCompoundDrawables(img_on, null, null, null);
		}
		else
		{
			Drawable img_on = mContext.getResources().getDrawable(
					ResourceUtil.getResId(mContext, "drawable", "btn_traveller_normal"));
			img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
			holder.contentCheck.setCompoundDrawablePadding(10);
			holder.contentCheck.setCompoundDrawables(img_on, null, null, null);
		}
		holder.contentCheck.setText(content.value);
		return convertView;
	}


	/** Views of one row, looked up once. */
	static final class FilterContentViewHolder {
		TextView contentCheck;

		FilterContentViewHolder(FliterContentAdapter owner) {
		}
	}
}
