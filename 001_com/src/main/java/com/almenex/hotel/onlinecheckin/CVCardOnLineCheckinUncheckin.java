/*
 * Vertical card for an order that is not yet checked in online. It shows a title with an optional
 * remote tag image, a subtitle, an action label and a list of description lines, all taken from a
 * SelfHelpCheckInResp. Every constructor runs init, which inflates the layout into the card and
 * makes the whole card clickable. setData supplies pageNum, which the click tracking puts in front
 * of its code. The tag image loads asynchronously and, when it is ready, replaces the title text
 * with a spanned copy.
 */
package com.almenex.hotel.onlinecheckin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.onlinecheckin.model.SelfHelpCheckInResp;

public class CVCardOnLineCheckinUncheckin extends LinearLayout {

    private TextView titleTv;
    private TextView descTv;
    private LinearLayout desLayout;
    private TextView actionTv;

    private Context mContext;

    /**
     * Set by setData and put in front of the click code. Before the first setData it is still
     * null, so the tracked string becomes "null086".
     */
    private String pageNum;

    private OnLineCheckinUncheckinListener onLineCheckinUncheckinListener;

    public void setOnLineCheckinUncheckinListener(OnLineCheckinUncheckinListener onLineCheckinUncheckinListener) {
        this.onLineCheckinUncheckinListener = onLineCheckinUncheckinListener;
    }

    public CVCardOnLineCheckinUncheckin(Context context) {
        super(context);
        init(context);
    }

    public CVCardOnLineCheckinUncheckin(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVCardOnLineCheckinUncheckin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        // Padding is 16dp horizontal and 10dp vertical, converted to pixels for the current
        // density.
        int hor= StringUtil.dip2px(mContext, 16);
        setPadding(hor, StringUtil.dip2px(mContext, 10), hor, StringUtil.dip2px(mContext, 10));
        // Inflating with this card as the root attaches the layout's views directly to the card.
        View uncheckView = LayoutInflater.from(context)
                .inflate(R.layout.cv_card_online_checkin_uncheckin, this);
        titleTv = uncheckView.findViewById(R.id.onlineCheckinUnCheckinTitleTv);
        descTv = uncheckView.findViewById(R.id.onlineCheckinUnCheckinDescTv);
        desLayout = uncheckView.findViewById(R.id.onlineCheckinUnCheckinDesRootView);
        actionTv = uncheckView.findViewById(R.id.onlineCheckinUnCheckinActionTv);
        // Clicks anywhere on the card are ignored until a listener is set; only then is the click
        // tracked and passed on.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onLineCheckinUncheckinListener != null){
                    TrackUtil.trackClick(mContext,pageNum +"086");
                    onLineCheckinUncheckinListener.onActionClick();
                }
            }
        });
    }

    /**
     * Binds the response to the card and records pageNum; a null response returns before pageNum
     * is stored. Colours are applied only when AppUtils.isValidColor accepts them, because
     * Color.parseColor throws on an unparsable string. Otherwise the text keeps its current
     * colour.
     */
    public void setData(SelfHelpCheckInResp onlineCheckInData,String pageNum) {
        if (onlineCheckInData == null) {
            return;
        }
        this.pageNum = pageNum;
        titleTv.setText(onlineCheckInData.getTitle());
        if(AppUtils.isValidColor(onlineCheckInData.getTitleColour())){
            titleTv.setTextColor(Color.parseColor(onlineCheckInData.getTitleColour()));
        }
        // This runs after the plain title is set, so the title appears at once and the image
        // version arrives later if the load succeeds.
        setTitleTag(onlineCheckInData.getTagImg(),onlineCheckInData.getTitle());

        if(StringUtil.isNotEmpty(onlineCheckInData.getSubTitle())){
            descTv.setText(onlineCheckInData.getSubTitle());
            if(AppUtils.isValidColor(onlineCheckInData.getSubTitleColour())){
                descTv.setTextColor(Color.parseColor(onlineCheckInData.getSubTitleColour()));
            }
            descTv.setVisibility(VISIBLE);
        }else{
            descTv.setVisibility(GONE);
        }
        // Without action text, the label keeps whatever it showed before, including the layout's
        // default.
        if (!StringUtil.isEmpty(onlineCheckInData.getUrlCopywriting())) {
            actionTv.setText(onlineCheckInData.getUrlCopywriting());
            if(AppUtils.isValidColor(onlineCheckInData.getUrlCopywritingColour())){
                actionTv.setTextColor(Color.parseColor(onlineCheckInData.getUrlCopywritingColour()));
            }
        }
        // Cleared first so that calling setData again on the same card does not stack description
        // rows. Empty entries are skipped.
        desLayout.removeAllViews();
        if (!StringUtil.isEmpty(onlineCheckInData.getDetailedDescription())) {
            for (String des : onlineCheckInData.getDetailedDescription()) {
                if (StringUtil.isNotEmpty(des)) {
                    addDesItemView(des);
                }
            }
        }
    }

    /**
     * Inflates one description row without a parent, so the row's root layout attributes are not
     * applied, then appends it to desLayout.
     */
    void addDesItemView(String des) {
        if (des == null) {
            return;
        }
        View desItemView = LayoutInflater.from(mContext)
                .inflate(R.layout.cv_card_online_checkin_des_item, null);
        TextView desTv = desItemView.findViewById(R.id.onLineCheckinDesItemTextTv);
        desTv.setText(des);
        desLayout.addView(desItemView);
    }

    public interface OnLineCheckinUncheckinListener {
        void onActionClick();
    }


    /**
     * 显示标题标识
     */
    private void setTitleTag(String bannerImg,String title)
    {
        // Nothing is requested when offline or when the image URL is blank, which leaves the plain
        // title. override(Integer.MIN_VALUE) is Glide's original-size value, so the image arrives
        // at its intrinsic size and is scaled below.
        if (NetworkUtil.isNetworkAvailable(mContext) && !StringUtil.isBlank(bannerImg))
        {
            Glide.with(mContext).asDrawable()
                    .load(bannerImg)
                    .override(Integer.MIN_VALUE)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                            // The network is checked again because the load completes later.
                            if (drawable != null && NetworkUtil.isNetworkAvailable(mContext)){
                                SpannableStringBuilder tempBuilder = new SpannableStringBuilder();
                                if (title != null)
                                {
                                    tempBuilder.append(title);
                                }

                                int iconW = drawable.getIntrinsicWidth();
                                int iconH = drawable.getIntrinsicHeight();

                                // Scales the icon to the tag height and keeps its aspect ratio.
                                // For example, a 120×40 icon with a 48px height gives a multiple
                                // of 1.2 and a width of 144.
                                int showH = (int) mContext.getResources().getDimension(R.dimen.checkin_titletageheight);
                                float multiple = showH / (float)iconH;
                                int showW = (int)( iconW * multiple);


                                // Bounds are clamped at zero if either computed size comes out
                                // negative.
                                drawable.setBounds(0, 0, showW > 0 ? showW:0, showH > 0 ? showH:0);

                                // Two spaces follow the title, and the image span covers only the
                                // last one, leaving one plain space as a gap before the tag.
                                tempBuilder.append("  ");
                                ImageSpan imageSpan = new ImageSpan(drawable,
                                        ImageSpan.ALIGN_BASELINE);
                                tempBuilder.setSpan(imageSpan,
                                        tempBuilder.length() - 1, tempBuilder.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                titleTv.setText(tempBuilder);
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
        }
    }
}
