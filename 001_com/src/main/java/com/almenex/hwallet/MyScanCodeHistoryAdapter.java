/*
 * Lists scan-code history entries; each row wraps an inflated item layout in a SlideView and shows
 * the entry's title and URL.
 */
package com.almenex.hwallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.widget.SlideView;
import com.almenex.hwallet.model.ScanCodeHistory;

import java.util.List;

public class MyScanCodeHistoryAdapter extends BaseAdapter
{

	private List<ScanCodeHistory> infos;

	private Context context;

	LayoutInflater inflater;

	public MyScanCodeHistoryAdapter(Context context, List<ScanCodeHistory> infos)
	{
		super();
		this.context = context;
		this.infos = infos;
		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount()
	{

		return infos == null ? 0 : infos.size();
	}

	@Override
	public Object getItem(int position)
	{
		return infos.get(position);
	}

	@Override
	public long getItemId(int position)
	{

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Reuses a recycled SlideView together with its ViewHolder tag, and only builds and
		// inflates a new one when none is passed in.
		SlideView slideView = (SlideView) convertView;
		ViewHolder holder;
		if (slideView == null)
		{
			holder = new ViewHolder();
			slideView = new SlideView(context);
			View view = inflater.inflate(R.layout.scan_code_history_item, null);
			slideView.setContentView(view);
			holder.nameView = (TextView) view.findViewById(R.id.txtName);
			holder.mobileView = (TextView) view.findViewById(R.id.txtMobile);
			slideView.setTag(holder);

		}
		else
		{
			holder = (ViewHolder) slideView.getTag();
		}

		// The title goes into the name field and the url into the mobile field of the item layout.
		ScanCodeHistory info = infos.get(position);
		holder.nameView.setText(info.title);
		holder.mobileView.setText(info.url);

		return slideView;

	}

	public class ViewHolder
	{

		private TextView nameView;
		private TextView mobileView;

	}

}
