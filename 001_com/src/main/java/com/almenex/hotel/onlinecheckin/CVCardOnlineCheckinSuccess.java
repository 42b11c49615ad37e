/*
 * Card shown after online check-in. It shows the title with an optional remote tag image, a
 * subtitle, the checked-in guest names in a FlowLayout and a link label. setData stores the order
 * id and page code and fills the views; the names are laid out first, then trimmed after layout so
 * that overflowing names collapse into an ellipsis. Tapping the link label tracks the click, then
 * opens btnUrl through UrlRouter, or ActOnlineCheckinGuide for the stored order id when btnUrl is
 * empty.
 */
package com.almenex.hotel.onlinecheckin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.pelvevik.widget.flow.FlowLayout;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.onlinecheckin.model.SelfHelpCheckInResp;
import com.almenex.util.UrlRouter;

/**
 * 在线入住成功卡片
 */
public class CVCardOnlineCheckinSuccess extends LinearLayout {


    private Context mContext;

    private TextView titleTv;
    private TextView moreTv;
    private TextView subTitleTv;
    private FlowLayout personNameLayout;

    /**
     * Order passed to ActOnlineCheckinGuide under the "orderId" extra when no btnUrl is set.
     */
    private String orderId;

    private String hotelId;

    /**
     * When non-empty, the link label opens this URL instead of the guide screen.
     */
    private String btnUrl;

    private SelfHelpCheckInResp onlineCheckInData;

    private String pageNumStr;

    public CVCardOnlineCheckinSuccess(Context context) {
        super(context);
        init(context);
    }

    public CVCardOnlineCheckinSuccess(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVCardOnlineCheckinSuccess(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        // Padding in dp, converted to pixels: 16 left, 8 top, 0 right, 13 bottom.
        setPadding(StringUtil.dip2px(mContext, 16), StringUtil.dip2px(mContext, 8), 0, StringUtil.dip2px(mContext, 13));

        View rootView = LayoutInflater.from(mContext).inflate(R.layout.cv_card_online_checkin_success, this);

        titleTv = rootView.findViewById(R.id.onLineCheckinSuccessTitleTv);
        moreTv = rootView.findViewById(R.id.onLineCheckinSuccessMoreTv);
        subTitleTv = rootView.findViewById(R.id.onLineCheckinSuccessSubTitleTv);
        personNameLayout = rootView.findViewById(R.id.onLineCheckinSuccessNameLayout);

        // The click is tracked before any navigation, so it is recorded even when a blank order id
        // makes the handler return early.
        moreTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.trackClick(mContext,pageNumStr +"087");
                if(StringUtil.isNotEmpty(btnUrl)){
                    UrlRouter.open(mContext,btnUrl,pageNumStr);
                }else{
                    if(StringUtil.isBlank(orderId)){
                        return;
                    }
                    Intent intent = new Intent(mContext, ActOnlineCheckinGuide.class);
                    intent.putExtra("orderId",orderId);
                    mContext.startActivity(intent);
                    // overridePendingTransition exists only on Activity, so the fade-in
                    // (alpha_show) is applied only when the card sits in an Activity context. It
                    // pairs with the fade-out in the guide's finish.
                    if (mContext instanceof Activity) {
                        ((Activity)mContext).overridePendingTransition(R.anim.alpha_show, 0);
                    }
                }

            }
        });
    }


    /**
     * Stores the order id, hotel id, response and page code before the null check. A null response
     * therefore still updates what the link click uses, while the views stay unchanged. A maxLines
     * of zero or less leaves the FlowLayout's previous line limit in place.
     */
    public void setData(SelfHelpCheckInResp onlineCheckInData, String orderId, int maxLines, String pageNumStr,String hotelId) {
        this.orderId = orderId;
        this.hotelId = hotelId;
        this.onlineCheckInData = onlineCheckInData;
        this.pageNumStr = pageNumStr;
        if (onlineCheckInData == null) {
            return;
        }

        titleTv.setText(onlineCheckInData.getTitle());
        // Colours are applied only when AppUtils.isValidColor accepts them, because
        // Color.parseColor throws on an unparsable string.
        if (AppUtils.isValidColor(onlineCheckInData.getTitleColour())) {
            titleTv.setTextColor(Color.parseColor(onlineCheckInData.getTitleColour()));
        }
        setTitleTag(onlineCheckInData.getTagImg(), onlineCheckInData.getTitle());

        if (StringUtil.isNotEmpty(onlineCheckInData.getSubTitle())) {
            subTitleTv.setText(onlineCheckInData.getSubTitle());
            if (AppUtils.isValidColor(onlineCheckInData.getSubTitleColour())) {
                subTitleTv.setTextColor(Color.parseColor(onlineCheckInData.getSubTitleColour()));
            }
            subTitleTv.setVisibility(VISIBLE);
        } else {
            subTitleTv.setVisibility(GONE);
        }
        // Without link text, the label keeps whatever it showed before.
        if (StringUtil.isNotEmpty(onlineCheckInData.getUrlCopywriting())) {
            moreTv.setText(onlineCheckInData.getUrlCopywriting());
            if (AppUtils.isValidColor(onlineCheckInData.getUrlCopywritingColour())) {
                moreTv.setTextColor(Color.parseColor(onlineCheckInData.getUrlCopywritingColour()));
            }
        }

        // Cleared first so that repeated setData calls do not stack name views.
        personNameLayout.removeAllViews();
        if (maxLines > 0) {
            personNameLayout.setMaxLines(maxLines);
        }
        // Each name becomes a single-line TextView truncated at the end, at 14dp, with 3dp
        // vertical padding and 10dp right padding as the gap to the next name.
        if (!StringUtil.isEmpty(onlineCheckInData.getNamesOfCheckIn())) {
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            for (String name : onlineCheckInData.getNamesOfCheckIn()) {
                TextView textView = new TextView(mContext);
                textView.setText(name);
                textView.setMaxLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                textView.setPadding(0, StringUtil.dip2px(mContext, 3), StringUtil.dip2px(mContext, 10), StringUtil.dip2px(mContext, 3));
                personNameLayout.addView(textView,marginLayoutParams);
            }

            //布局完成增加包含省略号
            personNameLayout.post(new Runnable() {
                @Override
                public void run() {
                    // This runs after the queued layout pass. It acts when
                    // FlowLayout.getChildViewTotalNum is smaller than the number of names and no
                    // larger than the child count. The view at that count minus one is turned into
                    // "...", and every later child is removed, from the last index down so the
                    // earlier indices stay valid. For example, with 6 names and a count of 4,
                    // child 3 shows "...", and children 5 and 4 are removed, leaving three names
                    // and the ellipsis.
                    if (personNameLayout.getChildViewTotalNum()<onlineCheckInData.getNamesOfCheckIn().size()) {
                        int maxRowChildIndex = personNameLayout.getChildCount();
                        if(personNameLayout.getChildViewTotalNum()<=maxRowChildIndex) {
                            View lastIndexView = personNameLayout.getChildAt(personNameLayout.getChildViewTotalNum() - 1);
                            if (lastIndexView instanceof TextView) {
                                ((TextView) lastIndexView).setText("...");
                            }
                            for (int i = maxRowChildIndex - 1; i >= personNameLayout.getChildViewTotalNum(); i--) {
                                personNameLayout.removeViewAt(i);
                            }
                        }
                    }
                }
            });
        }

    }


    /**
     * 显示标题标识
     */
    private void setTitleTag(String bannerImg, String title) {
        // Same tag logic as in CVCardOnLineCheckinUncheckin: nothing is requested when offline or
        // for a blank URL, and override(Integer.MIN_VALUE) is Glide's original-size value, so the
        // scaling happens here.
        if (NetworkUtil.isNetworkAvailable(mContext) && !StringUtil.isBlank(bannerImg)) {
            Glide.with(mContext).asDrawable()
                    .load(bannerImg)
                    .override(Integer.MIN_VALUE)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                            // The network is checked again because the image arrives later.
                            if (drawable != null && NetworkUtil.isNetworkAvailable(mContext)) {
                                SpannableStringBuilder tempBuilder = new SpannableStringBuilder();
                                if (title != null) {
                                    tempBuilder.append(title);
                                }

                                int iconW = drawable.getIntrinsicWidth();
                                int iconH = drawable.getIntrinsicHeight();

                                int showH = (int) mContext.getResources().getDimension(R.dimen.checkin_titletageheight);

                                // Keeps the aspect ratio at the tag height. For example, a 60×30
                                // icon with a 45px height gives a multiple of 1.5 and a width of
                                // 90.
                                float multiple = showH / (float) iconH;

                                int showW = (int) (iconW * multiple);

                                drawable.setBounds(0, 0, showW > 0 ? showW : 0, showH > 0 ? showH : 0);
                                // The span covers only the second of the two spaces, which keeps
                                // one plain space between the title and the tag.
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
