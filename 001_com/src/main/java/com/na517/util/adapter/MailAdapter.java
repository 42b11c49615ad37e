/*
 * Lists delivery options as radio-style rows. Each row's text is built from MAILTYPE: the mail
 * type and "(" in black, the price in red, and ")" in black. A row's view is inflated only when no
 * recycled view is given, and its views are kept in a holder stored as the tag. The list is held
 * by reference and read on every bind.
 */
package com.na517.util.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.na517.model.Mail;
import com.na517.util.ResourceUtil;

import java.util.ArrayList;

public class MailAdapter extends BaseAdapter
{
	private ArrayList<Mail> mMailLists;

	/**
	 * Three %s parts colored black, red and black; getView fills them with the type and opening
	 * bracket, the price, and the closing bracket.
	 */
	public static final String MAILTYPE = "<font color=\"#000000\">%s</font><font color=\"#FF0005\">%s</font><font color=\"#000000\">%s</font>";

	private Context mContext;

	public MailAdapter(Context pContext, ArrayList<Mail> pMailLists)
	{
		this.mContext = pContext;
		this.mMailLists = pMailLists;
	}

	@Override
	public int getCount()
	{
		return mMailLists.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mMailLists.get(position);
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
		MailViewHolder mailViewHolder = null;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(
					ResourceUtil.getResId(mContext, "layout", "mail_item"), null);
			mailViewHolder = new MailViewHolder(this);
			mailViewHolder.mailText = (TextView) convertView
                    .findViewById(ResourceUtil.getResId(mContext, "id", "mail_tv"));
			mailViewHolder.mailImage = (ImageView) convertView
                    .findViewById(ResourceUtil.getResId(mContext, "id", "mail_img"));
			convertView.setTag(mailViewHolder);
		}
		else
		{
			mailViewHolder = (MailViewHolder) convertView.getTag();
		}

		Mail pMail = mMailLists.get(position);
		// Both branches set the image, so a recycled row always shows the current isSelected
		// state.
		if (pMail.isSelected)
		{
			mailViewHolder.mailImage.setImageResource(
					ResourceUtil.getResId(mContext, "drawable", "radiobutton_on"));
		}
		else
		{
			mailViewHolder.mailImage.setImageResource(
					ResourceUtil.getResId(mContext, "drawable", "radiobutton_off"));
		}

		// E.g. type 快递 and price 20 give 快递(￥20), with only ￥20 in red.
		mailViewHolder.mailText.setText(Html.fromHtml(String.format(MAILTYPE,
				pMail.mailType + "(", "￥" + pMail.price, ")")));

		return convertView;
	}


	/** Views of one row, looked up once. */
	static final class MailViewHolder {
		ImageView mailImage;
		TextView mailText;

		MailViewHolder(MailAdapter owner) {
		}
	}
}
