/*
 * Binds each flight search result to one row of a flight list. A row shows the departure and
 * arrival times and airports, the lowest cabin's displayed price and par price, and the difference
 * between the two. It also shows a ticket line (airline name, flight number, plane type, seat name
 * and discount), an optional airline icon and the premium-seat price. getView inflates the row
 * layout only when it gets no recycled view, and keeps the row's TextViews in a ViewHolder stored
 * as the view's tag, so a recycled row skips the lookups. The constructor's list is held by
 * reference and read on every getCount and getView call. Layout and view ids are resolved by name
 * at run time through ResourceUtil.
 */
package com.na517.util.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.na517.model.AirLine;
import com.na517.model.FlightListInfo;
import com.na517.model.response.FlightSearchResult;
import com.na517.util.PriceFormatter;
import com.na517.util.ResourceUtil;
import com.na517.util.airline.AirLineResource;

import java.util.ArrayList;
import java.util.HashMap;

public class FlightListAdapter extends BaseAdapter
{
    /**
     * Grey font wrapper used for the par price text; String.format fills its single %s.
     */
    private String            htmlString = "<font color=\"#999999\">%s</font>";

    private LayoutInflater mInflater;
    private ArrayList<FlightListInfo> mFlightInfoList;
    /**
     * Airline code to drawable resource id, loaded once in the constructor; getView looks up
     * pItem.AirLine in it.
     */
    private HashMap<String, Integer> mAirLineMap;
    private Context mContext;

    public FlightListAdapter(Context context, ArrayList<FlightListInfo> flightInfo) {
        mFlightInfoList = flightInfo;
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mAirLineMap = AirLineResource.getAirLineIconMap(context);
    }

    @Override
    public int getCount() {
        return mFlightInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFlightInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an id follows the position and not the flight when
        // the list changes.
        return position;
    }

    @SuppressLint({ "DefaultLocale", "NewApi" })
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // Both the search result and the airline come from the same FlightListInfo entry, and
        // their fields are read below without null checks, so both must be set.
        FlightSearchResult pItem = mFlightInfoList.get(position).searchResult;
        AirLine airline = mFlightInfoList.get(position).airline;
        // With no recycled row, inflate the layout, look up every TextView once and store the
        // holder in the tag; otherwise reuse the holder taken from the tag.
        if (convertView == null) {
            mViewHolder = new ViewHolder(this);
            convertView = mInflater.inflate(ResourceUtil.getResId(mContext, "layout", "flight_list_item"), null);
            mViewHolder.departTime = (TextView) convertView.findViewById(ResourceUtil.getResId(mContext, "id", "list_land_plane_time"));
            mViewHolder.originAirport = (TextView) convertView.findViewById(ResourceUtil.getResId(mContext, "id", "list_airport_name"));
            mViewHolder.minPrice = (TextView) convertView.findViewById(ResourceUtil.getResId(mContext, "id", "list_discount_price"));
            mViewHolder.arriveTime = (TextView) convertView.findViewById(ResourceUtil.getResId(mContext, "id", "list_plane_arrive_time"));
            mViewHolder.destAirport = (TextView) convertView.findViewById(ResourceUtil.getResId(mContext, "id", "list_arrive_airport_name"));
            mViewHolder.originalPrice = (TextView) convertView.findViewById(ResourceUtil.getResId(mContext, "id", "list_sell_ticket_yuanjia"));
            mViewHolder.actualPrice = (TextView) convertView.findViewById(ResourceUtil.getResId(mContext, "id", "list_price_actuall"));
            mViewHolder.ticketName = (TextView) convertView.findViewById(ResourceUtil.getResId(mContext, "id", "list_sell_ticket_name"));
            mViewHolder.highPrice = (TextView) convertView.findViewById(ResourceUtil.getResId(mContext, "id", "list_price_high_price"));
            convertView.setTag(mViewHolder);
        }
        else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.departTime.setText(pItem.DepTime);
        // The origin text is the airport name, then the word for airport, then the terminal, e.g.
        // "首都" and "T3" give "首都机场T3".
        mViewHolder.originAirport.setText((new StringBuilder(pItem.OrgAirPort))
                .append("机场").append(pItem.OrgJetquay));

        mViewHolder.minPrice.setText((new StringBuilder(pItem.MinClass.ViewPrice + ""))
                .toString());
        mViewHolder.arriveTime.setText(pItem.ArrTime);

        // Any stop count above zero adds the stop marker after the destination; both branches set
        // the text, so a recycled row never keeps an old marker.
        if(pItem.StopNum>0)
        	mViewHolder.destAirport.setText((new StringBuilder(pItem.DstAirPort))
                .append("机场").append(pItem.DstJetquay).append("(经停)"));
        else
        	mViewHolder.destAirport.setText((new StringBuilder(pItem.DstAirPort))
                    .append("机场").append(pItem.DstJetquay));

        // The par price goes through PriceFormatter, then the grey wrapper, and Html.fromHtml
        // turns the markup into styled text.
        mViewHolder.originalPrice.setText(Html.fromHtml(String.format(htmlString,
                (new StringBuilder("票面价￥"))
                        .append(PriceFormatter.format(new StringBuilder(pItem.MinClass.ParPrice + "")
                                .toString())))));

        // Par price minus displayed price, e.g. par 1000 and view 850 give 150 before formatting.
        String actualPrice = (pItem.MinClass.ParPrice - pItem.MinClass.ViewPrice) + "";
        // This orange wrapper, not the grey field, styles the price difference.
        String htmlString = "<font color=\"#FAB35B\">%s</font>";
        mViewHolder.actualPrice.setText(Html.fromHtml(String.format(htmlString, PriceFormatter.format(actualPrice))));

        // Discount is divided by 10.0f, so a stored 85 shows as 8.5 followed by 折.
        mViewHolder.ticketName
                .setText(new StringBuilder(new StringBuilder(String.valueOf(airline.getAirName())) + pItem.FlightNo).toString() + " " + pItem.PlaneType + " " + pItem.MinClass.SeatName + " " + pItem.MinClass.Dscount / 10.0f + "折");

        // An icon is only drawn when the airline has a non-empty image and its code is in the map.
        // Otherwise the row's compound drawable stays cleared.
        mViewHolder.ticketName.setCompoundDrawables(null, null, null, null);
        if(!airline.getAirImg().equals(""))
        {
	        if(mAirLineMap.containsKey(pItem.AirLine))
	        {
	        	int res = mAirLineMap.get(pItem.AirLine);
	        	if(res!=1) 
	        	{
	        		Drawable drawable = mContext.getResources().getDrawable(res);
	        		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
	        		mViewHolder.ticketName.setCompoundDrawablePadding(5);
		            mViewHolder.ticketName.setCompoundDrawables(drawable, null,
		                    null, null);
	        	}
	        }
        }

        // SuperSeat is optional: when present its seat name and price are shown, otherwise the
        // text is cleared so a recycled row shows nothing stale.
        if (pItem.SuperSeat != null)
        {
            mViewHolder.highPrice.setText(new StringBuilder(pItem.SuperSeat.SeatName)
                    .append("￥")
                    .append(pItem.SuperSeat.ViewPrice));
        }
        else
        {
            mViewHolder.highPrice.setText("");
        }

        return convertView;
    }


	/** Views of one row, looked up once. */
	static final class ViewHolder {
		TextView actualPrice;
		TextView arriveTime;
		TextView departTime;
		TextView destAirport;
		TextView highPrice;
		TextView minPrice;
		TextView originAirport;
		TextView originalPrice;
		TextView ticketName;

		ViewHolder(FlightListAdapter owner) {
		}
	}
}
