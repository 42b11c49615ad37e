/*
 * Shows a grid of CustomServiceItem entries with a More link, opens the chosen link in
 * MemberCenterWebViewActivity and records tracking events. init sets up the grid and the More
 * button. setData stores the CustomService, event id and page number that both click handlers read
 * later, so grid taps before setData are ignored. Every navigation goes through gotoWebView, which
 * logs the URL as a label before it checks that the URL is usable.
 */
package com.almenex.customview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.common.TrackUtil;
import com.almenex.customview.adapter.CVPrivateServiceAdapter;
import com.almenex.customview.model.CustomService;
import com.almenex.customview.model.CustomServiceItem;


public class CVPrivateServiceRecommendView extends LinearLayout {
    private CVPrivateServiceAdapter privateServiceAdapter;
    private GridView privateServiceGv;
    private TextView moreTv;
    private CustomService customService;
    private String pageNumStr;
    private String eventId;
    /**
     * Stored by init because gotoWebView and the tracking calls need the context outside the
     * listener closures.
     */
    private Context context;
    private static final String TAG = "CVPrivateServiceRecommendView";

    public CVPrivateServiceRecommendView(Context context) {
        super(context);
        init(context);
    }

    public CVPrivateServiceRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVPrivateServiceRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.cv_private_service, this, true);
        privateServiceGv = (GridView) view.findViewById(R.id.fm_htrip_private_service_gv_id);
        moreTv = (TextView) view.findViewById(R.id.fm_htrip_private_service_more_tv_id);
        privateServiceAdapter = new CVPrivateServiceAdapter(context);
        privateServiceGv.setAdapter(privateServiceAdapter);
        privateServiceGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps that come before data arrives or fall past the list end, for
                // example position 4 in a four-item list.
                if (customService == null || StringUtil.isEmpty(customService.List) || position > customService.List.size() - 1) {
                    return;
                }
                CustomServiceItem privateService = customService.List.get(position);
                // Null items and items without a Linkurl are skipped.
                if (privateService != null && !StringUtil.isEmpty(privateService.Linkurl)) {
                    gotoWebView(MemberCenterWebViewActivity.defaultWebKind, privateService.Linkurl, "酒店百宝箱");
                }
            }
        });
        moreTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is tracked before the link check, so it is counted even when there is no
                // MoreLink or no data at all.
                TrackUtil.onEvent(context, eventId);
                if (customService == null || StringUtil.isEmpty(customService.MoreLink)) {
                    return;
                }
                // The More page is opened with an empty title.
                gotoWebView(MemberCenterWebViewActivity.defaultWebKind, customService.MoreLink, "");
            }
        });
    }

    /**
     * All three values are stored before the empty check, so the event id and page number change
     * even when the list is empty; in that case the adapter keeps whatever it showed before.
     */
    public void setData(CustomService customService, String eventId, String pageNum) {
        this.customService = customService;
        this.eventId = eventId;
        this.pageNumStr = pageNum;
        if (customService == null || StringUtil.isEmpty(customService.List)) {
            return;
        }
        privateServiceAdapter.setData(customService.List);
    }

    private void gotoWebView(int webKind, String url, String title) {
        // The URL is logged under a fixed event even when it is empty and nothing opens.
        TrackUtil.onEventWithLabel(context, "百宝箱", url);
        if (StringUtil.isEmpty(url))
            return;
        Intent intent = new Intent(context, MemberCenterWebViewActivity.class);
        Bundle b = new Bundle();
        b.putInt("FragmentKind", webKind);
        b.putString("URL", url);
        b.putString("title", title);
        b.putString("prePageNumStr", pageNumStr);
        b.putSerializable("map", AppUtils.getParamMap(context));
        intent.putExtras(b);
        context.startActivity(intent);
    }


}
