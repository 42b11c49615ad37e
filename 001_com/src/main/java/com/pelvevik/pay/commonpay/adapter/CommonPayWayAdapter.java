/*
 * Feeds a list view with one row per BankInfo, showing its icon, short name, coupon text and, for
 * PayType 4, the last four card characters after a string resource. The adapter keeps its own
 * list. setBankListData copies the caller's entries into it and redraws, while setSelectItem moves
 * the single marked row, which getView shows with a check image. The selection index is stored
 * apart from the data, so it survives a data reload and may point past the end, in which case no
 * row is marked.
 */
package com.pelvevik.pay.commonpay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.BankInfo;

import java.util.ArrayList;
import java.util.List;

public class CommonPayWayAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Never reassigned, only cleared and refilled, so later changes to the caller's list do not
	 * reach the rows.
	 */
	private List<BankInfo> bankInfos = new ArrayList<BankInfo>();
	private PayWayAdapterListener payWayAdapterLisetner;
	
	/**
	 * -1 means no row is selected; getView compares it with each position.
	 */
	private int selectItem = -1;

	public CommonPayWayAdapter(Context context, PayWayAdapterListener payWayAdapterLisetner){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.payWayAdapterLisetner = payWayAdapterLisetner;
	}
	
	/**
	 * With no rows there is nothing to redraw, so the index is only stored and takes effect at the
	 * next data load.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
		if(StringUtil.isEmpty(this.bankInfos)){
			return;
		}
		notifyDataSetChanged();
	}

	public void setBankListData(List<BankInfo> bankInfos){
		// A null or empty argument leaves the list empty and still redraws, so every row
		// disappears.
		this.bankInfos.clear();
		if(!StringUtil.isEmpty(bankInfos)){
			this.bankInfos.addAll(bankInfos);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.bankInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return this.bankInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		CommonPayWayViewHolder viewHolder;
		// The list reuses row views, and the holder stored in the tag lets a recycled row skip the
		// findViewById lookups.
		if(convertView == null){
			viewHolder = new CommonPayWayViewHolder();
			convertView = this.inflater.inflate(R.layout.common_pay_select_bank_list_item, null);
			viewHolder.bankImage = (ImageView) convertView.findViewById(R.id.img_bank);
			viewHolder.bankItemName = (TextView) convertView.findViewById(R.id.bank_item_name);
			viewHolder.bankNum = (TextView) convertView.findViewById(R.id.bank_num);
			viewHolder.bankRedbag = (TextView) convertView.findViewById(R.id.bank_redbag);
			viewHolder.selectedImage = (ImageView) convertView.findViewById(R.id.isselected_img);
			viewHolder.recommendTv = (TextView) convertView.findViewById(R.id.common_pay_bank_item_recommend_tv_id);
			viewHolder.helpImage = (ImageView) convertView.findViewById(R.id.bank_item_store_value_card_recharch_help_iv_id);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (CommonPayWayViewHolder) convertView.getTag();
		}
		BankInfo bankInfo = this.bankInfos.get(position);
		if (bankInfo == null) {
			return null;
		}
		
		viewHolder.selectedImage.setVisibility(position == selectItem?View.VISIBLE:View.GONE);
		
		viewHolder.bankImage.setImageResource(bankInfo.BankResourceId);
		viewHolder.bankItemName.setText(bankInfo.BankShortName);			
		
		// Each bind resets the optional parts first, because a recycled view still shows whatever
		// the previous row set.
		viewHolder.bankNum.setVisibility(View.GONE);
		viewHolder.recommendTv.setVisibility(View.GONE);
		viewHolder.helpImage.setVisibility(View.GONE);
		
		if (!TextUtils.isEmpty(bankInfo.UnionPayMaxCouponDescription)) {
			viewHolder.bankRedbag.setVisibility(View.VISIBLE);
			viewHolder.bankRedbag.setText(bankInfo.UnionPayMaxCouponDescription);
		}else{
			viewHolder.bankRedbag.setVisibility(View.GONE);
		}
		if (bankInfo.PayType == 4) {
			// Keeps the last four characters of a longer number, e.g. "6222021234" gives "1234";
			// four or fewer are shown whole.
			String accountCardNumber = bankInfo.AccountCardNumber.length() > 4 ? bankInfo.AccountCardNumber.substring(bankInfo.AccountCardNumber.length() - 4, bankInfo.AccountCardNumber.length()) : bankInfo.AccountCardNumber;
			viewHolder.bankNum.setVisibility(View.VISIBLE);
			viewHolder.bankNum.setText(context.getResources().getString(R.string.str_043) + accountCardNumber);
		}
		return convertView;
	}

	private class CommonPayWayViewHolder{
		ImageView bankImage;
		TextView bankItemName;
		TextView bankNum;
		TextView bankRedbag;
		ImageView selectedImage;
		TextView recommendTv;
		ImageView helpImage;
		
	}
	public interface PayWayAdapterListener {
	}
}
