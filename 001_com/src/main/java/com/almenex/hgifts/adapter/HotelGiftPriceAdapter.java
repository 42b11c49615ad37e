/*
 * Shows a list of hotel gift price options, each drawn from a HotelRoomDetail as a currency code
 * followed by its extra price and styled by the item's isCheck flag. setData supplies the rows and
 * the currency together. A tap flips that item's isCheck in place and passes the item to the
 * PriceSelectListener. The adapter does not redraw on a tap, so the new styling appears only on
 * the next notifyDataSetChanged, for example one triggered through setData.
 */
package com.almenex.hgifts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.entity.HotelRoomDetail;

import java.util.List;

public class HotelGiftPriceAdapter extends BaseAdapter {
    private  Context context;
    private LayoutInflater inflater;
    /**
     * Public so callers can read the rows; it stays null until setData receives a non-null list.
     */
    public List<HotelRoomDetail> list;
    private String currencyCode;
    private PriceSelectListener listener;

    public HotelGiftPriceAdapter(Context context, PriceSelectListener listener){
        this.context = context;
        this.listener = listener ;
        inflater = LayoutInflater.from(context);
    }
    /**
     * A null list keeps the previous rows, but the currency code is replaced on every call, and a
     * refresh is requested either way.
     */
    public void setData(List<HotelRoomDetail> list, String currencyCode){
        this.currencyCode = currencyCode;
        if(list != null){
            this.list = list;
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public HotelRoomDetail getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
       final PriceViewHolder holder;
       final  HotelRoomDetail item;
        if (view == null) {
            holder = new PriceViewHolder();
            view = inflater.inflate(R.layout.hotel_gift_price_item, null);
            holder.priceText = (TextView) view.findViewById(R.id.gifts_price_tv);
            view.setTag(holder);
        } else {
            holder = (PriceViewHolder) view.getTag();
        }

        item = list.get(position);
        // Plain string concatenation: currency "$" and price 120 give "$120".
        holder.priceText.setText(currencyCode + item.HornorGiftExtraPrice);
        // Each branch sets both the background and the text colour because the row may be recycled
        // from an item in the opposite state.
        if(item.isCheck){
            holder.priceText.setBackgroundResource(R.drawable.hotel_gifts_price_bg);
            holder.priceText.setTextColor(context.getResources().getColor(R.color.white));
        }else{
            holder.priceText.setTextColor(context.getResources().getColor(R.color.color_ef7b1b));
            holder.priceText.setBackgroundResource(R.drawable.hotel_gifts_price_not_check_bg);
        }

        // A fresh listener is attached on every bind so that it captures this position's item, not
        // the one the recycled view showed before.
        holder.priceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener a tap changes nothing, not even isCheck.
                if(listener != null){
                    item.isCheck = !item.isCheck;
                    listener.onPriceChecked(item);
                }
            }
        });
        return view;
    }

    public class PriceViewHolder {
        public TextView priceText;
    }

    public interface PriceSelectListener{
       void onPriceChecked(HotelRoomDetail item);
    }
}
