/*
 * Builds the hotel-list header, which has a horizontally snapping carousel of hotel styles and a
 * single notice banner. setHotelStyleData feeds the carousel, and tapping a style that has a link
 * opens that link in the web view activity. setHotelListNoticeData uses per-notice show counts
 * kept by NoticeRecordManager to pick which notice to show, and stores it in
 * currentShowNoticeItem. The banner's click handler later reads that item to track the tap and
 * open an alert dialog. setPageNum should be called before the banner can be tapped, because its
 * value prefixes the tracking code.
 */
package com.almenex.hotel.hotellistv2.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.DisplayUtil;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.R;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.common.ClickTracker;
import com.almenex.common.CommonListeners;
import com.almenex.common.dialog.CommonDialog;
import com.almenex.hotel.hotellistv2.adapter.HotelStyleAdapter;
import com.almenex.hotel.hotellistv2.model.HotelListNoticeData;
import com.almenex.hotel.hotellistv2.model.HotelListNoticeItem;
import com.almenex.hotel.hotellistv2.notice.NoticeRecordManager;
import com.almenex.hotel.map.view.HorizonSlideRecycleView;
import com.almenex.hotel.model.HotelStyleH5;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class CVHotelListHeaderV2 extends LinearLayout {
    private Context mContext;
    private HorizonSlideRecycleView listRv;
    private View discountAdView;
    private ImageView discountAdImageIv;
    private TextView discountAdTitleTv;
    private TextView discountAdSubTitleTv;
    private View rootView;

    private HotelStyleAdapter adapter;
    private List<HotelStyleH5> hotelStyleH5Datas = new ArrayList<>();
    /**
     * The notice currently on the banner; the click handler reads its alert title and text, so
     * this must match what is displayed.
     */
    private HotelListNoticeItem currentShowNoticeItem;
    /**
     * Page code that prefixes the banner's tracking event; while it is unset, string concatenation
     * yields the literal text null followed by the suffix.
     */
    private String pageNum;



    public CVHotelListHeaderV2(Context context) {
        super(context);
        init(context);
    }

    public CVHotelListHeaderV2(Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }

    public CVHotelListHeaderV2(Context context,  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        init(context);
    }

    /**
     * All three constructors end here, so every instance has its child views and carousel adapter
     * ready before any setter is called.
     */
    private void init(Context context){
        this.mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.cv_hotel_list_header_v2,this);
        rootView = view.findViewById(R.id.cvHotelListHeaderRootView);
        // inflate with this as the root returns this view, so lookups through this or through view
        // find the same children.
        listRv = (HorizonSlideRecycleView) findViewById(R.id.cvHotelListHeaderRv);
        discountAdView = view.findViewById(R.id.cvHotelListHeaderDiscountAdView);
        discountAdImageIv = (ImageView) view.findViewById(R.id.discountAdViewIv);
        discountAdTitleTv = (TextView) view.findViewById(R.id.discountAdViewTitleTv);
        discountAdSubTitleTv = (TextView) view.findViewById(R.id.discountAdViewSubTitleTv);

        // Snapping combined with a horizontal layout manager makes the carousel settle on whole
        // items; the adapter is attached once here and afterwards only receives new data.
        listRv.setSnapEnabled(true);
        LinearLayoutManager manager  = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        listRv.setLayoutManager(manager);
        adapter = new HotelStyleAdapter(mContext);
        listRv.setAdapter(adapter);

        adapter.setImageClickListener(new CommonListeners.ImageClickListener() {
            @Override
            public void onImageClick(int position, Object object) {
                // Only HotelStyleH5 items with a non-empty link open a page; any other tap is
                // ignored.
                if(object != null && object instanceof HotelStyleH5){
                    HotelStyleH5 h =  (HotelStyleH5)object;
                    if(!CommonUtil.isEmpty(h.getLinkUrl())){
                        gotoWebView(mContext, MemberCenterWebViewActivity.defaultWebKind,h.getLinkUrl(),null,null);
                    }
                }
            }
        });
        discountAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                // The tap is tracked even when no dialog follows.
                ClickTracker.track(mContext,pageNum+"099");
                // The dialog opens only when a notice is showing and that notice has alert text.
                if(currentShowNoticeItem != null && !CommonUtil.isEmpty(currentShowNoticeItem.getAlertText())){
                    CommonDialog.getInstance().create(mContext,null,currentShowNoticeItem.getAlertTitle(),currentShowNoticeItem.getAlertText(),Gravity.CENTER,3).show();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }


    public void hideView(){
    }

    public void setHotelStyleData(List<HotelStyleH5> list){
        // The incoming list is copied into the header's own list, and a null or empty list clears
        // the carousel.
        hotelStyleH5Datas.clear();
        if(!CommonUtil.isEmpty(list)){
            hotelStyleH5Datas.addAll(list);
        }
        adapter.setData(hotelStyleH5Datas);
    }


    /**
     * Shows the first notice whose recorded show count is still below its times limit, and form
     * decides whether this call counts as a display. For example, with times 3 and a count of 2
     * the notice is shown, and when form is true its count becomes 3, so the next call skips it.
     */
    public void setHotelListNoticeData(HotelListNoticeData hotelListNoticeData,boolean form){
        if(hotelListNoticeData == null
                || CommonUtil.isEmpty(hotelListNoticeData.getHotelListNoticeItems())){
            // Null or empty data hides the banner and returns without touching
            // currentShowNoticeItem.
            discountAdView.setVisibility(GONE);
            return;
        }
        boolean show = false;
        // Cleared before the search so that, if every notice has reached its limit, no stale item
        // remains for the click handler.
        currentShowNoticeItem = null;
        for(final HotelListNoticeItem item : hotelListNoticeData.getHotelListNoticeItems()){
            if(NoticeRecordManager.getInstance().getShowCount(item.getDetailId()) >= item.getTimes()){
                continue;
            }
            if(form) {
                NoticeRecordManager.getInstance().addShowCount(item.getDetailId());
            }
            show = true;
            discountAdView.setVisibility(VISIBLE);
            discountAdTitleTv.setText(item.getTitle());
            discountAdSubTitleTv.setText(item.getText());
            // The icon is loaded only when a network is available; otherwise the image view keeps
            // its previous drawable.
            if(NetworkUtil.isNetworkAvailable(mContext)){
                Glide.with(mContext).load(item.getIcon()).dontAnimate().dontTransform().into(discountAdImageIv);
            }
            currentShowNoticeItem = item;
            // Only one notice is shown per call; later items become eligible once the earlier ones
            // reach their limits.
            break;
        }

        if(!show){
            discountAdView.setVisibility(GONE);
        }
    }

    /**
     * Same launch as the list adapter's helper: an empty url does nothing, and a null title
     * becomes the fixed default string.
     */
    private void gotoWebView(Context mContext, int fragmentKind, String url, String title,
                             String source) {
        if (!CommonUtil.isEmpty(url)) {
            Intent it = new Intent(mContext,
                    MemberCenterWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("FragmentKind", fragmentKind);
            bundle.putString("URL", url);
            bundle.putString("title", title == null ? "示例品牌" : title);
            bundle.putString("source", source);
            bundle.putSerializable("map",
                    DisplayUtil.getParamMap(mContext));
            it.putExtras(bundle);
            mContext.startActivity(it);
        }
    }

    /**
     * Set this before the banner can be tapped, since the click handler concatenates it with the
     * event suffix.
     */
    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }
}
