/*
 * Shows a breakfast purchase dialog where the user picks a number of breakfasts, applies breakfast
 * vouchers against part or all of them, and sees the cash amount for the rest. One of three
 * factories fills the fields directly. onCreateView then binds views, and setupContent requests
 * the user's voucher list (except in standalone mode) and calls initBuyState, which runs
 * refreshCount. refreshCount and selectDeduction share selectedCount, deductionIndex, cashCount
 * and buyResult, and each call overwrites what the other wrote. In standalone mode, confirming
 * posts an order and opens a payment activity whose result comes back through onActivityResult.
 * Otherwise buyResult goes straight to the callback.
 */
package com.pelvevik.UI.Order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseDialogFragment;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.Common.ViewUtil;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.BreakfastTicketResponse;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.BreakfastTicketResult;
import com.pelvevik.entity.BuyBreakfastInfo;
import com.pelvevik.entity.BuyBreakfastResult;
import com.pelvevik.pay.commonpay.CommonPayActivityV2;
import com.pelvevik.pay.commonpay.model.CommonOrderInfo;
import com.pelvevik.widget.MyPopupWindow;
import com.almenex.common.TrackUtil;
import com.almenex.htrip.parser.BreakfastPayResponse;
import com.almenex.htrip.model.HtripBreakfastPayInfo;
import com.almenex.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BuyBreakfastFragment extends com.pelvevik.Common.BaseDialogFragment implements OnClickListener {
	private ActionBar actionBar;
	private TextView selectCountText;
	private TextView checkInText;
	private TextView checkOutText;
	private TextView nightNumText;
	private TextView indexText;
	private TextView moneyLabel;
	private TextView moneyValue;
	private TextView remarkText;
	private TextView tipView;
	private RelativeLayout givingLayout;
	private TextView priceText;
	private TextView totalPriceText;
	private ImageView arrowImage;
	private ImageView subtractImage;
	private ImageView addImage;
	private Button buyButton;
	private Button cancelButton;
	private ScrollView scrollView;
	private String resNo;
	private String receiveNo;
	private String remark;
	/**
	 * Standalone mode hides the pay-method section, skips the voucher request on open and creates
	 * a server order on confirm.
	 */
	private boolean standalone;
	/**
	 * Set only by newInstanceWithFlags; when true, closing a standalone dialog with the home
	 * button also finishes the host activity.
	 */
	private boolean finishOnClose = false;
	/**
	 * Per-breakfast amount that calcPrice charges when positive; zero means no discount row and
	 * full unitPrice.
	 */
	private double discountPrice;
	private boolean alreadyBought;
	/**
	 * Set by a tap on the discount row so that the next buildDeductionOptions opens the popup
	 * instead of auto-selecting; refreshCount clears it again.
	 */
	private boolean discountRequested = false;
	private String hotelId;
	private String checkInDate;
	// 早餐单价
	private float unitPrice;
	/**
	 * Upper bound for the stepper; add clamps selectedCount to it.
	 */
	private int maxCount;
	private float totalPrice;
	private RelativeLayout discountRow;
	private View discountDivider;
	private RelativeLayout discountLayout;
	private TextView discountTitle;
	private TextView discountValue;
	private String currency;
	private String tipText;
	private String discountName;

	/**
	 * Request codes route network callbacks: 1 is the voucher list, 2 is order creation; 3 is used
	 * separately for the payment activity result.
	 */
	private final int listRequestCode = 1;
	private final int orderRequestCode = 2;
	
	private BuyBreakfastInfo buyInfo;
	private BuyBreakfastResult buyResult;
	/**
	 * Breakfasts paid in cash, i.e. selectedCount minus deductionIndex.
	 */
	private int cashCount = 0;
	private BuyBreakfastResult existingResult;
	private BreakfastResultCallback callback;
	/**
	 * Built from the voucher list: one entry per usable voucher count, then a final entry with
	 * count 0.
	 */
	private List<DeductionOption> deductionOptions;
	private boolean hideMoneyBuy;
	/**
	 * Cached voucher list from the last successful list response; refreshCount and discount-row
	 * taps reuse it instead of refetching.
	 */
	private List<BreakfastTicketResult> tickets;
	/**
	 * Starts at 1 so a fresh dialog offers one breakfast; initBuyState may overwrite it from a
	 * previous purchase.
	 */
	private int selectedCount = 1;
	/**
	 * Number of vouchers currently applied; 0 means all cash.
	 */
	private int deductionIndex = 0;
	private int moneyCount = 0;
	/**
	 * Label of the chosen option, compared by text in the popup adapter to mark the selected row.
	 */
	private String selectedLabel;

	/**
	 * Count captured when the order request is sent, so the payment screen gets the ordered count
	 * even if the stepper changes meanwhile.
	 */
	private int submittedCount;

	/**
	 * Builds the dialog from an earlier purchase result, so initBuyState can restore it. The bound
	 * is the product of three inputs, e.g. memberCount 2, start 3, count 1 gives maxCount 6.
	 * standalone stays false here, so vouchers are fetched on open. Only prePageNumStr is placed
	 * in the arguments Bundle; everything else is set on the instance.
	 */
	public static BuyBreakfastFragment newInstanceFromResult(final BreakfastResultCallback callback,
															 int start,
															 int count,
															 BuyBreakfastResult buyResult,
															 boolean isHideMoneyBuy,
															 int memberCount,
															 String discountInfo,
															 float unitPrice,
															 String tipText,
															 final String hotelId,
															 String checkInDate,
															 String prePageNumStr) {
		BuyBreakfastFragment dialog = new BuyBreakfastFragment();
		dialog.maxCount = memberCount * start * count;
		dialog.callback = callback;
		dialog.existingResult = buyResult;
		dialog.hideMoneyBuy = isHideMoneyBuy;
		dialog.unitPrice = unitPrice;
		dialog.tipText = tipText;
		dialog.hotelId = hotelId;
		dialog.checkInDate = checkInDate;
		//处理优惠，discountInfo以"|"分隔，第三段为优惠后的价格
		if(StringUtils.isEmpty(discountInfo)){
			dialog.discountPrice = 0;
		}else{
			String[] discount = discountInfo.split("\\|");
			if(discount.length > 2){
				dialog.discountPrice = unitPrice - Double.parseDouble(discount[2]);
				// The name is the second segment with the currency placeholder pattern removed,
				// then cut before its first hyphen when that hyphen is not at index 0, e.g.
				// "Early-bird" becomes "Early".
				dialog.discountName = discount[1].replace("-" + dialog.currency + "{0}", "");
				int idx = dialog.discountName.indexOf("-");
				if (idx > 0) {
					dialog.discountName = dialog.discountName.substring(0, idx);
				}
			}
		}
		Bundle bundle = new Bundle();
		bundle.putString("prePageNumStr", prePageNumStr);
		dialog.setArguments(bundle);
		return dialog;
	}

	/**
	 * Starts from an empty BuyBreakfastResult and uses num directly as the bound. The
	 * discountPrice argument is the price after discount: 30 and 24 store 6, and zero or negative
	 * stores 0.
	 */
	public static BuyBreakfastFragment newInstance(String resNo, String receiveNo, int num ,String remark,
			boolean standalone, final BreakfastResultCallback callback, double discountPrice,boolean isCheckedIn, 
			float unitPrice, String tipText, String hotelId, String checkInDate, String prePageNumStr) {

		BuyBreakfastFragment dialog = new BuyBreakfastFragment();
		dialog.maxCount = num;
		dialog.existingResult = new BuyBreakfastResult();
		dialog.standalone = standalone;
		dialog.resNo = resNo;
		dialog.receiveNo = receiveNo;
		dialog.remark = remark;
		dialog.callback = callback;
		dialog.unitPrice = unitPrice;
		dialog.tipText = tipText;
		dialog.hotelId = hotelId;
		dialog.checkInDate = checkInDate;
		if(discountPrice > 0){
			dialog.discountPrice = unitPrice - discountPrice;
		}else{
			dialog.discountPrice = 0;
		}
		dialog.checkedIn = isCheckedIn;
		Bundle bundle = new Bundle();
		bundle.putString("prePageNumStr", prePageNumStr);
		dialog.setArguments(bundle);
		return dialog;
	}
	
		/**
		 * Same setup as newInstance, plus goToIndex stored as finishOnClose.
		 */
		public static BuyBreakfastFragment newInstanceWithFlags(String resNo, String receiveNo, int num ,String remark,
				boolean standalone,boolean goToIndex,final BreakfastResultCallback callback, double discountPrice,boolean isCheckedIn, 
				float unitPrice, String tipText,final String hotelId, String checkInDate, String prePageNumStr) {

			BuyBreakfastFragment dialog = new BuyBreakfastFragment();
			dialog.maxCount = num;
			dialog.existingResult = new BuyBreakfastResult();
			dialog.standalone = standalone;
			dialog.finishOnClose = goToIndex;
			dialog.resNo = resNo;
			dialog.receiveNo = receiveNo;
			dialog.remark = remark;
			dialog.callback = callback;
			dialog.unitPrice = unitPrice;
			dialog.tipText = tipText;
			dialog.hotelId = hotelId;
			dialog.checkInDate = checkInDate;
			if(discountPrice > 0){
				dialog.discountPrice = unitPrice - discountPrice;
			}else{
				dialog.discountPrice = 0;
			}
			dialog.checkedIn = isCheckedIn;
			Bundle bundle = new Bundle();
			bundle.putString("prePageNumStr", prePageNumStr);
			dialog.setArguments(bundle);
			return dialog;
		}

	/**
	 * Clamps the count into 0..maxCount before refreshCount recomputes prices and payment. With
	 * maxCount 0, add is immediately pulled back to 0.
	 */
	private OnClickListener stepListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(R.id.addBreakfastIV == v.getId()){
				selectedCount++;
				if(selectedCount > maxCount)
					selectedCount = maxCount;
				refreshCount();
			}
			else if(R.id.subtractBreakfastIV == v.getId()){
				selectedCount--;
				if(selectedCount < 0)
					selectedCount = 0;
				refreshCount();
			}
		}
	};

	/**
	 * Recomputes everything that depends on selectedCount. Stepper buttons are disabled at the
	 * ends, the total goes through calcPrice, and for a positive count the voucher and cash split
	 * is rebuilt. The order matters: applyTicketsOrMoney may change deductionIndex before
	 * cashCount is derived from it.
	 */
	private void refreshCount() {
		boolean needPayment = true;
		if(selectedCount <= 0) {
			subtractImage.setImageResource(R.drawable.btn_subtract_n);
			addImage.setImageResource(R.drawable.hotel_person_add_sign);
			subtractImage.setEnabled(false);
			addImage.setEnabled(true);
		} else if (selectedCount >= maxCount) {
			subtractImage.setImageResource(R.drawable.hotel_person_delete_sign);
			addImage.setImageResource(R.drawable.btn_add_n);
			subtractImage.setEnabled(true);
			addImage.setEnabled(false);
		} else {
			subtractImage.setImageResource(R.drawable.hotel_person_delete_sign);
			addImage.setImageResource(R.drawable.hotel_person_add_sign);
			subtractImage.setEnabled(true);
			addImage.setEnabled(true);
		}
		selectCountText.setText(String.valueOf(selectedCount));
		totalPriceText.setText(currency  + String.valueOf(calcPrice(selectedCount)));
		if (selectedCount > 0) {
			// Cleared first so any buildDeductionOptions reached from here selects an option
			// rather than opening the popup.
			discountRequested = false;
			// 早餐券足够抵扣全部份数时返回true
			boolean ticketVerified = applyTicketsOrMoney();
			// For example, 3 selected with 1 voucher gives 2 in cash.
			cashCount = selectedCount-deductionIndex;
			// Uses the undiscounted unitPrice, e.g. 3 × 30 = 90, unlike calcPrice.
			totalPrice = selectedCount * unitPrice;
			buyResult.totalCount = selectedCount;
			buyResult.totalPrice = totalPrice;
			// When vouchers already cover every breakfast, selectDeduction has set the payment and
			// nothing more is needed. Otherwise exact coverage clears cash, and a voucher count
			// above the selection is reset and the user is asked to choose again.
			if (!ticketVerified) {
				if(deductionIndex == selectedCount) {
					clearPayment(0);
					needPayment = false;
				} else if(selectedCount < deductionIndex) {
					indexText.setText("请重新选择");
					deductionIndex = 0;
				} else if (selectedCount <= deductionIndex) {
					needPayment = false;
				}
				showPayLayout(needPayment);
				if(needPayment)
					applyCashPayment(cashCount);
			}
			buyButton.setText("确认购买");

		} else if (selectedCount == 0) {
			// A count of zero is recorded as a cancelled purchase, and the button label switches
			// to the no-breakfast text.
			buyResult.isBuy = false;
			buyResult.isCancel = true;
			buyButton.setText("不购买早餐");
			moneyValue.setText(currency + 0.0);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Prefix that onClick combines with "001" and "002" for its tracking event ids.
		pageNumStr = "707";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.buy_breakfast, null);
		// currency is resolved before bindViews and setupContent because their price texts start
		// with it. It falls back to the str_rmb resource when the result has no currency code.
		currency = existingResult != null && !StringUtil.isEmpty(existingResult.CurrencyCode) ?
				existingResult.CurrencyCode : getResources().getString(R.string.str_rmb);

		bindViews();
		setupContent();
		return view;
	}

	/**
	 * Looks up every view that later methods write to, so it must run before setupContent and
	 * refreshCount.
	 */
	private void bindViews() {
		discountRow = (RelativeLayout) view.findViewById(R.id.relBreakfastDiscount);
		discountDivider = view.findViewById(R.id.line3);
		discountLayout = (RelativeLayout) view.findViewById(R.id.bfDiscountRL);
		discountTitle = (TextView) view.findViewById(R.id.bfDiscountTitleTV);
		discountValue = (TextView) view.findViewById(R.id.bfDiscountTV);

		actionBar = (ActionBar) view.findViewById(R.id.actionBar);
		selectCountText = (TextView) view.findViewById(R.id.tvSelectCount);
		checkInText = (TextView) view.findViewById(R.id.tvCheckInData);
		checkOutText = (TextView) view.findViewById(R.id.tvCheckOutData);
		nightNumText = (TextView) view.findViewById(R.id.txtNightNum);
		indexText = (TextView) view.findViewById(R.id.txtIndex);
		moneyLabel = (TextView) view.findViewById(R.id.tvMoney);
		moneyValue = (TextView) view.findViewById(R.id.tvMoneyValue);
		remarkText = (TextView) view.findViewById(R.id.tvBreakfastRemark);

		if(standalone) {
			view.findViewById(R.id.payMethodTitleHIB).setVisibility(View.GONE);
			view.findViewById(R.id.payMethodLL).setVisibility(View.GONE);
			if(!StringUtils.isEmpty(remark)) {
				remarkText.setText(remark);
				remarkText.setVisibility(View.VISIBLE);
			}
		}

		tipView = (TextView) view.findViewById(R.id.tvBreakfastTip);
		givingLayout = (RelativeLayout) view.findViewById(R.id.layBreakfastGiving);
		priceText = (TextView) view.findViewById(R.id.breakfastPriceTV);
		totalPriceText = (TextView) view.findViewById(R.id.totalPriceTV);

		arrowImage = (ImageView) view.findViewById(R.id.imageArrow);
		subtractImage = (ImageView) view.findViewById(R.id.subtractBreakfastIV);
		addImage = (ImageView) view.findViewById(R.id.addBreakfastIV);
		buyButton = (Button) view.findViewById(R.id.btnBuy);
		cancelButton = (Button) view.findViewById(R.id.btnCancel);
		scrollView = (ScrollView) view.findViewById(R.id.myScroll);

		actionBar.setOnClickHomeListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Standalone dialogs only dismiss themselves (and finish the activity when
				// finishOnClose); otherwise the host activity is finished.
				if(standalone) {

					dismiss();
				    if(finishOnClose)
				    	activity.finish();
				}
				else
					activity.finish();
			}
		});

		discountRow.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		subtractImage.setOnClickListener(stepListener);
		addImage.setOnClickListener(stepListener);
	}

	/**
	 * With cached vouchers, rebuilds the options, capped at selectedCount, and selects the largest
	 * usable one. For example, 2 vouchers and 3 selected pick option "2", and index ticketCount-1
	 * holds count 2. Returns true only when vouchers cover all breakfasts. Without vouchers, the
	 * remaining breakfasts are priced in cash and recorded in buyResult.
	 */
	private boolean applyTicketsOrMoney() {
		float money = 0;
		boolean ticketVerified = false;
		boolean ticketsVaild = tickets != null && tickets.size() > 0;
		if (ticketsVaild) {
			onTicketsLoaded(tickets);
			int ticketCount = tickets.size();
			Logger.log("yy", "总购买份数:" + selectedCount + " 早餐券:" + ticketCount);
			DeductionOption option;
			if (ticketCount >= selectedCount) {
				option = deductionOptions.get(selectedCount-1);
				ticketVerified = true;
			} else
				option = deductionOptions.get(ticketCount-1);
			selectDeduction(option);
		} else {
			// 无早餐券
			moneyLabel.setTextColor(getResources().getColor(R.color.color_666666));
			moneyLabel.setVisibility(View.VISIBLE);
			moneyCount = selectedCount-deductionIndex;
			money = calcPrice(moneyCount);
			moneyLabel.setText("计入订单总额");
			moneyValue.setText(currency + money);
			buyResult.moneyCount = moneyCount;
			buyResult.totapMoney = money;
			buyResult.payMethod = "现金";
			buyResult.isMoneyPay = true;
		}
		return ticketVerified;
	}

	/**
	 * Only chooses between the checked-in and not-checked-in tracking event names.
	 */
	private boolean checkedIn;

	private void setupContent() {

		// Starts the discount row at a formatted "0"; calcPrice replaces it with the real amount
		// once a count is priced.
		if (discountPrice > 0) {
			discountValue.setText("-" + currency + String.format(activity.getResources().getString(R.string.str_254), "0"));
			discountTitle.setText(StringUtil.isEmpty(discountName) ? "线上特惠" : discountName);
			discountLayout.setVisibility(View.VISIBLE);
			discountDivider.setVisibility(View.VISIBLE);
		} else {
			discountLayout.setVisibility(View.GONE);
			discountDivider.setVisibility(View.GONE);
		}

		buyInfo = new BuyBreakfastInfo();
		// Replaced with a fresh object here so later steps write into it; initBuyState may swap in
		// existingResult.
		buyResult = new BuyBreakfastResult();

		String tip = "";
		priceText.setText(getResources().getString(R.string.str_rmb) + String.valueOf(unitPrice));

		tip = tipText != null ? tipText : "";
		if (!StringUtils.isEmpty(tip)) {
			tipView.setText(tip);
			givingLayout.setVisibility(View.VISIBLE);
		} else
			givingLayout.setVisibility(View.GONE);

		// The voucher list answer arrives later through onResponseSuccess or onResponseError,
		// which rebuild the deduction options or fall back to cash.
		if (!standalone)
			requestBreakfastTickets();

		initBuyState();

		if (hideMoneyBuy)
			view.findViewById(R.id.relMoneyBuy).setVisibility(View.GONE);
	}

	/**
	 * Restores an earlier purchase when one exists: it reuses existingResult as buyResult, takes
	 * selectedCount from its totalCount and keeps its voucher count. Otherwise the count stays at
	 * 1. selectDeduction runs after refreshCount so the restored split replaces the one
	 * refreshCount just chose. A deduction with count 0 (non-voucher purchase) goes to all cash.
	 */
	private void initBuyState() {
		CountItem item = new CountItem();
		DeductionOption deduction = new DeductionOption();
		if (hasPurchasedBreakfast()) {
			alreadyBought = true;
			buyResult = existingResult;
			Logger.log("gg", "当前用户已购早餐");
			if (existingResult.isMoneyPay || existingResult.isPointPay || existingResult.isBreakfastVouchers) {
				if (existingResult.isBreakfastVouchers) {
					deduction.count = existingResult.deductionCount;
					deduction.label = existingResult.deductionCount +"份";
				}
				item.count = buyResult.totalCount;
				item.text = buyResult.totalCount + "份" ;
				selectedCount = buyResult.totalCount;
			}
		} else {
			Logger.log("yy","initBuyBreakfast() sbMoney.setChecked(true)-2");
			item.count = 1;
			item.text = "1份";
		}
		Logger.log("yy", "是否积分购买：" + buyResult.isPointPay + " 是否现金：" + buyResult.isMoneyPay);
		refreshCount();
		if (alreadyBought)
			selectDeduction(deduction);
	}

	/**
	 * True when the earlier result records any payment method: vouchers, cash or points.
	 */
	private boolean hasPurchasedBreakfast() {
		return existingResult != null && 
				(existingResult.isBreakfastVouchers || existingResult.isMoneyPay || existingResult.isPointPay);
	}

	/**
	 * Posts hotel id and check-in date under listRequestCode. A JSON failure is only printed, so
	 * no request is made and no callback runs.
	 */
	private void requestBreakfastTickets() {
		JSONObject params = new JSONObject();
		try {
			params.put("HotelID", hotelId);
			params.put("CheckInDate", checkInDate);
			RequestSender.send(activity, new RequestInfo(listRequestCode, "/local/Resv/GetCurrentUserBreakfastList/",
					params, new BreakfastTicketResponse(), this, true));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		ViewUtil.onClick(v);
		// Buy button: in standalone mode it logs a tracking event by check-in state, then logs the
		// confirm event (plus a voucher event when deductionIndex > 0) before confirmBuy. Discount
		// row: it flags the popup request and uses cached vouchers or fetches them.
		switch (v.getId()) {
		case R.id.btnBuy:
			if(standalone){
				if(checkedIn) {
					//打点-已入住-点击确认
					TrackUtil.onEvent(activity, "行程助手已入住-另购-点击确认");
				}
				else {
					//打点-未入住-点击确认
					TrackUtil.onEvent(activity, "行程助手未入住-另购-点击确认");
				}
			}
			//打点-确认购买
			if("确认购买".equals(buyButton.getText())){
					TrackUtil.onEvent(activity, pageNumStr+"001");
				if (deductionIndex > 0)
					TrackUtil.onEvent(activity, pageNumStr+"002");
			}
				confirmBuy();
			break;
		case R.id.relBreakfastDiscount:
			discountRequested = true;
			boolean ticketsVaild = tickets != null && tickets.size() != 0;
			if (ticketsVaild)
				onTicketsLoaded(tickets);
			else
				requestBreakfastTickets();
			break;
		}
	}
	
	/**
	 * Sends hotel, reservation and receive numbers with the count under orderRequestCode; a
	 * successful answer opens the payment activity in onResponseSuccess.
	 */
	private void createBreakfastOrder() {
		JSONObject params = new JSONObject();
		try {
			params.put("hotelId", hotelId);
			params.put("resNo", resNo);
			params.put("receiveNo", receiveNo);
			params.put("breakfastCount", selectedCount);
			submittedCount = selectedCount;
			RequestSender.send(activity, new RequestInfo(orderRequestCode, "/local/Resv/CreateBreakfastOrder/",
					params, new BreakfastPayResponse(), this, true));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Standalone with zero breakfasts just closes the dialog, since no order is needed.
	 * Non-standalone never dismisses here; the callback owner decides what happens next.
	 */
	private void confirmBuy() {
		//直接购买时，需要请求后台创建订单
		if(standalone) {
			if(selectedCount <= 0)
				dismiss();
			else
				createBreakfastOrder();
		}
		//否则不请求订单，通过回调返回购买结果
		else {
			if(selectedCount > 0) {
				buyResult.isCancel = false;
				buyResult.isBuy = true;
			} else {
				buyResult.isCancel = false;
				buyResult.isBuy = false;
			}
			if(callback != null)
				callback.onResult(buyResult);
		}
	}

	/**
	 * Charges discountPrice per breakfast when positive, else unitPrice, and refreshes the
	 * discount row as a side effect. For example, unitPrice 30, discountPrice 6 and count 2 return
	 * 12 and show 2 × 24 = 48 in the row. The view writes mean it can only run after bindViews.
	 */
	private float calcPrice(int count) {
		double price;
		if (discountPrice > 0) {
			price = discountPrice * count;
			discountValue.setText("-" + currency +String.format(activity.getResources().getString(R.string.str_254), String.valueOf(count * (unitPrice - discountPrice))));
			discountLayout.setVisibility(View.VISIBLE);
			discountDivider.setVisibility(View.VISIBLE);
		}
		else
			price = unitPrice * count;
		return (float)price;
	}

	/**
	 * Records the cash part and clears the points flag; voucher fields are left untouched so a
	 * mixed voucher-plus-cash result keeps both.
	 */
	private void applyCashPayment(int count) {
		float price = calcPrice(count);
		moneyLabel.setText("计入订单总额");
		moneyValue.setText(currency+ price);
		Logger.log("h1","现金计算.....");
		buyResult.moneyCount = count;
		buyResult.totapMoney  = price;
		buyResult.payMethod = "现金";
		buyResult.isMoneyPay = true;
		Logger.log("h1","setPayMethod...buyResult.isMoneyPay = true");
		buyResult.isPointPay = false;
	}

	/**
	 * Index 0 clears the cash and points fields, 1 clears the voucher fields; any other value does
	 * nothing.
	 */
	private void clearPayment(int index) {
		if(index == 0){
			buyResult.isMoneyPay = false;
			buyResult.isPointPay = false;
			buyResult.totapMoney = 0;
		}
		else if(index==1){
			buyResult.isBreakfastVouchers = false;
			buyResult.totalSecurities = 0;
		}
	}

	/**
	 * Lists deductionOptions for the popup and highlights the row whose label matches
	 * selectedLabel. Colors are read when the adapter is created, so it needs the attached
	 * activity.
	 */
	private class BreakfastCountAdapter extends BaseAdapter {
		int blueColor = activity.getResources().getColor(R.color.blue);
		int titleColor = activity.getResources().getColor(R.color.title);

		@Override
		public int getCount() {
			return deductionOptions != null ? deductionOptions.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CountViewHolder holder;
			if (convertView == null) {
				// The row view is inflated once and its holder reused through the tag when the
				// ListView recycles convertView.
				convertView = mInflater.inflate(R.layout.select_buy_count, null);
				holder = new CountViewHolder();
				holder.label = (TextView) convertView.findViewById(R.id.tvSelectCount);
				holder.icon = (ImageView) convertView.findViewById(R.id.selected_img);
				convertView.setTag(holder);
			} else {
				holder = (CountViewHolder) convertView.getTag();
			}
			holder.label.setText(deductionOptions.get(position).label);
			if (selectedLabel != null && deductionOptions.get(position).label.equals(selectedLabel)) {
				holder.label.setTextColor(blueColor);
				holder.icon.setVisibility(View.VISIBLE);
			} else {
				holder.label.setTextColor(titleColor);
				holder.icon.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}

		private class CountViewHolder {
			TextView label;
			ImageView icon;
		}
	}

	/**
	 * Tapping a row applies that option through selectDeduction and closes the popup; it is
	 * anchored at the bottom of the fragment view.
	 */
	private void showDeductionPopup() {
		final MyPopupWindow popup = new MyPopupWindow(activity, R.layout.select_breakfast_count);
		TextView title = (TextView) popup.findViewById(R.id.tvTitle);
		title.setText("请选择抵扣份数");
		ListView listView = (ListView)popup.findViewById(R.id.listviewCount);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DeductionOption item = deductionOptions.get(position);
				selectDeduction(item);
				popup.dismiss();
			}
		});
		BreakfastCountAdapter adapter = new BreakfastCountAdapter();
		listView.setAdapter(adapter);
		popup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	private void showNoVoucherTip() {
		Logger.log("yy","NoVoucherstip() sbMoney.setChecked(true) ");
		// Removes the discount row's listener so further taps neither open the popup nor refetch;
		// the label moves right because the arrow is hidden.
		discountRow.setOnClickListener(null);
		indexText.setText("无早餐券");
		RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) indexText.getLayoutParams();
		rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		indexText.setLayoutParams(rl);
		arrowImage.setVisibility(View.GONE);
	}
	
	/**
	 * @param ticketCount 早餐券总数
	 * @param phoneCount 用户购早总数
	 */
	private void buildDeductionOptions(int ticketCount, int phoneCount) {
		// Caps the options at the current selection, e.g. 5 vouchers and 3 selected give 1, 2, 3
		// and the final count-0 entry. The list is cleared and reused. Without a popup request,
		// option 1 is applied unless an earlier purchase is being restored.
		Logger.log("gg","早餐劵总数："+ticketCount+" 购早数："+phoneCount+" 总购早数："+maxCount);
		if (ticketCount <= 0)
			return;
		if (ticketCount >= phoneCount)
			ticketCount = phoneCount;//不允许超过购早数
		else if(ticketCount >= phoneCount)
			ticketCount = 0;
		if (deductionOptions == null) {
			deductionOptions = new ArrayList<DeductionOption>();
		} else {
			deductionOptions.clear();
		}
		for (int i = 1; i < ticketCount+1; ++i) {
			DeductionOption option = new DeductionOption();
			option.label = i + "份";
			option.count = i;
			deductionOptions.add(option);
		}
		DeductionOption option = new DeductionOption();
		option.count = 0;
		option.label = "不使用早餐劵";
		deductionOptions.add(option);
		if (discountRequested)
			showDeductionPopup();
		else {
			if (!alreadyBought)
				selectDeduction(deductionOptions.get(0));
		}
	}

	/**
	 * A null item, or an option with count 0, puts every breakfast in cash; count 0 also clears
	 * the voucher fields. A positive count records vouchers and their ticket numbers and prices
	 * the rest in cash. For example, 3 selected and 1 voucher at unitPrice 30 give totalSecurities
	 * 30 and 2 in cash. Full coverage hides the pay layout and clears cash.
	 */
	private void selectDeduction(DeductionOption item) {
		boolean needPayment = false;

		if (item != null) {
			selectedLabel = item.label;
			indexText.setText(item.label);
			deductionIndex = item.count;
			Logger.log("yy","当前早餐券抵扣份数：" + deductionIndex);
			Logger.log("gg","DeductionBreakfast...deductionIndex="+deductionIndex);
			if (deductionIndex > 0) {
				cashCount = selectedCount - deductionIndex;
				buyResult.deductionCount = deductionIndex;
				buyResult.totalSecurities = deductionIndex * unitPrice;
				buyResult.payMethod = "早餐劵";
				buyResult.isBreakfastVouchers = true;
				if (tickets != null && tickets.size() > 0)
					buyResult.TicketNo = buildTicketNos(deductionIndex);
				if (deductionIndex == selectedCount) {
					clearPayment(0);
					needPayment = false;
				} else
					needPayment = true;
				showPayLayout(needPayment);
				if (needPayment) {
					applyCashPayment(cashCount);
				}
			}else if(deductionIndex == 0){
				showPayLayout(true);
				Logger.log("yy","DeductionBreakfast()..sbMoney.setChecked(true)");
				clearPayment(1);
				applyCashPayment(selectedCount);
			}
		} else {
			deductionIndex = 0;
			showPayLayout(true);
			applyCashPayment(selectedCount);
		}
	}

	/**
	 * Joins the first deductionCount ticket numbers, each followed by a comma, e.g. two tickets
	 * give "A,B,". Requires deductionCount not above the list size, or get throws
	 * IndexOutOfBoundsException. Returns null without tickets.
	 */
	private String buildTicketNos(int deductionCount) {
		StringBuilder builder = null;
		boolean ticketVaild = tickets != null && tickets.size() > 0;
		if (ticketVaild) {
			builder = new StringBuilder();
			for (int idx = 0; idx < deductionCount; ++idx) {
				builder.append(tickets.get(idx).TicketNo).append(",");
			}
		}

		return builder != null ? builder.toString() : null;
	}

	private void showPayLayout(boolean visible) {
		if (visible) {
			// Hiding also hides the line1 divider; the visible branch does not touch it.
			view.findViewById(R.id.layPay).setVisibility(View.VISIBLE);
			view.findViewById(R.id.relMoneyBuy).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.layPay).setVisibility(View.GONE);
			view.findViewById(R.id.line1).setVisibility(View.GONE);
			view.findViewById(R.id.relMoneyBuy).setVisibility(View.GONE);
		}
	}

	/**
	 * Builds options capped at the current selectedCount when vouchers exist; otherwise shows the
	 * no-voucher state.
	 */
	private void onTicketsLoaded(List<BreakfastTicketResult> tickets) {
		if (tickets != null && tickets.size() > 0) {
			// 有早餐券
			buildDeductionOptions(tickets.size(), selectedCount);
		} else {
			showNoVoucherTip();
		}
	}

	@Override
	public boolean onBeforeRequest(int requestType) {
		// Both request types show a non-cancellable loading dialog, only while the activity is not
		// finishing; the response handlers cancel it.
		switch (requestType) {
			case listRequestCode:
			case orderRequestCode:
				dialog = NetworkUtil.createLoadingDialog(activity, "", false, true);
				if (dialog != null && !NetworkUtil.isActivityFinishing(activity)) {
					if (!dialog.isShowing())
						dialog.show();
				}
			break;
		}
		return super.onBeforeRequest(requestType);
	}
	
	private void showTicketInfo(BreakfastTicketResponse response){
		if(response != null){
			// Puts the server remark into the remark text view.
			remarkText.setText(response.getRemark());
			Logger.log("gg", "是否支持积分购买："+response.getPointPaySupport());
		}
	}
	
	@Override
	public boolean onResponseSuccess(ResponseResult response, int requestType) {
		// The loading dialog is cancelled before any branch, so it closes on success and on
		// server-reported failure alike.
		if (dialog != null)
			dialog.cancel();

		if (response.isSuccess()) {
			switch (requestType) {
			case listRequestCode:
				BreakfastTicketResponse ticketResponse = (BreakfastTicketResponse) response;
				showTicketInfo(ticketResponse);
				// Cached here so later stepper changes and discount-row taps reuse the list
				// without another request.
				tickets = ticketResponse.getTickets();
				onTicketsLoaded(tickets);
				break;
			case orderRequestCode:
				BreakfastPayResponse orderResponse = (BreakfastPayResponse )response;
				HtripBreakfastPayInfo info = orderResponse.getPayInfo();
				// Opens the payment activity with request code 3, which onActivityResult checks,
				// and passes submittedCount. A null pay info does nothing.
				if (info != null) {
				    CommonOrderInfo orderInfo = new CommonOrderInfo(info.BusinessId, info.OrderId, info.OrderTitle, (float) info.TotalAmount);
					Intent intent = new Intent(activity, CommonPayActivityV2.class);
					intent.putExtra("commonOrderInfo", orderInfo);
					intent.putExtra("selectedBreakfastCount", submittedCount);
					startActivityForResult(intent, 3);
					activity.overridePendingTransition(R.anim.dialog_enter_anim, R.anim.activity_out);
				}
				break;
			}
		} else {
			// A server-reported failure from either request falls back to the no-voucher state
			// with every breakfast in cash.
			ToastUtil.show(activity, response.getMessage());
			Logger.log("gg", "早餐券获取失败....");
			// 显示不可使用早餐券
			showNoVoucherTip();
			// 使用现金购买
			showPayLayout(true);
			applyCashPayment(selectedCount);
		}
		return super.onResponseSuccess(response, requestType);
	}
	
	@Override
	public boolean onResponseError(Throwable e, String errorMsg, int requestType) {
		// Transport errors use the same cash fallback whichever request failed.
		if (dialog != null)
			dialog.cancel();
		// 显示不可使用早餐券
		showNoVoucherTip();
		// 使用现金购买
		showPayLayout(true);
		applyCashPayment(selectedCount);
		return super.onResponseError(e, errorMsg, requestType);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reacts only to request code 3 returning RESULT_OK with data. On success the callback
		// gets a new result with only isBuy set, and dismissAllowingStateLoss lets the dialog
		// close even after state is saved. A closed payment page is only tracked.
		if(resultCode == Activity.RESULT_OK && requestCode == 3 && data!=null){
			boolean isSuccess = data.getBooleanExtra("isBreakfastPaySuccess",false);
			if(isSuccess){
				if(checkedIn)
					TrackUtil.onEvent(activity, "行程助手已入住-另购-支付成功");
				else
					TrackUtil.onEvent(activity, "行程助手未入住-另购-支付成功");
				BuyBreakfastResult buyResult = new BuyBreakfastResult();
				buyResult.isBuy = true;
				if(callback != null)
					callback.onResult(buyResult);
				dismissAllowingStateLoss();
			}else{
				if(checkedIn)
					TrackUtil.onEvent(activity, "行程助手已入住-另购-关掉支付页");
				else
					TrackUtil.onEvent(activity, "行程助手未入住-另购-关掉支付页");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * label is shown in the popup and compared with selectedLabel; count is the number of vouchers
	 * used, 0 for the no-voucher entry.
	 */
	class DeductionOption {
		public String label;
		public int count;
	}

	class CountItem {
		public String text;
		public int count;
	}

	/**
	 * Receives buyResult on a non-standalone confirm, and a fresh isBuy result after a standalone
	 * payment succeeds.
	 */
	public interface BreakfastResultCallback {
		void onResult(BuyBreakfastResult result);
	}
}
