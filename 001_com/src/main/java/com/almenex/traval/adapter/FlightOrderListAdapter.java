/*
 * Lists flight orders, one row per OrderInfo. Route, flight, time, airport and price text come
 * from the first FlightListInfo, while the status text, badge and delete button come from the
 * first AirTicketOrderInfo. The ticket's OrderStatus is merged with the order's PayStatus by
 * createOrderStatus before it picks the delete button and, through getBackgroundResId, the badge
 * drawable. Taps on the row body, the action view and the delete view all go through
 * OrderClickListener, which passes DETAIL_TYPE, PAY_TYPE or DELETE_TYPE to the OrderActionListener
 * according to the id of the view tapped.
 */
package com.almenex.traval.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvevik.R;
import com.almenex.traval.FlightUtils;
import com.almenex.traval.entity.AirTicketOrderInfo;
import com.almenex.traval.entity.FlightListInfo;
import com.almenex.traval.entity.OrderInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.text.SimpleDateFormat;
import java.util.List;

public class FlightOrderListAdapter extends BaseAdapter {


    private Context context;
    private LayoutInflater inflater;
    /**
     * Null until setData gets a non-null list; getCount reads null as 0.
     */
    List<OrderInfo> list;

    private OrderActionListener listener;

    public FlightOrderListAdapter(Context context, OrderActionListener listener) {
        this.context = context;

        inflater = LayoutInflater.from(context);
        this.listener = listener;


    }

    /**
     * A null argument keeps the previous list but still triggers a redraw.
     */
    public void setData(List<OrderInfo> list) {
        if (list != null) {
            this.list = list;
        }
        notifyDataSetChanged();
    }


    @Override
    public OrderInfo getItem(int position) {
        return list.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {

        return list != null ? list.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderItemHolder holder;
        if (convertView == null) {
            holder = new OrderItemHolder();
            convertView = inflater.inflate(R.layout.fly_order_list_item_ll, null);
            holder.placeNameView = (TextView) convertView.findViewById(R.id.flight_place_name_tv);
            holder.stateView = (TextView) convertView.findViewById(R.id.flight_state_tv);
            holder.descView = (TextView) convertView.findViewById(R.id.flight_bertch_desc_tv);
            holder.timeView = (TextView) convertView.findViewById(R.id.flight_go_time_tv);
            holder.airportNameView = (TextView) convertView.findViewById(R.id.flight_airport_name_tv);
            holder.priceView = (TextView) convertView.findViewById(R.id.flight_main_price_tv);
            holder.actionView = (TextView) convertView.findViewById(R.id.flight_action_tv);
            holder.itemLayout = (FrameLayout) convertView.findViewById(R.id.flight_oder_item_fl);
            holder.deleteView = (TextView) convertView.findViewById(R.id.flight_action_delete_tv);
            holder.returnSignView = (TextView) convertView.findViewById(R.id.flight_return_sign);
            convertView.setTag(holder);
        } else {
            holder = (OrderItemHolder) convertView.getTag();
        }
        // Orders with no flights or no tickets skip that block, so those views keep the values of
        // the order the recycled row showed before.
        OrderInfo orderInfo = list.get(position);

        if (orderInfo.FlightList != null && orderInfo.FlightList.size() > 0) {
            FlightListInfo flightList = orderInfo.FlightList.get(0);
            holder.placeNameView.setText(flightList.DepCityName + "" + flightList.ArrCityName);
            holder.placeNameView.setText(flightList.DepCityName + "" + flightList.ArrCityName);
            holder.descView.setText(createFlightDescStr(flightList));
            holder.timeView.setText(createTimeStr(flightList));
            holder.priceView.setText(context.getResources().getString(R.string.str_rmb) + orderInfo.HZTotalPrice);
            // String.format prints a null name or terminal as "null", and replace then drops it;
            // e.g. "Pudong", null, "Capital", "T3" becomes "Pudongnull CapitalT3" and then "Pudong
            // CapitalT3".
            holder.airportNameView.setText(String.format("%s%s %s%s",flightList.DepAirportName, flightList.DepTeriminal, flightList.ArrAirportName, flightList.ArrTerminal).replace("null", ""));
            // The row body only gets a listener when the order has flight info.
            holder.itemLayout.setOnClickListener(new OrderClickListener(orderInfo));
        }

        if (orderInfo.AirTicketOrderList != null && orderInfo.AirTicketOrderList.size() > 0) {
            AirTicketOrderInfo airTicketOrderInfo = orderInfo.AirTicketOrderList.get(0);
            holder.stateView.setText(airTicketOrderInfo.UserOrderStatusDesc);
            // The raw ticket status is merged with the pay status before any view depends on it.
            int state = orderInfo.AirTicketOrderList.get(0).OrderStatus;
            int payState = orderInfo.PayStatus;
            state = createOrderStatus(state, payState);
            showPayButton(state, holder.actionView);
            showDeleteButton(state, holder.deleteView);
            Drawable drawable = ContextCompat.getDrawable(context, getBackgroundResId(state));
            holder.stateView.setBackground(drawable);
        }
        if (orderInfo.Changed) {
            holder.returnSignView.setVisibility(View.VISIBLE);
        } else {
            holder.returnSignView.setVisibility(View.GONE);
        }
        // A fresh listener on each bind makes a recycled row's buttons act on the order it now
        // shows.
        holder.actionView.setOnClickListener(new OrderClickListener(orderInfo));
        holder.deleteView.setOnClickListener(new OrderClickListener(orderInfo));
        return convertView;
    }

    private void showPayButton(int state, TextView actionView) {
        actionView.setVisibility(View.GONE);
    }


    /**
     * Holds the order of the row it was attached to, so one class serves all three tap targets.
     */
    @NBSInstrumented
    public class OrderClickListener implements View.OnClickListener {

        private OrderInfo order;

        public OrderClickListener(OrderInfo order) {
            this.order = order;
        }

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            // Taps on a view with any other id produce no callback.
            if (v.getId() == R.id.flight_oder_item_fl) {
                listener.onOrderAction(order, DETAIL_TYPE);
            } else if (v.getId() == R.id.flight_action_tv) {
                listener.onOrderAction(order, PAY_TYPE);
            } else if (v.getId() == R.id.flight_action_delete_tv) {
                listener.onOrderAction(order, DELETE_TYPE);
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    /**
     * Cabin class and flight number are joined with no separator, then two spaces and the craft
     * name FlightUtils gives for PlaneCode.
     */
    private String createFlightDescStr(FlightListInfo flightList) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(flightList.CabinClass);
        buffer.append(flightList.FlightNo);
        buffer.append("  " + FlightUtils.getCraftTypeName(flightList.PlaneCode));

        return buffer.toString();
    }

    /**
     * TakeOffTime is parsed through FlightUtils.parseDate with a null format, then parts 3, 0 and
     * 1 of FlightUtils.splitDate's result are joined, followed by two spaces and
     * FlightUtils.formatTime of the same time; the array must hold at least four parts.
     */
    private String createTimeStr(FlightListInfo flightList) {
        StringBuffer buffer = new StringBuffer();
        String[] dateStr = FlightUtils.splitDate(FlightUtils.parseDate(flightList.TakeOffTime, (SimpleDateFormat) null));
        buffer.append(dateStr[3] + "");
        buffer.append(dateStr[0] + "");
        buffer.append(dateStr[1] + "");
        buffer.append("  " + FlightUtils.formatTime(flightList.TakeOffTime));
        return buffer.toString();
    }

    // A status of 10 with pay status 10 or 20 becomes the product of both codes
    private int createOrderStatus(int state, int payState) {
        // E.g. 10 with pay status 10 gives 100, and with 20 gives 200; any other pair, such as 10
        // with 30 or 20 with 10, returns the ticket status unchanged.
        if (state == 10 && (payState == 10 || payState == 20)) {
            state = state * payState;
        }
        return state;
    }

    /**
     * Only 21, 30, 11 and 31 show the delete view; merged values 100 and 200 fall to the default
     * and hide it.
     */
    private void showDeleteButton(int state, TextView deleteView) {
        switch (state) {
            case 21:
            case 30:
            case 11:
            case 31:
                deleteView.setVisibility(View.VISIBLE);
                break;
            default:
                deleteView.setVisibility(View.GONE);
        }

    }

    /**
     * Values passed as the type argument of onOrderAction.
     */
    public final static int PAY_TYPE = 1;
    public final static int DETAIL_TYPE = 2;
    public final static int DELETE_TYPE = 3;

    public interface OrderActionListener {
        void onOrderAction(OrderInfo order, int type);
    }


    public class OrderItemHolder {

        public TextView stateView;
        public TextView descView;
        public TextView timeView;
        public TextView priceView;
        public TextView placeNameView;
        public TextView airportNameView;
        public TextView actionView;
        public FrameLayout itemLayout;
        public TextView deleteView;
        public TextView returnSignView;
    }

    /**
     * Maps a merged status to one of three badge drawables: 15 has its own, the six codes 21, 30,
     * 25, 11, 0 and 31 share a second, and every other value, including 10, 20, 100 and 200, gets
     * the default one.
     */
    public static int getBackgroundResId(int orderStatus) {
        int backgroundId;
        switch (orderStatus) {
            case 10:
                backgroundId = R.drawable.flight_sign_b6cffe;
                break;
            case 15:
                backgroundId = R.drawable.flight_sign_b6e49c;
                break;
            case 21:
            case 30:
            case 25:
            case 11:
            case 0:
            case 31:
                backgroundId = R.drawable.flight_sign_c0c0c0;
                break;
            case 20:
                backgroundId = R.drawable.flight_sign_b6cffe;
                break;
            case 200:
                backgroundId = R.drawable.flight_sign_b6cffe;
                break;
            default:
                backgroundId = R.drawable.flight_sign_b6cffe;
        }

        return backgroundId;
    }
}
