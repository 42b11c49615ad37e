/*
 * Renders a quick-service card: a title with an optional tag image, a description, a tag list, an
 * image and an action label. Setters fill these parts independently, and setTitleTag loads the tag
 * image asynchronously, later replacing the plain title set by setText with a spannable one. One
 * click listener on the whole view reads the state left by setBtnTv, setOrderId and setPageNum: a
 * button URL is opened through UrlRouter, otherwise an order id opens ActOnlineCheckinGuide after
 * two tracking calls. Because the listener reads those fields only when clicked, the setters must
 * run before the first tap.
 */
package com.almenex.hotel.order.bookingsuccess.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.Glide;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.common.TrackUtil;
import com.almenex.common.EventTracker;
import com.almenex.hotel.onlinecheckin.ActOnlineCheckinGuide;
import com.almenex.hotel.order.bookingsuccess.adapter.QuickServiceTagAdapter;
import com.almenex.util.UrlRouter;
import com.almenex.widget.layoutmanager.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CVQuickServiceView extends LinearLayout {
    private View view;
    private Context context;
    private RecyclerView statusRv;
    private QuickServiceTagAdapter rightAdapter;
    private TextView statusTxt,descTV,actionTv;
    private ImageView imageView;
    private LinearLayout quickLin;
    private String orderId;
    /**
     * Empty defaults keep the tracking ids from starting with null when setPageNum was never
     * called.
     */
    private String pageNum = "";
    private String pageNumNew = "";
    /**
     * Set by setBtnTv; when non-empty it takes priority over the online check-in flow on click.
     */
    private String urlStr;

    public CVQuickServiceView(Context context) {
        super(context);
        init(context);
    }

    public CVQuickServiceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVQuickServiceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        view = View.inflate(context, R.layout.layout_cvquickservice, this);
        initView();
    }

    private void initView() {

        statusRv = (RecyclerView) view.findViewById(R.id.layout_checkinstatusrv);
        statusTxt = (TextView) view.findViewById(R.id.layout_checkinstatustv);
        descTV = (TextView) view.findViewById(R.id.layout_checkin_desctv);
        imageView = (ImageView) view.findViewById(R.id.quickservice_image);
        actionTv = (TextView) view.findViewById(R.id.onlineCheckinUnCheckinActionTv);
        quickLin = (LinearLayout) view.findViewById(R.id.quickservice_lin);
        rightAdapter = new QuickServiceTagAdapter(context);
        // The tags are laid out vertically and not reversed.
        statusRv.setLayoutManager(new FullyLinearLayoutManager(context, FullyLinearLayoutManager.VERTICAL, false));
        statusRv.setAdapter(rightAdapter);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A URL wins, so the check-in guide is reached only when urlStr is null or empty.
                if (StringUtil.isNotEmpty(urlStr)) {
                    UrlRouter.openUrl(context, urlStr, pageNum);
                    return;
                }
                // Without an order id there is no guide to open, and no tracking fires either.
                if (TextUtils.isEmpty(orderId)){
                    return;
                }
                // Both tracking calls fire, e.g. pageNum 1203 gives the id 1203008; with the
                // default empty pageNum the id is just 008.
                TrackUtil.trackClick(context,pageNum+"008");
                EventTracker.track(pageNumNew, "002", null);
                Intent intent = new Intent(context, ActOnlineCheckinGuide.class);
                intent.putExtra("orderId", orderId);
                context.startActivity(intent);
                // The transition override is only reached for an AbstractBaseActivity context,
                // giving the new screen the alpha_show enter animation and no exit animation.
                if (context instanceof AbstractBaseActivity) {
                    ((AbstractBaseActivity) context).overridePendingTransition(R.anim.alpha_show, 0);
                }
            }
        });
    }

    public void setTags(List<String> list) {
        // Null becomes an empty list so the adapter is cleared rather than handed null.
        if (list == null) {
            list = new ArrayList<>();
        }
        rightAdapter.setData(list);
    }

    public void setImageView(String imageUr) {
        if (!NetworkUtil.isNetworkAvailable(context) || StringUtil.isBlank(imageUr)) {
            return;
        }
        // Integer.MIN_VALUE is Glide's original-size value, so the image loads at its own size.
        Glide.with(context).load(imageUr).override(Integer.MIN_VALUE).dontAnimate().dontTransform().into(imageView);
    }

    /**
     * Async: the plain title set by setText shows until the tag image arrives and this target
     * rewrites statusTxt.
     */
    private void setTitleTag(String tagUrl, final String title) {
        if (!NetworkUtil.isNetworkAvailable(context) || StringUtil.isBlank(tagUrl)) {
            return;
        }
        Glide.with(context).asDrawable().load(tagUrl).override(Integer.MIN_VALUE).into(new CustomTarget<Drawable>() {
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }

            @Override
            public void onResourceReady(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                // A drawable that arrives after the network dropped is discarded, leaving the
                // plain title in place.
                if (drawable == null || !NetworkUtil.isNetworkAvailable(context)) {
                    return;
                }
                SpannableStringBuilder spanStr = new SpannableStringBuilder();
                if (title != null) {
                    spanStr.append(title);
                }
                // The tag is scaled to the dp17 height while keeping its aspect ratio, e.g. a 60
                // by 20 image with H of 34 px gets W of 102; a negative result, such as from an
                // intrinsic width of -1, is clamped to 0.
                int w = drawable.getIntrinsicWidth();
                int h = drawable.getIntrinsicHeight();
                int H = (int) context.getResources().getDimension(R.dimen.dp17);
                int W = (int) ((float) H / h * w);
                W = W > 0 ? W : 0;
                H = H > 0 ? H : 0;

                drawable.setBounds(0, 0, W, H);
                // Two spaces are appended and the image span covers only the last one, so the
                // first stays as a gap between the title and the tag.
                spanStr.append("  ");
                spanStr.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), spanStr.length() - 1, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                statusTxt.setText(spanStr);
            }
        });
    }

    public void setText(String tagUrl, String title, String titleColor, String desc, String descColor) {
        statusTxt.setText(title);
        // Color.parseColor only runs after AppUtils.isValidColor accepts the string; otherwise the
        // layout's text color stays.
        if (AppUtils.isValidColor(titleColor)) {
            statusTxt.setTextColor(Color.parseColor(titleColor));
        }
        // Started after the plain text is set, so the title shows at once and the tagged version
        // replaces it later.
        setTitleTag(tagUrl, title);
        // A blank description hides its line entirely rather than leaving empty space.
        if (StringUtil.isBlank(desc)) {
            descTV.setVisibility(GONE);
        } else {
            descTV.setText(desc);
            if (AppUtils.isValidColor(descColor)) {
                descTV.setTextColor(Color.parseColor(descColor));
            }
            descTV.setVisibility(VISIBLE);
        }

    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setBtnTv(String btnCont, String btnTextColor, String urlStr) {
        // An empty label leaves the layout's button text and color untouched.
        if (!TextUtils.isEmpty(btnCont)) {
            actionTv.setText(btnCont);
            if (AppUtils.isValidColor(btnTextColor)) {
                actionTv.setTextColor(Color.parseColor(btnTextColor));
            }
        }

        // Stored even when the label is empty; passing null here sends the next click back to the
        // order-id path.
        this.urlStr = urlStr;
    }

    /**
     * Returns this so it can be chained with other calls.
     */
    public CVQuickServiceView setPageNum(String num, String numNew) {
        pageNum = num;
        pageNumNew = numNew;
        return this;
    }
}
