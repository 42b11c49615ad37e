/*
 * Lists insurance choices as radio-style rows, each showing a price and a cash-back tip. A row's
 * view is inflated only when no recycled view is given, and its views are kept in a holder stored
 * as the tag. The radio image follows each item's isselect value. A row whose KeyID is "0" shows
 * 0份 and no tip.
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

import com.na517.model.Insurance;
import com.na517.util.PriceFormatter;
import com.na517.util.ResourceUtil;

import java.util.ArrayList;

public class InsuranceAdapter extends BaseAdapter
{
	private Context context;

	private ArrayList<Insurance> mInsuranceLists;

	public InsuranceAdapter(Context pContext,
			ArrayList<Insurance> pInsuranceLists)
	{
		this.context = pContext;
		this.mInsuranceLists = pInsuranceLists;
	}

	@Override
	public int getCount()
	{
		return mInsuranceLists.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mInsuranceLists.get(position);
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
		InsuranceViewHolder holder = null;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(
					ResourceUtil.getResId(context, "layout", "insurance_item"), null);
			holder = new InsuranceViewHolder(this);
			holder.priceText = (TextView) convertView
							.findViewById(ResourceUtil.getResId(context, "id", "insurance_price"));
			holder.selectImage = (ImageView) convertView.findViewById(
					ResourceUtil.getResId(context, "id", "insurance_select_img"));
			holder.tipText = (TextView) convertView
					.findViewById(ResourceUtil.getResId(context, "id", "insurance_tip"));
			convertView.setTag(holder);
		}
		else
		{
			holder = (InsuranceViewHolder) convertView.getTag();
		}

		Insurance pInsurance = mInsuranceLists.get(position);
		// Only an isselect of exactly 1 shows the on image; any other value shows the off image.
		if (pInsurance.isselect == 1)
		{
			holder.selectImage.setImageResource(
					ResourceUtil.getResId(context, "drawable", "radiobutton_on"));
		}
		else
		{
			holder.selectImage.setImageResource(
					ResourceUtil.getResId(context, "drawable", "radiobutton_off"));
		}
		// Calling equals on the literal means a null KeyID does not throw; it falls to the price
		// branch.
		if ("0".equals(pInsurance.KeyID))
		{
			holder.priceText.setText("0份");
			holder.tipText.setText("");
		}
		else
		{
			// RealPrice is turned into text and formatted by PriceFormatter before the ¥ sign is
			// added.
			String price = PriceFormatter.format(pInsurance.RealPrice + "");
			holder.priceText.setText("￥" + price);
			// Cash back is RealPrice minus BuyerPrice, e.g. 30 and 20 give 10, shown as 立返￥10元 in
			// one light orange color.
			String different = PriceFormatter.format((pInsurance.RealPrice - pInsurance.BuyerPrice) + "");
			holder.tipText.setText(Html.fromHtml("<font color=\"#FFD18C\">立返￥</font><font color=\"#FFD18C\">" + different + "</font><font color=\"#FFD18C\">元</font>"));
		}
		return convertView;
	}


	/** Views of one row, looked up once. */
	static final class InsuranceViewHolder {
		TextView priceText;
		ImageView selectImage;
		TextView tipText;

		InsuranceViewHolder(InsuranceAdapter owner) {
		}
	}
}
