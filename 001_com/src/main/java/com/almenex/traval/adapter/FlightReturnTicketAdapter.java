/*
 * Lets the user pick tickets of an order. Each row shows the passenger name and ticket number of
 * an AirTicketNo, and a tap on the row flips that ticket's onClick flag, which drives the selected
 * state of the icon. The selection is held in the ticket objects passed to setData, not in the
 * adapter. After a flip the adapter only calls TicketSelectionListener.onTicketSelected and does
 * not redraw itself, so the icon changes when the list is next redrawn.
 */
package com.almenex.traval.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.R;
import com.almenex.traval.entity.AirTicketNo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

public class FlightReturnTicketAdapter extends BaseAdapter {


    private Context context;
    private LayoutInflater inflater;
    private List<AirTicketNo> airTicketNoList;
    private TicketSelectionListener listener;

    public FlightReturnTicketAdapter(Context context, TicketSelectionListener listener) {
        this.context = context;

        inflater = LayoutInflater.from(context);
        this.listener = listener;

    }

    /**
     * A null argument keeps the previous list but still triggers a redraw.
     */
    public void setData(List<AirTicketNo> airTicketNoList) {
        if (airTicketNoList != null) {
            this.airTicketNoList = airTicketNoList;
        }
        notifyDataSetChanged();
    }


    @Override
    public AirTicketNo getItem(int position) {
        // A null list gives null; a position outside a present list still throws from get.
        return airTicketNoList != null ? airTicketNoList.get(position) : null;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {

        return airTicketNoList != null ? airTicketNoList.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TicketItemHolder holder;
        if (convertView == null) {
            holder = new TicketItemHolder();
            convertView = inflater.inflate(R.layout.flight_return_ticket_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.flight_name_tv);
            holder.cardNumberView = (TextView) convertView.findViewById(R.id.flight_card_number_tv);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.flight_return_select_iv);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.flight_name_content_ll);

            convertView.setTag(holder);
        } else {
            holder = (TicketItemHolder) convertView.getTag();
        }
        // Final so the click listener can capture it; the new listener set on each bind makes a
        // recycled row flip the ticket it now shows.
        final AirTicketNo ticket = airTicketNoList.get(position);

        holder.nameView.setText(ticket.PassengerName);
        holder.cardNumberView.setText(ticket.TicketNo);
        holder.selectIcon.setSelected(ticket.onClick);
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The flag is flipped before the callback, so the listener already sees the new
                // selection.
                ticket.onClick = !ticket.onClick;
                listener.onTicketSelected();
                NBSActionInstrumentation.onClickEventExit();
            }
        });


        return convertView;
    }


    public class TicketItemHolder {
        public TextView nameView;
        public TextView cardNumberView;

        public ImageView selectIcon;
        public LinearLayout contentLayout;

    }

    public interface TicketSelectionListener {

        void onTicketSelected();
    }

}
