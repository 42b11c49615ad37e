/*
 * Builds the bottom block of a hotel detail page: a notice marquee that opens a dialog with the
 * full notice text, a low-rate guarantee view, a highlight section, and a column of special-item
 * cards. reFreshFootView hands the hotel id to HotelDetailFooterPresenter, and results arrive in
 * onFootInfomation, the FooterInfoView callback this view is attached for. Until usable data
 * arrives, an error view with a default image stays visible and the card container stays hidden.
 * The first card reads the info stored by sethotelinfo, so facilities only appear there if
 * sethotelinfo ran first. Page strings from setPageNumStr get fixed suffixes for tracking and for
 * the cards, and onDestory releases children, detaches the presenter and drops the context.
 */
package com.almenex.new_hotel.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.almenex.common.TrackUtil;
import com.almenex.loading.UrlInterceptor;
import com.almenex.new_hotel.Entity.hotelbasicinfo.HotelBasicInfo;
import com.almenex.new_hotel.Entity.hotelspecial.GetHotelHighlightResponse;
import com.almenex.new_hotel.Entity.hotelspecial.HotelSpecialItem;
import com.almenex.new_hotel.presenter.HotelDetailFooterPresenter;
import com.almenex.new_hotel.dialogfragment.HotelNoticeDialogFragment;
import com.almenex.new_hotel.view.widget.HotelDetailGuaranteeView;
import com.almenex.util.UrlRouter;
import com.almenex.widget.MarqueeView;

/*
此界面为酒店详情页最底部的粗略信息界面 包括 最低保证  酒店公告  和 酒店特色服务文字或其他图片
 */

public class HotelDetailFooterView extends LinearLayout implements HotelDetailFooterPresenter.FooterInfoView {
    private View view;
    private Context context;
    /**
     * Every notice joined into one string by sethotelinfo; showNotice shows it in the dialog and
     * does nothing while it is empty.
     */
    private String noticeStr;
    private MarqueeView notice;
    private HotelBasicInfo info;
    private LinearLayout noticeLin;
    private LinearLayout footLin;
    private LinearLayout infomationLin;
    /**
     * Number of content pieces found in the last onFootInfomation result; zero hides the card
     * container.
     */
    private int count = 0;

    HotelNoticeDialogFragment noticeDialogFragment;

    private String pageNumStr;
    private HotelDetailSpecialItemView mhotelInfomationView;
    private HotelDetailBottomErrView errView;
    private HotelDetailFooterPresenter persenter;
    private StringBuilder bottonBuilder;
    /**
     * Second page string, passed through unchanged to each card's setPageNumStr.
     */
    private String hzPageNum;
    private HotelDetailGuaranteeView guaranteeView;
    private HoteldetailHotelExcellentView hotelExcellent;

    public HotelDetailFooterView(Context context) {
        super(context);
        init(context);
    }

    public HotelDetailFooterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public HotelDetailFooterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    private void init(Context context) {
        this.context = context;
        view = inflate(context, R.layout.layout_hoteldetail_footview, this);
        noticeLin = (LinearLayout) view.findViewById(R.id.hoteldetail_footviewnoticelin);
        hotelExcellent = (HoteldetailHotelExcellentView) view.findViewById(R.id.hoteldetail_hotelexcellent);
        // Link taps in the highlight view go through getHotelExcellentListener, which routes the
        // URL.
        hotelExcellent.setListener(getHotelExcellentListener());
        infomationLin = (LinearLayout) view.findViewById(R.id.hoteldetail_footviewlin);
        footLin = (LinearLayout) view.findViewById(R.id.hoteldetail_footviewbottom);
        errView = (HotelDetailBottomErrView) view.findViewById(R.id.layout_hotelmsg_errlin);
        notice = (MarqueeView) view.findViewById(R.id.hoteldetail_footviewnoticetxt);
        guaranteeView = (HotelDetailGuaranteeView) view.findViewById(R.id.hoteldetail_footviewguarantee);
        persenter = new HotelDetailFooterPresenter(context);
        // Attaching lets the presenter deliver results back through onFootInfomation.
        persenter.attachView(this);

        // Starting state: the error view shows a 60 dp square default hotel image loaded without
        // the memory cache, and the card container stays hidden until onFootInfomation finds data.
        errView.setVisibility(VISIBLE);
        Glide.with(context).load(Integer.valueOf(R.drawable.bg_default_hotel))
                .override(StringUtil.dip2px(context, 60.0F), StringUtil.dip2px(context, 60.0F)).skipMemoryCache(true).dontAnimate().dontTransform().into(errView.imageView);
        errView.errorview.setVisibility(VISIBLE);
        infomationLin.setVisibility(GONE);
        // Tapping the notice row and tapping a marquee item both open the same notice dialog.
        noticeLin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showNotice();
            }
        });
        notice.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                showNotice();
            }
        });

        bottonBuilder = new StringBuilder();
        // The notice row stays hidden until sethotelinfo finds at least one notice.
        noticeLin.setVisibility(GONE);
    }

    public void reFreshFootView(String hotelId) {
        persenter.requestFootInfomation(hotelId);
    }


    @Override
    public void onFootInfomation(HotelSpecialItem result) {
        // A null result, no network, or two empty sources return early and keep the current state,
        // so on first load the error view stays up.
        if (result == null) { //接口访问失败
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(context))//断网状态
            return;
        // Passes when HighLightFacilityList is non-null even if everything inside it is empty, or
        // when there is at least one extension service.
        if (result.HighLightFacilityList == null && (result.HotelExtendServiceList == null || result.HotelExtendServiceList.size() == 0)) { //两个字段都为空
            return;
        }
        errView.setVisibility(GONE);
        infomationLin.setVisibility(VISIBLE);
        // Count and children are reset so a repeated callback rebuilds the column instead of
        // adding to it.
        count = 0;
        infomationLin.removeAllViews();

        if (result.HighLightFacilityList != null) {
            // The highlight card is created once and reused; removeAllViews above detached it, so
            // it can be added again.
            if (mhotelInfomationView == null) {
                mhotelInfomationView = new HotelDetailSpecialItemView(context);
            }

            if (result.ManagerSay != null) {
                count += 1;
            }
            // Example: ManagerSay set and two picture URLs, with no list items and no info
            // facilities, gives count 2, so the card is added.
            if (result.HighLightFacilityList.List != null && result.HighLightFacilityList.List.size() > 0)
                count += 1;
            // info comes from sethotelinfo; if that has not run yet, the card gets neither
            // facilities nor hotel info.
            if (info != null) {
                if (info.Facilities != null && info.Facilities.size() > 0) {
                    count += 1;
                    mhotelInfomationView.setFacilitiesData(info.Facilities);
                }
                mhotelInfomationView.sethotelinfo(info);

            }


            if (result.HighLightFacilityList.PicUrlList != null && result.HighLightFacilityList.PicUrlList.size() >= 1) {
                count += 1;
            }
            mhotelInfomationView.setViewPageType(true, result.ManagerSay, result.HighLightFacilityList);
            mhotelInfomationView.setPageNumStr(pageNumStr + "045", hzPageNum, "013");
            // With count 0 the card is dropped instead of added, and the next call creates a fresh
            // one.
            if (count >= 1) {
                infomationLin.addView(mhotelInfomationView);
            } else {
                mhotelInfomationView = null;
            }
        }

        // Each extension service gets its own new card and raises count by one; these cards are
        // not reused between calls.
        if (result.HotelExtendServiceList != null && result.HotelExtendServiceList.size() > 0) {
            for (int i = 0; i < result.HotelExtendServiceList.size(); i++) {
                count += 1;
                HotelDetailSpecialItemView oneInformationView = new HotelDetailSpecialItemView(context);
                oneInformationView.setViewPageType(false, null, result.HotelExtendServiceList.get(i));
                oneInformationView.setPageNumStr(pageNumStr + "046", hzPageNum, "014");
                infomationLin.addView(oneInformationView);
            }
        }
        // Reached with count 0 only when the highlight produced nothing and there are no extension
        // services; the error view is already hidden, so neither block shows.
        if (count == 0) {   //没有其他内容添加
            infomationLin.setVisibility(GONE);
        }
        System.gc();
        System.gc();
    }

    public void setFootHotelExcellent(GetHotelHighlightResponse response) {
        // Guarded because the highlight view is looked up in init and may be absent from the
        // layout.
        if (hotelExcellent != null)
            hotelExcellent.setData(response);
    }

    //酒店公告与最低价保证数据
    public void sethotelinfo(HotelBasicInfo info) {
        //酒店的基础信息
        if (info != null) {
            // Stored for onFootInfomation, which builds the first card's facilities from it.
            this.info = info;
            StringBuilder builder = new StringBuilder();
            //---------酒店公告--
            if (info.HotelNotice != null && info.HotelNotice.size() > 0) {
                for (int i = 0; i < info.HotelNotice.size(); i++) {
                    builder.append(info.HotelNotice.get(i));
                    // Each notice is followed by the separator, so the notices "A" and "B" give
                    // "A\n\n\rB\n\n\r".
                    builder.append("\n\n\r");
                }
                noticeStr = builder.toString();
                builder.delete(0, builder.length());
                // The marquee gets the raw list, while the dialog gets the joined string built
                // above.
                notice.startWithList(info.HotelNotice);
                noticeLin.setVisibility(VISIBLE);
            } else {
                noticeLin.setVisibility(GONE);
            }
            if (info.lowRateGuarantee != null) {
                // When lowRateGuarantee is null the guarantee view is hidden instead of filled.
                guaranteeView.setData(info.lowRateGuarantee);
            } else {
                guaranteeView.setVisibility(GONE);
            }
        }
    }

    /*
    显示酒店公告的详情，dialog 显示
     */
    private void showNotice() {
        if (!StringUtils.isEmpty(noticeStr)) {
            // The tracking event id is pageNumStr with the suffix "047".
            TrackUtil.onEvent(getContext(), pageNumStr + "047");
            noticeDialogFragment = HotelNoticeDialogFragment.newInstance(noticeStr);
            // The view's context must be an AbstractBaseActivity; any other context fails this
            // cast.
            noticeDialogFragment.show(((AbstractBaseActivity) context).getSupportFragmentManager(), "notice");
        }
    }


    public void setPageNumStr(String str, String hzPageNum) {
        pageNumStr = str;
        this.hzPageNum = hzPageNum;
    }

    private HoteldetailHotelExcellentView.ExcellentLinkListener getHotelExcellentListener() {
        return new HoteldetailHotelExcellentView.ExcellentLinkListener() {
            @Override
            public void onLinkClick(String url) {
                // Empty links are ignored; otherwise UrlInterceptor gets the first chance, and
                // only URLs it does not consume go to UrlRouter.
                if (StringUtil.isEmpty(url)) return;
                UrlInterceptor interceptor = new UrlInterceptor(context, pageNumStr);
                if (interceptor.intercept(url)) return;
                UrlRouter.openUrl(context, url);
            }
        };
    }

    /**
     * This must be the last call on the view, since infomationLin and context are set to null
     * here.
     */
    public void onDestory() {
        if (infomationLin != null && infomationLin.getChildCount() > 0) {
            for (int i = 0; i < infomationLin.getChildCount(); i++) {
                // Each special card gets its own onDestory before the column is cleared.
                if (infomationLin.getChildAt(i) instanceof HotelDetailSpecialItemView) {
                    ((HotelDetailSpecialItemView) infomationLin.getChildAt(i)).onDestory();
                }
            }
            infomationLin.removeAllViews();
            infomationLin = null;
        }
        if (footLin != null) {
            footLin = null;
        }
        if (persenter != null) {
            // Detaching keeps the presenter from calling back into this view after teardown.
            persenter.detachView();
        }
        if (noticeDialogFragment != null)
            noticeDialogFragment = null;
        context = null;
    }
}
