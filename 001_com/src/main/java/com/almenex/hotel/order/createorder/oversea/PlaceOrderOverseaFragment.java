/*
 * Drives the booking form for an overseas hotel room, from the fragment arguments through to a
 * placed order and the next screen. onCreate reads the hotel, room and booking form from the
 * arguments; onCreateView finds the views, fills them and calculatePrice works out the total for
 * the chosen room count, then attaches listeners. Small static listener classes route clicks, text
 * changes, scrolling and card-type choices back into the fragment through its package-visible
 * fields. submitOrder checks the guest, contact and card fields in a fixed order and hands a built
 * OrderInfo to OrderSubmitter. OrderSubmitter reports back through onAddOrder, which opens payment
 * or the success page and finishes the activity.
 */
package com.almenex.hotel.order.createorder.oversea;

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
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.AppHelper;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.CommonUtils;
import com.pelvevik.Common.DialogUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.biz.response.AddOrderResult;
import com.pelvevik.contacts.logic.ContactNameSplitter;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.pay.commonpay.CommonPayActivity;
import com.pelvevik.widget.MyScrollView;
import com.almenex.hotel.order.createorder.OrderFormViews;
import com.almenex.analytics.Analytics;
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

/**
 * Implements OrderSubmitter.OrderResultListener so that the submitter created in fillData can
 * report a placed order back through onAddOrder.
 */
public class PlaceOrderOverseaFragment extends BaseFragment implements OrderSubmitter.OrderResultListener {

    private static final String TAG = PlaceOrderOverseaFragment.class.getSimpleName();
    /**
     * Scroll distance, in pixels, at which the title bar becomes fully opaque; set in fillData
     * from 205dp.
     */
    int scrollThreshold;// 超过多少px的时候，背景变成100%
    /**
     * Alpha units per pixel of scroll past the 65dp header, so that the fade covers 0 to 255
     * between 65dp and scrollThreshold; read by TitleBarScrollListener.
     */
    float alphaScale; // 透明度的缩放比例
    ImageView titleBackIv;
    TextView titleTv;
    View titleBarLayout, titleDividerView;
    private MyScrollView scrollView;
    private CVCircleImageView hotelPhotoIv;
    private TextView hotelNameTv, dateInfoTv, roomTypeTv, prePayTv, danbaoTv;
    private TextView roomNumTitleTv;
    private TextView danbaoTitleTv;
    private LinearLayout danbaoContentLl;

    ImageView roomNumMinusIv;// 减少房间数量
    TextView roomNumTv;// 房间数量
    ImageView roomNumPlusIv;// 增加房间数量
    private View roomCountLayout;

    EditText nameEdit, phoneEdit, emailEdit;
    ImageView nameDeleteIv, phoneDeleteIv, emailDeleteIv;
    private EditText requirementEdit;// 特殊要求
    View tipsLayout;
    private TextView policyTitleTv;
    TextView bookingTipsTv;// 取消政策
    ImageView expandTipsIv;// 展开小箭头
    private TextView bookingTipsExpandTv;// 展开后的cancel policy textview
    private TextView totalPriceTv;
    private TextView breakfastTv, discountPriceTv, priceDetailTv;// 早餐信息；优惠信息；价格详情
    private Button nextButton;// 预定按钮
    private View creditTypeLayout;
    TextView creditTypeTv;
    EditText creditNumEdit, creditDateEdit;
    private CheckBox danbaoCheckBox;
    private ImageView creditDateHelpIv;
    ImageView creditNumDeleteIv, creditDateDeleteIv;

    /**
     * Card type sent with the guarantee; preset to the form's first card in fillData and replaced
     * by CreditCardInfoSelectListener when the guest picks another.
     */
    CreditCardInfo selectedCreditCard;
    private SelectCreditCardPopupwindow creditCardPopup;// 信用卡类型选择pop
    private OverseaOrderPriceDetialPopupwindow priceDetailPopup;// 显示价格详情的pop

    /**
     * Created in fillData, so it is null until the view has been built; onDestroy relies on that
     * being caught.
     */
    private OrderSubmitter orderSubmitter;// 帮到提交订单的逻辑功能

    private HotelQueryEntity hotelQuery;
    private HotelDetailDto hotelDetail;
    private HotelRoomActivity hotelRoom;
    private BookingFormDto bookingForm;
    private String promotionType;
    private String hotelImageUrl;
    private String guestPerRoom;
    /**
     * Rooms being booked, kept between 1 and maxRoomNum by changeRoomCount; every total in
     * calculatePrice is multiplied by it.
     */
    int roomCount = 1;
    /**
     * Sent unchanged as the guest's sex in every order built by buildOrderInfo.
     */
    private String sex = "1";
    /**
     * Nights between check-in and check-out, computed in showDateRange and used when tracking
     * booked room-nights.
     */
    private int stayNights = 1;
    /**
     * taxTotal, priceTotal, discountTotal and totalPrice are reset and recomputed by each
     * calculatePrice call and passed on to the price detail popup and the order.
     */
    private float taxTotal = 0;
    private int priceTotal = 0;
    private float totalPrice = 0;
    float priceScale = 1f;
    /**
     * Upper bound for roomCount; the default 3 is overwritten by the form's memberCanBookingMaxNum
     * whenever a booking form is present.
     */
    public int maxRoomNum = 3;
    /**
     * Filled from the price items in calculatePrice; the last non-empty code seen wins and is
     * shown in the total price text.
     */
    private String currencyCode = "";
    private float discountTotal = 0;
    /**
     * One click listener and one text watcher are shared by all the page's views; each tells the
     * source view apart by comparing it with the fragment's fields.
     */
    View.OnClickListener clickListener = new FragmentClickListener(this);
    TextWatcher textWatcher = new FragmentTextWatcher(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read under fixed keys; without a bundle every input stays null and
        // fillData skips the whole booking-form section.
        Bundle bundle = getArguments();
        if (bundle != null) {
            hotelQuery = bundle.getParcelable("hotelQueryEntity");
            hotelDetail = (HotelDetailDto) bundle.getSerializable("hotelDetialInfo");
            promotionType = bundle.getString("promotionType");
            hotelRoom = (HotelRoomActivity) bundle.getSerializable("hotelRoomDetail");
            bookingForm = (BookingFormDto) bundle.getSerializable("BookingFormDto");
            hotelImageUrl = bundle.getString("hotelImg");
            guestPerRoom = bundle.getString("guestPerRoom");
            if (bookingForm == null) {
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle arguments) {
        super.onCreateView(inflater, container, arguments);
        // The order of the three calls below matters: fillData needs the views from initViews, and
        // it sets the clear icons itself because the text watchers are only attached afterwards in
        // bindListeners.
        view = inflater.inflate(R.layout.placeorder_oversea_fragment, null);
        initViews();
        fillData();
        bindListeners();
        return view;
    }

    private void initViews() {
        scrollView = (MyScrollView) view.findViewById(R.id.placeorder_fm_scroll_view_id);
        titleBarLayout = view.findViewById(R.id.placeorder_fm_title_bar_layout_id);
        titleBackIv = (ImageView) view.findViewById(R.id.placeorder_fm_title_bar_back_iv_id);
        titleTv = (TextView) view.findViewById(R.id.placeorder_fm_title_tv_id);
        titleDividerView = view.findViewById(R.id.placeorder_fm_title_bar_bottom_divider_id);

        hotelNameTv = (TextView) view.findViewById(R.id.placeorder_fm_hotel_name_tv_id);
        dateInfoTv = (TextView) view.findViewById(R.id.placeorder_fm_date_info_tv_id);
        roomTypeTv = (TextView) view.findViewById(R.id.placeorder_fm_room_type_tv_id);
        prePayTv = (TextView) view.findViewById(R.id.placeorder_fm_is_need_pre_pay_tv_id);
        danbaoTv = (TextView) view.findViewById(R.id.placeorder_fm_is_need_danbao_tv_id);
        roomNumMinusIv = (ImageView) view.findViewById(R.id.placeorder_fm_des_room_num_iv_id);
        roomNumTv = (TextView) view.findViewById(R.id.placeorder_fm_room_num_tv_id);
        roomNumPlusIv = (ImageView) view.findViewById(R.id.placeorder_fm_add_room_num_iv_id);
        roomCountLayout = view.findViewById(R.id.placeorder_fm_room_count_layout_id);
        roomNumTitleTv = (TextView) view.findViewById(R.id.placeorder_fm_header_room_num_title_tv_id);
        hotelPhotoIv = (CVCircleImageView) view.findViewById(R.id.placeorder_fm_hotel_photo_iv_id);

        nameEdit = (EditText) view.findViewById(R.id.placeorder_fm_people_name_et_id);
        phoneEdit = (EditText) view.findViewById(R.id.placeorder_fm_phone_num_ed_id);
        emailEdit = (EditText) view.findViewById(R.id.placeorder_fm_email_ed_id);
        nameDeleteIv = (ImageView) view.findViewById(R.id.placeorder_fm_ovresea_name_delete_iv_id);
        phoneDeleteIv = (ImageView) view.findViewById(R.id.placeorder_fm_oversea_phone_delete_iv_id);
        emailDeleteIv = (ImageView) view.findViewById(R.id.placeorder_fm_oversea_email_delete_iv_id);
        requirementEdit = (EditText) view.findViewById(R.id.placeorder_fm_special_requirement_et_id);
        tipsLayout = view.findViewById(R.id.placeorder_fm_tips_layout_id);
        policyTitleTv = (TextView) view.findViewById(R.id.placeorder_fm_policy_title_tv_id);
        bookingTipsTv = (TextView) view.findViewById(R.id.placeorder_fm_hotel_booking_tips_tv_id);
        expandTipsIv = (ImageView) view.findViewById(R.id.placeorder_fm_expand_tips_iv_id);
        bookingTipsExpandTv = (TextView) view.findViewById(R.id.placeorder_fm_hotel_booking_tips_expand_tv_id);
        totalPriceTv = (TextView) view.findViewById(R.id.placeorder_fm_total_price_tv_id);
        breakfastTv = (TextView) view.findViewById(R.id.placeorder_fm_have_breakfast_tv_id);
        discountPriceTv = (TextView) view.findViewById(R.id.placeorder_fm_discount_price_tv_id);
        priceDetailTv = (TextView) view.findViewById(R.id.placeorder_fm_price_detial_tv_id);
        nextButton = (Button) view.findViewById(R.id.placeorder_fm_next_btn_id);
        creditTypeLayout = view.findViewById(R.id.placeorder_fm_oversea_credit_type_layout_id);
        creditTypeTv = (TextView) view.findViewById(R.id.placeorder_fm_oversea_credit_type_tv_id);
        creditNumEdit = (EditText) view.findViewById(R.id.placeorder_fm_oversea_credit_num_ed_id);
        creditDateEdit = (EditText) view.findViewById(R.id.placeorder_fm_oversea_credit_date_ed_id);
        danbaoCheckBox = (CheckBox) view.findViewById(R.id.placeorder_fm_oversea_danbao_agreen_cb_id);
        creditDateHelpIv = (ImageView) view.findViewById(R.id.placeorder_fm_oversea_credit_date_help_iv_id);
        creditNumDeleteIv = (ImageView) view.findViewById(R.id.placeorder_fm_oversea_credit_num_delete_iv_id);
        creditDateDeleteIv = (ImageView) view.findViewById(R.id.placeorder_fm_oversea_credit_date_delete_iv_id);
        // Gives the round hotel photo a 7dp border in a fixed light grey.
        hotelPhotoIv.setBorder(CommonUtils.dip2px(activity, 7), Color.parseColor("#fff0f0f2"));
        danbaoTitleTv = (TextView) view.findViewById(R.id.danbao_title_tv);
        danbaoContentLl = (LinearLayout) view.findViewById(R.id.danbao_content_ll);
    }

    private void bindListeners() {
        tipsLayout.setOnClickListener(clickListener);
        // The scroll listener reads alphaScale, which fillData has already set by the time this
        // runs.
        scrollView.setScrollViewListener(createScrollListener());
        priceDetailTv.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        titleBackIv.setOnClickListener(clickListener);
        creditTypeLayout.setOnClickListener(clickListener);
        creditDateHelpIv.setOnClickListener(clickListener);
        nameDeleteIv.setOnClickListener(clickListener);
        phoneDeleteIv.setOnClickListener(clickListener);
        emailDeleteIv.setOnClickListener(clickListener);
        creditNumDeleteIv.setOnClickListener(clickListener);
        creditDateDeleteIv.setOnClickListener(clickListener);
        emailEdit.addTextChangedListener(textWatcher);
        nameEdit.addTextChangedListener(textWatcher);
        phoneEdit.addTextChangedListener(textWatcher);
        creditNumEdit.addTextChangedListener(textWatcher);
        creditDateEdit.addTextChangedListener(textWatcher);
    }

    /**
     * Shows the card-validity help layout in a dialog held in the inherited dialog field, with a
     * scale-and-alpha animation; touching outside closes it.
     */
    final void showCardValidityDialog() {
        View rankView = LayoutInflater.from(activity).inflate(R.layout.card_validity_date, null);
        rankView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.card_set_scale_and_alpha));
        dialog = DialogUtil.createDialog(activity, rankView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Validates the form in a fixed order and stops at the first failure with a message: name,
     * phone, email, then the card fields only when the form needs a card, then the agreement box
     * in every case; only when all pass does it build and submit the order.
     */
    final void submitOrder() {
        // Ignores a repeated tap that arrives too soon after the previous one, so a double tap
        // cannot submit twice.
        if (AppHelper.isFastDoubleClick()) {
            return;
        }
        Analytics.trackClick(activity, "");
        // Tracking runs inside this try so that any exception it throws is printed and validation
        // and submission still go ahead.
        try {
            if (hotelQuery != null && !TextUtils.isEmpty(hotelQuery.cityName)) {
                String strCity = "";
                if (hotelQuery.cityName.equals(getResources().getString(R.string.nearHotel)))
                    strCity = "";
                else if (hotelQuery.cityName.equals(hotelQuery.cityName + "")) {
                    strCity = "";
                }

                if (AppHelper.currentLocation != null) {
                }
                AppHelper.trackEvent(activity, "", strCity, AppHelper.currentLocation.cityName + "-" + hotelQuery.cityName, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String nameStr = nameEdit.getText().toString();
        if (StringUtil.isBlank(nameStr)) {
            DialogUtil.show(activity, R.string.MSG_MYHTINNS_004);
            return;
        }

        // Besides being non-blank, the name must pass AppHelper.hasIllegalName.
        if (AppHelper.hasIllegalName(nameStr)) {
            DialogUtil.show(activity, R.string.MSG_MYHTINNS_100);
            return;
        }

        // Spaces are removed first, so a value typed as "86" and then an 11-digit number in groups
        // is checked as one 13-character string.
        String phoneStr = phoneEdit.getText().toString().replace(" ", "");
        if (!phoneStr.startsWith("86")) {
            DialogUtil.show(activity, R.string.MSG_MYHTINNS_099);
            return;
        }

        // The number must be exactly 13 characters: the 2-character prefix plus 11 digits, and
        // only those 11 digits after index 2 go to isPhoneNumberValid.
        if (phoneStr.length() != 13 || !AppHelper.isPhoneNumberValid(phoneStr.substring(2, phoneStr.length()))) {
            DialogUtil.show(activity, R.string.MSG_MYHTINNS_017);
            return;
        }

        // Email is required, and then has to match AppHelper.EmailFormat.
        if (CommonUtils.isEmpty(emailEdit.getText().toString())) {
            DialogUtil.showAlert(activity, getString(R.string.almenex_note), getString(R.string.MSG_MYHTINNS_093));
            return;
        }
        if (!AppHelper.EmailFormat(emailEdit.getText().toString())) {
            DialogUtil.showAlert(activity, getString(R.string.almenex_note), getString(R.string.email_vaild));
            return;
        }

        GuaranteeInfo guaranteeInfo = null;
        // The card section is checked only when the form asks for a card; otherwise guaranteeInfo
        // stays null and is passed to the submitter as it is.
        if (bookingForm != null && bookingForm.IsNeedCreditCard) {
            if (CommonUtils.isBlank(creditNumEdit.getText().toString())) {
                DialogUtil.showAlert(activity, getString(R.string.almenex_note), getString(R.string.MSG_MYHTINNS_094));
                return;
            }
            String creditNum = creditNumEdit.getText().toString().trim();
            // The trimmed number must be exactly 16 characters and pass the Luhn checksum in
            // isValidCardNumber.
            if (creditNum.length() != 16 || !isValidCardNumber(creditNum)) {
                DialogUtil.showAlert(activity, getString(R.string.almenex_note), getString(R.string.MSG_MYHTINNS_098));
                return;
            }
            // The expiry date is only checked for being non-blank; its format is not checked here.
            if (CommonUtils.isBlank(creditDateEdit.getText().toString())) {
                DialogUtil.showAlert(activity, getString(R.string.almenex_note), getString(R.string.MSG_MYHTINNS_095));
                return;
            }
            // Normally set already, since fillData picks the form's first card; it stays null only
            // when the form lists no cards and the guest never chose one.
            if (selectedCreditCard == null) {
                DialogUtil.showAlert(activity, getString(R.string.almenex_note), getString(R.string.MSG_MYHTINNS_097));
                return;
            }
            // Number and expiry are trimmed here, so stray spaces at either end are not sent.
            guaranteeInfo = new GuaranteeInfo(creditNumEdit.getText().toString().trim(), selectedCreditCard.CardCode, creditDateEdit.getText().toString().trim());
        }
        if (!danbaoCheckBox.isChecked()) {
            DialogUtil.showAlert(activity, getString(R.string.almenex_note), getString(R.string.MSG_MYHTINNS_096));
            return;
        }

        // 新增订单，或者调用支付
        OrderInfo orderInfo = buildOrderInfo();
        // OrderSubmitter places the order and reports the result through onAddOrder.
        orderSubmitter.submitOrder(orderInfo, bookingForm, hotelRoom, guaranteeInfo, guestPerRoom);
    }

    //////////////////////////////////////////   控  件  初  始  化   ///////////////////////////////////////////

    /**
     * 控制scrollview
     *
     * @return 滚动监听
     */
    private MyScrollView.ScrollViewListener createScrollListener() {
        // Passes the fragment itself so the listener can reach the title views and alphaScale.
        return new TitleBarScrollListener(this);
    }

    /**
     * 根据获得的数据填充至页面
     */
    private void fillData() {
        // Example: where 1dp is 2px, scrollThreshold is 410px and alphaScale is 255 / (410 - 130)
        // = 255 / 280, about 0.91 alpha per pixel.
        scrollThreshold = CommonUtils.dip2px(activity, 205);
        alphaScale = 255f / (scrollThreshold - CommonUtils.dip2px(activity, 65));
        // Passes the dialog field as it is at this moment.
        orderSubmitter = new OrderSubmitter(activity, this, dialog);
        if (!CommonUtils.isEmpty(hotelImageUrl)) {
            // Glide loads the photo cropped to the centre, with the grey placeholder shown while
            // loading and also on error.
            Glide.with(activity).load(hotelImageUrl).placeholder(R.drawable.icon_default_grey_bg_h).error(R.drawable.icon_default_grey_bg_h).centerCrop().into(hotelPhotoIv);

        }

        if (bookingForm != null) {
            if (!CommonUtils.isEmpty(bookingForm.hotelName)) {
                hotelNameTv.setText(bookingForm.hotelName);
            }
            showDateRange(bookingForm.startDate, bookingForm.endDate);
            // A prepaid form shows the prepay notice and labels the button as a next step;
            // otherwise the button commits the order.
            if (bookingForm.IsPay) {
                prePayTv.setVisibility(View.VISIBLE);
                nextButton.setText(R.string.order_next);
            } else {
                prePayTv.setVisibility(View.GONE);
                nextButton.setText(R.string.order_commit);
            }
            danbaoTv.setVisibility(bookingForm.IsGuarantee ? View.VISIBLE : View.GONE);
            String roomTypeName = bookingForm.roomTypeName;
            // The guests-per-room count replaces ${num} in the str_182 template and the result is
            // added after the room type name.
            if (!CommonUtils.isBlank(guestPerRoom)) {
                roomTypeName += getString(R.string.str_182).replace("${num}", guestPerRoom);
            }
            roomTypeTv.setText(roomTypeName);
            // roomCount starts at 1, so the minus button gets no listener until changeRoomCount
            // raises the count.
            roomNumMinusIv.setOnClickListener(null);
            maxRoomNum = bookingForm.memberCanBookingMaxNum;
            // A limit of 1 hides the room counter entirely and uses a different header text;
            // otherwise only the plus button is made live.
            if (bookingForm.memberCanBookingMaxNum == 1) {
                maxRoomNum = 1;
                roomCountLayout.setVisibility(View.GONE);
                roomNumTitleTv.setText(R.string.str_138);
            } else {
                roomCountLayout.setVisibility(View.VISIBLE);
                roomNumTitleTv.setText(R.string.str_140);
                roomNumPlusIv.setOnClickListener(clickListener);
                roomNumPlusIv.setImageResource(R.drawable.room_num_plus_btnnormal);
            }
            // With no booking tips the tips row, its title and the expanded text are all hidden;
            // otherwise the same tips text fills both the collapsed and the expanded views.
            if (CommonUtils.isEmpty(bookingForm.hotelBookingTips)) {
                tipsLayout.setVisibility(View.GONE);
                policyTitleTv.setVisibility(View.GONE);
                bookingTipsExpandTv.setVisibility(View.GONE);
            } else {
                bookingTipsTv.setText(bookingForm.hotelBookingTips);
                bookingTipsExpandTv.setVisibility(View.VISIBLE);
                bookingTipsExpandTv.setText(bookingForm.hotelBookingTips);
            }
            // The first card in the list becomes the default selection, which lets submitOrder
            // pass its card-type check without the selector being opened.
            if (!CommonUtils.isEmpty(bookingForm.CreditCardInfos)) {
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
            // Runs only when a booking form exists, so without a form the total price text is
            // never filled.
            calculatePrice();
        }
        GuestInfo guestInfo = GuestInfo.GetInstance();
        // Guest details are prefilled only for a logged-in member whose companyMemberLevel is
        // empty; each clear icon is shown by hand because the text watchers are not attached yet.
        if (AppHelper.isLogin() && TextUtils.isEmpty(guestInfo.companyMemberLevel)) {// 登陆之后显示会员信息到页面上
            if (!TextUtils.isEmpty(guestInfo.Name)) {
                // The first character is split from the rest by a space before the pinyin
                // conversion, and only the first string of the result goes into the name field.
                String[] names = ContactNameSplitter.toPinyin(guestInfo.Name.substring(0, 1) + " "
                        + guestInfo.Name.substring(1, guestInfo.Name.length()));
                nameEdit.setText(names[0]);
                nameDeleteIv.setVisibility(View.VISIBLE);
            }
            if (!StringUtil.isEmpty(guestInfo.Mobile)) {
                // The "86" prefix is added so that the prefilled number already passes the prefix
                // and 13-character checks in submitOrder.
                String result = "86" + guestInfo.Mobile;
                phoneEdit.setText(result);
                phoneDeleteIv.setVisibility(View.VISIBLE);
            }
            if (!StringUtil.isEmpty(guestInfo.Email)) {
                emailEdit.setText(guestInfo.Email);
                emailDeleteIv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 展示入住和离开时间
     */
    private void showDateRange(String checkInDate, String checkOutDate) {
        try {
            Date inDate, outDate;
            Calendar ca = Calendar.getInstance();
            // An empty check-in means the current time; an empty check-out means one day after the
            // current time, whatever the check-in is.
            if (!TextUtils.isEmpty(checkInDate)) {
                inDate = AppHelper.dateFormat.parse(checkInDate);
            } else {
                inDate = ca.getTime();
            }
            String rangeStr = "";
            rangeStr = rangeStr + AppHelper.displayDateFormat.format(inDate);

            if (!TextUtils.isEmpty(checkOutDate)) {
                outDate = AppHelper.dateFormat.parse(checkOutDate);
            } else {
                ca.add(Calendar.DATE, 1);
                outDate = ca.getTime();
            }

            rangeStr += " - ";
            rangeStr += AppHelper.displayDateFormat.format(outDate);

            // Whole days by integer division of the millisecond difference: check-in at midnight
            // and check-out two days later at midnight gives 2, while a gap of 47 hours gives 1.
            stayNights = ((int) ((outDate.getTime() - inDate.getTime()) / (24 * 60 * 60 * 1000)));
            rangeStr += "" + stayNights + "";
            dateInfoTv.setText(rangeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算价格与总价
     */
    final void calculatePrice() {
        // Totals are reset first so that repeated calls, such as after each room count change, do
        // not add up.
        totalPrice = 0f;
        priceTotal = 0;
        taxTotal = 0;
        discountTotal = 0;
        if (bookingForm == null || bookingForm.dailyPriceList == null) {
            Log.i(TAG, "订单价格信息出错");
            return;
        }
        for (OverseaDailyPrice dayPrice : bookingForm.dailyPriceList) {
            // A night with no price list ends the calculation before the multiplication, so the
            // totals stay partly summed and neither the total nor the discount text is updated.
            if (dayPrice.Prices == null) {
                return;
            }
            // A night with a single item always counts that item, and its tax only when the tax is
            // positive.
            if (dayPrice.Prices.size() == 1) {// 只有一个的话
                OverseaPriceItem cPrice = dayPrice.Prices.get(0);
                priceTotal += cPrice.currentPrice;
                if (cPrice.TaxAmount > 0) {
                    taxTotal += cPrice.TaxAmount;
                }

                if (!CommonUtils.isEmpty(cPrice.CurrencyCode)) {
                    currencyCode = cPrice.CurrencyCode;
                }
            } else {// > 1的话就选第一个，
                // With several items, any item whose currency code equals the literal below adds
                // its market price to the discount; among the rest only the first counts toward
                // price, tax and currency.
                boolean chooseFirst = false;
                for (OverseaPriceItem cPrice : dayPrice.Prices) {
                    if ("".equals(cPrice.CurrencyCode)) {
                        discountTotal += cPrice.marketPrice;
                    } else if (!chooseFirst) {
                        priceTotal += cPrice.currentPrice;
                        if (cPrice.TaxAmount > 0) {
                            taxTotal += cPrice.TaxAmount;
                        }
                        if (!CommonUtils.isEmpty(cPrice.CurrencyCode)) {
                            currencyCode = cPrice.CurrencyCode;
                        }
                        chooseFirst = true;
                    }
                }
            }
        }
        // Example: two nights at 100 with tax 10 each and two rooms give priceTotal 200 * 2 = 400,
        // taxTotal 20 * 2 = 40 and totalPrice 440.
        priceTotal *= roomCount;
        taxTotal *= roomCount;
        totalPrice += priceTotal + taxTotal;
        discountTotal *= roomCount;
        // 结果是负数就显示为0
        totalPrice = totalPrice < 0 ? 0 : totalPrice;

        updatePriceText();

        // The discount template is filled with the discount total and wrapped in orange font tags
        // by the placeholder replacements.
        if (discountTotal > 0) {
            discountPriceTv.setVisibility(View.VISIBLE);
            String discountStr = getString(R.string.str_193);
            discountPriceTv.setText(Html.fromHtml(discountStr.replace("${currency_code}", "").replace("${price}", discountTotal + "")
                    .replace("${yellow_a}", "<font color=\"#ff9700\">")
                    .replace("${yellow_b}", "</font>")));
        } else {
            discountPriceTv.setVisibility(View.GONE);
        }
    }

    /**
     * totalPrice更新完成后，文本信息需要同步
     */
    private void updatePriceText() {
        // Fills the str_091 template's placeholders with orange font tags, the currency code and
        // totalPrice, and renders the result as HTML.
        totalPriceTv.setText(Html.fromHtml(getResources().getString(R.string.str_091).replace("${yellow_a}", "<font color=\"#ff9700\">")
                .replace("${yellow_b}", "</font>").replace("${currenty_tpye}", currencyCode)
                .replace("${money}", totalPrice + "")));
    }

    @Override
    public void onAddOrder(AddOrderResult addOrderResult) {
        OrderInfo orderInfo = addOrderResult.getOrderInfo();
        Analytics.trackOrder(activity, "", orderInfo.orderId);
        AppHelper.notifyOrderChanged();
        orderInfo.HotelRegion = "outland";
        navigateAfterOrder(orderInfo);
    }

    //////////////////////////////////////////   跳  转  页  面   ///////////////////////////////////////////

    /**
     * 预定完后跳转页面,不能支付时直接跳转到预订成功页
     *
     * @param orderInfo 用于填充订单成功页面
     */
    private void navigateAfterOrder(OrderInfo orderInfo) {
        // When the order can be paid in full or for the first night, the order and its room-nights
        // are tracked and the payment screen opens; otherwise the success page opens straight
        // away.
        orderInfo.pageName = "";
        if (orderInfo.IsCanPayALL || orderInfo.IsCanPayFirstNight) {// 允许支付
            AppHelper.trackOrder(activity, orderInfo.resno, orderInfo.hotelName, orderInfo.totalPrice);
            // Room-nights tracked are roomCount * stayNights, so two rooms for three nights count
            // as 6.
            AppHelper.trackOrderRoom(activity, orderInfo.resno, orderInfo.roomTypeName, orderInfo.firstNightPrice, roomCount * stayNights);
            // A prepaid booking form forces online payment on the payment screen.
            if (bookingForm.IsPay) {// 需要预付房费
                orderInfo.isMustOnlinePay = true;
            }
            // The payment screen gets the reservation number, the whole order and fixed type and
            // business ids, and this activity is finished so that back does not return to the
            // form.
            Intent intent = new Intent(activity, CommonPayActivity.class);
            intent.putExtra("OrderId", orderInfo.resno);
            intent.putExtra("OrderInfo", orderInfo);
            intent.putExtra("fromtype", 1);
            intent.putExtra("businessId", "99");
            startActivity(intent);
            activity.overridePendingTransition(R.anim.dialog_enter_anim, R.anim.activity_out);
            activity.finish();
        } else {
            goToSuccess(orderInfo);
        }
    }

    private void goToSuccess(OrderInfo orderInfo) {
        // Hands the order to the success page with fixed flags apart from the form's IsPay value;
        // bookingForm must not be null here.
        BookingCompleteLocalDataInfo completeBookingDataInfo = new BookingCompleteLocalDataInfo(false, bookingForm.IsPay, false, "0", 0, 0, 0, 0f, 0, true, orderInfo);
        Intent intent = new Intent(activity, CreateOrderSuccessActivity.class);
        intent.putExtra("completeBookingDataInfo", completeBookingDataInfo);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.dialog_enter_anim, R.anim.activity_out);
        activity.finish();
    }

    //////////////////////////////////////////   显  示  弹  框   ///////////////////////////////////////////

    /**
     * 显示价格详情的pop
     */
    final void showPriceDetail() {
        // A new popup is built on each call from the totals left by the last calculatePrice run;
        // bookingForm must not be null.
        priceDetailPopup = new OverseaOrderPriceDetialPopupwindow(activity);
        priceDetailPopup.setData(bookingForm.dailyPriceList, roomCount, priceTotal, taxTotal, currencyCode, totalPrice, 0);
        priceDetailPopup.show(view);
    }

    /**
     * 选择信用卡类型
     */
    final void showCreditCardSelector() {
        // The selector is created once and reused; it is refreshed with the current card list and
        // selection on every open.
        if (creditCardPopup == null) {
            creditCardPopup = new SelectCreditCardPopupwindow(activity);
            creditCardPopup.SetSelectCreditCardPopupwindowListener(new CreditCardSelectListener(this));
        }
        creditCardPopup.setData(bookingForm.CreditCardInfos, selectedCreditCard);
        creditCardPopup.show(view);
    }

    /**
     * 构建订单用于提交
     */
    public OrderInfo buildOrderInfo() {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.sex = sex;
        orderInfo.hotelBookingTips = bookingForm.hotelBookingTips;
        orderInfo.activityCode = hotelQuery.ActivityCode;
        orderInfo.mobile = phoneEdit.getText().toString();
        orderInfo.name = nameEdit.getText().toString();
        orderInfo.roomNum = roomCount;
        orderInfo.remark = requirementEdit.getText().toString();
        orderInfo.hotelID = bookingForm.hotelID;
        orderInfo.hotelName = bookingForm.hotelName;
        orderInfo.vno = bookingForm.vno;
        orderInfo.roomTypeName = bookingForm.roomTypeName;
        orderInfo.roomType = bookingForm.roomType;
        orderInfo.cardCreditValue = "" + bookingForm.cardCreditValue;
        orderInfo.orderHint = bookingForm.orderHint;
        orderInfo.isPointPay = false;
        // Only the email and, in submitOrder, the card fields are trimmed; name, phone and remark
        // are sent exactly as typed.
        orderInfo.email = emailEdit.getText().toString().trim();
        if (hotelDetail != null) {
            orderInfo.hotelAddr = hotelDetail.HotelAddressEn;
            orderInfo.hotelTel = hotelDetail.HotelTel;
        }
        // Stay dates come from the hotel query rather than from the booking form shown by
        // showDateRange.
        if (hotelQuery != null) {
            orderInfo.endDate = hotelQuery.checkOutDate;
            orderInfo.startDate = hotelQuery.checkInDate;
        }
        orderInfo.holdTime = bookingForm.holdTime;
        orderInfo.ArrTime = "" + bookingForm.ArrivalTime;
        // The float total is cut to a whole number, so 440.7 is sent as 440.
        orderInfo.totalPrice = (int) totalPrice;

        orderInfo.promoType = promotionType;
        return orderInfo;
    }

    // Validates a card number

    private boolean isValidCardNumber(String creditNum) {
        StringBuffer cardNumSb = new StringBuffer(creditNum);
        cardNumSb.reverse();
        int sum = 0;
        int length = cardNumSb.length();
        for (int i = 0; i < length; i++) {
            char c = cardNumSb.charAt(i);
            // Character.digit returns -1 for a non-digit, which then feeds into the sum rather
            // than failing the check.
            int digit = Character.digit(c, 10);
            if (i % 2 == 0) {
                sum += digit;
            } else {
                sum += digit * 2;
                if (digit >= 5) {
                    sum -= 9;
                }
            }
        }
        return sum % 10 == 0;
    }

    @Override
    public void onDestroy() {
        // orderSubmitter is null when the view was never built, so the call can throw; anything
        // thrown is caught so that super.onDestroy still runs.
        try {
            orderSubmitter.dismissDialog();
        } catch (Exception e) {
            Log.i("", "");
        }
        super.onDestroy();
    }

    /** One more or one less room, between 1 and the form's limit; the buttons follow the count. */
    final void changeRoomCount(int change) {
        int count = roomCount + change;
        // Out-of-range changes are ignored, so a tap that would go below 1 or above maxRoomNum
        // changes nothing.
        if (count < 1 || count > maxRoomNum) {
            return;
        }
        roomCount = count;
        roomNumTv.setText("" + roomCount);
        // Example with maxRoomNum 3: going from 2 to 3 removes the plus listener and shows the
        // disabled icon, while minus stays live because the count is above 1.
        boolean canAdd = roomCount < maxRoomNum;
        roomNumPlusIv.setOnClickListener(canAdd ? clickListener : null);
        roomNumPlusIv.setImageResource(canAdd ? R.drawable.room_num_plus_btnnormal : R.drawable.room_num_plus_btndisabled);
        roomNumMinusIv.setOnClickListener(roomCount > 1 ? clickListener : null);
        // Recomputes the totals for the new count, which also updates the price text.
        calculatePrice();
    }

    /** The clicks of the page: tips, price detail, booking, back, card type and date help, clearing a field, room count. */
    static class FragmentClickListener implements View.OnClickListener {
        /**
         * The listener holds the fragment and reads its package-visible view fields to tell which
         * view was clicked.
         */
        private final PlaceOrderOverseaFragment fragment;

        FragmentClickListener(PlaceOrderOverseaFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            PlaceOrderOverseaFragment orderFragment = fragment;
            if (v == orderFragment.tipsLayout) {
                OrderFormViews.toggleTips(orderFragment.bookingTipsExpandTv, orderFragment.expandTipsIv);
            } else if (v == orderFragment.priceDetailTv) {
                orderFragment.showPriceDetail();
            } else if (v == orderFragment.nextButton) {
                orderFragment.submitOrder();
            } else if (v == orderFragment.titleBackIv) {
                orderFragment.activity.finish();
            } else if (v == orderFragment.creditTypeLayout) {
                orderFragment.showCreditCardSelector();
            } else if (v == orderFragment.creditDateHelpIv) {
                orderFragment.showCardValidityDialog();
            } else if (v == orderFragment.nameDeleteIv) {
                orderFragment.nameEdit.setText("");
            } else if (v == orderFragment.phoneDeleteIv) {
                orderFragment.phoneEdit.setText("");
            } else if (v == orderFragment.emailDeleteIv) {
                orderFragment.emailEdit.setText("");
            } else if (v == orderFragment.creditNumDeleteIv) {
                orderFragment.creditNumEdit.setText("");
            } else if (v == orderFragment.creditDateDeleteIv) {
                orderFragment.creditDateEdit.setText("");
            } else if (v == orderFragment.roomNumPlusIv || v == orderFragment.roomNumMinusIv) {
                orderFragment.changeRoomCount(v == orderFragment.roomNumPlusIv ? 1 : -1);
            }
        }
    }

    /** The clear buttons of the fields show while their field holds text. */
    static class FragmentTextWatcher extends OrderFormViews.AfterTextWatcher {
        private final PlaceOrderOverseaFragment fragment;

        FragmentTextWatcher(PlaceOrderOverseaFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any change in one of the five fields rechecks every clear icon, because the single
            // watcher cannot tell which field changed.
            PlaceOrderOverseaFragment orderFragment = fragment;
            OrderFormViews.showIfText(orderFragment.nameDeleteIv, orderFragment.nameEdit);
            OrderFormViews.showIfText(orderFragment.phoneDeleteIv, orderFragment.phoneEdit);
            OrderFormViews.showIfText(orderFragment.emailDeleteIv, orderFragment.emailEdit);
            OrderFormViews.showIfText(orderFragment.creditNumDeleteIv, orderFragment.creditNumEdit);
            OrderFormViews.showIfText(orderFragment.creditDateDeleteIv, orderFragment.creditDateEdit);
        }
    }

    /**
     * The title bar fades in while the page scrolls over the hotel picture: the scroll beyond the
     * 65dp header maps onto 0-255 (alphaScale); the title and its divider show once it is opaque.
     */
    static class TitleBarScrollListener extends OrderFormViews.ScrollOnlyListener {
        private final PlaceOrderOverseaFragment fragment;

        TitleBarScrollListener(PlaceOrderOverseaFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onScrollChanged(ScrollView scrollView, int l, int t, int oldl, int oldt) {
            PlaceOrderOverseaFragment orderFragment = fragment;
            // Only the vertical offset t is passed on; the fade itself is done by
            // OrderFormViews.fadeTitleBar.
            OrderFormViews.fadeTitleBar(t, orderFragment.alphaScale, orderFragment.titleBarLayout, orderFragment.titleTv, orderFragment.titleDividerView);
        }
    }

    /** The card type chosen in the selector is shown and kept. */
    static class CreditCardSelectListener implements SelectCreditCardPopupwindow.OnSelectCreditCardListener {
        private final PlaceOrderOverseaFragment fragment;

        CreditCardSelectListener(PlaceOrderOverseaFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSelectCreditCard(CreditCardInfo info) {
            // A null choice is ignored, which keeps the previous card type.
            if (info != null) {
                fragment.selectedCreditCard = info;
                fragment.creditTypeTv.setText(info.CardName);
            }
        }
    }
}
