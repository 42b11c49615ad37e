/*
 * Shows coupons two per list row, with a left and a right half, and lets the user pick at most one
 * coupon for the business date `bizDate`. `getView` binds each half and tags it with its coupon,
 * row index and half index (0 or 1). A click reads those tags back, updates the shared
 * `selectedEcouponMap`, and redraws only the affected halves through `updateEcouponViewStatus`.
 * The adapter remembers the last selected coupon and its position so that choosing another coupon
 * can clear the old one's icon and count. `UsageCount` on each coupon is raised on select and
 * lowered on deselect, and the shown remaining count is `ticketCount - UsageCount`.
 */
package com.pelvevik.UI.Order;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.R;
import com.pelvevik.entity.EcouponInfo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class EcouponListAdapter extends BaseAdapter implements View.OnClickListener{
	private List<EcouponInfo> list;
	/**
	 * Maps a business date to the coupon chosen for it; it is shared with the caller and also used
	 * as the lock in `onClick`.
	 */
	private HashMap<String, EcouponInfo> selectedEcouponMap;
	private String bizDate;
	private DateView currentSelectDateView;
	LayoutInflater inflater;
	private OnEcouponSelectListener listener;
	private ListView listView;
	public EcouponListAdapter(ListView listView, Context context, List<EcouponInfo> list,HashMap<String, EcouponInfo> selectedEcouponMap, String bizDate, DateView currentSelectDateView, OnEcouponSelectListener listener) {
		this.listView = listView;
		this.list = list;
		this.selectedEcouponMap = selectedEcouponMap;
		this.bizDate = bizDate;
		this.currentSelectDateView = currentSelectDateView;
		inflater = LayoutInflater.from(context);
		this.listener = listener;
		
	}

	@Override
	public int getCount() {
		int count;
		// The row count is half the coupons, rounded up: 5 coupons give 2 + 1 = 3 rows, and the
		// last row has only a left half.
		count = list.size() /2;
		count += ((list.size() % 2) == 0 ? 0 : 1);
		return count;
	}

	@Override
	public EcouponInfo getItem(int position) {
		// Takes a coupon index, not a row index; `getView` passes `position * 2` or `position * 2
		// + 1`.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * The coupon whose half was last shown as selected, or null; `onClick` compares it by
	 * reference to the clicked coupon.
	 */
	private EcouponInfo lastEcoupon;
	private void setLastSelectEcoupon(EcouponInfo coupon, int itemIndex, int inItemIndex){
		lastEcoupon = coupon;
		lastSelectItemIndex = itemIndex;
		lastSelectChildItemIndex = inItemIndex;
	}
	
	private void cancelLastSelectEcoupon(){
		lastEcoupon = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.ecoupon_list_item_new, null);
			holder.ecouponLayout = (RelativeLayout)convertView.findViewById(R.id.ecoupon_item);
			holder.ecouponLayout1 = (RelativeLayout)convertView.findViewById(R.id.ecoupon_item1);
			holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
			holder.valueView = (TextView) convertView.findViewById(R.id.tvValue);
			holder.dateView = (TextView) convertView.findViewById(R.id.tvDate);
			holder.countView = (TextView) convertView.findViewById(R.id.tvCount);
			holder.iconView = (ImageView) convertView.findViewById(R.id.img);
			
			holder.nameView1 = (TextView) convertView.findViewById(R.id.tvName1);
			holder.valueView1 = (TextView) convertView.findViewById(R.id.tvValue1);
			holder.dateView1 = (TextView) convertView.findViewById(R.id.tvDate1);
			holder.countView1 = (TextView) convertView.findViewById(R.id.tvCount1);
			holder.iconView1 = (ImageView) convertView.findViewById(R.id.img1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Row `position` shows coupon `2 * position` on the left, so row 2 starts with coupon 4.
		EcouponInfo info = getItem(position * 2);
		setBackgroud(info, holder.ecouponLayout, holder.iconView);
		holder.nameView.setText(info.name);
		setAmountText(info, holder.valueView);
		holder.dateView.setText("有效期至" + info.endDate);
		// The count and the selection icon are set only when the coupon has a ticket number list;
		// otherwise a recycled view keeps its earlier count text and icon.
		if(info.getTicketNoList() != null)
		{
			holder.countView.setText((info.ticketCount - info.UsageCount) + "张");
			if(currentSelectDateView.currentEcoupon != null && currentSelectDateView.currentEcoupon.ecouponID.equals(info.ecouponID))
			{
				holder.iconView.setVisibility(View.VISIBLE);
			}else
				holder.iconView.setVisibility(View.GONE);
		}
		
		// These three tags are what `onClick` reads back to find the coupon and which half of
		// which row was tapped.
		holder.ecouponLayout.setTag(R.id.selectEcoupon_ecoupon, info);
		holder.ecouponLayout.setTag(R.id.selectEcoupon_itemIndex, position);
		holder.ecouponLayout.setTag(R.id.selectEcoupon_inItemIndex, 0);
		holder.ecouponLayout.setOnClickListener(this);
		EcouponInfo rightInfo = null;
		if((position * 2 + 1) < list.size()){
			rightInfo = getItem(position * 2 + 1);
			holder.ecouponLayout1.setVisibility(View.VISIBLE);
			setBackgroud(rightInfo, holder.ecouponLayout1, holder.iconView1);
			holder.nameView1.setText(rightInfo.name);
			setAmountText(rightInfo, holder.valueView1);
			holder.dateView1.setText("有效期至" + rightInfo.endDate);
			if(rightInfo.getTicketNoList() != null)
			{
				holder.countView1.setText((rightInfo.ticketCount - rightInfo.UsageCount) + "张");
				if(currentSelectDateView.currentEcoupon != null && currentSelectDateView.currentEcoupon.ecouponID.equals(rightInfo.ecouponID))
				{
					holder.iconView1.setVisibility(View.VISIBLE);
				}else
					holder.iconView1.setVisibility(View.GONE);
			}
			
			holder.ecouponLayout1.setTag(R.id.selectEcoupon_ecoupon, rightInfo);
			holder.ecouponLayout1.setTag(R.id.selectEcoupon_itemIndex, position);
			holder.ecouponLayout1.setTag(R.id.selectEcoupon_inItemIndex, 1);
			holder.ecouponLayout1.setOnClickListener(this);
		}else{
			// INVISIBLE rather than GONE keeps the empty right half's space, so a lone last coupon
			// stays left-aligned at half width.
			holder.ecouponLayout1.setVisibility(View.INVISIBLE);
		}
		// If the coupon stored for `bizDate` is bound in this row, it is recorded as the last
		// selection, so a later click on another coupon can clear its view.
		if(selectedEcouponMap!=null && selectedEcouponMap.containsKey(bizDate) && selectedEcouponMap.get(bizDate).ecouponID.equals(info.ecouponID)){
			setLastSelectEcoupon(info, position, 0);
		}else if(rightInfo!=null && selectedEcouponMap!=null && selectedEcouponMap.containsKey(bizDate) && selectedEcouponMap.get(bizDate).ecouponID.equals(rightInfo.ecouponID)){
			setLastSelectEcoupon(rightInfo, position, 1);
		}
		return convertView;
	}
	
	private void setAmountText(EcouponInfo info, TextView valueView) {
		try {
			if(info.ticketType.equals("DR"))
			{
				// A "DR" amount is shown times ten, rounded half up to one decimal: 0.85 gives
				// 8.5, shown as "8.5折".
				BigDecimal bd = new BigDecimal(info.amount * 10.0F).setScale(1, BigDecimal.ROUND_HALF_UP);
				valueView.setText(String.valueOf(bd.floatValue()) + "折");
			}else{
				valueView.setText("￥" + info.amount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setBackgroud(EcouponInfo info, View view, ImageView image){
		if(info.ticketType.equals("RF"))
		{
			view.setBackgroundResource(R.drawable.ecoupon_item_orange_bg);
			image.setImageResource(R.drawable.almenex_305);
		}
		else if(info.ticketType.equals("C"))
		{
			try {
				// The amount is truncated before banding: 30.9 becomes 30 and gets the red
				// background, and 31 and above get violet.
				int amount = (int)info.amount;
				if(amount <= 10)
				{
					view.setBackgroundResource(R.drawable.ecoupon_item_blue_bg);
					image.setImageResource(R.drawable.almenex_303);
				}
				else if(amount > 10 && amount <= 30)
				{
					view.setBackgroundResource(R.drawable.ecoupon_item_red_bg);
					image.setImageResource(R.drawable.almenex_301);
				}
				else
				{
					view.setBackgroundResource(R.drawable.ecoupon_item_violet_bg);
					image.setImageResource(R.drawable.almenex_299);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(info.ticketType.equals("DR"))
		{
			view.setBackgroundResource(R.drawable.ecoupon_item_orange_bg);
			image.setImageResource(R.drawable.almenex_305);
		}
	}
	
	/**
	 * Null observers are ignored instead of being passed to the base adapter.
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
	
	/**
	 * Row and half index of `lastEcoupon`, used to find its view when it must be cleared.
	 */
	private int lastSelectItemIndex;
	private int lastSelectChildItemIndex;
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this,v);
		NBSEventTraceEngine.onClickEventEnter(v, this);
		try {
			// The branches compare coupons by `ecouponID`: clicking the coupon already stored for
			// `bizDate` removes it, and any other coupon replaces it after the previously shown
			// one is cleared.
			synchronized (selectedEcouponMap) {
				EcouponInfo info = (EcouponInfo)v.getTag(R.id.selectEcoupon_ecoupon);
				int itemIndex = (Integer)v.getTag(R.id.selectEcoupon_itemIndex);
				int inItemIndex = (Integer)v.getTag(R.id.selectEcoupon_inItemIndex);
				if(selectedEcouponMap.containsKey(bizDate)&&selectedEcouponMap.get(bizDate).ecouponID.equals(info.ecouponID)){
					selectedEcouponMap.remove(bizDate);
					updateEcouponViewStatus(info, itemIndex, inItemIndex, false);
				}else{
					selectedEcouponMap.put(bizDate, info);
					if(lastEcoupon!=null && lastEcoupon!=info){
						updateEcouponViewStatus(lastEcoupon, lastSelectItemIndex, lastSelectChildItemIndex, false);
					}
					updateEcouponViewStatus(info, itemIndex, inItemIndex, true);
				}
				if(listener!=null){
					// The listener is called after both selecting and deselecting, and gets the
					// clicked coupon in both cases.
					listener.onEcouponSelected(currentSelectDateView, info);
				}
			}
		} finally {
			NBSEventTraceEngine.onClickEventExit();
		}
	}
	
	/**
	 * Changes UsageCount by one, so the shown remaining count drops while the coupon is selected.
	 * Only rows currently attached to listView are redrawn. The child index is the row minus the
	 * first visible row, so row 7 with row 5 first visible is child 2.
	 */
	private void updateEcouponViewStatus(EcouponInfo info, int itemIndex, int inItemIndex, boolean selected){
		ViewHolder holder;
		RelativeLayout itemLayout = null; 
		ImageView icon = null;
		TextView countView = null;
		int first = listView.getFirstVisiblePosition();
		// `getChildAt` returns null when the row is scrolled off, which leaves `holder` null.
		View view = listView.getChildAt(itemIndex - first);
		holder = view == null ? null : (ViewHolder)view.getTag();
		if(holder != null){
			switch (inItemIndex) {
			case 0:
				itemLayout = holder.ecouponLayout;
				icon = holder.iconView;
				countView = holder.countView;
				break;
			case 1:
				itemLayout = holder.ecouponLayout1;
				icon = holder.iconView1;
				countView = holder.countView1;
				break;

			default:
				break;
			}
			if(selected){
				info.UsageCount += 1;
				icon.setVisibility(View.VISIBLE);
				setBackgroud(info, itemLayout, icon);
				setLastSelectEcoupon(info, itemIndex, inItemIndex);
			}else{
				info.UsageCount -= 1;
				icon.setVisibility(View.GONE);
				cancelLastSelectEcoupon();
			}
			countView.setText((info.ticketCount - info.UsageCount) + "张");
		}else if(!selected){
			// A row out of view shows UsageCount when it is bound again.
			info.UsageCount -= 1;
		}
	}
	
	/**
	 * Told of each click on a coupon half, together with the date view the adapter was built for.
	 */
	public interface OnEcouponSelectListener{
		public void onEcouponSelected(DateView dateView, EcouponInfo coupon);
	}
	
	/**
	 * Caches one row's views; fields ending in 1 belong to the right half, the others to the left
	 * half.
	 */
	class ViewHolder {
		private RelativeLayout ecouponLayout;
		private TextView nameView;
		private TextView valueView;
		private TextView dateView;
		private TextView countView;
		private ImageView iconView;
		
		private RelativeLayout ecouponLayout1;
		private TextView nameView1;
		private TextView valueView1;
		private TextView dateView1;
		private TextView countView1;
		private ImageView iconView1;
	}
}
