/*
 * Shows a titled grid of ServiceEntity items and opens the tapped item's H5Url in
 * MemberCenterWebViewActivity. Each constructor calls init, which inflates the layout and connects
 * the grid to its adapter and click handler. setData stores the list that both the adapter and the
 * click handler read, and the page number that is passed on as prePageNumStr. An empty list hides
 * the whole view.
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
import com.pelvevik.entity.ServiceEntity;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.customview.adapter.CVAlmenexServiceAdapter;

import java.util.List;

/**
 * 华掌柜服务列表
 */
public class CVAlmenexService extends LinearLayout {
    private GridView almenexServiceGv;
    private View bottomDividerView;
    private TextView titleTv;
    private CVAlmenexServiceAdapter cvAlmenexServiceAdapter;
    private List<ServiceEntity> almenexService;  //华掌柜服务
    /**
     * Page number from the last non-empty setData call, sent to the web page as prePageNumStr.
     */
    private String pageNumStr;

    public CVAlmenexService(Context context) {
        super(context);
        init(context);
    }

    public CVAlmenexService(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVAlmenexService(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        // The inflated layout is attached to this view, so the findViewById calls below search
        // this view's own children.
        LayoutInflater.from(context).inflate(R.layout.cv_almenex_service, this, true);
        almenexServiceGv = (GridView) findViewById(R.id.cv_almenex_service_gv_id);
        bottomDividerView = findViewById(R.id.cv_almenex_service_divider_view_id);
        titleTv = (TextView) findViewById(R.id.cv_almenex_service_title_tv_id);
        cvAlmenexServiceAdapter = new CVAlmenexServiceAdapter(context);
        almenexServiceGv.setAdapter(cvAlmenexServiceAdapter);
        almenexServiceGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a tap that arrives before any data is set or at a position past the list
                // end; for a list of 3, positions 0 to 2 pass and 3 returns.
                if (StringUtil.isEmpty(almenexService) || position > almenexService.size() - 1) {
                    return;
                }
                ServiceEntity serviceEntity = almenexService.get(position);
                // A tap on an item without an H5Url does nothing.
                if (!StringUtil.isEmpty(serviceEntity.H5Url)){
                    gotoWebView(context, MemberCenterWebViewActivity.defaultWebKind, serviceEntity.H5Url, serviceEntity.FacilityName, "华掌柜服务");
                }
            }
        });
    }

    /**
     * 设置华掌柜服务数据
     */
    public void setData(List<ServiceEntity> almenexService, String pageNumStr) {
        // Returns before anything is stored, so the earlier list and page number stay in place
        // while the view is hidden.
        if (StringUtil.isEmpty(almenexService)) {
            this.setVisibility(View.GONE);
            return;
        }
        this.pageNumStr = pageNumStr;
        this.almenexService = almenexService;
        this.setVisibility(View.VISIBLE);
        cvAlmenexServiceAdapter.setData(almenexService);
    }

    public void setBottomDividerVisible(int visibility) {
        bottomDividerView.setVisibility(visibility);
    }

    public void setTitleVisible(int visibility) {
        titleTv.setVisibility(visibility);
    }


    private void gotoWebView(Context context, int webKind, String url, String title1, String title2) {
        if (StringUtil.isEmpty(url))
            return;
        // Builds the extras bundle for the web activity; the source extra carries the fixed label
        // passed in as title2.
        Intent i = new Intent(context, MemberCenterWebViewActivity.class);
        Bundle b = new Bundle();
        b.putInt("FragmentKind", webKind);
        b.putString("URL", url);
        // Only a null name falls back to the fixed title; an empty name is passed through
        // unchanged.
        if (title1 == null)
            title1 = "酒店集团";
        b.putString("title", title1);
        b.putString("source", title2);
        b.putString("prePageNumStr", pageNumStr);
        b.putSerializable("map", AppUtils.getParamMap(context));
        i.putExtras(b);
        context.startActivity(i);
    }



}
