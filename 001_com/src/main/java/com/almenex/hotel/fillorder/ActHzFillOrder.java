/*
 * Runs the hotel booking form screen. It reads the booking form, hotel info and advance-order data
 * from the launching Intent, fills the header, guest, coupon, card, breakfast, goods, invoice, AR
 * and price views, and wires each view's listener back into this activity. Each selection change
 * ends in refreshPrice, which works from getDailyPrices, getRoomNum, thresholdValue,
 * goodsTotalPrice and selectedMemberType. Network calls go through an OrderHandler and a
 * PaymentPresenter, whose callbacks fill views as results arrive. Submission runs submitOrder,
 * checkBeforeOrder, confirmOrder and addOrder, and the result comes back through onOrderCreated.
 */
package com.almenex.hotel.fillorder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alipay.sdk.app.PayTask;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.UI.BaseActivity;
import com.pelvevik.UI.fragment.My.AddPeopleActivity;
import com.pelvevik.UI.fragment.My.MailAddressCache;
import com.pelvevik.biz.ResponsePaser.ResponseModel;
import com.pelvevik.contacts.ContactListActivity;
import com.pelvevik.contacts.logic.ContactItem;
import com.pelvevik.entity.ArrivalTime;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.InvoiceTitle;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.entity.PermanentPerson;
import com.pelvevik.pay.commonpay.CommonPayActivityV2;
import com.pelvevik.pay.commonpay.model.CommonOrderInfo;
import com.pelvevik.pay.hotelpay.HotelPayActivity;
import com.pelvevik.pay.view.RequestIsOnlineCheckInLoadingView;
import com.pelvevik.widget.MyScrollView;
import com.almenex.alicredit.AliCreditHandler;
import com.almenex.common.DateUtil;
import com.almenex.common.EventTracker;
import com.almenex.common.TalkingData;
import com.almenex.common.TrackUtil;
import com.almenex.common.dialog.CommonDialog;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.hotel.coupons.ActRightVoucher;
import com.almenex.hotel.coupons.ActSelectEcoupon;
import com.almenex.hotel.coupons.model.BenefitGroupItem;
import com.almenex.hotel.coupons.model.EcouponData77;
import com.almenex.hotel.coupons.model.EcouponItem77;
import com.almenex.hotel.fillorder.dialog.OrderBookTipDialog;
import com.almenex.hotel.fillorder.dialog.OrderDialog;
import com.almenex.hotel.fillorder.dialog.TopCircleDialog;
import com.almenex.hotel.fillorder.model.BookingFormLightResp;
import com.almenex.hotel.fillorder.model.CancelTipsResponse;
import com.pritedor.appapi.protobuf.bean.fillorder.CheckInBySesameCreditModel;
import com.almenex.hotel.fillorder.model.CheckInvoiceInfoResponse;
import com.almenex.hotel.fillorder.model.CompanyArApproverData;
import com.almenex.hotel.fillorder.model.DisposableGoods;
import com.almenex.hotel.fillorder.model.ExchangeCouponUseBannerResp;
import com.almenex.hotel.fillorder.model.FillOrderBuyBreakfast77;
import com.almenex.hotel.fillorder.model.GetBookingFormArInfo;
import com.almenex.hotel.fillorder.model.GiftPack;
import com.almenex.hotel.fillorder.model.GetBookingFormPointTipsResp;
import com.almenex.hotel.fillorder.model.HzAddOrderNeedParams;
import com.almenex.hotel.fillorder.model.HzFillOrderNeedHotelInfo;
import com.almenex.hotel.fillorder.model.LastRoomRightsCountDownResp;
import com.almenex.hotel.fillorder.model.MemberRoomPriceListItem;
import com.almenex.hotel.fillorder.model.MemberTypeListItem;
import com.almenex.hotel.fillorder.model.OrderBookTipResp;
import com.almenex.hotel.fillorder.model.SubmitArPayRespone;
import com.almenex.hotel.fillorder.model.TopCircleInfo;
import com.almenex.hotel.fillorder.view.CVGoodsPositionTipView;
import com.almenex.hotel.fillorder.view.CVHzFillOrderArAccount;
import com.almenex.hotel.fillorder.view.CVHzFillOrderBuyBreakfast;
import com.almenex.hotel.fillorder.view.CVHzFillOrderBuyMemberCard;
import com.almenex.hotel.fillorder.view.CVHzFillOrderDisposableGoods;
import com.almenex.hotel.fillorder.view.CVHzFillOrderExtra;
import com.almenex.hotel.fillorder.view.CVHzFillOrderHeader;
import com.almenex.hotel.fillorder.view.CVHzFillOrderPersonInfoEditView;
import com.almenex.hotel.fillorder.view.CVHzFillOrderPersonInfoNormalView;
import com.almenex.hotel.fillorder.view.CVHzFillOrderPolicy;
import com.almenex.hotel.fillorder.view.CVHzFillOrderPriceBar;
import com.almenex.hotel.fillorder.view.CVHzFillOrderRecommendBuyMemberCard;
import com.almenex.hotel.fillorder.view.CVHzFillOrderRights;
import com.almenex.hotel.fillorder.view.CVSesameCreditBarView;
import com.almenex.hotel.goods.GoodsHelper;
import com.almenex.hotel.goods.HotelGoodsContainerView;
import com.almenex.hotel.goods.model.GoodsInterceptEnum;
import com.almenex.hotel.goods.model.HotelGoodsInfo;
import com.almenex.hotel.goods.model.HotelGoodsModel;
import com.almenex.hotel.goods.view.HotelGoodsView;
import com.almenex.hotel.order.bookingsuccess.CreateOrderSuccessActivity;
import com.almenex.hotel.order.bookingsuccess.model.BookingCompleteLocalDataInfo;
import com.almenex.hotel.order.createorder.InvoiceCheckActivity;
import com.almenex.hotel.order.createorder.model.PrivateInvoiceEntity;
import com.almenex.hotel.order.createorder.popupwindow.GotoHotelTimePopupwindow;
import com.almenex.hotel.order.verify.PointOrderVerifyContentView;
import com.almenex.loading.UrlInterceptor;
import com.almenex.new_hotel.Entity.BaseDailyPrice;
import com.almenex.new_hotel.Entity.DailyPrice;
import com.almenex.new_hotel.Entity.HotelAdvanceOrderInfomationData;
import com.almenex.profile.order.view.OrderPricePopup;
import com.almenex.profile.profilemain.view.dialog.CVMemberSubmitInfoDialog;
import com.almenex.util.HotelStyleUtils;
import com.almenex.util.Logger;
import com.almenex.util.PriceFormatter;
import com.almenex.util.TicketType;
import com.almenex.util.UrlRouter;
import com.almenex.util.json.JsonUtil;
import com.almenex.widget.iconfont.ICFontTextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActHzFillOrder extends AbstractBaseActivity {

    /**
     * Request codes for child screens. The same numbers are written as literals in the
     * startActivityForResult calls and in the onActivityResult switch. That switch also handles 10
     * for the payment pages, 11 for the benefit voucher page and 10001 for the goods payment page.
     */
    private final int requestCodeEcoupon = 1;
    private final int requestCodeContact = 2;
    private final int requestCodeContactPhone = 3;
    private final int requestCodeAddPeople = 4;
    private final int requestCodeInvoice = 5;

    private View rootView;
    private RelativeLayout mainRootLayout;
    private MyScrollView scrollView;
    private CVHzFillOrderHeader headerView;
    private CVHzFillOrderPriceBar priceBarView;
    private CVHzFillOrderRights rightsView;
    private CVHzFillOrderBuyMemberCard buyMemberCardView;
    private CVHzFillOrderExtra extraView;
    private CVHzFillOrderPolicy policyView;
    private CVHzFillOrderDisposableGoods disposableGoodsView;
    private CVGoodsPositionTipView goodsTipView;
    private HzFillOrderNeedHotelInfo hotelInfo;
    private HotelAdvanceOrderInfomationData advanceOrderData;
    private BookingFormLightResp bookingFormResp;
    private View titleBar;
    private View expandBuyCardView;
    private View backView;
    private ICFontTextView backIconTv;
    private TextView titleHotelNameTv;
    /**
     * The member card the guest chose to buy with this order; null means no card. isBuyCard tests
     * it, getDailyPrices switches to its member prices when it carries a price item, and addOrder
     * sends its member level.
     */
    private MemberTypeListItem selectedMemberType;
    private OrderHandler orderHandler;
    private PointOrderVerifyContentView pointVerifyView;
    private CommonDialog pointVerifyDialog;
    private PaymentPresenter infoClient;
    private InvoiceTitle invoiceTitle;
    private CVHzFillOrderPersonInfoEditView personInfoEditView;
    private CVHzFillOrderPersonInfoNormalView personInfoNormalView;
    private CVHzFillOrderBuyBreakfast buyBreakfastView;
    private HotelGoodsContainerView goodsContainerView;
    private CVHzFillOrderArAccount arAccountView;
    /**
     * Replaced as a whole by the goods listener and reset to a new empty list by clearGoods and
     * resetGoodsAndRoom. checkGoodsLimit, hasGoods, getGoodsCount and addOrder read it.
     */
    private List<HotelGoodsModel> selectedGoods;   //小商品数据
    private GoodsHelper goodsHelper;
    private CVSesameCreditBarView sesameCreditBar;
    private OrderBookTipDialog bookTipsDialog;  //预订温馨提示的dialog
    private OrderBookTipResp.OBJ orderBookTip;
    private GotoHotelTimePopupwindow gotoHotelTimePopupwindow;
    private Date checkInDate;
    private Date checkOutDate;
    /**
     * Set once the identity dialog reports success and never reset afterwards. checkBeforeOrder
     * lets a card purchase or a one-self booking continue only while this is true.
     */
    private boolean identityConfirmed;
    /**
     * Threshold coupon amount from onDiscountAmountChanged, rounded to a whole number. When it is
     * above 0, room-count and card changes re-apply or clear the coupons, and showPriceDetail
     * subtracts it from the room price.
     */
    private int thresholdValue = 0;
    /**
     * Total of the selected goods as reported by the goods container. A value of 0 means no goods,
     * and checkGoodsLimit then passes at once.
     */
    private double goodsTotalPrice = 0;
    /**
     * Cached approver data. onApproverClick loads it only while it is still null; otherwise the
     * cached value is reused.
     */
    private CompanyArApproverData approverData = null;
    private View breakfastDivider;
    /**
     * The order returned by the last successful create call. It is kept so that the order-dialog
     * callbacks set in onOrderCreated and onArPaySubmitted can act on it after the dialog
     * finishes.
     */
    private OrderInfo createdOrder;
    /**
     * Non-null only after onArInfoLoaded has run. It supplies the AR breakfast and price texts and
     * the approval requirement that submitOrder checks.
     */
    private GetBookingFormArInfo arInfo;
    /**
     * addOrder sends invoiceTitle only when this is true. It is set when a title is picked on the
     * invoice screen or when a cached title is confirmed in onInvoiceChecked.
     */
    private boolean invoiceSelected;
    /**
     * The name returned by the identity dialog. For one-self bookings, addOrder prefers it over
     * the name typed in the form.
     */
    private String confirmedGuestName;

    /**
     * Holds the read-only guest summary view, the edit view, or both. A tap on the summary calls
     * showNext to flip to the edit view.
     */
    private ViewFlipper act_hz_fill_order_person_info_vf;

    private CVHzFillOrderRecommendBuyMemberCard recommendBuyMemberCardView;

    private View cvHzFillOrderRightsDivider;
    /**
     * The first positive header scroll distance seen. It is captured once and then used as the
     * divisor for the title bar alpha.
     */
    int scrollRange = 0;
    float titleBarAlpha = 1f;

    /**
     * Records how initBuyCard last laid out the card panel. When sesameCreditBar is switched off,
     * that layout is restored from this value.
     */
    private FillOrderBuyCardShowType buyCardShowType = FillOrderBuyCardShowType.HideBuyCard;
    // titlebar下部线条
    private View titleBarDivider;

    Animation titleInAnimation;
    Animation expandButtonAnimation;
    OrderPricePopup orderPricePopup;

    /**
     * Back closes the screen. The expand button re-opens the collapsed card panel and then hides
     * itself.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.actHzFillOrderBackView:
                    finish();
                    break;

                case R.id.actHzFillOrderExpandByCardIv:
                    TrackUtil.trackClick(context, pageNumStr + "016");
                    if (buyMemberCardView != null) {
                        //当前展示的是折叠状态，展开即可
                        buyMemberCardView.showView();
                        expandBuyCardView.setVisibility(View.GONE);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @NonNull
    private OrderHandler.Listener createHandlerListener() {
        return new OrderHandler.Listener() {

            @Override
            public void onEcouponDataLoaded(EcouponData77 data) {
                // Passes the booking form's usability flags and reasons to extraView. Breakfast
                // coupons count as usable only when the restaurant is enabled and the breakfast
                // amount is above 0.
                if (data != null) {
                    // 准备展示数据
                    extraView.setVoucherData(data, toBaseDailyPrices(getDailyPrices()),
                            bookingFormResp.getIsCanUseECoupon() == 1,
                            bookingFormResp.isCanUseThresholdCoupon(),
                            bookingFormResp.isAllowedBenefitsTicket(),
                            bookingFormResp.getIsEnableRestaurant() == 1 && bookingFormResp.getBreakfastAmount() > 0,
                            bookingFormResp.getNotUseBenefitsCouponUsableReason(),
                            bookingFormResp.getNotUseECouponsUsableReason(),
                            bookingFormResp.getNotUseFullSubtractionUsableReason(), true);
                    // With a threshold coupon in use, the member reduction shown in rightsView is
                    // forced to 0, the same rule applySelectedEcoupons follows.
                    if (extraView.isUseThreshold()) {
                        if (rightsView != null) {
                            rightsView.setDiscountPriceTextInfo(0, bookingFormResp
                                            .getTipsTemplet() == null ? "" : bookingFormResp
                                            .getTipsTemplet().getReduce(),
                                    getRoomNum());
                        }
                    }
                }
            }

            @Override
            public void onArrivalTimesLoaded(final List<ArrivalTime> list) {
                showArrivalTimePopup(list);
            }

            @Override
            public void onResponse(ResponseModel response) {
            }

            @Override
            public void onOrderResult(OrderInfo response, int lastOprateErrCode, String lastOprateErrMsg) {
                // The points verification dialog is closed first so it does not stay on top of the
                // result handling.
                if (pointVerifyDialog != null && pointVerifyDialog.isShowing()) {
                    pointVerifyDialog.cancel();
                }
                onOrderCreated(response, lastOprateErrCode, lastOprateErrMsg);
            }

            @Override
            public void onBookingFormLoaded(BookingFormLightResp response) {
                // The new response is not stored here; the price is recomputed from the current
                // bookingFormResp.
                refreshPrice();
            }

            @Override
            public void onApproversLoaded(CompanyArApproverData mData) {
                approverData = mData;
                // In AR mode (pay type 1) the approver picker opens straight away; otherwise the
                // data is only stored on the view.
                if (arAccountView.getPayType() == 1) {
                    arAccountView.selectApproverName(approverData);
                } else {
                    arAccountView.setSelectArApprover(approverData);
                }
            }

            @Override
            public void onArPaySubmitted(final SubmitArPayRespone submitArPayRespone) {
                // If the order dialog is still up, completion waits for its action callback.
                // Otherwise the dialog is dismissed and completion runs now. Both paths use
                // createdOrder, which onOrderCreated set.
                OrderDialog rentOrderDialog = orderHandler.getOrderDialog();
                if (rentOrderDialog != null) {
                    rentOrderDialog.setCallback(new OrderDialog.Callback() {
                        @Override
                        public void onAction() {
                            goOrderComplete(createdOrder, submitArPayRespone);
                        }
                    });
                } else {
                    orderHandler.dismissOrderDialog();
                    goOrderComplete(createdOrder, submitArPayRespone);
                }
            }

            @Override
            public void onArInfoLoaded(GetBookingFormArInfo responsed) {
                if (responsed != null) {
                    arInfo = responsed;
                    arAccountView.setVisibility(View.VISIBLE);
                    arAccountView.initData(responsed.isArIsNeedApprove(), responsed.getArPersonalText(), responsed.getArCompanyText(), fm, pageNumStr);
                    // Approvers are loaded only when AR payment needs approval.
                    if (responsed.isArIsNeedApprove()) {
                        orderHandler.loadApprovers();
                    }
                }
            }

            @Override
            public void onArPayError(String msg) {
                // Errors are shown only while in AR mode. Confirming the dialog switches the pay
                // type back to 0.
                if (arAccountView.getPayType() == 1) {
                    DialogBuilder.showDialog(context, null, msg, context.getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            arAccountView.changePayType(0);
                        }
                    }).show();
                }
            }
        };
    }

    @NonNull
    private CVHzFillOrderRights.CvHzFillOrderRightsListener createRightsListener() {
        return new CVHzFillOrderRights.CvHzFillOrderRightsListener() {

            @Override
            public void onEditPersonInfoClick() {
                showMemberSubmitInfoDialog(false);
            }
        };
    }

    /**
     * Returns the name from the edit view when that view exists, otherwise the logged-in guest's
     * name, otherwise an empty string.
     */
    String getGuestName() {
        return personInfoEditView == null ? (GuestInfo.GetInstance() == null ? "" : GuestInfo.GetInstance().Name) : personInfoEditView.getPersonName();
    }

    /**
     * Returns 1 room while only the summary view exists.
     */
    int getRoomNum() {
        return personInfoEditView == null ? 1 : personInfoEditView.getRoomNum();
    }

    boolean isBuyCard() {
        return selectedMemberType != null;
    }

    /**
     * Breakfast counts as bought only when the count is above 0.
     */
    private boolean isBuyBreakfast() {
        FillOrderBuyBreakfast77 fillOrderBuyBreakfast = buyBreakfastView
                .getFillOrderBuyBreakfast();
        return fillOrderBuyBreakfast != null
                && fillOrderBuyBreakfast.getBreakfastCount() > 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.refresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // pageNumStr is the prefix for every TrackUtil click code on this screen, and pageNum is
        // the page id passed to EventTracker. Both are assigned before super.onCreate runs.
        pageNumStr = "802";
        pageNum = "1005";
        super.onCreate(savedInstanceState);
        // Clears the static coupon hand-off so coupon data from an earlier screen does not reach
        // the coupon picker. onDestroy clears it again.
        DateUtil.setEcouponData((EcouponData77) null);

        Intent intent = getIntent();
        bookingFormResp = (BookingFormLightResp) intent
                .getSerializableExtra("BookingFormLightResp");
        hotelInfo = (HzFillOrderNeedHotelInfo) intent
                .getSerializableExtra("HzFillOrderNeedHotelInfo");
        advanceOrderData = (HotelAdvanceOrderInfomationData) intent
                .getSerializableExtra("hotelAdvanceOrderInfomationData");
        // Without the booking form or the hotel info nothing can be shown, so the screen closes.
        // advanceOrderData is not required at this point.
        if (bookingFormResp == null || hotelInfo == null) {
            ToastUtil.show(context.getApplicationContext(), "");
            finish();
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("hotelid", hotelInfo.getHotelId());
        data.put("source", DateUtil.getSource());
        EventTracker.track(pageNum, "001", data);

        rootView = LayoutInflater.from(context).inflate(R.layout.act_hz_fill_order_main, null);
        setContentView(rootView);
        // The handler and the presenter must exist before initViews and initData run, because the
        // listeners and queries made there use them.
        orderHandler = new OrderHandler(context, createHandlerListener(), dialog, pageNum);
        infoClient = new PaymentPresenter(context, createInfoClientListener(), dialog);
        initViews();
        // AR info is requested only for AR-enabled hotels. Its callback, onArInfoLoaded, reveals
        // arAccountView.
        if (hotelInfo.isArActivity()) {
            orderHandler.loadArInfo(hotelInfo.getHotelId());
        }
        requestEcoupons();
        initData();
    }

    /**
     * Binds every section view by id and attaches the listeners built by the create…Listener
     * factories. It must run before initData, which fills these same views.
     */
    private void initViews() {
        mainRootLayout = (RelativeLayout) findViewById(R.id.actHzFillOrderMainViewsRootView);

        scrollView = (MyScrollView) findViewById(R.id.acvHzFillOrderScrollView);
        headerView = (CVHzFillOrderHeader) findViewById(R.id.cvHzFillOrderHeader);
        rightsView = (CVHzFillOrderRights) findViewById(R.id.cvHzFillOrderRights);
        cvHzFillOrderRightsDivider = findViewById(R.id.cvHzFillOrderRightsDivider);
        goodsTipView = (CVGoodsPositionTipView) findViewById(R.id.goodsTipView);
        buyMemberCardView = (CVHzFillOrderBuyMemberCard) findViewById(R.id.cvHzFillOrderBuyMemberCard);
        recommendBuyMemberCardView = (CVHzFillOrderRecommendBuyMemberCard)
                findViewById(R.id.cvHzFillOrderRecommendBuyMemberCard);
        extraView = (CVHzFillOrderExtra) findViewById(R.id.cvHzFillOrderExtra);
        disposableGoodsView = (CVHzFillOrderDisposableGoods) findViewById(R.id.cvHzFillOrderDisposableGoods);
        disposableGoodsView.setHzPageNum(pageNum);
        policyView = (CVHzFillOrderPolicy) findViewById(R.id.cvHzFillOrderPolicy);
        priceBarView = (CVHzFillOrderPriceBar) findViewById(R.id.cvHzFillOrderPriceBar);
        titleBar = findViewById(R.id.actHzFillOrderTitleBar);
        backIconTv = (ICFontTextView) findViewById(R.id.actHzFillOrderBackImgIv);
        titleHotelNameTv = (TextView) findViewById(R.id.actHzFillOrderTitleBarHotelNameTv);
        titleBarDivider = findViewById(R.id.actHzFillOrderMainTitleBarDivider);
        act_hz_fill_order_person_info_vf = (ViewFlipper) findViewById(R.id.act_hz_fill_order_person_info_vf);
        expandBuyCardView = findViewById(R.id.actHzFillOrderExpandByCardIv);
        backView = findViewById(R.id.actHzFillOrderBackView);

        buyBreakfastView = (CVHzFillOrderBuyBreakfast) findViewById(R.id.cvFillOrderBuyBreakfast);
        goodsContainerView = (HotelGoodsContainerView) findViewById(R.id.cvHzFillOrderGoods);
        arAccountView = (CVHzFillOrderArAccount) findViewById(R.id.cvHzFillOrderArAccount);
        breakfastDivider = findViewById(R.id.cvFillOrderBuyBreakfastDivider);

        sesameCreditBar = (CVSesameCreditBarView) findViewById(R.id.cvHzFillOrderSesameCredit);

        expandBuyCardView.setOnClickListener(clickListener);
        backView.setOnClickListener(clickListener);

        scrollView.setScrollViewListener(createScrollListener());

        buyMemberCardView.setBuyMemberCardListener(createBuyMemberCardListener());

        recommendBuyMemberCardView.setListener(createRecommendBuyCardListener());
        recommendBuyMemberCardView.setPageNum(pageNumStr);

        extraView.setFillOrderExtraListener(createExtraListener());

        rightsView.setCvHzFillOrderRightsListener((createRightsListener()));

        priceBarView.setOrderPriceBarListener(createPriceBarListener());
        buyBreakfastView.setBuyBreakfastListener(createBuyBreakfastListener());

        //挂账监听
        arAccountView.setCvHzFillOrderArAccountListener(new CVHzFillOrderArAccount.ArAccountListener() {
            // Pay type 1 switches to AR mode, which removes the add-ons. Any other value restores
            // the personal-pay options.
            @Override
            public void onPayTypeChanged(int type) {
                if (type == 1) {
                    onArPaySelected();
                } else {
                    onPersonalPaySelected();
                }
            }

            @Override
            public void onApproverClick() {
                if (approverData == null) {
                    orderHandler.loadApprovers();
                } else {
                    arAccountView.selectApproverName(approverData);
                }
            }

        });

        headerView.setOnCVHzFillOrderHeaderListener(new CVHzFillOrderHeader.HeaderListener() {
            @Override
            public void onMoreClick(String agreement) {
                EventTracker.track(pageNum, "011", null);
                // Nothing is shown until onOrderBookTip has delivered data. The dialog is created
                // once and reused, and updateTip refreshes the agreement text each time the dialog
                // opens.
                if (orderBookTip == null) {
                    return;
                }
                if (bookTipsDialog == null) {
                    bookTipsDialog = new OrderBookTipDialog(context, orderBookTip, agreement);
                }
                if (!bookTipsDialog.isShowing()) {
                    bookTipsDialog.show();
                    bookTipsDialog.updateTip(agreement);
                }
            }

            @Override
            public void onCountDownTick(String agreement) {
                // Countdown ticks change the dialog text only while the dialog is open.
                if (StringUtil.isNotEmpty(agreement)) {
                    if (bookTipsDialog != null && bookTipsDialog.isShowing()) {

                        bookTipsDialog.updateTip(agreement);
                    }
                }
            }
        });

        headerView.setPageNum(pageNum);
    }

    /**
     * AR mode removes every add-on. Goods are cleared and hidden, and the card panel and expand
     * button are hidden with the bottom padding reduced to 50dp. A bought card is cancelled and
     * coupons and benefits are cleared and hidden. Bought breakfast is cleared and hidden, and
     * rightsView then shows the AR breakfast text.
     */
    void onArPaySelected() {
        clearGoods();
        goodsContainerView.setVisibility(View.GONE);
        expandBuyCardView.setVisibility(View.GONE);

        if (buyMemberCardView.getVisibility() == View.VISIBLE) {
            buyMemberCardView.setVisibility(View.GONE);
            int bottom = StringUtil.dip2px(context, 50);
            scrollView.setPadding(0, 0, 0, bottom);
        }

        if (isBuyCard()) {
            cancelBuyCard();
        }

        extraView.setSelectedEcouponMap(null, null, toBaseDailyPrices(bookingFormResp.getDailyPriceList()));
        extraView.clearSelectedBenefitListItem();
        extraView.setVisibility(View.GONE);

        buyBreakfastView.clearBuyBreakfast();
        buyBreakfastView.setVisibility(View.GONE);
        rightsView.updateBreakfastDesStr(true, arInfo != null ? arInfo.getArBreakfastText() : "");
    }

    /**
     * Reverses onArPaySelected's hiding. Goods come back only if the form contains goods, then the
     * card, coupons and breakfast are re-initialised and the price recomputed. Selections cleared
     * on entering AR mode are not restored.
     */
    void onPersonalPaySelected() {
        if (bookingFormResp != null && bookingFormResp.isContainsSmallCommodity() &&
                hotelInfo != null) {
            goodsContainerView.setVisibility(View.VISIBLE);
        }
        initBuyCard();
        extraView.setVisibility(View.VISIBLE);
        initBuyBreakfast();
        rightsView.updateBreakfastDesStr(false, arInfo != null ? arInfo.getArBreakfastText() : "");
        refreshPrice();
    }

    @NonNull
    private CVHzFillOrderBuyBreakfast.BuyBreakfastListener createBuyBreakfastListener() {
        return new CVHzFillOrderBuyBreakfast.BuyBreakfastListener() {
            @Override
            public void onPlusRequested() {
                // While sesameCreditBar is checked, adding breakfast first goes through dialog
                // type 3, whose non-confirm choice unchecks the bar and adds one breakfast. While
                // a card is being bought, breakfast cannot be added at all.
                if (sesameCreditBar.isChecked()) {
                    TopCircleInfo info = new TopCircleInfo();
                    info.setContent(getString(R.string.str_sesame_add_breakfasttip));
                    info.setCancelText(getString(R.string.str_sesame_unadd_buy));
                    info.setConfirmText(getString(R.string.str_sesame_add_buy));

                    showTopCircleDialog(info, 3, null, null, null);
                } else if (isBuyCard()) {
                    ToastUtil.show(context.getApplicationContext(),
                            R.string.msg_161);
                } else {
                    buyBreakfastView.plusBreakfast();
                }
            }

            @Override
            public void onEcouponsChanged(FillOrderBuyBreakfast77 filloderbuybreakfast) {
                //选择早餐券 联动优惠券中的早餐券的选中状态
                if (StringUtil.isEmpty(extraView
                        .getBenefitsListItems())) {
                    return;
                }
                List<BenefitGroupItem> benefitsListItems = extraView
                        .getBenefitsListItems();
                BenefitGroupItem benefitGroupItem = null;
                for (BenefitGroupItem benefitGroupChildItem : benefitsListItems) {
                    if (benefitGroupChildItem == null
                            || StringUtil
                            .isEmpty(benefitGroupChildItem
                                    .getBenefitList())) {
                        continue;
                    }
                    int benefitType = benefitGroupChildItem
                            .getBenefitList().get(0)
                            .getCouponType();
                    if (benefitType == 3) {
                        benefitGroupChildItem.setSelectVoucherNum(0);
                        for (EcouponItem77 listItem : benefitGroupChildItem
                                .getBenefitList()) {
                            listItem.setSelected(false);
                        }
                        benefitGroupItem = benefitGroupChildItem;
                        break;
                    }
                }
                if (benefitGroupItem != null
                        && !StringUtil
                        .isEmpty(benefitGroupItem.getBenefitList())
                        && filloderbuybreakfast != null
                        && !StringUtil
                        .isEmpty(filloderbuybreakfast
                                .getBreakfastEcoupon())) {
                    for (EcouponItem77 breakfastEcoupon : filloderbuybreakfast
                            .getBreakfastEcoupon()) {
                        for (EcouponItem77 listItem : benefitGroupItem
                                .getBenefitList()) {
                            if (listItem == null
                                    || StringUtil
                                    .isEmpty(
                                            listItem
                                                    .getTiketNo())) {
                                continue;
                            }
                            if (listItem
                                    .getTiketNo()
                                    .equalsIgnoreCase(
                                            breakfastEcoupon
                                                    .getTiketNo())) {
                                listItem.setSelected(true);
                                break;
                            }
                        }
                    }

                    benefitGroupItem
                            .setSelectVoucherNum(filloderbuybreakfast.getBreakfastEcoupon().size());
                }
                // The list is written back even when no breakfast group was found.
                extraView.updadtBenefitListItem(benefitsListItems);
            }

            @Override
            public void onBreakfastChanged(FillOrderBuyBreakfast77 filloderbuybreakfast) {
                refreshPrice();
            }
        };
    }

    @NonNull
    private MyScrollView.ScrollViewListener createScrollListener() {
        return new MyScrollView.ScrollViewListener() {
            @Override
            public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {

            }

            @Override
            public void onScrollChanged(ScrollView sv, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int[] hotelNameLocation = new int[2];
                int[] headerLocation = new int[2];
                headerView.getHotelNameTv().getLocationOnScreen(hotelNameLocation);
                headerView.getLocationOnScreen(headerLocation);
                // Before layout the header has no height, so nothing can be measured yet.
                if (headerView.getHeight() <= 0) {
                    return;
                }
                //滚动区间
                int scrollDistance = headerLocation[1] + headerView.getHeight() - AppUtils.getStatusBarHeight() - titleBar.getHeight() - AppUtils.getStatusBarHeight() - titleBar.getHeight();
                int hotelNameOffset = hotelNameLocation[1] - AppUtils.getStatusBarHeight() - titleBar.getHeight();

                // scrollRange is captured only once, from the first positive distance, so later
                // scrolling does not change how fast the title bar fades in.
                if (scrollRange == 0 && scrollDistance > 0) {
                    scrollRange = scrollDistance;
                }
                // Alpha grows from 0 to 255 (opaque white) in proportion to scrollY over
                // scrollRange and is clamped to that range. For example, with scrollRange 400,
                // scrollY 100 gives 63.75, drawn as 63, and scrollY 500 gives 318.75, clamped to
                // 255. The divider under the title bar appears only at full opacity.
                if (scrollDistance <= 0) {
                    titleBarAlpha = 255;
                } else {
                    titleBarAlpha = (float) ((1.0 * (scrollY)) / (scrollRange) * 255.0);
                }
                if (titleBarAlpha >= 255) {
                    titleBarAlpha = 255;
                } else if (titleBarAlpha < 0) {
                    titleBarAlpha = 0;
                }
                titleBarDivider.setVisibility(titleBarAlpha >= 255 ? View.VISIBLE : View.GONE);
                titleBar.setBackgroundColor(Color.argb((int) titleBarAlpha, 255, 255, 255));

                // Once the header's hotel name has scrolled under the title bar, the title shows
                // the name and the back icon turns dark. The slide-in animation is loaded once and
                // set to 200 ms. Before that point the title name is hidden and the back icon is
                // white.
                if (hotelNameOffset <= 0) {
                    if (titleHotelNameTv.getVisibility() != View.VISIBLE) {
                        titleHotelNameTv.setVisibility(View.VISIBLE);
                        if (titleInAnimation == null) {
                            titleInAnimation = AnimationUtils.loadAnimation(context,
                                    R.anim.slide_in_from_bottom_300);
                            titleInAnimation.setDuration(200);
                        }
                        titleHotelNameTv.clearAnimation();
                        titleHotelNameTv.startAnimation(titleInAnimation);
                    }
                    backIconTv.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
                } else {
                    titleHotelNameTv.setVisibility(View.GONE);
                    backIconTv.setTextColor(ContextCompat.getColor(context, R.color.white));
                }
                // Every scroll event also re-checks the goods tip and the one-time goods exposure
                // event.
                updateGoodsTip();
                trackGoodsExposure();
            }
        };
    }

    private CVHzFillOrderRecommendBuyMemberCard.BuyMemberCardListener createRecommendBuyCardListener() {
        return new CVHzFillOrderRecommendBuyMemberCard.BuyMemberCardListener() {
            @Override
            public void onBuyCardSelectionChanged(boolean isRecommendBuyCardSelected, String memberLvl) {
                if (buyMemberCardView != null) {
                    buyMemberCardView.recommendBuyCardPopSelected(isRecommendBuyCardSelected, memberLvl);
                }
            }

            @Override
            public float getMemberPayAmount(String memberLvl, float breakfastPrice) {
                // Returns -1 when no price can be computed: a blank level, no member price list,
                // no item for that level, or no daily prices on that item.
                if (StringUtil.isBlank(memberLvl)
                        || bookingFormResp == null
                        || StringUtil.isEmpty(bookingFormResp
                        .getMemberRoomPriceList())) {
                    return -1;
                }
                MemberRoomPriceListItem memberRoomPriceListItem = null;
                for (MemberRoomPriceListItem item : bookingFormResp
                        .getMemberRoomPriceList()) {
                    if (memberLvl.equals(item.getMemberLevel())) {
                        memberRoomPriceListItem = item;
                        break;
                    }
                }
                if (priceBarView == null
                        || memberRoomPriceListItem == null
                        || extraView == null
                        || StringUtil.isEmpty(memberRoomPriceListItem.getDailyPriceInfo())) {
                    return -1;
                }
                // Computes the total for the given member level. The coupon discount is recomputed
                // on that level's daily prices, then the price bar totals those prices for the
                // current room count with that discount and the given breakfast price.
                float total;
                float discount = extraView.getDiscountPriceByDailyPrice(toBaseDailyPrices(memberRoomPriceListItem
                        .getDailyPriceInfo()));
                total = priceBarView
                        .getPayTotalPriceByCard(
                                bookingFormResp.getCurrencyCode(),
                                memberRoomPriceListItem
                                        .getDailyPriceInfo(),
                                personInfoEditView == null ? 1 : personInfoEditView
                                        .getRoomNum(), discount,
                                0, bookingFormResp.isActivityPointExchange(),
                                breakfastPrice);
                return total;
            }

            @Override
            public float getAvailableAmount() {
                if (priceBarView != null) {
                    // Returns the payable amount without goods, which is the price bar total minus
                    // goodsTotalPrice. Returns -1 when there is no price bar.
                    float surPrice = PriceFormatter.subtract(priceBarView.getPayTotalPrice(), goodsTotalPrice);
                    return surPrice;
                }

                return -1;
            }
        };
    }

    @NonNull
    private CVHzFillOrderBuyMemberCard.BuyMemberCardListener createBuyMemberCardListener() {
        return new CVHzFillOrderBuyMemberCard.BuyMemberCardListener() {
            @Override
            public void onHideStart() {
                // Bottom padding follows the card panel: 50dp while it is collapsed or hidden and
                // 126dp while it is expanded. This matches initBuyCard and the sesameCreditBar
                // switch handler.
                int paddingBottom = StringUtil.dip2px(context, 50);
                scrollView.setPadding(0, 0, 0, paddingBottom);
            }

            @Override
            public void onHideEnd() {
                expandBuyCardView.setVisibility(View.VISIBLE);
                if (expandButtonAnimation == null) {
                    expandButtonAnimation = AnimationUtils.loadAnimation(context,
                            R.anim.slide_in_left_300);
                }
                expandBuyCardView.clearAnimation();
                expandBuyCardView.startAnimation(expandButtonAnimation);
            }

            @Override
            public void onShowEnd() {
                int paddingBottom1 = StringUtil.dip2px(context, 126);
                scrollView.setPadding(0, 0, 0, paddingBottom1);

            }

            @Override
            public void onOpenStateChanged(boolean isBuyCard, MemberTypeListItem memberTypeListItem) {
                // Choosing a card stores it at once, and a threshold coupon only raises a toast
                // here. If breakfast is already bought, a dialog offers either cancelling the card
                // or clearing the breakfast. Only the clearing branch calls
                // refreshAfterBuyCardChange; cancelBuyCard refreshes the price itself.
                if (isBuyCard) {
                    selectedMemberType = memberTypeListItem;
                    if (extraView.isUseThreshold()) {
                        ToastUtil.show(context, R.string.msg_193);
                    }
                    if (isBuyBreakfast()) {
                        DialogBuilder.create().build(context, null, null, context.getResources().getString(R.string.msg_162), "", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancelBuyCard();
                            }
                        }, "", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                clearBuyBreakfast();
                                refreshAfterBuyCardChange();
                            }
                        }).show();
                    } else {
                        refreshAfterBuyCardChange();
                    }
                } else {
                    selectedMemberType = null;
                    refreshAfterBuyCardChange();
                }
                // Benefit availability depends on the guest name and on whether a card is bought.
                // It is rechecked after every change, even while the breakfast dialog is still
                // open.
                extraView.updateBenefitsEnableStateByConditionChange(getGuestName(), isBuyCard());
            }
        };

    }

    /**
     * Card member prices differ from the normal prices, so an active threshold coupon is
     * re-applied against getDailyPrices before the price refresh.
     */
    void refreshAfterBuyCardChange() {
        if (thresholdValue > 0) {
            extraView.setSelectedEcouponMap(extraView.getSelectedEcouponMap(), extraView.getSelectedThreshold(), toBaseDailyPrices(getDailyPrices()));
        }
        refreshPrice();
    }

    @NonNull
    private CVHzFillOrderExtra.FillOrderExtraListener createExtraListener() {
        return new CVHzFillOrderExtra.FillOrderExtraListener() {
            @Override
            public void onEcouponClicked() {
                TrackUtil.trackClick(context, pageNumStr + "060");
                // With more than one room, coupon selection first goes through a dialog that
                // resets the booking to one room. Otherwise the picker opens only if the hotel has
                // enabled coupons.
                if (bookingFormResp.getIsCanUseECoupon() == 1 || bookingFormResp.isCanUseThresholdCoupon()) {
                    if (personInfoEditView != null
                            && personInfoEditView.getRoomNum() > 1) {
                        showChangeEcouponDialog();
                        return;
                    }
                }
                if (extraView.getHotelEnabledEcoupon() != null) {
                    openSelectEcoupon();
                }
            }

            @Override
            public void onDiscountAmountChanged(float selectedThresholdValue) {
                // A free coupon and sesameCreditBar exclude each other. While a free coupon is in
                // use the bar is silently unchecked and hidden; otherwise the bar is shown.
                if (sesameCreditBar != null
                        && sesameCreditBar.isSupportSesameCredit()) {
                    if (extraView.isUseFreeEcoupon()) {
                        sesameCreditBar.setCheckedNoEvent(false);
                        sesameCreditBar.setVisibility(View.GONE);
                    } else {
                        sesameCreditBar.setVisibility(View.VISIBLE);
                    }
                }
                // Rounded half-up to a whole number, so 29.5 becomes 30 and 29.4 becomes 29.
                BigDecimal b = new BigDecimal(selectedThresholdValue);
                thresholdValue = b.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                extraView.updateBenefitsEnableStateByConditionChange(getGuestName(), isBuyCard());
                refreshPrice();
            }

            @Override
            public void onInvoiceClicked() {
                selectInvoice();
            }

            @Override
            public void onAleteRemindClicked() {
                DialogBuilder.showDialog(context, bookingFormResp.getOrderAleteTitle(), bookingFormResp.getOrderAleteContent(), "", null).show();
            }

            @Override
            public void onRightsClicked() {
                checkRoomNumForRightVoucher();
            }

            @Override
            public void onExchangeCouponClicked(String url) {
                String tempUrl = url;
                // The {checkInDate} and {checkOutDate} placeholders are filled only when both
                // dates are known. The screen closes after routing either way.
                if (tempUrl != null && bookingFormResp != null && bookingFormResp.getEndDate() != null && bookingFormResp.getStartDate() != null) {
                    tempUrl = tempUrl.replace("{checkInDate}", bookingFormResp.getStartDate()).replace("{checkOutDate}", bookingFormResp.getEndDate());
                }
                if (!new UrlInterceptor(ActHzFillOrder.this, pageNumStr).intercept(tempUrl)) {
                    UrlRouter.open(ActHzFillOrder.this, tempUrl);
                }
                finish();
            }
        };
    }

    /**
     * Clears the card from both card views, refreshes the price and shows a toast.
     */
    void cancelBuyCard() {
        selectedMemberType = null;
        buyMemberCardView.closeOpenBuyCard();
        recommendBuyMemberCardView.closeSelectedRecommendBuyCard();
        refreshPrice();
        ToastUtil.show(context.getApplicationContext(), R.string.msg_151);
    }

    /**
     * Copies the list into a List<BaseDailyPrice>, because a List<DailyPrice> cannot be passed
     * where that type is expected even though each element is a BaseDailyPrice. Empty or null
     * input gives null, not an empty list.
     */
    private List<BaseDailyPrice> toBaseDailyPrices(List<DailyPrice> list) {

        if (StringUtil.isEmpty(list)) {
            return null;
        }

        List<BaseDailyPrice> temp = new ArrayList<>();

        for (DailyPrice dp : list) {
            temp.add(dp);
        }

        return temp;
    }

    /**
     * The coupon data travels through the static DateUtil holder rather than the Intent.
     * selectINTERCEPT is set when goods are selected. The result returns under request code 1.
     */
    private void openSelectEcoupon() {
        Intent intent = new Intent(context, ActSelectEcoupon.class);

        DateUtil.setEcouponData(extraView.getEcouponData77());
        intent.putExtra("selectedEcouponMap", extraView.getSelectedEcouponMap());
        if (selectedGoods != null && selectedGoods.size() > 0) {
            intent.putExtra("selectINTERCEPT", true);
        }
        intent.putExtra("selectVoucher", extraView.getSelectedThreshold());
        intent.putExtra("prePageNumStr", pageNumStr);
        startActivityForResult(intent, 1);
    }

    /**
     * The user type is "1" when a card is being bought and "4" otherwise. Only a successful submit
     * records the name and confirms the identity.
     */
    private void showMemberSubmitInfoDialog(final boolean needupdateCard) {
        final String user = isBuyCard() ? "1" : "4";
        final CVMemberSubmitInfoDialog dialog = new CVMemberSubmitInfoDialog(user, getSupportFragmentManager(), "", this);
        dialog.setSubmitListener(new CVMemberSubmitInfoDialog.SubmitListener() {
            @Override
            public void onSubmit(boolean isSubmitRequestSuccess, String name) {
                if (!isSubmitRequestSuccess) return;
                confirmedGuestName = name;
                onIdentityConfirmed(needupdateCard);
            }
        });
    }

    /**
     * Marks identity as confirmed both in this activity and on bookingFormResp. For one-self
     * bookings the confirmed name is written into the guest views, and into the edit view only
     * when the name is non-empty. When needupdateCard is true, checkBeforeOrder runs again and now
     * passes the identity check.
     */
    private void onIdentityConfirmed(boolean needupdateCard) {
        identityConfirmed = true;
        bookingFormResp.setIdentityConfirmed(true);
        if (bookingFormResp.isOneSelf()) {
            if (personInfoNormalView != null) {
                personInfoNormalView.updatePersonName(confirmedGuestName);
            }
            if (personInfoEditView != null) {
                if (!StringUtil.isEmpty(confirmedGuestName)) {
                    personInfoEditView.updatePersonName(confirmedGuestName);
                }
            }
        }
        if (rightsView != null) {
            String binded = "";
            String noBind = "";
            if (bookingFormResp.getTipsTemplet() != null) {
                binded = bookingFormResp
                        .getTipsTemplet().getBinded();
                noBind = bookingFormResp.getTipsTemplet()
                        .getNoBind();
            }
            rightsView.updateDentityState(true, binded, noBind);
        }
        if (needupdateCard) {
            checkBeforeOrder();
        }
    }

    /**
     * 计算商品tips是否可见
     *
     * @return (大于0不可见, 小于0可见)
     */
    private int getGoodsTipDistance() {
        // Returns 0 when there is no goods container. Otherwise it returns the container's top on
        // screen plus its height plus 30dp, minus the scroll view's measured height. For example,
        // top 1500, height 200, margin 90 and scroll height 2000 give -210.
        if (goodsContainerView == null) return 0;

        int[] temp = new int[2];
        goodsContainerView.getLocationOnScreen(temp);

        return temp[1] - scrollView.getMeasuredHeight() + goodsContainerView.getHeight()
                + getResources().getDimensionPixelSize(R.dimen.dp30);
    }

    /**
     * Once the goods come into view the floating tip hides. A closed or gone tip is left alone.
     */
    private void updateGoodsTip() {
        if (goodsTipView == null || goodsTipView.isClosed()
                || goodsTipView.getVisibility() == View.GONE) {
            return;
        }
        int distance = getGoodsTipDistance();
        if (distance < 0) {
            goodsTipView.hidePop();
        }

    }

    /**
     * Exposure event 046 is sent only once, the first time the goods come into view.
     */
    private boolean needTrackGoodsExposure = true;

    private void trackGoodsExposure() {
        if (!needTrackGoodsExposure) return;
        int d = getGoodsTipDistance();
        if (d < 0) {
            TrackUtil.trackClick(context, pageNumStr + "046");
            needTrackGoodsExposure = false;
        }

    }

    /**
     * Message code used to hand the payment result from the worker thread to aliPayHandler.
     */
    private final int msgAliPayResult = 202;

    /**
     * The handler is created as a field with the no-argument constructor, so it binds to the main
     * looper and results from the payment thread are handled there. Only a resultStatus equal to
     * "9000" finishes with success. Any other value, including a null result, finishes with
     * failure. onDestroy removes pending messages.
     */
    private Handler aliPayHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == msgAliPayResult) {
                if ("9000".equals(msg.obj)) {
                    AliCreditHandler.finishWithResult(ActHzFillOrder.this, AliCreditHandler.EAliCreditResult.EAliCreditTypeSucc, "");
                } else {
                    AliCreditHandler.finishWithResult(ActHzFillOrder.this, AliCreditHandler.EAliCreditResult.EAliCreditTypeFail, "");
                }
            }
        }
    };

    @NonNull
    private CVHzFillOrderPersonInfoEditView.FillOrderPersonInfoEditViewListener createPersonInfoEditListener() {

        return new CVHzFillOrderPersonInfoEditView.FillOrderPersonInfoEditViewListener() {
            @Override
            public void onPhoneSelect() {
                // Request code 3 routes the picked contact's number into the phone field.
                selectContact(3);
            }

            @Override
            public void onEditPerson(PermanentPerson addNewPerson) {
                // The person is handed to AddPeopleActivity through MailAddressCache. Returning
                // under code 4 refreshes the usual-person list.
                MailAddressCache.setPerson(addNewPerson);
                Intent intent = new Intent(ActHzFillOrder.this, AddPeopleActivity.class);
                intent.putExtra("prePageNumStr",
                        pageNumStr);
                intent.putExtra("fromType", TicketType.FROM_FILL_ORDER);
                startActivityForResult(intent, 4);
                overridePendingTransition(R.anim.slide_in_from_bottom_300, 0);
            }

            @Override
            public void onArriveTimeSelect() {
                requestArrivalTimes();
            }

            @Override
            public void onRoomNumSelect(int selectPlan) {
                // Checks goods against the new room total before the room count changes. Both
                // failures, goods above half the market price or above a per-room limit, open the
                // same dialog. OK clears the goods and applies the new count; cancel leaves the
                // count unchanged.
                int oldPrice = getRoomMarketPrice(selectPlan);
                int retcode = checkGoodsLimit(
                        selectPlan,
                        oldPrice);
                if (retcode == -1) {
                    showGoodsChangeRoomDialog(
                            context.getString(R.string.hotelgoodschangeroom),
                            oldPrice, selectPlan);
                } else if (retcode == -2) {
                    showGoodsChangeRoomDialog(
                            context.getString(R.string.hotelgoodschangeroom),
                            oldPrice, selectPlan);
                } else {
                    personInfoEditView.setRealRoom(selectPlan);
                }
            }

            @Override
            public void onRealRoomNumChange(int selectPlan) {
                // Picks the warning for more than one room. Threshold plus benefits gives msg_165.
                // Threshold alone gives msg_192 while a threshold coupon is used, otherwise note E
                // above 3 rooms or note C. Benefits alone give msg_166, and no coupons give note D
                // only above 3 rooms, for example 4 rooms with no coupons. With no warning picked,
                // an exchange coupon bar brings its own tip.
                if (selectPlan > 1) {
                    List<EcouponItem77> selectVoucherItems = extraView
                            .getSelectedBenefit();
                    int bgroundId = 0;
                    if (thresholdValue > 0
                            && !StringUtil.isEmpty(selectVoucherItems)) {
                        bgroundId = R.string.msg_165;
                    } else if (thresholdValue > 0) {
                        if (extraView.isUseThreshold()) {
                            bgroundId = R.string.msg_192;
                        } else if (selectPlan > 3) {
                            bgroundId = R.string.ecoupon_changeroom_e;
                        } else {
                            bgroundId = R.string.ecoupon_changeroom_c;
                        }
                    } else {
                        if (!StringUtil
                                .isEmpty(selectVoucherItems)) {
                            bgroundId = R.string.msg_166;
                        } else {
                            if (selectPlan > 3) {
                                bgroundId = R.string.ecoupon_changeroom_d;
                            }
                        }
                    }
                    if (bgroundId == 0){
                        if (extraView.hasExchangeCouponBar()){
                            bgroundId =  R.string.msg_exchange_coupon_tip;
                        }
                    }
                    // Without a warning, the breakfast limits are recomputed for the new count
                    // directly. With a warning, showRoomNumChangeDialog does that when the user
                    // continues.
                    if (bgroundId > 0) {
                        showRoomNumChangeDialog(bgroundId,
                                !StringUtil.isEmpty(selectVoucherItems),
                                selectPlan, extraView.hasExchangeCouponBar());
                    } else {
                        refreshBreakfastData();
                    }
                } else {
                    refreshBreakfastData();
                }

                // These updates use the new count whatever the dialog's outcome; the dialog's
                // cancel later resets the booking to one room.
                refreshPrice();

                goodsContainerView.refreshRoomNum(selectPlan);
                goodsContainerView.setRoomPrice(getRoomMarketPrice(selectPlan));
                if (rightsView != null) {
                    rightsView.setDiscountPriceTextInfo(bookingFormResp.getCurReduceAmount(), bookingFormResp
                            .getTipsTemplet() == null ? ""
                            : bookingFormResp.getTipsTemplet().getReduce(), selectPlan);
                }
                //有房卡时，对房卡进行数量刷新
                if (bookingFormResp.isCurBuyCard()) {
                    if (buyMemberCardView != null) {
                        buyMemberCardView.updateReducePriceAfterChangeRoomNum(selectPlan);
                    }
                }
                // The exchange coupon bar is offered only for a single room.
                extraView.showExChangeCouponBar(getRoomNum() == 1);


            }

            @Override
            public void onPersonNameChanged(String newGuestName, String oldGuestName) {
                /**
                 * 修改名字之前的优惠券、权益判定
                 */
                if (!StringUtil.isEmpty(newGuestName) && GuestInfo.GetInstance() != null
                        && newGuestName.equalsIgnoreCase(GuestInfo.GetInstance().Name)
                        && !newGuestName.equalsIgnoreCase(oldGuestName)) {
                    String tips = extraView.getOneselfSelectCouponMsg();
                    if (!StringUtil.isEmpty(tips)) {
                        DialogBuilder.create().build(ActHzFillOrder.this.context, null, null, tips,
                                "", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        personInfoEditView.updatePersonName(newGuestName);
                                    }
                                }, "", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //使用了的 改变这些权益的使用状态
                                        extraView.updateCouponAndBenefitsEnableStateByContitionChange(oldGuestName, isBuyCard());
                                        buyBreakfastView.updateBreakfast(extraView.getUseBreakfastEcoupon());
                                    }
                                }).show();
                    } else {
                        extraView.updateCouponAndBenefitsEnableStateByContitionChange(oldGuestName, isBuyCard());
                    }
                } else if (GuestInfo.GetInstance() == null || StringUtil.isEmpty(GuestInfo.GetInstance().Name)
                        || GuestInfo.GetInstance().Name.equalsIgnoreCase(newGuestName)
                        || GuestInfo.GetInstance().Name.equalsIgnoreCase(oldGuestName)) {
                    extraView.updateCouponAndBenefitsEnableStateByContitionChange(oldGuestName, isBuyCard());
                }
            }
        };
    }

    /**
     * Runs after the room count has been forced back to one. If goods break the one-room limits,
     * they are cleared and a toast explains why. There is no dialog here because the room change
     * has already happened.
     */
    private void checkGoodsAfterResetRoom() {
        int oldPrice = getRoomMarketPrice(1);
        int retcode = checkGoodsLimit(1, oldPrice);

        if (retcode == -1) {
            ToastUtil.show(context,
                    context.getString(R.string.hotelgoodschangeroom));
            resetGoodsAndRoom(oldPrice, 1);
        } else if (retcode == -2) {
            ToastUtil.show(context,
                    context.getString(R.string.hotelgoodschangeroom));
            resetGoodsAndRoom(oldPrice, 1);
        }
    }

    /**
     * @descript 1表示正常（可以提交订单）
     * <p>
     * -1：表示小商品价格已经超过总价格的一半（不能提交订单）
     * <p>
     * -2：购买的小商品超过限制
     */
    private int checkGoodsLimit(int rooms, int oldPrice) {
        if (goodsTotalPrice <= 0) {
            return 1;
        }

        // oldPrice / 2 is integer division before the floor, so 301 gives 150 and a goods total of
        // 150.5 already returns -1.
        if (goodsTotalPrice > Math.floor(oldPrice / 2)) {
            return -1;
        }

        if (selectedGoods == null) {
            selectedGoods = new ArrayList<>();
        }

        boolean over = false;
        // Each item's limit is its maximum per room per day times rooms times nights. For example,
        // 2 rooms for 3 nights with a maximum of 2 allows 12. The first item over its limit
        // returns -2.
        int finalRoom = rooms * headerView.getNightNum();
        for (int i = 0; i < selectedGoods.size(); i++) {
            HotelGoodsModel model = selectedGoods.get(i);
            if (model == null) continue;
            if (model.getNum() > model.getMaxBuyAmountPerRoomDay() * finalRoom) {
                over = true;
                break;
            }
        }

        if (over) {
            return -2;
        }

        return 1;
    }

    /**
     * Sums the market price of each current daily price, which are card prices when a card is
     * chosen. The sum is multiplied by rooms and truncated to int. For example, two nights at
     * 199.5 and 2 rooms give 798.
     */
    private int getRoomMarketPrice(int rooms) {

        List<DailyPrice> dayPrices = this.getDailyPrices();

        float oldPrice = 0f;
        if (dayPrices != null) {
            for (DailyPrice p : getDailyPrices()) {
                if (p != null) {
                    oldPrice = PriceFormatter.add(oldPrice, p.getMarketPrice());
                }
            }
        }
        int newPrice = (int) (oldPrice * rooms);
        return newPrice;
    }

    /**
     * Cancel keeps the current goods and room count. OK clears the goods and applies newRoomCount.
     */
    private void showGoodsChangeRoomDialog(String tip, final int oldPrice, final int newRoomCount) {
        DialogBuilder.create()
                .build(context, null, "", tip, R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }, R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resetGoodsAndRoom(oldPrice, newRoomCount);
                    }
                }).show();
    }

    /**
     * Resets the goods to their original state and their price base to oldPrice, zeroes the goods
     * total, then applies the new room count.
     */
    private void resetGoodsAndRoom(final int oldPrice, final int newRoomCount) {
        goodsContainerView.setRoomPrice(oldPrice);
        goodsContainerView.refreshOriginGoods();
        goodsTotalPrice = 0;
        selectedGoods = new ArrayList<>();
        personInfoEditView.setRealRoom(newRoomCount);
    }

    /**
     * Resets the goods without touching the room count or recomputing the price.
     */
    private void clearGoods() {
        goodsContainerView.refreshOriginGoods();
        goodsTotalPrice = 0;
        selectedGoods = new ArrayList<>();
    }

    private void showRoomNumChangeDialog(int msgTips, final boolean checkVoucher, final int dialogTipIndex, boolean checkExchangeCouponBar) {
        String tempMsgStr = getResources().getString(msgTips);
        String cancelStr = getResources().getString(checkExchangeCouponBar ? R.string.no : R.string.button_cancel);
        String okStr = getResources().getString(checkExchangeCouponBar ? R.string.yes : R.string.goon);

        if (msgTips == R.string.ecoupon_changeroom_c || msgTips == R.string.ecoupon_changeroom_d ||
                msgTips == R.string.ecoupon_changeroom_e) {
            okStr = getResources().getString(R.string.i_see);
            cancelStr = null;
        }

        if (bookingFormResp != null) {
            if (StringUtil.isNotEmpty(bookingFormResp.roomCountAlertTypeC) && msgTips == R.string.ecoupon_changeroom_c) {
                tempMsgStr = bookingFormResp.roomCountAlertTypeC;
            } else if (StringUtil.isNotEmpty(bookingFormResp.roomCountAlertTypeD) && msgTips == R.string.ecoupon_changeroom_d) {
                tempMsgStr = bookingFormResp.roomCountAlertTypeD;
            } else if (StringUtil.isNotEmpty(bookingFormResp.roomCountAlertTypeE) && msgTips == R.string.ecoupon_changeroom_e) {
                tempMsgStr = bookingFormResp.roomCountAlertTypeE;
            }
        }

        // Cancel resets the booking to one room and re-checks goods for that count.
        DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (personInfoEditView != null) {
                    personInfoEditView.setRealRoom(1);
                }
                checkGoodsAfterResetRoom();
            }
        };

        DialogBuilder.create().build(this, null, null, tempMsgStr,
                cancelStr, listener1, okStr, new DialogInterface.OnClickListener() {

                    // Continue keeps the new room count. Threshold coupons are cleared when
                    // thresholdValue is above 0, and benefits are cleared only when some were
                    // selected. Breakfast limits are recomputed, and the exchange bar is shown
                    // only if dialogTipIndex, the new room count, is 1.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (thresholdValue > 0) {
                            extraView.setSelectedEcouponMap(null, null, toBaseDailyPrices(getDailyPrices()));
                        }
                        if (checkVoucher)
                            extraView.clearSelectedBenefitListItem();
                        refreshBreakfastData();
                        extraView.showExChangeCouponBar(dialogTipIndex == 1);
                    }
                }).show();


    }

    /**
     * A coupon counts as free when its type is 1, its ticket type is the room coupon type
     * (ignoring case) and its value parses to 0. The first match ends the search, and a null or
     * empty map gives false.
     */
    private boolean hasFreeEcoupon(Map<String, EcouponItem77> selectedEcouponMap) {
        if (StringUtil.isEmpty(selectedEcouponMap)) return false;
        boolean free = false;
        for (String key : selectedEcouponMap.keySet()) {
            EcouponItem77 item = selectedEcouponMap.get(key);

            if (item == null) continue;
            if (item.getCouponType() == 1
                    && TicketType.ROOM_COUPON.equalsIgnoreCase(item
                    .getTiketType())
                    && !StringUtil.isEmpty(item
                    .getCouponValue())
                    && Float.parseFloat(item
                    .getCouponValue()) == 0) {
                free = true;
                break;
            }
        }
        return free;
    }

    /**
     * No reserve layer is shown when the pay total is 0, or when both the point count and
     * sesamePay are at most 0.
     */
    public boolean shouldShowReserveLayer(final int price, final double sesamePay) {
        if (priceBarView.getPayTotalPrice() == 0
                || (sesamePay <= 0 && price <= 0)) {
            return false;
        }
        return true;
    }

    @NonNull
    private CVHzFillOrderPersonInfoNormalView.NormalViewListener createNormalViewListener() {
        // Tapping the summary builds or refreshes the edit view and flips the flipper to it.
        return new CVHzFillOrderPersonInfoNormalView.NormalViewListener() {
            @Override
            public void onPersonInfoClick() {
                showPersonInfoEditView();
                act_hz_fill_order_person_info_vf.showNext();
            }

        };
    }


    /**
     * Fills the views from the booking form in a fixed order, then starts the remaining queries.
     * In onCreate it runs after initViews and requestEcoupons.
     */
    private void initData() {
        try {
            // Missing or unparsable dates fall back to the default check-in and check-out dates
            // for this hotel.
            checkInDate = AppUtils.dateFormat.parse(bookingFormResp.getStartDate());
        } catch (Exception e) {
            checkInDate = PreferenceUtils.getDefaultCheckInDate(hotelInfo.getSourceType(), hotelInfo.getTimeZone(),
                    hotelInfo.isSupportDawnRoom());
        }
        try {
            checkOutDate = AppUtils.dateFormat.parse(bookingFormResp.getEndDate());
        } catch (Exception e) {
            checkOutDate = PreferenceUtils.getDefaultCheckOutDate(checkInDate, hotelInfo.getSourceType());
        }
        // Rough fit test: the number of characters that fit is the width left after an 83dp
        // margin, divided by the text size in pixels. For example, 1080px wide minus 249px for
        // 83dp, with 48px text, gives 17. Longer names drop to 14dip.
        int screenWidth = AppUtils.getScreenWidth(context);
        int leftWidth = StringUtil.dip2px(context, 83);
        int limitHotelNameLength = (int) ((screenWidth - leftWidth) / titleHotelNameTv.getPaint()
                .getTextSize());
        if (!StringUtil.isEmpty(hotelInfo.getHotelName())
                && hotelInfo.getHotelName().length() > limitHotelNameLength) {
            titleHotelNameTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
        titleHotelNameTv.setText(hotelInfo.getHotelName());

        // The edit view is shown when the guest is not logged in or lacks a mobile or a name.
        // Otherwise the summary view comes first, and the edit view is added only when the summary
        // is tapped.
        if (GuestInfo.GetInstance() == null || !AppUtils.isLogin() || StringUtil.isEmpty(GuestInfo.GetInstance().Mobile)
                || StringUtil.isEmpty(GuestInfo.GetInstance().Name)) {
            showPersonInfoEditView();
        } else {
            if (personInfoNormalView == null) {
                personInfoNormalView = new CVHzFillOrderPersonInfoNormalView(context);
                personInfoNormalView.setNormalViewListener(createNormalViewListener());
            }
            act_hz_fill_order_person_info_vf.addView(personInfoNormalView);
        }
        act_hz_fill_order_person_info_vf.setInAnimation(AnimationUtils.loadAnimation(context,
                R.anim.scale_in_up_to_down));
        act_hz_fill_order_person_info_vf.setOutAnimation(AnimationUtils.loadAnimation(context,
                R.anim.flip_horizontal_out_alpha));
        String topTips = "";
        if (bookingFormResp.getTipsTemplet() != null) {
            topTips = bookingFormResp.getTipsTemplet()
                    .getTopSubTitle();
        }
        String imgTemp = null;

        if (bookingFormResp.getImgs() != null) {
            imgTemp = bookingFormResp.getImgs().getTopBanner();
        }
        headerView.initData(imgTemp, topTips,
                checkInDate, checkOutDate, hotelInfo.getHotelName(), hotelInfo.getSourceType(), hotelInfo.getBookingFormText(),
                bookingFormResp.getHourRoomCheckInTime(), bookingFormResp.getHourRoomTimespan());

        if (isLastRoom() && hotelInfo != null && hotelInfo.getBookingFormText() != null && !StringUtil.isEmpty(hotelInfo.getBookingFormText().Text)) {
            EventTracker.track(pageNum, "006", null);
        }

        // Only the summary view needs its text built here.
        boolean noRemarks = personInfoNormalView == null;

        if (!noRemarks) {
            String personRemarks = "";
            if (GuestInfo.GetInstance() != null) {
                // The text is the name alone when the mobile is blank, otherwise the name, two
                // spaces and the mobile with its code.
                personRemarks = StringUtil
                        .isBlank(GuestInfo
                                .GetInstance().Mobile)
                        ? GuestInfo.GetInstance().Name
                        : GuestInfo.GetInstance().Name
                        + "  "
                        + GuestInfo
                        .GetInstance()
                        .getMobileWithCode();
            }
            String arrivalStr = context.getResources().getString(
                    R.string.str_496);
            // ${time} in the template is replaced with the default arrival time's title, or with
            // an empty string when there is none.
            arrivalStr = arrivalStr
                    .replace(
                            "${time}",
                            bookingFormResp.getDefaultArrivalTime() == null ? "" : bookingFormResp
                                    .getDefaultArrivalTime().Title);
            GiftPack giftTips = bookingFormResp.getGiftPack();
            personInfoNormalView.initData(personRemarks, hotelInfo.getRoomTypeName(), arrivalStr,
                    giftTips, pageNumStr);
        }

        extraView.setExtraPageNum(pageNumStr);
        extraView.setOrderAleteInfo(bookingFormResp.isOrderAlete());
        // First price computation; later refreshes come from selection changes and callbacks.
        refreshPrice();
        extraView.setInvoiceViewVisiablity(bookingFormResp.isShowInvoice(), bookingFormResp.getTipsTemplet() == null ? null
                : bookingFormResp.getTipsTemplet().getInvoiceMsg());
        if (bookingFormResp.isShowInvoice()) {
            initInvoice();
        }

        // 门店返回附加权益信息
        if (bookingFormResp.isShowMemberBenefits()) {
            rightsView.setVisibility(View.VISIBLE);
            cvHzFillOrderRightsDivider.setVisibility(View.VISIBLE);


            String hotelNationalOrdinarilyMember = "";
            String hotelNationalAuthenticationMember = "";
            String hotelNationalNotMember = "";
            if (bookingFormResp.getTipsTemplet() != null) {
                hotelNationalOrdinarilyMember = bookingFormResp.getTipsTemplet().getReduce();
                hotelNationalAuthenticationMember = bookingFormResp.getTipsTemplet().getBinded();
                hotelNationalNotMember = bookingFormResp.getTipsTemplet().getNoBind();
            }
            // When a threshold coupon is already in use, the member reduction shown is 0.
            float reduceCheckPrice = bookingFormResp.getCurReduceAmount();
            if (extraView != null && extraView.isUseThreshold()) reduceCheckPrice = 0;

            rightsView.setData(bookingFormResp.getCurMemberLvlMsg(), hotelNationalOrdinarilyMember,
                    reduceCheckPrice,
                    bookingFormResp.isIdentityConfirmed(), hotelNationalAuthenticationMember, hotelNationalNotMember,
                    bookingFormResp.getMemberBenefitsInfo(), pageNumStr);

        } else {
            rightsView.setVisibility(View.GONE);
            cvHzFillOrderRightsDivider.setVisibility(View.GONE);
        }

        updateCancelTips(bookingFormResp);

        policyView.setLowPrice(bookingFormResp.getLowRateGuarantee());// 担保房价
        //卡部分
        initBuyCard();
        priceBarView.setPriceBarPageNum(pageNumStr);
        //早餐权益部分
        initBuyBreakfast();
        //小商品
        initGoods();
        // The divider under breakfast is hidden when neither the breakfast nor the rights section
        // is visible.
        if (buyBreakfastView.getVisibility() != View.VISIBLE && rightsView.getVisibility() != View.VISIBLE) {
            breakfastDivider.setVisibility(View.GONE);
        }
        // These queries run independently, and their results return through
        // createInfoClientListener. Last-room bookings ask for last-room rights without
        // submitting, instead of disposable goods. Point-exchange bookings skip the point tips and
        // cancel tips. Hourly rooms pass RENT_BOOKING to the book tip query.
        if (infoClient != null) {
            infoClient.querySesameCredit(hotelInfo.getHotelId());
            infoClient.queryOrderBookTip(hotelInfo.getHotelId(), hotelInfo.getLastStock(),
                    hotelInfo.isMinimumPrice(), hotelInfo.getActivityCode(),
                    bookingFormResp.getStartDate(),
                    bookingFormResp.getEndDate(),
                    null,
                    "HourRoom".equals(hotelInfo.getPromotionType()) ? "RENT_BOOKING" : null);
            if (!bookingFormResp.isActivityPointExchange()) {
                infoClient.queryPointTips(hotelInfo.getHotelId());
            }
            if (isLastRoom()) {
                infoClient.queryLastRoomRights(false);
            } else {
                infoClient.queryDisposableGoods(hotelInfo.getHotelId(),
                        String.valueOf(hotelInfo.getSourceType()),
                        bookingFormResp.getStartDate(),
                        bookingFormResp.getEndDate());
            }
            if (!bookingFormResp.isActivityPointExchange()) {
                infoClient.queryCancelTips(hotelInfo.getHotelId(), null);
            }
        }

        // The exchange coupon banner is requested for every booking.
        infoClient.queryExchangeCouponBanner(hotelInfo.getActivityCode(),
                bookingFormResp.getStartDate(),
                bookingFormResp.getEndDate(), hotelInfo
                        .getHotelId());

    }

    private boolean isLastRoom() {
        return hotelInfo != null && hotelInfo.isLastRoom();
    }

    /**
     * Goods appear only when the form contains goods. The container gets the night count and the
     * one-room market price before loading starts.
     */
    private void initGoods() {
        if (bookingFormResp == null
                || !bookingFormResp.isContainsSmallCommodity()
                || hotelInfo == null) {
            goodsContainerView.setVisibility(View.GONE);
            return;
        }
        goodsContainerView.setPageNumStr(pageNumStr);
        goodsContainerView.setDayCount(headerView.getNightNum());
        goodsContainerView.setRoomPrice(getRoomMarketPrice(1));
        requestGoods();
        goodsContainerView.setPointNum(0);
        goodsContainerView.setGoodsListener(createGoodsListener());
    }

    @NonNull
    private HotelGoodsContainerView.GoodsListener createGoodsListener() {
        return new HotelGoodsContainerView.GoodsListener() {
            @Override
            public void onSelectionChanged(List<HotelGoodsModel> selectedItems, double goodsTotal) {
                // A null list is replaced by an empty one, so later loops need no null check.
                selectedGoods = selectedItems;
                if (selectedGoods == null) selectedGoods = new ArrayList<>();
                goodsTotalPrice = goodsTotal;
                refreshPrice();

            }

            @Override
            public GoodsInterceptEnum checkIntercept(HotelGoodsView item) {
                // While sesameCreditBar is checked, adding goods is blocked as ALICREDIT, and
                // dialog type 4 offers to uncheck the bar and add the item. While a free coupon is
                // in use, adding is blocked as USEFREECOUPON.
                if (sesameCreditBar != null
                        && sesameCreditBar.isChecked()) {
                    TopCircleInfo info = new TopCircleInfo();
                    info.setContent(getString(R.string.str_sesame_add_goodstip));
                    info.setCancelText(getString(R.string.str_sesame_unadd_buy));
                    info.setConfirmText(getString(R.string.str_sesame_add_buy));

                    showTopCircleDialog(info, 4, item, null, null);
                    return GoodsInterceptEnum.ALICREDIT;
                }
                if (extraView != null && extraView.isUseFreeEcoupon()) {
                    return GoodsInterceptEnum.USEFREECOUPON;
                }
                return GoodsInterceptEnum.NONE;
            }
        };
    }

    private void requestGoods() {
        // The helper and its callback are created once; later calls only reload the goods.
        if (goodsHelper == null) {
            goodsHelper = new GoodsHelper(context);
            goodsHelper.setCallback(new GoodsHelper.Callback() {
                @Override
                public void onGoodsLoaded(final HotelGoodsInfo goodsInfo) {
                    // No products hides the section. In AR mode the data is stored but stays
                    // hidden until personal pay is chosen again.
                    if (goodsInfo == null || StringUtil.isEmpty(goodsInfo.getProducts())) {
                        goodsContainerView.setVisibility(View.GONE);
                        return;
                    }
                    goodsContainerView.setHotelGoodsInfo(goodsInfo);
                    Logger.d(TAG, "payType = " + arAccountView.getPayType());

                    if (arAccountView.getPayType() == 1) {
                        //当挂账的时候隐藏小商品
                        return;
                    }
                    goodsContainerView.setVisibility(View.VISIBLE);
                    // The tip is posted to the container's queue so it runs after the visibility
                    // change, when the container's position can be measured.
                    goodsContainerView.post(new Runnable() {
                        @Override
                        public void run() {
                            showGoodsTip(goodsInfo);
                        }
                    });
                }
            });
        }
        goodsHelper.loadGoods(hotelInfo.getHotelId(),
                hotelInfo.getActivityCode());
    }

    /**
     * 提示
     *
     * @param info
     */
    private void showGoodsTip(HotelGoodsInfo info) {
        //当购买房卡或者购买早餐 商品不显示
        if (buyMemberCardView != null && buyMemberCardView.getVisibility() == View.VISIBLE) {//购买房卡
            // The tip is suppressed while the card panel or its expand button is visible.
            return;
        }
        if (expandBuyCardView != null && expandBuyCardView.getVisibility() == View.VISIBLE){//取消购买房卡
            return;
        }
        if (goodsContainerView == null || scrollView == null) return;
        // Clicking the tip hides it and scrolls down by the goods distance, clamped to 0 so it
        // never scrolls up. Fast double taps are ignored.
        if (goodsTipView != null && info != null && goodsTipView.isCanShow()) {
            goodsTipView.setData(info.getTipIcon(), info.getTipText(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isFastDoubleClick()) return;
                    TrackUtil.trackClick(context, pageNumStr + "045");
                    goodsTipView.hidePop();
                    int distance = getGoodsTipDistance();
                    if (distance < 0) {
                        distance = 0;
                    }

                    scrollView.smoothScrollBy(0, distance);
                }
            });

            goodsTipView.showPop();

        }

    }

    /**
     * Creates and adds the edit view only once, but refreshes its room limit and data on every
     * call.
     */
    private void showPersonInfoEditView() {
        if (personInfoEditView == null) {
            personInfoEditView = new CVHzFillOrderPersonInfoEditView(context);
            personInfoEditView.setFillOrderPersonInfoEditViewListenre(createPersonInfoEditListener());
            act_hz_fill_order_person_info_vf.addView(personInfoEditView);
        }
        int maxCanBookingRoomNum = getMaxBookingRoomNum();
        personInfoEditView.setMaxCanBookingRoomNum(maxCanBookingRoomNum,
                hotelInfo.getLastStock());
        personInfoEditView.initData(fm, rootView, hotelInfo.getRoomTypeName(),
                bookingFormResp.getDefaultArrivalTime(),
                bookingFormResp.getGiftPack(),
                bookingFormResp.isOneSelf(),
                bookingFormResp.isNeedGendarRemark(), pageNumStr,
                bookingFormResp.getSelfPriceModifyNameToast(), bookingFormResp.getSelfPriceModifyMobileToast());
    }

    /**
     * 最大可预订房间数
     */
    private int getMaxBookingRoomNum() {
        // One-self bookings allow one room. Otherwise the cap is 10, or 3 for source type 3,
        // lowered to the member maximum and then to the remaining stock. For example, member
        // maximum 5, source type 1 and stock 2 give 2.
        if (bookingFormResp.isOneSelf()) {
            return 1;
        }
        int defaultMaxRoomCount = hotelInfo
                .getSourceType() != 3 ? 10 : 3;

        int result = bookingFormResp
                .getMemberCanBookingMaxNum() <= defaultMaxRoomCount ? bookingFormResp
                .getMemberCanBookingMaxNum() : defaultMaxRoomCount;
        return result > hotelInfo.getLastStock() ? hotelInfo.getLastStock()
                : result;
    }

    /**
     * Hourly rooms never show breakfast. Other rooms show it only when the guest is logged in, the
     * restaurant is enabled and the breakfast amount is above 0.
     */
    private void initBuyBreakfast() {
        if ("HourRoom".equalsIgnoreCase(hotelInfo.getPromotionType())) {
            //时租房不显示早餐
            return;
        }
        if (bookingFormResp.getIsEnableRestaurant() == 1
                && bookingFormResp.getBreakfastAmount() > 0 && AppUtils.isLogin()) {
            buyBreakfastView.setVisibility(View.VISIBLE);
            buyBreakfastView.setPageNum(pageNumStr);
            refreshBreakfastData();
        }

    }

    /**
     * Lays out the card panel. If the stored display state equals today's date, the panel starts
     * collapsed, with the expand button and 50dp padding; otherwise it starts expanded with 126dp.
     * Without a card offer the state stays HideBuyCard and no panel is shown.
     */
    private void initBuyCard() {
        buyCardShowType = FillOrderBuyCardShowType.HideBuyCard;
        if (bookingFormResp.isCurBuyCard() && !StringUtil.isEmpty(bookingFormResp
                .getMemberTypeList())) {
            String temp = PreferenceUtils.getString(
                    "buyMemberCardDisplayState", null);
            String toDayStr = AppUtils.dateFormat.format(new Date());
            boolean used = (!StringUtil.isEmpty(temp) && temp.equalsIgnoreCase(toDayStr));
            int paddingSize = 0;
            if (used) {
                expandBuyCardView.setVisibility(View.VISIBLE);
                buyCardShowType = FillOrderBuyCardShowType.UnExpandBuyCard;
                //展示可展开按钮
                paddingSize = StringUtil.dip2px(context, 50);
                buyMemberCardView.setVisibility(View.GONE);

            } else {
                //展开
                expandBuyCardView.setVisibility(View.GONE);
                buyCardShowType = FillOrderBuyCardShowType.ExpandBuyCard;
                paddingSize = StringUtil.dip2px(context,
                        126);
                buyMemberCardView.setVisibility(View.VISIBLE);
            }
            scrollView.setPadding(0, 0, 0, paddingSize);

            buyMemberCardView.setData(bookingFormResp.getMemberTypeList(),
                    bookingFormResp.getMemberRoomPriceList(),
                    bookingFormResp.getTipsTemplet() == null ? null
                            : bookingFormResp.getTipsTemplet(),
                    bookingFormResp.getDefaultMemberCard(), pageNumStr);
        }
    }

    private PaymentPresenter.PaymentCallback createInfoClientListener() {
        return new PaymentPresenter.PaymentCallback() {
            @Override
            public void onPointTips(GetBookingFormPointTipsResp resp) {
                if (extraView != null) {
                    extraView.setPointTips(resp);
                }
            }

            @Override
            public void onDisposableGoods(DisposableGoods goods) {
                disposableGoodsView.setDisposableGoods(getSupportFragmentManager(), goods);
            }

            @Override
            public void onOrderBookTip(OrderBookTipResp.OBJ obj) {
                // Stored for the header's more-info dialog; null results are ignored.
                if (obj != null) {
                    orderBookTip = obj;
                    headerView.setOrderBookTipData(obj);
                }
            }

            @Override
            public void onExchangeCouponBanner(ExchangeCouponUseBannerResp resp) {
                if (extraView != null) {
                    extraView.setExchangeCouponBarData(resp);
                    extraView.showExChangeCouponBar(getRoomNum() == 1);
                }
            }

            @Override
            public void onLastRoomRights(LastRoomRightsCountDownResp resp, boolean needSubmit) {
                // On a countdown of -1 with content, the message is shown and the screen closes
                // returning isRefreshData. Otherwise a query started from the submit button
                // continues with submitOrder.
                if (resp != null && resp.getCountDown() == -1 && StringUtil.isNotEmpty(resp.getContent())) {
                    DialogBuilder.showDialog(ActHzFillOrder.this, null, resp.getContent(),
                            getString(R.string.i_see),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.putExtra("isRefreshData", true);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }).show();
                    EventTracker.track(pageNum, "007", null);
                    return;
                }
                if (needSubmit) {
                    submitOrder();
                }
            }

            @Override
            public void onCancelTips(CancelTipsResponse response) {
                if (response != null) {
                    bookingFormResp.setPrepayEcouponCancelTips(response.getPrepayEcouponCancelTips());
                    updateCancelTips(bookingFormResp);
                }
            }

            @Override
            public void onInvoiceChecked(CheckInvoiceInfoResponse response) {
                if (response != null) {
                    // A cached title that the server accepts is shown and marked selected. A
                    // rejected one is removed from the preference cache.
                    if (response.obj) {
                        if (invoiceTitle != null) {
                            extraView.setInvoiceInfo(invoiceTitle,
                                    hotelInfo.getTaxPayerType(),
                                    !bookingFormResp.isActivityPointExchange(),
                                    bookingFormResp.isActivityPointExchange(), null, true);
                            invoiceSelected = true;
                        }
                    } else {
                        PreferenceUtils.putString("invoiceTitleOrdinary", null);
                    }
                }
            }

            @Override
            public void onSesameCredit(CheckInBySesameCreditModel model) {
                if (sesameCreditBar != null && model != null) {
                    sesameCreditBar.setData(model, true);
                    if (extraView != null && extraView.isUseFreeEcoupon()) {
                        sesameCreditBar.setVisibility(View.GONE);
                    }
                    sesameCreditBar.setListener(new CVSesameCreditBarView.SesameCreditListener() {
                        @Override
                        public boolean shouldIntercept() {

                            TopCircleInfo info = new TopCircleInfo();
                            info.setContent(getString(R.string.str_sesame_selectedtip2));
                            info.setCancelText(getString(R.string.cancel));
                            info.setConfirmText(getString(R.string.button_ok));
                            if (isBuyBreakfast()) {
                                info.setItems(new HashMap<String, String>());
                                info.getItems().put(getString(R.string.str_101), getBreakfastCount() + "");
                            }
                            if (hasGoods()) {
                                if (info.getItems() == null) {
                                    info.setItems(new HashMap<String, String>());
                                }
                                info.getItems().put(getString(R.string.str_sesame_add_goods), getGoodsCount() + "");
                            }
                            if (isBuyCard()) {
                                if (info.getItems() == null) {
                                    info.setItems(new HashMap<String, String>());
                                }
                                info.getItems().put(getString(R.string.str_sesame_vipcard), "");
                            }

                            if (info.getItems() == null) {
                                info.setContent(getString(R.string.str_sesame_selectedtip1));
                            }
                            showTopCircleDialog(info, 1, null, null, null);

                            return true;
                        }

                        @Override
                        public void onSwitchChanged(boolean isChecked) {
                            // Checking the bar closes and hides the card panel with 50dp padding.
                            // Unchecking it restores the layout recorded in buyCardShowType.
                            extraView.sesameUnEnablePointTips(isChecked);
                            if (isChecked) {
                                buyMemberCardView.closeOpenBuyCard();
                                buyMemberCardView.setVisibility(View.GONE);
                                expandBuyCardView.setVisibility(View.GONE);
                                int paddingSpace = StringUtil.dip2px(context, 50);
                                scrollView.setPadding(0, 0, 0, paddingSpace);
                            } else if (buyCardShowType == FillOrderBuyCardShowType.ExpandBuyCard) {
                                buyMemberCardView.setVisibility(View.VISIBLE);
                                int paddingSpace = StringUtil.dip2px(context, 126);
                                scrollView.setPadding(0, 0, 0, paddingSpace);
                            } else if (buyCardShowType == FillOrderBuyCardShowType.UnExpandBuyCard) {
                                expandBuyCardView.setVisibility(View.VISIBLE);
                                int paddingSpace = StringUtil.dip2px(context, 50);
                                scrollView.setPadding(0, 0, 0, paddingSpace);
                            }
                        }
                    });
                }
            }
        };
    }

    boolean hasGoods() {
        return selectedGoods != null && selectedGoods.size() > 0;
    }

    /**
     * Returns the sum of the item quantities, skipping null entries.
     */
    private int getGoodsCount() {
        if (!hasGoods()) return 0;
        int goodsNum = 0;
        for (HotelGoodsModel model : selectedGoods) {
            if (model == null) continue;
            goodsNum += model.getNum();
        }
        return goodsNum;
    }

    @NonNull
    private CVHzFillOrderPriceBar.PriceBarListener createPriceBarListener() {
        return new CVHzFillOrderPriceBar.PriceBarListener() {
            @Override
            public void onDetailClick() {
                // Toggles the price popup, closing the other card popups first. The arrow icon
                // points down while the popup is open, and the dismiss listener sets it back up.
                if (recommendBuyMemberCardView != null && recommendBuyMemberCardView.getVisibility() == View.VISIBLE) {
                    recommendBuyMemberCardView.closeBuyMemberCardPopWin();
                }
                if (orderPricePopup != null && orderPricePopup.isShowing()) {
                    orderPricePopup.dismiss();
                } else {
                    if (buyMemberCardView != null && buyMemberCardView.isPopViewShow()) {
                        buyMemberCardView.closeBuyMemberCardPopWin();
                    }
                    showPriceDetail();
                    priceBarView.setDetailIvRes(R.drawable.icon_fill_order_arrow_down);
                }
            }

            @Override
            public void onSubmitClick() {
                // Last-room bookings re-check the offer first, and submission continues from
                // onLastRoomRights.
                if (isLastRoom() && infoClient != null) {
                    infoClient.queryLastRoomRights(true);
                    return;
                }
                submitOrder();
            }
        };
    }

    public void submitOrder() {
        // AR payment that needs approval cannot continue without a selected approver.
        if (arInfo != null &&
                arAccountView.getPayType() == 1 && arInfo.isArIsNeedApprove() &&
                arAccountView.getSelectArApprover() == null) {
            ToastUtil.show(context, R.string.str_732);
            return;
        }
        // The disposable goods dialog comes first; everything else runs in its completion
        // callback.
        disposableGoodsView.showDisposableGoodsDialog(new CVHzFillOrderDisposableGoods.DisposableGoodsCallback() {
            @Override
            public void onComplete() {
                // A card recommendation may interrupt submission. The recommend view gets data
                // only when sesameCreditBar is off, AR is off and there is no breakfast, free or
                // threshold coupon, or chosen card. Because setData is last in the && chain, it is
                // called only when all earlier tests hold. When it returns true the view is shown
                // and submission stops.
                if (!sesameCreditBar.isChecked() &&
                        arAccountView.getPayType() != 1 &&
                        !isBuyBreakfast() &&
                        !extraView.isUseFreeEcoupon() &&
                        !extraView.isUseThreshold() && selectedMemberType == null
                        && recommendBuyMemberCardView.setData(
                        bookingFormResp.getBreakfastAmount(),
                        headerView.getNightNum(),
                        bookingFormResp.isCurBuyCard(), buyMemberCardView.getMemberTypeListItems(),
                        getRoomNum(),
                        bookingFormResp.isSpecialHotelStyleForBuyCard(),
                        bookingFormResp.getCurMemberLvl(),
                        bookingFormResp.getNewBuyCardTexts(),
                        false)) {
                    if (buyMemberCardView != null && buyMemberCardView.isPopViewShow()) {
                        buyMemberCardView.closeBuyMemberCardPopWin();
                    }
                    if (orderPricePopup != null && orderPricePopup.isShowing()) {
                        orderPricePopup.dismiss();
                    }
                    recommendBuyMemberCardView.showView();
                    return;
                }
                if (isBuyCard() && recommendBuyMemberCardView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(recommendBuyMemberCardView.lastPopType) && recommendBuyMemberCardView.isSelectedBuyCard) {
                    String recommendAllowCardCode = "";
                    if (recommendBuyMemberCardView.lastPopType.equals("")) {
                        recommendAllowCardCode = "";
                    } else if (recommendBuyMemberCardView.lastPopType.equals("")) {
                        recommendAllowCardCode = "";
                    } else if (recommendBuyMemberCardView.lastPopType.equals("")) {
                        recommendAllowCardCode = "";
                    } else if (recommendBuyMemberCardView.lastPopType.equals("")) {
                        recommendAllowCardCode = "";
                    } else if (recommendBuyMemberCardView.lastPopType.equals("")) {
                        recommendAllowCardCode = "";
                    } else if (recommendBuyMemberCardView.lastPopType.equals("")) {
                        recommendAllowCardCode = "";
                    }
                    TrackUtil.trackClick(context, pageNumStr + recommendAllowCardCode);
                }
                checkBeforeOrder();
            }

        });
    }

    /**
     * The test reads as (no card and not one-self) or identity already confirmed. Otherwise the
     * identity dialog opens, and on success onIdentityConfirmed calls back here. A company price
     * shows its own dialog, whose continue goes straight to confirmOrder. A free coupon asks for
     * confirmation before confirmOrder.
     */
    void checkBeforeOrder() {
        if (!isBuyCard() && !bookingFormResp.isOneSelf() || identityConfirmed) {
            if (!checkCompanyPrice()) {
                if (extraView.isUseFreeEcoupon()) {
                    DialogBuilder.create().build(context, null, null, getResources().getString(R.string.msg_158), getResources().getString(R.string.str_080), null, getResources().getString(R.string.continueBook), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            confirmOrder();
                        }
                    }).show();
                } else {
                    confirmOrder();
                }
            }
        } else {
            showMemberSubmitInfoDialog(true);
            return;
        }
    }

    /**
     * The popup is built once. Each call passes the list together with the default and current
     * arrival times.
     */
    private void showArrivalTimePopup(List<ArrivalTime> timeList) {
        if (gotoHotelTimePopupwindow == null) {
            gotoHotelTimePopupwindow = new GotoHotelTimePopupwindow(context);
            gotoHotelTimePopupwindow.SetGotoHotelPopupWindowListener(new GotoHotelTimePopupwindow.GotoHotelPopupWindowListener() {
                @Override
                public void onArrivalTimeSelected(ArrivalTime selectedArrivalTime) {
                    personInfoEditView.setArriveTime(selectedArrivalTime);
                }
            });
        }
        gotoHotelTimePopupwindow.setData(timeList, bookingFormResp.getDefaultArrivalTime(), personInfoEditView.getArrivalTime());
        gotoHotelTimePopupwindow.show(rootView);
    }

    /**
     * Coupons are requested only when GuestInfo has an instance, using the current daily prices
     * and the guest's member level.
     */
    private void requestEcoupons() {
        GuestInfo temp = GuestInfo.GetInstance();
        if (temp != null) {
            orderHandler.loadEcoupons(hotelInfo
                            .getHotelId(), bookingFormResp.getStartDate(),
                    bookingFormResp.getEndDate(), getDailyPrices(),
                    hotelInfo.getPromotionType(), hotelInfo.getHotelName(), temp.MemberLevelID,
                    bookingFormResp.getIsCanUseECoupon() == 1,
                    bookingFormResp.isCanUseThresholdCoupon(), bookingFormResp.isAllowedBenefitsTicket(),
                    hotelInfo.getActivityCode());
        }
    }

    /**
     * Its only action resets the booking to one room, opens the coupon picker and re-checks goods
     * for one room.
     */
    private void showChangeEcouponDialog() {
        DialogBuilder.create().build(context, null, null,
                getString(R.string.ecoupon_changeecoupon),
                "", null,
                getString(R.string.goon), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (personInfoEditView != null) {
                            personInfoEditView.setRealRoom(1);
                        }
                        openSelectEcoupon();
                        checkGoodsAfterResetRoom();
                    }
                }).show();
    }

    /**
     * Restores the last used invoice title from preferences, and a parse failure leaves
     * invoiceTitle unchanged. The section starts without a title; a cached one is shown only after
     * checkInvoiceInfo confirms it in onInvoiceChecked.
     */
    private void initInvoice() {

        // 获取缓存的个人普通票抬头
        String hotelNationalOrdinarilyMember = PreferenceUtils
                .getString("invoiceTitleOrdinary", null);
        try {
            invoiceTitle = JsonUtil.fromJson(
                    hotelNationalOrdinarilyMember, InvoiceTitle.class);
        } catch (Exception e) {
        }
        extraView.setInvoiceInfo(null, hotelInfo.getTaxPayerType(),
                !bookingFormResp.isActivityPointExchange(),
                bookingFormResp.isActivityPointExchange(),
                null, true);

        if (invoiceTitle != null) {
            if (infoClient != null) {
                infoClient.checkInvoiceInfo(invoiceTitle);
            }
        }
    }

    /**
     * Opens the invoice picker with the current title; the result returns under code 5.
     */
    public void selectInvoice() {
        TrackUtil.trackClick(context, pageNumStr + "061");//invoice
        String taxPayerText = hotelInfo.getTaxPayerText();
        Intent it = new Intent(context, InvoiceCheckActivity.class);
        it.putExtra("TaxPayerType", hotelInfo.getTaxPayerType());
        it.putExtra("TaxPayerText", taxPayerText);
        it.putExtra("SelectInvoice", invoiceTitle);
        it.putExtra("prePageNumStr", pageNumStr);
        it.putExtra("orderId", "");
        startActivityForResult(it, 5);
    }

    public void requestArrivalTimes() {
        // The keyboard is hidden first. The list arrives in onArrivalTimesLoaded, which shows the
        // popup.
        AppUtils.hideSoftInput(context);
        if (bookingFormResp == null) return;
        orderHandler.loadArrivalTimes(hotelInfo
                        .getPromotionType(),
                bookingFormResp.getStartDate(),
                bookingFormResp.getDefaultArrivalTime() == null ? null : bookingFormResp.getDefaultArrivalTime().Value);
    }

    /**
     * Clears the bought breakfast, refreshes the price and shows a toast.
     */
    void clearBuyBreakfast() {
        buyBreakfastView.clearBuyBreakfast();
        refreshPrice();
        ToastUtil.show(context.getApplicationContext(), R.string.msg_153);
    }

    private int getBreakfastCount() {
        if (buyBreakfastView != null
                && buyBreakfastView.getFillOrderBuyBreakfast() != null) {
            return buyBreakfastView.getFillOrderBuyBreakfast().getBreakfastCount();
        }
        return 0;
    }

    public void selectContact(int startPlan) {
        Intent intent = new Intent(context, ContactListActivity.class);
        startActivityForResult(intent, startPlan);
    }

    /**
     * Prepay coupon cancel tips go before the hotel's booking tips, followed by a newline. They
     * are added only when a prepay coupon is selected and the tips are not blank.
     */
    private void updateCancelTips(BookingFormLightResp bookingFormResp) {
        if (bookingFormResp == null) {
            return;
        }
        String tips = "";
        if (extraView != null
                && extraView.isSelectedPrepayCoupon()
                && !StringUtil.isBlank(bookingFormResp
                .getPrepayEcouponCancelTips())) {
            tips = bookingFormResp.getPrepayEcouponCancelTips()
                    + "\n";
        }
        policyView.setCancleTips(tips + bookingFormResp.getHotelBookingTips(), null, false);
    }

    /**
     * A threshold voucher sets the displayed member reduction to 0, with a toast when a card is
     * chosen. With several rooms and any coupon, the coupons are applied only if the user
     * continues, which also resets the booking to one room. Dismissing that dialog leaves the
     * previous selection.
     */
    private void applySelectedEcoupons(final HashMap<String, EcouponItem77> selectedEcouponMap, final EcouponItem77 voucher) {
        float reduceCheckPrice = bookingFormResp.getCurReduceAmount();
        if (voucher != null){
            if (isBuyCard()){
                ToastUtil.show(context, R.string.msg_193);
            }
            reduceCheckPrice = 0;
        }
        if (rightsView != null) {
            rightsView.setDiscountPriceTextInfo(reduceCheckPrice, bookingFormResp
                    .getTipsTemplet() == null ? "" : bookingFormResp
                    .getTipsTemplet()
                    .getReduce(), getRoomNum());
        }

        if (personInfoEditView != null
                && personInfoEditView.getRoomNum() > 1
                && selectedEcouponMap != null
                && selectedEcouponMap.size() > 0) {
            DialogBuilder.create().build(context, null, null,
                    getString(R.string.ecoupon_changeecoupon), "", null,
                    getString(R.string.goon),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            personInfoEditView.setRealRoom(1);
                            extraView.setSelectedEcouponMap(selectedEcouponMap, voucher, toBaseDailyPrices(getDailyPrices()));
                            checkGoodsAfterResetRoom();
                        }
                    }).show();
        } else {
            extraView.setSelectedEcouponMap(selectedEcouponMap, voucher, toBaseDailyPrices(getDailyPrices()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled child screen changes nothing.
        if (resultCode == RESULT_OK) {
            HashMap<String, EcouponItem77> selectedEcouponMap;
            EcouponItem77 voucher;
            switch (requestCode) {
                case 1:
                    if (data == null) return;
                    selectedEcouponMap = (HashMap<String, EcouponItem77>) data
                            .getSerializableExtra("selectedEcouponMap");
                    voucher = (EcouponItem77) data
                            .getSerializableExtra("selectVoucher");
                    // A free coupon conflicts with sesameCreditBar. If the bar is checked, dialog
                    // type 6 decides before any coupon is applied; if it is unchecked, the bar is
                    // hidden. A selection without a free coupon shows the bar again.
                    if (sesameCreditBar != null
                            && sesameCreditBar.isSupportSesameCredit()) {
                        if (hasFreeEcoupon(selectedEcouponMap)) {
                            if (sesameCreditBar.isChecked()) {
                                TopCircleInfo info = new TopCircleInfo();
                                info.setContent(getString(R.string.str_sesame_add_freecoupontip));
                                info.setCancelText(getString(R.string.str_sesame_unuse));
                                info.setConfirmText(getString(R.string.str_sesame_use));

                                showTopCircleDialog(info, 6, null, selectedEcouponMap, voucher);
                                return;
                            } else {
                                sesameCreditBar.setVisibility(View.GONE);
                            }
                        } else {
                            sesameCreditBar.setVisibility(View.VISIBLE);
                        }
                    }
                    applySelectedEcoupons(selectedEcouponMap, voucher);

                    break;
                case 2:
                    if (data == null) return;
                    ContactItem entity = (ContactItem) data
                            .getSerializableExtra("entity");
                    personInfoEditView.setContactPerson(entity);
                    break;
                case 3:
                    if (data == null) return;
                    ContactItem contact = (ContactItem) data
                            .getSerializableExtra("entity");
                    if (contact != null) {
                        personInfoEditView.updatePhoneNum(contact.getNumber());
                    }
                    break;
                case 4:
                    // Returning from the person editor refreshes the list whatever data comes
                    // back.
                    personInfoEditView.refreshUsualPersonList(false);
                    break;
                case 5:
                    // 获得当前选择的票据抬头
                    if (data == null) return;
                    invoiceTitle = (InvoiceTitle) data
                            .getSerializableExtra("currentSelectInvoice");
                    if (invoiceTitle == null) {
                        invoiceTitle = (InvoiceTitle) data
                                .getSerializableExtra("privateInvoice");
                    }
                    // Private invoices get sign 1 before being cached as JSON, which initInvoice
                    // reads on the next visit.
                    if (invoiceTitle != null
                            && invoiceTitle instanceof PrivateInvoiceEntity) {
                        invoiceTitle.sign = 1;
                    }
                    invoiceSelected = true;
                    PreferenceUtils.putString("invoiceTitleOrdinary",
                            JsonUtil.toJson(invoiceTitle));
                    if (bookingFormResp != null) {
                        extraView.setInvoiceInfo(invoiceTitle,
                                hotelInfo.getTaxPayerType(), !bookingFormResp
                                        .isActivityPointExchange(),
                                bookingFormResp.isActivityPointExchange(), null, true);
                    }
                    break;
                case 10:
                    if (data == null) return;
                    // Payment pages close this screen unless they send isNeedFinishPrePage false;
                    // a missing extra counts as true.
                    boolean isFinish = data.getBooleanExtra("isNeedFinishPrePage", true);
                    if (isFinish) {
                        finish();
                    }
                    break;
                case 11:
                    // Reads back the benefit groups the voucher screen left in DateUtil and copies
                    // the selected breakfast items (type 3) into the breakfast view. Bought
                    // breakfast then unchecks sesameCreditBar.
                    extraView.updadtBenefitListItem(DateUtil.getBenefitGroupItems());
                    List<EcouponItem77> breakfastSelectedItems = new ArrayList<>();
                    for (BenefitGroupItem benefitGroupChildItem : DateUtil.getBenefitGroupItems()) {
                        if (benefitGroupChildItem == null
                                || StringUtil.isEmpty(benefitGroupChildItem
                                .getBenefitList())) continue;

                        int benefitType = benefitGroupChildItem
                                .getBenefitList().get(0)
                                .getCouponType();
                        if (benefitType == 3) {
                            List<EcouponItem77> benefitGroupChildItems = benefitGroupChildItem
                                    .getBenefitList();
                            for (EcouponItem77 item : benefitGroupChildItems) {
                                if (item.isSelected()) {
                                    breakfastSelectedItems.add(item);
                                }
                            }
                        }
                    }
                    // 更新早餐
                    buyBreakfastView.updateBreakfast(breakfastSelectedItems);
                    checkSesameWithBreakfast();
                    refreshPrice();
                    break;
                case 10001://小商品支付页
                    goodsContainerView.onActivityResult(requestCode, resultCode, data);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Breakfast and sesameCreditBar exclude each other, so the bar is unchecked without firing its
     * listener.
     */
    private void checkSesameWithBreakfast() {
        if (isBuyBreakfast()
                && sesameCreditBar
                .isChecked()) {
            ToastUtil.show(context.getApplicationContext(), R.string.msg_154);
            sesameCreditBar.setCheckedNoEvent(false);
        }
    }

    /**
     * The only place where the price bar is recomputed; it also updates the invoice amount and the
     * cancel tips. The invoice amount is the total minus the bought breakfast plus the coupon
     * prepay, floored at 0. For example, total 300, breakfast 40 and prepay 0 give 260.
     */
    private void refreshPrice() {
        priceBarView.refreshPayPrice(
                bookingFormResp.getCurrencyCode(),
                getDailyPrices(),
                getRoomNum(),
                thresholdValue,
                buyBreakfastView.getBuyBreakfastMoneyPrice(),
                bookingFormResp.isActivityPointExchange(),
                selectedMemberType,
                extraView.isUseThreshold(),
                goodsTotalPrice,
                arAccountView.getPayType() == 1, arInfo != null ? arInfo.getArPriceText() : "");

        float payTotalPrice = priceBarView.getPayTotalPrice()
                - buyBreakfastView.getBuyBreakfastMoneyPrice()
                + extraView.getCouponPrepayPrice();
        if (payTotalPrice < 0) {
            payTotalPrice = 0;
        }
        extraView.setInvoicPrice(payTotalPrice,
                priceBarView.getCurrencyCode());

        updateCancelTips(bookingFormResp);

    }


    private void showPriceDetail() {
        // The popup is built once against the main layout. The room price passed to it excludes
        // thresholdValue.
        if (orderPricePopup == null) {
            orderPricePopup = new OrderPricePopup(mainRootLayout, this);
            orderPricePopup.init();
            orderPricePopup.setDismissListener(new OrderPricePopup.PopupDismissListener() {
                @Override
                public void onDismiss() {
                    priceBarView.setDetailIvRes(R.drawable.icon_fill_order_arrow_up);
                }
            });
        }
        orderPricePopup.setData(
                true,
                priceBarView.getRoomPrice() - thresholdValue,
                bookingFormResp.isActivityPointExchange(),
                bookingFormResp.getCurrencyCode(),
                getRoomNum(),
                toBaseDailyPrices(getDailyPrices()),
                extraView.isUseThreshold(), hotelInfo.isMemberPrice(), selectedMemberType,
                bookingFormResp.getMemberDiscount(),
                extraView.getSelectedThreshold(),
                extraView.getSelectedEcouponMap(),
                priceBarView.getPayTotalPrice(),
                buyBreakfastView.getFillOrderBuyBreakfast(),
                bookingFormResp.getBreakfastAmount(),
                selectedGoods, "HourRoom"
                        .equalsIgnoreCase(hotelInfo.getPromotionType())
        );
        orderPricePopup.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each back press closes at most one overlay, checked in this order: price popup, card
        // popup, recommend view. Only when none is open does the activity handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (orderPricePopup != null
                    && orderPricePopup.isShowing()) {
                orderPricePopup.dismiss();
                return true;
            }
            if (buyMemberCardView != null
                    && buyMemberCardView.isPopViewShow()) {
                buyMemberCardView.closeBuyMemberCardPopWin();
                return true;
            }
            if (recommendBuyMemberCardView != null
                    && recommendBuyMemberCardView.getVisibility() == View.VISIBLE) {
                recommendBuyMemberCardView.closeBuyMemberCardPopWin();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Returns the card's member daily prices once a card with price info is chosen, otherwise the
     * form's own prices. Price, goods and coupon calculations all read prices through here.
     */
    private List<DailyPrice> getDailyPrices() {
        List<DailyPrice> dailyPrices = (selectedMemberType == null || selectedMemberType.getMemberRoomPriceListItem() == null) ? bookingFormResp
                .getDailyPriceList()
                : selectedMemberType.getMemberRoomPriceListItem()
                .getDailyPriceInfo();
        return dailyPrices;
    }

    /**
     * Returns true when the company-price notice was shown, and the caller then stops. The
     * notice's continue button calls confirmOrder.
     */
    private boolean checkCompanyPrice() {
        boolean uncommon = false;
        if (hotelInfo.isCompanyPrice()) {
            DialogBuilder.create().build(context, null, context.getResources().getString(R.string.msg_101), context.getResources().getString(R.string.msg_155), context.getResources().getString(R.string.str_080), null, context.getResources().getString(R.string.str_081), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    confirmOrder();
                }
            }).show();
            uncommon = true;
        }
        return uncommon;
    }

    /**
     * Point-exchange bookings need a verification code; all others add the order with an empty
     * code.
     */
    public void confirmOrder() {

        if (bookingFormResp.isActivityPointExchange()) {
            showPointVerifyDialog();
        } else {
            addOrder("");
        }

    }

    public void showPointVerifyDialog() {

        // When the pay total exceeds the guest's points, a message is shown instead. The dialog is
        // built once, marked not cancelable, and submits only with a non-empty code. Each time it
        // opens, its text is refreshed and a code is sent.
        if(GuestInfo.GetInstance() != null &&  priceBarView.getPayTotalPrice() > GuestInfo.GetInstance().exPoint) {
            DialogBuilder.showDialog(context, getString(R.string.msg_101), getString(R.string.msg_100), "", null).show();
        } else {
            if(pointVerifyDialog == null) {
                pointVerifyView = new PointOrderVerifyContentView(context);
                pointVerifyDialog = DialogBuilder.create().build(context, pointVerifyView, null, null, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pointVerifyView.cancel();
                    }
                }, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(StringUtil.isEmpty(pointVerifyView.getNumberStr())) {
                            ToastUtil.show(context, R.string.msg_157);
                        } else {
                            addOrder(pointVerifyView.getNumberStr());
                        }

                    }
                });

                pointVerifyDialog.setCancelEnabled(false);
            }

            if(pointVerifyDialog.isShowing() == false) {
                pointVerifyView.setData(1, bookingFormResp.getPointTipsTitle(), bookingFormResp.getPointTipsContent(), PriceFormatter.format(priceBarView.getPayTotalPrice())
                        , GuestInfo.GetInstance() == null ? "" :  GuestInfo.GetInstance().Mobile, GuestInfo.GetInstance() == null ? "" : GuestInfo.GetInstance().mobilePlace);
                pointVerifyDialog.show();
                if(pointVerifyView != null) {
                    pointVerifyView.send();
                }
            }


        }
    }

    /**
     * Validates before submitting: gender remark when required, guest name, phone present, then
     * phone valid for its code. Each failure shows a message and stops. It then builds
     * HzAddOrderNeedParams and the reserve layer data and hands both to orderHandler.addOrder. The
     * result returns to onOrderCreated.
     */
    public void addOrder(String verifyCode) {
        TrackUtil.trackClick(context, pageNumStr + "062");// 提交订单
        String remarks = "";
        if (bookingFormResp.isNeedGendarRemark()) {
            if (personInfoEditView == null
                    || StringUtil
                    .isEmpty(personInfoEditView.getRemarkStr())) {
                DialogBuilder.showDialog(context, null,
                        getResources().getString(R.string.msg_131), "",
                        null).show();
                return;
            }
        }
        if (personInfoEditView != null) {
            remarks = personInfoEditView.getRemarkStr();
        }

        String phoneNum = "";
        String phoneShipCode = "";
        // Without the edit view, the logged-in guest's mobile and area code are used.
        if (personInfoEditView == null) {
            phoneNum = GuestInfo.GetInstance() == null ? ""
                    : GuestInfo.GetInstance().Mobile;
            phoneShipCode = GuestInfo.GetInstance() == null ? ""
                    : GuestInfo.GetInstance().mobilePlace;
        } else {
            phoneNum = personInfoEditView.getPhoneNum();
            phoneShipCode = personInfoEditView.getPhoneCode();
        }
        String guestName;
        // The confirmed name takes priority only for one-self bookings.
        if (bookingFormResp.isOneSelf()
                && !StringUtil.isEmpty(confirmedGuestName)) {
            guestName = confirmedGuestName;
        } else {
            guestName = getGuestName();
        }
        if (StringUtil.isEmpty(guestName)) {
            ToastUtil.show(context, R.string.msg_156);
            return;
        }

        if (StringUtil.isEmpty(phoneNum)) {

            ToastUtil.show(context, R.string.msg_160);
            return;
        }
        if (!AppUtils.isValidMobile(phoneNum, phoneShipCode)) {
            ToastUtil.show(context, R.string.msg_160);
            return;
        }

        int roomNum = getRoomNum();

        String couponNoStrs = extraView.getCouponNoStrs();

        /**
         * 默认到店时间
         */
        String managerTime = "";
        // Uses the arrival time value from the edit view, or the form's default when there is no
        // edit view; the value may be null.
        if (personInfoEditView == null) {
            managerTime = bookingFormResp.getDefaultArrivalTime() == null ? null
                    : bookingFormResp.getDefaultArrivalTime().Value;
        } else {
            managerTime = personInfoEditView.getArrivalTime() == null ? null : personInfoEditView
                    .getArrivalTime().Value;
        }

        /**
         * 选中的权益ID
         */
        String breakfastIds = "";
        // Joins the selected benefit ticket numbers with commas, so A and B give "A,B".
        if (!StringUtil.isEmpty(extraView.getSelectedBenefit())) {
            for (EcouponItem77 ticket77 : extraView.getSelectedBenefit()) {
                if (!StringUtil.isEmpty(breakfastIds)) {
                    breakfastIds += ",";
                }
                breakfastIds += ticket77.getTiketNo();
            }
        }

        /**
         * 凑单抵扣的券
         */
        String fullSubtractionCouponNo = extraView.getEFullSubtractionNo();

        HzAddOrderNeedParams paras = new HzAddOrderNeedParams(
                hotelInfo,
                extraView.isOrderAleteOpen(),
                invoiceSelected ? invoiceTitle : null, isBuyBreakfast() ? true : false, buyBreakfastView.getFillOrderBuyBreakfast(), false, bookingFormResp, verifyCode, guestName, phoneNum, roomNum, remarks,
                couponNoStrs,
                managerTime,
                priceBarView.getPayTotalPrice(),
                selectedMemberType == null ? "" : selectedMemberType
                        .getMemberLevel(),
                breakfastIds,
                getDailyPrices() == null ? "" : JsonUtil.toJson(getDailyPrices()),
                fullSubtractionCouponNo,
                selectedGoods, goodsTotalPrice,
                arAccountView.getSelectArApprover(),
                arAccountView.getPayType() == 1);
        paras.setNeedWashSupply(disposableGoodsView.getParamsNeedWashSupply());
        paras.setMobilePlace(phoneShipCode);
        //购卡弹层相关
        if (bookingFormResp != null && bookingFormResp.isShowReserveLayer()) {
            // Reserve layer figures: breakfast amount times count, plus the market price total
            // times rooms, plus the card price when a card is chosen. Goods are added to that, and
            // the sum goes with the pay total into PriceFormatter.divide. For example, breakfast
            // 20×2, market 300 for one room and goods 10 give 350, which is divided with a total
            // of 280.
            double breakfastPrice = 0;

            if (bookingFormResp != null && isBuyBreakfast()) {
                FillOrderBuyBreakfast77 filloderbuybreakfast = buyBreakfastView.getFillOrderBuyBreakfast();
                breakfastPrice = PriceFormatter.multiply(bookingFormResp.getBreakfastAmount(), filloderbuybreakfast.getBreakfastCount());
            }
            if (bookingFormResp != null && bookingFormResp.getDailyPriceList() != null && bookingFormResp.getDailyPriceList().size() > 0) {
                int roomCount = personInfoEditView == null ? 1 : personInfoEditView.getRoomNum();
                int totalMessage = 0;
                for (int i = 0; i < bookingFormResp.getDailyPriceList()
                        .size(); i++) {
                    if (bookingFormResp.getDailyPriceList().get(i) == null) continue;
                    totalMessage += bookingFormResp.getDailyPriceList().get(i)
                            .getMarketPrice();
                }

                totalMessage = totalMessage * roomCount;

                breakfastPrice = PriceFormatter.add(totalMessage, breakfastPrice);
            }
            String layerFirstLine = "";
            String layerSecondLine = "";
            String authBtnText = "";
            // Without a card, the lines come from the form's level message and upgrade text. With
            // a card, the first line names the level to be reached.
            if (selectedMemberType == null) {
                if (StringUtil.isNotEmpty(bookingFormResp.getCurMemberLvlMsg())) {
                    layerFirstLine += bookingFormResp.getCurMemberLvlMsg();
                } else {
                    layerFirstLine += "";
                }
                if (bookingFormResp != null && !TextUtils.isEmpty(bookingFormResp.getUpgradeLineText())) {
                    layerSecondLine = bookingFormResp.getUpgradeLineText();
                }
            } else {
                layerFirstLine += "您即将升级为" + HotelStyleUtils.getMemberLevelName(selectedMemberType.getMemberLevel());

                breakfastPrice = PriceFormatter.add(breakfastPrice, selectedMemberType.getPrice());
            }
            double preferentialPrice = PriceFormatter.add(goodsTotalPrice, breakfastPrice);
            double sesamePay = PriceFormatter.divide(preferentialPrice, priceBarView.getPayTotalPrice());

            int showPoint = 0;
            if (bookingFormResp != null) {
                if (!StringUtil.isEmpty(bookingFormResp.getPoint())) {
                    try {
                        // Non-numeric point text leaves showPoint at 0.
                        showPoint = Integer.parseInt(bookingFormResp
                                .getPoint());
                    } catch (Exception e) {
                    }
                }
                if (TextUtils.isEmpty(bookingFormResp.getLayer3rdLineText())) {
                    authBtnText = "正在为您下单……";
                } else {
                    authBtnText = bookingFormResp.getLayer3rdLineText();
                }
            } else {
                authBtnText = "正在为您下单……";

            }

            orderHandler.setReserveLayer(shouldShowReserveLayer(showPoint, sesamePay), showPoint, sesamePay, layerFirstLine, layerSecondLine, authBtnText);
        } else {
            // A form without the reserve layer clears it on the handler.
            orderHandler.setReserveLayer(false, 0, 0, "", "", "");
        }


        boolean isFixedPrice = hotelInfo != null ? hotelInfo.isFixedPrice() : false;

        orderHandler.addOrder(paras, bookingFormResp.isActivityPointExchange(), isFixedPrice);
    }

    /**
     * Point orders go straight to the check-in loading screen with checkinedit_paystate true.
     */
    public void goPointOrderComplete(final OrderInfo eorder) {
        BookingCompleteLocalDataInfo bookingCompleteDataInfo = new BookingCompleteLocalDataInfo(
                true, eorder, true);
        bookingCompleteDataInfo.setJX(HotelStyleUtils.isJX(hotelInfo
                .getHotelStyle()));
        Intent intent = new Intent(context,
                RequestIsOnlineCheckInLoadingView.class);
        intent.putExtra("completeBookingDataInfo",
                bookingCompleteDataInfo);
        intent.putExtra("checkinedit_paystate", true);
        startActivity(intent);
    }

    public void goPay(OrderInfo eorder) {
        if (null != eorder) {
            // Hotel style 13 builds its own common pay info from the order. Orders whose
            // CommonPayData has an order id use that data. All others go to the hotel pay page
            // with the booking dates filled in. Every path opens with request code 10.
            if (hotelInfo.getHotelStyleInt() == 13) {
                goCommonPay(eorder, new CommonOrderInfo("CitiGO", eorder.resno, eorder.orderTitle, eorder.totalPrice));
            } else if (eorder.CommonPayData != null && !StringUtil.isEmpty(eorder.CommonPayData.getOrderId())) {
                goCommonPay(eorder, eorder.CommonPayData);
            } else {
                eorder.checkInDate = bookingFormResp.getStartDate();
                eorder.checkOutDate = bookingFormResp.getEndDate();
                Intent intent = new Intent(context, HotelPayActivity.class);
                intent.putExtra("OrderId", eorder.resno);
                intent.putExtra("payTotalPrice", eorder.totalPrice);
                intent.putExtra("OrderInfo", eorder);
                intent.putExtra("fromtype", 1);
                intent.putExtra("businessId", "99");
                intent.putExtra("prePageNumStr", pageNumStr);
                intent.putExtra("isHaveMemberCardPrice", isBuyCard());
                startActivityForResult(intent, 10);
            }

            // An event with the hotel and order ids is tracked for every non-null order passed
            // here.
            TalkingData data = new TalkingData();
            data.putData("hotelid", eorder.hotelID);
            data.putData("orderid", eorder.resno);
            TrackUtil.trackEvent(context, "", data);
        }
    }

    private void goOrderComplete(final OrderInfo eorder, SubmitArPayRespone submitArPayRespone) {

        // The alert flag follows isPayOk, and the pay total is passed as text only when it is
        // above 0.
        float subtractPrice = priceBarView.getPayTotalPrice();
        boolean isAlert = eorder.isPayOk() ? true : false;
        BookingCompleteLocalDataInfo bookingCompleteDataInfo = new BookingCompleteLocalDataInfo(isAlert,
                eorder.isMustOnlinePay, false,
                subtractPrice > 0 ? subtractPrice + "" : null,
                0, 0f, 0f, 0f, 0,
                false, eorder);
        if (null != eorder) {
            bookingCompleteDataInfo.setJX(HotelStyleUtils
                    .isJX(hotelInfo.getHotelStyle()));
            // AR orders always carry a SubmitArPayRespone marked as AR, and one is created when
            // none came back.
            if (eorder.IsArOrder) {
                if (submitArPayRespone == null) {
                    submitArPayRespone = new SubmitArPayRespone();
                }
                submitArPayRespone.setArOrder(true);
            }

        }
        // In AR mode the success page opens and this screen closes. Other orders go to the
        // check-in loading screen as unpaid, and this screen stays.
        if (arAccountView.getPayType() == 1) {
            bookingCompleteDataInfo.setSubmitArPayRespone(submitArPayRespone);
            Intent intent = new Intent(context, CreateOrderSuccessActivity.class);
            intent.putExtra("completeBookingDataInfo", bookingCompleteDataInfo);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(context, RequestIsOnlineCheckInLoadingView.class);
            intent.putExtra("completeBookingDataInfo", bookingCompleteDataInfo);
            intent.putExtra("checkinedit_paystate", false);
            startActivity(intent);
        }
    }

    /**
     * 跳转订单支付页面
     *
     * @param eOrderInfo PC订单支付信息
     */
    private void goCommonPay(final OrderInfo eOrderInfo, final CommonOrderInfo commonOrderInfo) {
        Intent intent = new Intent(context, CommonPayActivityV2.class);
        intent.putExtra("commonOrderInfo", commonOrderInfo);
        intent.putExtra("fromtype", 1);
        intent.putExtra("hotelOrderInfo", eOrderInfo);
        intent.putExtra("prePageNumStr", pageNumStr);
        startActivityForResult(intent, 10);
    }

    private void handleCreatedOrder(final OrderInfo order) {
        // Goods that failed to place (IsPlaceOrder false with a message) only produce a toast; the
        // order itself continues.
        if(selectedGoods != null && selectedGoods.size() > 0 && order.IsPlaceOrder == false && !TextUtils.isEmpty(order.PlaceOrderResult)) {
            ToastUtil.show(context, order.PlaceOrderResult);
        }

        // An existing unpaid order takes priority: the dialog opens it in BaseActivity with TYPE 6
        // and closes this screen.
        if(!StringUtil.isEmpty(order.unpayResNo)) {
            DialogBuilder.create().build(context,
                    null, null,
                    getResources().getString(R.string.msg_159),
                    "",
                    null, "",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(context, BaseActivity.class);
                            intent.putExtra("TYPE", 6);
                            intent.putExtra("orderId", order.unpayResNo);
                            intent.putExtra("source", "fillOrder");
                            intent.putExtra("hotelRegion", "inland");

                            startActivity(intent);
                            finish();
                        }
                    }).show();
        } else {
            // When sesameCreditBar is checked, authorization runs with a loading dialog shown
            // between onStart and onFinish. The returned order string is paid through
            // PayTask.payV2 on a new thread, because that call blocks. The resultStatus is then
            // posted back to aliPayHandler.
            if (sesameCreditBar != null
                    && sesameCreditBar.isChecked()) {// 支付
                AliCreditHandler.getInstance().startAuth(order, (Activity) context, new AliCreditHandler.AuthCallback() {
                    @Override
                    public void onStart() {
                        dialog = NetworkUtil.createLoadingDialog(context);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }

                    @Override
                    public void onFinish() {
                        if (dialog != null && dialog.isShowing() && !NetworkUtil.isActivityFinishing(context)) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onOrderReady(String resultData) {
                        final String str = resultData;
                        Runnable alipayRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // 构造PayTask 对象
                                PayTask alipay = new PayTask(ActHzFillOrder.this);
                                // 调用支付接口，获取返回结果
                                Map<String, String> result = alipay.payV2(str, true);

                                if (aliPayHandler != null) {
                                    Message msg = new Message();
                                    msg.what = msgAliPayResult;
                                    if (result != null) {
                                        msg.obj = result.get("resultStatus");
                                    }
                                    aliPayHandler.sendMessage(msg);
                                }
                            }
                        };
                        Thread alipayThread = new Thread(alipayRunnable);
                        alipayThread.start();
                    }
                }, sesameCreditBar.getPayType());
            } else if (bookingFormResp != null && bookingFormResp.isActivityPointExchange()) {
                goPointOrderComplete(order);
            } else {
                if (order.CommonPayData != null) {
                    goPay(order);
                } else {
                    // The test reads as (form present and online payment not allowed) or already
                    // paid or neither full nor first-night payment allowed. Those cases go to
                    // completion; all others go to payment.
                    if (bookingFormResp != null && !bookingFormResp.isCanOnlinePay() || order.isPayOk() || (!order.IsCanPayALL && !order.IsCanPayFirstNight)) {
                        goOrderComplete(order, null);
                    } else {
                        goPay(order);
                    }
                }

            }
        }
    }

    /**
     * Handles the result of orderHandler.addOrder. Error 82 clears the order dialog's action,
     * shows the message, then reloads the advance order with dailyPriceStr emptied. Error 83
     * closes this screen, asking the caller to close the hotel page and refresh. A null order
     * shows the error message. Otherwise the order goes to AR payment or, once the order dialog
     * acts, to handleCreatedOrder.
     */
    void onOrderCreated(OrderInfo order, int errorCode, String errorMsg) {
        EventTracker.refresh();
        if (errorCode == 82) {
            OrderDialog orderDialog = orderHandler.getOrderDialog();
            if (orderDialog != null) {
                orderDialog.setCallback(new OrderDialog.Callback() {
                    @Override
                    public void onAction() {
                    }
                });
            }
            DialogBuilder.showDialog(context, null, errorMsg, "", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    advanceOrderData.dailyPriceStr = "";
                    orderHandler.refreshAdvanceOrder(advanceOrderData);
                }
            }).show();
            return;
        }
        if (errorCode == 83) {
            DialogBuilder.showDialog(this, null, errorMsg, getString(R.string.i_see),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.putExtra("isCloseHotelDetail", true);
                            intent.putExtra("isRefreshData", true);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }).show();
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("source", DateUtil.getSource());
        if (hotelInfo != null) {
            map.put("hotelid", hotelInfo.getHotelId());
        }
        if (order == null) {
            EventTracker.track(pageNum, "002", map);
            ToastUtil.show(context.getApplicationContext(), errorMsg);
            return;
        }
        // Source type 3 orders are given type 6 before any later screen reads them.
        if (hotelInfo.getSourceType() == 3) {
            order.type = 6;
        }
        if (order != null) {
            map.put("hotelid", order.hotelID);
            map.put("orderid", order.resno);
        }
        // The tracked status is 1 or 2 for sesameCreditBar checked or unchecked, and 0 when the
        // bar is unsupported.
        if (sesameCreditBar != null && sesameCreditBar.isSupportSesameCredit()) {
            map.put("status", sesameCreditBar.isChecked() ? "1" : "2");
        } else {
            map.put("status", "0");
        }
        EventTracker.track(pageNum, "002", map);
        createdOrder = order;
        if (arAccountView.getPayType() == 1) {
            orderHandler.submitArPay(order.resno);
        } else {
            OrderDialog orderDialog = orderHandler.getOrderDialog();
            if (orderDialog != null) {
                orderDialog.setCallback(new OrderDialog.Callback() {
                    @Override
                    public void onAction() {
                        handleCreatedOrder(createdOrder);
                    }
                });
            } else {
                orderHandler.dismissOrderDialog();
                handleCreatedOrder(createdOrder);
            }
        }
        // The tracking source is cleared only after an order is created; the earlier returns keep
        // it.
        DateUtil.clearSource();
    }

    /**
     * Rights vouchers require a single room. With more rooms, continuing resets to one room,
     * refreshes breakfast, opens the voucher page and re-checks goods.
     */
    private void checkRoomNumForRightVoucher() {
        if (personInfoEditView != null
                && personInfoEditView.getRoomNum() > 1) {
            DialogBuilder.create().build(context, null, null, getResources().getString(R.string.msg_167), "", null, "", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    personInfoEditView.setRealRoom(1);
                    refreshBreakfastData();
                    openRightVoucher();
                    checkGoodsAfterResetRoom();
                }
            }).show();
        } else {
            openRightVoucher();
        }
    }

    /**
     * Benefits travel through DateUtil and come back under request code 11. The breakfast cap is
     * the per-night maximum times rooms, so 2 per night and 3 rooms give 6.
     */
    private void openRightVoucher() {
        DateUtil.setBenefitGroupItems(extraView.getBenefitsListItems());
        Intent intent = new Intent(context, ActRightVoucher.class);
        intent.putExtra("isBuyMemberCard", isBuyCard());
        intent.putExtra("isOpenAliCreditCard", false);
        int roomNumbers = getRoomNum();
        int maxCanBuyBreakfastNum = bookingFormResp
                .getBreakfastMaxCountEveryNight()
                * roomNumbers;
        intent.putExtra("maxCanBuyBreakfastNum",
                maxCanBuyBreakfastNum);
        startActivityForResult(intent, 11);
    }


    /**
     * Recomputes the breakfast limits from the per-night maximum, the night count, the room count
     * and the breakfast amount. It is called after room-count changes.
     */
    private void refreshBreakfastData() {
        buyBreakfastView.setBuyBreakfastData(
                bookingFormResp.getBreakfastMaxCountEveryNight(),
                headerView.getNightNum(), getRoomNum(),
                bookingFormResp.getBreakfastAmount());
    }

    /**
     * Stops the views' timers and runnables and drops pending payment messages so no result
     * arrives after destruction. It also clears the static coupon data that openSelectEcoupon set.
     */
    @Override
    protected void onDestroy() {
        if (goodsTipView != null) {
            goodsTipView.clearRunnable();
        }
        if (pointVerifyView != null) {
            pointVerifyView.clear();
        }
        if (headerView != null) {
            headerView.clear();
        }

        if (bookTipsDialog != null) {
            bookTipsDialog = null;
        }
        if (aliPayHandler != null) {
            aliPayHandler.removeCallbacksAndMessages(null);
        }
        DateUtil.setEcouponData((EcouponData77) null);
        super.onDestroy();
    }

    /**
     * Dialog types are 1 for the sesameCreditBar switch, 3 for adding breakfast, 4 for adding
     * goods and 6 for a free coupon. Event 009 tracks the confirm choice and 008 the other choice.
     */
    private void showTopCircleDialog(TopCircleInfo info, int type, final HotelGoodsView goodsView,
                                     final HashMap<String, EcouponItem77> selectedEcouponMap, final EcouponItem77 voucher) {
        TopCircleDialog topCircleDialog = new TopCircleDialog(type, info, new TopCircleDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean confirmed, int dialogType) {
                if (!confirmed) {
                    EventTracker.track(pageNum, "008", null);
                } else {
                    EventTracker.track(pageNum, "009", null);
                }
                if (dialogType != 1) {
                    if (dialogType != 6) {
                        // For types 3 and 4, the non-confirm choice unchecks sesameCreditBar and
                        // performs the blocked add. That means one breakfast, or goods: the picker
                        // for items marked as more, otherwise a quantity of 1.
                        switch (dialogType) {
                            case 3:
                                if (!confirmed) {
                                    sesameCreditBar.setCheckedNoEvent(false);
                                    buyBreakfastView.plusBreakfast();
                                }
                                break;
                            case 4:
                                if (!confirmed) {
                                    HotelGoodsView view = goodsView;
                                    if (view != null && view.getGoodsModel() != null) {
                                        sesameCreditBar.setCheckedNoEvent(false);
                                        if (goodsView.getGoodsModel().isMore()) {
                                            goodsContainerView.onSelectMore(goodsView);
                                            break;
                                        }
                                        goodsView.refreshNum(1, true);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    } else if (!confirmed) {
                        sesameCreditBar.setCheckedNoEvent(false);
                        sesameCreditBar.setVisibility(View.GONE);
                        applySelectedEcoupons(selectedEcouponMap, voucher);
                    }
                } else {
                    // For type 1, the non-confirm choice removes breakfast, goods and card, then
                    // checks the bar. Confirm keeps the add-ons and leaves the bar unchecked.
                    if (!confirmed) {
                        if (isBuyBreakfast()) {
                            buyBreakfastView.clearBuyBreakfast();
                        }
                        if (hasGoods()) {
                            clearGoods();
                        }
                        if (isBuyCard()) {
                            selectedMemberType = null;
                            refreshAfterBuyCardChange();
                            extraView.updateBenefitsEnableStateByConditionChange(getGuestName(), isBuyCard());
                        } else {
                            refreshPrice();
                        }
                    }
                    sesameCreditBar.setCheckedNoEvent(!confirmed);
                }
            }
        });
        // Added as a fragment with commitAllowingStateLoss, so a callback that arrives after the
        // state is saved does not throw.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(topCircleDialog, null);
        transaction.commitAllowingStateLoss();
    }
}
