/*
 * Lists SmsInfo entries from a caller-owned list, one sms_item row each, with a title, content and
 * formatted date. The text views are cached in an SmsItemHolder on the view's tag, so recycled
 * rows skip the lookups.
 */
package com.na517.util.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.na517.model.SmsInfo;
import com.na517.util.DateUtil;
import com.na517.util.ResourceUtil;

import java.util.ArrayList;

public class ShowSmsAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Held by reference and must be non-null, since getCount calls size on it directly.
	 */
	private ArrayList<SmsInfo> mSmsLists;
	public ShowSmsAdapter(Context context, ArrayList<SmsInfo> smsLists){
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
		// Ids are positions, so they stay stable only while the list is unchanged.
		return position;
	}

	@SuppressLint({ "DefaultLocale", "NewApi" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SmsInfo item = mSmsLists.get(position);
		SmsItemHolder smsItemHolder = null;
		if(null == convertView){
			smsItemHolder = new SmsItemHolder(this);
			convertView = LayoutInflater.from(mContext).inflate(ResourceUtil.getResId(mContext, "layout", "sms_item"),null);
			
			smsItemHolder.titleText = (TextView) convertView.findViewById(ResourceUtil.getResId(mContext, "id", "sms_title"));
			smsItemHolder.contentText = (TextView) convertView.findViewById(ResourceUtil.getResId(mContext, "id", "sms_content"));
			smsItemHolder.dateText = (TextView)convertView.findViewById(ResourceUtil.getResId(mContext,"id","sms_date"));
			
			convertView.setTag(smsItemHolder);
		}else{
			smsItemHolder = (SmsItemHolder) convertView.getTag();
		}
		
		/**
		 * 设置显示标题内容
		 */
		if(null != item.name){
			// The contact name is used only when it is non-null and non-empty; otherwise the phone
			// field is shown.
			if(!item.name.equals("")){
				smsItemHolder.titleText.setText(item.name);
			}else{
				smsItemHolder.titleText.setText(item.phone);
			}
		}else{
			smsItemHolder.titleText.setText(item.phone);
		}
		
		smsItemHolder.contentText.setText(item.content);
		// item.time must be a decimal long string. Anything else makes parseLong throw
		// NumberFormatException, and the row fails to bind.
		smsItemHolder.dateText.setText(DateUtil.formatTime(Long.parseLong(item.time)));
		return convertView;
	}


	/** Views of one row, looked up once. */
	static final class SmsItemHolder {
		TextView contentText;
		TextView dateText;
		TextView titleText;

		SmsItemHolder(ShowSmsAdapter owner) {
		}
	}
}
