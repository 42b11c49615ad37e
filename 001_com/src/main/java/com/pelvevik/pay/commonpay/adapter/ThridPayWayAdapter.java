/*
 * Lists BankInfo entries as payment channel choices, each row showing a remote or bundled icon, a
 * name, an optional activity tip and a mark on the selected row. setBankListData replaces the rows
 * and the selection together, addBankData appends one entry and selects it, and setSelectItem only
 * moves the mark. Each of them ends in notifyDataSetChanged, which setSelectItem skips when there
 * are no rows. The list then calls getView for each visible position.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.BankInfo;
import com.pelvevik.pay.listener.PayWayListener;

import java.util.ArrayList;
import java.util.List;

/**
 *选择三方支付的adaptr
 */
public class ThridPayWayAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Filled by addAll into this list, so the rows do not share the caller's list object.
	 */
	private List<BankInfo> bankInfos = new ArrayList<BankInfo>();
	private PayWayListener payWayAdapterLisetner;
	
	/**
	 * -1 marks no row, and an index at or past the end also marks none.
	 */
	private int selectBaknIndex = -1;

	public ThridPayWayAdapter(Context context, PayWayListener payWayAdapterLisetner){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.payWayAdapterLisetner = payWayAdapterLisetner;
	}
	
	public void setSelectItem(int selectBaknIndex) {
		this.selectBaknIndex = selectBaknIndex;
		if(StringUtil.isEmpty(this.bankInfos)){
			return;
		}
		notifyDataSetChanged();
	}

	/**
	 * The index is set before the redraw, so the first draw of the new rows already shows the
	 * right mark.
	 */
	public void setBankListData(List<BankInfo> bankInfos, int selectBaknIndex){
		this.selectBaknIndex = selectBaknIndex;
		this.bankInfos.clear();
		if(!StringUtil.isEmpty(bankInfos)){
			this.bankInfos.addAll(bankInfos);
		}
		notifyDataSetChanged();
	}

	public void addBankData(BankInfo info){
		if (bankInfos == null) {
			bankInfos = new ArrayList<BankInfo>();
		}
		bankInfos.add(info);
		// Requires info.AccountCardNumber to be non-null. The loop keeps the last index whose card
		// number matches, and because the new entry is last, the selection lands on it even when
		// an earlier entry has the same number.
		for (int i = 0; i < bankInfos.size(); i++) {
			String cardNumber  = bankInfos.get(i).AccountCardNumber;
			if (info.AccountCardNumber.equals(cardNumber)) {
				selectBaknIndex = i;
			}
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
		ThridPayWayViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ThridPayWayViewHolder();
			convertView = this.inflater.inflate(R.layout.thrid_pay_way_lv_item, null);
			viewHolder.bankImage = (ImageView) convertView.findViewById(R.id.img_bank);
			viewHolder.bankItemName = (TextView) convertView.findViewById(R.id.bank_item_name);
			viewHolder.redBag = (TextView) convertView.findViewById(R.id.bank_redbag);
			viewHolder.selectedImage = (ImageView) convertView.findViewById(R.id.thridPayWayLvItemSelectedIv);
			viewHolder.recommendTv = (TextView) convertView.findViewById(R.id.common_pay_bank_item_recommend_tv_id);
			viewHolder.helpImage = (ImageView) convertView.findViewById(R.id.bank_item_store_value_card_recharch_help_iv_id);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ThridPayWayViewHolder) convertView.getTag();
		}
		BankInfo bankInfo = this.bankInfos.get(position);
		if(bankInfo == null) {
			return null;
		}
		
		// INVISIBLE rather than GONE keeps the mark's space, so the names line up whether or not a
		// row is selected.
		viewHolder.selectedImage.setVisibility((selectBaknIndex == position) ? View.VISIBLE : View.INVISIBLE);
		
		// A non-empty Icon is fetched by Glide, which caches both the source and the resized image
		// on disk; otherwise the bundled resource id is used.
		if (!TextUtils.isEmpty(bankInfo.Icon)) {
			Glide.with(context)
			.load(bankInfo.Icon)
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.into(viewHolder.bankImage);
		}else{
			viewHolder.bankImage.setImageResource(bankInfo.BankResourceId);
		}
		viewHolder.bankItemName.setText(bankInfo.BankShortName);
		viewHolder.helpImage.setVisibility(View.GONE);
		viewHolder.recommendTv.setVisibility((StringUtil.isEmpty(bankInfo.activityTipsStr))?View.GONE:View.VISIBLE);
		viewHolder.recommendTv.setText(bankInfo.activityTipsStr);
			
		// Replaces the name set above with one that ends in the last four card characters, e.g.
		// name "X" with "6222021234" becomes "X (1234)".
		if (bankInfo.PayType == 4) {
			String accountCardNumber = bankInfo.AccountCardNumber.length() > 4 ? bankInfo.AccountCardNumber.substring(bankInfo.AccountCardNumber.length() - 4, bankInfo.AccountCardNumber.length()) : bankInfo.AccountCardNumber;
			viewHolder.bankItemName.setText(bankInfo.BankShortName + " (" + accountCardNumber + ")");
		}
		
		return convertView;
	}

	private class ThridPayWayViewHolder{
		ImageView bankImage;
		TextView bankItemName;
		TextView redBag;
		ImageView selectedImage;
		TextView recommendTv;
		ImageView helpImage;
	}
}
