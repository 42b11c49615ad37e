/*
 * Works like the coupon sheet, but also fetches and binds coupons through DiscountCouponPresenter.
 * showCouponDialog must run first: it stores the hotel, room, coupon type and fragment manager,
 * creates the presenter with this as its callback, requests the alert info and shows a loading
 * dialog. onGetCouponAlertInfo closes the dialog and adds or refreshes the sheet. Choosing a
 * coupon notifies the listener and then asks the presenter to bind it while the loading dialog
 * shows. A successful binding requests the alert info again so the list refreshes. Descriptions
 * and messages appear as toasts offset by half the sheet's height.
 */
package com.almenex.new_hotel.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.almenex.common.TrackUtil;
import com.almenex.new_hotel.Entity.hoteldetailcouponinfo.HotelDetailCouponAlertInfo;
import com.almenex.new_hotel.Entity.hoteldetailcouponinfo.HotelDetailCouponBannerInfo;
import com.almenex.new_hotel.Entity.hoteldetailcouponinfo.HotelDetailCouponBindTicketInfo;
import com.almenex.new_hotel.adapter.HotelDetailSelectedEcouponAdapter;
import com.almenex.new_hotel.presenter.DiscountCouponPresenter;
import com.almenex.widget.dialogfragment.BaseBottomDialogFragment;

public class CVHotelDetailDiscountCouponChooseListRN extends BaseBottomDialogFragment implements HotelDetailSelectedEcouponAdapter.BindTicketListener, DiscountCouponPresenter.ViewCallback {

    private LinearLayout chooseRootLayout;
    private ListView listView;
    private HotelDetailSelectedEcouponAdapter couponAdapter;
    private CouponSelectListener couponListener;
    private TextView finishTextView;
    private TextView titleTextView;
    private HotelDetailCouponAlertInfo alertInfo;
    /**
     * Null until showCouponDialog runs. Until then onBindTicket only notifies the listener.
     */
    private DiscountCouponPresenter couponPresenter;
    /**
     * hotelId, couponTypeCode and roomId are kept so that onBindTicketResult can repeat the same
     * alert request after a binding.
     */
    private String hotelId;
    private String couponTypeCode;
    private String roomId;
    /**
     * Stored by showCouponDialog and used by onGetCouponAlertInfo to add this sheet.
     */
    private FragmentManager fragmentManager;
    private String pageIdPrefix = "";
    private Context context3;
    protected Dialog dialog;//加载对话框

    public CVHotelDetailDiscountCouponChooseListRN() {
    }

    /**
     * context3 is passed to the presenter and used for tracking and for the bind toasts.
     */
    public CVHotelDetailDiscountCouponChooseListRN(Context context, String pageIdPrefix) {
        this.pageIdPrefix = pageIdPrefix;
        context3 = context;
    }

    public void setCouponListener(CouponSelectListener couponListener) {
        this.couponListener = couponListener;
    }

    /**
     * Needs the adapter from onBodyCreated and a set alertInfo. onGetCouponAlertInfo calls it only
     * when the sheet is already added.
     */
    public void refreshCouponList() {
        couponAdapter.setData(alertInfo.getEcouponList());
    }

    public void setAlertInfo(HotelDetailCouponAlertInfo info) {
        if (info != null) {
            alertInfo = info;
        }
    }

    @Override
    public float getHeightRatio() {
        return 0;
    }

    @Override
    public int getMinHeight() {
        return 250;
    }

    @Override
    public int getMaxHeight() {
        return 0;
    }

    @Override
    public float getMinHeightRatio() {
        return 0;
    }

    @Override
    public float getMaxHeightRatio() {
        return 0.7f;
    }

    @Override
    public int getBodyLayoutId() {
        return R.layout.cv_hotel_detail_choose_ecoupon;
    }

    @Override
    public View getBodyView() {
        return null;
    }

    /**
     * The listener is told first, then the bind request is sent with the same scene id, which
     * falls back to 0 without alertInfo.
     */
    @Override
    public void onBindTicket(String eCouponCode) {
        if (couponListener != null) {
            couponListener.onCouponSelected(eCouponCode, alertInfo != null ? alertInfo.getSceneId() : 0);
        }
        if (couponPresenter != null) {
            if (dialog != null) {
                // The loading dialog is shown only when the page is not finishing and the dialog
                // is not already showing, so back-to-back picks show it once.
                if (!NetworkUtil.isActivityFinishing(context) && !dialog.isShowing()) {
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
            couponPresenter.bindTicket(hotelId, eCouponCode, alertInfo != null ? alertInfo.getSceneId() : 0);
        }
    }

    /**
     * Used as the y offset of the bind toasts, so they appear relative to the sheet's height.
     */
    public int getHalfHeight() {
        if (chooseRootLayout != null) {
            return chooseRootLayout.getHeight() / 2;
        }
        return 0;
    }

    @Override
    public void onBodyCreated(View bodyView, LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        chooseRootLayout = (LinearLayout) bodyView.findViewById(R.id.hotelDetailChooseEcouponRL);
        listView = (ListView) bodyView.findViewById(R.id.hotelDetailChooseEcouponLv);
        titleTextView = (TextView) bodyView.findViewById(R.id.hotelDetailChooseEcouponTitleTv);
        finishTextView = (TextView) bodyView.findViewById(R.id.hotelDetailChooseEcouponFinishTv);

        couponAdapter = new HotelDetailSelectedEcouponAdapter(context);
        listView.setAdapter(couponAdapter);
        if (alertInfo != null) {
            finishTextView.setText(alertInfo.getButtonText());
            titleTextView.setText(alertInfo.getTitle());
            if (!StringUtil.isEmpty(alertInfo.getButtonBackground())) {
                ((GradientDrawable) finishTextView.getBackground()).setColor(Color.parseColor(alertInfo.getButtonBackground()));
            }
            // Same rule as in the plain sheet: an empty list leaves the adapter without data.
            if (!StringUtil.isEmpty(alertInfo.getEcouponList())) {
                couponAdapter.setData(alertInfo.getEcouponList());
            }
        }

        couponAdapter.setClickBindTicketLisetner(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        hideTitle();
        finishTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtil.trackEvent(context3, pageIdPrefix + "062");
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * The request goes out before the loading dialog is created. The dialog is created only when
     * missing, so later calls reuse it.
     */
    public void showCouponDialog(FragmentManager fm, String hotelId, String roomId, String couponTypeCode) {
        this.fragmentManager = fm;
        this.hotelId = hotelId;
        this.roomId = roomId;
        this.couponTypeCode = couponTypeCode;
        couponPresenter = new DiscountCouponPresenter(context3, this);
        couponPresenter.init();
        couponPresenter.requestCouponAlertInfo(hotelId, roomId, couponTypeCode);
        if (dialog == null) {
            dialog = NetworkUtil.createLoadingDialog(context);
        }
        if (dialog != null) {
            if (!NetworkUtil.isActivityFinishing(context) && !dialog.isShowing()) {
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }
    }

    @Override
    public void onGetCouponBannerInfo(HotelDetailCouponBannerInfo info) {
    }

    @Override
    public void onGetCouponAlertInfo(HotelDetailCouponAlertInfo info) {
        // The loading dialog closes on any answer. A null info or an empty coupon list only shows
        // a toast and the sheet is not shown.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (info != null && !StringUtil.isEmpty(info.getEcouponList())) {
            setAlertInfo(info);
            // When the sheet is already added (shown, or waiting for its page to come back), the
            // list is refreshed in place; otherwise the sheet is added at once with the fragment
            // manager stored by showCouponDialog (unless its page is gone), so a second answer
            // finds it added.
            if (isAdded()) {
                refreshCouponList();
            } else {
                show(fragmentManager.beginTransaction(), "CVHotelDetailDiscountCouponChooseListRN");
                if (!fragmentManager.isDestroyed())
                    fragmentManager.executePendingTransactions();
            }

        } else {
            ToastUtil.show(context, "暂时没有可领的券");
        }
    }

    /**
     * When binding succeeds, the alert info is requested again. The dialog then stays open until
     * that answer closes it, unless a description closes it first below.
     */
    @Override
    public void onBindTicketResult(HotelDetailCouponBindTicketInfo bindTicketInfo, int status) {
        if (bindTicketInfo.isBinding()) {
            couponPresenter.requestCouponAlertInfo(hotelId, roomId, couponTypeCode);
        }

        // A non-empty description closes the loading dialog and shows as a toast. Example: binding
        // true with a description re-requests the list, closes the dialog and shows the text, and
        // the later alert answer refreshes the list.
        if (!StringUtil.isEmpty(bindTicketInfo.getDescription())) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            ToastUtil.showWithYOffset(context3, bindTicketInfo.getDescription(), getHalfHeight());
        }
    }

    /**
     * Closes the loading dialog if it is showing, then shows the presenter's message at the
     * half-height offset.
     */
    @Override
    public void onBindTicketToastShow(String message) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        ToastUtil.showWithYOffset(context3, message, getHalfHeight());
    }

    public interface CouponSelectListener {
        void onCouponSelected(String eCouponCode, int sceneId);
    }
}
