/*
 * Maps adapter positions to an optional header view, the list items and an optional footer view,
 * and takes each item row's view type from the item's getType(). Hotel rows and advertisement rows
 * are built as plain custom views and bound again on every onBindViewHolder. Every banner the
 * adapter creates is recorded so that release() can stop its auto-scroll. Listeners are attached
 * again on each bind, so each callback reports the index of the item currently shown.
 */
package com.almenex.hotel.hotellistv3.list.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.StringUtil;
import com.almenex.hotel.hotellistv3.list.model.HotelListCommonItemData79;
import com.almenex.hotel.hotellistv3.list.view.CVHotelListBigItem79;
import com.almenex.hotel.hotellistv3.list.view.CVHotelListItem79;
import com.almenex.hotel.listener.HotelListActionListener;
import com.almenex.hotel.model.HotelListAdvertising;
import com.almenex.new_hotel.view.CVHotelListBannerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the hotel list (HotelListActivity79) between its header (notices, tags) and its
 * loading footer. Row types are the list's: 3 a hotel (CVHotelListItem79), 5 a hotel with the big
 * picture pager (CVHotelListBigItem79), 4 an advertisement picture among the hotels, 6 the
 * first-slot advertisement banner. Clicks go to the {@link HotelListActionListener} with the row's
 * index in the list items (header not counted).
 */
public class HotelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 100 and 101 lie outside the item types 3 to 6, so they never collide with a value returned
     * by getType().
     */
    private static final int TYPE_HEADER = 100;
    private static final int TYPE_FOOTER = 101;
    private static final int TYPE_HOTEL = 3;
    private static final int TYPE_AD = 4;
    private static final int TYPE_BIG_HOTEL = 5;
    private static final int TYPE_FIRST_ADS = 6;

    private final Context context;
    /**
     * The adapter's own copy of the items; setListItems refills it, so the caller's list can
     * change without affecting the rows.
     */
    private final List<HotelListCommonItemData79> items = new ArrayList<>();
    /**
     * Every banner created is added here and stays until release(), including banners that the
     * RecyclerView later recycles.
     */
    private final List<CVHotelListBannerView> banners = new ArrayList<>();
    private View headerView;
    private View footerView;
    private HotelListActionListener listener;

    /** @param pageNum the page's tracking number (the rows track nothing themselves) */
    public HotelListAdapter(Context context, String pageNum) {
        this.context = context;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        // Adding or removing the header shifts every item position by one, so the whole data set
        // is refreshed.
        notifyDataSetChanged();
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    public View getFooterView() {
        return footerView;
    }

    public void setListener(HotelListActionListener listener) {
        this.listener = listener;
    }

    public void setListItems(List<HotelListCommonItemData79> listItems) {
        items.clear();
        // A null list leaves the adapter with no item rows, only the header and the footer.
        if (listItems != null) {
            items.addAll(listItems);
        }
        notifyDataSetChanged();
    }

    /** The page is closing: the banners stop turning. */
    public void release() {
        for (CVHotelListBannerView banner : banners) {
            banner.stopAutoScroll();
        }
        // Stopped first, then forgotten, so a second release() call does nothing.
        banners.clear();
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // For example, a header, 10 items and a footer give 1 + 10 + 1 = 12 positions.
        return headerCount() + items.size() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView != null && position == 0) {
            return TYPE_HEADER;
        }
        // With a header, position 1 becomes index 0; with a header and 10 items, position 11 gives
        // index 10 >= 10, which is the footer.
        int index = position - headerCount();
        if (index >= items.size()) {
            return TYPE_FOOTER;
        }
        // Any type other than 4, 5, 6, 100 or 101 falls to the default case in onCreateViewHolder
        // and becomes a plain hotel row.
        return items.get(index).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_HEADER:
                // The header and footer views themselves become the item views, so each is a
                // single instance shared by its holder.
                view = headerView;
                break;
            case TYPE_FOOTER:
                view = footerView;
                break;
            case TYPE_BIG_HOTEL:
                view = new CVHotelListBigItem79(context);
                break;
            case TYPE_AD:
                ImageView image = new ImageView(context);
                image.setAdjustViewBounds(true);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                view = image;
                break;
            case TYPE_FIRST_ADS:
                CVHotelListBannerView banner = new CVHotelListBannerView(context);
                banners.add(banner);
                view = banner;
                break;
            default:
                view = new CVHotelListItem79(context);
                break;
        }
        // Layout params are added only when the view has none, so params already set on the header
        // or footer view are kept.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // An empty anonymous subclass, because RecyclerView.ViewHolder cannot be created directly.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // The header and footer are not bound here; their content is set by whoever supplied them.
        if (type == TYPE_HEADER || type == TYPE_FOOTER) {
            return;
        }
        // Final so that the listeners below report this bind's index; a recycled view gets new
        // listeners on its next bind.
        final int index = position - headerCount();
        HotelListCommonItemData79 item = items.get(index);
        View view = holder.itemView;
        switch (type) {
            case TYPE_BIG_HOTEL:
                CVHotelListBigItem79 bigItem = (CVHotelListBigItem79) view;
                bigItem.setData(item.getHotelInfo(), false, index);
                bigItem.setItemV3Listener(new CVHotelListBigItem79.BigItemListener() {
                    @Override
                    public void onItemClick() {
                        if (listener != null) {
                            listener.onItemClick(index);
                        }
                    }

                    @Override
                    public void onPageMoveStart(boolean isMoving) {
                        if (listener != null) {
                            // A swipe in the picture pager reports false when it starts and true
                            // when it ends, so the listener hears about the effect during the
                            // move.
                            listener.onShowEffect(false);
                        }
                    }

                    @Override
                    public void onPageMoveEnd(boolean isMoving) {
                        if (listener != null) {
                            listener.onShowEffect(true);
                        }
                    }
                });
                break;
            case TYPE_AD:
                final HotelListAdvertising ad = item.getAdvertising();
                // No image is loaded when the advertisement or its image URL is missing; the click
                // listener is still set.
                if (ad != null && !StringUtil.isEmpty(ad.getImageUrl())) {
                    Glide.with(context).load(ad.getImageUrl()).into((ImageView) view);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A row without an advertisement takes the click and does nothing.
                        if (listener != null && ad != null) {
                            listener.onOpenUrl(ad.getLinkUrl());
                        }
                    }
                });
                break;
            case TYPE_FIRST_ADS:
                CVHotelListBannerView banner = (CVHotelListBannerView) view;
                banner.setBannerData(item.getFirstADList(), null);
                // Scrolling starts on every bind of this row; it stops only through release().
                banner.startAutoScroll();
                break;
            default:
                ((CVHotelListItem79) view).setData(item.getHotelInfo(), false, index);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(index);
                        }
                    }
                });
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null) {
                            listener.onItemLongClick(index);
                        }
                        // Returning true consumes the long press, so the normal click listener
                        // does not also fire.
                        return true;
                    }
                });
                break;
        }
    }
}
