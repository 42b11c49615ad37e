/*
 * Builds each card in code as a vertical LinearLayout 280dp wide, whose children are read back by
 * index when binding: 0 is the picture, 1 to 3 the texts, 4 the button. setData copies the service
 * list, and a height passed through setItemHeight replaces the cards' own wrap height. Empty texts
 * hide themselves, and the button opens the service link through UrlRouter together with the page
 * string.
 */
package com.almenex.new_hotel.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.almenex.new_hotel.Entity.hotelland.hotellandfootinfo.HoteldetailFooterListEntity;
import com.almenex.util.UrlRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * The special services of a resort hotel's footer group, one card each: picture, title, line and
 * text, and the button that opens the service's page. Cards take the height the row measured.
 */
public class HotelLandSpecialServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<HoteldetailFooterListEntity> services = new ArrayList<>();
    private String pageNumStr;
    private int itemHeight;

    public HotelLandSpecialServiceAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<HoteldetailFooterListEntity> services) {
        this.services.clear();
        if (services != null) {
            this.services.addAll(services);
        }
        notifyDataSetChanged();
    }

    public void setPageNumStr(String pageNumStr) {
        this.pageNumStr = pageNumStr;
    }

    /** The height every card takes (the highest measured one). */
    public void setItemHeight(int itemHeight) {
        // Only a changed height rebinds the cards, so passing the same height again costs no
        // redraw.
        if (this.itemHeight != itemHeight) {
            this.itemHeight = itemHeight;
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        int width = StringUtil.dip2px(context, 280f);
        ImageView picture = new ImageView(context);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        card.addView(picture, new LinearLayout.LayoutParams(width, StringUtil.dip2px(context, 160f)));
        // Four text views follow the picture, the first at 15sp and the rest at 12sp; binding
        // relies on this order.
        for (int i = 0; i < 4; i++) {
            TextView text = new TextView(context);
            text.setTextSize(i == 0 ? 15 : 12);
            card.addView(text);
        }
        card.setLayoutParams(new RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(card) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final HoteldetailFooterListEntity service = services.get(position);
        LinearLayout card = (LinearLayout) holder.itemView;
        // 0 means no height has been given, so the card keeps the WRAP_CONTENT from
        // onCreateViewHolder.
        if (itemHeight > 0) {
            card.getLayoutParams().height = itemHeight;
        }
        ImageView picture = (ImageView) card.getChildAt(0);
        // No address or no network leaves the picture unloaded.
        if (!StringUtil.isEmpty(service.PicUrl) && NetworkUtil.isNetworkAvailable(context)) {
            Glide.with(context).load(service.PicUrl).into(picture);
        }
        setText((TextView) card.getChildAt(1), service.Title);
        setText((TextView) card.getChildAt(2), service.SubTitle);
        setText((TextView) card.getChildAt(3), service.Content);
        TextView button = (TextView) card.getChildAt(4);
        // Without a link the button gets no text and is hidden, so the click below never runs with
        // an empty link.
        setText(button, StringUtil.isEmpty(service.LinkUrl) ? null : service.ButtonText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pageNumStr is still null if setPageNumStr was never called.
                UrlRouter.openUrl(context, service.LinkUrl, pageNumStr);
            }
        });
    }

    /**
     * Sets the text and hides the view when it is empty, so missing fields take no space in the
     * card.
     */
    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(StringUtil.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return services.size();
    }
}
