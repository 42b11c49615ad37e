/*
 * Binds a list of MemberPointDetail records to rows of the member_point_item layout. getView
 * inflates a row once, keeps its TextViews in a ViewHolder stored as the row's tag, and on every
 * call rewrites the labels and the record's fields, so a recycled row never keeps text from an
 * earlier position. Credits and debits differ in colour and in which format string renders the
 * amount.
 */
package com.pelvevik.UI.fragment.My;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevik.R;
import com.almenex.common.LanguageUtils;
import com.almenex.hwallet.model.MemberPointDetail;

import java.text.DecimalFormat;
import java.util.List;

public class MemberPointAdapter extends BaseAdapter {
	
	/**
	 * Prints at most two decimals with no grouping and no trailing zeros: 128.5 becomes "128.5"
	 * and 100.0 becomes "100".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("#########.##");
	
	/**
	 * Held by reference, not copied, so changes made to the caller's list show after
	 * notifyDataSetChanged; a null list makes getCount throw NullPointerException.
	 */
	private List<MemberPointDetail> list = null;
	LayoutInflater inflater;
	/**
	 * Loaded once from resources; getView passes the amount to one of them as a single int
	 * argument, plusFormat for credits and minusFormat otherwise.
	 */
	private String plusFormat;
	private String minusFormat;
	private Context context;
	
	public class ViewHolder {
		private TextView hotelName;
		private TextView expiryDate;
		private TextView logDate;
		private TextView roomRate;
		private TextView remark;
		private TextView integral;
		private TextView freezePoint;
		private TextView channel;
		private TextView pointTime;
		private TextView pointDate;
		private TextView consumer;
	}

	// 构造函数
	public MemberPointAdapter(List<MemberPointDetail> list, Context context) {
		super();
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.plusFormat = context.getResources().getString(
				R.string.MSG_BOOKING_0122);
		this.minusFormat = context.getResources().getString(
				R.string.MSG_BOOKING_0124);
		
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Every row reports id 0, so ids cannot tell records apart.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.member_point_item, null);

			holder.hotelName = (TextView) convertView
					.findViewById(R.id.lblHoteLName);
			holder.remark = (TextView) convertView.findViewById(R.id.txtRemark);
			holder.logDate = (TextView) convertView
					.findViewById(R.id.txtLogDate);
			holder.expiryDate = (TextView) convertView
					.findViewById(R.id.txtExpiryDate);// 有效期
			holder.roomRate = (TextView) convertView.findViewById(R.id.txtM1);
			holder.integral = (TextView) convertView
					.findViewById(R.id.txtIntegral);
			holder.freezePoint = (TextView) convertView
					.findViewById(R.id.member_point_item_txtfreeze);
			holder.channel = (TextView) convertView.findViewById(R.id.tv_point_channel);
			holder.pointTime = (TextView) convertView.findViewById(R.id.tv_point_time);
			holder.pointDate = (TextView) convertView.findViewById(R.id.tv_point_date);
			holder.consumer = (TextView) convertView.findViewById(R.id.tv_consumer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each label comes from LanguageUtils.getText with a key and a default text, and is set on
		// every bind.
		holder.channel.setText(LanguageUtils.getText("key.19.6", "积分渠道："));
		holder.pointTime.setText(LanguageUtils.getText("key.19.7", "积分发生时："));
		holder.pointDate.setText(LanguageUtils.getText("key.19.8", "积分有效期："));
		holder.consumer.setText(LanguageUtils.getText("key.19.1", "消费："));
		
		MemberPointDetail m = list.get(position);
		holder.logDate.setText(m.pointTime);
		holder.expiryDate.setText(m.expireTime);
		holder.hotelName.setText(m.pointTypeDesc);
		holder.remark.setText(m.pointChannelDesc);
		// A rate of zero or below leaves the field empty instead of printing "0".
		holder.roomRate.setText(m.roomRate>0?String.valueOf(decimalFormat.format(m.roomRate)):"");
		// A pointFlag of 1 marks a credit shown in green; any other value is shown as a debit. The
		// int cast drops any fraction, so 12.9 points display as 12.
		if (m.pointFlag==1) {
			holder.integral.setTextColor(context
						.getResources().getColor(R.color.green));
			holder.integral.setText(String.format(plusFormat, (int)m.amount));
		} else {
			holder.integral.setTextColor(context
						.getResources().getColor(R.color.color_d72805));
			holder.integral.setText(String.format(minusFormat, (int)m.amount));
		}
		// Hidden first because a recycled row may still show the badge from the record it held
		// before.
		holder.freezePoint.setVisibility(View.GONE);
		
		if (m.freezedPoint > 0) {
			holder.freezePoint.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	/**
	 * A null observer is ignored instead of being passed to the base class.
	 */
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
