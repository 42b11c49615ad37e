/*
 * Shows the passengers of a flight order, one row per Passenger with the name and the ID card type
 * and number. Only the first row shows the number label. setData can also supply insurance orders,
 * which passengerGetInsuranceOrder matches to a passenger by name. The two arrow drawables are
 * loaded once in the constructor with bounds set to their minimum size.
 */
package com.almenex.traval.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.R;
import com.almenex.traval.entity.InsuranceOrder;
import com.almenex.traval.entity.Passenger;

import java.util.List;

public class FlightPassengerAdapter extends BaseAdapter {


    private Context context;
    private LayoutInflater inflater;
    /**
     * Null until setData gets a non-null list; getCount reads null as 0.
     */
    List<Passenger> list;
    List<InsuranceOrder> insuranceOrderList;
    private OnPassengerClickListener listenner;
    /**
     * setBounds is needed because a Drawable without bounds draws at zero size.
     */
    private Drawable drawableOpen,drawableClose;

    public FlightPassengerAdapter(Context context, OnPassengerClickListener listener) {
        this.context = context;

        inflater = LayoutInflater.from(context);
        this.listenner = listener;
        drawableClose = ContextCompat.getDrawable(context, R.drawable.icon_grey_arrow_up);
        drawableClose.setBounds(0, 0, drawableClose.getMinimumWidth(), drawableClose.getMinimumHeight());
        drawableOpen = ContextCompat.getDrawable(context, R.drawable.icon_grey_arrow_down);
        drawableOpen.setBounds(0, 0, drawableOpen.getMinimumWidth(), drawableOpen.getMinimumHeight());

    }

    /**
     * Each list is replaced only when its argument is non-null; a null keeps the earlier one, and
     * the redraw happens anyway.
     */
    public void setData(List<Passenger> list, List<InsuranceOrder> insuranceOrderList) {
        if (list != null) {
            this.list = list;
        }
        if (insuranceOrderList != null) {
            this.insuranceOrderList = insuranceOrderList;
        }
        notifyDataSetChanged();
    }


    @Override
    public Passenger getItem(int position) {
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
        PassengerItemHolder holder;
        if (convertView == null) {
            holder = new PassengerItemHolder();
            convertView = inflater.inflate(R.layout.flight_passenger_list_item, null);
            holder.numberView = (TextView) convertView.findViewById(R.id.flight_number_tv);
            holder.passengerNameView = (TextView) convertView.findViewById(R.id.flight_travl_name_tv);
            holder.cardView = (TextView) convertView.findViewById(R.id.flight_travel_card_tv);
            holder.passengerContentLayout = (LinearLayout) convertView.findViewById(R.id.flight_passenger_content_ll);
            holder.nameContentLayout = (LinearLayout) convertView.findViewById(R.id.flight_name_content_ll);
            convertView.setTag(holder);
        } else {
            holder = (PassengerItemHolder) convertView.getTag();
        }

        Passenger passenger = list.get(position);
        // INVISIBLE keeps the label's space, unlike GONE, so every row keeps the same layout as
        // the first.
        holder.numberView.setVisibility(position==0?View.VISIBLE:View.INVISIBLE);
        holder.passengerNameView.setText(passenger.PassengerName);
        // Type and number are joined by four spaces; a null field prints as "null".
        holder.cardView.setText(passenger.IDCardTypeDesc + "    " + passenger.IDCardNo);
        passengerGetInsuranceOrder(passenger);

        return convertView;
    }

    /**
     * Returns the first insurance order whose PassengerName equals the passenger's, so duplicate
     * names resolve to the one earliest in the list. Null is returned when no insurance list is
     * set, when the passenger or its name is null, or when nothing matches.
     */
    private InsuranceOrder passengerGetInsuranceOrder(Passenger passenger) {
        if (insuranceOrderList == null) {
            return null;
        }
        InsuranceOrder order = null;
        for (InsuranceOrder insuranceInfo : insuranceOrderList) {
            if (passenger != null && passenger.PassengerName != null && passenger.PassengerName.equals(insuranceInfo.PassengerName)) {
                order = insuranceInfo;
                break;
            }
        }
        return order;
    }


    public class PassengerItemHolder {
        public TextView numberView;
        public TextView passengerNameView;
        public TextView cardView;
        public LinearLayout passengerContentLayout;
        public LinearLayout nameContentLayout;

    }

    public interface OnPassengerClickListener {
        void onClickPassenger();
    }

}
