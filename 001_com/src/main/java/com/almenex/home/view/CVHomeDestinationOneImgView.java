/*
 * Shows one destination image across a full row and, when it is tapped, opens the item's link in
 * MemberCenterWebViewActivity and records a click event. setData stores the item and starts a
 * Glide load into the inflated ImageView. The click listener reads only the stored item, so taps
 * work once setData has run, even if the image never loaded.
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

import java.io.Serializable;

/**
 * 目的地一行一张图片view
 */
public class CVHomeDestinationOneImgView extends LinearLayout {
    private Context context;
    private ImageView imageView;
    /**
     * Set by setData and read on each click; while it is null, taps do nothing.
     */
    private ImageItem imageItem;


    public CVHomeDestinationOneImgView(Context context) {
        super(context);
        init(context);
    }

    public CVHomeDestinationOneImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHomeDestinationOneImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // inflate attaches the layout to this view and returns this view, so findViewById searches
        // the newly added children.
        imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.cv_home_destion_one_img, this).findViewById(R.id.cv_home_destion_one_img_iv);
        imageView.setOnClickListener(onClickListener);
    }

    public void setData(ImageItem imageItem) {
        // The item is stored before the checks, so the link still works when NetworkUtil reports
        // image loading as disabled.
        this.imageItem = imageItem;
        if (imageItem == null || context == null || NetworkUtil.isImageLoadDisabled(context)) {
            return;
        }
        // The image is kept out of the memory cache and only the decoded resource is cached on
        // disk. The same short default drawable shows while loading and on failure.
        Glide.with(context)
                .load(imageItem.imgUrl)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.drawable.bg_home_default_short)
                .error(R.drawable.bg_home_default_short)
                .dontTransform()
                .centerCrop()
                .into(imageView);
    }


    OnClickListener onClickListener = new OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            // The NBSEventTraceEngine enter and exit calls bracket the whole handler, so every
            // path through the switch must reach the exit call at the end.
            NBSEventTraceEngine.onClickEventEnter(view, this);
            VdsAgent.onClick(this, view);
            switch (view.getId()) {
                case R.id.cv_home_destion_one_img_iv:
                    // An item without a link is ignored. Otherwise the page opens with a null
                    // title, which gotoWebView replaces with its default, and the tracked label is
                    // the fixed prefix followed by the link.
                    if (imageItem != null && !CommonUtil.isEmpty(imageItem.linkUrl)) {
                        gotoWebView(context, MemberCenterWebViewActivity.defaultWebKind, imageItem.linkUrl, null, "首页");
                        //埋点
                        ClickTracker.trackClick(context, "首页-目的地-" + imageItem.linkUrl);
                    }
                    break;
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    private void gotoWebView(Context cxt, int FragmentKind, String url, String title, String entranceType) {
        // Starts nothing when CommonUtil.isEmpty judges the url empty.
        if (CommonUtil.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(cxt, MemberCenterWebViewActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("FragmentKind", FragmentKind);
        extras.putString("URL", url);
        // A null title is replaced by a fixed default, so the extras always carry a non-null
        // title.
        if (title == null) {
            title = "示例品牌";
        }
        extras.putString("title", title);

        extras.putString("source", entranceType);
        // The extras carry the page kind, url, title, source label and a parameter map from
        // DisplayUtil, each under a fixed string key.
        extras.putSerializable("map", DisplayUtil.getParamMap(cxt));
        intent.putExtras(extras);
        cxt.startActivity(intent);
    }
}
