/*
 * Shows saved contacts with name, phone and address, and marks one row with the label 默认. The
 * default contact is read once in the constructor from the order_info shared preferences, and
 * getView compares each row's name and phone with it. When no default was stored, the first row
 * carries the label instead.
 */
package com.na517.util.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.na517.model.Contacts;
import com.na517.util.LogUtil;
import com.na517.util.ResourceUtil;

public class ContactListAdapter extends ArrayListAdapter<Contacts> 
{
	/**
	 * 默认联系人
	 */
	private Contacts mDefalutContacts = null;
	/**
	 * Recomputed on each bind: true when an earlier row already matches the default contact,
	 * so only the first matching row shows the label.
	 */
	private boolean mFindDefalut = false;
	
	public ContactListAdapter(Activity context) 
	{
		super(context);
		// 获取已有的默认联系人信息保存在Sharepreference中
		mDefalutContacts = Contacts.readDefalutContactsSharedPrefs(context, "order_info");
		if (mDefalutContacts == null)
			LogUtil.warn("System.out", "mDefalutContacts == null");
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
        ContactListViewHolder holders;
		if(convertView == null) 
		{
			convertView = mContext.getLayoutInflater().inflate(
					ResourceUtil.getResId(mContext, "layout", "contant_list_item"), null);
			holders = new ContactListViewHolder();
			holders.name = (TextView)convertView.findViewById(
					ResourceUtil.getResId(mContext, "id", "tv_name"));
			holders.phone = (TextView)convertView.findViewById(
					ResourceUtil.getResId(mContext, "id", "tv_phone_number"));
			holders.selected = (TextView)convertView.findViewById(
					ResourceUtil.getResId(mContext, "id", "tv_selected"));
			holders.address = (TextView)convertView.findViewById(
					ResourceUtil.getResId(mContext, "id", "tv_address"));
			convertView.setTag(holders);
		} 
		else
		{
			holders = (ContactListViewHolder) convertView.getTag();
		}

		Contacts contacts = mList.get(position);
		holders.name.setText(contacts.getName());
		holders.phone.setText(contacts.getTel());
		holders.address.setText(contacts.getAddress());
		// Cleared first so a recycled row that showed the label doesn't keep it.
		holders.selected.setText("");
		/*********************************************************************************
		 * 生成联系人列表后需要查看SharePrefs里面已保存的默认联系人,列表中显示默认字样
		 * 如果SharePrefs里面没有已保存的联系人则默认联系人为第一位
		 * *******************************************************************************/
		if (null == mDefalutContacts && 0 == position)
		{
			holders.selected.setText("默认");
		} else {
			// Scans the rows before this one; if any matches the default by name and phone, this
			// row gets no label even if it matches too. E.g. with default A/1 and rows [A/1, A/1],
			// row 1 finds row 0 and stays unlabelled.
			mFindDefalut = false;
			for (int i = 0; mDefalutContacts != null && !mFindDefalut && i < position; i++)
			{
				Contacts prev = mList.get(i);
				mFindDefalut = prev.getName().equals(mDefalutContacts.getName()) &&
						prev.getTel().equals(mDefalutContacts.getTel());
			}
			// Matching is exact string equality on both name and phone, so a contact with the same
			// name but another phone is not labelled.
			if (!mFindDefalut && mDefalutContacts != null && contacts.getName().equals(mDefalutContacts.getName()) && 
					contacts.getTel().equals(mDefalutContacts.getTel())) 
			{
				holders.selected.setText("默认");
				mFindDefalut = true;
			}
		}
		return convertView;
	}


	/** Views of one row, looked up once. */
	static final class ContactListViewHolder {
		TextView address;
		TextView name;
		TextView phone;
		TextView selected;
	}
}
