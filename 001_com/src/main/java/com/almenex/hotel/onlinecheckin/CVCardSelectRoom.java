/*
 * A vertical card that shows a title, a subtitle and a three-column grid of room entries from
 * RoomSelectAdapter, filled from a RoomSelectModule. setData picks text colours and grid contents
 * from the module's support and selection state, and may later replace the plain title with one
 * that ends in an image loaded by Glide. The card is the adapter's action listener: moreClick
 * records a tracking click and sends the module's redirect URL either to a SelectRoomListener, if
 * one is set, or to a web view activity. moreClick does nothing until setData has stored a module
 * with a non-empty redirect URL.
 */
package com.almenex.hotel.onlinecheckin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.Glide;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.onlinecheckin.adapter.RoomSelectAdapter;
import com.almenex.hotel.onlinecheckin.model.RoomSelectModule;
import com.almenex.widget.layoutmanager.FullyGridLayoutManager;

import java.util.ArrayList;

public class CVCardSelectRoom extends LinearLayout implements RoomSelectAdapter.RoomSelectActionListener {

    private Context mContext;
    private TextView titleTv, subTitleTv;
    private RecyclerView rv;
    private RoomSelectModule roomSelectModule;
    /**
     * Page number prefix, set by setData; it is joined with a three-digit suffix for tracking and
     * passed on to the web page as prePageNumStr.
     */
    private String pageNumStr;
    private RoomSelectAdapter adapter;
    private SelectRoomListener selectRoomListener;

    public void setSelectRoomListener(SelectRoomListener selectRoomListener) {
        this.selectRoomListener = selectRoomListener;
    }

    @Override
    public void moreClick() {
        if (roomSelectModule != null && !StringUtil.isEmpty(roomSelectModule.getRedirectUrl())) {
            // The suffix depends on isSelected, so a prefix of "P1" is tracked as "P1089" when
            // selected and "P1088" otherwise.
            TrackUtil.trackClick(mContext, pageNumStr + (roomSelectModule.isSelected() ? "089" : "088"));
            // A registered listener takes over navigation, and the built-in web view page is used
            // only when none is set.
            if (selectRoomListener != null) {
                selectRoomListener.onClicSelectRoom(roomSelectModule.getRedirectUrl());
            } else {
                gotoH5Page(roomSelectModule.getRedirectUrl());
            }
        }
    }

    public CVCardSelectRoom(Context context) {
        super(context);
        init(context);
    }

    public CVCardSelectRoom(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVCardSelectRoom(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors; passing this as the parent attaches the inflated layout to
     * this card, so looking up views on this finds the same children.
     */
    private void init(Context context) {
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        int padding = StringUtil.dip2px(mContext, 16);
        setPadding(padding, StringUtil.dip2px(mContext, 12), padding, StringUtil.dip2px(mContext, 12));
        View view = LayoutInflater.from(mContext).inflate(R.layout.cv_card_select_room, this);
        titleTv = view.findViewById(R.id.selectRoomTitleTv);
        subTitleTv = view.findViewById(R.id.selectRoomSubTitleTv);
        rv = findViewById(R.id.selectRoomActionRv);
        // Three columns per row.
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(context, 3);
        rv.setLayoutManager(layoutManager);
        adapter = new RoomSelectAdapter(context);
        // The adapter reports its action clicks back to moreClick on this card.
        adapter.setActionListener(this);
        rv.setAdapter(adapter);
    }

    /**
     * Opens the web view activity with the redirect URL, a fixed title, the page number and the
     * secondPageKind fragment kind.
     */
    void gotoH5Page(String redirectUrl) {
        Intent intent = new Intent(mContext, MemberCenterWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("URL", redirectUrl);
        bundle.putString("title", "自助选房");
        bundle.putString("prePageNumStr", pageNumStr);
        intent.putExtras(bundle);
        intent.putExtra("FragmentKind", MemberCenterWebViewActivity.secondPageKind);
        mContext.startActivity(intent);
    }

    public void setData(RoomSelectModule roomSelectModule, String pageNumStr, String imgUrl) {
        this.pageNumStr = pageNumStr;
        // Both fields are stored before the null check, so a null module clears what moreClick
        // reads but leaves the views unchanged.
        this.roomSelectModule = roomSelectModule;
        if (roomSelectModule == null) return;
        titleTv.setText(roomSelectModule.getTitle());
        // The plain title is set first, and setTitleTag may replace it once its image has loaded.
        setTitleTag(imgUrl, roomSelectModule.getTitle());
        subTitleTv.setText(roomSelectModule.getSubText());
        // Unsupported module: the grid is hidden and both texts turn grey.
        if (!roomSelectModule.isSupport()) {
            rv.setVisibility(GONE);
            titleTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_cccccc));
            subTitleTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_cccccc));
        } else {
            // Supported but not selected, or with no rooms: the adapter gets an empty list plus
            // the button text, and the grid's visibility is left as it was.
            if (!roomSelectModule.isSelected() || StringUtil.isEmpty(roomSelectModule.getRooms())) {
                titleTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
                subTitleTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666));
                adapter.setData(new ArrayList<>(), roomSelectModule.getButtonText());
            } else {
                titleTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
                subTitleTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
                // Made visible explicitly, since an earlier call with an unsupported module may
                // have hidden it.
                rv.setVisibility(VISIBLE);
                adapter.setData(roomSelectModule.getRooms(), roomSelectModule.getButtonText());
            }
        }

        // A colour supplied by the server overrides the subtitle colour picked above;
        // Color.parseColor throws on unparseable text, and the catch keeps the earlier colour.
        if (!StringUtil.isEmpty(roomSelectModule.getSubTextColor())) {
            try {
                subTitleTv.setTextColor(Color.parseColor(roomSelectModule.getSubTextColor()));
            } catch (Exception e) {
            }
        }
    }

    /**
     * 设置标题标签
     */
    private void setTitleTag(String imgUrl, final String text) {
        // The image is requested only when the network is up and the URL is not blank; otherwise
        // the title stays plain text.
        if (NetworkUtil.isNetworkAvailable(mContext) && !StringUtil.isBlank(imgUrl)) {
            // Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, so the image is not resized before it is
            // scaled below.
            Glide.with(mContext).asDrawable().load(imgUrl).override(Integer.MIN_VALUE).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    if (resource != null && NetworkUtil.isNetworkAvailable(mContext)) {
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                        if (text != null) {
                            spannableStringBuilder.append(text);
                        }
                        // The image is scaled to the tag height while keeping its aspect ratio,
                        // e.g. a 120x40 image with a 20px tag height gives ratio 0.5 and a width
                        // of 60.
                        int imageWidth = resource.getIntrinsicWidth();
                        int imageHeight = resource.getIntrinsicHeight();
                        int tagHeight = (int) mContext.getResources().getDimension(R.dimen.checkin_titletageheight);
                        float ratio = tagHeight / (float) imageHeight;
                        int tagWidth = (int) (imageWidth * ratio);
                        // A drawable with no intrinsic size reports -1, which makes the scaled
                        // size negative, so it is clamped to 0.
                        tagWidth = tagWidth <= 0 ? 0 : tagWidth;
                        tagHeight = tagHeight <= 0 ? 0 : tagHeight;
                        resource.setBounds(0, 0, tagWidth, tagHeight);
                        // Two spaces are appended but the span covers only the last one, so one
                        // space separates the text from the image, which replaces the second
                        // space.
                        spannableStringBuilder.append("  ");
                        ImageSpan span = new ImageSpan(resource, ImageSpan.ALIGN_BASELINE);
                        spannableStringBuilder.setSpan(span, spannableStringBuilder.length() - 1, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        titleTv.setText(spannableStringBuilder);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }
    }

    /**
     * Receives the module's redirect URL when the card's action is clicked.
     */
    public interface SelectRoomListener {
        void onClicSelectRoom(String url);
    }
}
