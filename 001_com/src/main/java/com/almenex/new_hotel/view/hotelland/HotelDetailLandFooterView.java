/*
 * Builds the footer of a hotel detail page from two independent inputs: service groups loaded
 * through the presenter, and the hotel's basic info pushed in by the caller. An error footer stays
 * visible from construction until either input arrives with usable data, which hides it.
 * refreshFooterHotel starts the presenter load, and the presenter answers through
 * onBasicFooterfomation, which rebuilds one item row per non-empty group. sethotelinfo fills the
 * facilities, guarantee and notice marquee, and keeps the joined notice text that a tap on the
 * notice row opens in a dialog. setPageNumStr should run before data arrives, because items,
 * tracking and link interception read pageNumStr.
 */
package com.almenex.new_hotel.view.hotelland;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.almenex.common.TrackUtil;
import com.almenex.loading.UrlInterceptor;
import com.almenex.new_hotel.Entity.hotelbasicinfo.HotelBasicInfo;
import com.almenex.new_hotel.Entity.hotelland.hotellandfootinfo.HoteldetailFooterInfo;
import com.almenex.new_hotel.Entity.hotelspecial.GetHotelHighlightResponse;
import com.almenex.new_hotel.presenter.HotelDetailFooterPresenter;
import com.almenex.new_hotel.dialogfragment.HotelNoticeDialogFragment;
import com.almenex.new_hotel.view.HoteldetailHotelExcellentView;
import com.almenex.new_hotel.view.widget.HotelDetailGuaranteeView;
import com.almenex.util.UrlRouter;
import com.almenex.widget.MarqueeView;

public class HotelDetailLandFooterView extends LinearLayout implements HotelDetailFooterPresenter.LandFooterView {
    private Context context;
    private View view;
    private LinearLayout containerll;
    private HotelDetailFooterPresenter presenter;
    private String hotelId;
    private HotelDetailLandFacilitiesView facilitiesView;
    private HoteldetailHotelExcellentView hotelExcellent;
    private LinearLayout noticeLin;
    private MarqueeView notice;
    private String noticeStr;
    private HotelDetailLandErrorFooterView errorFooterView;
    private HotelDetailGuaranteeView guaranteeView;
    private HotelBasicInfo hotelinfo;
    /**
     * Page code used as a prefix for tracking events and handed to each footer item and to the URL
     * interceptor; it stays null until setPageNumStr is called.
     */
    String pageNumStr;

    public HotelDetailLandFooterView(Context context) {
        super(context);
        init(context);
    }

    public HotelDetailLandFooterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HotelDetailLandFooterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        view = inflate(context, R.layout.layout_hoteldetail_hotellandfooter, this);
        initView();
        initData();
    }

    private void initView() {
        facilitiesView = (HotelDetailLandFacilitiesView) view.findViewById(R.id.layout_hoteldetailland_footfacilitiesview);
        hotelExcellent = (HoteldetailHotelExcellentView) view.findViewById(R.id.hoteldetail_hotelexcellent);
        // The link listener is attached at inflation, so highlight links are handled even if
        // setFootHotelExcellent runs before any other data.
        hotelExcellent.setListener(getHotelExcellentListener());
        containerll = (LinearLayout) view.findViewById(R.id.layout_hoteldetailland_footll);
        errorFooterView = (HotelDetailLandErrorFooterView) view.findViewById(R.id.layout_hoteldetailland_errorfootview);
        guaranteeView = (HotelDetailGuaranteeView) view.findViewById(R.id.hoteldetail_footviewguarantee);
        noticeLin = (LinearLayout) view.findViewById(R.id.hoteldetail_footviewnoticelin);
        notice = (MarqueeView) view.findViewById(R.id.hoteldetail_footviewnoticetxt);

        noticeLin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showNotice();
            }
        });
    }

    /**
     * Holds only the most recently shown notice dialog; each tap creates a new instance.
     */
    HotelNoticeDialogFragment noticeDialogFragment;

    private void showNotice() {
        // A tap does nothing until sethotelinfo has stored a non-empty notice text.
        if (!StringUtils.isEmpty(noticeStr)) {
            // The event code is the page prefix followed by "047"; with no page code set, Java
            // string concatenation yields "null047".
            TrackUtil.track(getContext(), pageNumStr + "047");
            noticeDialogFragment = HotelNoticeDialogFragment.newInstance(noticeStr);
            // The context must be an AbstractBaseActivity, or this cast throws ClassCastException;
            // the dialog is added under the tag "notice".
            noticeDialogFragment.show(((AbstractBaseActivity) context).getSupportFragmentManager(), "notice");
        }
    }

    private void initData() {
        // The error footer is shown first and stays until onBasicFooterfomation or sethotelinfo
        // gets non-null data.
        errorFooterView.setVisibility(View.VISIBLE);
        presenter = new HotelDetailFooterPresenter(context);
        presenter.setListener(this);
    }

    public void setPageNumStr(String pageNumStr) {
        this.pageNumStr = pageNumStr;
    }

    /**
     * 刷新该酒店
     */
    public void refreshFooterHotel(String hotelId) {
        this.hotelId = hotelId;
        // The presenter loads asynchronously and reports back through onBasicFooterfomation, since
        // this view registered itself as its listener.
        presenter.loadFooterInfo(hotelId);
    }

    @Override
    public void onBasicFooterfomation(HoteldetailFooterInfo hoteldetailFooterInfo) {
        // Null info or a null group list leaves the current rows and the error footer unchanged.
        if (hoteldetailFooterInfo != null && hoteldetailFooterInfo.SpecialServiceGroup != null) {
            errorFooterView.setVisibility(View.GONE);
            errorFooterView.onDestoryView();
            // Clearing first stops rows from piling up when the same or another hotel is
            // refreshed.
            containerll.removeAllViews();
            for (int i = 0; i < hoteldetailFooterInfo.SpecialServiceGroup.size(); i++) {
                // Groups with a null or empty service list get no row, so three groups with one
                // empty produce two rows.
                if (hoteldetailFooterInfo.SpecialServiceGroup.get(i).SpecialServiceList != null && hoteldetailFooterInfo.SpecialServiceGroup.get(i).SpecialServiceList.size() > 0) {
                    HotelDetailLandFooterItem footerItem = new HotelDetailLandFooterItem(context);
                    footerItem.setItemData(hoteldetailFooterInfo.SpecialServiceGroup.get(i));
                    // The page code is read at the time the row is built, so a later setPageNumStr
                    // does not reach existing rows.
                    footerItem.setPageNumStr(pageNumStr);
                    containerll.addView(footerItem);
                }
            }
        }
    }

    public void sethotelinfo(HotelBasicInfo hotelinfo) {
        if (hotelinfo != null) {
            errorFooterView.setVisibility(View.GONE);
            errorFooterView.onDestoryView();
            this.hotelinfo = hotelinfo;
            facilitiesView.setHotelBasicInfo(hotelinfo);
            // A guarantee that is present shows the guarantee card; a missing one hides it.
            if (hotelinfo.lowRateGuarantee != null) {
                guaranteeView.setData(hotelinfo.lowRateGuarantee);
            } else
                guaranteeView.setVisibility(View.GONE);

            StringBuilder builder = new StringBuilder();
            // Notices are joined for the dialog, each followed by "\n\n\r", so ["A","B"] becomes
            // "A\n\n\rB\n\n\r"; the marquee instead gets the raw list.
            if (hotelinfo.HotelNotice != null && hotelinfo.HotelNotice.size() > 0) {
                for (int i = 0; i < hotelinfo.HotelNotice.size(); i++) {
                    builder.append(hotelinfo.HotelNotice.get(i));
                    builder.append("\n\n\r");
                }
                noticeStr = builder.toString();
                builder.delete(0, builder.length());
                notice.startWithList(hotelinfo.HotelNotice);
                noticeLin.setVisibility(View.VISIBLE);
            } else
                noticeLin.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the dynamically built service rows; any exception during removal is swallowed.
     */
    public void onDestoryView() {
        try {
            if (containerll != null)
                containerll.removeAllViews();
        } catch (Exception ex) {

        }
    }

    private HoteldetailHotelExcellentView.ExcellentLinkListener getHotelExcellentListener() {
        return new HoteldetailHotelExcellentView.ExcellentLinkListener() {

            @Override
            public void onLinkClick(String url) {
                // Empty links are ignored. Otherwise the interceptor gets the first chance, and
                // only a URL it does not handle (returns false) goes to UrlRouter.
                if (StringUtil.isEmpty(url)) {
                    return;
                } else if (new UrlInterceptor(context, pageNumStr).intercept(url)) {
                    return;
                } else {
                    UrlRouter.open(context, url);
                }
            }
        };
    }

    public void setFootHotelExcellent(GetHotelHighlightResponse data) {
        if (hotelExcellent != null) {
            hotelExcellent.setData(data);
        }
    }
}
