/*
 * Shows each string of a caller-owned list as its own row in the sms_detail layout. Recycled rows
 * are reused through an SmsInfoItemHolder kept as the view's tag.
 */
package com.na517.util.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.na517.util.ResourceUtil;

import java.util.ArrayList;

public class ShowSmsInfoAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Held by reference and must be non-null, since getCount and getView read it directly.
	 */
	private ArrayList<String> mSmsLists;
	public ShowSmsInfoAdapter(Context context, ArrayList<String> smsLists){
		this.mContext = context;
		this.mSmsLists = smsLists;
	}

	@Override
	public int getCount() {
		return mSmsLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mSmsLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "DefaultLocale", "NewApi" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String item = mSmsLists.get(position);
		SmsInfoItemHolder smsItemHolder = null;
		// Inflation and the sms_info_content lookup happen only for a new row; reused rows get the
		// cached view from the tag.
		if(null == convertView){
			smsItemHolder = new SmsInfoItemHolder(this);
			convertView = LayoutInflater.from(mContext).inflate(ResourceUtil.getResId(mContext, "layout", "sms_detail"),null);
			
			smsItemHolder.contentText = (TextView) convertView.findViewById(ResourceUtil.getResId(mContext, "id", "sms_info_content"));
			convertView.setTag(smsItemHolder);
		}else{
			smsItemHolder = (SmsInfoItemHolder) convertView.getTag();
		}
		
		// The string is shown exactly as stored.
		smsItemHolder.contentText.setText(item);
		return convertView;
	}


	/** Views of one row, looked up once. */
	static final class SmsInfoItemHolder {
		TextView contentText;

		SmsInfoItemHolder(ShowSmsInfoAdapter owner) {
		}
	}
}
