/*
 * Binds each cabin offer of a flight to a row: a product-type badge, a book button with the settle
 * price, the ticket price, the discount, the savings and the seat count. getView inflates only
 * when it gets no recycled view, and keeps the row's views in a FlightSeatViewHolder stored as the
 * tag. Each bind gives typeLayout a new FlightSeatClickListener that holds that row's seat and
 * position. A tap is passed on to the listener set through setOnSeatSelectListener, and does
 * nothing while none is set. The list is held by reference and can be swapped with
 * setFlightSelectInfoList.
 */
package com.na517.util.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.na517.model.response.FlightSeatResult;
import com.na517.util.PriceFormatter;
import com.na517.util.ResourceUtil;

import java.util.ArrayList;

/**
 * 航班艙位列表adapter
 */
public class FlightSelectedListAdapter extends BaseAdapter
{

	/**
	 * Three-part markup: the first %s is in the first color, the other two are grey; every call
	 * here passes "" as the third part.
	 */
	public final String AIRTYPE = "<font color=\"#fff9900\">%s</font><font color=\"#ADADAD\">%s</font><font color=\"#ADADAD\">%s</font>";

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<FlightSeatResult> mFlightSelectInfoList;

	/**
	 * Stays null until setOnSeatSelectListener is called.
	 */
	OnSeatSelectListener mOnGetBackMealListener;

	/**
	 * The listener is read only when a row is tapped, so setting it after rows are shown still
	 * takes effect for them.
	 */
	public void setOnSeatSelectListener(OnSeatSelectListener pListener)
	{
		this.mOnGetBackMealListener = pListener;
	}

	public FlightSelectedListAdapter(Context pContext,
			ArrayList<FlightSeatResult> data)
	{
		this.mContext = pContext;
		this.mFlightSelectInfoList = data;
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount()
	{
		return mFlightSelectInfoList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mFlightSelectInfoList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		FlightSeatViewHolder mChangeViewHolder;
		FlightSeatResult pItem = mFlightSelectInfoList.get(position);
		if (convertView == null)
		{
			mChangeViewHolder = new FlightSeatViewHolder(this);
			convertView = mInflater
					.inflate(
							ResourceUtil.getResId(mContext, "layout",
									"flight_select_list_item"), null);
			mChangeViewHolder.ticketTypeImage = (ImageView) convertView
					.findViewById(ResourceUtil.getResId(mContext, "id",
							"ticket_type_iv"));
			mChangeViewHolder.bookButton = (Button) convertView
					.findViewById(ResourceUtil.getResId(mContext, "id",
							"ticket_book_btn"));
			mChangeViewHolder.favorableText = (TextView) convertView
					.findViewById(ResourceUtil.getResId(mContext, "id",
							"ticket_favorable_tv"));
			mChangeViewHolder.seatNumText = (TextView) convertView
					.findViewById(ResourceUtil.getResId(mContext, "id",
							"ticket_seat_num_tv"));
			mChangeViewHolder.rebateText = (TextView) convertView
					.findViewById(ResourceUtil.getResId(mContext, "id",
							"ticket_rebate_tv"));
			mChangeViewHolder.discountText = (TextView) convertView
					.findViewById(ResourceUtil.getResId(mContext, "id",
							"ticket_discount_tv"));
			mChangeViewHolder.prePriceText = (TextView) convertView
					.findViewById(ResourceUtil.getResId(mContext, "id",
							"ticket_preprice_tv"));
			mChangeViewHolder.typeLayout = (RelativeLayout) convertView
					.findViewById(ResourceUtil.getResId(mContext, "id",
							"ticket_type_lay"));
			convertView.setTag(mChangeViewHolder);
		}
		else
		{
			mChangeViewHolder = (FlightSeatViewHolder) convertView.getTag();
		}
		 //productMsg 10优化、21标准、22快速、30紧急
		switch (pItem.ProductMsg) {
		 // ProductMsg picks the badge image; for any other code the ImageView keeps whatever image
		 // the recycled row had.
		 case 22:
			 mChangeViewHolder.ticketTypeImage
                     .setImageResource(ResourceUtil.getResId(mContext,
                             "drawable", "ticket_fast_mush_iv"));
			 break;
		case 10:
			 mChangeViewHolder.ticketTypeImage
                     .setImageResource(ResourceUtil.getResId(mContext,
                             "drawable", "ticket_optimization_iv"));
			break;
		case 30:
			 mChangeViewHolder.ticketTypeImage
             .setImageResource(ResourceUtil.getResId(mContext,
                     "drawable", "ticket_urgency_iv"));
			break;
		case 21:
			 mChangeViewHolder.ticketTypeImage
             .setImageResource(ResourceUtil.getResId(mContext,
                     "drawable", "titcket_standard_iv"));
		default:
			break;
		}
        
		String seatNum = "座位数" + String.valueOf(pItem.ClassSeatNum);
		if (pItem.ClassSeatNum >= 9)
		{
			seatNum = "座位数≥" + String.valueOf("9");
		}
		mChangeViewHolder.seatNumText.setText(seatNum);

		// The book button shows the settle price after a ¥ sign.
		mChangeViewHolder.bookButton.setText(new StringBuilder("￥")
				.append(pItem.SettlePrice));

		String htmlString = "返点<font color=\"#FF9900\">" + pItem.PolicyInfo.CommisionPoint + "%</font>";
		mChangeViewHolder.rebateText.setText(Html.fromHtml(htmlString));

		mChangeViewHolder.prePriceText.setText(new StringBuilder("原价")
				.append("￥").append(pItem.AduTicketPrice).append(" "));

		// Discount is stored in tenths: 75 becomes 7.5, and 100 becomes 10.0, the full-price case
		// tested below.
		float pDiscount = pItem.Discount / 10.0f;
		String Msg = pItem.SeatMsg;
		if (Msg.length() > 3)
		{
			mChangeViewHolder.discountText.setText(Html.fromHtml(String.format(
					AIRTYPE, pItem.SeatMsg, pDiscount + "折 ", "")));

		}
		else
		{
			mChangeViewHolder.discountText.setText(new StringBuilder(pItem.SeatMsg)
					.append(pDiscount).append("折 "));
		}

		// A new listener on every bind, so a recycled row always reports its current seat and
		// position.
		mChangeViewHolder.typeLayout.setOnClickListener(new FlightSeatClickListener(
				this, pItem, position));

		// The discount view ends up showing the saving, ticket price minus settle price, e.g. 1000
		// and 880 give 立减120元.
		mChangeViewHolder.discountText.setText("立减"
				+ PriceFormatter.format(
						new StringBuilder(pItem.AduTicketPrice
								- pItem.SettlePrice + "").toString())
				+ "元");

		String SeatMsg = pItem.SeatMsg;
		// At 10 or more only the seat message shows; below that the discount follows it, e.g. 75
		// gives the message plus "7.5折".
		if (pDiscount >= 10)
		{
			mChangeViewHolder.favorableText.setText(Html.fromHtml(String.format(
					AIRTYPE, SeatMsg, "", "")));
		}
		else
		{
			mChangeViewHolder.favorableText.setText(Html.fromHtml(String.format(
					AIRTYPE, SeatMsg, pDiscount + "折 ", "")));
		}
		// Counts of 9 or more are capped in the text: 12 gives 座位数≥9, 4 gives 座位数4; this text goes
		// into the rebate view.
		String seatNums = "座位数" + String.valueOf(pItem.ClassSeatNum);
		if (pItem.ClassSeatNum >= 9)
		{
			seatNums = "座位数≥" + String.valueOf("9");
		}
		mChangeViewHolder.rebateText.setText(seatNums);
		// The seat-count view ends up showing the formatted ticket price.
		mChangeViewHolder.seatNumText.setText("票面价 ¥"
				+ PriceFormatter.format((new StringBuilder(
						pItem.AduTicketPrice + "")).toString()));

		return convertView;
	}

	/**
	 * Returns the list the adapter holds, not a copy.
	 */
	public ArrayList<FlightSeatResult> getFlightSelectInfoList()
	{
		return mFlightSelectInfoList;
	}

	/**
	 * Only replaces the reference; nothing here calls notifyDataSetChanged, so the caller must
	 * refresh the view for new rows to appear.
	 */
	public void setFlightSelectInfoList(
			ArrayList<FlightSeatResult> pFlightSelectInfoList)
	{
		this.mFlightSelectInfoList = pFlightSelectInfoList;
	}


	/** Views of one row, looked up once. */
	static final class FlightSeatViewHolder {
		Button bookButton;
		TextView discountText;
		TextView favorableText;
		TextView prePriceText;
		TextView rebateText;
		TextView seatNumText;
		ImageView ticketTypeImage;
		RelativeLayout typeLayout;

		FlightSeatViewHolder(FlightSelectedListAdapter owner) {
		}
	}
	/** A tap on a cabin row tells the listener which cabin it was. */
	static final class FlightSeatClickListener implements View.OnClickListener
	{
		private final FlightSelectedListAdapter adapter;
		private final FlightSeatResult seat;
		private final int position;

		FlightSeatClickListener(FlightSelectedListAdapter adapter, FlightSeatResult seat, int position)
		{
			this.adapter = adapter;
			this.seat = seat;
			this.position = position;
		}

		@Override
		public void onClick(View v)
		{
			// Taps are ignored until a listener is set.
			if (adapter.mOnGetBackMealListener != null)
			{
				adapter.mOnGetBackMealListener.onSeatSelected(seat, position);
			}
		}
	}
}
