/*
 * Backs a ListView of address search results, each row showing a title and an address from an
 * AddressSelectItemDataInfo. setData replaces the adapter's own list and asks the list to redraw.
 * getView inflates a row only when no recycled view is offered, and keeps the row's two TextViews
 * in a holder stored as the view's tag so later binds skip the lookups.
 */
package com.almenex.hotel.around.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.hotel.around.model.AddressSelectItemDataInfo;

import java.util.ArrayList;
import java.util.List;

public class HotelAroundAddressSelectItemAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The list is only cleared and refilled by setData, never reassigned, so later changes to a
     * caller's list object do not show up here.
     */
    private List<AddressSelectItemDataInfo> itemDataInfos = new ArrayList<>();

    public HotelAroundAddressSelectItemAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<AddressSelectItemDataInfo> itemDataInfos) {
        this.itemDataInfos.clear();
        // When the check reports the input empty, the adapter stays with no rows after the clear
        // above, and the notify below still redraws the list as empty.
        if (!StringUtil.isEmpty(itemDataInfos)) {
            this.itemDataInfos.addAll(itemDataInfos);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return itemDataInfos == null ? 0 : itemDataInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return itemDataInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AddressViewHolder addressViewHolder = null;
        // A null convertView means no recycled row is available; otherwise the holder cached in
        // the tag is reused, which relies on every row view coming from this inflate path.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.act_hotel_around_address_result_item, null);
            addressViewHolder = new AddressViewHolder();

            addressViewHolder.titleView = (TextView) convertView.findViewById(R.id.addressResultItemTitleTv);
            addressViewHolder.addressView = (TextView) convertView.findViewById(R.id.addressResultItemAddressTv);
            convertView.setTag(addressViewHolder);
        } else {
            addressViewHolder = (AddressViewHolder) convertView.getTag();
        }
        // The position must lie in 0 to getCount() - 1, since List.get throws outside that range.
        AddressSelectItemDataInfo addressSelectItemData = itemDataInfos.get(position);


        addressViewHolder.titleView.setText(addressSelectItemData.getTitle());
        addressViewHolder.addressView.setText(addressSelectItemData.getAddress());

        return convertView;
    }

    private class AddressViewHolder {
        private TextView titleView;
        private TextView addressView;
    }
}
