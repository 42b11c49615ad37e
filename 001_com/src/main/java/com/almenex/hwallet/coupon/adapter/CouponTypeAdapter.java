/*
 * Feeds a gallery a strip of coupon types that seems endless: getCount reports Integer.MAX_VALUE,
 * and getView maps each position onto the list with a modulo, filling the icon and name from the
 * matching CouponTypeEntity. Views are recycled through a ViewHolder stored as the view's tag, so
 * only first-time views are inflated. setData must supply a non-empty list before any view is
 * requested.
 */
package com.almenex.hwallet.coupon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.R;
import com.almenex.hwallet.coupon.entity.CouponTypeEntity;

import java.util.List;

public class CouponTypeAdapter extends BaseAdapter {
    private List<CouponTypeEntity> list;
    private Context                context;

    private LayoutInflater         inflater;

    public CouponTypeAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null list keeps whatever list was set before, but the gallery is still told to refresh.
     */
    public void setData(List<CouponTypeEntity> list) {
        if (null != list) {
            this.list = list;
        }
        this.notifyDataSetChanged();
    }

    /**
     * Returns the position boxed as an Integer, not the CouponTypeEntity at that slot.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuse an old view if we can, otherwise create a new one.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.almenex_coupon_type_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.coupon_type_iv);
            holder.textView = (TextView) convertView.findViewById(R.id.coupon_type_tv);
            // The position is written only when the view is first inflated; a reused view keeps
            // the value from its first use.
            holder.position = position;
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 列表循环显示
        CouponTypeEntity couponTypeItem = list.get(position%list.size());
        // couponTypeItem comes from position % list.size(), so with six types position 7 shows the
        // second entry and position 12 shows the first.
        holder.imageView.setImageResource(couponTypeItem.couponTypeImageId);
        holder.textView.setText(couponTypeItem.couponTypeName);

        return convertView;
    }


    public class ViewHolder {
        public int position;
        ImageView imageView;
        TextView  textView;
    }

    /**
     * This huge count is what lets the gallery scroll without reaching an end; real items repeat
     * every list.size() positions.
     */
    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
