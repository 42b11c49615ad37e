/*
 * Runs the overseas hotel booking form. It reads a BookingFormDto and an OverseaNeedHotelInfo from
 * the launching intent, builds the header, guest, credit card, coupon, breakfast, member card and
 * price sections, and keeps the price bar in step with the user's choices through refreshPayPrice.
 * FillOrderPresenter loads booking and voucher data, arrival times and breakfast info, and saves
 * the order. PaymentPresenter runs side queries such as sesame credit, book tips, point tips,
 * disposable goods, cancel tips and invoice checks; both presenters answer through callback
 * objects built here. Submitting runs the price bar, the disposable goods dialog, a member card
 * recommendation, company price and free coupon prompts, point verification, field and card
 * checks, and then saveOrder. The booking response goes to the Alipay credit flow, the common pay
 * screen or a success screen, and the chosen coupons, breakfast, member card and invoice are kept
 * in fields that many of these steps read back.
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
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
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
import com.pelvevik.R;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.NumberUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.UI.fragment.My.AddPeopleActivity;
import com.pelvevik.UI.fragment.My.MailAddressCache;
import com.pelvevik.biz.ResponsePaser.BookingResponse;
import com.pelvevik.contacts.ContactListActivity;
import com.pelvevik.contacts.logic.ContactItem;
import com.pelvevik.contacts.logic.PinyinUtil;
import com.pelvevik.entity.ArrivalTime;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.InvoiceTitle;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.entity.PermanentPerson;
import com.pelvevik.pay.commonpay.CommonPayActivityV2;
import com.pelvevik.pay.commonpay.model.CommonOrderInfo;
import com.pelvevik.widget.MyScrollView;
import com.almenex.alicredit.AliCreditHandler;
import com.almenex.util.TicketType;
import com.almenex.util.UrlRouter;
import com.almenex.util.PriceFormatter;
import com.almenex.util.EmailValidator;
import com.almenex.util.HotelStyleUtils;
import com.almenex.util.json.JsonUtil;
import com.almenex.common.TalkingData;
import com.almenex.common.dialog.view.DialogListScrollContentView;
import com.almenex.common.TrackUtil;
import com.almenex.common.EventTracker;
import com.almenex.common.DateUtil;
import com.almenex.common.dialog.CommonDialog;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.htrip.HtripSettings;
import com.almenex.loading.UrlInterceptor;
import com.almenex.profile.order.view.OrderPricePopup;
import com.almenex.hotel.coupons.ActRightVoucher;
import com.almenex.hotel.coupons.ActSelectEcoupon;
import com.almenex.hotel.coupons.model.EcouponData77;
import com.almenex.hotel.coupons.model.EcouponItem77;
import com.almenex.hotel.fillorder.dialog.TopCircleDialog;
import com.almenex.hotel.fillorder.dialog.OrderBookTipDialog;
import com.almenex.hotel.fillorder.model.BFPriceDetail;
import com.almenex.hotel.fillorder.model.BreakFastDiscountItem;
import com.almenex.hotel.fillorder.model.BreakfastOpt;
import com.almenex.hotel.fillorder.model.BuyBreakfastItemData;
import com.almenex.hotel.fillorder.model.BuyBreakfastRequestParams;
import com.almenex.hotel.fillorder.model.CancelTipsResponse;
import com.pritedor.appapi.protobuf.bean.fillorder.CheckInBySesameCreditModel;
import com.almenex.hotel.fillorder.model.CheckInvoiceInfoResponse;
import com.almenex.hotel.fillorder.model.DisposableGoods;
import com.almenex.hotel.fillorder.model.ExchangeCouponUseBannerResp;
import com.almenex.hotel.fillorder.model.GetBookingFormPointTipsResp;
import com.almenex.hotel.fillorder.model.LastRoomRightsCountDownResp;
import com.almenex.hotel.fillorder.model.MemberRoomPriceListItem;
import com.almenex.hotel.fillorder.model.MemberTypeListItem;
import com.almenex.hotel.fillorder.model.OrderBookTipResp;
import com.almenex.hotel.fillorder.model.OverseaFillOrderBreakfastInfo;
import com.almenex.hotel.fillorder.model.OverseaNeedHotelInfo;
import com.almenex.hotel.fillorder.model.OverseaSaveOrderNeedParams;
import com.almenex.hotel.fillorder.model.TopCircleInfo;
import com.almenex.hotel.fillorder.view.CVHzFillOrderBuyMemberCard;
import com.almenex.hotel.fillorder.view.CVHzFillOrderDisposableGoods;
import com.almenex.hotel.fillorder.view.CVHzFillOrderExtra;
import com.almenex.hotel.fillorder.view.CVHzFillOrderHeader;
import com.almenex.hotel.fillorder.view.CVHzFillOrderPersonInfoNormalView;
import com.almenex.hotel.fillorder.view.CVHzFillOrderPolicy;
import com.almenex.hotel.fillorder.view.CVHzFillOrderRecommendBuyMemberCard;
import com.almenex.hotel.fillorder.view.CVHzFillOrderRights;
import com.almenex.hotel.fillorder.view.CVOverseaCreditCardInfo;
import com.almenex.hotel.fillorder.view.CVOverseaFillOrderPersonInfoEditView;
import com.almenex.hotel.fillorder.view.CVOverseaFillOrderPriceBar;
import com.almenex.hotel.fillorder.view.CVOverseaOrderBuyBreakfastDialog;
import com.almenex.hotel.fillorder.view.CVSesameCreditBarView;
import com.almenex.hotel.order.bookingsuccess.CreateOrderSuccessActivity;
import com.almenex.hotel.order.bookingsuccess.model.BookingCompleteLocalDataInfo;
import com.almenex.hotel.order.createorder.InvoiceCheckActivity;
import com.almenex.hotel.order.createorder.model.BookingFormDto;
import com.almenex.hotel.order.createorder.model.GuaranteeInfo;
import com.almenex.hotel.order.createorder.model.OverseaDailyPrice;
import com.almenex.hotel.order.createorder.model.OverseaPriceItem;
import com.almenex.hotel.order.createorder.model.PrivateInvoiceEntity;
import com.almenex.hotel.order.createorder.popupwindow.GotoHotelTimePopupwindow;
import com.almenex.hotel.order.verify.PointOrderVerifyContentView;
import com.almenex.new_hotel.Entity.BaseDailyPrice;
import com.almenex.profile.profilemain.view.dialog.CVMemberSubmitInfoDialog;
import com.almenex.widget.iconfont.ICFontTextView;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The context, dialog, fm, pageNum and pageNumStr fields used throughout are not declared in this
 * class and come from AbstractBaseActivity.
 */
public class ActOverseaFillOrder extends AbstractBaseActivity {
    private View contentView;
    private BookingFormDto bookingForm;
    private OverseaNeedHotelInfo hotelInfo;
    /**
     * Discount last reported by the extra view through onDiscountAmountChanged. A positive value
     * means coupons are in use. That blocks choosing more than one room, and the coupon selection
     * is re-applied when the member card choice changes.
     */
    private float ecouponReduceAmount;
    private InvoiceTitle invoiceTitle;
    /**
     * Set to true in onCreate only when GuaranteePolicy is 0 and the hotel's prePayType is 1. It
     * picks the RMB currency in the price detail and is passed to the price bar and the save
     * parameters.
     */
    private boolean prePay;

    /**
     * 订单相关
     */
    MyScrollView scrollView;
    private CVHzFillOrderHeader headerView;
    private View titleBar;
    private ICFontTextView backIcon;
    private TextView titleHotelName;
    View backView;
    private View titleDivider;
    private CVOverseaFillOrderPersonInfoEditView personInfoEditView;
    private ViewFlipper personInfoFlipper;
    private CVOverseaCreditCardInfo creditCardInfo;
    private CVHzFillOrderBuyMemberCard buyMemberCard;
    private CVHzFillOrderRecommendBuyMemberCard recommendBuyMemberCard;
    private CVHzFillOrderPolicy policyView;
    private CVHzFillOrderExtra extraView;
    private CVHzFillOrderDisposableGoods disposableGoodsView;
    private CVOverseaFillOrderPriceBar priceBar;
    private RelativeLayout mainViewsRoot;
    private CVHzFillOrderRights rightsView;
    private View rightsDivider;
    private CVHzFillOrderPersonInfoNormalView personInfoNormalView;
    private View expandBuyCardIcon;
    private GotoHotelTimePopupwindow arrivalTimePopup;
    private FillOrderPresenter fillOrderPresenter;
    private PaymentPresenter paymentPresenter;

    /**
     * 页面请求码
     */
    private final int REQ_SELECT_ECOUPON = 1;
    /**
     * Request codes for startActivityForResult, dispatched in onActivityResult. The rights voucher
     * page uses the literal 11 instead of a named constant, so a new code must not take that
     * value.
     */
    private final int REQ_CONTACT_PERSON = 2;
    private final int REQ_CONTACT_LIST = 3;
    private final int REQ_ADD_PEOPLE = 4;
    private final int REQ_INVOICE = 5;
    private final int REQ_PAY_RESULT = 10;
    /**
     * Member card level the user chose to buy, or null. A non-null value switches
     * getDailyPriceList to that card's daily prices and makes isBuyingMemberCard true, which
     * blocks buying breakfast and changes coupon eligibility.
     */
    private MemberTypeListItem selectedMemberType;
    private CVOverseaOrderBuyBreakfastDialog buyBreakfastDialog;
    private OverseaFillOrderBreakfastInfo breakfastInfo;
    private List<BuyBreakfastItemData> breakfastItems;
    private CVSesameCreditBarView sesameCreditBar;
    private CommonDialog pointVerifyDialog;
    private PointOrderVerifyContentView pointVerifyView;
    /**
     * How the buy card panel is shown, set in initBuyCardState. The sesame credit switch reads it
     * when unchecked to restore either the expanded panel or the expand icon, together with the
     * matching bottom padding.
     */
    private FillOrderBuyCardShowType buyCardShowType = FillOrderBuyCardShowType.HideBuyCard;
    /**
     * Becomes true once an invoice title is picked on the invoice page or confirmed by the server
     * check. Only then is invoiceTitle sent with the order; otherwise null goes in its place.
     */
    private boolean invoiceChecked;
    /**
     * Set by markPmsPriceItems and forwarded to the extra view and to every price bar recompute.
     */
    private boolean isPms2020;

    @Override
    protected void onResume() {
        // Each return to the foreground flushes queued tracking events.
        super.onResume();
        EventTracker.flush();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // pageNum tags the EventTracker events on this page, and pageNumStr is handed to child
        // views and click tracking as a prefix.
        pageNumStr = "812";
        pageNum = "1005";
        super.onCreate(savedInstanceState);
        // Clears breakfast discount items that an earlier booking may have left in the shared
        // DateUtil store, so a breakfast discount only applies after it is chosen from this page.
        DateUtil.setBreakfastDiscountItems(null);

        Intent intent = getIntent();

        bookingForm = (BookingFormDto) intent.getSerializableExtra("BookingFormDto");
        hotelInfo = (OverseaNeedHotelInfo) intent.getSerializableExtra("OverseaNeedHotelInfo");
        // Both extras are required. Without either one the page closes before any view is
        // inflated, so later code may use them without null checks.
        if (bookingForm == null || hotelInfo == null) {
            finish();
            return;
        }
        // Price items are flagged before any price is computed from them.
        markPmsPriceItems();
        Map<String, String> extra = new HashMap<>();
        extra.put("hotelid", bookingForm.hotelID);
        extra.put("source", DateUtil.getBookingSource());
        EventTracker.track(pageNum, "001", extra);

        contentView = LayoutInflater.from(context).inflate(R.layout.act_oversea_fill_order_main, null);
        setContentView(contentView);
        // prePay keeps its default false unless both conditions hold.
        if (bookingForm.GuaranteePolicy == 0 && hotelInfo.getPrePayType() == 1) {
            prePay = true;
        }
        // The presenters are created before initViews and populateData because populateData starts
        // PaymentPresenter queries at once. Their callback objects close over this activity's
        // views, which initViews assigns before any answer can arrive.
        fillOrderPresenter = new FillOrderPresenter(context, createSubmitCallbacks(), dialog, pageNum);
        paymentPresenter = new PaymentPresenter(context, createOrderCallbacks(), dialog);
        initViews();
        bindListeners();
        // loadBookingInfo starts the remote load whose voucher data comes back through
        // onVoucherData. populateData then fills the views from the intent data already held.
        loadBookingInfo();
        populateData();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // Looks up the child views of act_oversea_fill_order_main. Later code uses these
        // references without null checks, so each id must exist in that layout.
        scrollView = (MyScrollView) findViewById(R.id.actOverseaFillOrderScrollView);
        headerView = (CVHzFillOrderHeader) findViewById(R.id.cvOverseaFillOrderHeader);
        titleBar = findViewById(R.id.actHzFillOrderTitleBar);
        backIcon = (ICFontTextView) findViewById(R.id.actHzFillOrderBackImgIv);
        titleHotelName = (TextView) findViewById(R.id.actHzFillOrderTitleBarHotelNameTv);
        titleDivider = findViewById(R.id.actHzFillOrderMainTitleBarDivider);
        personInfoFlipper = (ViewFlipper) findViewById(R.id.act_hz_fill_order_person_info_vf);
        creditCardInfo = (CVOverseaCreditCardInfo) findViewById(R.id.cvOverseaCreditCardInfo);
        expandBuyCardIcon = findViewById(R.id.actHzOverseaFillOrderExpandByCardIv);
        buyMemberCard = (CVHzFillOrderBuyMemberCard) findViewById(R.id.cvHzOverSeaFillOrderBuyMemberCard);
        recommendBuyMemberCard = (CVHzFillOrderRecommendBuyMemberCard) findViewById(R.id.cvHzOverSeaFillOrderRecommendBuyMemberCard);
        policyView = (CVHzFillOrderPolicy) findViewById(R.id.cvHzFillOrderPolicy);
        extraView = (CVHzFillOrderExtra) findViewById(R.id.cvHzFillOrderExtra);
        disposableGoodsView = (CVHzFillOrderDisposableGoods) findViewById(R.id.cvHzFillOrderDisposableGoods);
        disposableGoodsView.setHzPageNum(pageNum);
        priceBar = (CVOverseaFillOrderPriceBar) findViewById(R.id.cvHzFillOrderPriceBar);
        mainViewsRoot = (RelativeLayout) findViewById(R.id.actHzFillOrderMainViewsRootView);
        backView = findViewById(R.id.actHzFillOrderBackView);
        rightsView = (CVHzFillOrderRights) findViewById(R.id.cvOverseaFillOrderRights);
        rightsDivider = findViewById(R.id.cvOverseaFillOrderRightsDivider);
        headerView.setOnCVHzFillOrderHeaderListener(new CVHzFillOrderHeader.HeaderListener() {
            @Override
            public void onMoreClick(String orderBookTipText) {
                EventTracker.track(pageNum, "011", null);
                // The dialog needs the tip data stored by onOrderBookTip, so until that arrives a
                // click only records the event. The dialog is built once and reused, and the
                // current text is pushed in after it is shown.
                if (orderBookTip == null) {
                    return;
                }
                if (bookTipDialog == null) {
                    bookTipDialog = new OrderBookTipDialog(context, orderBookTip, orderBookTipText);
                }
                if (!bookTipDialog.isShowing()) {
                    bookTipDialog.show();
                    bookTipDialog.updateTip(orderBookTipText);
                }
            }

            @Override
            public void onCountDownTick(String tipsText) {
                // Countdown ticks only refresh a dialog that is already open and never open one.
                if (StringUtil.isNotEmpty(tipsText) && bookTipDialog != null && bookTipDialog.isShowing()) {
                    bookTipDialog.updateTip(tipsText);
                }
            }
        });
        headerView.setPageNum(pageNum);
        sesameCreditBar = (CVSesameCreditBarView) findViewById(R.id.cvHzFillOrderSesameCredit);
    }

    /**
     * Attaches the listener factories defined further down. It must run after initViews because it
     * uses the views that method looked up.
     */
    private void bindListeners() {
        backView.setOnClickListener(onClickListener);
        scrollView.setScrollViewListener(createScrollListener());
        extraView.setFillOrderExtraListener(createExtraListener());
        priceBar.setOrderPriceBarListener(createPriceBarListener());
        expandBuyCardIcon.setOnClickListener(onClickListener);
        buyMemberCard.setBuyMemberCardListener(createBuyCardListener());
        recommendBuyMemberCard.setListener(createRecommendBuyCardListener());
        recommendBuyMemberCard.setPageNum(pageNumStr);
        rightsView.setOverseaFillOrderRightsListener(createRightsListener());
    }


    /**
     * When the PmsType check passes, flags the whole booking as isPms2020 and sets isPms2020 on
     * each price item of each day. Null days, days without prices and null items are skipped. With
     * no daily prices only the booking-level flag is set.
     */
    private void markPmsPriceItems() {
        if (bookingForm != null && TextUtils.equals("", bookingForm.PmsType)) {
            isPms2020 = true;
            if (StringUtil.isEmpty(bookingForm.dailyPriceList)) {
                return;
            }
            for (OverseaDailyPrice dailyPrice : bookingForm.dailyPriceList) {
                if (dailyPrice == null || StringUtil.isEmpty(dailyPrice.Prices)) {
                    continue;
                }
                for (OverseaPriceItem priceItem : dailyPrice.Prices) {
                    if (priceItem == null) {
                        continue;
                    }
                    priceItem.isPms2020 = true;
                }
            }
        }
    }

    /**
     * State shared by the scroll listener, the price detail popup, the header and the breakfast
     * dialog. startDate and endDate are resolved once in populateData.
     */
    Animation scrollTitleAnimation;
    OrderPricePopup priceDetailPopup;
    Date startDate, endDate;

    /**
     * Built in createOrder, completed with guarantee info in submitWithGuarantee, and then passed
     * to saveOrder. It holds the last submitted form between those steps.
     */
    OverseaSaveOrderNeedParams saveOrderParams;
    /**
     * Fills the sections from bookingForm and hotelInfo, then starts the PaymentPresenter side
     * queries. Their results come back through createOrderCallbacks, in whatever order the server
     * answers.
     */
    private void populateData() {
        try {
            // Dates that cannot be parsed fall back to PreferenceUtils defaults. The check-out
            // default is derived from the resolved start date, so the start date must be handled
            // first.
            startDate = AppUtils.dateFormat.parse(bookingForm.startDate);
        } catch (ParseException startParseException) {
            startDate = PreferenceUtils.getDefaultCheckInDate(hotelInfo.getSourceType(), hotelInfo.getTimeZone(), hotelInfo.isSupportDawnRoom());
        }
        try {
            endDate = AppUtils.dateFormat.parse(bookingForm.endDate);
        } catch (ParseException endParseException) {
            endDate = PreferenceUtils.getDefaultCheckOutDate(startDate, hotelInfo.getSourceType());
        }
        //设置标题
        int title_limit = (int) ((AppUtils.getScreenWidth(context) - StringUtil.dip2px(context, 83f)) / titleHotelName.getPaint().getTextSize());
        if (!StringUtil.isEmpty(bookingForm.hotelName)
                && bookingForm.hotelName.length() > title_limit) {
            titleHotelName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
        titleHotelName.setText(bookingForm.hotelName);
        //初始化header
        headerView.initData(bookingForm.imgs != null ? bookingForm.imgs.getTopBanner() : ""
                , bookingForm.staticInfos != null ? bookingForm.staticInfos.getTopSubTitle() : ""
                , startDate, endDate
                , bookingForm.hotelName
                , hotelInfo.getSourceType()
                , hotelInfo.getBookingFormTextModel(), bookingForm.hourRoomCheckInTime, bookingForm.hourRoomTimespan);
        //联系人框
        setupPersonInfo();
        //信用卡
        if (isTargetChannelOrder() || bookingForm.GuaranteePolicy == 2) {
            creditCardInfo.setVisibility(View.GONE);
        } else {
            creditCardInfo.setVisibility(View.VISIBLE);
            creditCardInfo.initData(fm, bookingForm);
        }
        //政策
        policyView.setLowPrice(bookingForm.lowRateGuarantee);
        //设置extra
        extraView.setOrderAleteInfo(bookingForm.orderAlete);
        priceBar.setPriceBarPageNum(pageNumStr);
        priceBar.setShowCountTv(bookingForm.payWidgetInfo);
        refreshPayPrice();
        extraView.setExtraPageNum(pageNumStr);
        extraView.setPms2020(isPms2020);
        // Invoice setup. A saved title is loaded only when the invoice form triggers filling. The
        // title is shown either way, and a loaded title is checked with the server;
        // onInvoiceChecked then marks it usable or deletes the saved copy.
        if (bookingForm.fillInvoice != null) {
            extraView.setInvoiceViewVisiablity(bookingForm.fillInvoice.isShowInvoice(), bookingForm.fillInvoice.getIconMsg());
            if (bookingForm.fillInvoice.isShowInvoice()) {
                // 选中的发票为空的现在读取缓存值
                if (bookingForm.fillInvoice.isFillTrigger()) {
                    loadSavedInvoice();
                }
                // 更新发票信息
                updateInvoiceInfo(null);
                if (invoiceTitle != null) {
                    paymentPresenter.checkInvoiceInfo(invoiceTitle);
                }
            }
        } else {
            extraView.setInvoiceViewVisiablity(false, null);
        }
        // 会员礼遇
        if (!isThirdPartySource() && bookingForm != null && bookingForm.showMemberBenefits == true) {
            rightsDivider.setVisibility(View.VISIBLE);
            rightsView.setVisibility(View.VISIBLE);
            rightsView.setData(bookingForm.memberLevelText, bookingForm.reduceAmountTemplate, bookingForm.currentReduceAmount
                    , true, "本人预订本人入住可享以下权益", null, bookingForm.memberBenefitsInfo, pageNumStr);
        }
        showBreakfastEntrance();
        initBuyCardState();
        // Point exchange orders skip point tips and cancel tips. Last room orders ask for
        // last-room rights instead of disposable goods.
        if (paymentPresenter != null) {
            paymentPresenter.querySesameCredit(bookingForm.hotelID);
            paymentPresenter.queryOrderBookTip(bookingForm.hotelID, hotelInfo.getLastRoomNum(), hotelInfo.isMinimumPrice(), hotelInfo.getXpmsActivityId(), bookingForm.startDate, bookingForm.endDate,
                    hotelInfo.getAcvivityCode(), "HourRoom".equals(hotelInfo.getPromotionType()) ? "RENT_BOOKING" : null);
            if (!bookingForm.isPointExchange()) {
                paymentPresenter.queryPointTips(bookingForm.hotelID); // 仅普通订单才查询
            }
            if (!isLastRoomOrder()) {
                paymentPresenter.queryDisposableGoods(bookingForm.hotelID, String.valueOf(hotelInfo.getSourceType()), bookingForm.startDate, bookingForm.endDate);
            } else {
                // false marks this as the first check, so onLastRoomRights may only show the
                // closing dialog and never opens the goods dialog here.
                paymentPresenter.queryLastRoomRights(false);
            }
            if (!bookingForm.isPointExchange()) {
                paymentPresenter.queryCancelTips(bookingForm.hotelID, null);
            }
        }
        paymentPresenter.queryExchangeCouponBanner(hotelInfo.getAcvivityCode(), bookingForm.startDate, bookingForm.endDate, bookingForm.hotelID);
    }

    private boolean isLastRoomOrder() {
        return hotelInfo != null && hotelInfo.isLastRoom();
    }

    /**
     * Chooses the guest section. Visitors, and members without a mobile number, a name or a
     * required email, get the edit view. Other members get a read-only summary that can flip to
     * the edit view. The summary joins name with mobile, and arrival time with email, putting a
     * newline between each pair only when both parts exist.
     */
    private void setupPersonInfo() {
        //游客情况,或者信息不全
        if (!AppUtils.isLogin() || StringUtil.isEmpty(GuestInfo.GetInstance().Mobile)
                || StringUtil.isEmpty(GuestInfo.GetInstance().Name)
                || (bookingForm.IsEmailRequired && StringUtil.isEmpty(GuestInfo.GetInstance().Email))) {
            showPersonInfoEdit();
        } else {
            if (personInfoNormalView == null) {
                personInfoNormalView = new CVHzFillOrderPersonInfoNormalView(context);
                personInfoNormalView.setNormalViewListener(createNormalViewListener());
            }
            personInfoFlipper.addView(personInfoNormalView);
            if (personInfoNormalView != null) {
                StringBuilder nameAndTel = new StringBuilder();
                String displayName = getDisplayName();
                if (!StringUtil.isEmpty(displayName)) {
                    nameAndTel.append(displayName);
                }
                if (GuestInfo.GetInstance() != null && !StringUtil.isEmpty(GuestInfo.GetInstance().Mobile)) {
                    if (!StringUtil.isEmpty(nameAndTel)) {
                        nameAndTel.append("\n");
                    }
                    nameAndTel.append(GuestInfo.GetInstance().getMobileWithCode());
                }
                StringBuilder promotionInfo = new StringBuilder();
                if (bookingForm.showArrivalTime && bookingForm.arrivalTimeInfo != null) {
                    promotionInfo.append(getResources().getString(R.string.str_496).replace("${time}", bookingForm.arrivalTimeInfo.Title));
                }
                if (bookingForm.IsEmailRequired && GuestInfo.GetInstance() != null && !StringUtil.isEmpty(GuestInfo.GetInstance().Email)) {
                    if (!StringUtil.isEmpty(promotionInfo)) {
                        promotionInfo.append("\n");
                    }
                    promotionInfo.append(GuestInfo.GetInstance().Email);
                }
                personInfoNormalView.initData(nameAndTel.toString()
                        , StringUtil.isEmpty(bookingForm.roomTypeName) ? "" : bookingForm.roomTypeName.trim()
                        , promotionInfo.toString(), bookingForm.giftPack, pageNumStr);
            }
            // 设置信用卡默认持有人信息
            if (GuestInfo.GetInstance() != null && !StringUtil.isEmpty(GuestInfo.GetInstance().Name)) {
                String wordName = formatPinyinName(GuestInfo.GetInstance().Name);
                if (!StringUtil.isEmpty(wordName) && creditCardInfo != null) {
                    StringBuilder sb = new StringBuilder();
                    if (wordName.trim().contains(" ")) {
                        sb.append(wordName.replace(" ", ","));
                    } else {
                        sb.append(wordName);
                        sb.append(",");
                        sb.append("@");
                    }
                    creditCardInfo.setPersonNameStr(sb.toString());
                }
            }
        }
        //填充动画
        personInfoFlipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.scale_in_up_to_down));
        personInfoFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.flip_horizontal_out_alpha));
    }

    /**
     * Fades the title bar from transparent to white as the page scrolls past the header. It also
     * shows the hotel name in the bar, with a short slide-in, once the header's own name has
     * scrolled underneath it.
     */
    @NonNull
    private MyScrollView.ScrollViewListener createScrollListener() {
        return new MyScrollView.ScrollViewListener() {
            float titleAlpha;
            int scrollRange;

            @Override
            public void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy) {
                int[] my_hotel_name_location = new int[2];
                int[] my_location = new int[2];
                headerView.getHotelNameTv().getLocationOnScreen(my_hotel_name_location);
                headerView.getLocationOnScreen(my_location);

                // Before layout the header has no height, so nothing can be measured yet.
                if (headerView.getHeight() <= 0) {
                    return;
                }
                int ori_range = my_location[1] + headerView.getHeight() - AppUtils.getStatusBarHeight() - titleBar.getHeight() - AppUtils.getStatusBarHeight() - titleBar.getHeight();
                int title_name_pos = my_hotel_name_location[1] - AppUtils.getStatusBarHeight() - titleBar.getHeight();
                //获取总的滚动区间，以便等比计算占位图透明度
                if (scrollRange == 0 && ori_range > 0) {
                    scrollRange = ori_range;
                }
                //设置title透明色,标题栏
                if (ori_range <= 0) {
                    titleAlpha = 255;
                } else {
                    // Example: y of 150 with a range of 300 gives 127.5, which is cast to alpha
                    // 127. Past 300 it is clamped to 255, and if the header is already above the
                    // bar the alpha is 255 at once.
                    titleAlpha = (float) (y * 1d / scrollRange * 255d);
                }
                if (titleAlpha >= 255) {
                    titleAlpha = 255;
                } else if (titleAlpha < 0) {
                    titleAlpha = 0;
                }
                //底部线
                titleDivider.setVisibility(titleAlpha >= 255 ? View.VISIBLE : View.GONE);
                titleBar.setBackgroundColor(Color.argb((int) titleAlpha, 255, 255, 255));
                // title_name_pos is the distance of the header's hotel name below the title bar.
                // Zero or less means the name is hidden behind the bar, so the bar shows its own
                // copy.
                if (title_name_pos <= 0) {
                    //滑动过程中这个可能会被隐藏
                    if (titleHotelName.getVisibility() != View.VISIBLE) {
                        titleHotelName.setVisibility(View.VISIBLE);
                        if (scrollTitleAnimation == null) {
                            scrollTitleAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom_300);
                            scrollTitleAnimation.setDuration(200);
                        }
                        //先清除再执行动画
                        titleHotelName.clearAnimation();
                        titleHotelName.startAnimation(scrollTitleAnimation);
                    }
                    // A dark back icon is used on the white bar, and a white icon over the banner.
                    backIcon.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
                } else {
                    titleHotelName.setVisibility(View.GONE);
                    backIcon.setTextColor(ContextCompat.getColor(context, R.color.white));
                }
            }

            @Override
            public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
            }
        };
    }

    /**
     * Warns that coupons, benefits or the exchange coupon bar conflict with more than one room.
     * The negative button puts the room count back to 1. The positive button keeps the new count
     * and drops the conflicts: it clears the coupon selection when a discount is active and the
     * benefit selection when hasBenefits is set, then resizes breakfast and hides the exchange bar
     * unless roomNum is 1. With an exchange bar the buttons read yes and no.
     */
    private void showBenefitConflictDialog(int msgRid ,final boolean hasBenefits, final int roomNum, boolean hasExchangeCouponBar) {
        DialogBuilder.getInstance().buildDialog(ActOverseaFillOrder.this, null, null, getResources().getString(msgRid),
                hasExchangeCouponBar ? R.string.no : R.string.button_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (personInfoEditView != null) {
                            personInfoEditView.setRoomNum(1);
                        }
                    }
                },
                hasExchangeCouponBar ? R.string.yes : R.string.goon, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (ecouponReduceAmount > 0) {
                            extraView.setSelectedEcouponMap(null, null, toBaseDailyPrices(getDailyPriceList()));
                        }
                        if (hasBenefits) {
                            extraView.clearSelectedBenefitListItem();
                        }
                        syncBreakfastCount(roomNum);
                        extraView.showExChangeCouponBar(roomNum == 1);
                    }
                }).show();
    }

    /**
     * 开始绑定监听
     */
    @NonNull
    private CVOverseaFillOrderPersonInfoEditView.FillOrderPersonInfoEditListener createPersonInfoEditListener() {
        // Routes edit view events to this page: contact picking, frequent guest editing, arrival
        // time, room count changes and name changes.
        return new CVOverseaFillOrderPersonInfoEditView.FillOrderPersonInfoEditListener() {
            @Override
            public void onSelectPhone() {
                // A REQ_CONTACT_LIST result fills in only the phone number from the chosen
                // contact.
                openContactList(REQ_CONTACT_LIST);
            }

            @Override
            public void onEditPerson(PermanentPerson person) {
                // The person travels through MailAddressCache and not in the intent. On return,
                // REQ_ADD_PEOPLE reloads the frequent guest list.
                MailAddressCache.setPerson(person);
                Intent intent = new Intent(ActOverseaFillOrder.this, AddPeopleActivity.class);
                intent.putExtra("prePageNumStr", pageNumStr);
                intent.putExtra("fromType", TicketType.FROM_FILL_ORDER);
                startActivityForResult(intent, REQ_ADD_PEOPLE);
                overridePendingTransition(R.anim.slide_in_from_bottom_300, 0);
            }

            @Override
            public void onSelectArriveTime() {
                queryArrivalTime();
            }

            @Override
            public void onRoomNumChanged(final int roomNum) {
                // Checks for multi-room conflicts in priority order: coupon plus benefit, coupon
                // alone (threshold or plain text), benefit alone, then the exchange coupon bar.
                // The first match asks the user through showBenefitConflictDialog. With no match,
                // breakfast follows the new count at once.
                if (roomNum > 1) {
                    List<EcouponItem77> selectedBenefitList = extraView.getSelectedBenefit();
                    int msgRid = 0;
                    if (ecouponReduceAmount > 0 && !StringUtil.isEmpty(selectedBenefitList)) {  // 使用优惠券后，不能选择多房
                        msgRid = R.string.msg_165;
                    } else if (ecouponReduceAmount > 0) {             // 使用优惠券后，不能选择多房
                        if (extraView.isUseThreshold()) {
                            msgRid = R.string.msg_192;
                        } else {
                            msgRid = R.string.ecoupon_changeroom_c;
                        }
                    } else if (!StringUtil.isEmpty(selectedBenefitList)) {  // 使用权益券后，不能选择多房
                        msgRid = R.string.msg_166;
                    }
                    if (msgRid == 0 && extraView.hasExchangeCouponBar()){
                        msgRid = R.string.msg_exchange_coupon_tip;
                    }
                    if (msgRid > 0) {
                        showBenefitConflictDialog(msgRid, !StringUtil.isEmpty(selectedBenefitList), roomNum, extraView.hasExchangeCouponBar());
                    } else {
                        syncBreakfastCount(roomNum);
                    }
                } else {
                    syncBreakfastCount(roomNum);
                }
                // These updates run right away, before any dialog is answered, using the count the
                // edit view reports at this moment.
                refreshPayPrice();
                if (rightsView != null) {
                    rightsView.setDiscountPriceTextInfo(bookingForm.currentReduceAmount, bookingForm.reduceAmountTemplate, roomNum);
                }
                //切换房间数量
                if (bookingForm.curBuyCard && buyMemberCard!=null) {
                    buyMemberCard.updateReducePriceAfterChangeRoomNum(roomNum);
                }
                extraView.showExChangeCouponBar(getRoomNum() == 1);
            }

            @Override
            public void onLastNameChanged(final String lastNameStr, final String lastAndFirstName) {
                // lastAndFirstName arrives in the card holder form with "," and "@" marks. They
                // are removed so the name can be compared with the member name.
                String lastNameAndFirstNameTmp = "";
                if (lastAndFirstName != null){
                    lastNameAndFirstNameTmp = lastAndFirstName.replace(",", "").replace("@", "");
                }
                final String lastNameAndFirstName = lastNameAndFirstNameTmp;
                // If the typed last name equals the member name but the full name does not, the
                // guest no longer reads as the member. When the extra view has a self-only coupon
                // message, the user chooses between restoring the last name and accepting
                // recalculated coupon eligibility.
                if (!StringUtil.isEmpty(lastNameStr) && GuestInfo.GetInstance() != null && lastNameStr.equalsIgnoreCase(GuestInfo.GetInstance().Name) && !lastNameStr.equalsIgnoreCase(lastNameAndFirstName)) {
                    final String tipMsg = extraView.getOneselfSelectCouponMsg();
                    if (!StringUtil.isEmpty(tipMsg)) {
                        DialogBuilder.getInstance().buildTextDialog(context, null, null, tipMsg, "", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        personInfoEditView.updatePersonLastName(lastNameStr);
                                    }
                                }, "",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        extraView.updateCouponAndBenefitsEnableStateByContitionChange(lastNameAndFirstName, isBuyingMemberCard());
                                    }
                                }).show();
                    } else {
                        extraView.updateCouponAndBenefitsEnableStateByContitionChange(lastNameAndFirstName, isBuyingMemberCard());
                    }
                } else if (GuestInfo.GetInstance() == null || StringUtil.isEmpty(GuestInfo.GetInstance().Name) || GuestInfo.GetInstance().Name.equalsIgnoreCase(lastNameStr) || GuestInfo.GetInstance().Name.equalsIgnoreCase(lastNameAndFirstName)) {
                    extraView.updateCouponAndBenefitsEnableStateByContitionChange(lastNameAndFirstName, isBuyingMemberCard());
                }
                // The card holder name follows each name change, with the separators kept.
                if (creditCardInfo != null) {
                    creditCardInfo.setPersonNameStr(lastAndFirstName);
                }
            }

        };
    }

    /**
     * Tapping the summary builds the edit view on demand and flips to it.
     */
    @NonNull
    private CVHzFillOrderPersonInfoNormalView.NormalViewListener createNormalViewListener() {
        return new CVHzFillOrderPersonInfoNormalView.NormalViewListener() {
            @Override
            public void onPersonInfoClick() {
                showPersonInfoEdit();
                personInfoFlipper.showNext();
            }
        };
    }

    /**
     * Creates the edit view and adds it to the flipper once. Its room limit and form data are set
     * again on each call.
     */
    private void showPersonInfoEdit() {
        if (personInfoEditView == null) {
            personInfoEditView = new CVOverseaFillOrderPersonInfoEditView(context);
            personInfoEditView.setFillOrderPersonInfoEditViewListenre(createPersonInfoEditListener());
            personInfoFlipper.addView(personInfoEditView);
        }
        personInfoEditView.setMaxCanBookingRoomNum(getMaxRoomNum(), hotelInfo.getLastRoomNum());
        personInfoEditView.initData(fm, contentView, isTargetChannelOrder(), bookingForm, bookingForm.roomTypeName, bookingForm.arrivalTimeInfo, bookingForm.giftPack, pageNumStr);
    }

    /**
     * Room limit for the edit view. Logged-in self-stay bookings get 1. Otherwise the base is 3
     * for sourceType 3 and 10 for other sources, lowered to memberCanBookingMaxNum and then to the
     * hotel's last room count. Example: sourceType 3 with a member maximum of 5 and 2 rooms left
     * gives 2; another source with a maximum of 4 and 6 rooms left gives 4.
     */
    private int getMaxRoomNum() {
        if (AppUtils.isLogin() && bookingForm.IsOneSelf) {
            return 1;
        }
        int result;
        if (hotelInfo.getSourceType() == 3) {
            result = 3;
        } else {
            result = 10;
        }
        if (bookingForm.memberCanBookingMaxNum <= result) {
            result = bookingForm.memberCanBookingMaxNum;
        }
        if (result > hotelInfo.getLastRoomNum()) {
            result = hotelInfo.getLastRoomNum();
        }
        return result;
    }

    //查询到店时间
    public void queryArrivalTime() {
        // Hides the keyboard before the popup opens. The form's current arrival value is passed
        // for preselection, and the results come back through onArrivalTimes.
        AppUtils.hideSoftInput(context);
        if (bookingForm != null) {
            fillOrderPresenter.queryArrivalTimes(hotelInfo.getPromotionType(), bookingForm.startDate, bookingForm.arrivalTimeInfo == null ? null : bookingForm.arrivalTimeInfo.Value);
        }
    }

    /**
     * Receivers for the PaymentPresenter queries. Each updates one section, and several do nothing
     * when the response is null.
     */
    private PaymentPresenter.PaymentCallback createOrderCallbacks() {
        return new PaymentPresenter.PaymentCallback() {
            @Override
            public void onPointTips(GetBookingFormPointTipsResp resp) {
                if (extraView != null) {
                    extraView.setPointTips(resp);
                }
            }

            @Override
            public void onDisposableGoods(DisposableGoods result) {
                disposableGoodsView.setDisposableGoods(getSupportFragmentManager(), result);
            }

            @Override
            public void onOrderBookTip(OrderBookTipResp.OBJ data) {
                if (data != null) {
                    // Stored for the header's "more" dialog in onMoreClick.
                    orderBookTip = data;
                    headerView.setOrderBookTipData(data);
                }
            }

            @Override
            public void onExchangeCouponBanner(ExchangeCouponUseBannerResp resp) {
                if (extraView != null){
                    extraView.setExchangeCouponBarData(resp);
                    // The exchange coupon bar is shown only for single-room bookings.
                    extraView.showExChangeCouponBar(getRoomNum() == 1);
                }
            }

            @Override
            public void onLastRoomRights(LastRoomRightsCountDownResp resp, boolean needRefresh) {
                // A countdown of -1 with content means the last-room rights are gone. The user is
                // told, and the page closes with isRefreshData so the caller reloads. Otherwise
                // needRefresh, set only by the submit button, lets the normal submit path continue
                // to the goods dialog.
                if (resp != null && resp.getCountDown() == -1 && StringUtil.isNotEmpty(resp.getContent())) {
                    DialogBuilder.createAlertDialog(ActOverseaFillOrder.this, null, null, resp.getContent(), getString(R.string.i_see),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.putExtra("isRefreshData", true);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }, null, true)
                            .show();
                } else if (needRefresh){
                    showDisposableGoodsDialog();
                }
            }

            @Override
            public void onCancelTips(CancelTipsResponse response) {
                if (response != null) {
                    // The prepay coupon cancel tip is stored on bookingForm, so refreshCancelTips
                    // can put it in front of the cancel policy whenever a prepay coupon is
                    // selected.
                    bookingForm.prepayEcouponCancelTips = response.getPrepayEcouponCancelTips();
                    refreshCancelTips(bookingForm);
                }
            }

            @Override
            public void onInvoiceChecked(CheckInvoiceInfoResponse response) {
                if (response != null) {
                    // A true obj confirms the saved title, which is shown and will be sent with
                    // the order. A false result deletes the saved title from preferences and
                    // leaves invoiceChecked unchanged.
                    if (response.obj) {
                        if (invoiceTitle != null && bookingForm != null && bookingForm.fillInvoice != null) {
                            updateInvoiceInfo(invoiceTitle);
                        }
                        invoiceChecked = true;
                    } else {
                        PreferenceUtils.putString("invoiceTitleOrdinary", null);
                    }
                }
            }

            @Override
            public void onSesameCredit(CheckInBySesameCreditModel response) {
                if (sesameCreditBar != null && response != null) {
                    sesameCreditBar.setData(response, true);
                    // A free e-coupon already in use hides the sesame bar.
                    if (extraView != null && extraView.isUseFreeEcoupon()){
                        sesameCreditBar.setVisibility(View.GONE);
                    }
                    sesameCreditBar.setListener(new CVSesameCreditBarView.SesameCreditListener() {
                        @Override
                        public boolean shouldIntercept() {
                            TopCircleInfo info = new TopCircleInfo();
                            info.setContent(getString(R.string.str_sesame_selectedtip2));
                            info.setCancelText(getString(R.string.cancel));
                            info.setConfirmText(getString(R.string.button_ok));
                            if (isBuyBreakfastSelected()) {
                                info.setItems(new HashMap<String, String>());
                                info.getItems().put(getString(R.string.str_101), getBreakfastCountInDialog() + "");
                            }
                            if (isBuyingMemberCard()) {
                                if (info.getItems() == null) {
                                    info.setItems(new HashMap<String, String>());
                                }
                                info.getItems().put(getString(R.string.str_sesame_vipcard), "");
                            }
                            if (info.getItems() == null){
                                info.setContent(getString(R.string.str_sesame_selectedtip1));
                            }
                            showTopCircleDialog(info, 1, null, null);
                            return true;
                        }

                        @Override
                        public void onSwitchChanged(boolean checked) {
                            // Checking the switch hides the buy card panel and its expand icon and
                            // sets the bottom padding to 50dp. Unchecking restores the panel
                            // according to buyCardShowType: 126dp for the expanded panel, 50dp for
                            // the icon. HideBuyCard leaves the layout as it is.
                            extraView.sesameUnEnablePointTips(checked);
                            if (checked) {
                                buyMemberCard.closeOpenBuyCard();
                                buyMemberCard.setVisibility(View.GONE);
                                expandBuyCardIcon.setVisibility(View.GONE);
                                scrollView.setPadding(0, 0, 0, StringUtil.dip2px(context, 50f));
                            } else if (buyCardShowType == FillOrderBuyCardShowType.ExpandBuyCard) {
                                buyMemberCard.setVisibility(View.VISIBLE);
                                scrollView.setPadding(0, 0, 0, StringUtil.dip2px(context, 126f));
                            } else if (buyCardShowType == FillOrderBuyCardShowType.UnExpandBuyCard) {
                                expandBuyCardIcon.setVisibility(View.VISIBLE);
                                scrollView.setPadding(0, 0, 0, StringUtil.dip2px(context, 50f));
                            }
                        }
                    });
                }
            }
        };
    }

    @NonNull
    private FillOrderPresenter.FillOrderCallback createSubmitCallbacks() {
        // Receivers for FillOrderPresenter: the booking result, voucher data, arrival times and
        // breakfast info.
        return new FillOrderPresenter.FillOrderCallback() {
            @Override
            public void onBookingResponse(BookingResponse response) {
                EventTracker.flush();
                // Code 83 shows the server message and then closes the page with flags asking the
                // caller to close hotel detail and refresh.
                if (response.getCode() == 83) {
                    DialogBuilder.createMessageDialog(ActOverseaFillOrder.this, null, response.getMessage(), getString(R.string.i_see), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.putExtra("isCloseHotelDetail", true);
                            intent.putExtra("isRefreshData", true);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }).show();
                    return;
                }

                OrderInfo orderInfo = response.getOrderInfo();
                // sourceType 3 orders get type 6. The stay dates are copied from the form onto the
                // order.
                if (orderInfo != null && hotelInfo != null && hotelInfo.getSourceType() == 3) {
                    orderInfo.type = 6;
                }
                if (orderInfo != null) {
                    orderInfo.checkInDate = bookingForm.startDate;
                    orderInfo.checkOutDate = bookingForm.endDate;
                }

                Map<String, String> extra = new HashMap<>();
                extra.put("source", DateUtil.getBookingSource());
                // With no order info only the failure is tracked, with the hotel id, and the page
                // stays open for another try.
                if (orderInfo == null) {
                    if (bookingForm != null) {
                        extra.put("hotelid", bookingForm.hotelID);
                    }
                    EventTracker.track(pageNum, "002", extra);
                    return;
                }
                // The point verification dialog stays open until an order comes back, and is
                // closed here.
                if (pointVerifyDialog != null && pointVerifyDialog.isShowing()) {
                    pointVerifyDialog.cancel();
                }
                /**order字段*/
                if (orderInfo != null) {
                    extra.put("hotelid", StringUtil.isNotEmpty(bookingForm.hotelID)?bookingForm.hotelID:orderInfo.hotelID);
                    extra.put("orderid", orderInfo.resno);
                }
                /*芝麻信用分状态*/
                if (sesameCreditBar != null && sesameCreditBar.isSupportSesameCredit()) {
                    extra.put("status", sesameCreditBar.isChecked() ? "1" : "2");
                }else{
                    extra.put("status", "0");
                }
                EventTracker.track(pageNum, "002", extra);
                // Other screens are told to refresh, then handlePayment picks the next page. The
                // booking source is cleared last.
                HtripSettings.setNeedRefresh(true);
                TrackUtil.trackOrderId(context, "", orderInfo.orderId);
                AppUtils.notifyOrderChanged();
                orderInfo.HotelRegion = "outland";
                handlePayment(orderInfo);
                DateUtil.clearBookingSource();
            }

            @Override
            public void onVoucherData(EcouponData77 ecouponData77) {
                if (ecouponData77 != null) {
                    // Passes the voucher data together with the form's permissions for e-coupons,
                    // threshold coupons, benefit tickets and restaurant use, and the reasons shown
                    // for coupons that cannot be used.
                    extraView.setVoucherData(ecouponData77, toBaseDailyPrices(getDailyPriceList()), bookingForm.isCanUseECoupon == 1, bookingForm.IsCanUseThresholdCoupon,
                            bookingForm.allowedBenefitsTicket, bookingForm.IsEnableRestaurant == 1,
                            bookingForm.NotUseBenefitsCouponUsableReason, bookingForm.NotUseECouponsUsableReason,
                            bookingForm.NotUseFullSubtractionUsableReason,false);
                }
            }

            @Override
            public void onArrivalTimes(List<ArrivalTime> result) {
                showArrivalTimePopup(result);
            }

            @Override
            public void onBreakfastInfo(OverseaFillOrderBreakfastInfo response) {
                // Breakfast prices take the price bar's currency. The dialog opens as soon as the
                // info arrives, which completes the first click of onBuyBreakfastClicked.
                breakfastInfo = response;
                breakfastInfo.setCurrencyType(priceBar.getCurrencyCode());
                showBuyBreakfastDialog();
            }
        };
    }

    /**
     * The popup is created once. A selection is written to the edit view, and the form's default
     * and the current choice are passed for preselection.
     */
    private void showArrivalTimePopup(List<ArrivalTime> result) {
        if (arrivalTimePopup == null) {
            arrivalTimePopup = new GotoHotelTimePopupwindow(context);
            arrivalTimePopup.SetGotoHotelPopupWindowListener(new GotoHotelTimePopupwindow.GotoHotelPopupWindowListener() {
                @Override
                public void onArrivalTimeSelected(ArrivalTime arrivalTime) {
                    personInfoEditView.setArriveTime(arrivalTime);
                }
            });
        }
        arrivalTimePopup.setData(result, bookingForm.arrivalTimeInfo, personInfoEditView.getArrivalTime());
        arrivalTimePopup.show(contentView);
    }

    /**
     * Name used for members without the edit view. It is the member name as is when the hotel
     * supports Chinese, and its pinyin form when the primary language check passes or the hotel
     * supports only English. If pinyin yields nothing the raw name is used; with no member name
     * the result is null.
     */
    private String getDisplayName() {
        if (GuestInfo.GetInstance() == null || StringUtil.isEmpty(GuestInfo.GetInstance().Name)) {
            return null;
        }
        String chineseName = GuestInfo.GetInstance().Name;
        if (bookingForm.IsSupportChinese) {
            return chineseName;
        }
        if ("".equalsIgnoreCase(bookingForm.PrimaryLanguage)
                || (bookingForm.IsSupportEnglish && !bookingForm.IsSupportChinese)) {
            String sb = formatPinyinName(chineseName);
            return sb == null ? chineseName : sb;
        }
        return chineseName;
    }

    /**
     * Splits the name after its first character and converts it with PinyinUtil. Only the first
     * returned element is kept: its first character as returned and the rest lowercased. Returns
     * null when the conversion yields nothing. The input must not be empty, because substring(0,
     * 1) needs a character; callers check this first.
     */
    @Nullable
    private String formatPinyinName(String chineseName) {
        StringBuilder sb;
        String fullname = chineseName.substring(0, 1) + " " + chineseName.substring(1, chineseName.length());
        String[] sd = PinyinUtil.toPinyin(fullname);
        if (StringUtil.isEmpty(sd) || sd.length < 1) {
            return null;
        }
        sb = new StringBuilder();
        if (!StringUtil.isEmpty(sd[0])) {
            sb.append(sd[0].charAt(0));
            if (sd[0].length() > 1)
                sb.append(sd[0].substring(1, sd[0].length()).toLowerCase());
        }
        return sb.toString();
    }

    /**
     * 是否是目标渠道订单
     */
    public boolean isTargetChannelOrder() {
        // True when the target channel appears as a substring of the new channels string, and
        // false if either string is empty. Target channel orders skip the card guarantee.
        String nchannels = hotelInfo.getNewChannels();
        String tchannel = hotelInfo.getTargetChannel();
        if (StringUtil.isEmpty(nchannels) || StringUtil.isEmpty(tchannel)) {
            return false;
        }
        return nchannels.contains(tchannel);
    }

    /**
     * Copies each daily price into a new List of BaseDailyPrice for views typed on the base class.
     * A null or empty input gives null, not an empty list.
     */
    private List<BaseDailyPrice> toBaseDailyPrices(List<OverseaDailyPrice> overseaDailyPrices) {
        if (StringUtil.isEmpty(overseaDailyPrices)) {
            return null;
        }
        List<BaseDailyPrice> result = new ArrayList<>();
        for (OverseaDailyPrice dailyPrice : overseaDailyPrices) {
            result.add(dailyPrice);
        }
        return result;
    }

    public void openContactList(int requestCode) {
        Intent contactIntent = new Intent(context, ContactListActivity.class);
        startActivityForResult(contactIntent, requestCode);
    }

    /**
     * True when any selected coupon has couponType 1, is a FREE_ROOM ticket and has a value that
     * parses to zero. A null or empty map gives false.
     */
    private boolean hasZeroValueCoupon(Map<String, EcouponItem77> selectedEcouponMap) {
        if (StringUtil.isEmpty(selectedEcouponMap)) {
            return false;
        }
        Set<String> keys = selectedEcouponMap.keySet();
        EcouponItem77 item77;
        for (String key : keys) {
            item77 = selectedEcouponMap.get(key);
            if (item77 != null
                    && item77.getCouponType() == 1
                    && TicketType.FREE_ROOM.equalsIgnoreCase(item77.getTiketType())
                    && !StringUtil.isEmpty(item77.getCouponValue())
                    && Float.parseFloat(item77.getCouponValue()) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 应用新的特惠券
     */
    private void applyEcoupon(final HashMap<String, EcouponItem77> selectedEcouponMap, final EcouponItem77 selectedThreshold) {
        // A threshold coupon replaces the member reduction, so the rights view shows 0. A toast
        // warns when a member card is being bought at the same time.
        float ecouponReduceAmountTmp = bookingForm.currentReduceAmount;
        if (selectedThreshold != null) {
            if (isBuyingMemberCard()) {
                ToastUtil.show(context, R.string.msg_193);
            }
            ecouponReduceAmountTmp = 0.0f;
        }
        if (rightsView != null) {
            rightsView.setDiscountPriceTextInfo(ecouponReduceAmountTmp, bookingForm.reduceAmountTemplate, getRoomNum());
        }
        //有优惠券 且选择多房,需要弹窗提示
        if (getRoomNum() > 1 && selectedEcouponMap != null && selectedEcouponMap.size() > 0) {
            DialogBuilder
                    .getInstance()
                    .buildTextDialog(context, null, null, getString(R.string.ecoupon_changeecoupon), "", null,
                            getString(R.string.goon),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    personInfoEditView.setRoomNum(1);
                                    extraView.setSelectedEcouponMap(selectedEcouponMap, selectedThreshold, toBaseDailyPrices(getDailyPriceList()));
                                }
                            }).show();
        } else {
            extraView.setSelectedEcouponMap(selectedEcouponMap, selectedThreshold, toBaseDailyPrices(getDailyPriceList()));
        }
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled sub-page leaves the page state as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQ_SELECT_ECOUPON: {
                if (data != null) {
                    HashMap<String, EcouponItem77> selectedEcouponMap = (HashMap<String, EcouponItem77>) data.getSerializableExtra("selectedEcouponMap");
                    EcouponItem77 selectedThreshold = (EcouponItem77) data.getSerializableExtra("selectVoucher");
                    hasZeroValueCoupon(selectedEcouponMap);
                    // 已经选择了发票
                    updateInvoiceInfo(invoiceTitle);
                    if (sesameCreditBar != null && sesameCreditBar.isSupportSesameCredit()) {
                        if (hasZeroValueCoupon(selectedEcouponMap)) {
                            if (sesameCreditBar.isChecked()) {
                                TopCircleInfo info = new TopCircleInfo();
                                info.setContent(getString(R.string.str_sesame_add_freecoupontip));
                                info.setCancelText(getString(R.string.str_sesame_unuse));
                                info.setConfirmText(getString(R.string.str_sesame_use));
                                showTopCircleDialog(info, 6, selectedEcouponMap, selectedThreshold);
                                return;
                            } else {
                                sesameCreditBar.setVisibility(View.GONE);
                            }
                        } else {
                            sesameCreditBar.setVisibility(View.VISIBLE);
                        }
                    }
                    applyEcoupon(selectedEcouponMap, selectedThreshold);
                }
                break;
            }
            case REQ_CONTACT_PERSON: {
                // A chosen contact fills the contact person fields in the edit view.
                if (data != null && personInfoEditView != null) {
                    ContactItem contactItem = (ContactItem) data.getSerializableExtra("entity");
                    personInfoEditView.setContactPerson(contactItem);
                }
                break;
            }
            case REQ_CONTACT_LIST: {
                if (data != null) {
                    ContactItem contactItem = (ContactItem) data.getSerializableExtra("entity");
                    if (contactItem != null) {
                        if (personInfoEditView != null) {
                            personInfoEditView.updatePhoneNum(contactItem.getNumber());
                        }
                    }
                }
                break;
            }
            case REQ_ADD_PEOPLE: {
                // After returning from the add-people page the frequent guest list is reloaded.
                if (personInfoEditView != null) {
                    personInfoEditView.refreshUsualPersonList(false);
                }
                break;
            }
            case REQ_INVOICE: {
                if (data != null) {
                    // The invoice page returns either a selected title or a private one, and
                    // private ones get sign 1. The choice is saved to preferences as JSON for
                    // later bookings and counts as checked at once.
                    invoiceTitle = (InvoiceTitle) data.getSerializableExtra("currentSelectInvoice");
                    if (invoiceTitle == null) {
                        invoiceTitle = (InvoiceTitle) data.getSerializableExtra("privateInvoice");
                    }
                    if (invoiceTitle != null && invoiceTitle instanceof PrivateInvoiceEntity) {
                        invoiceTitle.sign = 1;
                    }
                    invoiceChecked = true;
                    PreferenceUtils.putString("invoiceTitleOrdinary", JsonUtil.toJson(invoiceTitle));
                    updateInvoiceInfo(invoiceTitle);
                }
                break;
            }
            case REQ_PAY_RESULT: {
                // The pay screen can ask this page to close as well.
                if (data != null && data.getBooleanExtra("isNeedFinishPrePage", false)) {
                    finish();
                }
                break;
            }
            // Rights voucher result (request 11). The benefit list, breakfast entrance and price
            // are refreshed from the DateUtil store. A breakfast benefit with breakfast bought on
            // more than one date shows a notice.
            case 11:
                if (!StringUtil.isEmpty(breakfastPriceDetails) && breakfastPriceDetails.size() > 1 && DateUtil.hasBreakfastBenefit()) {
                    ToastUtil.show(this, R.string.msg_234);
                }
                extraView.updadtBenefitListItem(DateUtil.getBenefitItems());
                rightsView.updateBuyBreakfastEntrance(getBreakfastCountInDialog(), getBuyBreakfastCount(), getBuyBreakfastPrice());
                refreshPayPrice();
                break;
        }
    }

    /**
     * Recomputes the price after a change. Rooms, daily prices, breakfast, coupon discount, prepay
     * and member card go to the price bar. An invoice amount is shown only when the selected
     * coupon carries a prepay price, and the cancel tips are rebuilt last.
     */
    private void refreshPayPrice() {
        priceBar.setPayPrice(extraView.isUseThreshold(), getDailyPriceList(), getRoomNum(), getBuyBreakfastCount(), ecouponReduceAmount + getBuyBreakfastPrice(), prePay, selectedMemberType, bookingForm.isPointExchange(), isPms2020);
        float prePrice = extraView.getCouponPrepayPrice();
        if (prePrice > 0) {
            float value = priceBar.getPayTotalPrice() - (getBuyBreakfastCount() - getBuyBreakfastPrice()) + prePrice;
            extraView.setInvoicPrice(value, priceBar.getCurrencyCode());
            extraView.setInvoicPriceVisible(true);
        } else {
            extraView.setInvoicPriceVisible(false);
        }
        refreshCancelTips(bookingForm);
    }

    private int getBuyBreakfastCount() {
        // Zero until the breakfast dialog exists.
        return buyBreakfastDialog != null ? buyBreakfastDialog.getBuyBreakfastCount() : 0;
    }

    private float getBuyBreakfastPrice() {
        return buyBreakfastDialog != null ? (float) buyBreakfastDialog.getTotalBreakfastPrice() : 0f;
    }

    /**
     * Reads the same dialog count as getBuyBreakfastCount; this one is used for the dialog text
     * and the rights page.
     */
    private int getBreakfastCountInDialog() {
        return buyBreakfastDialog != null ? buyBreakfastDialog.getBuyBreakfastCount() : 0;
    }

    /**
     * Builds the dialog once, with one item per stay date priced from breakfastInfo and the
     * current room count. Later calls reuse it so the chosen counts persist. Nothing happens
     * without breakfastInfo or a fragment manager.
     */
    private void showBuyBreakfastDialog() {
        if (breakfastInfo == null) {
            return;
        }

        if (buyBreakfastDialog == null) {
            List<String> dates = AppUtils.getDateList(startDate, endDate, false);
            breakfastItems = new ArrayList<>();
            for (String date : dates) {
                if (StringUtil.isEmpty(date)) {
                    continue;
                }
                BuyBreakfastItemData breakfastItemData = new BuyBreakfastItemData();
                breakfastItemData.setBreakfastCheckInDate(date);
                breakfastItemData.setBfPrice(breakfastInfo.getBreakfastPrice(date));
                breakfastItems.add(breakfastItemData);
            }
            buyBreakfastDialog = new CVOverseaOrderBuyBreakfastDialog(breakfastInfo, breakfastItems, getRoomNum());
            buyBreakfastDialog.setBuyBreakfastListener(createBuyBreakfastListener());
        }
        if (fm != null) {
            buyBreakfastDialog.show(fm.beginTransaction(), null);
        }
    }

    /**
     * The first click loads breakfast info, and onBreakfastInfo then opens the dialog. Later
     * clicks open it directly.
     */
    private void onBuyBreakfastClicked() {
        if (breakfastInfo == null) {
            fillOrderPresenter.queryBreakfastInfo(bookingForm.hotelID, bookingForm.startDate, bookingForm.endDate);
        } else {
            showBuyBreakfastDialog();
        }
    }

    @NonNull
    private CVHzFillOrderRights.CvOverseaFillOrderRightsListener createRightsListener() {
        return new CVHzFillOrderRights.CvOverseaFillOrderRightsListener() {
            @Override
            public void onOverseaBuyBreakfastClick() {
                // Breakfast conflicts with sesame credit and with buying a member card. The first
                // case asks through dialog type 3; the second is refused with a toast.
                if (sesameCreditBar.isChecked()) {
                    TopCircleInfo info = new TopCircleInfo();
                    info.setContent(getString(R.string.str_sesame_add_breakfasttip));
                    info.setCancelText(getString(R.string.str_sesame_unadd_buy));
                    info.setConfirmText(getString(R.string.str_sesame_add_buy));
                    showTopCircleDialog(info, 3, null, null);
                } else if (isBuyingMemberCard()) {
                    ToastUtil.show(context.getApplicationContext(), R.string.msg_161);
                } else {
                    onBuyBreakfastClicked();
                }
            }
        };
    }

    /**
     * One entry per date that has breakfast bought, rebuilt on each change. It is sent to the
     * rights voucher page and read in the request 11 result.
     */
    private List<BFPriceDetail> breakfastPriceDetails;

    /**
     * Clears and reuses the same list, so after the first call the field stays non-null even when
     * there are no items.
     */
    private void updateBreakfastPriceDetails(List<BuyBreakfastItemData> breakfastItems) {
        if (breakfastPriceDetails == null) {
            breakfastPriceDetails = new ArrayList<>();
        } else {
            breakfastPriceDetails.clear();
        }
        if (StringUtil.isEmpty(breakfastItems)) {
            return;
        }

        for (BuyBreakfastItemData breakfastItem : breakfastItems) {
            if (breakfastItem == null || breakfastItem.getBreakfastNumToBuy() <= 0) {
                continue;
            }
            BFPriceDetail breakfastPriceDetail = new BFPriceDetail();
            breakfastPriceDetail.setPrice(breakfastItem.getBfPrice());
            breakfastPriceDetail.setDate(breakfastItem.getBreakfastCheckInDate());
            breakfastPriceDetail.setCount(breakfastItem.getBreakfastNumToBuy());
            breakfastPriceDetails.add(breakfastPriceDetail);
        }
    }

    /**
     * Sets the first discount item's original price to count times price for the first breakfast
     * date. Example: 2 breakfasts at 58 give 116. Callers use it only when exactly one date has
     * breakfast.
     */
    private void applyBreakfastDiscount() {
        List<BreakFastDiscountItem> breakFastDiscountItems = DateUtil.getBreakfastDiscountItems();
        if (StringUtil.isEmpty(breakFastDiscountItems) || StringUtil.isEmpty(breakfastPriceDetails)) {
            return;
        }
        BFPriceDetail bfPriceDetail = breakfastPriceDetails.get(0);
        BreakFastDiscountItem breakFastDiscountItem = breakFastDiscountItems.get(0);
        if (breakFastDiscountItem != null && bfPriceDetail != null) {
            breakFastDiscountItem.setOriginalPrice((double) bfPriceDetail.getCount() * bfPriceDetail.getPrice());
        }

    }

    @NonNull
    private CVOverseaOrderBuyBreakfastDialog.BuyBreakfastListener createBuyBreakfastListener() {
        return new CVOverseaOrderBuyBreakfastDialog.BuyBreakfastListener() {
            @Override
            public void onBuyBreakfastChanged(int count, List<BuyBreakfastItemData> breakfastItems, BreakfastOpt bfOperation) {
                updateBreakfastPriceDetails(breakfastItems);
                if (DateUtil.getBreakfastDiscountItems() != null) {
                    if (bfOperation == BreakfastOpt.decrease) {
                        ToastUtil.show(context, R.string.msg_233);
                        DateUtil.setBreakfastDiscountItems(null);
                        extraView.resetBreakfastBenefitCoupon();
                    }
                    if (bfOperation == BreakfastOpt.add) {
                        if (breakfastPriceDetails != null && breakfastPriceDetails.size() == 1) {
                            applyBreakfastDiscount();
                        } else {
                            ToastUtil.show(context, R.string.msg_233);
                            DateUtil.setBreakfastDiscountItems(null);
                            extraView.resetBreakfastBenefitCoupon();
                        }
                    }
                }

                rightsView.updateBuyBreakfastEntrance(count, getBuyBreakfastCount(), getBuyBreakfastPrice());
                refreshPayPrice();
            }
        };
    }

    /**
     * 各种筹码 event
     */
    @NonNull
    private CVHzFillOrderExtra.FillOrderExtraListener createExtraListener() {
        // Handles the coupon, exchange coupon, discount, invoice, alert and rights events from the
        // extra view.
        return new CVHzFillOrderExtra.FillOrderExtraListener() {
            @Override
            public void onEcouponClicked() {
                TrackUtil.trackClick(context, pageNumStr + "060");
                // Coupons can only be picked for one room. With more rooms, the user must first
                // accept resetting to one room.
                if ((bookingForm.isCanUseECoupon == 1 || bookingForm.IsCanUseThresholdCoupon) && (getRoomNum() > 1)) {
                    showEcouponChangeDialog();
                } else {
                    if (extraView.getHotelEnabledEcoupon() != null) {
                        openEcouponSelect();
                    }
                }
            }

            @Override
            public void onExchangeCouponClicked(String url) {
                // Fills the check-in and check-out placeholders and opens the link through the
                // interceptor, or through the router when the interceptor declines. This page
                // closes in every case.
                if (null != url && null != bookingForm) {
                    url = url.replace("{checkInDate}", bookingForm.startDate).replace("{checkOutDate}", bookingForm.endDate);
                }
                if (!new UrlInterceptor(ActOverseaFillOrder.this, pageNumStr).handle(url)) {
                    UrlRouter.open(ActOverseaFillOrder.this, url);
                }
                finish();
            }

            @Override
            public void onDiscountAmountChanged(float amount) {
                // A free e-coupon and sesame credit exclude each other. The bar is unchecked
                // without firing its listener, then hidden.
                if (sesameCreditBar != null && sesameCreditBar.isSupportSesameCredit()) {
                    if (extraView.isUseFreeEcoupon()){
                        sesameCreditBar.setCheckedNoEvent(false);
                        sesameCreditBar.setVisibility(View.GONE);
                    } else {
                        sesameCreditBar.setVisibility(View.VISIBLE);
                    }
                }
                // The discount is stored first because the eligibility, invoice and price updates
                // below all read it.
                ecouponReduceAmount = amount;
                extraView.updateBenefitsEnableStateByConditionChange(getLastNameAndFirstName(), isBuyingMemberCard());
                updateInvoiceInfo(invoiceTitle);
                refreshPayPrice();
            }

            @Override
            public void onInvoiceClicked() {
                openInvoiceCheck();
            }

            @Override
            public void onAleteRemindClicked() {
                // Shows the form's alert title and content in a scrolling dialog.
                DialogListScrollContentView contentView = new DialogListScrollContentView(context);
                List<String> strings = new ArrayList<>();
                strings.add(bookingForm.orderAleteContent);
                contentView.setData(strings, 0, true);
                contentView.setPadding(0, StringUtil.dip2px(context, 10f),0,0);
                DialogBuilder.createViewDialog(context, contentView, bookingForm.orderAleteTitle, null, "", null).show();
            }

            @Override
            public void onRightsClicked() {
                openRightVoucher();
            }
        };
    }

    @NonNull
    private CVOverseaFillOrderPriceBar.OrderPriceBarListener createPriceBarListener() {
        return new CVOverseaFillOrderPriceBar.OrderPriceBarListener() {
            @Override
            public void onDetailClick() {
                // Toggles the price detail popup. The arrow icon turns back in the popup's dismiss
                // listener.
                if (priceDetailPopup != null && priceDetailPopup.isShowing()) {
                    priceDetailPopup.dismiss();
                } else {
                    showPriceDetail();
                    priceBar.setDetailIvRes(R.drawable.icon_fill_order_arrow_down);
                }
            }

            @Override
            public void onSubmitClick() {
                // Last room orders check their rights again first; onLastRoomRights continues to
                // the goods dialog when needRefresh is true.
                if (isLastRoomOrder() && paymentPresenter != null) {
                    paymentPresenter.queryLastRoomRights(true);
                    return;
                }
                showDisposableGoodsDialog();
            }
        };
    }

    /**
     * After the goods dialog, submits at once when the sesame bar is missing or checked, or when
     * breakfast, a free or threshold coupon or a member card is in use. Only if none of these
     * holds is the recommended card view loaded, and a false return from setData also submits.
     * Otherwise open popups close and the recommendation is shown instead of submitting.
     */
    private void showDisposableGoodsDialog(){
        disposableGoodsView.showDisposableGoodsDialog(new CVHzFillOrderDisposableGoods.DisposableGoodsCallback() {
            @Override
            public void onComplete() {
                if (sesameCreditBar == null
                        || sesameCreditBar.isChecked()
                        || isBuyBreakfastSelected()
                        || extraView.isUseFreeEcoupon()
                        || extraView.isUseThreshold()
                        || selectedMemberType != null
                        || (!recommendBuyMemberCard.setData(bookingForm.BreakfastAmount, headerView.getNightNum(), bookingForm.curBuyCard
                        , buyMemberCard.getMemberTypeListItems(), getRoomNum(), bookingForm.IsSpecialHotelStyleForBuyCard
                        , bookingForm.curMemberLvl, bookingForm.NewBuyCardTexts, true))) {
                    submitOrder();
                } else {
                    if (buyMemberCard != null && buyMemberCard.isPopViewShow()){
                        buyMemberCard.closeBuyMemberCardPopWin();
                    }
                    if (priceDetailPopup != null && priceDetailPopup.isShowing()) {
                        priceDetailPopup.dismiss();
                    }
                    recommendBuyMemberCard.showView();
                }
            }
        });
    }

    private boolean isBuyBreakfastSelected() {
        return buyBreakfastDialog != null ? buyBreakfastDialog.isBuyBreakfast() : false;
    }

    /**
     * Continuing resets the room count to 1 and then opens coupon selection.
     */
    private void showEcouponChangeDialog() {
        DialogBuilder.getInstance().buildTextDialog(context, null, null, getString(R.string.ecoupon_changeecoupon), "", null,
                getString(R.string.goon),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        if (personInfoEditView != null) {
                            personInfoEditView.setRoomNum(1);
                        }
                        openEcouponSelect();
                    }
                }).show();
    }

    /**
     * The popup is created once. Each show recomputes the currency and the totals.
     */
    private void showPriceDetail() {
        if (priceDetailPopup == null) {
            priceDetailPopup = new OrderPricePopup(mainViewsRoot, this);
            priceDetailPopup.init();
            priceDetailPopup.setDismissListener(new OrderPricePopup.PopupDismissListener() {
                @Override
                public void onDismiss() {
                    priceBar.setDetailIvRes(R.drawable.icon_fill_order_arrow_up);
                }
            });
        }
        List<OverseaDailyPrice> overseaDailyPrices = getDailyPriceList();
        if (overseaDailyPrices == null) {
            overseaDailyPrices = bookingForm.dailyPriceList;
        }
        OverseaPriceItem priceItem;
        String currencyCode = "";
        // The currency comes from the last day that has prices. One price gives its currency; with
        // several, prePay takes the first RMB one and otherwise the first non-RMB one. Example: a
        // day priced in EUR and RMB shows RMB for prepay orders and EUR for others.
        for (OverseaDailyPrice overseaDailyPrice : overseaDailyPrices) {
            if (overseaDailyPrice != null && !StringUtil.isEmpty(overseaDailyPrice.Prices) && overseaDailyPrice.Prices.size() == 1) {
                priceItem = overseaDailyPrice.Prices.get(0);
                currencyCode = priceItem.CurrencyCode;
            } else if (overseaDailyPrice != null && !StringUtil.isEmpty(overseaDailyPrice.Prices) && overseaDailyPrice.Prices.size() > 1) {
                if (prePay) { // 如果是必须在线支付的话,就显示人民币
                    for (OverseaPriceItem p : overseaDailyPrice.Prices) {
                        if (HotelStyleUtils.isRmb(p.CurrencyCode)) {
                            currencyCode = p.CurrencyCode;
                            break;
                        }
                    }
                } else {
                    for (OverseaPriceItem p : overseaDailyPrice.Prices) {
                        if (!HotelStyleUtils.isRmb(p.CurrencyCode)) {
                            currencyCode = p.CurrencyCode;
                            break;
                        }
                    }
                }
            }
        }

        // Room price plus tax, less the coupon discount, goes in as the popup's first amount.
        float roomPrice = priceBar.getRoomPrice();
        float tax = priceBar.getTaxPrice();
        priceDetailPopup.setData(false,
                PriceFormatter.addFloat(roomPrice, tax - ecouponReduceAmount).floatValue(),
                bookingForm.isPointExchange(), currencyCode, getRoomNum(),
                toBaseDailyPrices(overseaDailyPrices), extraView.isUseThreshold(), hotelInfo.isMemberPrice(),
                selectedMemberType, bookingForm.MemberDiscount, extraView.getSelectedThreshold(), extraView.getSelectedEcouponMap(), priceBar.getPayTotalPrice(), breakfastItems, null, "HourRoom".equalsIgnoreCase(hotelInfo.getPromotionType()), DateUtil.getBreakfastDiscountItems());

        priceDetailPopup.show();

    }

    /**
     * 公司价需先确认提示
     */
    private boolean checkCompanyPrice() {
        // Company prices need a confirmation. The method returns true while the dialog owns the
        // submit, so submitOrder stops there.
        if (hotelInfo.isCompanyPrice()) {
            DialogBuilder.getInstance().buildTextDialog(context, null, context.getResources().getString(R.string.msg_101),
                    context.getResources().getString(R.string.msg_155),
                    context.getResources().getString(R.string.str_080), null,
                    context.getResources().getString(R.string.str_081),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            submitWithPayment();
                        }
                    }).show();
            return true;
        }
        return false;
    }

    /**
     * Runs the confirmation chain: company price, then free e-coupon, then submitWithPayment.
     * Confirming the company price goes straight to submitWithPayment without the free coupon
     * prompt.
     */
    void submitOrder() {
        if (checkCompanyPrice()) {
            return;
        }
        if (extraView.isUseFreeEcoupon()) {
            DialogBuilder.getInstance().buildTextDialog(context, null, null, getResources().getString(R.string.msg_158),
                    getResources().getString(R.string.str_080), null,
                    getResources().getString(R.string.continueBook),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            submitWithPayment();
                        }
                    }).show();
        } else {
            submitWithPayment();
        }
    }

    /**
     * For point exchange orders, a pay total above the member's exPoint balance only shows a
     * message. Otherwise a verification dialog is built once. autoDismiss is off so an empty code
     * keeps it open with a toast, and a filled code calls createOrder with it. send() runs each
     * time the dialog opens.
     */
    public void checkPointAndVerify() {
        if (GuestInfo.GetInstance() != null && priceBar.getPayTotalPrice() > GuestInfo.GetInstance().exPoint) {
            DialogBuilder.createMessageDialog(context, this.getString(R.string.msg_101), this.getString(R.string.msg_100), "", null).show();
        } else {
            if (pointVerifyDialog == null) {
                pointVerifyView = new PointOrderVerifyContentView(context);
                pointVerifyDialog = DialogBuilder.getInstance().buildDialog(context, pointVerifyView, null, null, 0,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                pointVerifyView.cancel();
                            }
                        }, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (StringUtil.isEmpty(pointVerifyView.getNumberStr())) {
                            ToastUtil.show(context, R.string.msg_157);
                        } else {
                            createOrder(pointVerifyView.getNumberStr());
                        }
                    }
                });
                pointVerifyDialog.setAutoDismiss(false);
            }
            if (!pointVerifyDialog.isShowing()) {
                pointVerifyView.setData(2, bookingForm.pointTipsTitle, bookingForm.pointTipsContent, PriceFormatter.formatPrice(priceBar.getPayTotalPrice()),
                        GuestInfo.GetInstance() == null ? "" : GuestInfo.GetInstance().Mobile,
                        GuestInfo.GetInstance() == null ? "" : GuestInfo.GetInstance().mobilePlace);
                pointVerifyDialog.show();
                if (pointVerifyView != null) {
                    pointVerifyView.send();
                }
            }
        }

    }

    public void submitWithPayment() {
        if (bookingForm.isPointExchange()) {
            checkPointAndVerify();
        } else {
            createOrder("");
        }
    }

    /**
     * Collects and validates the form and returns after a toast at the first failed check: name,
     * mobile, email, card, then policy agreement. It builds saveOrderParams and hands them to
     * submitWithGuarantee, with or without card details, possibly by way of the member info
     * dialog.
     */
    public void createOrder(String pointVerifyCodeTemp) {

        // Member profile values are the defaults. When the edit view exists it overrides all
        // three, even with empty input.
        String email = "", mobile = "", mobileCountry = "";
        if (GuestInfo.GetInstance() != null) {
            email = GuestInfo.GetInstance().Email;
            mobile = GuestInfo.GetInstance().Mobile;
            mobileCountry = GuestInfo.GetInstance().mobilePlace;
        }
        if (personInfoEditView != null) {
            email = personInfoEditView.getEmail();
        }
        if (personInfoEditView != null) {
            mobile = personInfoEditView.getPhoneNum();
        }
        if (personInfoEditView != null) {
            mobileCountry = personInfoEditView.getPhoneCode();
        }
        // English-only hotels need both last and first name, joined with a space. Otherwise the
        // last-name field holds the whole name.
        String personName = getDisplayName();
        if (personInfoEditView != null) {
            personName = personInfoEditView.getPersonLastName();
            String personFirstName = personInfoEditView.getPersonFirstName();
            if (!bookingForm.IsSupportChinese && bookingForm.IsSupportEnglish) {
                if (StringUtil.isEmpty(personName) || StringUtil.isEmpty(personFirstName)) {
                    ToastUtil.show(context, getResources().getString(R.string.msg_183));
                    return;
                }
                personName = personName + " " + personFirstName;
            } else {
                if (StringUtil.isEmpty(personName)) {
                    ToastUtil.show(context, getResources().getString(R.string.msg_183));
                    return;
                }
                if (personName.length() < 2) {
                    ToastUtil.show(context, getResources().getString(R.string.msg_184));
                }
            }
        }
        //手机号
        if (NumberUtils.isEmpty(mobile) && (bookingForm.IsMobileRequired || bookingForm.IsLocalMobileRequired)) {
            ToastUtil.show(context, getResources().getString(R.string.msg_185));
            return;
        } else if ((mobile != null && mobileCountry != null && mobileCountry.equals("86"))
                && (mobile.length() != 11 && mobile.length() != 13)) {
            ToastUtil.show(context, getResources().getString(R.string.msg_160));
            return;
        }
        //邮箱
        if (bookingForm.IsEmailRequired) {
            if (StringUtil.isEmpty(email)) {
                ToastUtil.show(context, getResources().getString(R.string.msg_186));
                return;
            } else if (!EmailValidator.isValidEmail(email)) {
                ToastUtil.show(context, getResources().getString(R.string.msg_182));
                return;
            }
        }
        String remarkStr = "";
        if (personInfoEditView != null) {
            remarkStr = personInfoEditView.getRemarkStr();
        }
        //房间数量
        int roomNum = getRoomNum();
        //现金券
        String couponNoStr = extraView.getCouponNoStrs();
        //到店时间
        String arrivalTimeValue = null;
        if (personInfoEditView == null) {
            arrivalTimeValue = bookingForm.arrivalTimeInfo == null ? null : bookingForm.arrivalTimeInfo.Value;
        } else {
            arrivalTimeValue = personInfoEditView.getArrivalTime() == null ? null : personInfoEditView.getArrivalTime().Value;
        }
        String couponIds = "";
        // Benefit coupon numbers joined with commas, skipping null entries and couponType 3.
        // Example: tickets A and B give "A,B".
        if (!StringUtil.isEmpty(extraView.getSelectedBenefit())) {
            for (EcouponItem77 coupon77 : extraView.getSelectedBenefit()) {
                if (coupon77 != null && coupon77.getCouponType() != 3) {
                    if (!StringUtil.isEmpty(couponIds)) {
                        couponIds = couponIds + ",";
                    }
                    couponIds = couponIds + coupon77.getTiketNo();
                }
            }
        }
        //满减筹码
        String ticketNo = extraView.getEFullSubtractionNo();
        //加早
        BuyBreakfastRequestParams buyBreakFastParams = null;
        // Breakfast params exist only once the breakfast dialog was created, and carry the current
        // breakfast discount items.
        if (breakfastInfo != null && buyBreakfastDialog != null) {
            buyBreakFastParams = new BuyBreakfastRequestParams(buyBreakfastDialog.getBookingInfo(DateUtil.<BreakFastDiscountItem>getBreakfastDiscountItems()), breakfastInfo.getPackageCode());
        }
        // The invoice title goes in only when invoiceChecked is set; the price bar's pay total is
        // sent as a string.
        saveOrderParams = new OverseaSaveOrderNeedParams(email, mobile, personName, bookingForm.hotelID, bookingForm.roomType, roomNum, remarkStr, hotelInfo.getAcvivityCode(), prePay, isTargetChannelOrder(),
                couponNoStr, hotelInfo.getGuestPerRoom(), bookingForm, arrivalTimeValue, invoiceChecked ? invoiceTitle : null, ticketNo, couponIds,
                selectedMemberType, hotelInfo.isAgreement(), buyBreakFastParams, bookingForm.isPointExchange() ? "1" : null, pointVerifyCodeTemp, String.valueOf(priceBar.getPayTotalPrice()), disposableGoodsView.getParamsNeedWashSupply(), hotelInfo.isFixedPrice(), extraView.isOrderAleteOpen());
        saveOrderParams.setMobilePlace(mobileCountry);
        saveOrderParams.countryCode = mobileCountry;
        //信用卡信息
        GuaranteeInfo guaranteeInfo = creditCardInfo.getGuaranteeInfo();
        // Card details are required for non-target-channel orders with GuaranteePolicy 0 or 1, or
        // 3 when a card number was entered. In every other case guaranteeInfo is sent as null.
        if (!isTargetChannelOrder() && (bookingForm.GuaranteePolicy == 0 || bookingForm.GuaranteePolicy == 1 || (bookingForm.GuaranteePolicy == 3 && !StringUtil.isBlank(guaranteeInfo.getCardNumber())))) {
            String cardCode = guaranteeInfo.getCardCode();
            if (StringUtil.isEmpty(cardCode)) {
                ToastUtil.show(context, getString(R.string.msg_181));
                return;
            }
            String lastName, firstName, cardNum, validDateTime;
            lastName = guaranteeInfo.getLastName();
            firstName = guaranteeInfo.getFirstName();
            cardNum = guaranteeInfo.getCardNumber();
            validDateTime = guaranteeInfo.getExpiredDay();
            if (StringUtil.isEmpty(lastName)) {
                ToastUtil.show(context, getString(R.string.msg_129));
                return;
            }
            if (StringUtil.isEmpty(firstName)) {
                ToastUtil.show(context, getString(R.string.msg_129));
                return;
            }
            if (StringUtil.isEmpty(cardNum)) {
                ToastUtil.show(context, getString(R.string.MSG_MYHTINNS_094));
                return;
            }
            // The number must be exactly 16 characters and pass isValidCardNumber.
            if (cardNum.length() != 16 || !isValidCardNumber(cardNum)) {
                ToastUtil.show(context, getString(R.string.MSG_MYHTINNS_098));
                return;
            }
            if (StringUtil.isBlank(validDateTime)) {
                ToastUtil.show(context, getString(R.string.MSG_MYHTINNS_095));
                return;
            }
        } else {
            guaranteeInfo = null;
        }
        // An unchecked policy agreement scrolls to the bottom of the page, where the policy is.
        if (policyView != null && !policyView.isAgreenChecked()) {
            ToastUtil.show(context, getResources().getString(R.string.msg_187));
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            return;
        }
        // Buying a card, or a self-stay booking, goes through the member info dialog: type "1" for
        // a card purchase, "4" otherwise. Only a positive sesame join answer continues.
        // guaranteeInfo is copied to a final local for the callback.
        if (isBuyingMemberCard() || bookingForm.IsOneSelf) {
            final GuaranteeInfo finalGuaranteeInfo = guaranteeInfo;
            new CVMemberSubmitInfoDialog(isBuyingMemberCard() ? "1" : "4", getSupportFragmentManager(), "",
                    ActOverseaFillOrder.this)
                    .setSubmitListener(new CVMemberSubmitInfoDialog.SubmitListener() {
                        @Override
                        public void onSubmit(boolean jionAliSesame, String zhiMaOpenId) {
                            if (!jionAliSesame) return;
                            submitWithGuarantee(finalGuaranteeInfo);
                        }
                    });
            return;
        }
        submitWithGuarantee(guaranteeInfo);
    }

    /**
     * Attaches the guarantee info, computes the reserve layer saving when the form asks for it,
     * then saves. The saving is the RMB market price summed over all days and items, times the
     * room count, plus a chosen card price, less the pay total. Example: nights at 300 and 320,
     * two rooms, a card at 99 and a total of 1000 give 1240 + 99 - 1000 = 339.
     */
    private void submitWithGuarantee(GuaranteeInfo guaranteeInfo) {
        saveOrderParams.setGuaranteeInfo(guaranteeInfo);
        if (bookingForm != null && bookingForm.IsShowReserveLayer) {
            double marketPriceAll = 0f;
            List<OverseaDailyPrice> priceList = bookingForm.dailyPriceList;
            int point = 0;
            String tipTitle = "", tipDesc = "";
            if (bookingForm != null && priceList != null && priceList.size() > 0) {
                int nightCount = getRoomNum();
                double marMarketPrice = 0d;
                for (int i = 0; i < priceList.size(); i++) {
                    if (priceList.get(i) != null && priceList.get(i).Prices != null && priceList.get(i).Prices.size() > 0) {
                        for (int j = 0; j < priceList.get(i).Prices.size(); j++) {
                            OverseaPriceItem price = priceList.get(i).Prices.get(j);
                            if (price != null && HotelStyleUtils.isRmb(price.CurrencyCode)) {
                                marMarketPrice = PriceFormatter.addDouble(marMarketPrice, price.getMarketPriceByPms2020());
                            }
                        }
                    }
                }
                marketPriceAll = nightCount * marMarketPrice;
            }

            if (isBuyBreakfastSelected()) {
                marketPriceAll = PriceFormatter.addFloatDouble(getBuyBreakfastCount() - getBuyBreakfastPrice(), marketPriceAll).floatValue();
            }

            String brand = "";
            if (StringUtil.isNotEmpty(bookingForm.memberLevelText)) {
                brand = brand + bookingForm.memberLevelText;
            } else {
                brand = brand + "";
            }
            // 选了购买可以加. 否则不显示
            if (selectedMemberType != null) {
                brand = "" + HotelStyleUtils.getMemberLevelName(selectedMemberType.getMemberLevel());
                marketPriceAll = PriceFormatter.addDoubleFloat(marketPriceAll, selectedMemberType.getPrice());
            }

            marketPriceAll = PriceFormatter.subtract(marketPriceAll, priceBar.getPayTotalPrice());

            if (bookingForm != null) {
                // A point value that cannot be parsed leaves point at 0.
                if (!StringUtil.isEmpty(bookingForm.point)) {
                    try {
                        point = Integer.parseInt(bookingForm.point);
                    } catch (Exception e) {

                    }
                }
                tipTitle = bookingForm.UpgradeLineText;
                if (!TextUtils.isEmpty(bookingForm.Layer3rdLineText)) {
                    tipDesc = bookingForm.Layer3rdLineText;
                } else {
                    // Default layer text when the form has none.
                    tipDesc = "正在为您下单……";
                }
            }
            fillOrderPresenter.setReserveLayerInfo(shouldShowReserveLayer(point, marketPriceAll), point, marketPriceAll, brand, tipTitle, tipDesc);
        } else {
            fillOrderPresenter.setReserveLayerInfo(false, 0, 0, "", "", "");
        }
        // The sourceType 3 flag goes along with the save call.
        fillOrderPresenter.saveOrder(saveOrderParams, isThirdPartySource());
    }

    private boolean isThirdPartySource(){
        return hotelInfo != null && hotelInfo.getSourceType() == 3;
    }

    /**
     * Shows the layer only for a non-zero pay total with a positive saving or some points.
     * Example: a total of 1000 with a saving of 339 shows it; a saving of 0 with 0 points does
     * not.
     */
    public boolean shouldShowReserveLayer(int point, double totalPrice) {
        return (priceBar.getPayTotalPrice() != 0) && (totalPrice > 0.0d || point > 0);
    }

    // 信用卡号校验
    private boolean isValidCardNumber(String cardNumber) {
        // Luhn check. Digits counted from the right at even indexes are added; the others are
        // doubled and reduced by 9 when the double exceeds 9 (digit 5 or more). Example:
        // 4111111111111111 reversed sums 8 + 14 + 8 = 30, which divides by 10, so it passes.
        StringBuffer sb = new StringBuffer(cardNumber);
        String reverse = sb.reverse().toString();

        int oddSum = 0;
        int evenSum = 0;
        for (int i = 0; i < reverse.length(); i++) {
            int digit = Character.digit(reverse.charAt(i), 10);

            if ((i % 2) == 0) {
                oddSum += digit;
            } else {
                evenSum += digit * 2;
                if (digit >= 5) {
                    evenSum -= 9;
                }
            }
        }
        return ((oddSum + evenSum) % 10 == 0);
    }

    /**
     * Uses the form's coupon permissions and the member level; the voucher data comes back through
     * onVoucherData.
     */
    private void loadBookingInfo() {
        fillOrderPresenter.loadBookingInfo(bookingForm.hotelID, bookingForm.startDate, bookingForm.endDate, bookingForm, hotelInfo.getPromotionType(), bookingForm.hotelName,
                GuestInfo.GetInstance().MemberLevelID,
                bookingForm.isCanUseECoupon == 1, bookingForm.IsCanUseThresholdCoupon, bookingForm.allowedBenefitsTicket, hotelInfo.getXpmsActivityId());
    }

    /**
     * Reads the JSON title saved by an earlier invoice choice. A parse failure is ignored and
     * invoiceTitle keeps its previous value.
     */
    private void loadSavedInvoice() {
        String ordinary = PreferenceUtils.getString("invoiceTitleOrdinary", null);
        try {
            invoiceTitle = JsonUtil.fromJson(ordinary, InvoiceTitle.class);
        } catch (Exception e) {

        }

    }

    /**
     * 开票页面
     */
    public void openInvoiceCheck() {
        // The current title is passed for preselection; the result returns under REQ_INVOICE.
        TrackUtil.trackClick(context, pageNumStr + "011");
        Intent invoiceIntent = new Intent(context, InvoiceCheckActivity.class);
        invoiceIntent.putExtra("TaxPayerType", bookingForm.fillInvoice == null ? "" : bookingForm.fillInvoice.getTaxPayerType());
        invoiceIntent.putExtra("TaxPayerText", bookingForm.fillInvoice == null ? "" : bookingForm.fillInvoice.getInnerMsg());
        invoiceIntent.putExtra("SelectInvoice", invoiceTitle);
        invoiceIntent.putExtra("prePageNumStr", pageNumStr);
        invoiceIntent.putExtra("orderId", "");
        startActivityForResult(invoiceIntent, REQ_INVOICE);
    }

    /**
     * Success page used for point exchange orders; this page closes after starting it.
     */
    public void jumpToSuccess(OrderInfo order) {
        BookingCompleteLocalDataInfo cldi = new BookingCompleteLocalDataInfo(true, order, true);
        Intent intent = new Intent(context, CreateOrderSuccessActivity.class);
        intent.putExtra("completeBookingDataInfo", cldi);
        startActivity(intent);
        overridePendingTransition(R.anim.dialog_enter_anim, R.anim.activity_out);
        finish();
    }

    /**
     * Routes a created order. With sesame credit checked, AliCreditHandler runs authorisation and
     * the Alipay payment, and the usual path and tracking are skipped. Otherwise point exchange
     * goes straight to success, and online-pay orders go to the pay screen when something is owed
     * and to success at 0. Other orders do the same only when shouldPopupHpay is set, marking
     * isMustOnlinePay; otherwise they go to success.
     */
    private void handlePayment(final OrderInfo order) {

        order.pageName = "";
        if (sesameCreditBar != null && sesameCreditBar.isChecked()) {
            AliCreditHandler.getInstance().startAuthDetailed(order, (Activity) context, new AliCreditHandler.AuthCallback() {
                @Override
                public void onStart() {
                    // The loading dialog is kept in the shared dialog field, and onFinish
                    // dismisses it unless the activity is finishing.
                    dialog = NetworkUtil.createLoadingDialog(context);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }

                @Override
                public void onFinish() {
                    if (dialog != null && dialog.isShowing()) {
                        if (!NetworkUtil.isActivityFinishing(context)) {
                            dialog.dismiss();
                        }
                    }
                }

                @Override
                public void onOrderReady(final String orderString) {
                    // payV2 runs on a separate thread. Its resultStatus is posted to
                    // payResultHandler, which handles it on the thread that created that handler.
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(ActOverseaFillOrder.this);
                            Map<String, String> result = alipay.payV2(orderString, true);
                            if (payResultHandler != null) {
                                Message msg = new Message();
                                msg.what = PAY_RESULT_WHAT;
                                if (result != null) {
                                    msg.obj = result.get("resultStatus");
                                }
                                payResultHandler.sendMessage(msg);
                            }
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
            }, sesameCreditBar.getPayType(), order.BusinessID, order.orderTitle);
            return;
        }

        // The form's hotel id is set on the order before it is passed to the next page.
        order.hotelID = bookingForm.hotelID;
        if (bookingForm != null && bookingForm.isPointExchange()) {
            jumpToSuccess(order);
        } else if (order.IsSupportOnlinePay) {
            if (priceBar.getPayTotalPrice() > 0) {
                goToCommonPay(order);
            } else {
                goToSuccessPage(order);
            }
        } else {

            if (bookingForm.shouldPopupHpay) {
                if (priceBar.getPayTotalPrice() > 0) {
                    order.isMustOnlinePay = true;
                    goToCommonPay(order);
                } else {
                    goToSuccessPage(order);
                }
            } else {
                goToSuccessPage(order);
            }

        }
        TalkingData talkingData = new TalkingData();
        talkingData.putData("hotelid", order.hotelID);
        talkingData.putData("orderid", order.resno);
        TrackUtil.trackData(context, "", talkingData);
    }

    /**
     * Starts the common pay screen under REQ_PAY_RESULT with the hotel order and a summary holding
     * business id, reservation number, title and total.
     */
    private void goToCommonPay(OrderInfo hotelOrderInfo) {
        Intent intent = new Intent(context, CommonPayActivityV2.class);
        CommonOrderInfo commonOrderInfo = new CommonOrderInfo();
        commonOrderInfo.setBusinessId(hotelOrderInfo.BusinessID);
        commonOrderInfo.setOrderId(hotelOrderInfo.resno);
        commonOrderInfo.setOrderTitle(hotelOrderInfo.orderTitle);
        commonOrderInfo.setTotalAmount(hotelOrderInfo.totalPrice);
        intent.putExtra("fromtype", 1);
        intent.putExtra("hotelOrderInfo", hotelOrderInfo);
        intent.putExtra("commonOrderInfo", commonOrderInfo);
        intent.putExtra("reserveSuccess", true);
        intent.putExtra("cancelPayJmp", bookingForm.cancelPayJmp);
        startActivityForResult(intent, REQ_PAY_RESULT);
        overridePendingTransition(R.anim.dialog_enter_anim, R.anim.activity_out);
    }

    /**
     * isSameDayHotel comes from GuaranteePolicy 0; the other constructor values are zeros and
     * defaults.
     */
    private void goToSuccessPage(OrderInfo order) {
        boolean isSameDayHotel = bookingForm.GuaranteePolicy == 0;
        BookingCompleteLocalDataInfo cldi = new BookingCompleteLocalDataInfo(false, isSameDayHotel, false,
                null, 0, 0.0f, 0.0f, 0.0f, 0, true, order);
        Intent intent = new Intent(context, CreateOrderSuccessActivity.class);
        intent.putExtra("completeBookingDataInfo", cldi);
        startActivity(intent);
        overridePendingTransition(R.anim.dialog_enter_anim, R.anim.activity_out);
        finish();
    }

    private boolean needGuarantee() {
        return !isTargetChannelOrder() && bookingForm.GuaranteePolicy != 2;
    }

    /**
     * Coupon data goes through DateUtil, and the current selection goes in the intent for
     * preselection. The result returns under REQ_SELECT_ECOUPON.
     */
    private void openEcouponSelect() {
        Intent intent = new Intent(context,
                ActSelectEcoupon.class);
        DateUtil.setEcouponData(extraView.getEcouponData77());
        intent.putExtra("selectedEcouponMap",
                extraView.getSelectedEcouponMap());
        intent.putExtra("selectVoucher", extraView.getSelectedThreshold());
        intent.putExtra("prePageNumStr", pageNumStr);
        startActivityForResult(intent, REQ_SELECT_ECOUPON);
    }

    /**
     * Stays 1 until the edit view exists, since the summary view has no room picker.
     */
    private int getRoomNum() {
        return personInfoEditView == null ? 1 : personInfoEditView.getRoomNum();
    }

    /**
     * 购买会员卡
     */

    private void initBuyCardState() {
        // Derives memberTypeList from memberRoomPriceList when it is missing. When the form offers
        // card purchase, the panel shows expanded (126dp padding) unless the stored display state
        // equals today's date, in which case only the expand icon shows (50dp).
        buyCardShowType = FillOrderBuyCardShowType.HideBuyCard;
        if (bookingForm.memberTypeList == null && bookingForm.memberRoomPriceList != null) {
            bookingForm.memberTypeList = new ArrayList<>();
            for (MemberRoomPriceListItem price : bookingForm.memberRoomPriceList) {
                MemberTypeListItem memberTypeListItem = new MemberTypeListItem();
                memberTypeListItem.setMemberLevel(price.getMemberLevel());
                memberTypeListItem.setDescription(price.getDescription());
                memberTypeListItem.setPrice(price.getPrice());
                bookingForm.memberTypeList.add(memberTypeListItem);
            }
        }
        if ((bookingForm.curBuyCard == true) && !StringUtil.isEmpty(bookingForm.memberTypeList)) {
            String buyMemberCardDisplayState = PreferenceUtils.getString("buyMemberCardDisplayState", null);
            int bottomPadding = 0;
            if (!StringUtil.isEmpty(buyMemberCardDisplayState) && buyMemberCardDisplayState.equalsIgnoreCase(AppUtils.dateFormat.format(new Date()))) {
                expandBuyCardIcon.setVisibility(View.VISIBLE);
                buyCardShowType = FillOrderBuyCardShowType.UnExpandBuyCard;
                bottomPadding = StringUtil.dip2px(context, 50f);
                buyMemberCard.setVisibility(View.GONE);
            } else {
                expandBuyCardIcon.setVisibility(View.GONE);
                buyCardShowType = FillOrderBuyCardShowType.ExpandBuyCard;
                bottomPadding = StringUtil.dip2px(context, 126f);
                buyMemberCard.setVisibility(View.VISIBLE);
            }
            scrollView.setPadding(0, 0, 0, bottomPadding);
            buyMemberCard.setData(bookingForm.memberTypeList, bookingForm.memberRoomPriceList, bookingForm.tipsTemplet, bookingForm.defaultMemberCard, pageNumStr);
        }
    }

    private Animation slideInAnimation;

    /**
     * The hide and show events adjust the bottom padding so the panel does not cover the form, and
     * selection changes update the chosen card.
     */
    private CVHzFillOrderBuyMemberCard.BuyMemberCardListener createBuyCardListener() {
        return new CVHzFillOrderBuyMemberCard.BuyMemberCardListener() {
            @Override
            public void onHideStart() {
                int bottomPadding = StringUtil.dip2px(context, 50f);
                scrollView.setPadding(0, 0, 0, bottomPadding);
            }

            @Override
            public void onHideEnd() {
                expandBuyCardIcon.setVisibility(View.VISIBLE);
                if (slideInAnimation == null) {
                    slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_in_left_300);
                }
                expandBuyCardIcon.clearAnimation();
                expandBuyCardIcon.startAnimation(slideInAnimation);
            }

            @Override
            public void onShowEnd() {
                int bottomPadding = StringUtil.dip2px(context, 126f);
                scrollView.setPadding(0, 0, 0, bottomPadding);
            }

            @Override
            public void onOpenStateChanged(boolean isOpen, MemberTypeListItem selectedMemberType) {
                // Opening selects the card, and a threshold coupon gets a warning toast. Breakfast
                // conflicts with a card, so the user either cancels the card or clears breakfast.
                // Without a conflict, benefits and price are refreshed. Eligibility is
                // recalculated in every case.
                if (isOpen) {
                    ActOverseaFillOrder.this.selectedMemberType = selectedMemberType;
                    if (extraView.isUseThreshold()) {
                        ToastUtil.show(context, R.string.msg_193);
                    }
                    if (isBuyBreakfastSelected()) {
                        // 购卡与加早两者不可同时享受
                        DialogBuilder.getInstance().buildTextDialog(context, null, null, context.getResources().getString(R.string.msg_162),
                                "", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        onBuyCardCancelled();
                                    }
                                },
                                "", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        clearBreakfastSelection();
                                        refreshBenefits();
                                    }
                                }).show();
                    } else {
                        refreshBenefits();
                    }
                } else {
                    ActOverseaFillOrder.this.selectedMemberType = null;
                    refreshBenefits();
                }
                extraView.updateBenefitsEnableStateByConditionChange(getLastNameAndFirstName(), isBuyingMemberCard());
            }
        };
    }

    /**
     * Undoes a card choice in both card views and tells the user.
     */
    void onBuyCardCancelled() {
        selectedMemberType = null;
        buyMemberCard.closeOpenBuyCard();
        recommendBuyMemberCard.closeSelectedRecommendBuyCard();
        refreshPayPrice();
        ToastUtil.show(context.getApplicationContext(), R.string.msg_151);
    }

    /**
     * Cancels bought breakfast, recomputes the price and tells the user.
     */
    void clearBreakfastSelection() {
        if (buyBreakfastDialog != null) {
            buyBreakfastDialog.cancelBuyBreakfast();
        }
        refreshPayPrice();
        ToastUtil.show(context.getApplicationContext(), R.string.msg_153);
    }

    /**
     * Re-applying the same selection makes the extra view recompute discounts against
     * getDailyPriceList, which changes with the member card.
     */
    void refreshBenefits() { // 根据用户选择是否使用了会员卡, 需要刷新可使用的权益
        if (ecouponReduceAmount > 0) {
            extraView.setSelectedEcouponMap(extraView.getSelectedEcouponMap(), extraView.getSelectedThreshold(), toBaseDailyPrices(getDailyPriceList()));
        }
        refreshPayPrice();
    }

    /**
     * Member card daily prices when a card with its own price list is chosen; the form's prices
     * otherwise.
     */
    private List<OverseaDailyPrice> getDailyPriceList() {
        return (selectedMemberType != null && selectedMemberType.getMemberRoomPriceListItem() != null && selectedMemberType.getMemberRoomPriceListItem().getOverseaDailyPriceInfo() != null) ? selectedMemberType.getMemberRoomPriceListItem().getOverseaDailyPriceInfo() : bookingForm.dailyPriceList;
    }

    //获取入住人名字
    String getLastNameAndFirstName() {
        // Summary view members fall back to getDisplayName.
        return personInfoEditView == null ? getDisplayName() : personInfoEditView.getLastNameAndFirstName();
    }

    /**
     * Links the recommendation view to the main card panel and prices its offers.
     */
    private CVHzFillOrderRecommendBuyMemberCard.BuyMemberCardListener createRecommendBuyCardListener() {
        return new CVHzFillOrderRecommendBuyMemberCard.BuyMemberCardListener() {
            @Override
            public void onBuyCardSelectionChanged(boolean selected, String memberLevel) {
                if (buyMemberCard != null) {
                    buyMemberCard.recommendBuyCardPopSelected(selected, memberLevel);
                }
            }

            @Override
            public float getMemberPayAmount(String memberLevel, float originalPayAmount) {
                // Returns -1 when the level, the form or its price list is missing, or when no
                // price matches the level. Otherwise it returns the pay total recomputed with that
                // card's daily prices and discount.
                if (StringUtil.isBlank(memberLevel) || bookingForm == null  || StringUtil.isEmpty(bookingForm.memberRoomPriceList)) {
                    return -1;
                }
                MemberRoomPriceListItem roomPrice = null;
                for (MemberRoomPriceListItem price : bookingForm.memberRoomPriceList) {
                    if (memberLevel.equals(price.getMemberLevel())) {
                        roomPrice = price;
                        break;
                    }
                }
                if (priceBar != null && roomPrice != null && extraView != null) {
                    return priceBar.getPayTotalPriceByCard(roomPrice.getOverseaDailyPriceInfo(), getRoomNum(), extraView.getDiscountPriceByDailyPrice(toBaseDailyPrices(roomPrice.getOverseaDailyPriceInfo())), 0, prePay, originalPayAmount);
                } else {
                    return -1;
                }
            }

            @Override
            public float getAvailableAmount() {
                // -1 when the price bar is absent.
                return priceBar != null ? priceBar.getPayTotalPrice() : -1;
            }
        };
    }

    /**
     * Back closes the page. The expand icon reopens the card panel and hides itself.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.actHzFillOrderBackView:
                    finish();
                    break;
                case R.id.actHzOverseaFillOrderExpandByCardIv:
                    TrackUtil.trackClick(context, pageNumStr+"016");
                    if (buyMemberCard != null) {
                        buyMemberCard.showView();
                        expandBuyCardIcon.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * Back first closes an open price detail popup, and only a second press leaves the page.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && (priceDetailPopup != null) && priceDetailPopup.isShowing()) {
            priceDetailPopup.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Buying breakfast is offered only for non-hour-room bookings at hotels with a restaurant, and
     * only to logged-in users.
     */
    private void showBreakfastEntrance() {
        if ("HourRoom".equalsIgnoreCase(hotelInfo.getPromotionType())) {
            return;
        }
        if (bookingForm.IsEnableRestaurant == 1
                && AppUtils.isLogin()) {
            rightsView.showBuyBreakfastEntrance(priceBar.getCurrencyCode());
        }
    }

    /**
     * Keeps the breakfast dialog sized to the room count once breakfast info has been loaded.
     */
    private void syncBreakfastCount(int roomNum) {
        if (breakfastInfo != null) {
            buyBreakfastDialog.setEntranceInfo(roomNum);
        }
    }

    boolean isBuyingMemberCard() {
        return selectedMemberType != null;
    }

    /**
     * Rights vouchers need one room, so with more rooms the user must first accept resetting to
     * one.
     */
    private void openRightVoucher() {
        if (personInfoEditView != null && personInfoEditView.getRoomNum() > 1) {
            DialogBuilder.getInstance().buildTextDialog(context, null, null, getResources().getString(R.string.msg_167), "", null,
                    "", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            personInfoEditView.setRoomNum(1);
                            syncBreakfastCount(1);
                            openRightVoucherPage();
                        }
                    }).show();
        } else {
            openRightVoucherPage();
        }
    }

    /**
     * Benefit list items go through DateUtil. The result returns under request 11.
     */
    private void openRightVoucherPage() {
        DateUtil.setBenefitsListItems(extraView.getBenefitsListItems());
        Intent intent = new Intent(context, ActRightVoucher.class);
        intent.putExtra("isOverseaFillOrder", true);
        intent.putExtra("selectedBreakfastCounts", getBreakfastCountInDialog());
        intent.putExtra("isBuyMemberCard", isBuyingMemberCard());
        intent.putExtra("isOpenAliCreditCard", false);
        intent.putExtra("hotelId", bookingForm!=null?bookingForm.hotelID:null);
        intent.putExtra("checkInDate", bookingForm.startDate);
        intent.putExtra("checkOutDate", bookingForm.endDate);
        intent.putExtra("selectedBreakfastList", (Serializable) breakfastPriceDetails);
        startActivityForResult(intent, 11);
    }

    /**
     * Releases the verification and header views and drops the book tip dialog reference.
     */
    @Override
    protected void onDestroy() {
        if (pointVerifyView != null) {
            pointVerifyView.clear();
        }

        if (headerView != null) {
            headerView.clear();
        }

        if (bookTipDialog != null) {
            bookTipDialog = null;
        }
        super.onDestroy();
    }

    private OrderBookTipResp.OBJ orderBookTip;
    private OrderBookTipDialog bookTipDialog;

    /**
     * Cancel policy content, or the hotel booking tips when there is no policy. When a prepay
     * coupon is selected, the prepay coupon tip and a newline go in front.
     */
    private void refreshCancelTips(BookingFormDto bookingForm) {
        if (bookingForm == null) {
            return;
        }
        String result = (extraView != null && extraView.isSelectedPrepayCoupon() && !StringUtil.isBlank(bookingForm.prepayEcouponCancelTips)) ? (bookingForm.prepayEcouponCancelTips + "\n") : "";
        result += bookingForm.cancelPolicyInfo == null ? bookingForm.hotelBookingTips : bookingForm.cancelPolicyInfo.content;
        policyView.setCancleTips(result, bookingForm.cancelPolicyInfo, needGuarantee());
    }

    /**
     * Does nothing unless the form shows invoices.
     */
    private void updateInvoiceInfo(InvoiceTitle invoiceTitle) {
        if (bookingForm == null || bookingForm.fillInvoice == null || !bookingForm.fillInvoice.isShowInvoice()) {
            return;
        }
        extraView.setInvoiceInfo(invoiceTitle, bookingForm.fillInvoice.getTaxPayerType(), bookingForm.fillInvoice.isFillTrigger(), bookingForm.isPointExchange(), bookingForm.fillInvoice.getOutterMsg(), false);
    }

    /**
     * Created in an instance initializer with the no-argument Handler constructor, so it is bound
     * to the Looper of the thread that constructs the activity. The pay thread posts to it.
     */
    private Handler payResultHandler;
    private final int PAY_RESULT_WHAT = 202;
    {
        payResultHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == PAY_RESULT_WHAT) {
                    // "9000" is treated as success; any other status, or none, counts as failure.
                    if ("9000".equals(msg.obj)) {
                        AliCreditHandler.finishWithResult(ActOverseaFillOrder.this, AliCreditHandler.EAliCreditResult.EAliCreditTypeSucc, "");
                    } else {
                        AliCreditHandler.finishWithResult(ActOverseaFillOrder.this, AliCreditHandler.EAliCreditResult.EAliCreditTypeFail, "");
                    }
                }
            }
        };
    }

    /**
     * Shows the sesame credit conflict dialog and acts on the answer by type. Type 1 (the sesame
     * switch): declining clears breakfast and any card, and the switch is set to the opposite of
     * confirm. Type 3 (breakfast): declining unchecks sesame and continues to breakfast. Type 6
     * (zero-value coupon): declining unchecks and hides sesame and applies the coupon, while
     * confirming drops the new selection.
     */
    private void showTopCircleDialog(TopCircleInfo info, final int type, final HashMap<String, EcouponItem77> selectedEcouponMap, final EcouponItem77 selectedThreshold) {
        TopCircleDialog frag = new TopCircleDialog(type, info, new TopCircleDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean confirm, int type) {
                if (!confirm) {
                    EventTracker.track(pageNum, "008", null);
                } else {
                    EventTracker.track(pageNum, "009", null);
                }
                switch (type) {
                    case 1:
                        if (!confirm) {
                            if (isBuyBreakfastSelected()) {
                                clearBreakfastSelection();
                            }
                            if (isBuyingMemberCard()) {
                                selectedMemberType = null;
                                refreshBenefits();
                                extraView.updateBenefitsEnableStateByConditionChange(getLastNameAndFirstName(), isBuyingMemberCard());
                            } else {
                                refreshPayPrice();
                            }
                        }
                        sesameCreditBar.setCheckedNoEvent(!confirm);
                        break;
                    case 3:
                        if (!confirm) {
                            sesameCreditBar.setCheckedNoEvent(false);
                            onBuyBreakfastClicked();
                        }
                        break;
                    case 6:
                        if (!confirm) {
                            sesameCreditBar.setCheckedNoEvent(false);
                            sesameCreditBar.setVisibility(View.GONE);
                            applyEcoupon(selectedEcouponMap, selectedThreshold);
                        }
                        break;
                }

            }
        });
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(frag, null);
        // commitAllowingStateLoss lets the dialog be added even after state is saved; in that case
        // it is not restored.
        transaction.commitAllowingStateLoss();
    }

}
