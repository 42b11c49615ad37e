/*
 * Binds a list of ActivityContentItem objects to popup rows. Each row shows a selected or
 * unselected checkbox icon, a tag label whose text and border colours come from the item, and a
 * description. setActivityContents swaps the data and triggers a redraw. getView reuses recycled
 * rows through a view holder stored in each row's tag, so every property it sets must also be
 * reset for items that lack a value.
 */
package com.almenex.hotel.hotellistv3.notice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.hotel.hotellistv3.notice.model.ActivityContentItem;

import java.util.List;

/**
 * 说明：闪住tag标签 弹框的item级别适配器类
 */
public class HotelListQuickTagDiscountPopItemAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;

    List<ActivityContentItem> activityContents;
    /**
     * The adapter keeps a reference to the caller's list rather than a copy, so later edits to
     * that list appear on the next redraw.
     */
    public void setActivityContents(List<ActivityContentItem> activityContents) {
        this.activityContents = activityContents;
        notifyDataSetChanged();
    }

    public HotelListQuickTagDiscountPopItemAdapter(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView never runs before data has been set.
        return activityContents == null?0:activityContents.size();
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
    public View getView(final int position, View v, ViewGroup parent) {

        PopItemViewHolder holder;
        // A row is inflated only when no recycled view is passed in; a recycled view already
        // carries its holder in its tag.
        if(v == null){
            v = inflater.inflate(R.layout.cv_hotel_list_discount_pop_item,null);
            holder = new PopItemViewHolder();

            holder.selectedIv = (ImageView) v.findViewById(R.id.cvHotelListDiscountPopItemSelectedIv);
            holder.tagTv = (TextView) v.findViewById(R.id.cvHotelListDiscountPopItemTagTv);
            holder.desTv = (TextView) v.findViewById(R.id.cvHotelListDiscountPopItemDesTv);

            v.setTag(holder);
        }else {
            holder = (PopItemViewHolder) v.getTag();
        }

        ActivityContentItem activityContentItem = activityContents.get(position);

        holder.selectedIv.setImageResource(activityContentItem.isSelected()?R.drawable.icon_search_select_cb:R.drawable.icon_search_unselect_cb);
        holder.desTv.setText(activityContentItem.getActivityText());

        holder.tagTv.setText(activityContentItem.getActivityName());
        // Color.parseColor throws IllegalArgumentException on text it cannot parse. An empty value
        // falls back to the fixed default colour, which also overwrites a colour left on a
        // recycled row.
        if(!StringUtil.isEmpty(activityContentItem.getActivityNameColour())){
            holder.tagTv.setTextColor(Color.parseColor(activityContentItem.getActivityNameColour()));
        }else {
            holder.tagTv.setTextColor(Color.parseColor("#2196F3"));
        }

        if(!StringUtil.isEmpty(activityContentItem.getActivityNameEdgingColour())){
            // mutate() gives this row its own drawable state, so changing the stroke does not
            // alter other views inflated from the same background resource. The cast requires the
            // layout's background to be a GradientDrawable. The stroke is 0.5dp converted to
            // pixels.
            GradientDrawable gradientDrawable = (GradientDrawable)holder.tagTv.getBackground().mutate();
            gradientDrawable.setStroke(StringUtil.dip2px(context,0.5f), Color.parseColor(activityContentItem.getActivityNameEdgingColour()));
            holder.tagTv.setBackground(gradientDrawable);
        }else {
            // Restoring the plain resource stops a recycled row from keeping a custom border that
            // an earlier item set.
            holder.tagTv.setBackgroundResource(R.drawable.bg_hotellist_drop_tag);
        }

        return v;
    }

    /**
     * Caches the three child views so findViewById runs only once per inflated row.
     */
    private class PopItemViewHolder{

        private ImageView selectedIv;
        private TextView tagTv;
        private TextView desTv;

    }
}
