/*
 * Feeds a list view with price breakdown rows. setData copies the given items into the adapter's
 * own list and redraws, and getView inflates or reuses a row, caching its child views in a holder
 * stored as the view tag. Each row is styled by its item's type: type 1 gets the larger bold look
 * with a visible unit label, and every other type gets the smaller plain look. Rows are read only
 * by position, since getItem returns null and getItemId returns 0.
 */
package com.almenex.hotel.fillorder.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.hotel.fillorder.model.OrderPriceDetialItemData;

import java.util.ArrayList;
import java.util.List;

public class HotelOrderPriceDetialAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Owned by the adapter: setData changes its contents but never replaces the reference, so the
     * caller's list is not kept.
     */
    private List<OrderPriceDetialItemData> dataList = new ArrayList();

    public HotelOrderPriceDetialAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List<OrderPriceDetialItemData> list) {
        dataList.clear();
        // A null or empty input leaves the list empty, so getCount returns 0 and no rows are
        // drawn.
        if (!StringUtil.isEmpty(list)) {
            dataList.addAll(list);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PriceDetailViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the inflater does not apply the row root's layout
            // params from the XML.
            convertView = inflater.inflate(R.layout.cv_hz_fill_order_hotel_price_detail_item, null);
            holder = new PriceDetailViewHolder();
            holder.titleTv = (TextView) convertView.findViewById(R.id.cvHzFillOrderPriceDetialTitleTv);
            holder.priceUnitTv = (TextView) convertView.findViewById(R.id.cvHzFillOrderPriceDetialPriceTitleUnitTv);
            holder.priceTv = (TextView) convertView.findViewById(R.id.cvHzFillOrderPriceDetialPriceTv);
            holder.spaceView = convertView.findViewById(R.id.priceDetailSpaceView);
            holder.rootView = convertView.findViewById(R.id.priceDetailItemRootView);
            // The holder rides on the view tag so a recycled convertView skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (PriceDetailViewHolder) convertView.getTag();
        }

        OrderPriceDetialItemData itemData = dataList.get(position);

        TextPaint textPaint = holder.titleTv.getPaint();
        // Both branches set padding, separator background, boldness, text sizes, price colour and
        // unit visibility, because a recycled row may still carry the other style from its last
        // use.
        if (itemData.getType() == 1) {
            // A type 1 row gets 18dp above and 3dp below, converted to pixels for the screen
            // density, and its separator background is cleared.
            holder.rootView.setPadding(0, StringUtil.dip2px(context, 18.0F), 0, StringUtil.dip2px(context, 3.0F));
            holder.spaceView.setBackgroundResource(0);
            // Bold is set on the title's own paint, so only that TextView's drawing changes.
            textPaint.setFakeBoldText(true);
            holder.titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            holder.priceTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            holder.priceTv.setTextColor(ContextCompat.getColor(context, R.color.color_common_organe_v2));
            holder.priceUnitTv.setVisibility(View.VISIBLE);
            holder.priceUnitTv.setText(itemData.getTopTitleUnitStr());
        } else {
            holder.rootView.setPadding(0, StringUtil.dip2px(context, 3.0F), 0, StringUtil.dip2px(context, 3.0F));
            holder.spaceView.setBackgroundResource(R.drawable.shape_gap_cccccc_2_2_line);
            textPaint.setFakeBoldText(false);
            holder.titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            holder.priceTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            holder.priceTv.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
            // GONE rather than INVISIBLE, so the unit label takes no space in the row layout.
            holder.priceUnitTv.setVisibility(View.GONE);
        }

        holder.titleTv.setText(itemData.getTitleStr());
        holder.priceTv.setText(itemData.getPriceStr());

        return convertView;
    }

    private class PriceDetailViewHolder {
        private View rootView;
        private TextView titleTv;
        private TextView priceUnitTv;
        private TextView priceTv;
        private View spaceView;
    }
}
