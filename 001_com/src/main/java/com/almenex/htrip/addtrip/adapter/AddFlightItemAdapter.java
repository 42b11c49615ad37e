/*
 * Feeds the flight result list on the add-flight screen. It holds its own copy of the flights and
 * draws each row with times, airports, carrier and flight number, a carrier icon and a check mark
 * on the selected row. setData swaps the rows and setCurrentSelectItem moves the check mark, and
 * both redraw the list at once. The price area of the shared row layout stays hidden.
 */
package com.almenex.htrip.addtrip.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.StringUtils2;
import com.pelvevik.R;
import com.almenex.traval.FlightUtils;
import com.almenex.traval.entity.FlightInfo;

import java.util.ArrayList;
import java.util.List;

public class AddFlightItemAdapter extends BaseAdapter{

    private Context context;
    private LayoutInflater inflater;
    private List<FlightInfo> flightInfos = new ArrayList<>();
    /**
     * -1 matches no position, so no row shows the check mark.
     */
    private int currentSelectindex = -1;

    public AddFlightItemAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Copies the elements into the adapter's own list, so the activity can clear its cached list
     * without emptying the screen until setData runs again. A null or empty input leaves zero
     * rows.
     */
    public void setData(List<FlightInfo> flightInfos){
        this.flightInfos.clear();
        if(!StringUtils.isEmpty(flightInfos)) {
            this.flightInfos.addAll(flightInfos);
        }
        notifyDataSetChanged();
    }

    public void setCurrentSelectItem(int index){
        currentSelectindex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return flightInfos == null ? 0 : flightInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return flightInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are recycled: a ViewHolder is made and stored in the tag only for new rows, and
        // reused rows take it back from the tag.
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fly_traval_list_item, null);
            holder.departTimeView = (TextView) convertView.findViewById(R.id.flight_lauche_hour_tv);
            holder.arriveTimeView = (TextView) convertView.findViewById(R.id.flight_land_hour_tv);
            holder.departAirportView = (TextView) convertView.findViewById(R.id.flight_lauche_airport_name_tv);
            holder.arriveAirportView = (TextView) convertView.findViewById(R.id.flight_land_airport_name_tv);
            holder.flightTypeView = (TextView) convertView.findViewById(R.id.flight_air_type_tv);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.fly_travel_list_item_select_iv_id);
            holder.priceLayout = (LinearLayout)convertView.findViewById(R.id.priceLay);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        FlightInfo flight = flightInfos.get(position);
        holder.departTimeView.setText(FlightUtils.formatTime(flight.DeptDateTime));
        holder.arriveTimeView.setText(FlightUtils.formatTime(flight.ArrvDateTime));
        holder.departAirportView.setText(flight.DeptAirportName + flight.DeptTerminalID);
        holder.arriveAirportView.setText(flight.ArrvAirportName + flight.ArrvTerminalID);

        // Without a flight type the text is carrier name plus number, with nothing between them.
        // With a type it gets " | " and the type added, as in name, number, then " | A320".
        if(StringUtils2.isEmpty(flight.flightType)){
            holder.flightTypeView.setText(flight.CarrierName  + flight.FlightNumber);
        }else {
            holder.flightTypeView.setText(flight.CarrierName + flight.FlightNumber + " | " + flight.flightType);
        }
        Drawable carrierIcon = ContextCompat.getDrawable(context, FlightUtils.getCarrierIconRes(flight.CarrierCode));
        if (carrierIcon != null) {
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // here to the icon's own minimum size.
            carrierIcon.setBounds(0, 0, carrierIcon.getMinimumWidth(), carrierIcon.getMinimumHeight());
            holder.flightTypeView.setCompoundDrawables(carrierIcon, null, null, null);
        }

        // Set on every bind, both ways, so a recycled row never keeps a check mark from its
        // earlier position.
        holder.selectIcon.setVisibility(currentSelectindex == position ? View.VISIBLE : View.GONE);
        holder.priceLayout.setVisibility(View.GONE);
        return convertView;
    }

    private class ViewHolder{
        TextView departTimeView;
        TextView arriveTimeView;
        TextView departAirportView;
        TextView arriveAirportView;
        TextView flightTypeView;
        ImageView selectIcon;
        LinearLayout priceLayout;
    }
}
