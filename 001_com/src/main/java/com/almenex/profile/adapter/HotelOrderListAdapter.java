/*
 * Binds a list of hotel orders to list rows, filling in hotel name, stay dates, price, status text
 * and a set of action buttons whose visibility depends on the order's brand code, history flag and
 * share role. getView inflates or reuses a row, caches its views in a ViewHolder, and then
 * initData rebinds everything for the current position. initData also tags each clickable view
 * with that position, so onClick and onLongClick can turn a tap into an index for the
 * OrderItemListener callbacks. For orders with a hold time, a CountDownTimer kept in the
 * status-message view's tag shows the minutes left to pay. holdStartTimes records when each order
 * object was first shown, so a rebound row resumes its countdown instead of restarting it.
 */
package com.almenex.profile.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.hotel.HotelDetailFacilityWebViewActivity;
import com.almenex.util.Logger;
import com.almenex.common.LanguageUtils;
import com.almenex.common.membergroup.MemberGroupManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单  列表结构处理适配器
 * 
 */
public class HotelOrderListAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {

	private LayoutInflater mInflater;
	/** 订单列表数据 */
	private List<OrderInfo> list;
	/**
	 * Receives all row callbacks; when it is null, onClick and onLongClick return before doing
	 * anything.
	 */
	private OrderItemListener handler;
	private Context context;
	/**
	 * List-wide flag passed to the constructor and read only by hideLeftStatusLayout; other
	 * display choices use each order's own isHistory field instead.
	 */
	private boolean IsHistoryOrder;
	/** 保留时间倒计时的起始时间 */
	private Map<OrderInfo, Long> holdStartTimes = new IdentityHashMap<OrderInfo, Long>();

	/**
	 * Keeps the caller's list by reference rather than copying it, so edits to that list appear
	 * once notifyDataSetChanged runs.
	 */
	public HotelOrderListAdapter(Context context, List<OrderInfo> list,
			OrderItemListener handler, boolean isHistoryOrder) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		this.IsHistoryOrder = isHistoryOrder;
		this.handler = handler;
	}

	/**
	 * Swaps the backing list and redraws. holdStartTimes is not cleared here, so an order object
	 * that is still present keeps its countdown start, and a new object starts fresh.
	 */
	public void setData(List<OrderInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, which stops the list view from asking for items or
		// views.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list; an out-of-range position still throws from
		// List.get.
		if (list == null || list.size() == 0) {
			return null;
		}
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so ids are not stable across setData calls.
		return position;
	}

	/**
	 * Returns false only when the whole list is null; otherwise it reads the order's own isHistory
	 * flag, where 1 means history.
	 */
	private boolean isHistoryOrder(OrderInfo orderInfo) {
		if (list == null) {
			return false;
		}
		return orderInfo.isHistory == 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// getCount reports 0 in this case, so the list view does not normally reach this branch.
		if (list == null || list.size() == 0) {
			return null;
		}
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.hotelorder_list_item, null);
			viewHolder = initView(convertView);
			// The holder is stored under the layout id key, so it does not clash with the plain
			// setTag(position) slot that child views use for click indexes.
			convertView.setTag(R.layout.hotelorder_list_item, viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView
					.getTag(R.layout.hotelorder_list_item);
		}

		initData(viewHolder, position);

		return convertView;
	}

	private void hideLeftStatusLayout(RelativeLayout rlLeftStatusLayout) {

		// Only hides the layout; this method never makes it visible again.
		if (rlLeftStatusLayout != null && IsHistoryOrder == true) {
			// 历史列表隐藏左边的日历条
			rlLeftStatusLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View arg0) {
		// Disabled views ignore taps.
		if (!arg0.isEnabled()) {
			return;
		}
		if (handler == null) {
			return;
		}

		// The tag is the Integer position set in initData; it is parsed back to an int, which the
		// listener uses as the list index.
		int index = Integer.parseInt(arg0.getTag().toString());
		switch (arg0.getId()) {
		case R.id.content_lay:

			handler.onContentClick(index);// 订单详情
			break;
		case R.id.btnToPay:

			handler.onPayClick(index);// 去付款
			break;

		case R.id.btnToCheckIn:
			handler.onCheckInClick(index);// 去入住
			break;
		case R.id.btnToEvaluateCheckIn:

			handler.onEvaluateClick(index);// 去点评
			break;
		case R.id.btnDelOrder:
			Logger.log("h5","删除订单索引index="+index);
			handler.onDeleteClick(index);// 删除订单
			break;
		case R.id.btnAgainOrder:

			handler.onReserveAgainClick(index);// 再次预订
			break;
		case R.id.hotelorder_list_item_ali_credit_auth_help_iv_id :
			handler.onAliCreditHelpClick(index);
			break;
		case R.id.order_list_item_self_select_room_btn_id:
			handler.onSelfSelectRoomClick(index);

			break;
		// The URL comes from the keyed tag set by the brand button methods. This case opens the
		// web view itself instead of going through the handler.
		case R.id.jdReadBtn:			
			String jdReadCardUrl = (String) arg0.getTag(R.id.jdReadBtn);
			Intent intent = new Intent(context, HotelDetailFacilityWebViewActivity.class);
			intent.putExtra("jdReadCardUrl", jdReadCardUrl);
			context.startActivity(intent);
			break;
		case R.id.btnReceiveShareOrder:
			handler.onReceiveShareClick(index);
			break;
		case R.id.toShareOrder:
			handler.onShareClick(index);
			break;

		}
	}
	
	@Override
	public boolean onLongClick(View v) {
		// Every exit returns false, so the long press is reported as not consumed.
		if (!v.isEnabled()) {
			return false;
		}
		if (handler == null) {
			return false;
		}

		int index = Integer.parseInt(v.getTag().toString());
		switch (v.getId()) {
		case R.id.content_lay:

			handler.onContentLongClick(index);// 订单详情
			break;

		}
		return false;
	}

	/**
	 * 忽略为空的观察者
	 */
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are dropped here instead of being passed on to BaseAdapter.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	/**
	 * 设置状态显示
	 */
	private void setStatusType(int position, TextView statusText) {

		// Fallback status text used when OrderStatusName is empty. A receiving-side shared order
		// with ShareState 2 gets a fixed text and returns early. Otherwise the status code is
		// mapped to text, and an unknown or null code gives an empty prefix, leaving only the
		// share suffix.
		OrderInfo orderInfo = list.get(position);

		String status = orderInfo.status;
		String msg = "";

		if (isReceiveShareOrder(orderInfo) && orderInfo.ShareState == 2){
			String info = LanguageUtils.getString("key.16.39", context.getResources().getString(R.string.str_695));
			msg = info;
			statusText.setText(msg + getOrderShareStatueString(orderInfo));
			return;
		}
		// The brand is trimmed, so padded values such as " BHZ " still match.
		String HotelBrand = orderInfo.HotelBrand == null ? "" : orderInfo.HotelBrand
				.trim();
		if (status != null) {

			// The BHZ branch recognises five codes; other brands also accept RI, BX and BR.
			if ("BHZ".equals(HotelBrand)) {
				if (status.equals("RN")) {
					msg = LanguageUtils.getString("key.16.40", "预订中");
				} else if (status.equals("RS")) {
					msg = LanguageUtils.getString("key.16.6", "预订成功");
				} else if (status.equals("O")) {
					msg = LanguageUtils.getString("key.16.41", "已入住");
				} else if (status.equals("X")) {
					msg = LanguageUtils.getString("key.16.42", "预订取消");
				} else if (status.equals("N")) {
					msg = LanguageUtils.getString("key.16.43",
							"预订未到(no show)");
				}
			} else {
				if (status.equals("RN")) {
					msg = LanguageUtils.getString("key.16.40", "预订中");
				} else if (status.equals("RS")) {
					msg = LanguageUtils.getString("key.16.6", "预订成功");
				} else if (status.equals("O")) {
					msg = LanguageUtils.getString("key.16.41", "已入住");
				} else if (status.equals("X")) {
					msg = LanguageUtils.getString("key.16.42", "预订取消");
				} else if (status.equals("N")) {
					msg = LanguageUtils.getString("key.16.43",
							"预订未到(no show)");
				} else if (status.equals("RI")) {
					msg = LanguageUtils.getString("key.16.44", "等待酒店确认");
				} else if (status.equals("BX")) {
					msg = LanguageUtils.getString("key.16.45", "商户取消");
				} else if (status.equals("BR")) {
					msg = LanguageUtils.getString("key.16.46", "商户谢绝");
				}
			}
		}
		statusText.setText(msg + getOrderShareStatueString(orderInfo));
	}

	/**
	 * Used for BHZ orders. For current orders, the comment button follows IsShowComments, and the
	 * reading-card button appears only when IsShowJDReadCard is "1" and the app-wide URL is
	 * non-empty. History orders are handed to showHistoryBnt.
	 */
	private void showAlmeNexItemBtn(OrderInfo orderInfo,
			TextView tvCommentBtn, TextView tvToCheckInBtn,
			TextView tvSelfSelectRoomBtn, TextView tvJdReadBtn) {
		if (orderInfo == null) {
			return;
		}

		String status = orderInfo.status;
		// 不是历史订单
		if (orderInfo.isHistory == 0) {

			if (isShowComment(orderInfo)) {
				tvCommentBtn.setVisibility(View.VISIBLE);
			}
			String jdReadCardUrl = "";
			// The URL stays empty when there is no AppEntity instance, and an empty URL keeps the
			// reading-card button hidden.
			if (AppEntity.GetInstance(context) != null) {
				jdReadCardUrl = AppEntity.GetInstance(context).jdReadCardUrl;
			}
			if (!StringUtils.isEmpty(orderInfo.IsShowJDReadCard)
					&& "1".equals(orderInfo.IsShowJDReadCard)) {
				if (!StringUtils.isEmpty(jdReadCardUrl)) {
					// Falls back to the default label when the order supplies no button text.
					if (StringUtils.isEmpty(orderInfo.JDReadCardBtnText)) {

						String jdReadCardName = LanguageUtils.getString(
								"key.16.33", "畅读卡");
						tvJdReadBtn.setText(jdReadCardName);
					} else {
						tvJdReadBtn.setText(orderInfo.JDReadCardBtnText);
					}
					// The URL goes into a keyed tag so it does not overwrite the position tag that
					// onClick parses.
					tvJdReadBtn.setTag(R.id.jdReadBtn, jdReadCardUrl);
					tvJdReadBtn.setVisibility(View.VISIBLE);
				}
			}
			// 是历史订单
		} else {
			showHistoryBnt(orderInfo, tvCommentBtn);
		}
	}

	/**
	 * Sets the self-select and change-room buttons by AutoRecommendPattern. Patterns 1 to 4 hide
	 * both buttons, pattern 5 hides only change-room, and a value outside 0 to 5 leaves both as
	 * they were.
	 */
	private void setSelfSelectBtnAndChangeRoomBtnState(TextView selfSelectRoomBtn,TextView changeRoomBtn,OrderInfo orderInfo) {
		
		if(orderInfo == null){
			return;
		}
		
		if(orderInfo.FastCheckInEntry != null &&"BHZ".equals(orderInfo.HotelBrand)){
			changeRoomBtn.setVisibility(View.GONE);
			selfSelectRoomBtn.setVisibility(View.GONE);
			
			selfSelectRoomBtn.setText(LanguageUtils.getString("key.16.31",
					"自助选房"));
			
		}
		switch (orderInfo.AutoRecommendPattern) {

		case 0:
			 changeRoomBtn .setVisibility(View.GONE);
			if (orderInfo.IsCanChoiceRoom) {
				
				selfSelectRoomBtn.setVisibility(View.GONE);
				// 已分配房间号码时显示换房
				if (orderInfo.SelectedRoomNum != null
						&& orderInfo.SelectedRoomNum.size() > 0) {
					selfSelectRoomBtn.setText(LanguageUtils.getString(
							"key.16.32", "换房"));
				}
			}
			
			if (orderInfo.payOK != 0&& (orderInfo.statusMsg == null ? "": orderInfo.statusMsg).equals("支付确认中")) {
				if (orderInfo.IsOpenCheckIn) {
					selfSelectRoomBtn.setVisibility(View.GONE);
					if (orderInfo.SelectedRoomNum != null
							&& orderInfo.SelectedRoomNum.size() > 0) {
						selfSelectRoomBtn.setText(LanguageUtils.getString(
								"key.16.32", "换房"));
					}
				}
				
			}
			break;
		case 1:
			changeRoomBtn .setVisibility(View.GONE);
			selfSelectRoomBtn.setVisibility(View.GONE);
			int payOK = orderInfo.payOK;
			break;
		case 2:
			changeRoomBtn .setVisibility(View.GONE);
			selfSelectRoomBtn.setVisibility(View.GONE);
			selfSelectRoomBtn.setText(LanguageUtils.getString(
					"key.16.32", "换房"));
			break;
		case 3:
			changeRoomBtn .setVisibility(View.GONE);
			selfSelectRoomBtn.setVisibility(View.GONE);
			break;
		case 4:
			changeRoomBtn .setVisibility(View.GONE);
			selfSelectRoomBtn.setVisibility(View.GONE);
			break;
		case 5:		
			changeRoomBtn .setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Returns the order's IsCommented flag unchanged.
	 */
	private boolean isHotalHavaEvaluate(OrderInfo orderInfo) {
		return orderInfo.IsCommented;
	}
	
	/**
	 * Returns the order's IsShowComments flag; showAlmeNexItemBtn and showHistoryBnt use it to
	 * decide on the comment button.
	 */
	private boolean isShowComment(OrderInfo orderInfo) {
		return orderInfo.IsShowComments;
	}
	


	/**
	 * 显示 精选的订单状态 按钮
	 * 
	 * @param orderInfo
	 * @param tvCommentBtn
	 * @param tvToCheckInBtn
	 */
	private void showJingXuanItemBtn(OrderInfo orderInfo,
			TextView tvCommentBtn, TextView tvToCheckInBtn,
			TextView tvSelfSelectRoomBtn, TextView tvJdReadBtn) {
		// Used for BJX orders. The reading-card logic matches showAlmeNexItemBtn, but the comment
		// button is also driven by IsCanComment after the history branch, so it can appear for
		// both current and history orders.
		if (orderInfo == null) {
			return;
		}

		if (orderInfo.isHistory == 0) {// 不是历史订单

			String jdReadCardUrl = AppEntity.GetInstance(context).jdReadCardUrl;
			if (!StringUtils.isEmpty(orderInfo.IsShowJDReadCard)
					&& "1".equals(orderInfo.IsShowJDReadCard)) {
				if (!StringUtils.isEmpty(jdReadCardUrl)) {
					if (StringUtils.isEmpty(orderInfo.JDReadCardBtnText)) {

						String jdReadCardName = LanguageUtils.getString(
								"key.16.33", "畅读卡");
						tvJdReadBtn.setText(jdReadCardName);
					} else {
						tvJdReadBtn.setText(orderInfo.JDReadCardBtnText);
					}
					tvJdReadBtn.setTag(R.id.jdReadBtn, jdReadCardUrl);
					tvJdReadBtn.setVisibility(View.VISIBLE);
				}
			}

		} else {
			
			showHistoryBnt(orderInfo, tvCommentBtn);
		}

		// 是否显示点评按钮
		if (orderInfo.IsCanComment) {
			//如果可以点评,点评按钮都显示
			tvCommentBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 除了，华住jingxuan之外的其余酒店的处理
	 * 主要为 只显示评价，其余都不显示
	 * @param orderInfo
	 * @param tvCommentBtn
	 */
	private void showYagaoItemBtn(OrderInfo orderInfo, TextView tvCommentBtn) {
		// Used for every brand other than BHZ and BJX; only the comment button is considered,
		// using IsCanComment.
		if (orderInfo == null) {
			return;
		}
		if (orderInfo.IsCanComment) {
			tvCommentBtn.setVisibility(View.VISIBLE);
		}
		
	}

	/**
	 * 显示 订单 状态 按钮
	 */
	private void showBtn(OrderInfo orderInfo, TextView tvCommentBtn,
			TextView tvCancelBtn, TextView tvAgainBtn, TextView tvToCheckInBtn,
			TextView tvToPayBtn, TextView tvSelfSelectRoomBtn, TextView tvJdReadBtn) {
		// 初始化都不显示
		tvCommentBtn.setVisibility(View.GONE);
		// Everything starts hidden because rows are recycled and the brand methods only switch
		// buttons on; without this reset, a button from the row's previous order would stay
		// visible.
		tvCancelBtn.setVisibility(View.GONE);
		tvAgainBtn.setVisibility(View.GONE);
		tvToCheckInBtn.setVisibility(View.GONE);
		tvToPayBtn.setVisibility(View.GONE);
		tvSelfSelectRoomBtn.setVisibility(View.GONE);
		tvJdReadBtn.setVisibility(View.GONE);

		String HotelBrand = orderInfo.HotelBrand == null ? "" : orderInfo.HotelBrand
				.trim();
		// Picks the per-brand rules by trimmed brand code; a null brand becomes "" and falls
		// through to showYagaoItemBtn.
		if ("BHZ".equals(HotelBrand)) {
			showAlmeNexItemBtn(orderInfo, tvCommentBtn, tvToCheckInBtn,
					tvSelfSelectRoomBtn, tvJdReadBtn);
		} else if ("BJX".equals(HotelBrand)) {
			showJingXuanItemBtn(orderInfo, tvCommentBtn, tvToCheckInBtn,
					tvSelfSelectRoomBtn, tvJdReadBtn);
		} else {
			showYagaoItemBtn(orderInfo, tvCommentBtn);
		}
		
		{//下面的内容对所有酒店都一样
			//针对分享订单接收方，是否显示“删除订单”
			if ( isReceiveShareOrder(orderInfo))
			{
				// On the receiving side of a shared order, delete depends on IsCanDeleteShareOrder
				// instead of IsCanDelete.
				if (orderInfo.IsCanDeleteShareOrder)
					tvCancelBtn.setVisibility(View.VISIBLE);
				else 
					tvCancelBtn.setVisibility(View.GONE);
			}
			else 
			{
				// 是否显示删除按钮
				if (orderInfo.IsCanDelete) {
					tvCancelBtn.setVisibility(View.VISIBLE);
				} else {
					tvCancelBtn.setVisibility(View.GONE);
				}
			}
			
			// 是否显示再次预订按钮
			if (orderInfo.IsCanReserveAgain) {
				tvAgainBtn.setVisibility(View.VISIBLE);
			} else {
				tvAgainBtn.setVisibility(View.GONE);
			}
			// 是否显示立即支付按钮
			if(orderInfo.IsXpmsPay) {
				// For Xpms payment, the pay button follows IsSupportOnlinePay; otherwise it shows
				// unless payOK is 1, so payOK 0 or 2 both show it.
				tvToPayBtn.setVisibility(orderInfo.IsSupportOnlinePay ? View.VISIBLE : View.GONE);
			} else {
				tvToPayBtn.setVisibility(orderInfo.payOK == 1 ? View.GONE : View.VISIBLE);
			}
		}
		
		// Runs last, so for a receiving-side shared order it overrides the brand rules and leaves
		// only the delete button to the rules above.
		if ( isReceiveShareOrder(orderInfo))
		{
			tvCommentBtn.setVisibility(View.GONE);
			tvAgainBtn.setVisibility(View.GONE);
			tvToCheckInBtn.setVisibility(View.GONE);
			tvToPayBtn.setVisibility(View.GONE);
			tvSelfSelectRoomBtn.setVisibility(View.GONE);
			tvJdReadBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 入住时离店日期等
	 * 
	 * @param position
	 * @param dateText
	 */
	private void setCheckInDate(int position, TextView dateText) {

		if (StringUtil.isEmpty(list)) return;
		OrderInfo orderInfo = list.get(position);
		String startDate = orderInfo.startDate;
		String endDate = orderInfo.endDate;

		if (startDate != null && endDate != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date d1 = sdf.parse(startDate);
				Date d2 = sdf.parse(endDate);
				// The gap is start minus end and then negated. For example, a start one day before
				// the end gives −86,400,000 ms, which divides to −1 and becomes 1 night.
				int days = (int) ((d1.getTime() - d2.getTime()) / (24 * 60 * 60 * 1000));
				days = -days;
				// The display pattern text is passed through AppUtils.convertPattern before it
				// reaches SimpleDateFormat.
				String pattern = AppUtils.convertPattern(LanguageUtils.getString("key.16.7", "{MM.dd}"));
				SimpleDateFormat sd = new SimpleDateFormat(pattern);
				String sd1 = sd.format(d1);
				String sd2 = sd.format(d2);

				// Dawn-room orders show only the end date with a label, and type 6 shows a label
				// in place of the night count; other orders show "start-end" plus the number of
				// nights.
				if (orderInfo.IsDawnRoomQuery) // 组装凌晨房显示
				{
					dateText.setText(sd2 + " " + LanguageUtils.getString("key.16.48", "凌晨房"));
				} else {
					StringBuffer sbStr = new StringBuffer();
					sbStr.append(sd1);
					sbStr.append("-");
					sbStr.append(sd2);
					if (orderInfo.type == 6) {
						sbStr.append("  " + LanguageUtils.getString("key.16.47", "时租房"));
					} else {
						sbStr.append("  ");
						sbStr.append(LanguageUtils.getString("key.16.8", "{night}", days + "", "共"
								+ days + "晚"));
					}
					dateText.setText(sbStr.toString());
				}
			} catch (ParseException e) {
				// On a parse failure, dateText is left with whatever it held before.
				e.printStackTrace();
			}

		}
	}

	/**
	 * Runs once per inflated row: it looks up every view and sets labels that do not depend on the
	 * order.
	 */
	private ViewHolder initView(View convertView) {

		ViewHolder viewHolder = new ViewHolder();
		
		viewHolder.dayStatusLayout = (RelativeLayout) convertView
				.findViewById(R.id.order_day_status_rl);
		viewHolder.contentLayout = (ViewGroup) convertView
				.findViewById(R.id.content_lay);
		viewHolder.hotelNameText = (TextView) convertView
				.findViewById(R.id.text_order_hotalname);
		viewHolder.timeText = (TextView) convertView
				.findViewById(R.id.text_order_time);
		viewHolder.bedTypeText = (TextView) convertView
				.findViewById(R.id.text_order_bedtype);

		viewHolder.payBtn = (TextView) convertView.findViewById(R.id.btnToPay);
		viewHolder.checkInBtn = (TextView) convertView
				.findViewById(R.id.btnToCheckIn);
		viewHolder.evaluateBtn = (TextView) convertView
				.findViewById(R.id.btnToEvaluateCheckIn);
		viewHolder.priceTypeText = (TextView) convertView
				.findViewById(R.id.priceTypeTV);
		viewHolder.priceText = (TextView) convertView
				.findViewById(R.id.priceTV);
		viewHolder.deleteBtn = (TextView) convertView
				.findViewById(R.id.btnDelOrder);
		viewHolder.statusText = (TextView) convertView
				.findViewById(R.id.text_order_status);
		viewHolder.statusMsgText = (TextView) convertView
				.findViewById(R.id.text_order_statusmsg);
		viewHolder.reserveAgainBtn = (TextView) convertView
				.findViewById(R.id.btnAgainOrder);

		viewHolder.selfSelectRoomBtn = (TextView) convertView
				.findViewById(R.id.order_list_item_self_select_room_btn_id);
		viewHolder.jdReadBtn = (TextView) convertView.findViewById(R.id.jdReadBtn);
		
		viewHolder.receiveShareBtn = (TextView) convertView.findViewById(R.id.btnReceiveShareOrder);
		viewHolder.shareBtn = (TextView) convertView.findViewById(R.id.toShareOrder);
		

		viewHolder.deleteBtn.setText(LanguageUtils.getString("key.16.9", "删除"));
		viewHolder.reserveAgainBtn.setText(LanguageUtils.getString("key.16.10", "再次预定"));
		viewHolder.shareBtn.setText(LanguageUtils.getString("key.16.11", "分享订单"));
		viewHolder.payBtn.setText(LanguageUtils.getString("key.16.12","立即支付"));
		viewHolder.evaluateBtn.setText(LanguageUtils.getString("key.16.13", "评价"));
		viewHolder.jdReadBtn.setText(LanguageUtils.getString("key.16.13", "畅读卡"));
		viewHolder.receiveShareBtn.setText(LanguageUtils.getString("key.16.34", "接收"));
		viewHolder.selfSelectRoomBtn.setText(LanguageUtils.getString("key.16.31", "自助选房"));
		
		viewHolder.checkInBtn.setText(LanguageUtils.getString("key.16.31", "自助选房"));

		return viewHolder;
	}

	private void initData(ViewHolder viewHolder, int position) {

		// Position tags and listeners are reapplied on every bind because a recycled row now
		// stands for a different position.
		viewHolder.jdReadBtn.setTag(position);
		viewHolder.jdReadBtn.setOnClickListener(this);
		
		viewHolder.contentLayout.setTag(position);
		viewHolder.contentLayout.setOnClickListener(this);
		viewHolder.contentLayout.setOnLongClickListener(this);
		viewHolder.payBtn.setTag(position);
		viewHolder.payBtn.setOnClickListener(this);
		viewHolder.checkInBtn.setTag(position);
		viewHolder.checkInBtn.setOnClickListener(this);
		viewHolder.evaluateBtn.setTag(position);
		viewHolder.evaluateBtn.setOnClickListener(this);
		viewHolder.deleteBtn.setTag(position);
		viewHolder.deleteBtn.setOnClickListener(this);
		viewHolder.reserveAgainBtn.setTag(position);
		viewHolder.reserveAgainBtn.setOnClickListener(this);
		
		viewHolder.selfSelectRoomBtn.setOnClickListener(this);
		viewHolder.selfSelectRoomBtn.setTag(position);
		
		viewHolder.receiveShareBtn.setOnClickListener(this);
		viewHolder.receiveShareBtn.setTag(position);
		
		viewHolder.shareBtn.setOnClickListener(this);
		viewHolder.shareBtn.setTag(position);

		OrderInfo orderInfo = list.get(position);
		
		// The share button requires both the order flag and member group code "B", compared
		// ignoring case.
		if(orderInfo.IsCanShareOrder && "B".equalsIgnoreCase(MemberGroupManager.getGroupCode()))
		{
			viewHolder.shareBtn.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.shareBtn.setVisibility(View.GONE);
		}
		
		// The receive button shows only for receiving-side shared orders whose ShareState is 2.
		if ( isReceiveShareOrder(orderInfo) && orderInfo.ShareState == 2)
			viewHolder.receiveShareBtn.setVisibility(View.VISIBLE);
		else
			viewHolder.receiveShareBtn.setVisibility(View.GONE);
		
		// History rows get the grey day strip with white status text; current rows get a white
		// strip with dark and light grey text. The colours are reset on every bind.
		if (orderInfo.isHistory == 1) {
			viewHolder.dayStatusLayout.setBackgroundColor(context
					.getResources().getColor(R.color.color_cccccc));
			viewHolder.statusText.setTextColor(context.getResources()
					.getColor(R.color.white));
			viewHolder.statusMsgText.setTextColor(context.getResources()
					.getColor(R.color.white));

		} else {
			viewHolder.dayStatusLayout.setBackgroundColor(context
					.getResources().getColor(R.color.white));
			viewHolder.statusText.setTextColor(context.getResources()
					.getColor(R.color.color_333333));
			viewHolder.statusMsgText.setTextColor(context.getResources()
					.getColor(R.color.color_aaaaaa));
		}

		// 设置订单详情(列表的具体的订单条目)
		viewHolder.hotelNameText.setText(orderInfo.hotelName);

		// For the "outland" region, the status comes only from OrderStatusName and is made
		// INVISIBLE (still taking space) when empty. Other regions fall back to setStatusType.
		if("outland".equals(orderInfo.HotelRegion))
		{
			if (StringUtils.isEmpty(orderInfo.OrderStatusName)){
				viewHolder.statusText.setVisibility(View.INVISIBLE) ;
			}
			else{
				viewHolder.statusText.setVisibility(View.VISIBLE) ;
				String info = orderInfo.OrderStatusName;
				
				if (isReceiveShareOrder(orderInfo) && orderInfo.ShareState == 2)
				{
					info = LanguageUtils.getString("key.16.39", context.getResources().getString(R.string.str_695));
				}
				
				viewHolder.statusText.setText(info+getOrderShareStatueString(orderInfo));
			}
		}
		else
		{
			viewHolder.statusText.setVisibility(View.VISIBLE) ;
			//数据为空时，仍然使用构建逻辑
			if (StringUtils.isEmpty(orderInfo.OrderStatusName))
				setStatusType(position, viewHolder.statusText);		
			else{
				String info = orderInfo.OrderStatusName;
				if (isReceiveShareOrder(orderInfo) && orderInfo.ShareState == 2)
				{
					info = LanguageUtils.getString("key.16.39", context.getResources().getString(R.string.str_695));
				}
				viewHolder.statusText.setText(info+getOrderShareStatueString(orderInfo));
			}
		}

		// A negative totalPrice leaves both price views as they were. For point exchanges, the
		// price text is replaced by PointExchangeAmount; otherwise the currency label defaults to
		// the str_rmb resource when CurrencyCode is empty.
		if (orderInfo.totalPrice >= 0) {
			viewHolder.priceText.setText(String.valueOf(orderInfo.totalPrice));
			viewHolder.priceText.setVisibility(View.VISIBLE);
			if(orderInfo.IsActivityPointExchange) {
				viewHolder.priceTypeText.setText(LanguageUtils.getString("key.16.38", "积分"));
				viewHolder.priceText.setText(orderInfo.PointExchangeAmount);
			} else {
				viewHolder.priceTypeText.setText(StringUtils.isEmpty(orderInfo.CurrencyCode) ? context.getResources().getString(R.string.str_rmb) : orderInfo.CurrencyCode);
			}
			viewHolder.priceTypeText.setVisibility(View.VISIBLE);


		}
		viewHolder.bedTypeText.setText(orderInfo.roomTypeName);

		showBtn(orderInfo, viewHolder.evaluateBtn, viewHolder.deleteBtn, viewHolder.reserveAgainBtn, viewHolder.checkInBtn, viewHolder.payBtn, 
				viewHolder.selfSelectRoomBtn, viewHolder.jdReadBtn);
		setCheckInDate(position, viewHolder.timeText);

		// Cancels the timer left by the row's previous order first; otherwise it would keep
		// writing that order's countdown into this view.
		Object oldTimer = viewHolder.statusMsgText.getTag(R.id.text_order_statusmsg);
		if (oldTimer instanceof CountDownTimer) {
			((CountDownTimer) oldTimer).cancel();
		}
		if (orderInfo.PrepaidOrderHoldHours > 0) {
			// The timer of the row's previous order is cancelled above, and the new one resumes
			// from the order's first start time.
			setCountDownStatus(orderInfo, viewHolder.statusMsgText);
		} else {
			
			String orderStatus = "";
			// When IsAliCreditLiveOrder is set and AliCreditLiveOrderStatus is "3", the message
			// stays empty.
			if (orderInfo.IsAliCreditLiveOrder &&  "3".equals(orderInfo.AliCreditLiveOrderStatus)) {
				//免押离店不显示状态信息
			}else {
				orderStatus = orderInfo.statusMsg;
			}
			viewHolder.statusMsgText.setText(orderStatus);
			
		}
	}

	// 有保留时间时，显示剩余的支付时间。
	private void setCountDownStatus(OrderInfo orderInfo,
			final TextView statusMsgText) {

		if (orderInfo == null) {
			return;
		}

		final int totalTime = orderInfo.PrepaidOrderHoldHours;
		if (totalTime > 0) {
			// Hold time is treated as minutes: the timer runs what is left of totalTime minutes
			// since the order was first shown and ticks once a minute.
			Long start = holdStartTimes.get(orderInfo);
			// The first time an order object is shown, the current time is recorded. The map
			// compares keys by identity, so two equal but distinct OrderInfo objects each get
			// their own start.
			if (start == null) {
				start = System.currentTimeMillis();
				holdStartTimes.put(orderInfo, start);
			}
			// The 1000L factor keeps the arithmetic in long. Example: totalTime 30 with a start 5
			// minutes ago gives 1,800,000 − 300,000 = 1,500,000 ms left.
			long remaining = 1000L * totalTime * 60 - (System.currentTimeMillis() - start);
			// Once the hold has run out, the cancelled text is shown in red and no timer is
			// started.
			if (remaining <= 0) {
				statusMsgText.setText(LanguageUtils.getString("key.16.36", "您的订单已自动取消!"));
				statusMsgText.setTextColor(context.getResources().getColor(R.color.color_f53737));
				return;
			}
			// Ticks every 60 seconds across the remaining span; CountDownTimer sends its first
			// onTick right after start.
			CountDownTimer timer = new CountDownTimer(remaining, 60 * 1000) {

				public void onTick(long millisUntilFinished) {

					// The minutes left are rounded up, so a fresh timer first shows totalTime; e.g.
					// totalTime 30 shows 30, then 29, and the clamp keeps a late tick from showing
					// a negative count.
					int tickTem = (int) ((millisUntilFinished + 59999) / (60 * 1000));
					if (tickTem <= 0) {
						tickTem = 0;
					}

					statusMsgText
							.setText(LanguageUtils.getString("key.16.37", "{time}", "" + tickTem, "待支付(仅剩{time}分钟)"));
					statusMsgText.setTextColor(context.getResources()
							.getColor(R.color.color_f53737));
					/* 手动更新时间 */
					statusMsgText.invalidate();
				}

				@Override
				public void onFinish() {
					// Only the text changes here; the red colour set by onTick stays.
					statusMsgText.setText(LanguageUtils.getString("key.16.36", "您的订单已自动取消!"));
				}
			};
			timer.start();
			// Storing the timer on the view lets the next initData for this row find it and cancel
			// it.
			statusMsgText.setTag(R.id.text_order_statusmsg, timer);

		}
	}

	/**
	 * Only history orders with status "O" and IsShowComments set show the comment button; this
	 * method never hides it.
	 */
	private void showHistoryBnt(OrderInfo orderInfo, TextView tvCommentBtn) {
		if (orderInfo != null && orderInfo.isHistory == 1) {

			String HotelBrand = orderInfo.HotelBrand == null ? ""
					: orderInfo.HotelBrand.trim();

			if ("O".equals(orderInfo.status)) {
				if (isShowComment(orderInfo)) {
					tvCommentBtn.setVisibility(View.VISIBLE);
				}

			}
		}
	}

	 /**
	  * 获取分享订单显示的字符串
	  * @param orderInfo
	  * @return
	  */
	 private String getOrderShareStatueString(OrderInfo orderInfo)
	 {
		 // Returns a space-prefixed shared-order suffix when IsShareOrder is set, and ""
		 // otherwise, including for null; callers append it directly to the status text.
		 if (orderInfo ==null)
				return "";

		 	String str = "";
			if (orderInfo.IsShareOrder)
				str = " " + LanguageUtils.getString("key.16.35", "(共享订单)");
			
			return str;
	 }
	 
	 /**
	  * 是否接收方
	  * @param orderInfo
	  */
	 private boolean isReceiveShareOrder(OrderInfo orderInfo )
	 {
		 // An order counts as the receiving side only when it is shared and its ShareType is 2.
		 if (orderInfo ==null)
			 return false;
		 
		 if ( orderInfo.IsShareOrder && orderInfo.ShareType == 2 )
			 return true;
		 
		 return false;
	 }

	/**
	 * One holder per inflated row, stored in the row's keyed tag by getView and reused whenever
	 * the row is recycled.
	 */
	public class ViewHolder {
		public RelativeLayout dayStatusLayout;
		private ViewGroup contentLayout; // 整个布局
		private TextView hotelNameText; // 酒店名称
		private TextView timeText;
		private TextView bedTypeText; // 房间类型信息
		private TextView payBtn; // 支付按钮
		private TextView checkInBtn; // 去入住按钮
		private TextView evaluateBtn; // 去点评按钮
		private TextView priceTypeText; // 货币类型
		private TextView priceText; // 总计额
		private TextView deleteBtn; // 删除订单
		private TextView statusText; // 订单状态
		private TextView statusMsgText; // 状态信息
		private TextView reserveAgainBtn; // 再次预定
		private TextView selfSelectRoomBtn; // 自助选房
		private TextView receiveShareBtn;
		private TextView shareBtn;
		/**畅读卡按钮*/
		private TextView	jdReadBtn	= null;

	}

	/**
	 * Each callback receives the row position that onClick or onLongClick parsed from the view's
	 * tag, for use as an index into the adapter's list.
	 */
	public interface OrderItemListener {
		/**
		 * 查看订单详情
		 */
		public void onContentClick(int index);
		public void onContentLongClick(int index);
		public void onCheckInClick(int index);
		public  void onSelfSelectRoomClick(int index);
		/**
		 * 支付
		 */
		void onPayClick(int index);

		/**
		 * 点评
		 */
		void onEvaluateClick(int index);

		/**
		 * 删除
		 */
		void onDeleteClick(int index);

		/**
		 * 再次预定
		 */
		void onReserveAgainClick(int index);
		/** 跳转到阿里免金页面 */
		void onAliCreditHelpClick(int position);
		
        public void onReceiveShareClick(int position);
        public void onShareClick(int position);
        
	}
}
