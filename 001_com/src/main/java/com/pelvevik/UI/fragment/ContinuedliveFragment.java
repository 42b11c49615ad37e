/*
 * Shows a self-service stay extension: it loads the current stay's prices, lets the guest pick
 * extra nights, prices those nights and hands the total to payment. onCreateView sends request 1
 * for the current stay, and its reply fills the header, the price list and checkOutDate. A pick in
 * the night popup stores nightCount and sends request 2, whose reply sums the extra nights into
 * totalAmount. The pay button only starts payment once both replies are in, because it is enabled
 * only when totalAmount is non-zero and receiveOrderInfo is set. A successful pay result closes
 * the hosting activity.
 */
package com.pelvevik.UI.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.CommonUtils;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.R;
import com.pelvevik.UI.Order.ContinueOrderSelectPayWayFragment;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.FutureOrderResponse;
import com.pelvevik.biz.response.PriceResponse;
import com.pelvevik.entity.FutureOrderInfo;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.OrderSummary;
import com.pelvevik.entity.PriceList;
import com.pelvevik.entity.ReceiveOrderInfo;
import com.pelvevik.main.ContinueLiveActivity;
import com.pelvevik.pay.commonpay.model.ContinueToLivePayDataInfo;
import com.pelvevik.pay.oldpay.OldPayActivity;
import com.pelvevik.widget.LoadingView;
import com.pelvevik.widget.MyPopupWindow;
import com.pelvevik.widget.OrderListPriceLay;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自助续住(待支付)
 *
 */
public class ContinuedliveFragment extends BaseFragment implements View.OnClickListener
{

	/**
	 * Loading view for request 1; its try-again handler resends that request.
	 */
	private LoadingView continueLoadView;
	/**
	 * Loading view for request 2, the extra nights' price.
	 */
	LoadingView orderLoadView;
	TextView futureDays;
	private TextView totalPrice, orderTips, owe;
	private OrderListPriceLay roomPriceLay, futurePriceLay;
	private LinearLayout listLay;
	private TextView btnNext;
	/**
	 * Last reply to request 2; the fields below are copied from it or from request 1 and are later
	 * passed on to payment.
	 */
	private FutureOrderInfo futureOrderInfo;
	/**
	 * lastDate is the date of the final priced extra night, and checkOutDate comes from the
	 * current stay.
	 */
	private String memberPoint, lastDate, lateCheckOutTime, checkOutDate;

	/**
	 * 头布局
	 */
	private TextView hotelName, roomKind, roomNo, roomName;
	MyPopupWindow nightPopup;
	/**
	 * priceList holds the current stay's prices and futurePriceList the extra nights' prices.
	 */
	private List<PriceList> priceList = null, futurePriceList = null;
	/**
	 * 待支付总金额
	 */
	private float totalAmount = 0.0f;
	/**
	 * The night count last picked in the popup, as text; it is sent with request 2 and with the
	 * payment data.
	 */
	String nightCount;
	NightAdapter nightAdapter;
	private ListView nightList;
	OrderSummary orderSummary;
	GuestInfo guestInfo;
	private int defaultCode = 1130;
	/**
	 * Set by each successful reply to request 1, and null if that reply carried no stay.
	 */
	ReceiveOrderInfo receiveOrderInfo;

	/**
	 * 初始化页面，传值
	 *
	 * @param entity
	 *            订单摘要
	 * @return
	 */
	public static ContinuedliveFragment newInstance(OrderSummary entity)
	{
		// The order summary travels as a serializable argument, and onCreateView reads it back
		// under the same key.
		ContinuedliveFragment fg = new ContinuedliveFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(ContinueLiveActivity.EXTRA_ORDER_SUMMARY, entity);
		fg.setArguments(bundle);
		return fg;
	}

	/**
	 * 初始化视图
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.continuedlive_fragment, container, false);

		actionBar = (ActionBar)view.findViewById(R.id.actionBar);
		actionBar.setFragment(this);

		listLay = (LinearLayout)view.findViewById(R.id.list_lay);
		hotelName = (TextView)view.findViewById(R.id.hotelname);
		roomKind = (TextView)view.findViewById(R.id.roomKind);
		roomNo = (TextView)view.findViewById(R.id.roomNo);
		roomName = (TextView)view.findViewById(R.id.roomName);
		roomPriceLay = (OrderListPriceLay)view.findViewById(R.id.orderview);
		futurePriceLay = (OrderListPriceLay)view.findViewById(R.id.futureorder);
		orderLoadView = (LoadingView)view.findViewById(R.id.loadOrderView);
		continueLoadView = (LoadingView)view.findViewById(R.id.continueloadView);
		orderTips = (TextView)view.findViewById(R.id.orderTips);
		futureDays = (TextView)view.findViewById(R.id.futuredays);
		totalPrice = (TextView)view.findViewById(R.id.totleprice);
		btnNext = (TextView)view.findViewById(R.id.btnnext);
		owe = (TextView)view.findViewById(R.id.owe);

		// The extra-night section and its tips stay hidden until a night count has been priced.
		futurePriceLay.setVisibility(View.GONE);
		orderTips.setVisibility(View.GONE);
		orderLoadView.setVisibility(View.GONE);
		// Throws if the fragment was not built through newInstance, since there are then no
		// arguments to read.
		orderSummary = (OrderSummary)getArguments().getSerializable(ContinueLiveActivity.EXTRA_ORDER_SUMMARY);
		guestInfo = GuestInfo.GetInstance();
		// No room number is sent for the first lookup.
		requestOrderPrice(orderSummary.ReceiveOrderID, orderSummary.HotelID, guestInfo.idCode, null);

		continueLoadView.setOnHandlerListener(new OrderPriceReloadListener(this, activity));
		// Stays disabled until both the stay and a non-zero extra-night total are known.
		btnNext.setEnabled(false);
		futureDays.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		return view;
	}

	/**
	 * Fills the header and the current price list. A null detail leaves the view unchanged, so
	 * checkOutDate stays as it was.
	 */
	private void bindReceiveOrder(ReceiveOrderInfo detail)
	{
		if (detail != null)
		{
			hotelName.setText(detail.HotalName);
			roomKind.setText(detail.RoomTypeName);
			roomNo.setText(detail.RoomNum);
			roomName.setText(detail.Name);
			priceList = detail.PriceList;
			roomPriceLay.setVisibility(View.VISIBLE);
			roomPriceLay.setData(priceList, true);
			checkOutDate = detail.CheckOutDate;

		}
	}

	/**
	 * Prices the picked nights, adds any arrears and shows the total. Example: prices "200" and
	 * "180" give 380; with IsWaitingPayment and ArrearsPayment 50 the total is 430 and the label
	 * shows the prefix followed by "430.0".
	 */
	private void bindFutureOrder(FutureOrderInfo futureOrder)
	{
		futurePriceList = futureOrder.PriceList;
		memberPoint = futureOrder.MemberPoint;
		lateCheckOutTime = futureOrder.LateCheckOutTime;
		futurePriceLay.setData(futurePriceList, false);

		int size = futurePriceList.size();
		totalAmount = 0.0f;
		for (int i = 0; i < size; i++)
		{
			// Sums every night's price string into the total, which starts again from 0 for each
			// reply, so a second lookup replaces the first. A price that is not numeric throws
			// NumberFormatException.
			totalAmount += Float.valueOf(futurePriceList.get(i).price);
		}

		// An empty price list leaves lastDate at its earlier value.
		if (size > 0)
		{
			lastDate = futurePriceList.get(size - 1).date;
		}
		if (futureOrder.IsWaitingPayment)
		{// 未缴清
			owe.setVisibility(View.VISIBLE);
			totalAmount += futureOrder.ArrearsPayment;

		}
		else
		{
			owe.setVisibility(View.GONE);
		}
		totalPrice.setText("\uffe5" + totalAmount);
		// The button stays disabled here if the current stay has not been loaded yet; the reply to
		// request 1 enables it later.
		if (totalAmount != 0 && receiveOrderInfo != null)
		{
			btnNext.setEnabled(true);
		}
	}

	/**
	 * Request 1 shows a modal loading dialog, which onResponseSuccess and onFinishRequest close.
	 */
	final void requestOrderPrice(String orderId, String hotelId, String id, String roomNo)
	{
		dialog = DialogUtils.createLoadingDialog(getActivity(), getResources().getString(R.string.MSG_MYHTINNS_079));
		dialog.setCancelable(true);
		dialog.show();
		try
		{
			JSONObject parames = new JSONObject();
			parames.put("orderId", orderId);
			parames.put("hotelId", hotelId);
			parames.put("ID", id);
			parames.put("roomNo", roomNo);
			// Both requests pass the app-wide refresh flag through unchanged.
			parames.put("IsRefresh", MyApplication.refreshFlag);
			HttpUtils.send(activity, new RequestInfo(1, "/local/Price/GetOrderPrice/", parames, new PriceResponse(), this, true));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Request 2 shows no dialog; onBeforeRequest starts orderLoadView for it instead.
	 */
	final void requestFutureOrderPrice(String orderId, String num, String hotelId, String id, String roomNo)
	{
		try
		{
			JSONObject parames = new JSONObject();
			parames.put("orderId", orderId);
			parames.put("num", num);
			parames.put("hotelId", hotelId);
			parames.put("ID", id);
			parames.put("roomNo", roomNo);
			parames.put("IsRefresh", MyApplication.refreshFlag);
			HttpUtils.send(activity, new RequestInfo(2, "/local/Price/GetFutureOrderPrice/", parames, new FutureOrderResponse(), this, true));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 请求开始前显示加载状态
	 *
	 * @param requestCode
	 * @return
	 */
	@Override
	public boolean onBeforeRequest(int requestCode)
	{
		// The request code picks which section shows its loading state: 1 for the current stay, 2
		// for the extra nights.
		switch (requestCode)
		{
		case 1:
			listLay.setVisibility(View.GONE);
			roomPriceLay.setVisibility(View.GONE);
			continueLoadView.startLoading();
			break;
		case 2:
			// Resets the total and the future list before request code 2 runs. bindFutureOrder
			// also starts the total from zero.
			totalAmount = 0.0f;
			futurePriceList = null;
			orderLoadView.startLoading();
			futurePriceLay.setVisibility(View.GONE);
			orderTips.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		return super.onBeforeRequest(requestCode);
	}

	/**
	 * Handles replies by request code. Code 1 binds the stay, code 2 binds the extra nights, and
	 * code 3 opens the pay-way fragment with the values gathered so far. A reply that is not a
	 * success resets the extra-night section and shows a message.
	 */
	@Override
	/**
	 * 读取自助续住的详情
	 */
	public boolean onResponseSuccess(ResponseResult response, int requestCode)
	{
		// The dialog exists only once request 1 has been sent, so it is checked for null.
		if (dialog != null)
			dialog.dismiss();
		if (response.isSuccess())
		{
			switch (requestCode)
			{
			case 1:
				continueLoadView.finished();
				listLay.setVisibility(View.VISIBLE);
				receiveOrderInfo = ((PriceResponse)response).getReceiveOrderInfo();
				if (null != receiveOrderInfo)
					bindReceiveOrder(receiveOrderInfo);
				else
					DialogUtils.show(activity, "\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a\uff01");
				// Nights picked before the stay came in can be paid for now.
				btnNext.setEnabled(totalAmount != 0 && receiveOrderInfo != null);
				break;
			case 2:
				orderLoadView.finished();
				futurePriceLay.setVisibility(View.VISIBLE);
				orderTips.setVisibility(View.VISIBLE);
				futureOrderInfo = ((FutureOrderResponse)response).getFutureOrderInfo();
				bindFutureOrder(futureOrderInfo);
				break;
			case 3:
				// Reads receiveOrderInfo fields directly, so it needs a stay from an earlier
				// request 1 reply; totalAmount is passed as text.
				ContinueOrderSelectPayWayFragment fg = ContinueOrderSelectPayWayFragment.newInstance(orderSummary.ReceiveOrderID, String.valueOf(totalAmount),
						receiveOrderInfo.HotalName, receiveOrderInfo.RoomNum, nightCount, lastDate, memberPoint, lateCheckOutTime, checkOutDate);
                CommonUtils.trackEventWithParams(activity, "\u652f\u4ed8\u9875",  1, "\u81ea\u4f4f\u7eed\u4f4f", 2, orderSummary.OrderID,  3, orderSummary.HotelName +"_"+ orderSummary.HotelID, 4, orderSummary.CityName, 5, orderSummary.CheckInDate,6, orderSummary.CheckOutDate, 7, "", 8, "");

                CommonUtils.addFragment(getFragmentManager(), fg, android.R.id.content);
				break;
			default:
				break;
			}

		}
		else
		{
			// Both loading views are set in onCreateView, so a failed reply to either request
			// clears the extra nights, zeroes the total and disables payment.
			if (continueLoadView != null)
				continueLoadView.finished();
			if (orderLoadView != null)
			{
				orderLoadView.finished();
				futureDays.setText("0");
				if (futurePriceList != null)
					futurePriceList.clear();
				futurePriceLay.setVisibility(View.GONE);
				totalAmount = 0.0f;
				totalPrice.setText("\uffe5" + totalAmount);
				owe.setVisibility(View.GONE);
				btnNext.setEnabled(false);
			}
			// Request 1 gets a fixed message, and other codes show the server's message.
			if (requestCode == 1)
				DialogUtils.show(activity, "\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a\uff01");
			else
				DialogUtils.show(activity, response.getMessage());
		}

		return super.onResponseSuccess(response, requestCode);
	}

	/**
	 * Handles transport failures: request 1 shows the retry view, and request 2 shows a failure
	 * tip and disables payment. Returning false differs from the other callbacks, which defer to
	 * the base class.
	 */
	@Override
	/**
	 * 请求错误，显示失败提示
	 */
	public boolean onResponseError(Throwable error, String content, int requestCode)
	{
		switch (requestCode)
		{
		case 1:
			continueLoadView.showFaildView();
			break;
		case 2:
			orderLoadView.finished();
			orderTips.setText("\u7eed\u4f4f\u4fe1\u606f\u83b7\u53d6\u5931\u8d25\uff01");
			orderTips.setVisibility(View.VISIBLE);
			// totalAmount was zeroed in onBeforeRequest, so this shows a zero total.
			totalPrice.setText("\uffe5" + totalAmount);
			btnNext.setEnabled(false);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onFinishRequest(int requestCode)
	{
		// Closes the request 1 dialog if it is still open, whatever the outcome.
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
		return super.onFinishRequest(requestCode);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Only the current stay's price list is stored, under the key "DATA".
		outState.putSerializable("DATA", (Serializable)priceList);
		super.onSaveInstanceState(outState);
	}

	private void showNightPopup()
	{
		// Each tap builds a new popup and adapter, so an earlier selection mark is not kept.
		nightPopup = new MyPopupWindow(activity, R.layout.select_futurecheckin_night);
		nightList = (ListView)nightPopup.findViewById(R.id.futurenight_list);
		nightList.setOnItemClickListener(new FutureNightItemClickListener(this));

		nightAdapter = new NightAdapter();
		nightList.setAdapter(nightAdapter);
		nightAdapter.loadNights();
		// The popup is anchored to the bottom of the fragment's main container.
		nightPopup.showAtLocation((android.view.View) view.findViewById(R.id.continue_main), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Lists the night counts the guest can add, with a mark on the one chosen.
	 */
	class NightAdapter extends BaseAdapter
	{
		private List<NightItem> nights;

		private NightAdapter()
		{
		}

		@Override
		public Object getItem(int position)
		{
			return getNight(position);
		}

		/**
		 * Always offers counts "1" to "28". The checkout date is parsed only when non-empty, and a
		 * parse failure is printed without stopping the list. The return value is always 0.
		 */
		private int loadNights()
		{
			nights = new ArrayList<NightItem>();
			if (null != checkOutDate && !checkOutDate.equals(""))
			{
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
				try
				{
					Date date = sdf.parse(checkOutDate);
					SimpleDateFormat sdf2 = new SimpleDateFormat("MMdd");
					sdf2.format(date);
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
			}

			for (int i = 1; i <= 28; i++)
			{
				NightItem item = new NightItem();
				item.count = String.valueOf(i);
				nights.add(item);
			}
			notifyDataSetChanged();
			return 0;
		}

		public NightItem getNight(int position)
		{
			// Returns null while the list is missing or empty; a position past the end throws from
			// the list.
			return nights != null && nights.size() != 0 ? nights.get(position) : null;
		}

		@Override
		public int getCount()
		{
			return nights == null ? 0 : nights.size();
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			// Row views are recycled, and the holder kept in the tag avoids repeated lookups.
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.select_futurenight_list_item, null);
				holder = new ViewHolder();
				holder.countText = (TextView)convertView.findViewById(R.id.count_night);
				holder.selectedImg = (ImageView)convertView.findViewById(R.id.isselected_img);
				convertView.setTag(holder);
			}
			else
				holder = (ViewHolder)convertView.getTag();
			NightItem item = getNight(position);
			holder.countText.setText(item.count.toString());
			// INVISIBLE keeps the row's layout the same whether or not it is marked.
			if (item.selected)
				holder.selectedImg.setVisibility(View.VISIBLE);
			else
				holder.selectedImg.setVisibility(View.INVISIBLE);
			return convertView;
		}

		private class ViewHolder
		{
			TextView countText;
			ImageView selectedImg;
		}
	}

	@Override
	@Instrumented
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.futuredays:
			showNightPopup();
			break;
		// Enabled only after a non-zero total and a loaded stay, so receiveOrderInfo and
		// nightCount are set by then.
		case R.id.btnnext:
            CommonUtils.trackEventWithParams(activity, "\u652f\u4ed8\u9875",  1, "\u81ea\u4f4f\u7eed\u4f4f", 2, orderSummary.OrderID,  3, orderSummary.HotelName +"_"+ orderSummary.HotelID, 4, orderSummary.CityName, 5, orderSummary.CheckInDate,6, orderSummary.CheckOutDate, 7, "", 8, "");
			Intent payIntent = new Intent(activity, OldPayActivity.class);
			payIntent.putExtra("businessId", "ContinueToLive");
            // receiveOrderInfo is null if request code 1 failed or returned no data. Tapping the
            // button is only possible after the total became non-zero and the stay was loaded.
            payIntent.putExtra("IsContinueToLiveCanUseValueCard", receiveOrderInfo.IsCanUseCard);
			// The half-day flag is "true" only when the count text is exactly "0.5". The amount is
			// cut to an int, so 430.5 becomes 430.
			payIntent.putExtra("ContinueToLiveData", new ContinueToLivePayDataInfo(orderSummary.ReceiveOrderID, nightCount, nightCount.equals("0.5") ? "true"
					: "false", checkOutDate, (int)totalAmount,orderSummary.OrderID));
			// Request code 1 here matches the case handled in onActivityResult.
			startActivityForResult(payIntent, 1);
			activity.overridePendingTransition(R.anim.dialog_enter_anim, R.anim.activity_out);

			break;

		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed payment leaves the page open.
		if (resultCode == android.app.Activity.RESULT_OK)
		{
			switch (requestCode)
			{
			case 1:
				if (data != null)
				{
					// Only an explicit isPaySuccess true closes the activity; a missing extra
					// counts as false.
					boolean isPaySuccess = data.getBooleanExtra("isPaySuccess", false);
					if (isPaySuccess)
					{
						activity.finish();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * One row of the night popup: the count as text and whether it is the chosen row.
	 */
	class NightItem
	{
		String count;
		boolean selected;

		private NightItem()
		{
		}
	}

	/** "Try again" on the stay's price: the current stay (request 1) is asked for again. */
	static class OrderPriceReloadListener extends com.pelvevik.widget.LoadHandler
	{
		/**
		 * Holds the fragment so the retry can read its order summary and guest info.
		 */
		private final ContinuedliveFragment fragment;

		OrderPriceReloadListener(ContinuedliveFragment fragment, android.content.Context context)
		{
			super(context);
			this.fragment = fragment;
		}

		@Override
		public void onTryAgain()
		{
			fragment.requestOrderPrice(fragment.orderSummary.ReceiveOrderID, fragment.orderSummary.HotelID,
					fragment.guestInfo.idCode, null);
		}
	}

	/**
	 * A night count picked in the popup: it is marked, shown, and the price of that many further
	 * nights (request 2) is asked for.
	 */
	static class FutureNightItemClickListener implements android.widget.AdapterView.OnItemClickListener
	{
		private final ContinuedliveFragment fragment;

		FutureNightItemClickListener(ContinuedliveFragment fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id)
		{
			// A click with no adapter or no row at that position is ignored.
			NightAdapter adapter = fragment.nightAdapter;
			NightItem item = adapter == null ? null : adapter.getNight(position);
			if (item == null)
			{
				return;
			}
			// Clears every other row, so exactly one night count is marked.
			for (int i = 0; i < adapter.getCount(); i++)
			{
				adapter.getNight(i).selected = i == position;
			}
			adapter.notifyDataSetChanged();
			// nightCount is set before the request, so the payment data uses the same count that
			// was priced.
			fragment.nightCount = item.count;
			fragment.futureDays.setText(item.count);
			if (fragment.nightPopup != null)
			{
				fragment.nightPopup.dismiss();
			}
			// Before the current stay has loaded there is no room number, and null is sent.
			String roomNo = fragment.receiveOrderInfo == null ? null : fragment.receiveOrderInfo.RoomNum;
			fragment.requestFutureOrderPrice(fragment.orderSummary.ReceiveOrderID, item.count,
					fragment.orderSummary.HotelID, fragment.guestInfo.idCode, roomNo);
		}
	}
}
