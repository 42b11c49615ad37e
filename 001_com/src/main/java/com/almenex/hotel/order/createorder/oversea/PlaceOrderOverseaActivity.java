/*
 * Runs the booking form for an overseas hotel room. It reads the booking form, hotel, room and
 * search data from the starting intent and fills the header, policy and price views. It pre-fills
 * the guest fields for some logged-in users and recomputes the totals from the nightly prices
 * whenever the room count changes. On submit it checks the guest and card input in a fixed order,
 * builds an OrderInfo and hands it to OrderSubmitter, which calls back onAddOrder so the page can
 * open the payment or success screen. The nested listener classes hold the activity and read its
 * package-visible views and state directly.
 */
package com.almenex.hotel.order.createorder.oversea;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.pelvevik.R;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.ListUtils;
import com.pelvevik.Common.CommonUtils;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.biz.response.AddOrderResult;
import com.pelvevik.contacts.logic.ContactNameParser;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.pay.oldpay.OldPayActivity;
import com.pelvevik.widget.MyScrollView;
import com.almenex.hotel.order.createorder.OrderFormViews;
import com.almenex.analytics.AnalyticsHelper;
import com.almenex.base.HotelDetailDto;
import com.almenex.base.HotelRoomActivity;
import com.almenex.hotel.order.bookingsuccess.CreateOrderSuccessActivity;
import com.almenex.hotel.order.bookingsuccess.model.BookingCompleteLocalDataInfo;
import com.almenex.hotel.order.createorder.model.BookingFormDto;
import com.almenex.hotel.order.createorder.model.CreditCardInfo;
import com.almenex.hotel.order.createorder.model.GuaranteeInfo;
import com.almenex.hotel.order.createorder.model.OverseaDailyPrice;
import com.almenex.hotel.order.createorder.model.OverseaPriceItem;
import com.almenex.hotel.order.createorder.popupwindow.OverseaOrderPriceDetialPopupwindow;
import com.almenex.hotel.order.createorder.popupwindow.SelectCreditCardPopupwindow;
import com.almenex.widget.imageview.CVCircleImageView;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class PlaceOrderOverseaActivity extends AbstractBaseActivity implements OrderSubmitter.OrderResultListener {

    private static final String TAG = PlaceOrderOverseaActivity.class.getSimpleName();

    private MyScrollView scrollView;
    /**
     * These title bar views have no private modifier so the nested static listeners can reach them
     * through their activity reference.
     */
    View titleBarLayout;
    ImageView titleBarBackIv;
    TextView titleTv;
    View titleBarDivider;

    //headers
    private TextView hotelNameTv;
    private TextView dateInfoTv;
    private TextView roomTypeTv;
    private TextView prePayTv;
    private TextView danbaoTv;
    ImageView desRoomNumIv;
    TextView roomNumTv;
    ImageView addRoomNumIv;
    private View roomCountLayout;
    private TextView roomNumTitleTv;

    //guest info
    private CVCircleImageView hotelPhotoIv;
    EditText guestNameEt;
    EditText phoneNumEt;
    EditText emailEt;
    ImageView nameDeleteIv;
    ImageView phoneDeleteIv;
    ImageView emailDeleteIv;
    private EditText specialRequirementEt;

    //order policy tips
    View tipsLayout;
    private TextView policyTitleTv;
    TextView bookingTipsTv;
    ImageView expandTipsIv;
    private TextView bookingTipsExpandTv;

    //price
    private TextView totalPriceTv;
    private TextView breakfastTv;
    private TextView discountPriceTv;
    private TextView priceDetailTv;
    private Button nextBtn;

    //credit card info(for danbao booking)
    private View creditTypeLayout;
    TextView creditTypeTv;
    EditText creditNumEt;
    EditText creditDateEt;
    private CheckBox danbaoAgreeCb;
    private ImageView creditDateHelpIv;
    ImageView creditNumDeleteIv;
    ImageView creditDateDeleteIv;


    private TextView danbaoTitleTv;
    private LinearLayout danbaoContentLl;
    private OrderSubmitter orderSubmitter;

    //scroll params
    int maxScrollHeight;
    float scrollRatio;

    //popup window
    private OverseaOrderPriceDetialPopupwindow priceDetailPopup;
    private SelectCreditCardPopupwindow creditCardPopup;

    /**
     * Stays between 1 and maxRoomNum because changeRoomCount rejects any step outside that range;
     * it multiplies every total and is sent as roomNum.
     */
    int roomCount = 1;
    /**
     * Sent unchanged in every OrderInfo; nothing on this page changes it.
     */
    private String sex = "1";

    private BookingFormDto bookingForm;
    private String guestPerRoom;
    private String hotelImg;
    private HotelDetailDto hotelDetail;
    private HotelRoomActivity roomDetail;
    private HotelQueryEntity queryEntity;
    private String promotionType;

    /**
     * Set from the stay dates in updateDateRange; if the dates fail to parse it keeps 1. Only the
     * room-night count in booking tracking uses it.
     */
    private int nights = 1;

    /**
     * These totals are rebuilt from zero on every calculatePrice call and then read by
     * updatePriceText, showPriceDetail and buildOrderInfo.
     */
    private float taxTotal = 0;
    private int priceTotal = 0;
    private float payableTotal = 0;

    float priceRatio = 1;

    /**
     * The default of 3 only applies when no booking form arrived; initData replaces it with the
     * form's memberCanBookingMaxNum.
     */
    public int maxRoomNum = 3;

    /**
     * Defaults to the form's first card and is replaced through the card selector; submitOrder
     * needs it whenever the form requires a card.
     */
    CreditCardInfo selectedCreditCard;
    /**
     * Stays "CNY" until a counted price item carries a non-empty code; the last such item wins.
     */
    private String currencyCode = "CNY";

    /**
     * Sums marketPrice only from CNY items on days with more than one price item, then is scaled
     * by the room count.
     */
    private float marketPriceTotal = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All extras are read before the layout is set, so initData can rely on them when it fills
        // the views.
        Intent intent = getIntent();

        hotelDetail = (HotelDetailDto) intent.getSerializableExtra("hotelDetialInfo");
        Bundle bd = intent.getBundleExtra("hotelQueryEntityBundle");
        if (bd != null) {
            bd.setClassLoader(HotelQueryEntity.class.getClassLoader());
            queryEntity = bd.getParcelable("hotelQueryEntity");
        }
        roomDetail = (HotelRoomActivity) intent.getSerializableExtra("hotelRoomDetail");
        promotionType = intent.getStringExtra("promotionType");
        bookingForm = (BookingFormDto) intent.getSerializableExtra("BookingFormDto");
        hotelImg = intent.getStringExtra("hotelImg");
        guestPerRoom = intent.getStringExtra("guestPerRoom");

        setContentView(R.layout.placeorder_oversea_fragment);
        // Order matters: views must be found before initData fills them, and listeners are bound
        // last, so text set during pre-fill does not pass through the text watcher.
        initViews();
        initData();
        bindListeners();

        // Records the page view with the analytics helper under a fixed event id.
        AnalyticsHelper.trackEvent(this, "200008");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Created when the activity is constructed, so it already exists when initData attaches it to
     * the plus button. This one instance serves every clickable view and dispatches on view
     * identity.
     */
    View.OnClickListener clickListener = new PlaceOrderClickListener(this);


    /**
     * One watcher instance is shared by all five fields, so any edit refreshes every clear icon.
     */
    TextWatcher textWatcher = new PlaceOrderTextWatcher(this);

    private void initViews() {
        scrollView = findViewById(R.id.placeorder_fm_scroll_view_id);
        titleBarLayout = findViewById(R.id.placeorder_fm_title_bar_layout_id);
        titleBarBackIv = findViewById(R.id.placeorder_fm_title_bar_back_iv_id);
        titleTv = findViewById(R.id.placeorder_fm_title_tv_id);
        titleBarDivider = findViewById(R.id.placeorder_fm_title_bar_bottom_divider_id);

        hotelNameTv = findViewById(R.id.placeorder_fm_hotel_name_tv_id);
        dateInfoTv = findViewById(R.id.placeorder_fm_date_info_tv_id);
        roomTypeTv = findViewById(R.id.placeorder_fm_room_type_tv_id);
        prePayTv = findViewById(R.id.placeorder_fm_is_need_pre_pay_tv_id);
        danbaoTv = findViewById(R.id.placeorder_fm_is_need_danbao_tv_id);
        desRoomNumIv = findViewById(R.id.placeorder_fm_des_room_num_iv_id);
        roomNumTv = findViewById(R.id.placeorder_fm_room_num_tv_id);
        addRoomNumIv = findViewById(R.id.placeorder_fm_add_room_num_iv_id);
        roomCountLayout = findViewById(R.id.placeorder_fm_room_count_layout_id);
        roomNumTitleTv = findViewById(R.id.placeorder_fm_header_room_num_title_tv_id);

        hotelPhotoIv = findViewById(R.id.placeorder_fm_hotel_photo_iv_id);
        guestNameEt = findViewById(R.id.placeorder_fm_people_name_et_id);
        phoneNumEt = findViewById(R.id.placeorder_fm_phone_num_ed_id);
        emailEt = findViewById(R.id.placeorder_fm_email_ed_id);
        nameDeleteIv = findViewById(R.id.placeorder_fm_ovresea_name_delete_iv_id);
        phoneDeleteIv = findViewById(R.id.placeorder_fm_oversea_phone_delete_iv_id);
        emailDeleteIv = findViewById(R.id.placeorder_fm_oversea_email_delete_iv_id);

        specialRequirementEt = findViewById(R.id.placeorder_fm_special_requirement_et_id);

        tipsLayout = findViewById(R.id.placeorder_fm_tips_layout_id);
        policyTitleTv = findViewById(R.id.placeorder_fm_policy_title_tv_id);
        bookingTipsTv = findViewById(R.id.placeorder_fm_hotel_booking_tips_tv_id);
        expandTipsIv = findViewById(R.id.placeorder_fm_expand_tips_iv_id);
        bookingTipsExpandTv = findViewById(R.id.placeorder_fm_hotel_booking_tips_expand_tv_id);

        totalPriceTv = findViewById(R.id.placeorder_fm_total_price_tv_id);
        breakfastTv = findViewById(R.id.placeorder_fm_have_breakfast_tv_id);
        discountPriceTv = findViewById(R.id.placeorder_fm_discount_price_tv_id);
        priceDetailTv = findViewById(R.id.placeorder_fm_price_detial_tv_id);
        nextBtn = findViewById(R.id.placeorder_fm_next_btn_id);


        creditTypeLayout = findViewById(R.id.placeorder_fm_oversea_credit_type_layout_id);
        creditTypeTv = findViewById(R.id.placeorder_fm_oversea_credit_type_tv_id);
        creditNumEt = findViewById(R.id.placeorder_fm_oversea_credit_num_ed_id);
        creditDateEt = findViewById(R.id.placeorder_fm_oversea_credit_date_ed_id);
        danbaoAgreeCb = findViewById(R.id.placeorder_fm_oversea_danbao_agreen_cb_id);
        creditDateHelpIv = findViewById(R.id.placeorder_fm_oversea_credit_date_help_iv_id);
        creditNumDeleteIv = findViewById(R.id.placeorder_fm_oversea_credit_num_delete_iv_id);
        creditDateDeleteIv = findViewById(R.id.placeorder_fm_oversea_credit_date_delete_iv_id);

        // Draws a 7dp border around the round hotel photo, with the dp value converted to pixels.
        hotelPhotoIv.setBorder(ListUtils.dip2px(context, 7.0f), Color.parseColor("#fff0f0f2"));

        danbaoTitleTv = findViewById(R.id.danbao_title_tv);
        danbaoContentLl = findViewById(R.id.danbao_content_ll);
    }


    private void bindListeners() {
        tipsLayout.setOnClickListener(clickListener);
        scrollView.setScrollViewListener(createScrollListener());
        priceDetailTv.setOnClickListener(clickListener);
        nextBtn.setOnClickListener(clickListener);
        titleBarBackIv.setOnClickListener(clickListener);
        creditTypeLayout.setOnClickListener(clickListener);
        creditDateHelpIv.setOnClickListener(clickListener);

        nameDeleteIv.setOnClickListener(clickListener);
        phoneDeleteIv.setOnClickListener(clickListener);
        emailDeleteIv.setOnClickListener(clickListener);
        creditNumDeleteIv.setOnClickListener(clickListener);
        creditDateDeleteIv.setOnClickListener(clickListener);

        emailEt.addTextChangedListener(textWatcher);
        guestNameEt.addTextChangedListener(textWatcher);
        phoneNumEt.addTextChangedListener(textWatcher);
        creditNumEt.addTextChangedListener(textWatcher);
        creditDateEt.addTextChangedListener(textWatcher);
    }

    /**
     * 有效期
     */
    final void showCardValidityDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.card_validity_date, null);

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.card_set_scale_and_alpha);
        view.startAnimation(animation);

        // Stores the dialog in the inherited dialog field, replacing whatever dialog was held
        // there.
        dialog = DialogUtils.createDialog(context, view);
        dialog.setCanceledOnTouchOutside(true);
        VdsAgent.showDialog(dialog);
    }

    /**
     * 下单
     */
    final void submitOrder() {

        // Repeated taps within the utility's double-click window are ignored, so a single press
        // cannot start two submissions.
        if (CommonUtils.isFastDoubleClick())
            return;

        AnalyticsHelper.trackEvent(context, "200009");

        // City tracking sits in its own try block, so any failure while building the event never
        // stops the validation below.
        try {
            if (queryEntity != null
                    && !TextUtils.isEmpty(queryEntity.cityName)) {
                // city_type starts as the same-city label, and only the final else branch switches
                // it to the other label.
                String city_type = "同城";
                if (queryEntity.cityName.equals(getResources().getString(R.string.nearHotel))) {
                    city_type = "同城";
                } else if (queryEntity.cityName.equals(queryEntity.cityName + "市")) {
                    city_type = "同城";
                } else {
                    city_type = "异地";
                }

                String city_my = "";
                if (CommonUtils.currentLocation != null) {
                    city_my = CommonUtils.currentLocation.cityName;
                }
                CommonUtils.trackEvent((Activity) context, "城市订单", city_type, city_my + "-" + queryEntity.cityName, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each check that fails shows its message and stops the process. The order is: name, phone
        // prefix, phone length, email present, email format, then the card fields and the
        // agreement box.
        String tempTXT1 = guestNameEt.getText().toString();
        if (StringUtils.isBlank(tempTXT1)) {
            DialogUtils.show(context, R.string.MSG_MYHTINNS_004);
        } else if (CommonUtils.hasIllegalName(tempTXT1)) {
            DialogUtils.show(context, R.string.MSG_MYHTINNS_100);
        } else {
            // Spaces are removed only for this check; buildOrderInfo sends the phone field exactly
            // as typed.
            String tempTXT2 = phoneNumEt.getText().toString().replace(" ", "");
            if (!tempTXT2.startsWith("86")) {
                DialogUtils.show(context, R.string.MSG_MYHTINNS_099);
            } else if (tempTXT2.length() != 13 || !CommonUtils.isPhoneNumberValid(tempTXT2.substring(2, tempTXT2.length()))) {
                DialogUtils.show(context, R.string.MSG_MYHTINNS_017);
            } else if (ListUtils.isEmpty(emailEt.getText().toString())) {
                DialogUtils.showAlert(context, getString(R.string.almenex_note), getString(R.string.MSG_MYHTINNS_093));
            } else if (!CommonUtils.EmailFormat(emailEt.getText().toString())) {
                DialogUtils.showAlert(context, getString(R.string.almenex_note), getString(R.string.email_vaild));
            } else {
                GuaranteeInfo guaranteeInfo = null;
                // Card checks run only when the form requires a card; otherwise guaranteeInfo
                // stays null and is passed on as null.
                if (bookingForm != null && bookingForm.IsNeedCreditCard) {
                    if (ListUtils.isBlank(creditNumEt.getText().toString())) {
                        DialogUtils.showAlert(context, getString(R.string.almenex_note),
                                getString(R.string.MSG_MYHTINNS_094));
                        return;
                    }

                    String cardnumber = creditNumEt.getText().toString().trim();

                    // The length is taken from the trimmed text before inner spaces are removed,
                    // so the field must hold exactly 16 characters and also pass the Luhn
                    // checksum.
                    if (cardnumber.length() != 16
                            || !isValidCardNumber(cardnumber)) {
                        DialogUtils.showAlert(context, getString(R.string.almenex_note),
                                getString(R.string.MSG_MYHTINNS_098));
                        return;
                    }

                    if (ListUtils.isBlank(creditDateEt.getText().toString())) {
                        DialogUtils.showAlert(context, getString(R.string.almenex_note),
                                getString(R.string.MSG_MYHTINNS_095));
                        return;
                    }

                    if (selectedCreditCard == null) {
                        DialogUtils.showAlert(context, getString(R.string.almenex_note),
                                getString(R.string.MSG_MYHTINNS_097));
                        return;
                    }

                    // The guarantee combines the card number with spaces removed, the code of the
                    // selected card type and the expiry text as typed.
                    guaranteeInfo = new GuaranteeInfo(creditNumEt.getText().toString().trim().replace(" ", ""),
                            selectedCreditCard.CardCode, creditDateEt.getText().toString().trim());
                }
                // The agreement box must be checked on every path, whether or not a card was
                // required.
                if (!danbaoAgreeCb.isChecked()) {
                    DialogUtils.showAlert(context, getString(R.string.almenex_note),
                            getString(R.string.MSG_MYHTINNS_096));
                } else {
                    // buildOrderInfo reads the live field values and the payableTotal from the
                    // last calculatePrice call.
                    OrderInfo orderInfo = buildOrderInfo();
                    orderSubmitter.submitOrder(orderInfo, bookingForm, roomDetail, guaranteeInfo,
                            guestPerRoom);
                }
            }
        }
    }

    private MyScrollView.ScrollViewListener createScrollListener() {
        return new PlaceOrderScrollListener(this);
    }

    private void initData() {
        // For example, on a screen with 2 pixels per dp, maxScrollHeight is 410 px and the ignored
        // 65dp header is 130 px, so scrollRatio is 255 / 280, about 0.91 alpha per pixel.
        maxScrollHeight = ListUtils.dip2px(context, 205.0f);
        scrollRatio = 255f / (maxScrollHeight - ListUtils.dip2px(context, 65.0f));// 指定忽略头头部高度65

        // The activity registers itself as the result listener. The dialog is passed as it stands
        // at this point, before any validity dialog has been shown.
        orderSubmitter = new OrderSubmitter(context, this, dialog);

        if (!ListUtils.isEmpty(hotelImg)) {
            // The grey placeholder is shown while loading and also when loading fails; with no
            // image URL, Glide is never called.
            Glide.with(context).load(hotelImg).placeholder(R.drawable.icon_default_grey_bg_h).error(R.drawable.icon_default_grey_bg_h).centerCrop().into(hotelPhotoIv);
        }

        if (bookingForm != null) {
            if (!ListUtils.isEmpty(bookingForm.hotelName))
                hotelNameTv.setText(bookingForm.hotelName);

            updateDateRange(bookingForm.startDate, bookingForm.endDate);

            // A pay-first form shows the pre-pay label and a "next" button; any other form gets a
            // direct commit button.
            if (bookingForm.IsPay) {
                prePayTv.setVisibility(View.VISIBLE);
                nextBtn.setText(R.string.order_next);
            } else {
                prePayTv.setVisibility(View.GONE);
                nextBtn.setText(R.string.order_commit);
            }

            danbaoTv.setVisibility(bookingForm.IsGuarantee ? View.VISIBLE : View.GONE);

            String roomName = bookingForm.roomTypeName;
            // The guests-per-room text is appended through the ${num} placeholder of a string
            // resource, only when the intent provided it.
            if (!ListUtils.isBlank(guestPerRoom)) {
                roomName =
                        roomName + getString(R.string.str_182).replace("${num}", guestPerRoom);
            }

            roomTypeTv.setText(roomName);

            // The decrease button starts inert because the count starts at 1; changeRoomCount
            // reattaches it once the count rises.
            desRoomNumIv.setOnClickListener(null);

            maxRoomNum = bookingForm.memberCanBookingMaxNum;
            // A limit of 1 hides the counter and changes the row title. Any other limit shows the
            // counter and enables the plus button.
            if (bookingForm.memberCanBookingMaxNum == 1) {
                maxRoomNum = 1;
                roomCountLayout.setVisibility(View.GONE);
                roomNumTitleTv.setText(R.string.str_138);
            } else {
                roomCountLayout.setVisibility(View.VISIBLE);
                roomNumTitleTv.setText(R.string.str_140);
                addRoomNumIv.setOnClickListener(clickListener);
                addRoomNumIv.setImageResource(R.drawable.room_num_plus_btnnormal);
            }

            //order tips
            if (ListUtils.isEmpty(bookingForm.hotelBookingTips)) {
                tipsLayout.setVisibility(View.GONE);
                policyTitleTv.setVisibility(View.GONE);
                bookingTipsExpandTv.setVisibility(View.GONE);
            } else {
                bookingTipsTv.setText(bookingForm.hotelBookingTips);
                bookingTipsExpandTv.setVisibility(View.VISIBLE);
                bookingTipsExpandTv.setText(bookingForm.hotelBookingTips);
            }

            // The first accepted card is preselected, so the selector opens with a choice and
            // submitOrder finds selectedCreditCard set.
            if (!ListUtils.isEmpty(bookingForm.CreditCardInfos)) {
                creditTypeTv.setText(bookingForm.CreditCardInfos.get(0).CardName);
                selectedCreditCard = bookingForm.CreditCardInfos.get(0);
            }

            if (!bookingForm.IsNeedCreditCard) {
                danbaoTitleTv.setVisibility(View.GONE);
                danbaoContentLl.setVisibility(View.GONE);
            } else {
                danbaoTitleTv.setVisibility(View.VISIBLE);
                danbaoContentLl.setVisibility(View.VISIBLE);
            }

            // Prices are computed only when a form arrived; without one, the price views keep what
            // the layout shows.
            calculatePrice();
        }

        GuestInfo guestInfo = GuestInfo.GetInstance();
        // Pre-fill applies only to logged-in users whose companyMemberLevel is empty.
        boolean isIntMember = CommonUtils.isLogin() && TextUtils.isEmpty(guestInfo.companyMemberLevel);
        if (isIntMember) {
            if (!TextUtils.isEmpty(guestInfo.Name)) {
                // The name is split after its first character and passed to the pinyin converter;
                // for example "ABC" becomes "A BC", and only the first result is used. A
                // one-character name gives an empty second part.
                String[] array = ContactNameParser.toPinyin(guestInfo.Name.substring(0, 1) + " " + guestInfo.Name.substring(1, guestInfo.Name.length()));

                guestNameEt.setText(array[0]);
                // The clear icons are made visible here because the text watcher is not attached
                // until bindListeners runs.
                nameDeleteIv.setVisibility(View.VISIBLE);
            }
            if (!StringUtils.isEmpty(guestInfo.Mobile)) {
                // The "86" prefix is added so the pre-filled number passes the prefix and
                // 13-character checks in submitOrder.
                String mobile = "86" + guestInfo.Mobile;
                phoneNumEt.setText(mobile);
                phoneDeleteIv.setVisibility(View.VISIBLE);
            }
            if (!StringUtils.isEmpty(guestInfo.Email)) {
                emailEt.setText(guestInfo.Email);
                emailDeleteIv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the date line shown in the header and sets nights. A missing start date falls back to
     * now; a missing end date falls back to one day after the current time, not after the parsed
     * start.
     */
    private void updateDateRange(String startDateStr, String endDateStr) {
        try {
            Calendar calendar = Calendar.getInstance();

            Date startDate;
            if (!TextUtils.isEmpty(startDateStr)) {
                startDate = CommonUtils.dateFormat.parse(startDateStr);
            } else {
                startDate = calendar.getTime();
            }
            String dateFm = "" + CommonUtils.displayDateFormat.format(startDate);

            Date endDate;
            if (!TextUtils.isEmpty(endDateStr)) {
                endDate = CommonUtils.dateFormat.parse(endDateStr);
            } else {
                calendar.add(Calendar.DATE, 1);
                endDate = calendar.getTime();
            }

            dateFm += " - ";
            dateFm += CommonUtils.displayDateFormat.format(endDate);

            // Whole days between the two instants, using integer division. For example, a gap of
            // 172800000 ms divided by 86400000 gives 2, while any partial day is dropped.
            nights = (int) ((endDate.getTime() - startDate.getTime()) / (1000 * 60 * 60 * 24)); // 天数差

            // The label repeats the same division, so the night count shown always matches nights.
            dateFm += "共"
                    + (int) ((endDate.getTime() - startDate.getTime()) / (1000 * 60 * 60 * 24)) + "晚";

            dateInfoTv.setText(dateFm);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * 计算价格
     */
    final void calculatePrice() {

        // Resetting first means a recount after a room change does not add onto the previous
        // totals.
        payableTotal = 0;
        priceTotal = 0;
        taxTotal = 0;
        marketPriceTotal = 0;

        // Without a form or a daily price list, the totals stay zero and the method returns before
        // updatePriceText, so the price text is not refreshed.
        if (bookingForm == null || bookingForm.dailyPriceList == null) {
            Log.i(TAG, "订单价格信息出错");
            return;
        }

        for (OverseaDailyPrice item : bookingForm.dailyPriceList) {
            // A day with no price list ends the method at once; totals keep the sums made so far
            // and neither the price text nor the discount line is updated.
            if (item.Prices == null)
                return;

            // A day with a single price item counts it whatever its currency and adds nothing to
            // the market total.
            if (item.Prices.size() == 1) {
                OverseaPriceItem priceItem = item.Prices.get(0);
                priceTotal += priceItem.currentPrice;

                if (priceItem.TaxAmount > 0) {
                    taxTotal += priceItem.TaxAmount;
                }

                if (!ListUtils.isEmpty(priceItem.CurrencyCode)) {
                    this.currencyCode = priceItem.CurrencyCode;
                }

                continue;
            }

            // On days with several items, CNY items only feed the market total, and only the first
            // non-CNY item adds its price, tax and currency; later non-CNY items are skipped.
            boolean hasReturn = false;
            for (OverseaPriceItem tmp : item.Prices) {
                if ("CNY".equals(tmp.CurrencyCode)) {
                    marketPriceTotal += tmp.marketPrice;
                    continue;
                }
                if (!hasReturn) {
                    priceTotal += tmp.currentPrice;
                    if (tmp.TaxAmount > 0) {
                        taxTotal += tmp.TaxAmount;
                    }
                    if (!ListUtils.isEmpty(tmp.CurrencyCode)) {
                        this.currencyCode = tmp.CurrencyCode;
                    }
                    hasReturn = true;
                }
            }
        }

        // Nightly sums are per room. For example, two nights at 500 with tax 50 give priceTotal
        // 1000 and taxTotal 100; with 2 rooms that becomes 2000 and 200, so payableTotal is 2200.
        priceTotal *= roomCount;
        taxTotal *= roomCount;
        payableTotal += priceTotal + taxTotal;
        marketPriceTotal *= roomCount;
        // A negative sum, which can only come from negative prices, is shown and sent as 0.
        payableTotal = payableTotal < 0 ? 0 : payableTotal;

        updatePriceText();

        // The market-price line is always labelled CNY, because only CNY items feed
        // marketPriceTotal.
        if (marketPriceTotal > 0) {
            discountPriceTv.setVisibility(View.VISIBLE);

            discountPriceTv.setText(Html.fromHtml(getString(R.string.str_193)
                    .replace("${currency_code}", "CNY")
                    .replace("${price}", "" + marketPriceTotal)
                    .replace("${yellow_a}", "<font color=\"#ff9700\">")
                    .replace("${yellow_b}", "</font>")));
        } else {
            discountPriceTv.setVisibility(View.GONE);
        }
    }


    /**
     * 更新价格
     */
    private void updatePriceText() {
        // The yellow placeholders become a font tag, so Html.fromHtml colours the amount. The
        // currency code and the float total are inserted as text, so a total of 2200 shows as
        // "2200.0".
        totalPriceTv.setText(Html.fromHtml(getResources().getString(R.string.str_091)
                .replace("${yellow_a}", "<font color=\"#ff9700\">")
                .replace("${yellow_b}", "</font>").replace("${currenty_tpye}", currencyCode)
                .replace("${money}", "" + payableTotal)));
    }

    @Override
    public void onAddOrder(AddOrderResult result) {
        // Called by OrderSubmitter when the order is accepted; the order's id is sent to analytics
        // before navigation.
        OrderInfo orderInfo = result.getOrderInfo();

        AnalyticsHelper.trackEventWithValue(context, "200010", orderInfo.orderId);

        CommonUtils.notifyOrderChanged();
        // The region is set before navigation, so both target screens receive it.
        orderInfo.HotelRegion = "outland";

        navigateAfterBooking(orderInfo);
    }

    /**
     * 下单成功后跳转逻辑
     */
    private void navigateAfterBooking(OrderInfo orderInfo) {
        orderInfo.pageName = "订单填写页";
        // Orders that allow full or first-night payment go to the payment screen; all others go
        // straight to the success screen.
        if (orderInfo.IsCanPayALL || orderInfo.IsCanPayFirstNight) {

            CommonUtils.trackOrder(this, orderInfo.resno, orderInfo.hotelName,
                    orderInfo.totalPrice);
            CommonUtils.trackOrderRoom(this, orderInfo.resno, orderInfo.roomTypeName,
                    orderInfo.firstNightPrice, roomCount * nights);

            // A pay-first form marks the order as requiring online payment for the payment screen.
            if (bookingForm.IsPay) {
                orderInfo.isMustOnlinePay = true;
            }
            Intent bookingSuccessIntent = new Intent(context,
                    OldPayActivity.class);
            bookingSuccessIntent.putExtra("OrderId", orderInfo.resno);

            bookingSuccessIntent.putExtra("OrderInfo", orderInfo);
            bookingSuccessIntent.putExtra("fromtype", 1);
            bookingSuccessIntent.putExtra("businessId", "99");
            bookingSuccessIntent.putExtra("reserveSuccess", true);
            startActivity(bookingSuccessIntent);
            PlaceOrderOverseaActivity.this.overridePendingTransition(
                    R.anim.dialog_enter_anim, R.anim.activity_out);
            // Finishing the activity means Back from the next screen does not return to this
            // filled-in form.
            finish();
        } else {

            openBookingSuccess(orderInfo);
        }
    }

    private void openBookingSuccess(OrderInfo orderInfo) {
        // Apart from the pay-first flag and the order itself, the success data is built from fixed
        // values.
        BookingCompleteLocalDataInfo bookingCompleteLocalDataInfo = new BookingCompleteLocalDataInfo(false, bookingForm.IsPay, false, "0", 0, 0, 0, 0.0f, 0, true, orderInfo);
        Intent intent = new Intent(context, CreateOrderSuccessActivity.class);
        intent.putExtra("completeBookingDataInfo", bookingCompleteLocalDataInfo);
        startActivity(intent);

        PlaceOrderOverseaActivity.this.overridePendingTransition(
                R.anim.dialog_enter_anim, R.anim.activity_out);
        finish();
    }

    /**
     * 展示详细价格栏
     */
    final void showPriceDetail() {
        // A new popup is built on each tap, so it always shows the current room count and totals.
        priceDetailPopup = new OverseaOrderPriceDetialPopupwindow(context);
        // The totals passed are the ones from the last calculatePrice, which runs on every room
        // count change.
        priceDetailPopup.setData(bookingForm.dailyPriceList, roomCount, priceTotal, taxTotal, currencyCode, payableTotal, 0);
        priceDetailPopup.show(getWindow().getDecorView());
    }

    /**
     * 选择信用卡
     */
    final void showCreditCardSelector() {
        // The selector is created once and reused; only its data is refreshed on each opening.
        if (creditCardPopup == null) {
            creditCardPopup = new SelectCreditCardPopupwindow(context);
            creditCardPopup.SetSelectCreditCardPopupwindowListener(new CreditCardSelectListener(this));
        }
        // The current selection goes in along with the form's card list; CreditCardSelectListener
        // stores the user's choice.
        creditCardPopup.setData(bookingForm.CreditCardInfos, selectedCreditCard);
        creditCardPopup.show(getWindow().getDecorView());
    }

    /**
     * /生成订单信息
     */
    public OrderInfo buildOrderInfo() {
        // Reads the form fields and the computed totals at the moment it is called, so it must run
        // after calculatePrice for the current room count.
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.sex = sex;
        orderInfo.hotelBookingTips = bookingForm.hotelBookingTips;
        if (queryEntity != null)
            orderInfo.activityCode = queryEntity.ActivityCode;
        orderInfo.mobile = phoneNumEt.getText().toString();
        orderInfo.name = guestNameEt.getText().toString();
        orderInfo.roomNum = roomCount;
        orderInfo.remark = specialRequirementEt.getText().toString();
        orderInfo.hotelID = bookingForm.hotelID;
        orderInfo.hotelName = bookingForm.hotelName;
        orderInfo.vno = bookingForm.vno;
        orderInfo.roomTypeName = bookingForm.roomTypeName;
        orderInfo.roomType = bookingForm.roomType;
        orderInfo.cardCreditValue = "" + bookingForm.cardCreditValue;
        orderInfo.orderHint = bookingForm.orderHint;
        orderInfo.isPointPay = false;
        orderInfo.email = emailEt.getText().toString().trim();

        if (hotelDetail != null) {
            orderInfo.hotelAddr = hotelDetail.HotelAddressEn;
            orderInfo.hotelTel = hotelDetail.HotelTel;
        }

        // Stay dates come from the search entity, not from the booking form shown in the header;
        // without the entity, they stay unset.
        if (queryEntity != null) {
            orderInfo.endDate = queryEntity.checkOutDate;
            orderInfo.startDate = queryEntity.checkInDate;
        }

        orderInfo.holdTime = bookingForm.holdTime;
        orderInfo.ArrTime = bookingForm.ArrivalTime + "";
        // The cast drops the fraction, so 2200.5 is sent as 2200.
        orderInfo.totalPrice = (int) payableTotal;
        orderInfo.promoType = promotionType;

        return orderInfo;
    }

    /**
     * Luhn checksum of the card number
     */
    private boolean isValidCardNumber(String ccNum) {
        // Reversing the text puts the check digit at index 0, so the doubled digits are those at
        // odd indexes.
        String reverse = new StringBuffer(ccNum).reverse().toString();

        int sum = 0;
        int digit = 0;
        for (int i = 0; i < reverse.length(); i++) {
            // A non-digit character yields -1 here and is added like any other value.
            digit = Character.digit(reverse.charAt(i), 10);

            if (i % 2 == 0) {
                sum += digit;
            } else {
                sum += digit * 2;
                // Doubling any digit of 5 or more gives a two-digit number, and subtracting 9
                // equals adding its two digits; for example 7 doubles to 14, which counts as 5.
                if (digit >= 5)
                    sum -= 9;
            }
        }
        // For example, "79927398713" sums to 70, so it passes.
        return sum % 10 == 0;
    }

    @Override
    public void onDestroy() {
        // Dismissal is wrapped so a failure there is logged and the activity still finishes its
        // own teardown.
        try {
            orderSubmitter.dismissDialog();
        } catch (Exception e) {
            Log.i("devtag", "Dialog取消，失败！");
        }

        super.onDestroy();
    }

    /** The clicks of the page: tips, price detail, booking, back, card type and date help, clearing a field, room count. */
    static class PlaceOrderClickListener implements View.OnClickListener {
        private final PlaceOrderOverseaActivity activity;

        PlaceOrderClickListener(PlaceOrderOverseaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Views are matched by identity against the activity's fields; a click on any other
            // view does nothing.
            PlaceOrderOverseaActivity orderActivity = activity;
            if (v == orderActivity.tipsLayout) {
                OrderFormViews.toggleTips(orderActivity.bookingTipsExpandTv, orderActivity.expandTipsIv);
            } else if (v == orderActivity.priceDetailTv) {
                orderActivity.showPriceDetail();
            } else if (v == orderActivity.nextBtn) {
                orderActivity.submitOrder();
            } else if (v == orderActivity.titleBarBackIv) {
                orderActivity.finish();
            } else if (v == orderActivity.creditTypeLayout) {
                orderActivity.showCreditCardSelector();
            } else if (v == orderActivity.creditDateHelpIv) {
                orderActivity.showCardValidityDialog();
            } else if (v == orderActivity.nameDeleteIv) {
                orderActivity.guestNameEt.setText("");
            } else if (v == orderActivity.phoneDeleteIv) {
                orderActivity.phoneNumEt.setText("");
            } else if (v == orderActivity.emailDeleteIv) {
                orderActivity.emailEt.setText("");
            } else if (v == orderActivity.creditNumDeleteIv) {
                orderActivity.creditNumEt.setText("");
            } else if (v == orderActivity.creditDateDeleteIv) {
                orderActivity.creditDateEt.setText("");
            } else if (v == orderActivity.addRoomNumIv || v == orderActivity.desRoomNumIv) {
                // The plus button steps the count up by one and the minus button steps it down by
                // one.
                orderActivity.changeRoomCount(v == orderActivity.addRoomNumIv ? 1 : -1);
            }
        }
    }

    /** One more or one less room, between 1 and the form's limit; the buttons follow the count. */
    final void changeRoomCount(int change) {
        // A step that would leave the range from 1 to maxRoomNum is ignored, leaving the count,
        // the buttons and the prices unchanged.
        int count = roomCount + change;
        if (count < 1 || count > maxRoomNum) {
            return;
        }
        roomCount = count;
        roomNumTv.setText("" + roomCount);
        boolean canAdd = roomCount < maxRoomNum;
        // At the limit, the plus button loses its listener and shows the disabled image, so a
        // further tap does nothing.
        addRoomNumIv.setOnClickListener(canAdd ? clickListener : null);
        addRoomNumIv.setImageResource(canAdd ? R.drawable.room_num_plus_btnnormal : R.drawable.room_num_plus_btndisabled);
        // The minus button works only above one room; it has no disabled image and keeps its look.
        desRoomNumIv.setOnClickListener(roomCount > 1 ? clickListener : null);
        // Prices are recomputed after every accepted change, because every total is multiplied by
        // the room count.
        calculatePrice();
    }

    /** The clear buttons of the fields show while their field holds text. */
    static class PlaceOrderTextWatcher extends OrderFormViews.AfterTextWatcher {
        private final PlaceOrderOverseaActivity activity;

        PlaceOrderTextWatcher(PlaceOrderOverseaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit in any watched field refreshes all five clear icons, not just the one for
            // the edited field.
            PlaceOrderOverseaActivity orderActivity = activity;
            OrderFormViews.showIfText(orderActivity.nameDeleteIv, orderActivity.guestNameEt);
            OrderFormViews.showIfText(orderActivity.phoneDeleteIv, orderActivity.phoneNumEt);
            OrderFormViews.showIfText(orderActivity.emailDeleteIv, orderActivity.emailEt);
            OrderFormViews.showIfText(orderActivity.creditNumDeleteIv, orderActivity.creditNumEt);
            OrderFormViews.showIfText(orderActivity.creditDateDeleteIv, orderActivity.creditDateEt);
        }
    }

    /**
     * The title bar fades in while the page scrolls over the hotel picture: the scroll beyond the
     * 65dp header maps onto 0-255 (scrollRatio); the title and its divider show once it is opaque.
     */
    static class PlaceOrderScrollListener extends OrderFormViews.ScrollOnlyListener {
        private final PlaceOrderOverseaActivity activity;

        PlaceOrderScrollListener(PlaceOrderOverseaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onScrollChanged(ScrollView scrollView, int l, int t, int oldl, int oldt) {
            PlaceOrderOverseaActivity orderActivity = activity;
            OrderFormViews.fadeTitleBar(t, orderActivity.scrollRatio, orderActivity.titleBarLayout, orderActivity.titleTv, orderActivity.titleBarDivider);
        }
    }

    /** The card type chosen in the selector is shown and kept. */
    static class CreditCardSelectListener implements SelectCreditCardPopupwindow.OnSelectCreditCardListener {
        private final PlaceOrderOverseaActivity activity;

        CreditCardSelectListener(PlaceOrderOverseaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSelectCreditCard(CreditCardInfo info) {
            // A null choice leaves the current card type and its label as they were.
            if (info != null) {
                activity.selectedCreditCard = info;
                activity.creditTypeTv.setText(info.CardName);
            }
        }
    }
}
