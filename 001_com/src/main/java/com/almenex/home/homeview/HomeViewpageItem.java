/*
 * A clickable image cell that shows one item's picture and opens a web page for its link. setData
 * records the item and loads a remote image with Glide when a URL is set and the network is up,
 * otherwise a bundled drawable if one is given. A click with a non-empty link records the click
 * and starts MemberCenterWebViewActivity with the URL, a fixed title and the default web kind.
 */
package com.almenex.home.homeview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.R;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.common.ClickTracker;
import com.almenex.home.entity.ImageItem;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class HomeViewpageItem extends LinearLayout implements View.OnClickListener {
    private Context context;
    private View view;
    private ImageView imageView;
    private ImageItem itemData;
    private TextView textView;

    public HomeViewpageItem(Context context) {
        super(context);
        init(context);
    }

    public HomeViewpageItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeViewpageItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with this as root returns this layout itself, so the click listener covers the
        // whole item.
        view = LayoutInflater.from(context).inflate(R.layout.home_view_pager_item, this);
        imageView = (ImageView) view.findViewById(R.id.home_view_pager_iv);
        view.setOnClickListener(this);
    }

    public void setData(ImageItem itemData) {
        this.itemData = itemData;
        // The URL is loaded when isNetworkAvailable returns true. The local resource is tried
        // only when that branch is not taken and resId is positive. If neither
        // condition holds, the image is left as it was. itemData must not be null here.
        if (!CommonUtil.isEmpty(itemData.imgUrl) && context != null && NetworkUtil.isNetworkAvailable(context)) {
            // The memory cache is skipped; the disk cache keeps the decoded, transformed resource
            // rather than the original download.
            Glide.with(context).load(itemData.imgUrl).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imageView);
        } else if (itemData.resId > 0) {
            // Integer.valueOf selects Glide's resource-id load rather than treating the value as
            // something else.
            Glide.with(context).load(Integer.valueOf(itemData.resId)).into(imageView);
        }
        this.invalidate();
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        // A null item or an empty link makes the click do nothing beyond the trace calls.
        if (itemData != null && !CommonUtil.isEmpty(itemData.linkUrl)) {
            // isfocus is passed as null, so both focus flags in the bundle end up false.
            goHuoDongWebView(itemData.linkUrl, "品牌页", MemberCenterWebViewActivity.defaultWebKind, null);
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void goHuoDongWebView(String url, String title, int fk, String isfocus) {
        // The click is recorded before the activity starts, using the same title as the page.
        ClickTracker.trackClick(context, "品牌页", url);
        // Only the exact string "1" gives true; calling equals on the literal means null simply
        // gives false.
        boolean isFouse = "1".equals(isfocus);
        Intent intent = new Intent(context, MemberCenterWebViewActivity.class);
        Bundle bundle = new Bundle();
        // The extras keys must match what the web view activity reads: FragmentKind, URL, title
        // and the two focus keys.
        bundle.putInt("FragmentKind", fk);
        bundle.putString("URL", url);
        bundle.putString("title", title);
        bundle.putBoolean(MemberCenterWebViewActivity.KEY_FOCUS, isFouse);
        bundle.putBoolean(MemberCenterWebViewActivity.KEY_FOCUS_EXTRA, isFouse);

        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
