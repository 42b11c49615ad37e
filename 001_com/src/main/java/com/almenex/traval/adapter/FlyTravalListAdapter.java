/*
 * Binds flights to rows showing carrier and flight number, times, airports, lowest adult price
 * with discount, cabin class and sold-out state. setData takes the FlightInfoList of a
 * FlightListGroup. getView resets shared views to visible, fills and hides them for each flight,
 * and attaches a click handler that reports the flight to OnFlightItemClickListener. Sold-out
 * flights are not reported on click. The discount text comes from rateString, and the arrival day
 * offset comes from DateComparator.
 */
package com.almenex.traval.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.StringUtils2;
import com.pelvevik.R;
import com.almenex.date.DateComparator;
import com.almenex.traval.FlightUtils;
import com.almenex.traval.entity.FlightInfo;
import com.almenex.traval.entity.FlightListGroup;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class FlyTravalListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<FlightInfo> list;
    private DecimalFormat df;

    /**
     * May be null; the click handler then does nothing.
     */
    private OnFlightItemClickListener onFlightItemClick;

    public FlyTravalListAdapter(Context context, OnFlightItemClickListener onFlightItemClick) {
        this.context = context;
        this.onFlightItemClick = onFlightItemClick;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null group leaves the previous list in place. Otherwise the adapter shows that group's
     * FlightInfoList, which can itself be null and then gives zero rows.
     */
    public void setData(FlightListGroup data) {
        if (data != null) {
            list = data.FlightInfoList;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public FlightInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * position is final so that the click listener created below can capture it.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FlightViewHolder holder = null;
        if (convertView == null) {
            holder = new FlightViewHolder();
            convertView = inflater.inflate(R.layout.fly_traval_list_item, null);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.flight_item_rl);
            holder.airTypeText = (TextView) convertView.findViewById(R.id.flight_air_type_tv);
            holder.departTimeText = (TextView) convertView.findViewById(R.id.flight_lauche_hour_tv);
            holder.departAirportText = (TextView) convertView.findViewById(R.id.flight_lauche_airport_name_tv);
            holder.arriveTimeText = (TextView) convertView.findViewById(R.id.flight_land_hour_tv);
            holder.arriveAirportText = (TextView) convertView.findViewById(R.id.flight_land_airport_name_tv);
            holder.airTypeText = (TextView) convertView.findViewById(R.id.flight_air_type_tv);
            holder.priceText = (TextView) convertView.findViewById(R.id.flight_ticket_price_tv);
            holder.seatCountText = (TextView) convertView.findViewById(R.id.flight_bertch_surplus_number);
            holder.cabinText = (TextView) convertView.findViewById(R.id.flight_bertch_type_list_desc);
            holder.moneyIconText = (TextView) convertView.findViewById(R.id.hotel_list_item_money_icon_tv_id);
            holder.lowPriceText = (TextView) convertView.findViewById(R.id.txtLowPrice_qi);
            holder.dividerView = convertView.findViewById(R.id.fly_travel_list_item_divider_id);
            holder.rebateText = (TextView) convertView.findViewById(R.id.flight_bertch_surplus_rebate);
            holder.selloutText = (TextView) convertView.findViewById(R.id.flight_bertch_surplus_sellout);
            holder.priceContainer = (LinearLayout) convertView.findViewById(R.id.pricecontainerlin);
            holder.dayCountText = (TextView) convertView.findViewById(R.id.flight_land_airport_daycount);
            convertView.setTag(holder);
        } else {
            holder = (FlightViewHolder) convertView.getTag();
        }
        // Rows are reused, so these views are reset to visible before each bind, and later steps
        // hide what a given flight does not need.
        holder.seatCountText.setVisibility(View.VISIBLE);
        holder.moneyIconText.setVisibility(View.VISIBLE);
        holder.priceText.setVisibility(View.VISIBLE);
        holder.dividerView.setVisibility(View.VISIBLE);
        final FlightInfo flightInfo = list.get(position);
        // For a null entry, only the visibility reset above applies; no text or click handler is
        // set.
        if (flightInfo != null) {
            // The aircraft name is looked up from CraftType once and stored back on the
            // FlightInfo, so later binds of the same flight skip the lookup.
            if (StringUtils2.isEmpty(flightInfo.flightType)) {//乘坐飞机型号名称
                flightInfo.flightType = FlightUtils.getCraftTypeName(flightInfo.CraftType);
            }
            /*机场抵达后是否加N天*/
            try {
                // A positive count marks an arrival on a later day; for example, 1 shows "+1", and
                // zero or less hides the label. Any exception thrown here is ignored and the label
                // is left unchanged.
                int plusDays = DateComparator.daysBetween(flightInfo.ArrvDateTime, flightInfo.DeptDateTime);
                if (plusDays > 0) {
                    holder.dayCountText.setText("+" + plusDays + "");
                    holder.dayCountText.setVisibility(View.VISIBLE);
                } else {
                    holder.dayCountText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
            holder.departTimeText.setText(FlightUtils.formatTime(flightInfo.DeptDateTime));
            holder.arriveTimeText.setText(FlightUtils.formatTime(flightInfo.ArrvDateTime));
            // Price, discount and seat hint are filled only when both LowestPriceCabin and its
            // adult price exist. The same condition decides further down whether the price block
            // or the sold-out text shows.
            if (flightInfo.LowestPriceCabin != null && flightInfo.LowestPriceCabin.PriceInfo_Adult != null) {
                holder.priceText.setText(flightInfo.LowestPriceCabin.PriceInfo_Adult.HZPrice + "");
                // A Rate under 1 is shown as a discount through rateString, so 0.75 gives "7.5"; a
                // Rate of 1 or more sets the label's fixed text.
                if (flightInfo.LowestPriceCabin.PriceInfo_Adult.Rate < 1) {
                    holder.rebateText.setVisibility(View.VISIBLE);
                    holder.rebateText.setText(rateString(flightInfo.LowestPriceCabin.PriceInfo_Adult.Rate) + "");
                } else {
                    holder.rebateText.setVisibility(View.VISIBLE);
                    holder.rebateText.setText("");
                }
                holder.seatCountText.setText("");
                // The seat hint shows only when fewer than five seats remain: 3 shows it, 5 hides
                // it.
                holder.seatCountText.setVisibility(flightInfo.LowestPriceCabin.SeatCount >= 5 ? View.GONE : View.VISIBLE);
            }
            if (flightInfo.LowestPriceCabin != null && !TextUtils.isEmpty(flightInfo.LowestPriceCabin.CabinClass)) {
                holder.cabinText.setText(flightInfo.LowestPriceCabin.CabinClass);
            }
            // The cabin label is always made visible, even when CabinClass is empty and its text
            // is not updated.
            holder.cabinText.setVisibility(View.VISIBLE);
            if (!StringUtils2.isEmpty(flightInfo.flightType)) {
                holder.airTypeText.setText(flightInfo.CarrierName + flightInfo.FlightNumber + " | " + flightInfo.flightType);
            } else {
                holder.airTypeText.setText(flightInfo.CarrierName + flightInfo.FlightNumber);
            }
            // The terminal ID is appended right after the airport name when StringUtils reports it
            // non-empty.
            holder.departAirportText.setText(flightInfo.DeptAirportName + (StringUtils.isEmpty(flightInfo.DeptTerminalID) ? "" : flightInfo.DeptTerminalID));
            holder.arriveAirportText.setText(flightInfo.ArrvAirportName + (StringUtils.isEmpty(flightInfo.ArrvTerminalID) ? "" : flightInfo.ArrvTerminalID));
            // setCompoundDrawables draws with the bounds already on the drawable, so they are set
            // to its minimum size first; without this, the carrier icon would not appear.
            final Drawable drawable = ContextCompat.getDrawable(context, FlightUtils.getCarrierIconRes(flightInfo.CarrierCode));// 本地图片
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.airTypeText.setCompoundDrawables(drawable, null, null, null);
            /*判断是否售完*/
            if (flightInfo.IsSellOut) {
                holder.selloutText.setVisibility(View.VISIBLE);
                holder.priceContainer.setVisibility(View.GONE);
            } else {
                /*LowestPriceCabin或PriceInfo_Adult为空时不显示价格*/
                if (flightInfo.LowestPriceCabin == null || flightInfo.LowestPriceCabin.PriceInfo_Adult == null) {
                    holder.selloutText.setVisibility(View.VISIBLE);
                    holder.priceContainer.setVisibility(View.GONE);
                } else {
                    holder.selloutText.setVisibility(View.GONE);
                    holder.priceContainer.setVisibility(View.VISIBLE);
                }
            }
            /*机票列表点击*/
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    // Every return path calls onClickEventExit, so each enter call is matched.
                    if (onFlightItemClick == null) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    /*售完的不能点击*/
                    if (!flightInfo.IsSellOut) {
                        // A flight with no price info that is not marked sold out shows the
                        // sold-out text but is still reported here.
                        onFlightItemClick.onFlightItemClick(flightInfo, position);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        return convertView;
    }

    /**
     * Turns a fare rate into a one-decimal figure by multiplying it by ten and rounding half up:
     * 0.75 gives "7.5" and 0.456 gives "4.6".
     */
    private String rateString(double rate) {
        //保留1位小数，四舍五入
        df = new DecimalFormat("#0.0");
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(rate * 10);
    }

    /**
     * 机票item点击事件
     */
    public interface OnFlightItemClickListener {
        /**
         * Called with the tapped flight and its row position; it is not called for sold-out
         * flights.
         */
        public void onFlightItemClick(FlightInfo flight, int position);
    }

    public class FlightViewHolder {
        public LinearLayout itemLayout;
        public TextView departTimeText;
        public TextView departAirportText;
        public TextView arriveTimeText;
        public TextView arriveAirportText;
        public TextView airTypeText;
        /*大人最底价的价钱*/
        public TextView priceText;
        /*大人最底价的舱位数量*/
        public TextView seatCountText;
        /*舱位类型*/
        public TextView cabinText;
        /*￥价格符号*/
        public TextView moneyIconText;

        public TextView lowPriceText;
        /*item底部分割线*/
        public View dividerView;
        /*最低价格的舱位折扣*/
        public TextView rebateText;
        /*售完显示*/
        public TextView selloutText;
        /**
         * Holds the price views; it is swapped with selloutText so that only one of the two shows.
         */
        public LinearLayout priceContainer;

        /*加天数*/
        public TextView dayCountText;
    }
}
