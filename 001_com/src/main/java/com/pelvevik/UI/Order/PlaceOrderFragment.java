package com.pelvevik.UI.Order;
import com.pelvevik.Common.ToastUtil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.CommonHelper;
import com.pelvevik.Common.CommonUtils;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.DisplayUtils;
import com.pelvevik.Common.AlmenexException;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.pelvevik.UI.fragment.My.AdDialogFragment;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.response.AddOrderResult;
import com.pelvevik.biz.response.ArrivalTimeResponse;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.EcouponResponse;
import com.pelvevik.contacts.ContactListActivity;
import com.pelvevik.contacts.logic.ContactItem;
import com.pelvevik.contacts.logic.ContactLoader;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.ArrivalTime;
import com.pelvevik.entity.BuyBreakfastResult;
import com.pelvevik.entity.CreateOrderResult;
import com.pelvevik.entity.CreateOrderResult.DailyPrice;
import com.pelvevik.entity.CreateOrderSwitch;
import com.pelvevik.entity.EcouponInfo;
import com.almenex.hotel.coupons.model.EcouponItem77;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.HotelDetailInfo;
import com.pelvevik.entity.HotelEnabledEcoupon;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.HotelRoomDetail;
import com.pelvevik.entity.HotelRooms;
import com.pelvevik.entity.InvoiceTitle;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.entity.PermanentPerson;
import com.pelvevik.entity.PromotionSalesRoomInfo;
import com.pelvevik.hotel.HotelDetailFacilityWebViewActivity;
import com.pelvevik.widget.MyPopupWindow;
import com.pelvevik.widget.SwitchButton;
import com.pelvevik.widget.flow.FlowLayout;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**选择订单的,选择房间，输入手机姓名，生成订单*/
public class PlaceOrderFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,
        ViewTreeObserver.OnGlobalFocusChangeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Number of rooms booked, from 1 up to MaxAmount. resetCountPrice multiplies the per-room
     * total by it. Coupons are applied only while it is 1, and isFristOrder needs it to be at most
     * 1.
     */
    private int CurrentAmount = 1;
    /**
     * Starts at 3. initData replaces it with memberCanBookingMaxNum, using 3 when that is 0, and
     * lowers it to MinStockCount when that is between 1 and 3. For example, a limit of 5 with a
     * stock of 2 gives 2. RoomCountAdapter shows this many rows.
     */
    private int MaxAmount = 3;
    private int MinAmount = 1;
    HotelDetailInfo hotel;
    private HotelRooms room;
    private TextView txtHotelName, hotelBookingTips ;
    private TextView txtRoomName, txtRoomAmount, txtFirstOrder;
    private TextView txtStartDate, txtEndDate, night;
    /**到店时间*/
    TextView txtGotoHotelTime;
    EditText txtTel;
    EditText txtName;
    EditText txtSpecialRequirement;
    /**
     * The "1" flag that lets initData show the pillow row. It comes from the arguments.
     */
    private String isCanPillow;

    private RelativeLayout layoutGotoHotelTime;
    private LinearLayout layoutEcoupon, layParentEcoupon, layoutParentPoint, layoutPoint, layBreakfast;
    private RelativeLayout layoutRoomCount, layoutInvoice, relBuyBreakfast;
    private SwitchButton cbDelOrder;
    private RelativeLayout layoutPrice;
    private LinearLayout layoutInvoiceChild;


    TextView txtInvoice;
    /**
     * Guest sex, sent as "sex" with the order. It starts as "1" and is replaced by the Sex of a
     * usual guest picked in setUsualPerson.
     */
    private String sex = "1";
    /**
     * Coupon ticket list for the order. resetCountPrice empties it, and getEcoupons rebuilds it as
     * comma-joined "ticket|date" pairs.
     */
    private String eCoupons;

    /**
     * Whole nights between check-in and check-out, set by resetDate. The hour-room branch there
     * does not set it. It is passed to the breakfast page and used as CurrentAmount * nightCount
     * when the order is tracked.
     */
    private int nightCount;
    private Button btnNext;
    /**
     * Pre-order data from the arguments. initUI reads orderResult.IsOneSelf without a null check,
     * so the page expects this argument to be present.
     */
    CreateOrderResult orderResult;
    HotelQueryEntity mQueryEntity;
    private MyPopupWindow pricePop;
    private ListView priceList;

    private TextView onlyself;
    private ImageView btnSelectPerson;
    /**
     * Usual-guests popup made by selectPerson. closeContactPopupWindow dismisses it once a guest
     * is picked or the contacts list is opened.
     */
    MyPopupWindow popupWindow;// 常用联系人列表弹出框

    private TextView txtMoney, txtTakeWallet, txtPrice, txtUnit;

    /**
     * Invoice title chosen for the order; null means no invoice. initInvoice restores it from
     * preferences, and InvoiceSelectListener replaces it. Its Type, Title and Content go into the
     * OrderInfo.
     */
    InvoiceTitle currentSelectInvoice;
    /**
     * Arrival time picked from the list, or null until one is picked. getOrderInfo sends its
     * Value; without it, getOrderInfo sends the label text that initData wrote.
     */
    ArrivalTime currentSelectTime;
    List<ArrivalTime> timeList;

    public static final String FRAG_TAG = "placeOrderFragment";
    /**
     * Request ids: onBeforeRequest, onResponseSuccess and onResponseError tell the HTTP replies
     * apart by these. The two coupon ids differ only in what a reply does: the first one applies
     * the default coupons, the second opens the coupon picker.
     */
    public static final int REQUEST_ID_generate_order = 1;
    public static final int REQUEST_ID_InitGetHotelEnabledEcoupon = 2;
    public static final int REQUEST_ID_GetHotelEnabledEcoupon = 3;
    public static final int REQUEST_ID_GetArrivalTimeList = 4;
    public static final int REQUEST_ID_ADDPERSON = 5;
    /**
     * Sum of one room's per-night coupon discounts, worked out in resetCountPrice. It is taken off
     * before the room count multiplies the price, and the coupon row's "可使用￥N优惠" text shows it.
     */
    int discountAmount;
    /**
     * Promotion tag sent with the order: "Coupon", "ExtraPoint" or "" when there is none.
     * resetCountPrice sets it and getOrderInfo copies it.
     */
    private String promoType;

    /**
     * These are static, so they are shared beyond this instance. onCreate clears them for each new
     * page, onResume and initData pick the booking label from pillowName, and requestAddOrder
     * sends pillowId as "pillow".
     */
    public static String pillowName = null;   // 枕头名称
    public static String pillowId = null;     // 枕头id

    /**
     * True when any promotion type was passed in. A promotion booking hides the coupon section in
     * initData.
     */
    private boolean Ispromotion;
    private ActionBar actionbar;
    /**
     * True only for the hour-room promotion type.
     */
    boolean isRent;
    // 是否积分兑换
    boolean isPointPay;
    /**
     * Set once the order request is sent, so NextStepClickListener ignores further taps. It is
     * cleared by a failed reply (except the add-person reply) and by the retry button after error
     * code 3.
     */
    boolean isRequested;
    /**
     * Order built by getOrderInfo when the user submits. ExchangeValidationCallback adds the code
     * to it, and requestAddOrder reads every field it sends from it.
     */
    OrderInfo order;

    private TextView tempTxt1;
    private TextView tempTxt2;
    /**
     * Coupons the hotel allows, from the coupon reply. While it is null, touching the coupon row
     * asks the server again instead of opening the picker.
     */
    private HotelEnabledEcoupon ecoupon;
    /**
     * Chosen coupon per stay date. Each key is compared with the first 10 characters of a night's
     * bizDate, and a null value means no coupon for that date.
     */
    HashMap<String, EcouponInfo> selectedEcouponMap;

    TextView txtEcoupon;
    private TextView txtPoint, chooseOne , txtBuyBreakfast;
    private ImageView arrowEcoupon, arrowPoint;
    SwitchButton cbEcoupon;
    private SwitchButton cbPoint;
    /**
     * Money total for all rooms after coupon and first-order deductions, without breakfast.
     * Totalpoint is the total when paying with points.
     */
    private int Totalprice;
    int Totalpoint;
    /**
     * Room total after coupon and room count but before the first-order 5 off and breakfast.
     * reset() builds the shown price from it, so resetCountPrice must run first.
     */
    private int currentPrice;
    private String currentUnit;
    private PermanentPersonAdapter adapter;
    private LayoutInflater inflater;

    private BreakfastDetailAdapter breakfastAdapter;
    private ListView breakfastList;
    private RelativeLayout editorder_self_checkin;
    private boolean isSelfReceptionGuide;
    RelativeLayout icSelf;
    /**
     * Text colours for the coupon and point labels: the unchecked one while their switch is off,
     * the checked one while it is on.
     */
    private int uncheckedTextColor;
    private int checkedTextColor;

    private HotelRoomDetail currentSelectRoomDetail;

    private TextView pillowNameTV;
    private TextView pillowDescTV;
    PopupWindow pop = null;

    private TextView popFavorablePrice;
    private TextView popTxtPrice;
    private String promotionType;
    /**
     * One watcher each for the name and special-request fields. Both rewrite the field when it
     * holds characters they strip.
     */
    private TextWatcher watcherName = new NameTextWatcher(this);
    private TextWatcher watcherSpecial = new SpecialRequirementTextWatcher(this);

    /**
     * Packs every input into the arguments bundle under the keys onCreate reads back. The booleans
     * default to false there when missing.
     */
    public static PlaceOrderFragment newInstance(String isCanPillow, boolean isSelfReceptionGuide, HotelQueryEntity queryEntity, HotelDetailInfo hotel, HotelRooms room, CreateOrderResult orderResult,
                                                 boolean isPointPay,
                                                 String hBookingPointActivityID,String promotionType,PromotionSalesRoomInfo rentObj, HotelRoomDetail currentSelectRoomDetail) {
        PlaceOrderFragment frag = new PlaceOrderFragment();
        Bundle args = new Bundle();
        args.putParcelable("queryEntity", queryEntity);
        args.putSerializable("info", hotel);
        args.putSerializable("room", room);
        args.putSerializable("orderResult", orderResult);
        args.putBoolean("isPointPay", isPointPay);
        args.putBoolean("isSelfReceptionGuide", isSelfReceptionGuide);
        Log.i("yy", "是否积分兑换:"+isPointPay);
        args.putString("hBookingPointActivityID", hBookingPointActivityID);
        args.putString("promotionType", promotionType);

        Log.i("hb", "当前活动房型："+promotionType);
        args.putString("isCanPillow", isCanPillow);
        args.putSerializable("rentObj", rentObj);
        args.putSerializable("currentSelectRoomDetail", currentSelectRoomDetail);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Removes every character in the class from the text. For example, "Li(Ming)#1" becomes
     * "LiMing1". NameTextWatcher uses it on the guest name.
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // 清除掉所有特殊字符
        String regEx = "[/\\:*?<>`~!@{}()#$%^+*&|\"\n\t]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }
    
    /**
     * Breakfast can be bought only when the restaurant flag is 1 and the booking is not an hour
     * room. A null promotionType counts as not an hour room.
     */
    private boolean isSupportBreakfast(int isEnableRestaurant){
        return isEnableRestaurant == 1 && (promotionType == null || !promotionType.equals(promitionHourRoomType));
    }
    
    /**
     * Adds up breakfastCount over the nights; a null list gives 0. For example, nights with 1, 1
     * and 0 give 2, and initData then offers "最多赠送2份早餐".
     */
    private int getGivingBreakfast(List<DailyPrice> dailyPriceList){
        int result = 0;
        if(dailyPriceList != null){
            for(int idx=0, size= dailyPriceList.size(); idx<size; idx++){
                result += dailyPriceList.get(idx).breakfastCount;
            }
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each value replaces its field only when the bundle holds it. rentInfo matters only for
        // hour rooms, where getHotelTime sends its time window.
        Bundle args = getArguments();
        if (args != null) {
            HotelQueryEntity queryEntity = args.getParcelable("queryEntity");
            if (queryEntity != null) {
                this.mQueryEntity = queryEntity;
            }
            // 旅馆详情
            HotelDetailInfo info = (HotelDetailInfo) args.getSerializable("info");
            if (info != null) {
                this.hotel = info;
            }
            // 房间详情
            HotelRooms room = (HotelRooms) args.getSerializable("room");
            promotionType =args.getString("promotionType");
            if (room != null) {
                this.room = room;
            }
            
            // 预定房间详情
            HotelRoomDetail currentSelectRoomDetail = (HotelRoomDetail) args.getSerializable("currentSelectRoomDetail");
            if (currentSelectRoomDetail != null) {
                this.currentSelectRoomDetail = currentSelectRoomDetail;
            }

            CreateOrderResult orderResult = (CreateOrderResult) args
                    .getSerializable("orderResult");
            if (orderResult != null) {
                this.orderResult = orderResult;
                Log.i("hb","BreakfastAmount="+orderResult.BreakfastAmount+" BreakfastPoint ="+orderResult.BreakfastPoint);
                Log.i("hb","BreakfastMaxCountEveryNight="+orderResult.BreakfastMaxCountEveryNight);
            }

            PromotionSalesRoomInfo rentObj = (PromotionSalesRoomInfo) args
                    .getSerializable("rentObj");
            if ((rentObj != null)  ) {
                this.rentInfo = rentObj;
                Log.i("hb", "订单填写页： from "+rentObj.RentRoomTimeFrom);
            }


            isSelfReceptionGuide = args.getBoolean("isSelfReceptionGuide",
                    false);
            isPointPay = args.getBoolean("isPointPay", false);
            hBookingPointActivityID = args.getString("hBookingPointActivityID");
            isCanPillow = args.getString("isCanPillow");

        }

        // Clears the static pillow choice so a new order page does not carry over the last page's
        // pillow.
        pillowId      = null;
        pillowName    = null;
        pillowName    = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated without a parent. initUI must run before initData, because initData writes into
        // the views that initUI looks up and reads the flags initUI relies on.
        view = inflater.inflate(R.layout.placeorder_fragment, null);
        myScroll = (ScrollView) view.findViewById(R.id.myScroll);
        initUI();
        initData();
        return view;
    }

    /**
     * An hour room is the "HourRoom" promotion type. It hides the room count and the end date and
     * changes how the arrival time is chosen and what the order sends.
     */
    private boolean isHourRoom() {

        return !TextUtils.isEmpty(this.promotionType) && this.promotionType.equals(promitionHourRoomType);
    }

    /**
     * Traceless hour orders are offered only when the server's CustomValue.IsOrderAlete is "1". In
     * that case resetDate shows the switch and requestAddOrder sends isAlete.
     */
    private boolean isSupportDelHourOrder() {
        return orderResult != null && orderResult.CustomValue != null
                && !TextUtils.isEmpty(orderResult.CustomValue.IsOrderAlete)
                && orderResult.CustomValue.IsOrderAlete.equals("1");
    }

    /**
     * Default arrival time for an hour room: the next whole hour. At 14:35 this gives "15:00"; at
     * 23:10 it gives "24:00".
     */
    private String getCurrentTimeOfNextHour() {
        Calendar c = Calendar.getInstance();
        return (1 + c.get(Calendar.HOUR_OF_DAY)) + ":00";
    }

    /**
     * Default arrival label for a day room. A later check-in day, or a same-day booking before
     * 19:00, gives "19:00前". A same-day booking at 20:10 gives "21:00前".
     */
    private String getCheckInDate() {
        String str = "";
        if (!isCurrentDayCheckIn()) {
            str = "19:00前";
        } else {
            Calendar c = Calendar.getInstance();
            if (c.get(Calendar.HOUR_OF_DAY) < 19) {
                str = "19:00前";
            } else {
                str = "" + (c.get(Calendar.HOUR_OF_DAY) + 1) + ":00前";
            }
        }
        return str;
    }

    /** 判断当前是否是当天入住 */
    private boolean isCurrentDayCheckIn() {
        boolean isCurrentDay = false;
        // A missing or unparsable check-in date counts as not same-day, so the 19:00 label is
        // used.
        if (mQueryEntity != null && !TextUtils.isEmpty(mQueryEntity.checkInDate)) {
            try {
                Date d = CommonUtils.dateFormat.parse(mQueryEntity.checkInDate);
                Date d1 = new Date();
                if (d1.getDate() == d.getDate()) {
                    isCurrentDay = true;
                }
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }

        }
        return isCurrentDay;
    }

    private void initData() {
        // Does nothing without pre-order data. The steps write labels first and end with
        // setRoomCount, which makes the first price from the final MaxAmount, coupon and
        // first-order state.
        if (orderResult != null) {
            // 设置时钟默认时间
            if (isHourRoom()) {
                txtGotoHotelTime.setText(getCurrentTimeOfNextHour());
            } else {
                txtGotoHotelTime.setText(getCheckInDate());
            }
            if (orderResult.dailyPriceList != null && orderResult.dailyPriceList.size() > 0) {
                int givingBreakfast = getGivingBreakfast(orderResult.dailyPriceList);
                Log.i("gg", "当前会员赠送："+givingBreakfast+"早餐");
                // Free breakfast is advertised only for money bookings. The same text goes into
                // orderResult.GivingBreakfast, which buyBreakfast passes to the breakfast page.
                if (givingBreakfast > 0 && !isPointPay) {
                    txtBuyBreakfast.setText("会员本人入住最多赠送" + givingBreakfast + "份早餐");
                    orderResult.GivingBreakfast = "会员本人入住最多赠送"+givingBreakfast+"份早餐";
                }
            }
            txtHotelName.setText(orderResult.hotelName);
            if (isHourRoom()) {
                txtRoomName.setText(orderResult.roomTypeName + "(1间)");
            } else {
                txtRoomName.setText(orderResult.roomTypeName);
            }

            // A first order gets an extra price row with IsFirstOrder set and discountPrice 5. The
            // detail popup shows it as its own line, and CheckIsHasFirstNight later removes it or
            // adds it again as the room count or promotion changes.
            if (isFristOrder()) {
                this.txtFirstOrder.setText(getString(R.string.firstOrder));
                this.txtFirstOrder.setVisibility(View.VISIBLE);
                DailyPrice dp = new DailyPrice();
                dp.IsFirstOrder = true;
                dp.discountPrice = 5;

                orderResult.dailyPriceList.add(dp);
            } else {
                this.txtFirstOrder.setVisibility(View.GONE);
            }


            Ispromotion = promotionType!=null;
            isRent= promotionType!=null && promotionType.equals(promitionHourRoomType);
            // Uses mQueryEntity without a null check, so the query entity is also expected in the
            // arguments.
            resetDate(mQueryEntity.checkInDate, mQueryEntity.checkOutDate);
            MaxAmount = orderResult.memberCanBookingMaxNum == 0 ? 3 : orderResult.memberCanBookingMaxNum;
            if(currentSelectRoomDetail.MinStockCount > 0 && currentSelectRoomDetail.MinStockCount <= 3){
                MaxAmount = Math.min(MaxAmount, currentSelectRoomDetail.MinStockCount);
            }
            // 不允许使用常用联系人时隐藏选择按钮
            if (orderResult.isAllowUseContactUsers != 1 || orderResult.IsOneSelf) {
                btnSelectPerson.setVisibility(View.GONE);
            }
            // 不可以到付
            if (orderResult.isMustOnlinePay == 1) {
                mustPay.setVisibility(View.VISIBLE);
                btnNext.setText(R.string.order_next);
            } else {
                mustPay.setVisibility(View.GONE);
                btnNext.setText(R.string.order_commit);
            }

            if (isPointPay) {
                view.findViewById(R.id.layoutEcouponParent).setVisibility(View.GONE);
                layoutInvoice.setVisibility(View.GONE);// 积分兑换不显示发票
                txtTakeWallet.setVisibility(View.GONE);
                view.findViewById(R.id.layoutInvoice_line).setVisibility(View.GONE);
            } else {
                // Promotion bookings and hotels that CommonUtils.isHworldHotel accepts get no
                // coupon section. Invoices are shown only for money bookings.
                if (Ispromotion || CommonUtils.isHworldHotel(orderResult.hotelID)) {
                    view.findViewById(R.id.layParentEcoupon).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.layParentEcoupon).setVisibility(View.VISIBLE);

                }

                // 设置发票
                layoutInvoice.setVisibility(View.VISIBLE);

                view.findViewById(R.id.layoutInvoice_line).setVisibility(View.VISIBLE);
            }
            GuestInfo mguestInfo = GuestInfo.GetInstance();
            // Only a logged-in member without a company level gets their own name and mobile
            // filled in.
            if(CommonUtils.isLogin()){
                if (TextUtils.isEmpty(mguestInfo.companyMemberLevel)) {
                    txtName.setText(mguestInfo.Name);
                    txtTel.setText(mguestInfo.Mobile);
                }
            }

            // 是否支持eCoupon
            if (orderResult.isCanUseECoupon == 1) {
                cbEcoupon.setVisibility(View.GONE);
                arrowEcoupon.setVisibility(View.GONE);
                try {
                    JSONObject json = new JSONObject().put(
                            "hotelID", orderResult.hotelID).put(
                            "checkIn", mQueryEntity.checkInDate)
                            .put("checkout", mQueryEntity.checkOutDate)
                            .put("RoomPrices", getRoomPrices());
                    HttpUtils.send(activity, new RequestInfo(
                            REQUEST_ID_InitGetHotelEnabledEcoupon,
                            "/local/guest/GetHotelEnabledEcoupon/", json,
                            new EcouponResponse(), this, true));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                if (orderResult.hotelID.indexOf("H") == 0) {
                    layParentEcoupon = (LinearLayout) view.findViewById(R.id.layParentEcoupon);
                    layParentEcoupon.setVisibility(View.GONE);
                } else {
                    txtEcoupon.setText("暂无可用优惠券");
                    cbEcoupon.setVisibility(View.GONE);
                    arrowEcoupon.setVisibility(View.GONE);
                }


            }
            // 是否支持推广积分
            if(orderResult.isCanExtraPoints != 1){
                cbPoint.setVisibility(View.GONE);
                arrowPoint.setVisibility(View.GONE);
                chooseOne.setText(getResources().getString(R.string.choosetxt1));
                layoutParentPoint.setVisibility(View.GONE);

            } else {
                chooseOne.setText(getResources().getString(R.string.choosetxt2));
                layoutParentPoint.setVisibility(View.VISIBLE);

                cbPoint.setVisibility(View.VISIBLE);
                txtPoint.setOnClickListener(this);
                arrowPoint.setVisibility(View.VISIBLE);
                arrowPoint.setOnClickListener(this);
            }

            txtPoint.setText(orderResult.PointPromotionContext);

            if(TextUtils.isEmpty(orderResult.hotelBookingTips)){
                view.findViewById(R.id.tipLay).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.tipLay).setVisibility(View.VISIBLE);
                hotelBookingTips.setText(orderResult.hotelBookingTips);
            }

            // 初始化房间数
            setRoomCount(CurrentAmount);
            setOnlySelectOneRoom(orderResult.memberCanBookingMaxNum);


            AppEntity mAppEntity = AppEntity.GetInstance(getActivity());
            // The pillow row appears only when the app setting holds a pillow page address and
            // this room allows pillows. The hotel style picks the row's texts.
            if (mAppEntity != null && !StringUtils.isEmpty(mAppEntity.canChosePillow)) {
                if ("1".equals(isCanPillow)) {

                    final RelativeLayout pillow_rl = (RelativeLayout)view.findViewById(R.id.pillow_rl);

                    if (hotel != null) {
                        if ("HT".equals(hotel.hotelStyle)) {
                            pillowNameTV.setText("全季特色枕头");
                            pillowDescTV.setText("金/铂金会员免费尊享");
                        }
                        else if ("XY".equals(hotel.hotelStyle)) {
                            pillowNameTV.setText("禧玥特色枕头");
                            pillowDescTV.setText("免费提供6款枕头");
                        }
                    }

                    // 立即预约  or  已预约
                    if (pillowName == null) {
                        placeorder_pillowBooking.setText("立即预约");

                    } else {
                        placeorder_pillowBooking.setText("已预约");

                    }

                    // PillowClickListener opens the pillow page with the current choice, and
                    // onResume refreshes the label when the page returns.
                    pillow_rl.setOnClickListener(new PillowClickListener(this, mAppEntity));

                    pillow_rl.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private  void showAdDialogFragment(){
        AppEntity mAppEntity = AppEntity.GetInstance(activity);
        // 判断是否弹出广告
        if (mAppEntity != null && mAppEntity.scheduledSuccessKey == 1) {
            Bundle ex = new Bundle();
            ex.putString("url", mAppEntity.scheduledSuccessUrl);
            AdDialogFragment ft = AdDialogFragment.newInstance(ex);

            FragmentManager fragmentmManager = getFragmentManager();
            FragmentTransaction 碎片事务 = fragmentmManager.beginTransaction();
            碎片事务.add(ft, "addialogfragment");
            碎片事务.commit();
        }
    }

    @Override
    public void onResume() {
        // 立即预约  or  已预约
        if (pillowName == null) {
            placeorder_pillowBooking.setText("立即预约");
        } else {
            placeorder_pillowBooking.setText("已预约");

        }

        super.onResume();
    }

    private void setOnlySelectOneRoom(int memberCanBookingMaxNum) {
        // 如果仅仅预定一间房间，则禁止选择房间数目
        if (memberCanBookingMaxNum == 1) {
            layoutRoomCount.setOnTouchListener(null);
            txtRoomAmount.setText("仅剩1间");
        }
    }

    /**
     * Joins the nightly currentPrice values with commas, for example "300,320,280". The result is
     * sent as RoomPrices in both coupon requests; an empty list gives null.
     */
    private String getRoomPrices() {
        StringBuilder priceSb = new StringBuilder();
        for (DailyPrice price : orderResult.dailyPriceList) {
            priceSb.append(price.currentPrice);
            priceSb.append(",");
        }
        String priceStr = priceSb.toString();
        if (!TextUtils.isEmpty(priceStr)) {
            return priceStr.substring(0, priceStr.length() - 1);
        }
        return null;
    }

    /**
     * Snapshots the form and the pre-order data into a new OrderInfo at submit time. A points
     * booking carries only Totalpoint; a money booking carries the price, discount, coupons and
     * promotion type. Hotel address, phone and dates are copied only when hotel and mQueryEntity
     * are present.
     */
    public OrderInfo getOrderInfo() {
        OrderInfo info = new OrderInfo();
        info.sex = sex;
        info.hotelBookingTips = orderResult.hotelBookingTips;

        info.activityCode = mQueryEntity.ActivityCode;
        info.mobile = txtTel.getText().toString();
        info.name = txtName.getText().toString();
        info.roomNum = CurrentAmount;
        info.remark = txtSpecialRequirement.getText().toString();
        info.hotelID = orderResult.hotelID;
        info.hotelName = orderResult.hotelName;
        info.vno = orderResult.vno;
        info.roomTypeName = orderResult.roomTypeName;
        info.roomType = orderResult.roomType;
        info.cardCreditValue = orderResult.cardCreditValue;
        info.orderHint = orderResult.orderHint;
        info.isPointPay =  isPointPay;

        if (hotel != null) {
            info.hotelAddr = hotel.address;
            info.hotelTel = hotel.tel;
        }
        if (mQueryEntity != null) {
            info.endDate = mQueryEntity.checkOutDate;
            info.startDate = mQueryEntity.checkInDate;
        }
        info.holdTime = orderResult.holdTime;
        // Sends the picked arrival time's Value; without a pick it sends the default label shown
        // in txtGotoHotelTime.
        info.ArrTime = currentSelectTime != null ? currentSelectTime.Value : txtGotoHotelTime.getText().toString();
        Log.i("h5", ("info.holdTime="+info.holdTime+" info.ArrTime="+info.ArrTime));
        if(isPointPay){
            info.Totalpoint = Totalpoint;
        } else {
            info.totalPrice = Totalprice;
            info.discountAmount = discountAmount;// 优惠总金额
            info.eCoupons = eCoupons;// 使用的优惠券
            info.promoType = promoType;
        }
        if (currentSelectInvoice != null){
            info.InvoiceType = currentSelectInvoice.Type;
            info.InvoiceTitle = currentSelectInvoice.Title;
            info.InvoiceContent = currentSelectInvoice.Content;
        }

        return info;
    }

    /**
     * Clears each night's coupon and discount, so resetCountPrice can apply the current selection
     * from scratch.
     */
    private void clearDailyPriceSelectEcouponMap() {
        for (DailyPrice price : orderResult.dailyPriceList) {
            price.discountPrice = 0;
            price.selectEcoupon = null;
        }
    }

    /**
     * Recomputes the total from the nightly rows and redraws the price. For example, two nights at
     * 300 and 320 with a 50-off coupon on the first and one room give 620 - 50 = 570. Two rooms
     * with no coupon give 620 * 2 = 1240. A first order then takes 5 off.
     */
    final void resetCountPrice() {
        if (orderResult == null || orderResult.dailyPriceList == null) {
            Log.i("pricecheck", "订单价格信息出错");
        }
        // Every total, the discounts, the coupon list and the promotion type are reset before the
        // branch below, so turning a promotion off also clears its effect.
        Totalpoint = 0;
        Totalprice = 0;
        discountAmount = 0;
        clearDailyPriceSelectEcouponMap();
        eCoupons = "";
        promoType = "";

        // Points booking: the total is the sum of exchangeRoomPoint over the nights and ignores
        // room count and promotions. currentUnit is set to the points unit at the end.
        if (isPointPay) {
            for (DailyPrice dailyPrice : orderResult.dailyPriceList) {
                Totalpoint += dailyPrice.exchangeRoomPoint;
            }
            txtPrice.setText(Totalpoint + "");
            currentPrice = Totalpoint;
            txtUnit.setVisibility(View.VISIBLE);
            txtMoney.setVisibility(View.GONE);
            if(isBuyBreakfast()){
                txtUnit.setText(currentUnit+"(含早)");
            } else {
                txtUnit.setText(R.string.unit_point);
            }
            currentUnit = activity.getResources().getString(R.string.unit_point);
        } else {
            switch (currentSelectPromotionType) {

                case ecoupon:
                    // Coupons count only for one room and only when a selection exists. Each date
                    // applies its coupon to the first night whose bizDate begins with that date,
                    // and that night's discount is added to discountAmount.
                    if (CurrentAmount == 1 && selectedEcouponMap != null) {
                        promoType = "Coupon";
                        Iterator iter = selectedEcouponMap.keySet().iterator();

                        while (iter.hasNext()) {
                            String bizDate = (String) iter.next();
                            EcouponInfo ecoupon = selectedEcouponMap.get(bizDate);
                            if (ecoupon != null) {
                                for (DailyPrice price : orderResult.dailyPriceList) {

                                    if (price.bizDate.substring(0, 10).equals(bizDate)) {
                                        price.selectEcoupon = toDayCoupon(ecoupon);
                                        price.discountPrice = getDisCountPrice(ecoupon, price);
                                        discountAmount += price.discountPrice;// 优惠总金额
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    break;
                case point:
                    promoType="ExtraPoint";
                    break;
                default:
                    break;
            }

            // The point promotion prices nights at marketPrice; the other cases use currentPrice.
            if (currentSelectPromotionType == PromotionType.point) { // 积分加速时使用零售价
                for (DailyPrice dp : orderResult.dailyPriceList) {
                    Totalprice += dp.marketPrice;
                }
            } else {
                for (DailyPrice dp : orderResult.dailyPriceList) {
                    Totalprice += dp.currentPrice;
                }
            }

            // 减去eCoupon的金额
            Totalprice = Totalprice - discountAmount;
            Totalprice = Totalprice * CurrentAmount;
            Totalprice = Totalprice < 0 ? 0 : Totalprice;


            // currentPrice keeps the figure before the first-order and breakfast changes, because
            // reset() adds breakfast to it later.
            currentPrice = Totalprice;
            // With breakfast, the label shows room plus breakfast. A first order takes 5 off both
            // the label and Totalprice, and txtFirstOrder follows that.
            if (isBuyBreakfast()) {
                int breakfastPrice = Totalprice + this.breakfastPrice;
                if(isFristOrder()){
                    breakfastPrice -= 5;
                    Totalprice -= 5;
                    txtFirstOrder.setVisibility(View.VISIBLE);
                } else {
                    txtFirstOrder.setVisibility(View.GONE);
                }
                Log.i("h5", "购买早餐，总价："+breakfastPrice+" 是否首单："+isFristOrder());
                txtPrice.setText(breakfastPrice + "");
                txtUnit.setVisibility(View.VISIBLE);
                txtUnit.setText("(含早)");
            } else {
               
                if(isFristOrder()){
                    Totalprice -= 5;
                    txtFirstOrder.setVisibility(View.VISIBLE);
                } else {
                    txtFirstOrder.setVisibility(View.GONE);
                }
                Log.i("h5", "未购买早餐总价:"+Totalprice+" 是否首单："+isFristOrder());
                txtPrice.setText(Totalprice + "");
                txtUnit.setVisibility(View.GONE);
            }

            txtTakeWallet.setVisibility(View.GONE);
        }
    }
    
    /**
     * A first-order booking needs the server's IsFirstOrder "1", at most one room and no point
     * promotion. Changing the room count or promotion can therefore turn it off or on.
     */
    private boolean isFristOrder(){
       return orderResult != null && !TextUtils.isEmpty(orderResult.IsFirstOrder) && CurrentAmount <=1  
               &&  currentSelectPromotionType != PromotionType.point
               && orderResult.IsFirstOrder.equals("1");
    }

    /**
     * Builds the coupon list only in coupon mode with one room and a selection, and returns null
     * otherwise. Dates come in HashMap order, so when one coupon holds several tickets, which date
     * gets which ticket follows that order.
     */
    private String getEcoupons() {
        if (currentSelectPromotionType == PromotionType.ecoupon && CurrentAmount == 1 && selectedEcouponMap != null) {
            eCoupons = "";
            HashMap<EcouponInfo, String> remainingTickets = new HashMap<EcouponInfo, String>();
            Iterator iter = selectedEcouponMap.keySet().iterator();
            while (iter.hasNext()) {

                String key = (String) iter.next();
                EcouponInfo ecoupon = selectedEcouponMap.get(key);
                if (ecoupon != null) {
                    String ticketNo = remainingTickets.containsKey(ecoupon) ? remainingTickets.get(ecoupon) : ecoupon.ticketNo;
                    String[] amountArray = ticketNo.split(",");
                    if (amountArray != null && amountArray.length > 0) {
                        // Each selected coupon adds "ticket|yyyy-MM-dd," for its date, using the
                        // first entry of the comma-separated ticketNo. That entry is then set
                        // aside for this call, so another date with the same coupon takes the next
                        // ticket in the list. The trailing comma is removed below.
                        eCoupons += (amountArray[0] + "|" + key.substring(0, 10) + ",");
                        if (amountArray.length > 1) {
                            remainingTickets.put(ecoupon, ticketNo.substring(amountArray[0].length() + 1));
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(eCoupons)) {
                eCoupons = eCoupons.substring(0, eCoupons.length() - 1);
            }
            return eCoupons;

        } else {
            return null;
        }

    }

    /**
     * Discount of one night by coupon type. With a night at 300: "RF" with amount 199 gives 300 -
     * 199 = 101; "C" with 50 gives 50; "DR" with 0.8 gives 300 - 240 = 60. Any other type gives 0.
     */
    private int getDisCountPrice(EcouponInfo ecoupon, DailyPrice price) {
        int discountPrice = 0;
        if (ecoupon.ticketType.equals("RF")) {
            discountPrice = price.currentPrice - (int) ecoupon.amount;
        } else if (ecoupon.ticketType.equals("C")) {
            discountPrice = (int) ecoupon.amount;
        } else if (ecoupon.ticketType.equals("DR")) {
            float dis = Float.valueOf(ecoupon.amount) * price.currentPrice;
            discountPrice = (int) (price.currentPrice - dis);
        }

        return discountPrice;
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
    }

    /**
     * Tracks an event with the hotel id and member id. It is skipped without a hotel id, and
     * errors are only printed.
     */
    final void addGA(String hotelId, String event) {
        try {
            if (hotelId != null && GuestInfo.GetInstance() != null) {

                CommonUtils.trackEvent(getActivity(),event, hotelId, GuestInfo.GetInstance().MemberID, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initUI() {
        // Looks up the views and attaches listeners. It also reads orderResult fields, so it needs
        // the pre-order data that onCreate copied.
        actionbar = (ActionBar) view.findViewById(R.id.actionBar);
        actionbar.setOnClickHomeListener(new HomeClickListener(this));
        inflater = activity.getLayoutInflater();
        uncheckedTextColor = activity.getResources().getColor(R.color.title);
        checkedTextColor = activity.getResources().getColor(R.color.color_333);


        txtHotelName = (TextView) view.findViewById(R.id.txtHotelName);
        tempTxt1 = (TextView) view.findViewById(R.id.tempTxt1);
        tempTxt2 = (TextView) view.findViewById(R.id.tempTxt2);

        layoutRoomCount = (RelativeLayout) view.findViewById(R.id.layoutRoomCount);
        // Hour rooms book exactly one room, so the count row is hidden and never gets the touch
        // listener.
        if (isHourRoom()) {
            layoutRoomCount.setVisibility(View.GONE);
        } else {
            layoutRoomCount.setOnTouchListener(this);
        }

        layoutEcoupon = (LinearLayout) view.findViewById(R.id.layoutEcoupon);
        layoutPoint = (LinearLayout) view.findViewById(R.id.layoutPoint);

        layoutParentPoint = (LinearLayout) view.findViewById(R.id.layoutParentPoint);
        
        relBuyBreakfast = (RelativeLayout) view.findViewById(R.id.relBuyBreakfast);
        
        Log.i("yy", "是否时租房："+promotionType);
        // Breakfast row: clickable when isSupportBreakfast allows it, hidden otherwise.
        if(orderResult!=null){
            boolean supportBreakfast = isSupportBreakfast(orderResult.IsEnableRestaurant);
            Log.i("gg", "是否支持购买早餐："+supportBreakfast+" orderResult.IsEnableRestaurant="+orderResult.IsEnableRestaurant+"每份早餐金额："+orderResult.BreakfastAmount);
            if (supportBreakfast) {
                relBuyBreakfast.setOnClickListener(this);
            } else {
                relBuyBreakfast.setVisibility(View.GONE);
            }
        }

        // 枕头预约
        placeorder_pillowBooking = (TextView) view.findViewById(R.id.placeorder_pillowBooking);

        pillowNameTV = (TextView) view.findViewById(R.id.pillowNameTV);
        pillowDescTV = (TextView) view.findViewById(R.id.pillowDescTV);

        onlyself = (TextView) view.findViewById(R.id.onlySelf);
        // The self check-in guide shows only once: creating its popup sets the
        // isShowSelfNavigation preference to false. The guide overlay is closed by a touch or by
        // Back in onKeyDown.
        if (isSelfReceptionGuide && PreferenceUtils.getBoolean("isShowSelfNavigation", true)) {
            Log.i("ldd", "PlaceOrderFragment  自助前台");
            addGA(hotel.hotelID, "急速入住");
            icSelf = (RelativeLayout) view.findViewById(R.id.includeSelfNavigation);
            icSelf.setOnTouchListener(new SelfNavigationTouchListener(this));
            icSelf.setVisibility(View.VISIBLE);
            // The popup is built only if it does not exist yet. The height, focus, background and
            // outside-touch settings let a touch outside dismiss it.
            if (isSelfReceptionGuide && pop == null) {
                editorder_self_checkin = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.editorder_self_checkinnew, null);
                editorder_self_checkin.findViewById(R.id.editorder_selfcheckin_close).setOnClickListener(this);
                pop = new PopupWindow(editorder_self_checkin);
                pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                PreferenceUtils.putBoolean("isShowSelfNavigation", false);
            }
            pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            pop.setFocusable(true);
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setOutsideTouchable(true);
        }
        txtEcoupon = (TextView) view.findViewById(R.id.txtEcoupon);
        txtPoint = (TextView) view.findViewById(R.id.txtPoint);
        txtBuyBreakfast = (TextView) view.findViewById(R.id.txtBuyBreakfast);
        arrowEcoupon = (ImageView) view.findViewById(R.id.arrowEcoupon);
        arrowPoint = (ImageView) view.findViewById(R.id.arrowPoint);
        chooseOne = (TextView) view.findViewById(R.id.chooseOne);
        cbEcoupon = (SwitchButton) view.findViewById(R.id.cbEcoupon);
        cbPoint =  (SwitchButton) view.findViewById(R.id.cbPoint);
        cbEcoupon.setOnCheckedChangeListener(this);
        cbPoint.setOnCheckedChangeListener(this);
        btnNext = (Button) view.findViewById(R.id.btnNext);
        // The submit listener checks the name and phone and then builds and sends the order.
        btnNext.setOnClickListener(getBtnNextClickListener());
        txtSpecialRequirement = (EditText) view
                .findViewById(R.id.txtSpecialRequirement);
        txtSpecialRequirement.addTextChangedListener(watcherSpecial);
        txtName = (EditText) view.findViewById(R.id.txtName);
        txtName.addTextChangedListener(watcherName);
        txtTel = (EditText) view.findViewById(R.id.txtTel);
        btnSelectPerson = (ImageView) view.findViewById(R.id.btnSelectPerson);
        btnSelectPerson.setOnTouchListener(this);

        txtRoomName = (TextView) view.findViewById(R.id.txtRoomName);
        txtRoomAmount = (TextView) view.findViewById(R.id.txtRoomAmount);

        txtStartDate = (TextView) view.findViewById(R.id.txtStartDate);
        txtEndDate = (TextView) view.findViewById(R.id.txtEndDate);
        night = (TextView) view.findViewById(R.id.night);

        layoutGotoHotelTime = (RelativeLayout) view.findViewById(R.id.layoutGotoHotelTime);
        layoutGotoHotelTime.setOnClickListener(this);
        txtGotoHotelTime = (TextView) view.findViewById(R.id.txtGotoHotelTime);

        layoutInvoice = (RelativeLayout) view.findViewById(R.id.layoutInvoice);// 发票区域
        layoutInvoiceChild = (LinearLayout) view.findViewById(R.id.layoutInvoiceChild);// 发票点击区域
        layoutInvoiceChild.setOnTouchListener(this);
        txtInvoice = (TextView) view.findViewById(R.id.txtInvoice);
        // Restores an invoice choice saved by an earlier successful order, or shows "不需要".
        initInvoice();
        // The traceless switch starts checked to match isAlete's default "1"; its listener keeps
        // isAlete in step.
        if (isHourRoom()) {
            cbDelOrder = (SwitchButton) view.findViewById(R.id.cbDelOrder);
            cbDelOrder.setChecked(true);
            cbDelOrder.setOnCheckedChangeListener(new DelOrderCheckedChangeListener(this));
        }

        hotelBookingTips = (TextView) view.findViewById(R.id.hotelBookingTips);
        mustPay = (TextView) view.findViewById(R.id.txtMustOnLinePay);
        txtPrice = (TextView) view.findViewById(R.id.txtPrice);
        txtUnit = (TextView) view.findViewById(R.id.txtUnit);
        txtMoney = (TextView) view.findViewById(R.id.txtMoney);

        txtTakeWallet = (TextView) view.findViewById(R.id.txtTakeWallet);
        txtFirstOrder = (TextView) view.findViewById(R.id.txtFirstOrder);

        layoutPrice = (RelativeLayout) view.findViewById(R.id.layoutPrice);
        layoutPrice.setOnTouchListener(this);

        // IsOneSelf means the member stays here: the name, phone and room count are locked and the
        // "only self" note shows. Otherwise, they are unlocked and the contacts button shows.
        if (orderResult.IsOneSelf) {
            onlyself.setVisibility(View.VISIBLE);
            txtName.setEnabled(false);
            txtTel.setEnabled(false);
            layoutRoomCount.setEnabled(false);
        } else {
            onlyself.setVisibility(View.GONE);
            txtName.setEnabled(true);
            txtTel.setEnabled(true);
            layoutRoomCount.setEnabled(true);
            btnSelectPerson.setVisibility(View.VISIBLE);
        }
        if (isSelfReceptionGuide) {
            ImageView ivBuffetReception = (ImageView) view
                    .findViewById(R.id.ivBuffetReception);
            // When the "only self" note is visible, the self check-in mark gets the larger top
            // margin from the dimension resource.
            if (onlyself.getVisibility() == View.VISIBLE) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivBuffetReception
                        .getLayoutParams();
                params.topMargin = getResources().getDimensionPixelSize(
                        R.dimen.selfcheckin_margintop);
                ivBuffetReception.setLayoutParams(params);

            }
            ivBuffetReception.setVisibility(View.VISIBLE);
            ivBuffetReception.setOnClickListener(new ReceptionGuideClickListener(this
            ));

        }
        
        // Room preference tags are built right after the views are found, so their section is
        // filled or hidden before initData runs.
        roomPreferenceLayoutView = view.findViewById(R.id.placeorder_fragment_room_preference_layout_id);
        roomPreferenceFlowLayou = (FlowLayout) view.findViewById(R.id.placeorder_fragment_room_preference_flowlayout_id);
        setRoomPreferenceData();
    }
    
    
    /**
     * Adds one checkable tag per RoomHobbys entry: 22dp tall, with an 8dp left and bottom margin
     * and 12dp side padding. Old tags and the chosen list are cleared first, so calling it again
     * does not add duplicates. With no entries, the section is hidden.
     */
    private void setRoomPreferenceData(){
        if(orderResult != null && !CommonHelper.isEmpty(orderResult.RoomHobbys)){
           ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,  CommonHelper.dip2px(getActivity(), 22f));
           int marginLeft = CommonHelper.dip2px(getActivity(), 8f);
           lp.setMargins(marginLeft, 0, 0, marginLeft);
           
           int paddingLeft = CommonHelper.dip2px(getActivity(), 12f);
           roomPreferenceFlowLayou.removeAllViews();
           roomPreferenceTags.clear();
           for(int idx=0; idx< orderResult.RoomHobbys.size(); idx++){
               CheckBox cb = new CheckBox(getActivity());
               cb.setButtonDrawable(0); 
               cb.setButtonDrawable(null); 
               cb.setButtonDrawable(R.drawable.icon_trans);
               cb.setBackgroundResource(R.drawable.selector_room_preference_tag);
               cb.setText(orderResult.RoomHobbys.get(idx));
               cb.setTextColor(getResources().getColor(R.color.selector_order_room_preference_text_color));
               cb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
               cb.setGravity(Gravity.CENTER);
               cb.setPadding(paddingLeft, 0, paddingLeft, 0);
               cb.setOnCheckedChangeListener(new RoomPreferenceCheckListener(this, cb));
               roomPreferenceFlowLayou.addView(cb, lp);
           }
        }else{
            roomPreferenceLayoutView.setVisibility(View.GONE);
        }
    }
    private View.OnClickListener getBtnNextClickListener() {
        return (new NextStepClickListener(this
        ));
    }


    private void initInvoice() {
        // A saved invoice is restored only when one was chosen before, the saved text is non-empty
        // and CommonUtils.isSavedInvoiceValid accepts it. Any exception leaves the label as it
        // was.
        try {
            if (PreferenceUtils.getBoolean("IsSelectInvoice", false)// 是否已经选择过发票
                    && !TextUtils.isEmpty(PreferenceUtils
                    .getString("SelectInvoice", ""))
                    && CommonUtils.isSavedInvoiceValid()) {

                currentSelectInvoice = new InvoiceTitle();
                // The title is whatever follows the first comma. "0,个人" gives "个人", which is type
                // 0, and any other title is type 1. Text without a comma keeps the whole string,
                // since indexOf gives -1 and the substring starts at 0.
                currentSelectInvoice.Title = PreferenceUtils
                        .getString("SelectInvoice", "").substring(
                                PreferenceUtils.getString("SelectInvoice", "")
                                        .indexOf(",") + 1,

                                PreferenceUtils.getString("SelectInvoice", "")
                                        .length());

                if (currentSelectInvoice.Title.equals("个人"))
                    currentSelectInvoice.Type = 0;
                else
                    currentSelectInvoice.Type = 1;
                this.txtInvoice.setText(currentSelectInvoice.Title);

            } else {
                this.txtInvoice.setText("不需要");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Missing dates default to today and tomorrow. Hour rooms show only the start date with a
     * "时租房" label and, when supported, the traceless row. Other rooms show the end date and the
     * nights, counted as whole 24-hour spans: check-in on day D and check-out on day D+2 give 2. A
     * parse error leaves the labels unset.
     */
    private void resetDate(String checkInDate, String checkOutDate) {
        try {
            Calendar calendar = Calendar.getInstance();
            Date start = !TextUtils.isEmpty(checkInDate) ? CommonUtils.dateFormat.parse(checkInDate) : calendar.getTime();
            Date end;
            if (!TextUtils.isEmpty(checkOutDate)) {
                end = CommonUtils.dateFormat.parse(checkOutDate);
            } else {
                // 默认离店日期为次日
                calendar.add(Calendar.DATE, 1);
                end = calendar.getTime();
            }

            txtStartDate.setText(CommonUtils.displayDateFormat.format(start));
            if (isHourRoom()) {
                view.findViewById(R.id.txtEnd).setVisibility(View.GONE);
                txtEndDate.setVisibility(View.GONE);
                night.setVisibility(View.VISIBLE);
                night.setText("时租房");

                tempTxt1.setVisibility(View.VISIBLE);
                tempTxt2.setVisibility(View.VISIBLE);
                Log.i("h5",("当前订单是否是无痕订单："+isSupportDelHourOrder()));
                if(isSupportDelHourOrder()){
                    view.findViewById(R.id.relDelOrder).setVisibility(View.VISIBLE);
                }
            } else {
                txtEndDate.setText(CommonUtils.displayDateFormat.format(end));
                nightCount = (int) ((end.getTime() - start.getTime()) / (1000 * 60 * 60 * 24));
                night.setText(String.format(activity.getString(R.string.MSG_CHECKIN_NIGHT), nightCount));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    final void addOrder() {
        // IsOpenCheckIn marks the order as needing open check-in. The order is sent in both cases.
        if (orderResult.IsOpenCheckIn) {
            order.IsNeedOpenCheckIn = true;
            // 直接提交订单
            requestAddOrder();

        } else {
            // 直接提交订单
            requestAddOrder();
        }
    }


    /**
     * Breakfast counts as bought when a result exists, uses vouchers, money or points, and is not
     * cancelled.
     */
    private boolean isBuyBreakfast(){
        return this.buyBreakfastDetails != null  && (this.buyBreakfastDetails.isBreakfastVouchers || this.buyBreakfastDetails.isMoneyPay || this.buyBreakfastDetails.isPointPay) && !this.buyBreakfastDetails.isCancel ;
    }
    /**
     * Turns the OrderInfo into the AddOrder request. isAlete is added only for hour rooms that
     * support traceless orders; coupons come from getEcoupons; breakfast, the point activity id
     * and room preferences are added when they apply. isRequested is set only after the send call,
     * so an exception before it lets the user tap submit again.
     */
    private void requestAddOrder() {

        if(hotel != null){
            // Tracks the pillow choice together with the hotel id. pillowName may be null here,
            // and then "null" ends up in the label.
            CommonUtils.trackEvent(activity, "选枕订单",hotel.hotelID+"_"+pillowName,CommonUtils.getMemberId(), 0);
        }

        try {
            JSONObject json = new JSONObject();
            if (isHourRoom() && isSupportDelHourOrder()) {
                json.put("isAlete", isAlete);
                Log.i("h5",("是否无痕订单："+isAlete));
            }
            json.put("hotelID", order.hotelID).put("roomType", order.roomType)
                    .put("name", order.name).put("mobile", order.mobile)
                    .put("email", order.email).put("sex", order.sex)
                    .put("activityCode", order.activityCode)
                    .put("checkInDate", order.startDate)
                    .put("checkOutDate", order.endDate)
                    .put("bookingNum", order.roomNum)
                    .put("remark", order.remark)
                    .put("eCoupons", getEcoupons())
                    .put("promoType", order.promoType)
                    .put("pillow", pillowId)
            ;
            if(!TextUtils.isEmpty(order.promoType)){
                if(order.promoType.equals("Coupon")){
                    CommonUtils.trackEvent(activity, "填写订单", "使用优惠", "勾选选项", 0);
                } else if(order.promoType.equals("ExtraPoint")){
                    CommonUtils.trackEvent(activity, "填写订单", "积分加速", "勾选选项", 0);
                }
            }

            json.put("password", order.pointPayPassword);
            json.put("idno", order.idNumber);

            // 发票
            json.put("InvoiceTitle", order.InvoiceTitle);
            json.put("InvoiceType", order.InvoiceType);
            // 到店时间
            json.put("ArrivalTime", order.ArrTime);
            json.put("HTWalletCost", order.HTWalletCost);
            json.put("IsNeedOpenCheckIn", order.IsNeedOpenCheckIn);

            json.put("promotionType",promotionType);

            if (currentSelectInvoice != null) {
                // 是否打印发票
                json.put("IsPrint", currentSelectInvoice.IsPrint);
            }

            if(!TextUtils.isEmpty(orderResult.IsFirstOrder)){
                json.put("IsFirstOrder", orderResult.IsFirstOrder);
            }
            
            // 购买早餐
            if (isBuyBreakfast()) {
                // Money and point breakfast purchases exclude each other, with money first.
                // Vouchers can come with either, and sb builds a label such as "现金+早餐券" for
                // tracking.
                StringBuilder sb = new StringBuilder();
                if (buyBreakfastDetails.isMoneyPay) {
                    sb.append("现金+");
                    json.put("BreakfastType", "PayBuy");// 早餐类型 PayBuy/PointBuy
                    json.put("BreakfastCount", buyBreakfastDetails.moneyCount); // 购买数
                }else if(buyBreakfastDetails.isPointPay){
                    sb.append("积分+");
                    json.put("BreakfastType", "PointBuy");// 早餐类型 PayBuy/PointBuy
                    json.put("BreakfastCount", buyBreakfastDetails.pointCount); // 购买数
                }
                if(buyBreakfastDetails.isBreakfastVouchers){
                    sb.append("早餐券");
                    json.put("BreakfastTicketList", buyBreakfastDetails.TicketNo);
                }
                CommonUtils.trackEvent(activity, "提交早餐订单", order.hotelName+"_"+order.hotelID, buyBreakfastDetails.totalCount+"_"+sb.toString(), 0);
            }

            Log.i("hb", "当前活动房型："+promotionType);
            // The point activity id is sent only for "point" activity codes at hotels that
            // isHworldHotel accepts.
            if (order.activityCode != null && order.activityCode.equals("point") && CommonUtils.isHworldHotel(orderResult.hotelID)) {
                json.put("hBookingPointActivityID", hBookingPointActivityID);
            }
            
            // 房间偏好
            if(!CommonHelper.isEmpty(roomPreferenceTags)){
                StringBuilder sb = new StringBuilder();
                Iterator<String> iterator = roomPreferenceTags.iterator();
                while(iterator.hasNext()){
                   sb.append(iterator.next()).append("|");            
                }
                json.put("roomHobbys", sb.substring(0, sb.length()-1));
            }
            // 日志中不输出支付密码
            JSONObject logJson = new JSONObject(json.toString());
            logJson.remove("password");
            Log.i("h5", ("下单参数："+logJson.toString()));
            // The reply arrives through onResponseSuccess or onResponseError with
            // REQUEST_ID_generate_order.
            HttpUtils.send(activity, new RequestInfo(
                    REQUEST_ID_generate_order,
                    "/local/resv/AddOrder/", json, new AddOrderResult(), this,
                    true));
            isRequested = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the points validation dialog. Its callback stores the code in order.pointPayPassword
     * and then calls addOrder, so order must already be built.
     */
    final void showExchangepointFragment(PasswordValidationFragment.ValidationType validationType, int request) {
        PointExchangeValidationFragment pf = PointExchangeValidationFragment.newInstance(request, new ExchangeValidationCallback(
                this));
        pf.show(getFragmentManager(), null);

    }

    /**
     * Traceless flag sent with hour-room orders: "1" traceless, "0" not.
     * DelOrderCheckedChangeListener keeps it in step with the switch.
     */
    String isAlete = "1";// 提交订单时是否无痕住 1：无痕订单； 0：否


    /**
     * Acts only on a finger lift that is not a fast second tap. Every path returns false, so the
     * views' own handling still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || CommonUtils.isFastDoubleClick()) {
            return false;
        }
        if (v == btnSelectPerson) {
            selectPerson();
        } else if (v == layoutEcoupon) {
            // Coupons already loaded open the picker. Otherwise they are fetched with the manual
            // id, and the reply opens the picker when coupons came back. This is also the retry
            // after getEcouponNetError.
            if (ecoupon != null) {
                selectCoupon(true);
            } else {
                try {
                    JSONObject json = new JSONObject().put(
                            "hotelID", orderResult.hotelID).put(
                            "checkIn", mQueryEntity.checkInDate)
                            .put("checkout", mQueryEntity.checkOutDate)
                            .put("RoomPrices", getRoomPrices());
                    HttpUtils.send(activity, new RequestInfo(
                            REQUEST_ID_GetHotelEnabledEcoupon,
                            "/local/guest/GetHotelEnabledEcoupon/", json,
                            new EcouponResponse(), this, true));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (v == layoutPrice) {
            CommonUtils.trackEvent(activity, "填写订单","金额明细", "", 0);
            showPricePopV2();
        } else if (v == layoutRoomCount) {
            // Coupons apply only to one room, so changing the count while coupons are on asks
            // first. Confirming turns the coupons off.
            if (currentSelectPromotionType == PromotionType.ecoupon) {
                DialogUtils.showConfirm(activity, getString(R.string.ecoupon_changeroom),
                        getString(R.string.Ensure), new ChangeRoomConfirmListener(this
                        ), getString(R.string.Cancel), null);
            } else {
                showRoomCountPop();
            }

        } else if (v == layoutGotoHotelTime) {
            getHotelTime();
        } else if (v == this.layoutInvoiceChild) {
            chooseInvoice();
        }

        return false;
    }

    /** The day's coupon as the day row keeps it: its type, number and amount (as text). */
    private static EcouponItem77 toDayCoupon(EcouponInfo ecoupon) {
        EcouponItem77 item = new EcouponItem77();
        item.setTiketType(ecoupon.ticketType);
        item.setTiketNo(ecoupon.ticketNo);
        item.setCouponValue(String.valueOf(ecoupon.amount));
        return item;
    }

    /**
     * Opens the invoice page with the frequent invoices, the current choice, print support and the
     * check-out date ("" without a query). The choice comes back through InvoiceSelectListener.
     */
    private void chooseInvoice(){
        SelectInvoiceFragmentV2 invoiceFrag = SelectInvoiceFragmentV2.newInstance(orderResult.FrequentInvoices, new InvoiceSelectListener(this),
                currentSelectInvoice, orderResult.SupportBookingPrintInvoice, (mQueryEntity != null ? mQueryEntity.checkOutDate  : ""), true);
        CommonUtils.addFragment(getFragmentManager(), PlaceOrderFragment.this, invoiceFrag, android.R.id.content, null, true);
    }

    /** 当前选择的优惠方式 */
    public enum PromotionType {
        noPromotion, ecoupon, point
    }

    /**
     * At most one promotion is active. onCheckedChanged sets it, and resetCountPrice,
     * isFristOrder, getEcoupons and the price rows read it.
     */
    PromotionType currentSelectPromotionType = PromotionType.noPromotion;

    /**
     * Makes the coupon and point switches exclude each other. Turning the other one off fires this
     * method again, which sets noPromotion; transEndflag is false then, so that inner call skips
     * the price. The outer call sets its own type afterwards, so its value wins, and then
     * recomputes once.
     */
    @Override
    @Instrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        VdsAgent.onCheckedChanged(this, buttonView, isChecked);
        switch (buttonView.getId()) {
            case R.id.cbEcoupon:
                if (isChecked) {
                    // With several rooms the user is asked first and nothing changes yet. The
                    // confirm listener drops to one room and calls this method again; cancel turns
                    // the switch back off.
                    if (CurrentAmount > 1) {
                        DialogUtils.showConfirm(activity,
                                getString(R.string.ecoupon_changeecoupon),
                                getString(R.string.goon), new EcouponSwitchConfirmListener(this
                                ), getString(R.string.Cancel), new EcouponSwitchCancelListener(this
                                ));
                        return;
                    } else {
                        transEndflag=false;
                        cbPoint.setChecked(false);
                        transEndflag=true;
                        currentSelectPromotionType = PromotionType.ecoupon;
                        txtEcoupon.setTextColor(checkedTextColor);
                    }

                } else {
                    currentSelectPromotionType = PromotionType.noPromotion;
                    txtEcoupon.setTextColor(uncheckedTextColor);
                }
                break;

            case R.id.cbPoint:
                if (isChecked) {
                    transEndflag=false;
                    cbEcoupon.setChecked(false);
                    transEndflag=true;
                    currentSelectPromotionType = PromotionType.point;
                    txtPoint.setTextColor(checkedTextColor);
                } else {
                    currentSelectPromotionType = PromotionType.noPromotion;
                    txtPoint.setTextColor(uncheckedTextColor);
                }
                break;
        }
        if(transEndflag){

            resetCountPrice();
        }


    }

    /**
     * False only while one switch turns the other off, so the nested onCheckedChanged does not
     * recompute the price halfway.
     */
    boolean transEndflag=true;

    // eCoupon
    private void mathEcoupon() {
        if (ecoupon != null) {
            if (ecoupon.defaultCoupons != null) {
                Iterator<String> iter = ecoupon.defaultCoupons.keySet()
                        .iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    ecoupon.defaultCoupons.put(key, ecoupon.ecouponItem
                            .get(ecoupon.defaultCoupons.get(key).ecouponID));
                }
            }
            selectedEcouponMap = ecoupon.defaultCoupons;
            layoutEcoupon.setOnTouchListener(this);
            cbEcoupon.setVisibility(View.VISIBLE);
            cbEcoupon.setChecked(true);
            if (discountAmount > 0) {
                txtEcoupon.setText("可使用￥" + discountAmount + "优惠");
            } else {
                txtEcoupon.setText("请手动选择优惠劵");
            }

        } else {
            txtEcoupon.setText("暂无可用优惠劵");
        }
    }

    /**
     * Hour rooms send the rent window from rentInfo; day rooms send the start date and the default
     * arrival Value. The reply fills timeList and opens the time list.
     */
    private void getHotelTime() {
        JSONObject json = new JSONObject();
        try {
            String url = "";
            if (this.promotionType!=null && this.promotionType.equals(promitionHourRoomType)) {
                url = "/local/Resv/GetRentRoomTimeList/";

                Log.i("hb", "from=" + rentInfo.RentRoomTimeFrom + " to=" + rentInfo
                        .RentRoomTimeTo + " orderResult.startDate=" + orderResult.startDate);
                json.put("ArrivalDate", rentInfo.RentRoomTimeFrom);
                json.put("LastKeeyTime", rentInfo.RentRoomTimeTo);
                Log.i("hb", ("获取时租房到店时间接口......"));
            } else {
                url = "/local/Resv/GetArrivalTimeList/";
                json.put("ArrivalDate", orderResult.startDate);
                json.put("LastKeeyTime", orderResult.DefaultArrivalTime.Value);
                Log.i("hb", ("获取全日房房到店时间接口......"));
            }
            Log.i("hb", "URL="+url);
            HttpUtils.send(activity, new RequestInfo(REQUEST_ID_GetArrivalTimeList,
                    url, json, new ArrivalTimeResponse(), this));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Updates the count and then the price. Any error while pricing is only printed, so the label
     * can show the new count with the old price.
     */
    final void setRoomCount(int count) {
        changeRoomCountUI(count);
        try {
            resetCountPrice();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Changes only the count and its label. EcouponSwitchConfirmListener uses it so that the price
     * is computed once, by onCheckedChanged.
     */
    final void changeRoomCountUI(int count) {
        CurrentAmount = count;
        txtRoomAmount.setText(String.format(
                activity.getString(R.string.MSG_BOOKING_011), CurrentAmount));
    }

    /**
     * Opens the room count list at the bottom, scrolled to the current count (row CurrentAmount -
     * 1).
     */
    final void showRoomCountPop() {
        MyPopupWindow pop = new MyPopupWindow(activity, R.layout.select_checkin_night);
        ((TextView) pop.findViewById(R.id.title)).setText("选择几间");
        ListView list = (ListView) pop.findViewById(R.id.night_list);
        list.setOnItemClickListener(new RoomCountItemClickListener(this, pop));
        list.setAdapter(new RoomCountAdapter());
        list.setSelection(CurrentAmount - 1);
        pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private void selectGotoHotelTime() {
        MyPopupWindow pop = new MyPopupWindow(activity, R.layout.select_checkin_night);
        ((TextView) pop.findViewById(R.id.title)).setText(R.string.select_gotohoteltime_title);
        ListView list = (ListView) pop.findViewById(R.id.night_list);
        list.setOnItemClickListener(new ArrivalTimeItemClickListener(this, pop));
        list.setAdapter(new ArrivalTimeAdapter());
        pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * One row per allowed count: row p shows p + 1 rooms, and the row equal to CurrentAmount is
     * blue with a tick. getItem is null, so clicks are handled by position.
     */
    private class RoomCountAdapter extends BaseAdapter {
        int blueColor;
        int titleColor;

        public RoomCountAdapter() {
            blueColor = activity.getResources().getColor(R.color.blue);
            titleColor = activity.getResources().getColor(R.color.title);

        }

        class ViewHolder {
            TextView countNight;
            TextView dateString;
            ImageView selectedImg;

        }

        @Override
        public int getCount() {
            return MaxAmount;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.select_night_list_item,
                        null);
                holder.countNight = (TextView) convertView
                        .findViewById(R.id.count_night);
                holder.dateString = (TextView) convertView
                        .findViewById(R.id.date_string);
                holder.selectedImg = (ImageView) convertView
                        .findViewById(R.id.isselected_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.dateString.setVisibility(View.GONE);
            holder.countNight
                    .setText(String.format(getString(R.string.roomcountformat),
                            position + 1));

            if ((position + 1) == CurrentAmount) {
                holder.countNight.setTextColor(blueColor);
                holder.selectedImg.setVisibility(View.VISIBLE);
            } else {
                holder.countNight.setTextColor(titleColor);
                holder.selectedImg.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

    }

    /**
     * One row per arrival time title. The row whose Title equals the picked time's Title is
     * highlighted; no row is highlighted before a pick.
     */
    private class ArrivalTimeAdapter extends BaseAdapter {
        int blueColor;
        int titleColor;

        public ArrivalTimeAdapter() {
            blueColor = activity.getResources().getColor(R.color.blue);
            titleColor = activity.getResources().getColor(R.color.title);

        }

        class ViewHolder {
            TextView text;
            ImageView selectedImg;
        }

        @Override
        public int getCount() {
            return timeList != null ? timeList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.select_history_list_item,
                        null);
                holder.text = (TextView) convertView
                        .findViewById(R.id.text);
                holder.selectedImg = (ImageView) convertView
                        .findViewById(R.id.isselected_img);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.text.setText(timeList.get(position).Title);
            

            if (currentSelectTime != null && timeList.get(position).Title.equals(currentSelectTime.Title)) {
                holder.text.setTextColor(blueColor);
                holder.selectedImg.setVisibility(View.VISIBLE);
            } else {
                holder.text.setTextColor(titleColor);
                holder.selectedImg.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

    }

    /**
     * Treats a missing or empty contact list as no access.
     */
    final boolean isCanAccessContacts() {
        List<ContactItem> list = ContactLoader.getContacts(activity);
        return !(list == null || list.size() == 0);
    }

    /**
     * Company group members go straight to the phone contacts list (request 101). Everyone else
     * gets a popup of the order's usual guests, with a button that leads to the contacts.
     */
    private void selectPerson() {
        boolean isAudit = false;
        GuestInfo guest = GuestInfo.GetInstance();
        if (!TextUtils.isEmpty(guest.companyMemberLevel)
                && CommonUtils.COMPANY_GROUP_LEVEL
                .equals(guest.companyMemberLevel.toLowerCase())) {
            isAudit = true;
        }
        if (isAudit) {
            Intent intent = new Intent(activity, ContactListActivity.class);
            startActivityForResult(intent, 101);
        } else {
            popupWindow = new MyPopupWindow(activity, R.layout.select_usual_people);
            FindContactClickListener findContactListener = new FindContactClickListener(this
            );
            popupWindow.setClickListener(R.id.find_contact, findContactListener);
            ListView lv = (ListView) popupWindow.findViewById(R.id.listView);
            adapter = new PermanentPersonAdapter(activity, R.layout.list_item);
            adapter.addAll(orderResult.contactList);
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new PersonItemClickListener(this)
            );
            popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("ldd", ("填写订单页面  回调了onActivityResult   "));
        // Only request 101 with a result counts: the chosen contact fills the form and is saved as
        // a usual guest.
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            ContactItem item = (ContactItem) data.getSerializableExtra("entity");
            if (item != null) {
                setContactPerson(item);
            }
        }
    }

    final void closeContactPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Fills the name and phone, then saves the contact through ModifyPermanentPeople. A failed
     * save shows no toast, because onResponseSuccess leaves REQUEST_ID_ADDPERSON out.
     */
    private void setContactPerson(ContactItem entity) {
        if (null == entity) {
            return;
        }
        PermanentPerson person = new PermanentPerson();
        person.Name = entity.getName();
        person.Mobile = entity.getNumber();
        setUsualPerson(person);
        addPerson(entity);
    }

    private void addPerson(ContactItem entity) {
        try {
            JSONObject json = new JSONObject();
            json.put("name", entity.getName());
            json.put("mobile", entity.getNumber());
            json.put("email", "");
            json.put("cardType", "");
            json.put("cardNo", "");
            HttpUtils.send(activity, new RequestInfo(
                    REQUEST_ID_ADDPERSON,
                    "/local/guest/ModifyPermanentPeople/", json,
                    new ResponseResult(), this, true));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds the bought breakfast lines into this popup's breakfast area.
     */
    private void isShowBreakfast(MyPopupWindow pop){
        if(buyBreakfastDetails != null && buyBreakfastDetails.isBuy){
            layBreakfast = ((LinearLayout) pop.findViewById(R.id.layBreakfast));
            showBreakfastDetail(buyBreakfastDetails);
        }
    }
    /**
     * Builds the price detail popup. Points bookings show room points, breakfast points and their
     * sum. Money bookings show Totalprice plus breakfastPrice when breakfast was bought, and
     * otherwise hide the breakfast part. CheckIsHasFirstNight runs before the adapter, so the
     * first-order row matches the current state.
     */
    private void showPricePopV2() {
        pricePop = new MyPopupWindow(activity, R.layout.price_detail_pop_v2);
        RelativeLayout layParent = (RelativeLayout) pricePop.findViewById(R.id.parent_layout);
        layParent.setAlpha(0.85f);
        TextView tvTotalRoomPrice = (TextView) pricePop.findViewById(R.id.tvTotalRoomPrice);
        TextView tvTotalPrice = (TextView) pricePop.findViewById(R.id.tvTotalPrice);
        TextView tvBreakfast = (TextView) pricePop.findViewById(R.id.price_detail_pop_v2_other_price_tv_id);        
        ScrollView scroll = (ScrollView)pricePop.findViewById(R.id.myScroll);
        scroll.smoothScrollTo(0, 0);
        if (isPointPay) {
            int breakfastPoint = 0;
            if(buyBreakfastDetails != null){
                breakfastPoint = buyBreakfastDetails.totalPoint; 
            }
            tvTotalPrice.setText(String.format(this.getResources().getString(R.string.MSG_BOOKING_0126), Totalpoint+breakfastPoint));
            tvTotalRoomPrice.setText(String.format(this.getResources().getString(R.string.MSG_BOOKING_0126), Totalpoint));
            tvBreakfast.setText(String.format(this.getResources().getString(R.string.MSG_BOOKING_0126), breakfastPoint));            
            
        } else {
            if(buyBreakfastDetails  != null && buyBreakfastDetails.isBuy){
                tvTotalPrice.setText(String.format(this.getResources().getString(R.string.MSG_BOOKING_012), getTotalPrice(true)));
                tvBreakfast.setText(String.format(this.getResources().getString(R.string.MSG_BOOKING_012), breakfastPrice));
            } else {
                tvTotalPrice.setText(String.format(this.getResources().getString(R.string.MSG_BOOKING_012), getTotalPrice(false)));
                pricePop.findViewById(R.id.relBreakfastTitle).setVisibility(View.GONE);
                pricePop.findViewById(R.id.line2).setVisibility(View.GONE);
                pricePop.findViewById(R.id.layBreakfast).setVisibility(View.GONE);
            }
            tvTotalRoomPrice.setText(String.format(this.getResources().getString(R.string.MSG_BOOKING_012), getTotalPrice( false)));            
        }

        priceList = (ListView) pricePop.findViewById(R.id.roomPriceList);
        CheckIsHasFirstNight();
        pricedapterV2 = new PriceDetailAdapter();
        priceList.setAdapter(pricedapterV2);
        CommonUtils.setListViewHeightBasedOnChildren(priceList);
        if(buyBreakfastDetails != null && buyBreakfastDetails.isBuy){
            isShowBreakfast(pricePop);
        }
        
        pricePop.showAtLocation(view, Gravity.CENTER, 0, 0);
    }


    /**
     * Keeps the first-order row in step with isFristOrder. If the booking is not a first order,
     * the scan runs once per row and each pass removes the first first-order row it finds, so all
     * of them go. If it is a first order and none is present, one with discountPrice 5 is added.
     */
    private  void CheckIsHasFirstNight(){

        if(orderResult != null && orderResult.dailyPriceList!=null && orderResult.dailyPriceList.size()>0 ){
            if(!isFristOrder()){
                for (int i = 0; i <orderResult.dailyPriceList.size() ; i++) {
                    for (int j = 0,c=orderResult.dailyPriceList.size(); j <c ; j++) {
                        if (orderResult.dailyPriceList.get(j).IsFirstOrder){
                            orderResult.dailyPriceList.remove(j);
                            break;
                        }
                    }
                }
            }else if(!IsHadFirstOrder()){
                DailyPrice dailyPrice = new DailyPrice();
                dailyPrice.IsFirstOrder=true;
                dailyPrice.discountPrice=5;
                orderResult.dailyPriceList.add(dailyPrice);
            }
        }
        
    }
    private boolean IsHadFirstOrder(){
        boolean IsHad = false;
        for (DailyPrice dailyPrice : orderResult.dailyPriceList) {
            if (dailyPrice.IsFirstOrder){
                IsHad= true;
                break;
            }
        }
        return IsHad;
    }
    /**
     * Money total for the popup: Totalprice, plus breakfastPrice when asked for.
     */
    private int getTotalPrice(boolean isBuyBreakfast){
        int price = 0;
        if(isBuyBreakfast){
            price+= breakfastPrice;
        }
        price+= this.Totalprice;
        return price;
    }
    private PriceDetailAdapter pricedapterV2;

    /**
     * Rows are read straight from orderResult.dailyPriceList, so changes made by resetCountPrice
     * and CheckIsHasFirstNight show the next time the popup opens.
     */
    private class PriceDetailAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getPriceAt(position);
        }

        @Override
        public int getCount() {
            return (orderResult.dailyPriceList == null) ? 0 :
                    orderResult.dailyPriceList.size();
        }

        public DailyPrice getPriceAt(int index) {
            if (orderResult.dailyPriceList == null || orderResult.dailyPriceList.size() == 0) {
                return null;
            }
            return orderResult.dailyPriceList.get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PriceViewHolder holder = null;
            if (convertView == null) {
                holder = new PriceViewHolder();
                convertView = mInflater.inflate(R.layout.price_detail_pop_item, null);
                holder.dateText = (TextView) convertView.findViewById(R.id.tvCheckInDate);
                holder.standardPriceText = (TextView) convertView.findViewById(R.id.tvRoomStandardPrice);
                holder.discountText = (TextView) convertView.findViewById(R.id.tvDiscountPrice);
                holder.bookingNumText = (TextView) convertView.findViewById(R.id.tvBookingNum);
                convertView.setTag(holder);
            } else {
                holder = (PriceViewHolder) convertView.getTag();
            }
            DailyPrice price = getPriceAt(position);
            // Only real nights have a bizDate; the first-order row gets its description text below
            // instead.
            if (!price.IsFirstOrder) {
                String tmp = CommonUtils.convertDateFormat(price.bizDate.subSequence(0, 10).toString(), CommonUtils.dateFormat, CommonUtils.displayDateFormat);
                holder.dateText.setText(tmp);
            }

            // A night with a coupon shows the coupon text in place of the plain price. The
            // first-order row hides the discount and count, and the other nights leave the
            // discount space empty but keep its room.
            if (price.selectEcoupon != null) {
                holder.discountText.setVisibility(View.VISIBLE);
                showEcouponDiscount(price, holder.discountText);
                holder.standardPriceText.setVisibility(View.GONE);
            } else if (price.IsFirstOrder) {
                holder.discountText.setVisibility(View.GONE);
                holder.standardPriceText.setVisibility(View.VISIBLE);
                holder.bookingNumText.setVisibility(View.INVISIBLE);
                holder.dateText.setText(getString(R.string.firstOrderdesc));
                
            } else {
                holder.discountText.setVisibility(View.INVISIBLE);
            }


            if (isPointPay) {
                holder.standardPriceText.setText(String.format(getResources().getString(R.string.MSG_BOOKING_0126), price.exchangeRoomPoint));
            } else {
                if (price.IsFirstOrder) {
                    holder.standardPriceText.setText(activity.getResources().getString(R.string.firstOrder_remove));
                } else {
                    // The point promotion shows marketPrice, matching resetCountPrice; other cases
                    // show the price after the coupon, not below 0, and the count shows the number
                    // of rooms.
                    holder.standardPriceText.setText("￥" + (currentSelectPromotionType == PromotionType.point ? price.marketPrice : subtractFloorZero(price.currentPrice, price.discountPrice)));
                    holder.bookingNumText.setText("x" + CurrentAmount);
                }
            }


            return convertView;
        }

        /**
         * Subtracts and stops at 0: 300 - 50 gives 250, and 100 - 150 gives 0.
         */
        private int subtractFloorZero(int minuend, int subtrahend) {
            int result = minuend - subtrahend;
            return result < 0 ? 0 : result;
        }

        /**
         * "DR" shows the price left and the rate times 10, so 0.8 shows as "8.0折扣劵". "RF" shows
         * the fixed price, and any other type shows the price left and the amount taken off.
         */
        private void showEcouponDiscount(DailyPrice price, TextView discountText) {
            if (price.selectEcoupon.getTiketType().equals("DR")) {
                float discount = Float.valueOf(price.selectEcoupon.getCouponValue());
                discountText.setText("￥" + (price.currentPrice - price.discountPrice) + "(" + discount * 10 + "折扣劵)");
            } else if (price.selectEcoupon.getTiketType().equals("RF")) {
                discountText.setText("￥" + price.selectEcoupon.getCouponValue() + "(一口价)");
            } else {
                discountText.setText(price.currentPrice - price.discountPrice + "减￥" + price.selectEcoupon.getCouponValue());

            }
        }

        private class PriceViewHolder {
            TextView dateText;
            TextView standardPriceText;
            TextView discountText;
            TextView bookingNumText;
        }
    }

    /**
     * Shows the name and mobile of each usual guest, using the layout given to the constructor.
     */
    class PermanentPersonAdapter extends ArrayAdapter<PermanentPerson> {
        private int layoutResId;

        public PermanentPersonAdapter(Context context, int layoutResId) {
            super(context, layoutResId);
            this.layoutResId = layoutResId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PersonViewHolder holder;
            if (convertView == null) {
                holder = new PersonViewHolder();
                convertView = mInflater.inflate(layoutResId, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.tvName);
                holder.mobileText = (TextView) convertView.findViewById(R.id.tvMobile);
                convertView.setTag(holder);
            } else {
                holder = (PersonViewHolder) convertView.getTag();
            }
            PermanentPerson item = getItem(position);
            if (item != null) {
                holder.nameText.setText(item.Name);
                holder.mobileText.setText(item.Mobile);
            }
            return convertView;
        }

        class PersonViewHolder {
            private TextView nameText;
            private TextView mobileText;
        }
    }

    /**
     * Also takes the guest's Sex, which is sent with the order. A null guest changes nothing.
     */
    public void setUsualPerson(PermanentPerson person) {
        if (person != null) {
            txtTel.setText(person.Mobile);
            txtName.setText(person.Name);
            sex = person.Sex;
        }
    }

    /**
     * flag true (from the coupon row or a reply) asks first when several rooms are booked. flag
     * false opens the picker directly, since CouponSelectConfirmListener has already set one room.
     * The current selection is passed only while coupon mode is on.
     */
    final void selectCoupon(boolean flag) {
        SelectCouponFragment couponFrag;

        if (flag) {
            if (CurrentAmount > 1) {
                DialogUtils.showConfirm(activity, getString(R.string.ecoupon_changeecoupon), getString(R.string.goon), new CouponSelectConfirmListener(this
                ), getString(R.string.Cancel), null);
            } else {
                couponFrag = SelectCouponFragment.newInstance(ecoupon,
                        currentSelectPromotionType == PromotionType.ecoupon ? selectedEcouponMap : null,
                        executeListener);
                couponFrag.show(getFragmentManager(), null);

            }


        } else {
            couponFrag = SelectCouponFragment.newInstance(ecoupon,
                    currentSelectPromotionType == PromotionType.ecoupon ? selectedEcouponMap : null,
                    executeListener
            );
            couponFrag.show(getFragmentManager(), null);

        }
    }

    /**
     * Receives the picker's selection per date and recomputes the price.
     */
    SelectCouponFragment.CouponSelectionListener executeListener = new CouponSelectionListener(this);


    /**
     * Flattens the two custom blocks into comma-separated text and opens the point promotion page
     * with it. FirTitle "A", FirValue "a|b", SecTitle "B" and SecValue "c" give "A,a,b,B,c".
     * Nothing happens unless ExtraPointsDescription is already non-empty and CustomValue exists.
     */
    private void showPointContent() {
        if (orderResult != null && !TextUtils.isEmpty(orderResult.ExtraPointsDescription) && orderResult.CustomValue!=null) {

            try {
                String[] values = orderResult.CustomValue.FirValue.split("\\|");
                StringBuilder sb = new StringBuilder();
                sb.append(orderResult.CustomValue.FirTitle+",");
                for (int i = 0; i <values.length ; i++) {
                    sb.append(values[i]+",");
                }

                String[] values2 = orderResult.CustomValue.SecValue.split("\\|");
                StringBuilder sb2 = new StringBuilder();
                sb2.append(orderResult.CustomValue.SecTitle+",");
                for (int i = 0; i <values2.length ; i++) {
                    sb2.append(values2[i]+",");
                }

                sb2 = new StringBuilder(sb2.subSequence(0,sb2.length()-1));
                orderResult.ExtraPointsDescription = sb.toString()+sb2.toString();
                SelectPointPromotionFragment.newInstance(orderResult.ExtraPointsDescription).show(getFragmentManager(), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * When the order request started, used to track how long placing the order took.
     */
    long startTime;

    /**
     * The order case falls through on purpose, so it both records the start time and shows the
     * loading dialog. The first coupon load shows progress in the coupon label instead of a
     * dialog.
     */
    @Override
    public boolean onBeforeRequest(int requestId) {
        switch (requestId) {
            case REQUEST_ID_generate_order:
                startTime = System.currentTimeMillis();
            case REQUEST_ID_GetHotelEnabledEcoupon:
            case REQUEST_ID_GetArrivalTimeList:
                dialog = DialogUtils.createLoadingDialog(activity, "", false, true);
                dialog.show();
                break;
            case REQUEST_ID_InitGetHotelEnabledEcoupon:
                txtEcoupon.setText("正在获取可用优惠劵..");
                cbEcoupon.setVisibility(View.GONE);
                break;
        }

        return super.onBeforeRequest(requestId);
    }

    /**
     * Coupon replies store ecoupon: the manual reply opens the picker or shows the server message,
     * and the first reply applies the default coupons. A placed order is tracked, deducts points,
     * navigates away and records whether an invoice was used. On failure, isRequested is cleared;
     * a failed first coupon load offers a retry, and any other failure except the add-person save
     * shows a toast.
     */
    @Override
    public boolean onResponseSuccess(ResponseResult resp, int requestId) {
        if (resp.isSuccess()) {
            if (requestId == REQUEST_ID_InitGetHotelEnabledEcoupon
                    || requestId == REQUEST_ID_GetHotelEnabledEcoupon) {
                EcouponResponse ecouponResp = (EcouponResponse) resp;
                ecoupon = ecouponResp.getEnabledEcoupon();
                if (requestId == REQUEST_ID_GetHotelEnabledEcoupon) {
                    if (ecoupon != null) {
                        cbEcoupon.setVisibility(View.VISIBLE);
                        txtEcoupon.setText("请手动选择优惠劵");
                        txtEcoupon.setTextColor(checkedTextColor);
                        selectCoupon(true);
                    } else {
                        txtEcoupon.setText(ecouponResp.getMessage());
                        cbEcoupon.setVisibility(View.GONE);
                    }
                } else {

                    if (ecoupon != null && ecoupon.defaultCoupons != null) {
                        selectedEcouponMap = ecoupon.defaultCoupons;
                    }
                    mathEcoupon();
                }
            }
            switch (requestId) {
                case REQUEST_ID_generate_order:
                    CommonUtils.trackLoadTime(activity, "订单处理",getActivity().getString(R.string.order_commit), startTime);
                    OrderInfo info = ((AddOrderResult) resp).getOrderInfo();
                    CommonUtils.notifyOrderChanged();
                    calculatePoint();
                    placeOrderFinished(info);
                    PreferenceUtils.putBoolean("IsSelectInvoice", currentSelectInvoice != null);
                    break;
                case REQUEST_ID_GetArrivalTimeList:
                    timeList = ((ArrivalTimeResponse) resp).getTimeList();
                    selectGotoHotelTime();
                    break;
            }
        } else {

            if (requestId != REQUEST_ID_ADDPERSON) {
                isRequested = false;
                if (requestId == REQUEST_ID_InitGetHotelEnabledEcoupon) {// 获取ecoupon失败
                    getEcouponNetError();
                    return true;
                }

                ToastUtil.show(activity, resp.getMessage());
            }
        }
        return super.onResponseSuccess(resp, requestId);
    }

    /**
     * Lets the user retry: the coupon row gets its touch listener, and since ecoupon is still
     * null, onTouch fetches the coupons again.
     */
    private void getEcouponNetError() {
        txtEcoupon.setText("获取优惠劵失败，请点击重试");
        layoutEcoupon.setOnTouchListener(this);
    }

    /**
     * For points bookings, takes the spent points off the cached guest balance. Hotel ids
     * containing "H" or "h" use the room detail's HBookingExchangePoint; others use the room's
     * ExchangeRoomPoint.
     */
    private void calculatePoint() {
        if (isPointPay) {
            GuestInfo guestInfo = GuestInfo.GetInstance();

            if (orderResult != null && (orderResult.hotelID.contains("H") || orderResult.hotelID.contains("h"))) {
                guestInfo.exPoint -= currentSelectRoomDetail.HBookingExchangePoint;
            } else {
                guestInfo.exPoint -= room.ExchangeRoomPoint;
            }

            // 刷新积分余额
            GuestInfo.GetInstance();
            GuestInfo.setInstance(guestInfo);
        }
    }


    /**
     * An order error with code 3 shows a one-button dialog whose listener clears isRequested so
     * the order can be sent again. A failed first coupon load offers a retry. Both return true and
     * skip the base handling.
     */
    @Override
    public boolean onResponseError(Throwable ex, String strMsg, int requestId) {
        if (requestId == REQUEST_ID_generate_order && 
                ex instanceof AlmenexException) {
            if( ((AlmenexException) ex).mErrCode ==  3){
                DialogUtils.showConfirmDialog(
                        activity, 
                        getString(R.string.addorder_if_connectiontimeout_msg), null, null,
                        getString(R.string.Ensure), 
                        new ConnectionTimeoutRetryListener(this
                         ), 
                        false, null);
                return true;
            }
        } else if (requestId == REQUEST_ID_InitGetHotelEnabledEcoupon) {
            getEcouponNetError();
            return true;
        }
        return super.onResponseError(ex, strMsg, requestId);
    }

    /**
     * Ends the page with result code 5 and the order id for the calling activity.
     */
    private void jxOrder(String resno) {
        activity.setResult(5, new Intent().putExtra("orderId", resno));
        activity.finish();
    }

    /**
     * Points bookings, and wallet-paid orders that can pay neither in full nor for the first
     * night, show the pay-success page in place of this one. Hotels accepted by isHworldHotel that
     * can pay neither go back to the caller with the order id. All other orders are tracked and
     * open a success activity, which one depends on IsSupportMixPay, and this activity closes.
     */
    private void placeOrderFinished(OrderInfo orderInfo) {
        orderInfo.pageName = "订单填写页";
        if (isPointPay) {
            orderInfo.isPointPay = isPointPay;
            orderInfo.activityCode = "point";
            PaySuccessDetailsFragment payFragment = PaySuccessDetailsFragment.newInstance(orderInfo);
            CommonUtils.replaceFragment(getFragmentManager(),payFragment,android.R.id.content);

        } else if (orderInfo != null && orderInfo.HTWalletCost > 0 && !orderInfo.IsCanPayALL && !orderInfo.IsCanPayFirstNight) {
            PaySuccessDetailsFragment payFragment = PaySuccessDetailsFragment.newInstance(orderInfo);
            CommonUtils.replaceFragment(getFragmentManager(),payFragment,android.R.id.content);

        } else if (CommonUtils.isHworldHotel(orderInfo.hotelID) && !orderInfo.IsCanPayALL && !orderInfo.IsCanPayFirstNight) {
            jxOrder(orderInfo.resno);
        } else {
            CommonUtils.trackOrder(activity, orderInfo.resno, orderInfo.hotelName, orderInfo.totalPrice);
            CommonUtils.trackOrderRoom(activity, orderInfo.resno, orderInfo.roomTypeName, orderInfo.firstNightPrice, CurrentAmount * nightCount);
            if (orderResult.isMustOnlinePay == 1) {
                orderInfo.isMustOnlinePay = true;
            }
            Intent intent;
            if (!orderInfo.IsSupportMixPay) {
                intent = new Intent(activity, PlaceOrderNotSupportMixPaySuccessActivity.class);
            } else {
                intent = new Intent(activity, PlaceOrderSupportMixPaySuccessActivity.class);
            }

            intent.putExtra("FromCreateOrder", true);
            intent.putExtra("isSelfReceptionGuide", isSelfReceptionGuide);
            intent.putExtra("OrderInfo", orderInfo);
            startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            activity.finish();

        }
    }

    /**
     * Point activity id from the arguments; requestAddOrder sends it only for point activity
     * orders at hotels that isHworldHotel accepts.
     */
    private String hBookingPointActivityID;//积分房型的活动id

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);

        CommonUtils.isFastDoubleClick(v);
        
        // The close button of the self check-in popup, handled only while the popup is showing.
        if(v.getId() == R.id.editorder_selfcheckin_close && pop.isShowing()){
            pop.dismiss();
         // 到店时间
        } else if (v == layoutGotoHotelTime) {
            getHotelTime();
        } else if (v == this.relBuyBreakfast) {
            buyBreakfast();

        } else if (v == txtPoint) {
            showPointContent();
        } else if (v == arrowPoint) {

            pointTipDialog();
        }
    }

    /**
     * The point tip dialog is 100 px narrower than the screen and 70% of its height; on a
     * 1080x1920 screen that is 980x1344.
     */
    private void pointTipDialog() {
        final Dialog dialog = new Dialog(activity);
        View pointView = inflater.inflate(R.layout.point_tip, null);
        drawPointTipLayout(pointView);
        RelativeLayout bottomBtn = (RelativeLayout) pointView.findViewById(R.id.relBottomBtn);
        bottomBtn.setOnClickListener(new PointTipCloseListener(this, dialog));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(pointView);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = CommonUtils.getScreenWidth(activity) - 100;
        lp.height = (int) (CommonUtils.getScreenHeight(activity) * 0.7);
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Adds the first title and its lines, then the second title and its lines. Each value is split
     * on "|", one line per entry, and values that are empty add no lines.
     */
    private void drawPointTipLayout(View view) {
        LinearLayout layContent = (LinearLayout) view.findViewById(R.id.layContent);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        layContent.setLayoutParams(params);
        if (orderResult != null) {
            CreateOrderSwitch orderSwitch = orderResult.CustomValue;
            if (orderSwitch != null) {
                TextView tvTitle1 = new TextView(activity);
                tvTitle1.setText(orderSwitch.FirTitle);
                tvTitle1.setTextSize(DisplayUtils.scaleTextSize(17));
                tvTitle1.setTextColor(getResources().getColor(R.color.point_title_color));
                tvTitle1.getPaint().setFakeBoldText(true);
                LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tParams.gravity = Gravity.CENTER_VERTICAL;
                tParams.topMargin = DisplayUtils.dip2px(activity, 25);
                layContent.addView(tvTitle1, tParams);
                if (!TextUtils.isEmpty(orderSwitch.FirValue)) {
                    drawConent(orderSwitch.FirValue.split("\\|"), layContent);// 内容以|分隔
                }
                TextView tvTitle2 = new TextView(activity);
                tvTitle2.setText(orderSwitch.SecTitle);
                tvTitle2.setTextSize(DisplayUtils.scaleTextSize(17));
                tvTitle2.setTextColor(getResources().getColor(R.color.point_title_color));
                tvTitle2.getPaint().setFakeBoldText(true);

                LinearLayout.LayoutParams tParams2 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tParams2.gravity = Gravity.CENTER_VERTICAL;
                tParams2.topMargin = DisplayUtils.dip2px(activity, 20);
                layContent.addView(tvTitle2, tParams2);

                if (!TextUtils.isEmpty(orderSwitch.SecValue)) {

                    drawConent(orderSwitch.SecValue.split("\\|"), layContent);
                }

            }
        }
    }

    /**
     * Each entry becomes a row with a tip icon and 14-size text, 7dp below the one before.
     */
    private void drawConent(String[] content, LinearLayout layContent) {
        if (content != null && content.length > 0 && layContent != null) {
            for (int i = 0, size = content.length; i < size; i++) {
                LinearLayout linearLayout = new LinearLayout(activity);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                ImageView ivIcon = new ImageView(activity);
                ivIcon.setImageResource(R.drawable.point_tip_left);
                LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ivParams.gravity = Gravity.CENTER_VERTICAL;
                ivParams.rightMargin = DisplayUtils.dip2px(activity, 3);
                linearLayout.addView(ivIcon, ivParams);
                TextView tvContent = new TextView(activity);
                tvContent.setText(content[i]);
                tvContent.setTextSize(DisplayUtils.scaleTextSize(14));
                tvContent.setTextColor(getResources().getColor(R.color.point_title_color));
                LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tvParams.gravity = Gravity.CENTER_VERTICAL;
                linearLayout.addView(tvContent, tvParams);

                LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layParams.gravity = Gravity.CENTER_VERTICAL;
                layParams.topMargin = DisplayUtils.dip2px(activity, 7);
                linearLayout.setLayoutParams(layParams);

                layContent.addView(linearLayout);
            }
        }
    }

    /**
     * Latest breakfast result from the breakfast page, or null. It drives isBuyBreakfast, the
     * price detail popup and the request's breakfast fields.
     */
    BuyBreakfastResult buyBreakfastDetails;
    /** 显示购买早餐信息 */
    private void showBreakfastDetail(BuyBreakfastResult result) {
        if (result != null) {
            boolean isShowText = false;
            if (result.isBreakfastVouchers) {
                LinearLayout view = buyBreakfastDetail();
                ((TextView) view.findViewById(R.id.tvNum)).setText("早餐");
                ((TextView) view.findViewById(R.id.tvPay)).setText("￥0(早餐劵)");
                ((TextView) view.findViewById(R.id.tvTotal)).setText("x" + result.deductionCount);
                layBreakfast.addView(view);
                isShowText = true;
            }
            LinearLayout view = buyBreakfastDetail();
            if (result.isMoneyPay) {
                if(!isShowText){
                    ((TextView) view.findViewById(R.id.tvNum)).setText("早餐");
                }
                ((TextView) view.findViewById(R.id.tvPay)).setText("￥" + (result.totapMoney / result.moneyCount));
                ((TextView) view.findViewById(R.id.tvTotal)).setText("x" + result.moneyCount);
            } else if (result.isPointPay) {
                if(!isShowText){
                    ((TextView) view.findViewById(R.id.tvNum)).setText("早餐");
                }
                ((TextView) view.findViewById(R.id.tvPay)).setText((result.totalPoint / result.pointCount) + "积分");
                ((TextView) view.findViewById(R.id.tvTotal)).setText("x" + result.pointCount);
            }
            if (view != null) {
                layBreakfast.addView(view);
            }
        }
    }

    /** 购买早餐详情 */
    private LinearLayout buyBreakfastDetail() {
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.breakfast_item, null);
        return view;
    }

    /**
     * Opens the breakfast page with the rooms, nights, last result, points mode, per-night limit,
     * price and free-breakfast text; its result comes back through BreakfastSelectListener.
     */
    private void buyBreakfast() {
        BuyBreakfastFragment buyFragment = BuyBreakfastFragment.newInstanceFromResult(
                new BreakfastSelectListener(this
        ),
                this.CurrentAmount,
                nightCount,
                this.buyBreakfastDetails,
                this.isPointPay, orderResult.BreakfastMaxCountEveryNight, orderResult.BreakfastSlumpText,
                orderResult.BreakfastAmount, orderResult.GivingBreakfast, orderResult.hotelID, orderResult.startDate, null);
        buyFragment.show(getFragmentManager(), null);
    }
    /**
     * Money paid for breakfast; reset sets it, and resetCountPrice and the price popup add it to
     * the room price.
     */
    private int breakfastPrice = 0;
    private int totalPayPrice = 0;

    /**
     * 购买早餐数返回
     */
    final void reset(BuyBreakfastResult bresult) {
        breakfastPrice = 0;//重置餐费
        if(bresult != null && bresult.isBuy ==true ){//购买了早餐
            txtBuyBreakfast.setText("总共购买早餐" + bresult.totalCount + "份");

            if (bresult.isMoneyPay) {
                breakfastPrice = (int)bresult.totapMoney;
                totalPayPrice = currentPrice + breakfastPrice;
                Log.i("gg", "房价加早餐总价:"+totalPayPrice);
                if(isFristOrder()){
                    txtPrice.setText((this.totalPayPrice-5)+"");
                } else {
                    txtPrice.setText(this.totalPayPrice + "");
                }
                
                txtUnit.setVisibility(View.VISIBLE);
                txtUnit.setText("(含早)");
            } else if (bresult.isBreakfastVouchers || bresult.isPointPay) {// 早餐券或积分购买
                
                Log.i("yy", "全额积分兑换....");
                if (isPointPay) {
                    txtMoney.setVisibility(View.GONE);
                    txtPrice.setText(this.currentPrice + bresult.totalPoint + "");
                    txtUnit.setVisibility(View.VISIBLE);
                    txtUnit.setText(this.currentUnit+"(含早)");
                } else {
                    txtMoney.setVisibility(View.VISIBLE);
                    if(isFristOrder()){
                        txtPrice.setText(this.currentPrice - 5 + "");
                    } else {
                        txtPrice.setText(this.currentPrice + "");
                    }
                 
                    txtUnit.setVisibility(View.VISIBLE);
                    txtUnit.setText("(含早)");
                }
            }
        } else {

            txtBuyBreakfast.setText("");
            if(isFristOrder()){
                txtPrice.setText(this.currentPrice - 5 + "");
            } else {
                txtPrice.setText(this.currentPrice + "");
            }
            txtUnit.setVisibility(View.GONE);
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back first closes the self check-in guide when it is visible and reports the key as
        // handled; any other key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && icSelf != null && icSelf.getVisibility()==View.VISIBLE) {
            icSelf.setVisibility(View.GONE);
            flag = true;
        } else {
            super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private class BreakfastDetailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BreakfastViewHolder holder = null;
            if (convertView == null) {
                holder = new BreakfastViewHolder();
                convertView = mInflater.inflate(R.layout.breakfast_item, null);
                holder.numberText = (TextView) convertView.findViewById(R.id.tvNum);
                holder.payText = (TextView) convertView.findViewById(R.id.tvPay);
                holder.totalText = (TextView) convertView.findViewById(R.id.tvTotal);
                convertView.setTag(holder);
            } else {
                holder = (BreakfastViewHolder) convertView.getTag();
            }
            BuyBreakfastResult cprice = null;
            if (cprice != null) {
                if (cprice.isPointPay && cprice.pointCount > 0) {
                    holder.numberText.setText(cprice.pointCount + "");
                    holder.totalText.setText(cprice.totalPoint + "");
                    holder.payText.setText("积分");
                } else if (cprice.isMoneyPay && cprice.moneyCount > 0) {
                    holder.numberText.setText(cprice.moneyCount + "");
                    holder.totalText.setText(cprice.totapMoney + "");
                    holder.payText.setText("现金");
                } else if (cprice.isBreakfastVouchers && cprice.deductionCount > 0) {
                    holder.numberText.setText(cprice.deductionCount + "");
                    holder.totalText.setText(cprice.deductionCount + "张");
                    holder.payText.setText("早餐劵");
                }

            }

            return convertView;
        }

        private class BreakfastViewHolder {
            TextView numberText;
            TextView payText;
            TextView totalText;
        }

    }

    private ScrollView priceScroll;
    private ScrollView myScroll;
    private TextView mustPay;
    private TextView placeorder_pillowBooking;
    
    private FlowLayout roomPreferenceFlowLayou;
    private View roomPreferenceLayoutView;
    List<String>  roomPreferenceTags = new ArrayList<String>();

    private PromotionSalesRoomInfo rentInfo;
    /**
     * The promotion type that marks hour rooms; isHourRoom and the other hour-room checks compare
     * against it.
     */
    private  final String promitionHourRoomType = "HourRoom";
    private final int REFRESH_HOTELDETAIL = 4;

    // ---- the page's listeners (created as new X(this) above) ----

    /** The guest's name loses the special characters stringFilter removes; the cursor stays at the end. */
    static class NameTextWatcher implements TextWatcher {
        private final PlaceOrderFragment fragment;

        NameTextWatcher(PlaceOrderFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // setText comes back here once; then nothing is left to filter and the text stays.
            String editable = fragment.txtName.getText().toString();
            String str = stringFilter(editable);
            if (!editable.equals(str)) {
                fragment.txtName.setText(str);
                fragment.txtName.setSelection(fragment.txtName.length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /** The special requirements lose '|' (the separator of the order's lists). */
    static class SpecialRequirementTextWatcher implements TextWatcher {
        private final PlaceOrderFragment fragment;

        SpecialRequirementTextWatcher(PlaceOrderFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Strips "|" because room preferences are joined with it in the order. setText calls
            // the watcher again, and that second call finds nothing to strip, so the loop ends.
            String editable = fragment.txtSpecialRequirement.getText().toString();
            String str = editable.replace("|", "");
            if (!editable.equals(str)) {
                fragment.txtSpecialRequirement.setText(str);
                fragment.txtSpecialRequirement.setSelection(fragment.txtSpecialRequirement.length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /** The pillow row opens the pillow page (with the pillow already chosen, the hotel's style and the member level). */
    static class PillowClickListener implements View.OnClickListener {
        private final PlaceOrderFragment fragment;
        private final AppEntity appEntity;

        PillowClickListener(PlaceOrderFragment fragment, AppEntity appEntity) {
            this.fragment = fragment;
            this.appEntity = appEntity;
        }

        @Override
        public void onClick(View v) {
            // Builds the pillow page address from the app setting. With base B, pillow P, style S
            // and level L it is "B?pillowname=P&type=S&memberLevel=L"; the pillow part is left out
            // when none is chosen.
            StringBuilder url = new StringBuilder(appEntity.canChosePillow).append("?");
            if (!TextUtils.isEmpty(pillowName)) {
                url.append("pillowname=").append(pillowName).append("&");
            }
            url.append("type=").append(fragment.hotel != null ? fragment.hotel.hotelStyle : "")
                    .append("&memberLevel=").append(GuestInfo.GetInstance().MemberLevelID);
            Intent intent = new Intent(fragment.activity, HotelDetailFacilityWebViewActivity.class);
            intent.putExtra("canChosePillow", url.toString());
            fragment.startActivity(intent);
        }
    }

    /** The title bar's back closes the page. */
    static class HomeClickListener implements View.OnClickListener {
        private final PlaceOrderFragment fragment;

        HomeClickListener(PlaceOrderFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            if (fragment.getActivity() != null) {
                fragment.getActivity().finish();
            }
        }
    }

    /** A touch on the self check-in guide closes it. */
    static class SelfNavigationTouchListener implements View.OnTouchListener {
        private final PlaceOrderFragment fragment;

        SelfNavigationTouchListener(PlaceOrderFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Consumes every touch, so touches never reach the page under the overlay.
            fragment.icSelf.setVisibility(View.GONE);
            return true;
        }
    }

    /** The traceless switch of an hour room: "1" traceless, "0" not. */
    static class DelOrderCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private final PlaceOrderFragment fragment;

        DelOrderCheckedChangeListener(PlaceOrderFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            fragment.isAlete = isChecked ? "1" : "0";
        }
    }

    /** The self check-in mark shows the self check-in popup. */
    static class ReceptionGuideClickListener implements View.OnClickListener {
        private final PlaceOrderFragment fragment;

        ReceptionGuideClickListener(PlaceOrderFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            if (fragment.pop != null) {
                fragment.pop.showAtLocation(fragment.view, Gravity.NO_GRAVITY, 0, 0);
            }
        }
    }

    /** A room preference tag checked joins the order's preferences, unchecked leaves them. */
    static class RoomPreferenceCheckListener implements CompoundButton.OnCheckedChangeListener {
        private final PlaceOrderFragment fragment;
        private final CheckBox checkBox;

        RoomPreferenceCheckListener(PlaceOrderFragment fragment, CheckBox checkBox) {
            this.fragment = fragment;
            this.checkBox = checkBox;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String tag = checkBox.getText().toString();
            if (isChecked) {
                // Checks before adding, so a tag is listed once even if its check event comes
                // twice.
                if (!fragment.roomPreferenceTags.contains(tag)) {
                    fragment.roomPreferenceTags.add(tag);
                }
            } else {
                fragment.roomPreferenceTags.remove(tag);
            }
        }
    }

    /**
     * Submit: a name and an 11-digit mobile number are needed; the order is then taken from the
     * form and sent (a points booking first asks for the SMS code). A sent order is not sent again.
     */
    static class NextStepClickListener implements View.OnClickListener {
        private final PlaceOrderFragment fragment;

        NextStepClickListener(PlaceOrderFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            PlaceOrderFragment orderFragment = fragment;
            if (orderFragment.isRequested) {
                return;
            }
            if (TextUtils.isEmpty(orderFragment.txtName.getText().toString().trim())) {
                DialogUtils.show(orderFragment.activity, R.string.MSG_MYHTINNS_004);
                return;
            }
            String mobile = orderFragment.txtTel.getText().toString().trim();
            // The mobile number must have 11 characters after trimming and also pass
            // CommonUtils.isPhoneNumberValid.
            if (mobile.length() != 11 || !CommonUtils.isPhoneNumberValid(mobile)) {
                DialogUtils.show(orderFragment.activity, R.string.MSG_MYHTINNS_017);
                return;
            }
            // The order is built before the points dialog, because the dialog's callback writes
            // the code into it.
            orderFragment.order = orderFragment.getOrderInfo();
            if (orderFragment.isPointPay) {
                orderFragment.showExchangepointFragment(PasswordValidationFragment.ValidationType.point, orderFragment.Totalpoint);
            } else {
                orderFragment.addOrder();
            }
        }
    }

    /** The SMS code of a points booking goes with the order, which is then sent. */
    static class ExchangeValidationCallback implements PointExchangeValidationFragment.OnFinishedListener {
        private final PlaceOrderFragment fragment;

        ExchangeValidationCallback(PlaceOrderFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onFinished(String validCode) {
            fragment.order.pointPayPassword = validCode;
            fragment.addOrder();
        }
    }

    /** Changing the room count drops the coupons chosen, then the room count list opens. */
    static class ChangeRoomConfirmListener implements DialogInterface.OnClickListener {
        private final PlaceOrderFragment fragment;

        ChangeRoomConfirmListener(PlaceOrderFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Turning the switch off runs onCheckedChanged, which clears the coupon promotion and
            // reprices before the count list opens.
            fragment.cbEcoupon.setChecked(false);
            fragment.showRoomCountPop();
        }
    }

    /** The invoice title chosen is kept and shown ("不需要" for none). */
    static class InvoiceSelectListener implements SelectInvoiceFragmentV2.InvoiceSelectListener {
        private final PlaceOrderFragment fragment;

        InvoiceSelectListener(PlaceOrderFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onInvoiceSelected(InvoiceTitle title) {
            fragment.currentSelectInvoice = title;
            fragment.txtInvoice.setText(title != null ? title.Title : "不需要");
        }
    }

    /** Going on with coupons books one room, then the coupon switch takes effect. */
    static class EcouponSwitchConfirmListener implements DialogInterface.OnClickListener {
        private final PlaceOrderFragment fragment;

        EcouponSwitchConfirmListener(PlaceOrderFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Sets one room without repricing, then reruns the coupon branch directly, since the
            // switch is already checked and would not fire again; with one room that branch turns
            // off the points switch and reprices once.
            fragment.changeRoomCountUI(1);
            fragment.onCheckedChanged(fragment.cbEcoupon, true);
        }
    }

    /** Not going on turns the coupon switch off again. */
    static class EcouponSwitchCancelListener implements DialogInterface.OnClickListener {
        private final PlaceOrderFragment fragment;

        EcouponSwitchCancelListener(PlaceOrderFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            fragment.cbEcoupon.setChecked(false);
        }
    }

    /** Row p of the room count list books p + 1 rooms. */
    static class RoomCountItemClickListener implements AdapterView.OnItemClickListener {
        private final PlaceOrderFragment fragment;
        private final MyPopupWindow pop;

        RoomCountItemClickListener(PlaceOrderFragment fragment, MyPopupWindow pop) {
            this.fragment = fragment;
            this.pop = pop;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row positions start at 0, so row 2 books 3 rooms; setRoomCount reprices.
            fragment.setRoomCount(position + 1);
            pop.dismiss();
        }
    }

    /** The arrival time chosen is kept (its Value is sent) and its title shown. */
    static class ArrivalTimeItemClickListener implements AdapterView.OnItemClickListener {
        private final PlaceOrderFragment fragment;
        private final MyPopupWindow pop;

        ArrivalTimeItemClickListener(PlaceOrderFragment fragment, MyPopupWindow pop) {
            this.fragment = fragment;
            this.pop = pop;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Stores the whole entry: its Value is sent as ArrivalTime and its Title is shown.
            fragment.currentSelectTime = fragment.timeList.get(position);
            fragment.txtGotoHotelTime.setText(fragment.currentSelectTime.Title);
            pop.dismiss();
        }
    }

    /** "From contacts" in the usual guests popup: the phone's contacts (request 101), if they can be read. */
    static class FindContactClickListener implements View.OnClickListener {
        private final PlaceOrderFragment fragment;

        FindContactClickListener(PlaceOrderFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Closes the popup before anything else, so it does not stay open over the contacts
            // list or the message.
            fragment.closeContactPopupWindow();
            if (fragment.isCanAccessContacts()) {
                fragment.startActivityForResult(new Intent(fragment.activity, ContactListActivity.class), 101);
            } else {
                DialogUtils.show(fragment.activity, R.string.msg_199);
            }
        }
    }

    /** The usual guest chosen fills the guest's name and phone. */
    static class PersonItemClickListener implements AdapterView.OnItemClickListener {
        private final PlaceOrderFragment fragment;

        PersonItemClickListener(PlaceOrderFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            fragment.setUsualPerson((PermanentPerson) parent.getItemAtPosition(position));
            fragment.closeContactPopupWindow();
        }
    }

    /** Going on with several rooms books one room and opens the coupons. */
    static class CouponSelectConfirmListener implements DialogInterface.OnClickListener {
        private final PlaceOrderFragment fragment;

        CouponSelectConfirmListener(PlaceOrderFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            fragment.setRoomCount(1);
            fragment.selectCoupon(false);
        }
    }

    /** The coupons chosen per date: the coupon switch goes on (off for none) and the price follows. */
    static class CouponSelectionListener implements SelectCouponFragment.CouponSelectionListener {
        private final PlaceOrderFragment fragment;

        CouponSelectionListener(PlaceOrderFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void selectedEcoupon(HashMap<String, EcouponInfo> selectedCoupons) {
            PlaceOrderFragment orderFragment = fragment;
            orderFragment.selectedEcouponMap = selectedCoupons;
            // If the switch already matches whether anything was chosen, setting it would not fire
            // onCheckedChanged, so the price is recomputed here. Otherwise changing the switch
            // recomputes it. Either way, discountAmount is current before the label below reads
            // it.
            boolean any = selectedCoupons != null && selectedCoupons.size() > 0;
            if (orderFragment.cbEcoupon.isChecked() == any) {
                orderFragment.resetCountPrice();
            } else {
                orderFragment.cbEcoupon.setChecked(any);
            }
            if (orderFragment.discountAmount > 0) {
                orderFragment.txtEcoupon.setText("可使用￥" + orderFragment.discountAmount + "优惠");
            } else {
                orderFragment.txtEcoupon.setText("请手动选择优惠劵");
            }
        }
    }

    /** After a timeout the order may be placed or not: the page lets the guest send it again. */
    static class ConnectionTimeoutRetryListener implements View.OnClickListener {
        private final PlaceOrderFragment fragment;

        ConnectionTimeoutRetryListener(PlaceOrderFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Clears the sent flag so the next submit tap sends the order again.
            fragment.isRequested = false;
        }
    }

    /** The bottom button closes the points tip. */
    static class PointTipCloseListener implements View.OnClickListener {
        private final Dialog dialog;

        PointTipCloseListener(PlaceOrderFragment fragment, Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }

    /** The breakfast bought is kept and the price shown with it. */
    static class BreakfastSelectListener implements BuyBreakfastFragment.BreakfastResultCallback {
        private final PlaceOrderFragment fragment;

        BreakfastSelectListener(PlaceOrderFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onResult(BuyBreakfastResult result) {
            // Stores the result before reset, because reset and later pricing read
            // buyBreakfastDetails through isBuyBreakfast.
            fragment.buyBreakfastDetails = result;
            fragment.reset(result);
        }
    }
}
