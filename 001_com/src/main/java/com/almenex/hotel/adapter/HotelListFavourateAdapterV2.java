/*
 * A RecyclerView adapter that shows hotels, mixing hotel rows with city header rows and choosing
 * the row type per item from its cityCode. `setData` copies the caller's list into the adapter's
 * own list and redraws. `getItemViewType` picks the row kind, `onCreateViewHolder` builds it and
 * `onBindViewHolder` fills it from the same position. Taps, long presses and 360 clicks on hotel
 * rows are forwarded to the HotelListActionListener with the row's adapter position. Header rows
 * have no listeners.
 */
package com.almenex.hotel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.HotelInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.almenex.common.LanguageUtils;
import com.almenex.hotel.listener.HotelListActionListener;
import com.almenex.hotel.view.CVHotelListItemV3;

import java.util.ArrayList;
import java.util.List;

public class HotelListFavourateAdapterV2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Passed unchanged, together with each hotel, into the row view's `setData`.
     */
    private HotelQueryEntity queryEntity;
    private HotelListActionListener listener;

    /**
     * The ordinals serve as view-type ints: ITEM1 (0) is a hotel row and ITEM2 (1) a city header.
     */
    public enum ITEM_TYPE {
        ITEM1, ITEM2
    }

    private List<HotelInfo> hotels = new ArrayList<>();

    public HotelListFavourateAdapterV2(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setListener(HotelListActionListener listener) {
        this.listener = listener;
    }

    /**
     * Copies rather than keeps the caller's list, so later changes to that list do not affect the
     * adapter. A null or empty argument leaves it empty.
     */
    public void setData(List<HotelInfo> hotels) {
        this.hotels.clear();
        if (!StringUtil.isEmpty(hotels)) {
            this.hotels.addAll(hotels);
        }

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == ITEM_TYPE.ITEM1.ordinal()) {
            CVHotelListItemV3 itemLayout = new CVHotelListItemV3(context);
            // Hotel rows are built in code rather than inflated, so their width is set explicitly
            // to the screen width.
            itemLayout.setLayoutParams(new ViewGroup.LayoutParams(AppUtils.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT));
            viewHolder = new HotelListFavourateAdapterV2.HotelItemViewHolder(itemLayout);
        } else {
            // Inflated against the parent for correct layout params but not attached, because
            // RecyclerView attaches rows itself.
            View view = inflater.inflate(R.layout.collection_list_itemheader, parent, false);
            viewHolder = new HotelListFavourateAdapterV2.CityHeaderViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderx, int position) {
        if (holderx instanceof HotelListFavourateAdapterV2.HotelItemViewHolder) {
            HotelListFavourateAdapterV2.HotelItemViewHolder holder = (HotelListFavourateAdapterV2.HotelItemViewHolder) holderx;
            HotelInfo hotel = hotels.get(position);
            holder.hotelItemView.setData(hotel, queryEntity);
        } else if (holderx instanceof HotelListFavourateAdapterV2.CityHeaderViewHolder) {
            CityHeaderViewHolder holder = (CityHeaderViewHolder) holderx;
            holder.cityNameView.setVisibility(View.GONE);
            // A header whose hotel has no city name shows a localized fallback label.
            if (TextUtils.isEmpty(hotels.get(position).cityName)) {
                holder.cityNameView.setText(LanguageUtils.getString("key.26.15", ""));
            } else {
                holder.cityNameView.setText(hotels.get(position).cityName);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning early avoids calling `get` on an empty list.
        if (StringUtil.isEmpty(hotels)) {
            return ITEM_TYPE.ITEM1.ordinal();
        }
        // An item whose cityCode equals "-110" is drawn as a city header instead of a hotel row.
        if ("-110".equals(hotels.get(position).cityCode)) {
            return ITEM_TYPE.ITEM2.ordinal();
        } else {
            return ITEM_TYPE.ITEM1.ordinal();
        }
    }

    @Override
    public int getItemCount() {
        return hotels == null ? 0 : hotels.size();
    }

    public class HotelItemViewHolder extends RecyclerView.ViewHolder {
        CVHotelListItemV3 hotelItemView;

        public HotelItemViewHolder(View itemView) {
            super(itemView);
            hotelItemView = (CVHotelListItemV3) itemView;
            // Forwards the row's 360 click URL only when a listener has been set.
            hotelItemView.setItemV3Listener(new CVHotelListItemV3.OnHotel360ClickListener() {
                @Override
                public void onHotel360Click(String url) {
                    if (null != listener) {
                        listener.onOpenUrl(url);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        // The position is read at click time, so it follows later moves.
                        // RecyclerView reports NO_POSITION (-1) if the row is not currently bound.
                        listener.onItemClick(getAdapterPosition());
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The long press is consumed only when a listener exists. Otherwise false lets
                    // it propagate.
                    if (null != listener) {
                        listener.onItemLongClick(getAdapterPosition());
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    public class CityHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView cityNameView;

        public CityHeaderViewHolder(View itemView) {
            super(itemView);
            cityNameView = (TextView) itemView.findViewById(R.id.txtHotelCityName);
        }
    }
}
