/*
 * Drives a RecyclerView of saved hotels grouped by city. Entries whose CityID is "-110" render as
 * city headers and all others as hotel rows. Both kinds live in one list, so adapter positions map
 * directly to list indexes. The list is held by reference from the constructor, so the caller must
 * notify the adapter after changing it. Hotel rows forward taps and long presses, with their
 * position, to the ItemActionListener; headers take no input.
 */
package com.almenex.hotel.order.createorder.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.R;
import com.almenex.hotel.order.createorder.model.CollectHotel;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

public class FmHotelListCompleteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Not copied: this is the caller's own list.
     */
    private List<CollectHotel> collectHotelList;
    private LayoutInflater inflater;
    private ItemActionListener itemActionListener;

    public FmHotelListCompleteAdapter(Context context, List<CollectHotel> collectHotelList, ItemActionListener itemActionListener) {
        this.context = context;
        this.collectHotelList = collectHotelList;
        this.inflater = LayoutInflater.from(context);
        this.itemActionListener = itemActionListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than ITEM1, which means ITEM2 here, gets the header layout.
        if (viewType == ITEM_TYPE.ITEM1.ordinal()) {
            View view = inflater.inflate(R.layout.collection_list_item, parent, false);
            return new ItemViewHolder(view, itemActionListener);
        } else {
            View view = inflater.inflate(R.layout.collection_list_itemheader, parent, false);
            return new HeaderViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            CollectHotel hotel = collectHotelList.get(position);
            ((ItemViewHolder) holder).hotelNameView.setText(hotel.HotelName);
            ((ItemViewHolder) holder).distanceView.setText(hotel.Address);
            // Loading is skipped when ImgUrl is null or image loading is disabled, and a rebound
            // row then keeps its old image.
            if (hotel.ImgUrl != null && !NetworkUtil.isImageLoadDisabled(context)) {
                Glide.with(context).load(changeImgUrl(hotel.ImgUrl)).placeholder(R.drawable.bg_default_b).error(R.drawable.bg_default_b).centerCrop().dontTransform().into(((ItemViewHolder) holder).hotelImageView);
            }
        } else if (holder instanceof HeaderViewHolder) {
            // An empty city name makes the header INVISIBLE, which keeps its space in the layout,
            // rather than GONE.
            if (TextUtils.isEmpty(collectHotelList.get(position).CityName)) {
                ((HeaderViewHolder) holder).cityNameView.setVisibility(View.INVISIBLE);
            } else {
                ((HeaderViewHolder) holder).cityNameView.setVisibility(View.VISIBLE);
                ((HeaderViewHolder) holder).cityNameView.setText(collectHotelList.get(position).CityName);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returned for a null or empty list, in which case getItemCount is 0.
        if (CommonUtil.isEmpty(collectHotelList)) {
            return ITEM_TYPE.ITEM1.ordinal();
        }
        // Calling equals on the literal keeps a null CityID from throwing; such rows count as
        // hotels.
        if ("-110".equals(collectHotelList.get(position).CityID)) {
            return ITEM_TYPE.ITEM2.ordinal();
        }
        return ITEM_TYPE.ITEM1.ordinal();
    }

    @Override
    public int getItemCount() {
        return collectHotelList == null ? 0 : collectHotelList.size();
    }

    @NBSInstrumented
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private TextView hotelNameView;
        private TextView distanceView;
        private ImageView hotelImageView;
        private ItemActionListener actionListener;

        public ItemViewHolder(View itemView, ItemActionListener actionListener) {
            super(itemView);
            this.actionListener = actionListener;
            hotelNameView = (TextView) itemView.findViewById(R.id.txtHotelName);
            distanceView = (TextView) itemView.findViewById(R.id.txtDistance);
            hotelImageView = (ImageView) itemView.findViewById(R.id.imgHotelImage);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener must be non-null, as it is called without a check. getAdapterPosition
            // can return RecyclerView.NO_POSITION (-1) while a row is being removed, and the
            // listener then receives -1.
            actionListener.onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            actionListener.onItemLongClick(v, getAdapterPosition());
            // Returning true consumes the long press, so no normal click follows it.
            return true;
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView cityNameView;

        public HeaderViewHolder(View view) {
            super(view);
            cityNameView = (TextView) view.findViewById(R.id.txtHotelCityName);
        }
    }

    public interface ItemActionListener {
        void onItemClick(View v, int pos);

        void onItemLongClick(View v, int pos);
    }

    /**
     * The ordinals serve as view-type ints: ITEM1 = 0 for hotel rows and ITEM2 = 1 for city
     * headers.
     */
    public enum ITEM_TYPE {
        ITEM1, ITEM2
    }

    /**
     * 根据屏幕的大小变换要分辨率的图片处理
     */
    private String changeImgUrl(String imgUrl) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // Same 384,000-pixel threshold: 480×800 lands exactly on it and gets ".200-150.jpg", while
        // anything smaller gets ".100-75.jpg".
        if (dm.widthPixels * dm.heightPixels < 200 * 1920) {
            imgUrl += ".100-75.jpg";
        } else {
            imgUrl += ".200-150.jpg";
        }
        return imgUrl;
    }
}
