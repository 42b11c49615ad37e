/*
 * Runs as a short-lived activity after booking that decides where the user lands next. onCreate
 * reads the booking data and starts a CheckInPresenter, which reports back through the callback
 * methods: pre-check-in info first, and on some paths a jump link and then a self-select-room
 * result, along with loading and error states. Each outcome starts one target screen (order
 * success, check-in edit, web check-in, a React Native page or the room chooser) and finishes this
 * activity. Order success is often started underneath the target, so going back lands there.
 */
package com.pelvevik.pay.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.pelvevik.pay.CheckInPresenter;
import com.pelvevik.reactnative.ReactNativeRouter;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.order.bookingsuccess.CheckInEditActivity;
import com.almenex.hotel.order.bookingsuccess.CreateOrderSuccessActivity;
import com.almenex.hotel.order.bookingsuccess.model.BookingCompleteLocalDataInfo;
import com.almenex.hotel.order.bookingsuccess.model.PreOnlineCheckInInfo;
import com.almenex.htrip.continuelive.model.SelfSelectRoomData;
import com.almenex.htrip.continuelive.selectroom.FMHtripSelfChooseRoom;
import com.almenex.model.CommonErrorLayoutInfo;
import com.almenex.widget.CommonErrorLayout;

public class RequestIsOnlineCheckInLoadingView extends AbstractBaseActivity implements CheckInPresenter.CheckInPresenterCallback {

    private BookingCompleteLocalDataInfo bookingInfo;

    private boolean isPaid;
    private CheckInPresenter presenter;
    private Dialog loadingDialog;
    /**
     * Set once in onCreate from the order; onPreCheckInLoaded reads it only when check-in is
     * unsupported.
     */
    private int mustOnlinePay;//0不是必须支付 1是必须支付
    private CommonErrorLayout errorLayout;
    private PreOnlineCheckInInfo preCheckInInfo;
    private LinearLayout loadingLayout;
    /**
     * Pay state passed in by the caller and forwarded unchanged to the check-in edit screen; it is
     * separate from isPaid, which comes from the booking.
     */
    private boolean payStateExtra = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent and set as content only after the early exits below, so those
        // exits never show it.
        loadingLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.clear_loading_layout, null);
        bookingInfo = (BookingCompleteLocalDataInfo) getIntent().getSerializableExtra("completeBookingDataInfo");
        payStateExtra = getIntent().getBooleanExtra("checkinedit_paystate", false);
        // A missing booking leaves nothing to route, so the activity closes without opening
        // another screen.
        if (bookingInfo == null) {
            finish();
            return;
        }
        // Without order info there is no order to ask about, so the flow goes straight to order
        // success, as onPreCheckInLoaded does.
        if (bookingInfo.getOrderInfo() == null) {
            goToOrderSuccess();
            return;
        }
        isPaid = bookingInfo.isPayOk();
        mustOnlinePay = bookingInfo.getOrderInfo().isMustOnlinePay ? 1 : 0;
        errorLayout = (CommonErrorLayout) loadingLayout.findViewById(R.id.request_err);
        setContentView(loadingLayout);
        initPresenter();
    }

    /**
     * Creates a fresh presenter on each call; the error panel's refresh calls this again to
     * restart the whole request chain.
     */
    private void initPresenter() {
        presenter = new CheckInPresenter(context, this, bookingInfo);
        presenter.requestPreCheckIn();
    }

    /**
     * Order success intent used beneath another screen so that back from the target returns to it;
     * it carries the notAutoOpenH5ElectionRoom extra, which goToOrderSuccess does not set.
     */
    private Intent buildOrderSuccessIntent() {
        Intent mainIntent = new Intent(context, CreateOrderSuccessActivity.class);
        mainIntent.putExtra("completeBookingDataInfo", bookingInfo);
        mainIntent.putExtra("notAutoOpenH5ElectionRoom", "notAutoOpenH5ElectionRoom");
        return mainIntent;
    }

    /**
     * The common fallback, which opens order success without that extra and closes this activity.
     */
    private void goToOrderSuccess() {
        Intent challengeIntent = new Intent(context, CreateOrderSuccessActivity.class);
        challengeIntent.putExtra("completeBookingDataInfo", bookingInfo);
        context.startActivity(challengeIntent);
        finish();
    }

    @Override
    public void showLoading() {
        // Back on the dialog, handled once on key release and ignoring repeats, leaves for order
        // success instead of cancelling; touches outside do not close it.
        loadingDialog = NetworkUtil.createLoadingDialog(context, R.string.MSG_003);
        if (loadingDialog != null) {
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                            && event.getAction() == KeyEvent.ACTION_UP) {
                        goToOrderSuccess();
                        return true;
                    }
                    return false;
                }
            });
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        // Does nothing once the activity's context is no longer alive.
        if (!NetworkUtil.isContextAlive(context)) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onPreCheckInLoaded(PreOnlineCheckInInfo preCheckInfo) {
        // && binds tighter than ||, so this falls back when the info is null or when the booking
        // has no order info.
        if (preCheckInfo == null || bookingInfo != null && bookingInfo.getOrderInfo() == null) {
            goToOrderSuccess();
            return;
        }
        preCheckInInfo = preCheckInfo;
        // When check-in is unsupported, a booking that does not require online payment asks for a
        // jump link; one that does goes to order success.
        if (!preCheckInInfo.IsSupport) {
            if (mustOnlinePay == 0) {
                onCheckInUnsupported();
            } else {
                goToOrderSuccess();
            }
        } else {
            // An open quick check-in activity with a URL opens web check-in on top of order
            // success.
            if (preCheckInfo.IsQuickCheckInActivityisOpen && !StringUtil.isEmpty(preCheckInfo.RedirectUrl)) {
                context.startActivity(buildOrderSuccessIntent());
                openWebCheckIn();
            } else {
                // Paid or not, SupportType 1 opens check-in edit, 2 opens web check-in, and any
                // other value opens order success.
                if (isPaid) {
                    if (preCheckInfo.SupportType == 1) {
                        goToCheckInEdit();
                    } else if (preCheckInfo.SupportType == 2) {
                        openWebCheckIn();
                    } else {
                        goToOrderSuccess();
                    }
                } else {
                    if (preCheckInfo.SupportType == 1) {
                        goToCheckInEdit();
                    } else if (preCheckInfo.SupportType == 2) {
                        openWebCheckIn();
                    } else {
                        goToOrderSuccess();
                    }
                }
            }
        }
    }

    private void onCheckInUnsupported() {
        presenter.requestJumpLink();
    }

    private void goToCheckInEdit() {
        Intent intent = new Intent(context, CheckInEditActivity.class);
        // The edit screen gets the order number, hotel ID, booking data and the caller's pay
        // state; fromType 1 and the completion flag are fixed.
        intent.putExtra("orderId", bookingInfo.getOrderInfo().resno);
        intent.putExtra("hotelId", bookingInfo.getOrderInfo().hotelID);
        intent.putExtra("trueforcompleteinfo", true);
        intent.putExtra("fromType", 1);
        intent.putExtra("completeBookingDataInfo", bookingInfo);
        TrackUtil.trackEvent(context,pageNumStr+"001");
        intent.putExtra("checkinedit_paystate", payStateExtra);
        context.startActivity(intent);
        finish();
    }

    private void openWebCheckIn() {
        // Re-checks the URL because the SupportType 2 branches reach this without testing it; with
        // no URL it falls back to order success.
        if (preCheckInInfo != null && !StringUtil.isEmpty(preCheckInInfo.RedirectUrl)) {
            Intent intent = new Intent(context, MemberCenterWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("FragmentKind", MemberCenterWebViewActivity.bookingCompleteKind);
            bundle.putString("URL", preCheckInInfo.RedirectUrl);
            bundle.putString("title", "示例酒店");
            bundle.putSerializable("map", AppUtils.getParamMap(context));
            bundle.putString("prePageNumStr", pageNumStr);
            bundle.putSerializable("completeBookingDataInfo", bookingInfo);
            intent.putExtras(bundle);
            context.startActivity(intent);
            // Slides the web page in from the bottom, with no exit animation for this activity.
            overridePendingTransition(R.anim.slide_in_from_bottom_300, 0);
            finish();
        } else {
            goToOrderSuccess();
        }
    }

    @Override
    public void showLoadError() {
        // The error panel offers back and refresh, which ErrorRetryListener handles; the loading
        // dialog is hidden before the panel becomes visible.
        CommonErrorLayoutInfo layoutInfo = new CommonErrorLayoutInfo();
        layoutInfo.setListener(new ErrorRetryListener())
            .setBackgroundRs(R.drawable.shape_stroke_gray_64_corners)
            .setRefreshgroundRs(R.drawable.shape_stroke_gray_64_corners)
            .setBackshow(true)
            .setRefreshshow(true)
            .setImageHeight(106)
            .setTopHeight(4)
            .setErrStr("数据加载失败")
            .setBackStr("返回")
            .setRefreshStr("刷新")
            .setImageRs(R.drawable.network_err_icon);
        errorLayout.setBuilder(layoutInfo);
        hideLoading();
        errorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSelfSelectRoomLoaded(SelfSelectRoomData selectRoomData) {
        // Last step of the unsupported path: the new-select-room flag opens the room chooser with
        // the room and booking data, and otherwise order success opens.
        if (selectRoomData.isBeNewSelectRoom()) {
            Intent intent = new Intent(context, FMHtripSelfChooseRoom.class);
            Bundle roomBundle = new Bundle();
            roomBundle.putSerializable("roomData", selectRoomData);
            roomBundle.putSerializable("bookingCompleteLocalData", bookingInfo);
            intent.putExtras(roomBundle);
            startActivity(intent);
            finish();
        } else {
            goToOrderSuccess();
        }

    }

    @Override
    public void onJumpLinkLoaded(PreOnlineCheckInInfo preCheckInfo) {
        // A null result, missing support, a blank link or a link that is not a React Native URL
        // moves on to the self-select-room request instead.
        if (preCheckInfo == null || !preCheckInfo.support || StringUtil.isBlank(preCheckInfo.jumpLink)
            || !ReactNativeRouter.isReactNativeUrl(preCheckInfo.jumpLink)) {
            presenter.requestSelfSelectRoom();
            return;
        }
        // 按当前支付状态改写跳转链接中的payState参数
        Intent challengeIntent = buildOrderSuccessIntent();
        // For a paid order, the first replace changes nothing and the second turns payState=0 into
        // payState=1; an unpaid order works the other way, so either value ends up matching
        // isPaid.
        String payStateStr = "payState=" + (isPaid ? "1" : "0");
        preCheckInfo.jumpLink = preCheckInfo.jumpLink.replace("payState=1", payStateStr);
        preCheckInfo.jumpLink = preCheckInfo.jumpLink.replace("payState=0", payStateStr);
        Intent intent = ReactNativeRouter.buildIntent(context, preCheckInfo.jumpLink);
        // Starts order success and the React Native page as one stack with the page on top, so
        // back from the page reaches order success.
        context.startActivities(new Intent[]{challengeIntent, intent});
        finish();
    }

    private class ErrorRetryListener implements CommonErrorLayout.OnErrorActionListener {

        @Override
        public void onBackClick() {
            // Back leaves for order success in the same way goToOrderSuccess does.
            Intent intent = new Intent(context, CreateOrderSuccessActivity.class);
            intent.putExtra("completeBookingDataInfo", bookingInfo);
            context.startActivity(intent);
            finish();
        }

        @Override
        public void onRefreshClick() {
            reloadPage();
        }

        /**
         * Hides the error panel and rebuilds the presenter, which restarts from the pre-check-in
         * request.
         */
        private void reloadPage() {
            errorLayout.setVisibility(View.GONE);
            initPresenter();
        }

    }

}
