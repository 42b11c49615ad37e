/*
 * Binds a list of facility items into grid cells. Each cell shows the item's name and, unless
 * image loading is turned off for this context, an icon that Glide loads from the item's image
 * URL. Callers pass the list to setData, which triggers a redraw. Each inflated cell keeps its
 * child views in a tagged holder, so the views are looked up only once per cell.
 */
package com.almenex.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.R;
import com.pelvevik.hotel.model.FacilityItem;

import java.util.List;

public class CVHotelFacilitiesAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<FacilityItem> facilityItems;
    private Context context;

    /**
     * The context is kept for Glide and for the image-loading check, and the inflater is created
     * once here for every cell.
     */
    public CVHotelFacilitiesAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setData(List<FacilityItem> facilityItems) {
        this.facilityItems = facilityItems;
        // Tells the bound grid to ask again for the count and the cells, so the new list appears
        // at once.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setData has been
        // called.
        return facilityItems == null ? 0 : facilityItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions only exist once a list has been set, because getCount reports zero until then.
        return facilityItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The view is inflated without a parent, and the returned view is recycled for later
            // positions through its tag.
            convertView = layoutInflater.inflate(R.layout.cv_hotel_facilities_gv_item, null);
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.cv_hotel_facilities_gv_item_icon_iv_id);
            holder.titleView = (TextView) convertView.findViewById(R.id.cv_hotel_facilities_gv_item_title_tv_id);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FacilityItem item = facilityItems.get(position);
        holder.titleView.setText(item.Name);
        // The name is set on every call, but when image loading is off the icon view is not
        // touched at all.
        if (context != null && !NetworkUtil.isImageLoadDisabled(context)) {
            Glide.with(context).load(item.ImgUrl).into(holder.iconView);
        }
        return convertView;
    }

    /**
     * Caches the two child views of one cell so recycled cells skip findViewById.
     */
    private class ViewHolder {
        TextView titleView;
        ImageView iconView;
    }
}
