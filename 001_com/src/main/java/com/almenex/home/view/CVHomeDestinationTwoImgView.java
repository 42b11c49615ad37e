/*
 * Shows two destination images side by side, each opening its own link in
 * MemberCenterWebViewActivity and recording a click when tapped. setData stores both items and
 * loads both images with Glide. One click listener serves both ImageViews and picks the item by
 * the tapped view's id. CVHomeDestination passes null as the second item when a two-image entry
 * comes last in its list.
 */
package com.almenex.home.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.DisplayUtil;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.R;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.common.ClickTracker;
import com.almenex.home.entity.ImageItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;


/**
 * 目的地一行两张图片view
 */
public class CVHomeDestinationTwoImgView extends LinearLayout {
    private Context context;
    private ImageView imageViewA;
    private ImageView imageViewB;

    private ImageItem imageItemA;
    /**
     * Both items are set together by setData; either may be null, and taps on that side then do
     * nothing.
     */
    private ImageItem imageItemB;


    public CVHomeDestinationTwoImgView(Context context) {
        super(context);
        init(context);
    }

    public CVHomeDestinationTwoImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHomeDestinationTwoImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.cv_home_destion_two_img, this);
        imageViewA = (ImageView) findViewById(R.id.cv_home_destion_two_img_a_iv);
        imageViewB = (ImageView) findViewById(R.id.cv_home_destion_two_img_b_iv);

        imageViewA.setOnClickListener(onClickListener);
        // Because one listener is shared, the switch on view id is the only thing that tells the
        // two images apart.
        imageViewB.setOnClickListener(onClickListener);
    }

    public void setData(ImageItem imageItemA, ImageItem imageItemB) {
        this.imageItemA = imageItemA;
        this.imageItemB = imageItemB;
        // If either item is null, no image is loaded at all. Both items are already stored,
        // though, so a non-null side stays clickable.
        if (imageItemA == null || imageItemB == null || context == null || NetworkUtil.isImageLoadDisabled(context)) {
            return;
        }
        // Both loads use the same options: no memory caching, decoded resource cached on disk, and
        // one default drawable as both placeholder and error image.
        Glide.with(context)
                .load(imageItemA.imgUrl)
                .placeholder(R.drawable.bg_home_default_short)
                .error(R.drawable.bg_home_default_short)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontTransform()
                .centerCrop()
                .into(imageViewA);

        // This request is separate from the first, so a failed load on side A does not stop side
        // B.
        Glide.with(context)
                .load(imageItemB.imgUrl)
                .placeholder(R.drawable.bg_home_default_short)
                .error(R.drawable.bg_home_default_short)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontTransform()
                .centerCrop()
                .into(imageViewB);
    }

    OnClickListener onClickListener = new OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            // The trace enter and exit calls wrap the whole switch, so both branches must fall
            // through to the exit call.
            NBSEventTraceEngine.onClickEventEnter(view, this);
            VdsAgent.onClick(this, view);
            switch (view.getId()) {
                case R.id.cv_home_destion_two_img_a_iv:
                    // Side A is ignored without a link. Otherwise it opens with a null title,
                    // which gotoWebView replaces with its default, and it is tracked as the fixed
                    // prefix plus the link.
                    if (imageItemA != null && !CommonUtil.isEmpty(imageItemA.linkUrl)) {
                        gotoWebView(context, MemberCenterWebViewActivity.defaultWebKind, imageItemA.linkUrl, null, "首页");
                        //埋点
                        ClickTracker.trackClick(context, "首页-目的地-" + imageItemA.linkUrl);
                    }
                    break;
                case R.id.cv_home_destion_two_img_b_iv:
                    // Side B follows side A with its own item, so the two tracked labels differ
                    // only by link.
                    if (imageItemB != null && !CommonUtil.isEmpty(imageItemB.linkUrl)) {
                        gotoWebView(context, MemberCenterWebViewActivity.defaultWebKind, imageItemB.linkUrl, null, "首页");
                        //埋点
                        ClickTracker.trackClick(context, "首页-目的地-" + imageItemB.linkUrl);
                    }
                    break;
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    private void gotoWebView(Context cxt, int FragmentKind, String url, String title, String entranceType) {
        // Starts nothing when CommonUtil.isEmpty judges the url empty, so callers need not check
        // again.
        if (CommonUtil.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(cxt, MemberCenterWebViewActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("FragmentKind", FragmentKind);
        extras.putString("URL", url);
        // A null title becomes a fixed default, so the title extra is never null.
        if (title == null) {
            title = "示例品牌";
        }
        extras.putString("title", title);

        extras.putString("source", entranceType);
        // The page kind, url, title, source label and DisplayUtil's parameter map all go into one
        // Bundle under fixed string keys before the activity starts.
        extras.putSerializable("map", DisplayUtil.getParamMap(cxt));
        intent.putExtras(extras);
        cxt.startActivity(intent);
    }
}
