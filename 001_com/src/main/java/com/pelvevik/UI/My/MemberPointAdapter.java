/*
 * Binds a list of MemberPointDetail records to member_point_item rows for the point history
 * ListView. getView inflates a row only when no recycled view is passed in, caches its seven
 * TextViews in a ViewContent tag, and on every call copies the record's string fields into them.
 * The list reference is stored as given, so getCount and getItem read whatever the caller's list
 * holds at that moment.
 */
package com.pelvevik.UI.My;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.entity.MemberPointDetail;

import java.util.List;

public class MemberPointAdapter extends BaseAdapter {
	private List<MemberPointDetail> list = null;
	LayoutInflater inflater;

	public MemberPointAdapter(List<MemberPointDetail> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids do not distinguish rows.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewContent viewContent;
		// A null convertView means no recycled row is available; rows built here carry their
		// holder as a tag, so a reused row needs only getTag instead of seven findViewById
		// lookups.
		if (convertView == null) {
			viewContent = new ViewContent();

			convertView = inflater.inflate(R.layout.member_point_item, null);

			viewContent.descript = (TextView) convertView
					.findViewById(R.id.txtDescript);
			viewContent.remark = (TextView) convertView
					.findViewById(R.id.txtRemark);
			viewContent.logDate = (TextView) convertView
					.findViewById(R.id.txtLogDate);
			viewContent.expiryDate = (TextView) convertView
					.findViewById(R.id.txtExpiryDate);

			viewContent.m1 = (TextView) convertView.findViewById(R.id.txtM1);
			viewContent.credit = (TextView) convertView
					.findViewById(R.id.txtCredit);
			viewContent.balance = (TextView) convertView
					.findViewById(R.id.txtBalance);
			convertView.setTag(viewContent);
		} else {
			viewContent = (ViewContent) convertView.getTag();
		}

		// Every field is set on every call, so a recycled row never keeps text from the record it
		// showed before.
		final MemberPointDetail info = list.get(position);
		viewContent.descript.setText(info.descript);
		viewContent.remark.setText(info.remark);
		viewContent.logDate.setText(info.logDate);
		viewContent.expiryDate.setText(info.expiryDate);
		viewContent.m1.setText(info.m1);
		if (TextUtils.isEmpty(info.charge)) {
			viewContent.credit.setText(info.credit);
			viewContent.balance.setText(info.charge);
		} else {
			viewContent.credit.setText(info.credit);
			viewContent.balance.setText(info.charge);
		}
		return convertView;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// A null observer is ignored here rather than passed on to BaseAdapter.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	/**
	 * Per-row holder attached as the row's tag, so views are looked up once per inflated row.
	 */
	public class ViewContent {
		private TextView descript;
		private TextView remark;
		private TextView logDate;
		private TextView expiryDate;

		private TextView m1;
		private TextView credit;
		private TextView balance;
	}

}
