/*
 * Shows one order's details as a compound view and rebuilds a collapsible per-night price
 * breakdown from the order's data. The host sets the public listener fields, and every click or
 * touch is forwarded with this whole view as the source. setOrderInfo fills the text fields, shows
 * or hides each section depending on whether its string is empty, and clears and refills
 * listPriceDetail on every call. Tapping the total row expands or collapses that list by resizing
 * the container `linear`. Touch listeners for btnHotelDetail and btnRoomNumber are attached only
 * by setAllowToHotelDetail and setOrderInfo, so those taps do nothing until those methods have
 * run.
 */
package com.pelvevik.UI.Order;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.pelvevik.Common.Utils;
import com.pelvevik.R;
import com.pelvevik.entity.OrderInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;

public class OrderStep2View extends LinearLayout implements View.OnClickListener,
		View.OnTouchListener {
	private TextView txtTips, txtLinkman, txtHotelName, txtStartDate,
			txtEndDate, txtEmail, txtTel, txtSpecialRequirement,
			txtTotalPrice, txtKeepTime, txtRoomType, txtRoomAmount, txtResno;
	public Button btnNext;
	private LinearLayout linear, listPriceDetail, layoutTips;
	private RelativeLayout layoutTotal;
	private ImageView imagePrice;
	private LinearLayout layoutSpecialRequirement;
	private LinearLayout layoutLine;
	private TableRow layoutResNo;
	private View btnHotelDetail, imageDetail;

	/**
	 * Each callback is invoked with this view, not the touched child, so the host reads order
	 * state from the view it receives.
	 */
	public View.OnClickListener OnNext, OnClickHotel, OnClickCheckIn;

	private OrderInfo order;

	public OrderStep2View(Context context) {
		super(context);
		Init(context);
	}

	public OrderStep2View(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init(context);
	}

	/**
	 * Inflating with this view as the parent makes every findViewById below resolve inside the
	 * orderstep2 layout; both constructors call this before any setter can run.
	 */
	private void Init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.orderstep2, this);

		txtTips = (TextView) findViewById(R.id.txtTips);
		listPriceDetail = (LinearLayout) findViewById(R.id.listPriceDetail);
		linear = (LinearLayout) findViewById(R.id.linear);
		layoutResNo = (TableRow) findViewById(R.id.layoutResNo);
		layoutLine = (LinearLayout) findViewById(R.id.layoutLine);
		txtResno = (TextView) findViewById(R.id.txtResno);
		layoutTips = (LinearLayout) findViewById(R.id.layoutTips);
		layoutSpecialRequirement = (LinearLayout) findViewById(R.id.layoutSpecialRequirement);
		layoutTotal = (RelativeLayout) findViewById(R.id.layoutTotal);

		btnHotelDetail = findViewById(R.id.btnHotelDetail);
		imageDetail = findViewById(R.id.imageDetail);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnNext.setClickable(false);
		btnNext.setFocusable(false);
		// Android's setOnClickListener marks the view clickable again, so the setClickable(false)
		// above does not outlast this call; the setFocusable(false) stays.
		btnNext.setOnClickListener(this);
		imagePrice = (ImageView) findViewById(R.id.imagePrice);
		// Only the total row gets its touch listener here; the hotel-detail and room-number views
		// are wired later, when the order data allows it.
		layoutTotal.setOnTouchListener(this);

		txtRoomType = (TextView) findViewById(R.id.txtRoomType);
		txtRoomAmount = (TextView) findViewById(R.id.txtRoomAmount);
		txtLinkman = (TextView) findViewById(R.id.txtLinkman);
		txtKeepTime = (TextView) findViewById(R.id.txtKeepTime);
		txtSpecialRequirement = (TextView) findViewById(R.id.txtSpecialRequirement);

		txtEmail = (TextView) findViewById(R.id.txtEmail);
		txtHotelName = (TextView) findViewById(R.id.txtHotelName);
		txtStartDate = (TextView) findViewById(R.id.txtStartDate);
		txtEndDate = (TextView) findViewById(R.id.txtEndDate);
		txtTel = (TextView) findViewById(R.id.txtTel);
		txtTotalPrice = (TextView) findViewById(R.id.txtTotalPrice);
	}

	/**
	 * btnNext is the only view registered for clicks, so every click here means "next".
	 */
	public void onClick(View v) {
		if (OnNext != null) {
			OnNext.onClick(this);
		}
	}

	/**
	 * Reacts only to ACTION_UP so a tap fires once. Returning false leaves the event unconsumed,
	 * so the touched view's own touch handling still runs.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (v == layoutTotal) {
				// Toggles the breakdown. measure(0, 0) uses an UNSPECIFIED spec to get natural
				// heights. For example, three 40px rows and a 60px total row give linear a height
				// of 180px when expanded and 60px when collapsed.
				ViewGroup.LayoutParams linearLayoutParams = linear
						.getLayoutParams();
				if (listPriceDetail.getVisibility() == View.GONE) {
					listPriceDetail.setVisibility(View.VISIBLE);
					listPriceDetail.measure(0, 0);
					linear.measure(0, 0);
					imagePrice.setImageResource(R.drawable.price_up);
					linearLayoutParams.height = listPriceDetail
							.getMeasuredHeight()
							+ layoutTotal.getMeasuredHeight();
				} else {
					listPriceDetail.setVisibility(View.GONE);
					listPriceDetail.measure(0, 0);
					linear.measure(0, 0);
					imagePrice.setImageResource(R.drawable.price_down);
					linearLayoutParams.height = layoutTotal.getMeasuredHeight();
				}
				// Setting the params again requests a new layout with the changed height.
				linear.setLayoutParams(linearLayoutParams);
			} else if (btnHotelDetail == v) {
				if (OnClickHotel != null) {
					OnClickHotel.onClick(this);
				}
			}else if(v.getId() == R.id.btnRoomNumber){
				if (OnClickCheckIn != null) {
					OnClickCheckIn.onClick(this);
				}
			}
		}
		return false;
	}

	/**
	 * Passing false only hides the arrow. A touch listener attached by an earlier true call stays
	 * attached.
	 */
	public void setAllowToHotelDetail(boolean value) {
		if (value) {
			btnHotelDetail.setOnTouchListener(this);
			imageDetail.setVisibility(VISIBLE);
		} else {
			imageDetail.setVisibility(INVISIBLE);
		}
	}

	public void setEnable(boolean value) {
		btnNext.setEnabled(value);
	}

	/**
	 * A null order is ignored, and the previously shown content stays.
	 */
	public void setOrderInfo(OrderInfo value) {
		if (value == null) {
			return;
		}
		order = value;
		// The room-number section exists only for orders whose Status is non-empty.
		if(TextUtils.isEmpty(value.Status)){
			findViewById(R.id.lineRoomNumber).setVisibility(View.GONE);
			findViewById(R.id.layoutRoomNumber).setVisibility(View.GONE);
		}else{
			findViewById(R.id.lineRoomNumber).setVisibility(View.VISIBLE);
			findViewById(R.id.layoutRoomNumber).setVisibility(View.VISIBLE);
			Calendar calendar = Calendar.getInstance();
			if((value.payOK == 0)&&value.Status.equals("R")){
				double totalPrice = value.Totalprice;
			}
			// Without a room number, a placeholder message is shown and the arrow is hidden, so
			// the row does not look tappable.
			if(TextUtils.isEmpty(value.checkInRoomNumber)){
				((TextView)findViewById(R.id.txtRoomNumber)).setText(R.string.MSG_PAYMENT_006);
				findViewById(R.id.imageRoomNumber).setVisibility(INVISIBLE);
			}else{
				((TextView)findViewById(R.id.txtRoomNumber)).setText(value.checkInRoomNumber.substring(0,value.checkInRoomNumber.length()-1));
				// Check-in is offered only on the arrival day. StartDate must use the same format
				// as Utils.getDateTimeString for the comparison to match.
				if(value.IsOpenCheckIn && value.StartDate.equals(Utils.getDateTimeString(calendar))){
					findViewById(R.id.btnRoomNumber).setOnTouchListener(this);
					findViewById(R.id.imageRoomNumber).setVisibility(VISIBLE);
				}else{
					findViewById(R.id.imageRoomNumber).setVisibility(INVISIBLE);
				}
			}
		}
		// The reservation-number row and its separator line are shown or hidden together.
		if(TextUtils.isEmpty(value.Resno)){
			layoutResNo.setVisibility(GONE);
			layoutLine.setVisibility(GONE);
		}else{
			layoutResNo.setVisibility(VISIBLE);
			layoutLine.setVisibility(VISIBLE);
			txtResno.setText(value.Resno);
		}
		
		txtTips.setText(value.Tips);
		txtLinkman.setText(value.Name);
		txtEmail.setText(value.Email);
		txtTel.setText(value.Mobile);
		txtSpecialRequirement.setText(value.Remark);
		// The special-requirement block starts hidden and is shown only when Remark has text.
		layoutSpecialRequirement.setVisibility(View.GONE);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, txtSpecialRequirement
						.getMeasuredHeight());
		if (!TextUtils.isEmpty(value.Remark)) {
			txtSpecialRequirement.setVisibility(View.VISIBLE);
			layoutSpecialRequirement.setVisibility(View.VISIBLE);
		}
		txtKeepTime.setText(value.Holdtime);

		txtHotelName.setText(value.HotelName);
		txtStartDate.setText(value.StartDate);
		txtEndDate.setText(value.EndDate);
		txtTips.setText(value.Tips);
		// The tips text and its container are hidden together when Tips is empty.
		if (TextUtils.isEmpty(value.Tips)) {
			txtTips.setVisibility(View.GONE);
			layoutTips.setVisibility(View.GONE);
		} else {
			txtTips.setVisibility(View.VISIBLE);
			layoutTips.setVisibility(View.VISIBLE);
		}

		txtRoomType.setText(value.RoomTypeName);
		txtRoomAmount.setText(String.format(getResources().getString(
				R.string.MSG_BOOKING_011), value.RoomNum));

		// Clearing first keeps repeated calls from stacking duplicate price rows.
		listPriceDetail.removeAllViews();
		// Point orders show point totals and per-day points; other orders show money and may add a
		// discount row.
		if (value.isPointPay) {
			txtTotalPrice.setText(String.format(getResources().getString(
					R.string.MSG_BOOKING_0122), value.Totalpoint));
			if (value.Dailypoint != null) {
				// Expects comma-separated "title|amount" entries. Empty entries are skipped. A
				// title shorter than 10 characters, or an entry with no '|', throws while the row
				// is being built.
				String[] list = value.Dailypoint.split(",");
				LayoutInflater layoutInflater = LayoutInflater
						.from(getContext());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// A weight of 1 lets each row share the list's width evenly.
				params.weight = 1.0f;
				for (String str : list) {
					if (str.length() == 0) {
						continue;
					}
					View item = layoutInflater.inflate(R.layout.price_item,
							null);
					TextView txtTitle = (TextView) item
							.findViewById(R.id.txtTitle);
					TextView txtPrice = (TextView) item
							.findViewById(R.id.txtPrice);
					// Splits on a literal '|'; the backslashes escape it in the regular
					// expression.
					String temp[] = str.split("\\|");
					txtTitle.setText(temp[0].subSequence(0, 10));
					txtPrice.setText(String.format(getResources().getString(
							R.string.MSG_BOOKING_0133), temp[1],
							value.RoomNum));
					listPriceDetail.addView(item, params);

					// Each row is measured at its natural size right after it is added.
					item.measure(0, 0);
				}
			}
		} else {
			txtTotalPrice.setText(String.format(getResources().getString(
					R.string.MSG_BOOKING_012), value.Totalprice));
			if (value.Dailyprice != null) {
				String[] list = value.Dailyprice.split(",");
				LayoutInflater layoutInflater = LayoutInflater
						.from(getContext());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.weight = 1.0f;
				for (String str : list) {
					if (str.length() == 0) {
						continue;
					}
					View item = layoutInflater.inflate(R.layout.price_item,
							null);
					TextView txtTitle = (TextView) item
							.findViewById(R.id.txtTitle);
					TextView txtPrice = (TextView) item
							.findViewById(R.id.txtPrice);
					String temp[] = str.split("\\|");
					txtTitle.setText(temp[0].subSequence(0, 10));
					txtPrice.setText(String.format(getResources().getString(
							R.string.MSG_BOOKING_013), temp[1],
							value.RoomNum));
					listPriceDetail.addView(item, params);

					item.measure(0, 0);
				}
				// The discount row appears only in the money branch, only when Dailyprice is
				// non-null, and only for a positive DiscountAmount. It is formatted to one
				// decimal, so 5 shows as "5.0".
				if (value.DiscountAmount > 0) {
					View item = layoutInflater.inflate(R.layout.price_item,
							null);
					TextView txtTitle = (TextView) item
							.findViewById(R.id.txtTitle);
					TextView txtPrice = (TextView) item
							.findViewById(R.id.txtPrice);
					txtTitle.setText(R.string.MSG_BOOKING_014);
					NumberFormat formatter = new DecimalFormat("0.0");

					txtPrice
							.setText(String.format(
									getResources().getString(
											R.string.MSG_BOOKING_015, formatter
													.format(value.DiscountAmount))));
					// The discount amount is tinted with the app colour so it stands out from the
					// nightly prices.
					txtPrice.setTextColor(getResources().getColor(
							R.color.pelvevik));
					listPriceDetail.addView(item, params);

					item.measure(0, 0);
				}
			}
		}
	}

	/**
	 * GONE, unlike INVISIBLE, also frees the button's space in the layout.
	 */
	public void setShowBtnNext(boolean showBtnNext) {
		if (showBtnNext) {
			btnNext.setVisibility(VISIBLE);
		} else {
			btnNext.setVisibility(GONE);
		}
	}
}
