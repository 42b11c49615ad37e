/*
 * Renders one list row per cabin fare of a flight, showing cabin class, adult price, a discount
 * label, remaining seats, a refund-and-change hint and a row of tag chips. Callers hand it the
 * cabins, a data source code and optionally a flight through setData, which refreshes the list;
 * getView then reads those fields for each row. Taps on the booking controls, the rules area and
 * the tag chips are not handled here but passed to the registered CheckBertchListener, marked with
 * PAY_TYPE or LOOK_RULE_TYPE so one callback can tell them apart.
 */
package com.almenex.traval.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.widget.flow.OneLineFlowLayout;
import com.almenex.traval.entity.CabinInfo;
import com.almenex.traval.entity.FlightInfo;
import com.almenex.traval.view.AirBertchSignDescView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.text.DecimalFormat;
import java.util.List;

public class AirBertchCheckAdapter extends BaseAdapter {
    private Context context;
    private List<CabinInfo> list;
    private LayoutInflater inflater;
    private CheckBertchListener onCheckBertchListener;
    /**
     * Stored by setData and compared in getView; only the value 8 shows the data source row, any
     * other value hides it.
     */
    private int dataSource;
    /**
     * When set and already holding a chosen cabin in checkCabinInfo, each row's description pairs
     * that cabin's class with the row's own class under the return label.
     */
    private FlightInfo flightInfo;

    /**
     * Type codes passed to onCheckBertch: the booking button and the seat count label send
     * PAY_TYPE, the rules area sends LOOK_RULE_TYPE.
     */
    public final static int PAY_TYPE = 1;
    public final static int LOOK_RULE_TYPE = 2;
    public final static int LOOK_BEN_DESC = 3;


    public AirBertchCheckAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null list leaves the previous list in place rather than emptying the adapter, while
     * dataSource is always replaced. This overload leaves flightInfo as it was, so a flight set
     * earlier keeps shaping row descriptions.
     */
    public void setData(List<CabinInfo> list, int dataSource) {
        if (list != null) {
            this.list = list;
        }
        this.dataSource = dataSource;
        notifyDataSetChanged();
    }

    /**
     * Same as the two-argument form but also replaces flightInfo, including with null, which
     * returns descriptions to the single cabin form.
     */
    public void setData(List<CabinInfo> list, int dataSource, FlightInfo flightInfo) {
        if (list != null) {
            this.list = list;
        }
        this.dataSource = dataSource;
        this.flightInfo = flightInfo;
        notifyDataSetChanged();
    }

    public void setOnCheckBertchListener(CheckBertchListener onCheckBertchListener) {
        this.onCheckBertchListener = onCheckBertchListener;
    }

    @Override
    public int getCount() {
        // Reports 0 rows until a non-null list has been set.
        return list != null ? list.size() : 0;
    }

    @Override
    public CabinInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a new row inflates the layout once and caches its child views in a
        // holder stored as the view's tag, and a reused row reads that holder back. Each field
        // below is set on every call, in both branches of each condition, so nothing from the
        // row's earlier cabin remains.
        AirBertchViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new AirBertchViewHolder();
            convertView = inflater.inflate(R.layout.air_bertch_item, null);
            viewHolder.tvDataSource = (TextView) convertView.findViewById(R.id.flight_bertch_datasource);
            viewHolder.tvDesc = (TextView) convertView.findViewById(R.id.flight_bertch_desc);
            viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.flight_ticket_price_tv);
            viewHolder.tvServicePrice = (TextView) convertView.findViewById(R.id.flight_ticket_service_price_tv);
            viewHolder.tvPriceDesc = (TextView) convertView.findViewById(R.id.flight_ticket_price_desc);
            viewHolder.tvBooking = (TextView) convertView.findViewById(R.id.flight_berth_booking);
            viewHolder.llLookRule = (LinearLayout) convertView.findViewById(R.id.flight_look_rule_ll);
            viewHolder.tvBookingCount = (TextView) convertView.findViewById(R.id.flight_berth_bookingcount);
            viewHolder.flowOnline = (OneLineFlowLayout) convertView.findViewById(R.id.flight_bertch_online);
            viewHolder.llDataSource = (LinearLayout) convertView.findViewById(R.id.flight_bertch_datasourcelin);
            viewHolder.ivLowPriceTag = (ImageView) convertView.findViewById(R.id.flight_ticket_lowpricetagimg);
            viewHolder.tvRuleNotice = (TextView) convertView.findViewById(R.id.flight_bertch_rulenotice);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AirBertchViewHolder) convertView.getTag();
        }
        final CabinInfo cabinInfo = list.get(position);
        if (flightInfo != null && flightInfo.checkCabinInfo != null) {
            viewHolder.tvDesc.setText(flightInfo.checkCabinInfo.CabinClass + " | " + "返：" + cabinInfo.CabinClass);
        } else {
            viewHolder.tvDesc.setText(cabinInfo.CabinClass + "  |");
        }

        viewHolder.tvPrice.setText(cabinInfo.PriceInfo_Adult.HZPrice + "");
        // The service price view is always hidden for these rows.
        viewHolder.tvServicePrice.setVisibility(View.GONE);
        // Fewer than 5 seats shows a remaining-seat label, e.g. SeatCount 3 shows 3 left; at 5 or
        // more the label is hidden.
        if (cabinInfo.SeatCount < 5) {
            viewHolder.tvBookingCount.setVisibility(View.VISIBLE);
            viewHolder.tvBookingCount.setText("剩" + cabinInfo.SeatCount + "张");
        } else {
            viewHolder.tvBookingCount.setVisibility(View.GONE);
        }

        // BillType 1 is labelled by rate (1 or more gets the flexible refund label, below 1 the
        // selected discount label) and hides the low price tag; any other BillType shows the tag
        // and the special offer label.
        if (cabinInfo.BillType == 1) {
            if(cabinInfo.PriceInfo_Adult.Rate >= 1 ){
                viewHolder.tvDataSource.setText("退改灵活");
            }else{
                viewHolder.tvDataSource.setText("精选折扣");
            }
            viewHolder.ivLowPriceTag.setVisibility(View.GONE);
        } else {
            viewHolder.ivLowPriceTag.setVisibility(View.VISIBLE);
            viewHolder.tvDataSource.setText("超值特惠");
        }
        // A rate of 1 or more reads as full price; below that rateString turns the rate into a
        // tenths-based number, e.g. 0.75 becomes 7.5.
        if (cabinInfo.PriceInfo_Adult.Rate >= 1) {
            viewHolder.tvPriceDesc.setText("全价");
        } else {
            viewHolder.tvPriceDesc.setText(rateString(cabinInfo.PriceInfo_Adult.Rate) + "折");
        }
        // A positive minimum fee shows a from-price, 0 shows a free-rebooking notice and a
        // negative value falls back to a plain rules text. The int cast drops any fraction, so
        // 80.6 shows as 80.
        if (cabinInfo.minRefChgPrice > 0) {
            try {
                int minPrice = (int) cabinInfo.minRefChgPrice;
                viewHolder.tvRuleNotice.setText("  退改" + minPrice + "元起");
            } catch (Exception e) {
                viewHolder.tvRuleNotice.setText("  退改" + cabinInfo.minRefChgPrice + "元起");
            }
        } else if (cabinInfo.minRefChgPrice == 0) {
            viewHolder.tvRuleNotice.setText("  提前改期免费");
        } else {
            viewHolder.tvRuleNotice.setText("  退改签说明");
        }

        // Listeners are rebound on every call because the row may be recycled and each closure
        // must capture this position's cabinInfo. With no listener registered a tap does nothing.
        viewHolder.tvBooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (onCheckBertchListener != null) {
                    onCheckBertchListener.onCheckBertch(cabinInfo, PAY_TYPE);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Tapping the remaining-seat label reports the same PAY_TYPE action as the booking button.
        viewHolder.tvBookingCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (onCheckBertchListener != null) {
                    onCheckBertchListener.onCheckBertch(cabinInfo, PAY_TYPE);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        viewHolder.llLookRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (onCheckBertchListener != null) {
                    onCheckBertchListener.onCheckBertch(cabinInfo, LOOK_RULE_TYPE);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Chips from a previous cabin are removed before this cabin's TagList is added; null or
        // empty tag strings get no chip, and each chip's tap forwards its text to OnTagClick.
        viewHolder.flowOnline.removeAllViews();
        // A single LayoutParams object is shared by all chips of this row; from index 1 on, its
        // left margin is set to 20 pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < cabinInfo.TagList.size(); i++) {
            if (!TextUtils.isEmpty(cabinInfo.TagList.get(i))) {
                if (i != 0) {
                    layoutParams.setMargins(20, 0, 0, 0);
                }
                AirBertchSignDescView bertchSignView = new AirBertchSignDescView(context);
                bertchSignView.setText(cabinInfo.TagList.get(i));
                bertchSignView.setTagClickListener(new AirBertchSignDescView.TagClickListener() {
                    @Override
                    public void onTagClick(String tag) {
                        if (onCheckBertchListener != null) {
                            onCheckBertchListener.OnTagClick(tag);
                        }
                    }
                });
                viewHolder.flowOnline.addView(bertchSignView, layoutParams);
            }
        }
        if (dataSource == 8) {
            viewHolder.llDataSource.setVisibility(View.VISIBLE);
        } else {
            viewHolder.llDataSource.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Multiplies the rate by 10, formats to one decimal and strips a trailing .0: 0.85 gives 8.5,
     * while 0.8 gives 8.0 and then 8.
     */
    private String rateString(double rate) {
        DecimalFormat df = new DecimalFormat("#.0");
        return df.format(rate * 10).replace(".0", "");
    }

    /**
     * Holds the row's child views, found once at inflation, so recycled rows skip findViewById.
     */
    public class AirBertchViewHolder {
        public TextView tvDataSource;
        public LinearLayout llDataSource;
        public TextView tvDesc;
        public TextView tvPrice;
        public TextView tvServicePrice;
        public TextView tvPriceDesc;
        public TextView tvBooking;
        public LinearLayout llLookRule;
        public TextView tvBookingCount;
        public OneLineFlowLayout flowOnline;
        public ImageView ivLowPriceTag;
        public TextView tvRuleNotice;
    }

    /**
     * Receives row actions: onCheckBertch gets the row's CabinInfo with PAY_TYPE or
     * LOOK_RULE_TYPE, and OnTagClick gets the tapped chip's text.
     */
    public interface CheckBertchListener {
        void onCheckBertch(CabinInfo cabinInfo, int type);

        void OnTagClick(String tag);
    }
}
