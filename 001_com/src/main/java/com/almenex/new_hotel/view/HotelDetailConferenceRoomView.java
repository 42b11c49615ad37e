/*
 * Builds a meeting room card in code, with a 60 dp square picture on the left and a title and
 * content column on the right, and fills it from MeetingRoomInfoObj. setData also keeps the item's
 * URL for getUrl. Glide loads the picture only when there is an image URL and the network is
 * available; otherwise the picture is hidden.
 */
package com.almenex.new_hotel.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.almenex.hotel.model.MeetingRoomInfoObj;

/**
 * The meeting room card of the hotel detail: picture, title and line; its page is what the detail
 * opens on a click (getUrl).
 */
public class HotelDetailConferenceRoomView extends LinearLayout {

    private final ImageView imageView;
    private final TextView titleTv;
    private final TextView contentTv;
    /**
     * Null until setData receives an item, so getUrl returns null before that.
     */
    private String url;

    public HotelDetailConferenceRoomView(Context context) {
        this(context, null);
    }

    public HotelDetailConferenceRoomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The same 12 dp serves as the card's padding and as the gap between the picture and the
        // texts.
        int padding = StringUtil.dip2px(context, 12f);
        setPadding(padding, padding, padding, padding);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = StringUtil.dip2px(context, 60f);
        addView(imageView, new LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        titleTv = new TextView(context);
        titleTv.setTextSize(15);
        contentTv = new TextView(context);
        contentTv.setTextSize(12);
        texts.addView(titleTv);
        texts.addView(contentTv);
        addView(texts);
    }

    public void setData(MeetingRoomInfoObj info) {
        // A null item leaves the card's previous content and url unchanged.
        if (info == null) {
            return;
        }
        url = info.getUrl();
        titleTv.setText(info.getTitle());
        contentTv.setText(info.getContent());
        // Empty content collapses its line, so the title stands alone.
        contentTv.setVisibility(StringUtil.isEmpty(info.getContent()) ? GONE : VISIBLE);
        // The picture is loaded only when both conditions hold. Otherwise it is set to GONE, and
        // the text column moves to the left edge.
        if (!StringUtil.isEmpty(info.getImageUrl()) && NetworkUtil.isNetworkAvailable(getContext())) {
            imageView.setVisibility(VISIBLE);
            Glide.with(getContext()).load(info.getImageUrl()).into(imageView);
        } else {
            imageView.setVisibility(GONE);
        }
    }

    /** The page that books the meeting rooms. */
    public String getUrl() {
        return url;
    }
}
