/*
 * Runs the booking form for a hotel room in mainland China. It reads the order template, room,
 * hotel and search data from the launching intent, fills the form, and lets the guest set name,
 * phone, room count, coupons, breakfast, invoice, arrival time and extras before placing the
 * order. Network work goes through OrderPresenter, whose answers come back through the
 * OrderCallback methods here and update shared fields such as enabledEcoupon, usualPersons and
 * arrivalTimes. Every money change ends in updatePrice, which rebuilds totalPrice from the daily
 * prices, roomCount, ecouponDiscount and breakfastMoney and redraws the total. onCreate binds the
 * views before initData and runs initData before bindListeners; the nested listener classes each
 * hold the activity and call its package-private methods. Submitting validates the form, builds an
 * OrderInfo and, once the order exists, goes on to credit check-in, the pay page or the success
 * page.
 */
package com.almenex.hotel.order.createorder.china;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.Gravity;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.CommonUtils;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.JsonUtils;
import com.pelvevik.Common.ListUtils;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.pelvevik.UI.Order.SelectCouponFragment;
import com.pelvevik.biz.response.AddOrderResult;
import com.pelvevik.biz.response.EcouponResponse;
import com.pelvevik.biz.response.UsualPassengerResponse;
import com.pelvevik.contacts.ContactListActivity;
import com.pelvevik.contacts.logic.ContactItem;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.ArrivalTime;
import com.pelvevik.entity.BuyBreakfastResult;
import com.pelvevik.entity.CreateOrderResult;
import com.pelvevik.entity.EcouponInfo;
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
import com.pelvevik.pay.oldpay.OldPayActivity;
import com.pelvevik.widget.MyScrollView;
import com.pelvevik.widget.SwitchButton;
import com.almenex.hotel.order.createorder.OrderFormViews;
import com.almenex.alicredit.AliCreditHandler;
import com.almenex.hotel.coupons.model.EcouponItem77;
import com.almenex.util.TicketType;
import com.almenex.analytics.AnalyticsHelper;
import com.almenex.common.CustomDialog;
import com.almenex.common.DialogFactory;
import com.almenex.hotel.order.bookingsuccess.CreateOrderSuccessActivity;
import com.almenex.hotel.order.bookingsuccess.model.BookingCompleteLocalDataInfo;
import com.almenex.hotel.order.createorder.InvoiceCheckActivity;
import com.almenex.hotel.order.createorder.model.PersonalCustomizeProductDto;
import com.almenex.hotel.order.createorder.model.PersonalCustomizeProductItem;
import com.almenex.hotel.order.createorder.model.PrivateInvoiceEntity;
import com.almenex.hotel.order.createorder.popupwindow.ChinaOrderPriceDetialPopupwindow;
import com.almenex.hotel.order.createorder.popupwindow.GotoHotelTimePopupwindow;
import com.almenex.hotel.order.createorder.popupwindow.SelectPersonPopupwindow;
import com.almenex.hotel.order.createorder.popupwindow.SelfSelectRoomPopupwindow;
import com.almenex.hotel.order.createorder.view.CVPrivateService;
import com.almenex.hotel.order.verify.PointOrderVerifyContentView;
import com.almenex.widget.imageview.CVCircleImageView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 中国预订
 */
public class PlaceOrderChinaActivity extends AbstractBaseActivity implements OrderPresenter.OrderCallback {

    private final static String LOG_TAG = PlaceOrderChinaActivity.class.getSimpleName();//获取类名的简化方法

    /**
     * Public and static, so the value outlives this activity. onCreate clears it, onResume and
     * updatePillowView show it, openHotelFacilities passes it to the facility page, and
     * submitOrder sends it with pillowId.
     */
    public static String pillowName = null;   //枕头的名字
    public static String pillowId = null;  //枕头的id

    // 控件定义
    private MyScrollView scrollView;    // 滚动视图
    View titleBarLayout;        // 标题栏布局

    ImageView titleBackIcon;    // 返回按钮
    TextView titleText;         // 标题文字
    View titleBarDivider;       // 标题栏分割线
    private TextView hotelNameText;     // 酒店名
    private TextView dateInfoText;      // 日期信息
    private TextView roomTypeText;      // 房间类型
    private TextView prePayText;        // 预付提示

    /**
     * The minus and plus buttons are switched on and off by attaching or removing clickListener
     * rather than by setEnabled. addRoomCount, desRoomCount and initData keep them in step with
     * roomCount and maxRoomCount.
     */
    ImageView desRoomNumIcon;   //减号按钮
    TextView roomNumText;       //当前选择房间数量
    ImageView addRoomNumIcon;     //加号按钮
    private View roomCountLayout;       //整个房间数量选择的布局
    private TextView roomCountTitleText; //"房间数量"的标题

    private CVCircleImageView hotelPhotoView; // 酒店相片
    EditText peopleNameInput;   // 入住人名字输入
    EditText phoneNumInput;     // 电话输入
    private ImageView selectPersonIcon; // 选择常用人按钮
    private View buyBreakfastLayout;    // 购买早餐布局
    private TextView buyBreakfastText;  // 购买早餐文本内容
    private TextView isBuyBreakfastText;
    private ImageView isBuyBreakfastIcon;

    ImageView peopleNameDeleteIcon;  // 输入名字删除按钮
    ImageView peoplePhoneDeleteIcon;  // 输入电话删除按钮


    private View discountLayout;        // 优惠券布局
    private View ecouponLayout;         // 优惠卷的整个布局,点击是优惠券的具体详细信息
    TextView ecouponText;       //显示可用优惠券的数量
    SwitchButton ecouponSwitch; //是否使用优惠券

    private View almenexServiceTitleLayout; // 华住服务标题
    private View relDelOrderLayout;     // 超时未到店取消订单功能
    private SwitchButton delOrderSwitch;// 超时未到店自动取消
    private View roomPreferenceLayout;  // 房型偏好
    TextView selectRoomRemindText; // 房型偏好选择文本提示
    private View pillowLayout;          // 枕头区域
    private TextView pillowNameText;    // 枕头名字

    private View gotoHotelTimeLayout;   // 期望到店时间布局
    TextView gotoHotelTimeText; // 期望到店时间文本

    private View invoiceLayout;         // 发票布局
    private TextView invoiceText;       //发票的抬头
    private ImageView invoiceArrowIcon; //发票的箭头

    private CheckBox haveElderCheckBox; // 有老人入住
    private CheckBox haveChildCheckBox; // 有儿童入住
    private EditText specialRequirementInput;// 输入用户的特殊要求
    private HorizontalScrollView privateServiceScroll; // 私人定制滚动视图
    private LinearLayout privateServiceContainer; // 私人定制服务容器
    private View specialLayout;         // 特殊服务布局
    private View privateServiceRootLayout; // 私人定制服务布局
    View tipsLayout;            // 预定提示布局
    private TextView policyTitleText;   // 查看酒店政策提示文本
    TextView hotelBookingTipsText; // 酒店预订提示文本内容
    ImageView expandTipsIcon;   // 提示展开箭头
    private TextView hotelBookingTipsExpandText; // 提示展开后的提示信息
    private TextView totalPriceText;    // 总价
    private TextView haveBreakfastText; // 早餐内容
    TextView discountPriceText; // 优惠信息
    private TextView priceDetailText;   // 价格详情
    private Button nextButton;          // 提交订单
    private View aliCreditLayout;               // 信用住
    private TextView aliCreditDiscountText;     // 信用住首单优惠
    private TextView aliCreditUseText;
    private SwitchButton aliCreditSwitch;       // 是否使用信用住支付
    /**
     * Set by the credit switch listener and by a successful authorization result. onResume copies
     * it back onto the switch, onBreakfastClick and checkAliCreditBreakfast read it, and
     * handleOrderCreated uses it to choose the credit flow once the order exists.
     */
    private boolean aliCreditEnabled;           // 是否选择信用住
    private TextView myCardText;
    View fastCheckinLayout;             // 一键入住
    private ImageView fastCheckinIcon;  // 快速入住图标

    // 请求码定义
    private final int REQUEST_CONTACT = 2;
    private final int REQUEST_INVOICE = 3;
    private final int REQUEST_ECOUPON = 4;     // 选择优惠券
    private final int REQUEST_BREAKFAST = 5;   // 购买早餐
    private final int REQUEST_ALI_CREDIT = 6;   // 信用住授权

    OrderPresenter orderPresenter;
    BuyBreakfastResult buyBreakfastResult;      // 购买的早餐
    /**
     * Keyed by business date. applyEcoupons matches a key against the first ten characters of each
     * DailyPrice.bizDate, and buildEcouponTickets cuts each key to ten characters, so keys need at
     * least ten. It can be the very map held by enabledEcoupon.defaultCoupons.
     */
    HashMap<String, EcouponInfo> selectedEcoupons;  // 选择的优惠券
    HotelEnabledEcoupon enabledEcoupon;         // 可用的优惠券
    /**
     * Built by buildEcouponTickets as ticket|date pairs joined by commas, and read by
     * buildOrderInfo. onEcouponToggled and applyEcoupons reset it.
     */
    private String ecouponTickets;              // 优惠券串

    /**
     * Null until the arrival popup reports a choice; buildOrderInfo then sends its Value instead
     * of the label text.
     */
    ArrivalTime  selectedArrivalTime ;//抵离时间选择时 抵达时间
    /**
     * Pixel height of the header picture (205dp) and the alpha added per scrolled pixel, both set
     * in initData. At 1 px per dp the step is 255 / (205 − 65) ≈ 1.82, and TitleBarScrollListener
     * passes it to the title fade.
     */
    int screenHeightPx = 0;
    float scrollAlphaStep = 0f;
    private ChinaOrderPriceDetialPopupwindow priceDetailPopup; // 价格详情
    SelfSelectRoomPopupwindow selfSelectRoomPopup;
    private GotoHotelTimePopupwindow gotoHotelTimePopup; // 抵离时间
    private RelativeLayout selfCheckinView; // 智能房控

    /**
     * Member name prefilled by initData, or null when nothing was prefilled. isNameChanged
     * compares the trimmed input against it, and NameChangeCancelListener restores it.
     */
    private String originalName;  //获取头部没更改之前的名字

    PointOrderVerifyContentView pointVerifyView;           // 积分验证视图
    private CustomDialog pointVerifyDialog;    // 积分验证



    /**
     * Filled by onGetUsualPassengers with duplicates removed. It stays null until that callback
     * arrives, and selectUsualPerson hands it to the picker as is.
     */
    private List<PermanentPerson> usualPersons;           // 入住人信息,入住人的常用联系人

    private SelectPersonPopupwindow selectPersonPopup; // 选择常用人
    private HotelDetailInfo hotelDetail;          //酒店详情的实体类
    HotelQueryEntity hotelQueryEntity;  //酒店搜索列表的实体
    private HotelRooms hotelRooms;  //房间

    private String bookingPointActivityId;                  // 可预定活动ID
    String promotionType;
    private boolean selfReceptionGuide;                               // 是否为智能房控
    private String canPillow;                               // 是否可选枕头
    private HotelRoomDetail hotelRoomDetail;
    PromotionSalesRoomInfo promotionSalesRoomInfo; // 活动售卖信息
    CreateOrderResult createOrderResult;            //改造后封装的实体类
    private String hotelImage;          //酒店的图片地址

    /**
     * Taken from the intent. It changes the analytics event, the date line (checkout date only,
     * nightCount left at 1), the default arrival time and the auto-cancel switch, and it is passed
     * to addOrder.
     */
    boolean earlyMorningRoom = false; //是不是"早得房"

    /**
     * selectedServices and selectedServiceCodes hold the checked personal services, taken by
     * position from serviceProducts through OrderFormViews.selectService. The codes go with the
     * order, and onAddOrder saves the items against the order number.
     */
    List<PersonalCustomizeProductItem> selectedServices = new ArrayList<>();               // 选择的服务列表
    List<PersonalCustomizeProductItem> serviceProducts = new ArrayList<>();
    List<String> selectedServiceCodes = new ArrayList<>();
    /**
     * Kept between 1 and maxRoomCount by addRoomCount and desRoomCount. updatePrice multiplies the
     * daily total by it, and buildEcouponTickets sends coupons only when it is 1.
     */
    int roomCount = 1;                    //房间的数量
    private String sexCode = "1";        // 性别
    /**
     * Whole nights between check-in and check-out, set by updateDateInfo. It is sent to the
     * breakfast and coupon pages and, multiplied by roomCount, to the room tracking on the pay
     * path.
     */
    private int nightCount  = 1;            // 入住天数
    boolean useEcoupon = false;
    /**
     * Sum of the per-day discounts from applyEcoupons. updatePrice subtracts it; it is shown in
     * the coupon texts, sent as discountAmount, and zeroed when the coupon switch goes off.
     */
    int ecouponDiscount = 0;            // 选择的优惠券 总优惠
    private int breakfastMoney = 0;

    private float extraPrice = 0;       //额外的价格
    private int dailyTotal = 0;
    /**
     * Rebuilt from zero by updatePrice. In a points order it is the point cost compared with
     * createOrderResult.GuestExpoint; otherwise it is the amount shown and sent as
     * OrderInfo.totalPrice.
     */
    float totalPrice = 0;                   // 订单总价

    List<String> hobbyList = new ArrayList<String>();
    private List<ArrivalTime> arrivalTimes = new ArrayList<ArrivalTime>();
    float priceFactor = 1.0f;         // 价格系数
    String payTypeCode = "1";     //支付类型代码
    /**
     * Starts at 3 and is replaced in initData from the member limit and the lowest stock.
     */
    public int maxRoomCount = 3;                // 最大房间数量
    private String currencyType = "";           // 货币类型代码
    PopupWindow selfCheckinPopup = null;        // 智能房控

    /**
     * Overwritten from the intent in onCreate and passed unchanged to addOrder.
     */
    private String orderFirstType = "0";    // 首单类型

    private PermanentPerson selectedPerson = null;

    /**
     * Listener instances shared by several views. Each is built in a field initializer with this
     * and holds the activity for the activity's whole life.
     */
    TextWatcher nameWatcher = new NameTextWatcher(this);    //入住人(监听EditText)

    TextWatcher phoneWatcher = new PhoneTextWatcher(this);    //入住人的电话(EditText)


    View.OnClickListener clickListener = new PageClickListener(this);    //点击事件

    CompoundButton.OnCheckedChangeListener checkedListener = new EcouponSwitchListener(this);   //优惠券开关,选择老人,选择儿童

    SelectCouponFragment.CouponSelectionListener ecouponCallback = new CouponSelectedCallback(this);      //选择优惠券


    private boolean invoiceChanged = false;
    private boolean flowEnabled = true;


    /**
     * Order matters here. The statics are cleared and the extras read, the layout is set,
     * initViews binds the views that initData fills, and bindListeners runs last because it checks
     * the name initData prefilled. createOrderResult and hotelRoomDetail must come with the
     * intent, and so must hotelDetail on some paths, because later steps dereference them.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Clears a pillow choice left by an earlier booking, since the statics outlive any one
        // activity.
        pillowName = null;
        pillowId = null;
        Bundle bundle = intent.getBundleExtra("hotelQueryEntityBundle");

        if(bundle!=null){
            // The bundle is unmarshalled with this class loader so that getParcelable can build
            // the app's HotelQueryEntity.
            bundle.setClassLoader(HotelQueryEntity.class.getClassLoader());
            hotelQueryEntity=bundle.getParcelable("hotelQueryEntity");
        }
        // The invoice cached by an earlier booking becomes the starting choice; initData shows it
        // later through updateInvoiceText.
        loadCachedInvoice();
        hotelDetail = (HotelDetailInfo) intent.getSerializableExtra("hotelDetialInfo"); //获取json实体类
        hotelRooms = (HotelRooms) intent.getSerializableExtra("hotelRoom");
        hotelRoomDetail = (HotelRoomDetail) intent.getSerializableExtra("hotelRoomDetail");
        promotionType = intent.getStringExtra("promotionType");
        bookingPointActivityId = intent.getStringExtra("hBookingPointActivityID");
        promotionSalesRoomInfo = (PromotionSalesRoomInfo) intent.getSerializableExtra("PromotionSalesRoomInfo");
        selfReceptionGuide = intent.getBooleanExtra("isSelfReceptionGuide", false);     //智能房控
        canPillow = intent.getStringExtra("isCanPillow");
        createOrderResult = (CreateOrderResult) intent.getSerializableExtra("createOrderResult");
        hotelImage = intent.getStringExtra("hotelImg");

        orderFirstType = intent.getStringExtra("orderFirstType");
        earlyMorningRoom = intent.getBooleanExtra("isEarlyMorningRoom", false);      // 是不是"早得房"

        // 积分兑换订单
        if (createOrderResult != null && createOrderResult.IsActivityPointExchange) {
            AnalyticsHelper.trackEvent(this, "");
        }//"早得房"订单填写
        else if (earlyMorningRoom) {
            AnalyticsHelper.trackEvent(this, "");
        } else {
            AnalyticsHelper.trackEvent(this, "");  // 订单填写
        }

        setContentView(R.layout.placeorder_china_fragment);


        initViews();

        initData();

        bindListeners();
    }


    @Override
    public void onResume() {
        super.onResume();
        // On return to the page, the pillow label follows whatever pillowName now holds, for
        // example a pick made on the facility page. With no pick it shows the hint in the hint
        // colour.
        if (ListUtils.isEmpty(pillowName)) {
            if (pillowNameText != null) {
                pillowNameText.setText(getString(R.string.str_137));
                pillowNameText.setTextColor(getResources().getColor(R.color.color_hint));
            }
        } else {
            if (pillowNameText != null) {
                pillowNameText.setText(pillowName);
                pillowNameText.setTextColor(getResources().getColor(R.color.color_common_purple));
            }
        }
        // The credit switch is set back to aliCreditEnabled, which the authorization result or the
        // switch listener may have changed while the page was away.
        if (aliCreditSwitch != null) {
            Log.i("", "aliCreditSwitch.setChecked: " + aliCreditEnabled);
            aliCreditSwitch.setChecked(aliCreditEnabled);
        }


    }

    /**
     * Only finds views and sets their fixed looks. It reads createOrderResult for the one-self
     * card label, so it must run after the intent is read.
     */
    private void initViews() {
        // 基本控件
        scrollView = (MyScrollView) findViewById(R.id.placeorder_fm_scroll_view_id);   //滚动视图
        titleBarLayout = findViewById(R.id.placeorder_fm_title_bar_layout_id);     //标题栏布局
        titleBackIcon = (ImageView) findViewById(R.id.placeorder_fm_title_bar_back_iv_id);   //返回按钮
        titleText = (TextView) findViewById(R.id.placeorder_fm_title_tv_id);        //标题
        titleBarDivider = findViewById(R.id.placeorder_fm_title_bar_bottom_divider_id);    //标题栏分割线
        hotelNameText = (TextView) findViewById(R.id.placeorder_fm_hotel_name_tv_id);  //酒店名称
        dateInfoText = (TextView) findViewById(R.id.placeorder_fm_date_info_tv_id);       //日期信息
        roomTypeText = (TextView) findViewById(R.id.placeorder_fm_room_type_tv_id);      //房间类型的信息
        prePayText = (TextView) findViewById(R.id.placeorder_fm_is_need_pre_pay_tv_id);  //预付提示

        desRoomNumIcon = (ImageView) findViewById(R.id.placeorder_fm_des_room_num_iv_id);  //减号按钮
        roomNumText = (TextView) findViewById(R.id.placeorder_fm_room_num_tv_id);          //当前选择房间的数量
        addRoomNumIcon = (ImageView) findViewById(R.id.placeorder_fm_add_room_num_iv_id); //加号按钮
        roomCountLayout = findViewById(R.id.placeorder_fm_room_count_layout_id);          //房间数量选择的布局
        roomCountTitleText = (TextView) findViewById(R.id.placeorder_fm_header_room_num_title_tv_id);   //房间数量的标题

        hotelPhotoView = (CVCircleImageView) findViewById(R.id.placeorder_fm_hotel_photo_iv_id);
        peopleNameInput = (EditText) findViewById(R.id.placeorder_fm_people_name_et_id);   //入住人的姓名选择框
        phoneNumInput = (EditText) findViewById(R.id.placeorder_fm_phone_num_ed_id);     //入住人的电话号码选择框
        selectPersonIcon = (ImageView) findViewById(R.id.placeorder_fm_select_person_iv_id);  //常用人图标
        buyBreakfastLayout = findViewById(R.id.placeorder_fm_buy_breakfast_layout_id);   //买早餐布局
        buyBreakfastText = (TextView) findViewById(R.id.placeorder_fm_buy_breakfast_tv_id);  //买早餐的文本信息
        isBuyBreakfastText = (TextView) findViewById(R.id.isBuyBreakfastTV);
        isBuyBreakfastIcon = (ImageView) findViewById(R.id.isBuyBreakfastIV);
        peopleNameDeleteIcon = (ImageView) findViewById(R.id.placeorder_fm_people_name_delete_iv_id);   //姓名输入框后的叉图标
        peoplePhoneDeleteIcon = (ImageView) findViewById(R.id.placeorder_fm_people_phone_delete_iv_id);    //电话号码输入框的后面叉图标

        discountLayout = findViewById(R.id.placeorder_fm_discount_layout_id);  //优惠券的整个布局
        ecouponLayout = findViewById(R.id.placeorder_fm_ecoupon_layout_id);     //优惠券的整个布局,点击后是优惠券的具体内容
        ecouponText = (TextView) findViewById(R.id.placeorder_fm_ecoupon_tv_id);   //可用优惠券的数量
        ecouponSwitch = (SwitchButton) findViewById(R.id.placeorder_fm_ecoupon_sb_id);  //是否使用优惠券

        // 华住服务
        almenexServiceTitleLayout = findViewById(R.id.placeorder_fm_almenex_service_title_layout_id);
        relDelOrderLayout = findViewById(R.id.placeorder_fm_reldelorder_layout_id);   //超时未到店酒店自动取消
        delOrderSwitch = (SwitchButton) findViewById(R.id.placeorder_fm_delorder_sb_id);
        selectRoomRemindText = (TextView) findViewById(R.id.placeorder_fm_select_room_remind_tv_id);
        roomPreferenceLayout = findViewById(R.id.placeorder_fm_room_preference_layout_id);
        pillowLayout = findViewById(R.id.placeorder_fm_pillow_layout_id);
        pillowNameText = (TextView) findViewById(R.id.placeorder_fm_pillow_name_tv_id);
        gotoHotelTimeLayout = findViewById(R.id.placeorder_fm_goto_hotel_time_layout_id);
        gotoHotelTimeText = (TextView) findViewById(R.id.placeorder_fm_goto_hotel_time_tv_id);
        invoiceLayout = findViewById(R.id.placeorder_fm_invoice_layout_id);
        invoiceText = (TextView) findViewById(R.id.placeorder_fm_invoice_tv_id);
        invoiceArrowIcon = (ImageView) findViewById(R.id.placeorder_fm_invoice_arrow_iv_id);
        haveChildCheckBox = (CheckBox) findViewById(R.id.placeorder_fm_have_child_cb_id);    //有小孩
        haveElderCheckBox = (CheckBox) findViewById(R.id.placeorder_fm_have_elder_cb_id);     //有老人
        specialRequirementInput = (EditText) findViewById(R.id.placeorder_fm_special_requirement_et_id);  //特殊要求的输入
        privateServiceScroll = (HorizontalScrollView) findViewById(R.id.placeorder_fm_private_service_sv_id);   //私人定制服务的滚动视图
        privateServiceContainer = (LinearLayout) findViewById(R.id.placeorder_fm_private_service_layout_id);
        specialLayout = findViewById(R.id.placeorder_fm_special_layout_id);
        privateServiceRootLayout = findViewById(R.id.placeorder_fm_private_service_root_layout_id);

        tipsLayout = findViewById(R.id.placeorder_fm_tips_layout_id);   //预定提示
        policyTitleText = (TextView) findViewById(R.id.placeorder_fm_policy_title_tv_id);
        hotelBookingTipsText = (TextView) findViewById(R.id.placeorder_fm_hotel_booking_tips_tv_id); //预定的小提示
        expandTipsIcon = (ImageView) findViewById(R.id.placeorder_fm_expand_tips_iv_id);
        hotelBookingTipsExpandText = (TextView) findViewById(R.id.placeorder_fm_hotel_booking_tips_expand_tv_id);
        totalPriceText = (TextView) findViewById(R.id.placeorder_fm_total_price_tv_id);
        haveBreakfastText = (TextView) findViewById(R.id.placeorder_fm_have_breakfast_tv_id);    //有无买早餐
        discountPriceText = (TextView) findViewById(R.id.placeorder_fm_discount_price_tv_id);
        priceDetailText = (TextView) findViewById(R.id.placeorder_fm_price_detial_tv_id);     //价格详情
        nextButton = (Button) findViewById(R.id.placeorder_fm_next_btn_id);       //提交订单

        aliCreditLayout = findViewById(R.id.placeorder_fm_ali_credit_layout_id);
        aliCreditDiscountText = (TextView) findViewById(R.id.placeorder_fm_ali_credit_discount_tv_id);
        aliCreditUseText = (TextView) findViewById(R.id.placeorder_fm_ali_credit_use_tv_id);
        aliCreditSwitch = (SwitchButton) findViewById(R.id.placeorder_fm_ali_credit_open_sb_id);

        fastCheckinLayout = findViewById(R.id.placeorder_fm_fast_checkin_layout_id);
        fastCheckinIcon = (ImageView) findViewById(R.id.placeorder_fm_header_fast_check_in_icon_iv_id);
        myCardText = (TextView) findViewById(R.id.placeorder_my_card_id);

        if (createOrderResult != null && createOrderResult.IsOneSelf) {
            myCardText.setVisibility(View.VISIBLE);
        }


        //CVCircleImageView 参数：设置图片的边框的宽度 和  边框的颜色
        hotelPhotoView.setBorder(ListUtils.dip2px(context, 7.0F), Color.parseColor("#fff0f0f2"));

    }

    /**
     * One-self orders lock the phone, drop the usual-guest picker and skip the text watchers, so
     * typing does not drive their clear buttons; other orders get both watchers and the focus
     * rule. The name field of a one-self order stays editable only when the prefilled name passes
     * isValidName, which is why this runs after initData.
     */
    private void bindListeners() {

        if (createOrderResult != null && createOrderResult.IsOneSelf) {

            selectPersonIcon.setOnClickListener(null);
            phoneNumInput.setEnabled(false);
            selectPersonIcon.setVisibility(View.GONE);
            peoplePhoneDeleteIcon.setVisibility(View.GONE);
            if (isOneSelf() && isValidName(peopleNameInput.getText().toString())) {
                peopleNameInput.setEnabled(true);
            } else {
                peopleNameInput.setEnabled(false);
                peopleNameDeleteIcon.setVisibility(View.GONE);
            }
        } else {

            selectPersonIcon.setOnClickListener(clickListener);
            selectPersonIcon.setVisibility(View.VISIBLE);

            phoneNumInput.addTextChangedListener(phoneWatcher);
            // 入住人姓名
            peopleNameInput.addTextChangedListener(nameWatcher);

            peopleNameInput.setOnFocusChangeListener(new NameFocusChangeListener(this));


        }

        buyBreakfastLayout.setOnClickListener(clickListener);
        roomPreferenceLayout.setOnClickListener(clickListener);
        ecouponSwitch.setOnCheckedChangeListener(checkedListener);   //优惠券的开关
        gotoHotelTimeLayout.setOnClickListener(clickListener);
        // Points orders get no invoice click, matching initData, which also sets a notice on their
        // invoice line. createOrderResult must not be null here.
        if (!createOrderResult.IsActivityPointExchange) {
            invoiceLayout.setOnClickListener(clickListener);
        }

        tipsLayout.setOnClickListener(clickListener);          //预定提示
        // The scroll listener fades the title bar using scrollAlphaStep from initData.
        scrollView.setScrollViewListener(createScrollListener());
        priceDetailText.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        pillowLayout.setOnClickListener(clickListener);
        titleBackIcon.setOnClickListener(clickListener);
        haveElderCheckBox.setOnCheckedChangeListener(checkedListener);  //选择有无老人
        haveChildCheckBox.setOnCheckedChangeListener(checkedListener);   //选择有无孩子
        fastCheckinIcon.setOnClickListener(clickListener);

        peopleNameDeleteIcon.setOnClickListener(clickListener);
        peoplePhoneDeleteIcon.setOnClickListener(clickListener);

    }


    //购买早餐的文本内容
    private String getDefaultBreakfastText() {
        String breakfastText = "";
        if (hotelRoomDetail != null && !ListUtils.isEmpty(hotelRoomDetail.BreakfastCount)) {
            if ("0".equals(hotelRoomDetail.BreakfastCount)) // 不带早餐
            {
                breakfastText = "";
            } else if ("1".equals(hotelRoomDetail.BreakfastCount))   //一份早餐
            {
                breakfastText = "本人入住送单早";
                if (createOrderResult != null) {
                    createOrderResult.GivingBreakfast = "";
                }
            } else if ("2".equals(hotelRoomDetail.BreakfastCount)) //两份早餐
            {
                breakfastText = "本人入住送双早";
                if (createOrderResult != null) {
                    createOrderResult.GivingBreakfast = "";
                }
            }
        }
        return breakfastText;
    }

    /**
     * 更新早餐信息
     *
     * @param editable [入住人] 入住人的名字
     */
    private void updateBreakfastText(Editable editable) {
        String text = "";
        if (ListUtils.isBlank(peopleNameInput.getText().toString())
                || GuestInfo.GetInstance() == null
                || !editable.toString().trim().equals(GuestInfo.GetInstance().Name)) {
            if (buyBreakfastResult != null) {
                text = text + getString(R.string.str_181).replace("${num}", "" + buyBreakfastResult.totalCount);
            } else {
                text = text + getString(R.string.str_180);
            }

        } else {
            if (!ListUtils.isBlank(createOrderResult.GivingBreakfast)) {
                text = text + createOrderResult.GivingBreakfast;
            } else {
                text = text + getDefaultBreakfastText();
            }
            if (buyBreakfastResult != null) {
                if (!ListUtils.isBlank(text)) {
                    text = text + ",";
                }
                text = text + getString(R.string.str_181).replace("${num}", "" + buyBreakfastResult.totalCount);
            }
        }

        buyBreakfastText.setText(text);
    }

    /** 房间数增加按钮点击处理  **/
    final void addRoomCount() {
        roomCount++;
        roomNumText.setText("" + roomCount);
        if (roomCount >= maxRoomCount) {
            addRoomNumIcon.setOnClickListener(null);
            addRoomNumIcon.setImageResource(R.drawable.room_num_plus_btndisabled);
        }
        desRoomNumIcon.setOnClickListener(clickListener);
        desRoomNumIcon.setImageResource(R.drawable.room_num_minus_btn_normal);
        updatePrice();
    }

    /** 枕头区域显示处理   **/
    private void updatePillowView() {
        if (AppEntity.GetInstance(context) != null && !StringUtils.isEmpty(AppEntity.GetInstance(context).canChosePillow) && "1".equals(canPillow)) {
            //"1"(可以选)

            pillowNameText.setText(getString(R.string.str_137));
            if (ListUtils.isEmpty(pillowName)) {
                pillowNameText.setText(getString(R.string.str_137));
                pillowNameText.setTextColor(getResources().getColor(R.color.color_hint));
            } else {
                pillowNameText.setText(pillowName);
                pillowNameText.setTextColor(getResources().getColor(R.color.color_common_purple));
            }
            pillowLayout.setVisibility(View.VISIBLE);
        } else {
            pillowLayout.setVisibility(View.GONE);
        }
    }


    // 房间设施及加床信息,打开酒店详情的房型
    final void openHotelFacilities() {
        if (AppEntity.GetInstance(context) != null) {


            if (hotelDetail != null) {
                CommonUtils.trackEvent((Activity) context, "", hotelDetail.hotelID, CommonUtils.getTimeStamp(), 0);
            }
            String roomType = "";

            if (hotelDetail != null && "".equals(hotelDetail.hotelStyle)) {
                roomType = "";
            }
            StringBuilder canChosePillow = new StringBuilder();
            canChosePillow.append(AppEntity.GetInstance(context).canChosePillow);
            canChosePillow.append("?");

            if (!ListUtils.isEmpty(pillowName)) {
                canChosePillow.append("pillowname=");
                canChosePillow.append(pillowName);
                canChosePillow.append("&");

            }

            canChosePillow.append("type=").append(roomType).append("&memberLevel=")
                    .append(GuestInfo.GetInstance().MemberLevelID);
            Intent intent = new Intent(context, HotelDetailFacilityWebViewActivity.class);  //房间设施及加床信息WebView
            intent.putExtra("canChosePillow", canChosePillow.toString());  // 携带的参数
            startActivity(intent);
        }
    }


    /** 提交订单按钮处理  **/
    final void submitOrderClick() {

        // Repeated taps within CommonUtils' double-click window are ignored, so one tap books only
        // once.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }

        AnalyticsHelper.trackEvent(context, "");


        // Tracking only; any exception here is printed and swallowed so the booking goes on.
        try {
            if (hotelQueryEntity != null && !TextUtils.isEmpty(hotelQueryEntity.cityName)) {
                String lable = "";
                if (hotelQueryEntity.cityName.equals(getResources().getString(R.string.nearHotel)))  //附近
                {
                    lable = "";
                } else {
                    if (hotelQueryEntity.cityName.equals(hotelQueryEntity.cityName + ""))
                    {
                        lable = "";
                    } else {
                        lable = "";

                    }
                }
                if (CommonUtils.currentLocation != null) {
                    CommonUtils.trackEvent(this, "", lable, CommonUtils.currentLocation.cityName + "-" + hotelQueryEntity.cityName, 0);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        String name = peopleNameInput.getText().toString();

        // 校验姓名
        if (TextUtils.isEmpty(peopleNameInput.getText().toString()))   //姓名
        {
            DialogUtils.show(context, R.string.MSG_MYHTINNS_004);
        } else if (isOneSelf() && isValidName(name)) {
            DialogUtils.show(context, "入住人填写有误，请输入真实姓名");
        }
        // 校验手机号
        else if (phoneNumInput.getText().toString().length() != 11
                || (phoneNumInput.getText().toString().length() == 11 && !CommonUtils.isPhoneNumberValid(phoneNumInput.getText().toString()))) {
            DialogUtils.show(context, R.string.MSG_MYHTINNS_017);

        } else if (promotionType != null && promotionType.equals("HourRoom") && TextUtils.isEmpty(gotoHotelTimeText.getText().toString())) {
            ToastUtil.show(context, "请选择到店时间!");

        } else if (createOrderResult.IsActivityPointExchange) {  // 积分兑换
            AnalyticsHelper.trackEvent(context, "");

            // In a points order totalPrice counts points. A cost above the guest's points only
            // shows a message, and refreshTotalPrice has already greyed out the button after the
            // last repricing in that case.
            if (totalPrice > createOrderResult.GuestExpoint)  //判断总价格和订单的总积分
            {
                DialogFactory.createDialog(context, getString(R.string.msg_101), getString(R.string.msg_100), "",
                        null).show();//积分不足
            } else {
                // The code dialog and its view are built once and then reused. buildOrderInfo
                // reads the code from pointVerifyView only once this has happened, and
                // PointVerifyConfirmListener submits after a code is typed.
                if (pointVerifyDialog == null) {
                    pointVerifyView = new PointOrderVerifyContentView(context);
                    pointVerifyDialog = DialogFactory.getInstance().createContentDialog(context, pointVerifyView, null, 0, null, 0,
                            new PointVerifyConfirmListener(this));
                }
                if (!pointVerifyDialog.isShowing()) {
                    // The point cost is passed as a whole number; for example, 1280.0 becomes
                    // "1280".
                    pointVerifyView.setData(String.valueOf((int) totalPrice), GuestInfo.GetInstance().Mobile, GuestInfo.GetInstance().mobilePlace);
                    pointVerifyDialog.show();
                }
            }
        } else {
            // A one-self order whose name differs from the prefilled one needs confirmation,
            // because onAddOrder then copies the new name into the member info.
            if (isOneSelf() && isNameChanged()) {
                confirmNameChange();
            } else {
                submitOrder(0, null);
            }
        }

    }


    private MyScrollView.ScrollViewListener createScrollListener() {
        return new TitleBarScrollListener(this);
    }


    /**
     * 选择优惠券,购买早餐
     *
     * @param pageType 2:优惠券选择 3:购买早餐
     */
    private void startFragmentForResult(int requestCode, int pageType) {              //执行下一个页面,并回执值
        Intent intent = new Intent(this, PlaceOrderChinaFragmentActivity.class);
        intent.putExtra("pageType", pageType);
        intent.putExtra("createOrderResult", createOrderResult);
        intent.putExtra("hotelQueryEntity", hotelQueryEntity);
        intent.putExtra("currentSelectInvoice", currentInvoice);
        intent.putExtra("selectedEcouponMap", selectedEcoupons);
        intent.putExtra("hotelEnabledEcoupon", enabledEcoupon);
        intent.putExtra("selectRoomCount", roomCount);
        intent.putExtra("nightCount", nightCount);
        intent.putExtra("buyBreakfastInfo", buyBreakfastResult);
        intent.putExtra("name", peopleNameInput.getText().toString().trim());
        intent.putExtra("phone", phoneNumInput.getText().toString().trim());
        intent.putExtra("isUseEcoupon", useEcoupon);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Applies selectedEcoupons, which must be non-null, to the days first so that updatePrice
     * subtracts the new ecouponDiscount. It then writes that sum into both the coupon line and the
     * discount line.
     */
    final void applyEcouponSelection() {
        useEcoupon = true;
        applyEcoupons();
        updatePrice();
        setPriceHtml(ecouponText,
                getString(R.string.str_132), ecouponDiscount);
        discountPriceText.setVisibility(View.VISIBLE);
        setPriceHtml(discountPriceText,
                getString(R.string.str_145), ecouponDiscount);
    }


    /**     优惠券的处理 */
    private void onEcouponToggled(boolean checked)
    {
        if (checked)
        {

            if(roomCount > 1)
            {
                DialogUtils.showConfirm(context, getString(R.string.ecoupon_changeecoupon), getString(R.string.goon), new ChangeEcouponConfirmListener(this), getString(R.string.Cancel), null);
            }
            else{
                startFragmentForResult(REQUEST_ECOUPON, 2);
            }
        }
        else
        {

            useEcoupon = false;
            ecouponDiscount = 0;
            ecouponTickets = null;
            discountPriceText.setVisibility(View.GONE);
            updatePrice();
            startFragmentForResult(REQUEST_ECOUPON, 2);
        }
    }

    /**
     * Fills the ${yellow_a}, ${price} and ${yellow_b} markers of a string resource and renders the
     * result as HTML. For price 30 the marked part becomes <font color="#ff9700">30</font> and
     * shows in orange.
     */
    private  void setPriceHtml(TextView view, String priceText, int price ) {
        view.setText(Html.fromHtml(priceText
                .replace("${yellow_a}", "<font color=\"#ff9700\">")
                .replace("${price}", price + "")
                .replace("${yellow_b}", "</font>")));
    }


    /**
     * Sets the scroll fade numbers, starts the presenter requests, then fills each section from
     * createOrderResult: hotel name, breakfast, room wishes, dates, button label, room limit,
     * policy, price, coupons, credit, pillow, self check-in, guest, arrival time and invoice. The
     * member's name is prefilled here so that bindListeners can check it.
     */
    private void initData() {
        screenHeightPx = ListUtils.dip2px(context, 205.0F); //标题下面图片的高度
        scrollAlphaStep = 255f / (screenHeightPx - ListUtils.dip2px(context, 65.0F)); //255/140==1.82
        // The presenter gets this activity as its OrderCallback; its answers arrive through the
        // callback methods further down.
        orderPresenter = new OrderPresenter(context, this, dialog);
        if (!ListUtils.isEmpty(hotelImage)) {
            Glide.with(context).load(hotelImage).placeholder(R.drawable.icon_default_grey_bg_h)
                    .error(R.drawable.icon_default_grey_bg_h).centerCrop()
                    .into(hotelPhotoView);
        }
        // The coupon and page-data requests start before the views are filled. Their answers come
        // through onGetInitEnabelEcoupon and the other OrderCallback methods.
        orderPresenter.requestInitEnabledEcoupon(createOrderResult.hotelID, createOrderResult.roomType);
        orderPresenter.loadPageData();

        if (hotelDetail != null && "".equals(hotelDetail.hotelStyle)) {
            almenexServiceTitleLayout.setVisibility(View.GONE);
            roomPreferenceLayout.setVisibility(View.GONE);
            pillowLayout.setVisibility(View.GONE);
            invoiceLayout.setVisibility(View.GONE);
            specialLayout.setVisibility(View.GONE);
            privateServiceRootLayout.setVisibility(View.GONE);
        }

        if (createOrderResult != null) {
            if (!ListUtils.isEmpty(createOrderResult.hotelName)) {
                hotelNameText.setText(createOrderResult.hotelName);
            }

            // With no breakfast amount the purchase marker is hidden and the row is disabled.
            if (createOrderResult.BreakfastAmount <= 0) {
                isBuyBreakfastIcon.setVisibility(View.GONE);
                isBuyBreakfastText.setVisibility(View.GONE);
                buyBreakfastLayout.setEnabled(false);
            }

            // 房型偏好
            if (ListUtils.isEmpty(createOrderResult.RoomHobbys)) {
                roomPreferenceLayout.setVisibility(View.GONE);
            } else {
                roomPreferenceLayout.setVisibility(View.VISIBLE);
                String roomHobbys = PreferenceUtils.getString("roomHobbys", "");
                if (!ListUtils.isEmpty(roomHobbys)) {
                    try {
                        List<String> ownHobbys = JsonUtils.parseList(PreferenceUtils
                                .getString("roomHobbys", ""), String.class);
                        String selectedHobby = "";
                        for (int i = 0; i < ownHobbys.size(); i++) {
                            if (createOrderResult.RoomHobbys.contains(ownHobbys.get(i))) {
                                selectedHobby = selectedHobby + ownHobbys.get(i) + "";
                                hobbyList.add(ownHobbys.get(i));
                            }
                        }
                        if (!ListUtils.isEmpty(selectedHobby)) {
                            if (selectedHobby.endsWith("")) {
                                selectedHobby = selectedHobby.substring(0, selectedHobby.length() - 1);
                            }
                            selectRoomRemindText.setText(selectedHobby);
                            selectRoomRemindText.setTextColor(context.getResources().getColor(R.color.color_common_purple));
                        }
                    } catch (Exception e) {

                    }
                }
            }

            // 日期信息
            updateDateInfo(createOrderResult.startDate, createOrderResult.endDate);

            // Button label: points exchange, prepay (with the prepay note shown), or plain commit.
            if (createOrderResult.IsActivityPointExchange) {  // 积分兑换
                nextButton.setText(R.string.str_226);
            } else if (createOrderResult.isMustOnlinePay == 1) {  //是否是预付判断
                prePayText.setVisibility(View.VISIBLE);
                nextButton.setText(R.string.order_next);
            } else {
                prePayText.setVisibility(View.GONE);
                nextButton.setText(R.string.order_commit);
            }
            roomTypeText.setText(createOrderResult.roomTypeName);
            // 房间数量
            desRoomNumIcon.setOnClickListener(null);

            // 计算实际最大房间数量
            // 房间最大的订购数量的判断,memberCanBookingMaxNum-会员可订数量,MinStockCount-最小库存
            maxRoomCount = createOrderResult.memberCanBookingMaxNum;
            if (hotelRoomDetail.MinStockCount > 0 && hotelRoomDetail.MinStockCount <= 3) {
                maxRoomCount = maxRoomCount > 0 ? Math.min(maxRoomCount, hotelRoomDetail.MinStockCount) : hotelRoomDetail.MinStockCount;
            }


            // A member limit of one or a stock of one hides the selector, each with its own title.
            // Otherwise the selector shows and plus is enabled.
            if (createOrderResult.memberCanBookingMaxNum == 1) {   //一间
                maxRoomCount = 1;
                roomCountLayout.setVisibility(View.GONE);
                roomCountTitleText.setText(R.string.str_138);
            } else if (hotelRoomDetail.MinStockCount == 1) {    //余房只有一间
                maxRoomCount = 1;
                roomCountLayout.setVisibility(View.GONE);
                roomCountTitleText.setText(R.string.str_139);
            } else {      //好几个房间
                roomCountLayout.setVisibility(View.VISIBLE);
                roomCountTitleText.setText(R.string.str_140); //房间数量
                addRoomNumIcon.setOnClickListener(clickListener);
                addRoomNumIcon.setImageResource(R.drawable.room_num_plus_btnnormal);
            }


            // 政策
            if (ListUtils.isEmpty(createOrderResult.hotelBookingTips)) { //没有政策
                tipsLayout.setVisibility(View.GONE);
                policyTitleText.setVisibility(View.GONE);
                hotelBookingTipsExpandText.setVisibility(View.VISIBLE);
            } else {//有预定政策
                hotelBookingTipsText.setText(createOrderResult.hotelBookingTips);
                hotelBookingTipsExpandText.setVisibility(View.VISIBLE);
                hotelBookingTipsExpandText.setText(createOrderResult.hotelBookingTips);
            }


            // 价格
            updatePrice();
            // 早餐
            if (createOrderResult.IsActivityPointExchange || isHourRoom()
                    || !isBreakfastAvailable(createOrderResult.IsEnableRestaurant)) {
                buyBreakfastLayout.setVisibility(View.GONE);
            } else {
                buyBreakfastLayout.setVisibility(View.VISIBLE);
                buyBreakfastLayout.setOnClickListener(clickListener);
                if (ListUtils.isEmpty(createOrderResult.GivingBreakfast)) {
                    buyBreakfastText.setText(getDefaultBreakfastText());
                } else {
                    buyBreakfastText.setText(createOrderResult.GivingBreakfast);
                }
            }

            // Points orders cannot use coupons or credit check-in, so those parts are disabled
            // instead of set up.
            if (!createOrderResult.IsActivityPointExchange) {

                // 优惠
                updateEcouponState();

                initAliCredit();
            } else {

                aliCreditLayout.setVisibility(View.GONE);
                ecouponLayout.setOnClickListener(null);
                ecouponSwitch.setVisibility(View.GONE);
                ecouponText.setText("不可使用优惠券");
            }

        }


        updatePillowView();

        setupSelfCheckin();

        // 登录后将会员的姓名及手机号带入
        GuestInfo guestInfo = GuestInfo.GetInstance();
        if (CommonUtils.isLogin() && TextUtils.isEmpty(guestInfo.companyMemberLevel)) {
            if (!ListUtils.isEmpty(guestInfo.Name)) {
                peopleNameInput.setText(guestInfo.Name);
                originalName = guestInfo.Name;
                peopleNameDeleteIcon.setVisibility(View.VISIBLE);
            }
            if (!ListUtils.isEmpty(guestInfo.Mobile)) {
                phoneNumInput.setText(guestInfo.Mobile);
                peoplePhoneDeleteIcon.setVisibility(View.VISIBLE);
            }
        }

        // 到店时间
        if (isHourRoom() || earlyMorningRoom) {
            gotoHotelTimeText.setText(currentHourText());
            delOrderSwitch.setChecked(true);
        } else {
            gotoHotelTimeText.setText(defaultArrivalTime());
        }


        // 发票
        if (createOrderResult.IsActivityPointExchange) {   // 积分兑换
            invoiceArrowIcon.setVisibility(View.GONE);
            invoiceLayout.setOnClickListener(null);
            // 积分兑换房不可开具发票
            invoiceText.setText("积分换房不可开具发票");
            invoiceText.setTextColor(getResources().getColor(R.color.color_hint));
        } else {
            updateInvoiceText();
        }


    }

    // 点击智能房控后的详细弹出窗及初始化
    private void setupSelfCheckin() {
        if (selfReceptionGuide) {
            if (PreferenceUtils.getBoolean("isShowSelfNavigation", true)) {
                fastCheckinLayout.setVisibility(View.VISIBLE);
            }
            fastCheckinIcon.setVisibility(View.VISIBLE);
            fastCheckinLayout.setOnTouchListener(new FastCheckinTouchListener(this));
            if (selfReceptionGuide && selfCheckinPopup == null) {
                selfCheckinView = (RelativeLayout) getLayoutInflater().inflate(
                        R.layout.editorder_self_checkinnew, null);
                selfCheckinView.findViewById(R.id.editorder_selfcheckin_close).setOnClickListener(clickListener);
                selfCheckinPopup = new PopupWindow(selfCheckinView);
                selfCheckinPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                PreferenceUtils.putBoolean("isShowSelfNavigation", false);
            }

            selfCheckinPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            selfCheckinPopup.setFocusable(true);
            // With a background set, outside-touchable and focusable let the popup close on an
            // outside tap or the back key.
            selfCheckinPopup.setBackgroundDrawable(new BitmapDrawable());
            selfCheckinPopup.setOutsideTouchable(true);
        }
    }

    // 抵离时间
    private void showGotoHotelTimePopup() {
        if (gotoHotelTimePopup == null) {
            gotoHotelTimePopup = new GotoHotelTimePopupwindow(context);
            gotoHotelTimePopup.SetGotoHotelPopupWindowListener(new GotoHotelTimeListener(this));

        }
        gotoHotelTimePopup.setData(arrivalTimes, createOrderResult.DefaultArrivalTime, selectedArrivalTime);
        gotoHotelTimePopup.show(getWindow().getDecorView());
    }

    /**
     * Swaps each default coupon for the full entry in enabledEcoupon.ecouponItem with the same
     * ecouponID, so the map stays keyed by date but holds complete coupons; selectedEcoupons then
     * shares this map. The coupon row becomes clickable, the switch is shown and checked, and the
     * line shows the current ecouponDiscount, or str_133 when it is 0.
     */
    private void applyDefaultEcoupon()
    {
        if(enabledEcoupon != null)
        {
            if(enabledEcoupon.defaultCoupons != null)
            {
                for(String key:enabledEcoupon.defaultCoupons.keySet())
                {
                    enabledEcoupon.defaultCoupons.put(key, enabledEcoupon.ecouponItem.get(enabledEcoupon.defaultCoupons.get(key).ecouponID));
                }
            }

            selectedEcoupons = enabledEcoupon.defaultCoupons;

            ecouponLayout.setOnClickListener(clickListener);

            ecouponSwitch.setVisibility(View.VISIBLE);
            ecouponSwitch.setChecked(true);

            if(ecouponDiscount > 0)
            {
                ecouponText.setText(Html.fromHtml(getResources().getString(R.string.str_132).replace("${yellow_a}", "<font color=\"#ff9700\">")
                        .replace("${price}", ecouponDiscount + "").replace("${yellow_b}", "</font>")));
            }
            else
            {
                ecouponText.setText(R.string.str_133);
            }
        }
    }


    /**
     * 设置时间信息
     *
     * @param startDate 入住时间
     * @param endDate   离店时间
     */
    private void updateDateInfo(String startDate, String endDate) {
        try {
            if (earlyMorningRoom) {
                Date checkoutDate = CommonUtils.dateFormat.parse(endDate);
                String dateStr = "" + "" + CommonUtils.displayDateFormat.format(checkoutDate);
                dateStr = dateStr + "";
                dateInfoText.setText(dateStr);
            } else {
                Calendar calendar = Calendar.getInstance();
                Date checkinDate;
                if (!TextUtils.isEmpty(startDate)) {
                    checkinDate = CommonUtils.dateFormat.parse(startDate);
                } else {
                    checkinDate = calendar.getTime();
                }
                String dateStr = "" + CommonUtils.displayDateFormat.format(checkinDate);
                Date checkoutDate;
                if (!TextUtils.isEmpty(endDate)) {
                    checkoutDate = CommonUtils.dateFormat.parse(endDate);
                } else {
                    calendar.add(Calendar.DATE, 1);
                    checkoutDate = calendar.getTime();
                }
                dateStr = dateStr + " - ";
                dateStr = dateStr + CommonUtils.displayDateFormat.format(checkoutDate);
                nightCount = (int) ((checkoutDate.getTime() - checkinDate
                        .getTime()) / (1000 * 60 * 60 * 24));

                dateStr = dateStr + "";
                dateStr = dateStr + nightCount + "";

                dateInfoText.setText(dateStr);

                if (isHourRoom()) {
                    String hourStr = CommonUtils.TIME_FORMAT.format(checkinDate); //入住时间(时分)
                    hourStr = hourStr + "";
                    dateInfoText.setText(hourStr);

                    if (isOrderAlert()) {
                        relDelOrderLayout.setVisibility(View.VISIBLE); //"超时未到店酒店自动取消"
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    //  时间房(与数据相关)
    private boolean isHourRoom() {
        return !TextUtils.isEmpty(promotionType) && "HourRoom".equals(promotionType);
    }

    //数据显示是否显示
    private boolean isOrderAlert() {
        return createOrderResult != null && createOrderResult.CustomValue != null &&
                !TextUtils.isEmpty(createOrderResult.CustomValue.IsOrderAlete) &&
                createOrderResult.CustomValue.IsOrderAlete.equals("1");
    }

    // 计时房
    private String currentHourText() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.HOUR_OF_DAY) + 1 + ":00";
    }

    // 默认的期望到店时间
    private String defaultArrivalTime() {
        String defaultTime = "";
        if (!isCheckInToday()) {

        } else {
            Calendar calendar = Calendar.getInstance();
            if (calendar.get(Calendar.HOUR_OF_DAY) < 19) {
                defaultTime = "";
            } else {
                defaultTime = calendar.get(Calendar.HOUR_OF_DAY) + 1 + "";
            }
        }
        return defaultTime;
    }

    //     判断当前的入住人的时间是否是当天的
    private boolean isCheckInToday() {
        boolean isToday = false;
        if (hotelQueryEntity != null && !TextUtils.isEmpty(hotelQueryEntity.checkInDate)) {
            Date checkinDate;
            try {
                checkinDate = CommonUtils.dateFormat.parse(hotelQueryEntity.checkInDate);
                if (new Date().getDate() == checkinDate.getDate()) {
                        isToday = true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return isToday;
    }


    /**
     * Picks the invoice label in this order: a saved choice in preferences that CommonUtils still
     * accepts, then the cached ordinary title, then a cached private invoice of either taxpayer
     * type, else nothing. From the saved string only the part after the first comma is the title,
     * so "x,Acme" gives "Acme". A name longer than 10 characters shows its first 9 followed by
     * "...)". The label text later decides hasInvoice and the invoice page's needInvoice flag; any
     * exception is only logged.
     */
    private void updateInvoiceText() {
        try {
            if (PreferenceUtils.getBoolean("IsSelectInvoice", false)
                    && !TextUtils.isEmpty(PreferenceUtils.getString("SelectInvoice", "")) && CommonUtils.isSavedInvoiceValid()) {
                currentInvoice = new InvoiceTitle();
                currentInvoice.Title = PreferenceUtils.getString("SelectInvoice", "").substring(PreferenceUtils.getString("SelectInvoice", "").indexOf(",") + 1,
                        PreferenceUtils.getString("SelectInvoice", "").length());
                if (currentInvoice.Title.equals("")) {
                    currentInvoice.Type = 0;
                } else {
                    currentInvoice.Type = 1;
                }
                invoiceText.setText(currentInvoice.Title);     //发票抬头
            } else if (currentInvoice != null)   //普通票
            {

                if(currentInvoice.Title.length()>10)
                {
                    invoiceText.setText(""+currentInvoice.Title.substring(0, 9)+"...)");
                }
                else {
                    invoiceText.setText("" + currentInvoice.Title + ")");
                }
            } else if (createOrderResult != null && createOrderResult.TaxPayerType.equals("0") && privateInvoice != null)
            {
                if(privateInvoice.TaxpayerName.length()>10)
                {
                    invoiceText.setText("" + privateInvoice.TaxpayerName.substring(0, 9) + "...)");
                }
                else {
                    invoiceText.setText("" + privateInvoice.TaxpayerName + ")");
                }
            }
            else if (createOrderResult != null && createOrderResult.TaxPayerType.equals("1") && privateInvoice != null)
            {
                if(privateInvoice.TaxpayerName.length()>10)
                {
                    invoiceText.setText("" + privateInvoice.TaxpayerName.substring(0, 9) + "...)");
                }
                else {
                    invoiceText.setText("" + privateInvoice.TaxpayerName + ")");
                }
            } else {
                invoiceText.setText("");
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, String.valueOf(e.getMessage()));
        }

    }

    /**
     * Breakfast can be bought only when the restaurant flag is 1 and the stay is not an hour room.
     */
    private boolean isBreakfastAvailable(int enableRestaurant) {
        return enableRestaurant == 1
                && (promotionType == null || !promotionType.equals("HourRoom")); //是否显示"是否购买早餐"
    }

    /**
     * 选择常用人
     */
    final void selectUsualPerson() {
        GuestInfo guestInfo = GuestInfo.GetInstance();
        // 团体会员需要从通讯录中选择
        if (TextUtils.isEmpty(guestInfo.companyMemberLevel)
                || !CommonUtils.COMPANY_GROUP_LEVEL.equals(guestInfo.companyMemberLevel.toLowerCase())) {
            if (selectPersonPopup == null) {
                selectPersonPopup = new SelectPersonPopupwindow(context, false, dialog, TicketType.HOTEL);
                selectPersonPopup.SetSelectPersonPopupwindowListener(new SelectPersonListener(this));

            }
            selectPersonPopup.setData(usualPersons, null, 1);
            selectPersonPopup.show(getWindow().getDecorView());
        } else {
            Intent intent = new Intent(context, ContactListActivity.class);//选择联系人
            startActivityForResult(intent, REQUEST_CONTACT);
        }

    }


    /**
     * Null is ignored. Setting the texts fires the name and phone watchers wherever bindListeners
     * added them, so the clear buttons and the breakfast line follow. selectedPerson is kept so
     * that buildOrderInfo can send the guest's id and CRM id, and sexCode takes the person's sex.
     */
    public void setUsualPerson(PermanentPerson data) {
        if (data != null) {
            selectedPerson = data;
            phoneNumInput.setText(selectedPerson.Mobile);
            peopleNameInput.setText(selectedPerson.Name);
            sexCode = selectedPerson.Sex;

        }
    }

    /**
     * Credit check-in that does not allow breakfast blocks the purchase page; otherwise the helper
     * page opens as page 3.
     */
    final void onBreakfastClick() {
        if (createOrderResult.IsAliCreditLiveEnable && aliCreditEnabled && !createOrderResult.AliCreditLiveCanBuyBreakfast) {
            DialogUtils.showAlert(context, "", "信用住暂不支持购买早餐");
        } else {
            startFragmentForResult(REQUEST_BREAKFAST, 3);
        }
    }

    /**
     * needInvoice follows whether the label shows a title. The current ordinary and private
     * invoices are passed so the page starts from them; nothing opens without a template.
     */
    private void openInvoicePage(int requestCode) {
        if (createOrderResult != null) {
            Intent intent = new Intent(this, InvoiceCheckActivity.class);
            intent.putExtra("TaxPayerType", createOrderResult.TaxPayerType);
            intent.putExtra("TaxPayerText", createOrderResult.TaxPayerText);
            intent.putExtra("SelectInvoice", currentInvoice);

            intent.putExtra("invoiceEntity", privateInvoice);
            if (invoiceText.getText().toString().equals("")) {
                intent.putExtra("needInvoice", false);
            } else {
                intent.putExtra("needInvoice", true);
            }

            intent.putExtra("orderId", "");
            invoiceChanged = false;
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * breakfastMoney is the bought total cut to an int, so 45.8 becomes 45; updatePrice adds it
     * while hasBreakfastPurchase holds. The label joins the member's gift line, a comma and the
     * purchase count, reading the count from the buyBreakfastResult field that onActivityResult
     * sets to result before calling. Without a purchase the field is cleared and only the member's
     * gift line remains. updatePrice at the end rebuilds totalPrice from zero.
     */
    private void updateBreakfastResult(BuyBreakfastResult result) {

        breakfastMoney = 0;

        if (result != null && result.isBuy) {
            breakfastMoney = (int) result.totapMoney;  //早餐的总钱数
            haveBreakfastText.setVisibility(View.VISIBLE);
            String breatfastText = "";
            if (ListUtils.isBlank(peopleNameInput.getText().toString())
                    || GuestInfo.GetInstance() == null
                    || !peopleNameInput.getText().toString().trim().equals(GuestInfo.GetInstance().Name)) {

            } else {
                if (!ListUtils.isBlank(createOrderResult.GivingBreakfast)) {
                    breatfastText = breatfastText + createOrderResult.GivingBreakfast + ",";
                } else {
                    if (!ListUtils.isEmpty(getDefaultBreakfastText())) {
                        breatfastText = breatfastText + getDefaultBreakfastText() + ",";
                    }
                }
            }

            breatfastText = breatfastText + getString(R.string.str_181).replace("${num}", "" + buyBreakfastResult.totalCount);
            buyBreakfastText.setText(breatfastText);
            if (result.isMoneyPay) {
                totalPrice += (float) (int) result.totapMoney;
            } else if (result.isBreakfastVouchers) {

            } else if (result.isPointPay) {

            }

        } else {
            buyBreakfastResult = null;
            buyBreakfastText.setText("");
            if (ListUtils.isBlank(peopleNameInput.getText().toString())
                    || GuestInfo.GetInstance() == null
                    || !peopleNameInput.getText().toString().trim().equals(GuestInfo.GetInstance().Name)) {

            } else {
                if (!ListUtils.isBlank(createOrderResult.GivingBreakfast)) {
                    buyBreakfastText.setText(createOrderResult.GivingBreakfast);
                } else {
                    buyBreakfastText.setText(getDefaultBreakfastText());
                }
            }
        }
        updatePrice();
    }
    /**
     * 生成优惠券的串 ticketNumber|bizdate,ticketNumber|bizdate ...
     */
    private String buildEcouponTickets()
    {
        String tickets;
        if(useEcoupon && roomCount == 1 && selectedEcoupons != null)
        {
            ecouponTickets = "";
            HashMap<EcouponInfo, String> remainingTickets = new HashMap<EcouponInfo, String>();
            for(String bizDate:selectedEcoupons.keySet())
            {
                EcouponInfo ec = selectedEcoupons.get(bizDate);
                if(ec != null)
                {
                    // remainingTickets is keyed by the coupon object, so one coupon used on
                    // several dates hands out its numbers in turn.
                    String ticketNo = remainingTickets.containsKey(ec) ? remainingTickets.get(ec) : ec.ticketNo;
                    String[] ticketNos = ticketNo.split(",");
                    if(ticketNos != null && ticketNos.length > 0)
                    {
                        ecouponTickets = ecouponTickets + ticketNos[0] + "|" + bizDate.substring(0, 10) + ",";

                        if(ticketNos.length > 1)
                        {
                            // Drops the used number and its comma, so "T1,T2,T3" leaves "T2,T3".
                            remainingTickets.put(ec, ticketNo.substring(ticketNos[0].length() + 1));
                        }
                    }
                }
            }

            if(!TextUtils.isEmpty(ecouponTickets))
            {
                // Removes the trailing comma left by the loop.
                ecouponTickets = ecouponTickets.substring(0, ecouponTickets.length() - 1);
            }
            tickets = ecouponTickets;
        }
        else
        {
            tickets = null;
        }
        return tickets;
    }

    /**
     * Rebuilds the total from zero: the sum of currentPrice over all days, times roomCount, minus
     * ecouponDiscount but not below 0, plus breakfastMoney while a purchase is active. For
     * example, days of 300 and 320, 2 rooms, 50 off and a 40 breakfast give 620 × 2 − 50 + 40 =
     * 1230. dailyTotal keeps the room sum for the price popup. Without a template or daily prices
     * it logs and returns, leaving the totals at 0 and not redrawing.
     */
    final void updatePrice() {
        totalPrice = 0;
        dailyTotal = 0;
        extraPrice = 0;
        //判断
        if(createOrderResult == null || createOrderResult.dailyPriceList == null)
        {
            Log.i(LOG_TAG, "订单价格信息出错");
            return;
        }
        for (CreateOrderResult.DailyPrice dp:createOrderResult.dailyPriceList)
        {
            dailyTotal += dp.currentPrice;
        }

        dailyTotal *= roomCount;
        extraPrice *= roomCount;
        totalPrice += (dailyTotal + extraPrice);
        totalPrice -= ecouponDiscount;
        // The floor is applied before breakfast is added, so coupons never reduce the breakfast
        // amount.
        totalPrice = totalPrice<0?0:totalPrice;
        if(hasBreakfastPurchase())
        {
            totalPrice += breakfastMoney;
            haveBreakfastText.setVisibility(View.VISIBLE);
        }
        else
        {
            haveBreakfastText.setVisibility(View.GONE);
        }
        refreshTotalPrice();
    }

    /**
     * For each chosen date, the first daily price whose bizDate starts with that date gets the
     * coupon item and its discount, and the discounts add up in ecouponDiscount. A date with no
     * matching daily price adds nothing. selectedEcoupons must not be null.
     */
    private void applyEcoupons()
    {
        ecouponTickets = "";
        ecouponDiscount = 0;
        for(String bizDate : selectedEcoupons.keySet())
        {
            EcouponInfo ec = selectedEcoupons.get(bizDate);
            if(ec != null)
            {
                for (CreateOrderResult.DailyPrice dp : createOrderResult.dailyPriceList) {
                    if (dp.bizDate.substring(0, 10).equals(bizDate)) {
                        dp.selectEcoupon = toCouponItem(ec);
                        dp.discountPrice = calcEcouponDiscount(ec, dp);
                        ecouponDiscount += dp.discountPrice;
                        break;
                    }
                }
            }
        }
    }

    /** The chosen coupon of a day, as the price detail reads it (name, type, value, number). */
    static EcouponItem77 toCouponItem(EcouponInfo ec) {
        EcouponItem77 item = new EcouponItem77();
        item.setCouponName(ec.name);
        item.setTiketType(ec.ticketType);
        item.setTiketNo(ec.ticketNo);
        item.setCouponValue(String.valueOf(ec.amount));
        item.setBeginDate(ec.beginDate);
        item.setEndDate(ec.endDate);
        return item;
    }

    /**
     * Discount for one night, as an int, from the chosen coupon. A coupon amount of 0, or a ticket
     * type that matches none of the branches, gives 0.
     */
    private int calcEcouponDiscount(EcouponInfo ecouponInfo, CreateOrderResult.DailyPrice dp) {
        int discountPrice = 0;
        if ("".equals(ecouponInfo.ticketType)
                && ecouponInfo.amount != 0)
        {
            discountPrice = dp.currentPrice
                    - (int) ecouponInfo.amount;
        } else if ("".equals(ecouponInfo.ticketType)
                && ecouponInfo.amount != 0)
        {
            discountPrice = (int) ecouponInfo.amount;

        } else if ("".equals(ecouponInfo.ticketType)
                && ecouponInfo.amount != 0)
        {
            float discountedPrice = Float.valueOf(ecouponInfo.amount) * dp.currentPrice;
            discountPrice = (int) (dp.currentPrice - discountedPrice);
        }
        return discountPrice;
    }

    /**
     * A purchase counts when it was paid by vouchers, money or points and has not been cancelled.
     * updatePrice, addOrder and the credit check all use this.
     */
    private boolean hasBreakfastPurchase() {
        return buyBreakfastResult != null
                && (buyBreakfastResult.isBreakfastVouchers
                || buyBreakfastResult.isMoneyPay
                || buyBreakfastResult.isPointPay)
                && !buyBreakfastResult.isCancel;
    }

    /**
     * Points orders show the cost as whole points, so 1280.6 shows as 1280. They lock the submit
     * button (hint colour, no listener) when the cost exceeds GuestExpoint and unlock it
     * otherwise. Money orders show the currency code and the float as is, for example 1230.0.
     */
    final void refreshTotalPrice() {
        if(createOrderResult.IsActivityPointExchange){    // 积分兑换

            totalPriceText.setText(Html.fromHtml(getResources().getString(R.string.str_225)
                    .replace("${yellow_a}", "<font color=\"#ff9700\">")
                    .replace("${yellow_b}", "</font>")
                    .replace("${money}", (int) totalPrice + "")));
            if(totalPrice > createOrderResult.GuestExpoint)    //判断积分是否不足
            {
                nextButton.setText("");
                nextButton.setBackgroundColor(getResources().getColor(R.color.color_hint));
                nextButton.setOnClickListener(null);
            }
            else
            {
                nextButton.setText("");
                nextButton.setBackgroundColor(getResources().getColor(R.color.color_common_purple));
                nextButton.setOnClickListener(clickListener);
            }
        }
        else
        {
            totalPriceText.setText(Html.fromHtml(getResources().getString(R.string.str_091)
                    .replace("${yellow_a}", "<font color=\"#ff9700\">")
                    .replace("${yellow_b}", "</font>")
                    .replace("${currenty_tpye}",currencyType)
                    .replace("${money}", totalPrice + "")));
        }
    }


    /**
     * 优惠券显示
     */
    private void updateEcouponState() {
        if (!ListUtils.isEmpty(promotionType)) //小时租房等活动
        {
            discountLayout.setVisibility(View.GONE);
        } else if (createOrderResult.isCanUseECoupon == 1)   //可以使用优惠券
        {
            orderPresenter.requestEnableEcoupon(createOrderResult, hotelQueryEntity);
            ecouponSwitch.setVisibility(View.GONE);
        } else {
            if ("".equals(hotelDetail.hotelStyle)) {
                discountLayout.setVisibility(View.GONE);
            } else {
                ecouponText.setText(R.string.str_130);
                ecouponSwitch.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Only RESULT_OK results are used; a cancelled page leaves the form as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CONTACT:
                    // A picked contact fills the name and phone through setUsualPerson.
                    if (data != null) {
                        ContactItem entity = (ContactItem) data
                                .getSerializableExtra("entity");
                        if (entity != null) {
                            fillFromContact(entity);
                        }
                    }

                    break;
                case REQUEST_INVOICE:
                    // Ordinary and private invoices are stored exclusively: saving one in
                    // preferences clears the other. Getting neither, or no result data, clears
                    // both and empties the label, which makes hasInvoice false at submit.
                    if (data != null) {
                        currentInvoice = (InvoiceTitle) data
                                .getSerializableExtra("currentSelectInvoice");
                        privateInvoice = (PrivateInvoiceEntity) data
                                .getSerializableExtra("privateInvoice");
                        if (currentInvoice != null) {
                            PreferenceUtils.putString("invoiceTitleOrdinary",
                                    JsonUtils.toJson(currentInvoice));
                            PreferenceUtils.putString("invoiceTitlePrivate", null);
                            if(currentInvoice.Title.length()>10)
                            {
                                invoiceText.setText(""+currentInvoice.Title.substring(0, 9)+"...)");
                            }
                            else {
                                invoiceText.setText("" + currentInvoice.Title + ")");
                            }
                        } else if (privateInvoice != null) {
                            PreferenceUtils.putString("invoiceTitlePrivate",
                                    JsonUtils.toJson(privateInvoice));
                            PreferenceUtils.putString("invoiceTitleOrdinary", null);
                            if (createOrderResult != null
                                    && createOrderResult.TaxPayerType.equals("0")) {
                                if(privateInvoice.TaxpayerName.length()>10)
                                {
                                    invoiceText.setText(""+privateInvoice.TaxpayerName.substring(0, 9)+"...)");
                                }
                                else {
                                    invoiceText.setText("" + privateInvoice.TaxpayerName + ")");
                                }
                            } else {

                                if(privateInvoice.TaxpayerName.length()>10)
                                {
                                    invoiceText.setText(""+privateInvoice.TaxpayerName.substring(0, 9)+"...)");
                                }
                                else {
                                    invoiceText.setText("" + privateInvoice.TaxpayerName + ")");
                                }
                            }
                        } else {
                            PreferenceUtils.putString("invoiceTitleOrdinary", null);
                            PreferenceUtils.putString("invoiceTitlePrivate", null);
                            invoiceText.setText("");
                        }
                    } else {
                        PreferenceUtils.putString("invoiceTitleOrdinary", null);
                        PreferenceUtils.putString("invoiceTitlePrivate", null);
                        invoiceText.setText("");
                    }

                    break;
                case REQUEST_ECOUPON:       //返回值
                    // A non-empty pick turns the switch on if it was off, letting the switch path
                    // run, or applies the pick at once if coupons were already on. An empty pick
                    // turns coupons off.
                    if(data != null)
                    {
                        selectedEcoupons = (HashMap<String, EcouponInfo>)data.getSerializableExtra("selectedEcouponMap");
                        if(selectedEcoupons != null && selectedEcoupons.size() > 0)
                        {
                            // 如果当前是关闭状态
                            if(!useEcoupon)
                            {
                                ecouponSwitch.setChecked(true);
                            }
                            else
                            {
                                applyEcouponSelection();
                            }
                        }
                        else if(useEcoupon)
                        {
                            ecouponSwitch.setChecked(false);
                        }
                    }
                    break;
                case REQUEST_BREAKFAST:
                    if(data != null)
                    {
                        // The result is stored before updateBreakfastResult runs, because that
                        // method reads the field for the count.
                        BuyBreakfastResult result = (BuyBreakfastResult)data.getSerializableExtra("buyBreakfastInfo");
                        if(result != null)
                        {
                            buyBreakfastResult = result;
                            //显示早餐信息
                            updateBreakfastResult(result);
                        }
                    }
                    break;
                case REQUEST_ALI_CREDIT:
                    // Authorization is done: the member counts as bound, the switch replaces the
                    // authorize text, and the switch is set on.
                    aliCreditEnabled = true;
                    createOrderResult.AliCreditLiveIsBindedUserInfo = true;
                    aliCreditUseText.setVisibility(View.GONE);
                    aliCreditSwitch.setVisibility(View.VISIBLE);
                    aliCreditSwitch.setChecked(aliCreditEnabled);
                    break;
            }
        }
    }


    //选择联系人时带入用户名和手机号码
    private void fillFromContact(ContactItem entity) {
        // A contact becomes a PermanentPerson with only its name and mobile set.
        PermanentPerson p = new PermanentPerson();
        p.Name = entity.getName();
        p.Mobile = entity.getNumber();
        setUsualPerson(p);
    }


    @Override
    public void onGetInitEnabelEcoupon(HotelEnabledEcoupon enabledEcoupon) {
        // No coupons: the row says so and the switch hides. Otherwise the default coupons become
        // the selection and applyDefaultEcoupon completes them.
        if(enabledEcoupon == null)
        {
            ecouponText.setText(R.string.str_130);
            ecouponSwitch.setVisibility(View.GONE);
        }
        else
        {
            this.enabledEcoupon = enabledEcoupon;
            if(enabledEcoupon.defaultCoupons != null)
            {
                selectedEcoupons = enabledEcoupon.defaultCoupons;
            }
            applyDefaultEcoupon();
        }
    }
    //可使用优惠券
    @Override
    public void onGetEnableEciopon(EcouponResponse resp) {
        // Coupons can be used: the switch shows and onEcouponToggled opens the coupon page at
        // once, or asks the several-rooms question first. Otherwise the server's message is shown.
        if(resp.getEnabledEcoupon() != null)
        {
            enabledEcoupon = resp.getEnabledEcoupon();
            ecouponSwitch.setVisibility(View.VISIBLE);
            ecouponText.setText("请手动选择优惠劵");
            onEcouponToggled(true);
        }
        else {

            ecouponText.setText(resp.getMessage());
            ecouponSwitch.setVisibility(View.GONE);
        }
    }
    //到店时间列表
    @Override
    public void onGetArrivalTimeList(List<ArrivalTime> resultList) {
        // The list is replaced on each answer, and the popup opens only for a non-empty list. The
        // request itself is made by a tap on the arrival row.
        arrivalTimes.clear();
        if (!ListUtils.isEmpty(resultList)) {
            arrivalTimes.addAll(resultList);
            showGotoHotelTimePopup();
        }
    }

    //下单成功
    @Override
    public void onAddOrder(AddOrderResult result) {
        // Fires the matching analytics event with the order number, copies a confirmed one-self
        // name into GuestInfo, saves the chosen services against the order, tells the app that
        // orders changed, and routes on. The invoice flag is written after handleOrderCreated, and
        // that line still runs because finish only schedules the close.
        OrderInfo orderInfo = result.getOrderInfo();
        if (orderInfo != null) {
            if (createOrderResult != null && createOrderResult.IsActivityPointExchange) {
                AnalyticsHelper.trackEvent(context, "", orderInfo.resno);
            } else if (earlyMorningRoom) {
                AnalyticsHelper.trackEvent(context, "", orderInfo.resno);
            } else {
                AnalyticsHelper.trackEvent(context, "", orderInfo.resno);
            }
            orderInfo.HotelRegion = "inland";
            // 本人入住时同步更改后的姓名
            if (isOneSelf() && isNameChanged()) {
                GuestInfo.GetInstance().Name = peopleNameInput.getText().toString();
            }
            if (!ListUtils.isEmpty(selectedServices)) {
                orderPresenter.savePersonalCustomizeProducts(selectedServices, orderInfo.resno);
            }
            CommonUtils.notifyOrderChanged();
            handleOrderCreated(orderInfo);
            // Remembers whether an invoice went with this order, for the next booking's
            // updateInvoiceText.
            PreferenceUtils.putBoolean("IsSelectInvoice", currentInvoice != null);
        }
    }

    //私人定制服务
    @Override
    public void onGetPersonalCustomizeProductInfo(PersonalCustomizeProductDto dto) {
        // One CVPrivateService is added per product, tagged with its index so that
        // PrivateServiceItemListener can find it in serviceProducts. The strip is 116dp per
        // product, capped at the screen width: 3 products at 2 px per dp need 696 px and fit a
        // 1080 px screen, while 10 need 2320 px and get 1080.
        if (dto != null && !ListUtils.isEmpty(dto.ProductList)) {
            privateServiceRootLayout.setVisibility(View.VISIBLE);
            serviceProducts.clear();
            serviceProducts.addAll(dto.ProductList);
            privateServiceContainer.removeAllViews();
            for (int i = 0; i < dto.ProductList.size(); i++) {
                CVPrivateService service = new CVPrivateService(context);
                service.setOnCVPrivateServiceItemListener(new PrivateServiceItemListener(this));
                service.setData(dto.ProductList.get(i), i);
                privateServiceContainer.addView(service);
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) privateServiceScroll.getLayoutParams();
            int contentWidth = ListUtils.dip2px(context, 116.0F) * dto.ProductList.size();
            // 宽度不超过屏幕宽度
            layoutParams.width = CommonUtils.getScreenWidth(context) <= contentWidth ? CommonUtils.getScreenWidth(context) : contentWidth;
            privateServiceScroll.setLayoutParams(layoutParams);
        } else {
            privateServiceRootLayout.setVisibility(View.GONE);
        }
    }

    //常用入住人,去掉姓名和手机号都相同的重复项
    @Override
    public void onGetUsualPassengers(UsualPassengerResponse response) {
        // A person is kept unless a later entry has the same trimmed mobile and the same name, so
        // of any duplicates the last one survives: A/1, B/2, A/1 gives B/2, A/1. Null names and
        // mobiles are set to empty strings on the response's own objects. The last entry is always
        // kept.
        if (response != null && response.getPassengers() != null) {
            List<PermanentPerson> list = response.getPassengers();
            List<PermanentPerson> distinctList = new ArrayList<>();
            int size = list.size();
            for (int i = 0; i < size; i++) {
                PermanentPerson person = list.get(i);
                if (i == list.size() - 1) {
                    distinctList.add(person);
                    break;
                }
                if (person.Mobile == null) {
                    person.Mobile = "";
                }
                if (person.Name == null) {
                    person.Name = "";
                }
                boolean duplicated = false;
                for (int j = i + 1; j < size; j++) {
                    PermanentPerson other = list.get(j);
                    if (other.Mobile == null) {
                        other.Mobile = "";
                    }
                    if (other.Name == null) {
                        other.Name = "";
                    }
                    if (person.Mobile.trim().equals(other.Mobile.trim()) && person.Name.equals(other.Name)) {
                        duplicated = true;
                        break;
                    }
                }
                if (!duplicated) {
                    distinctList.add(person);
                }
            }
            usualPersons = distinctList;
        }
    }

    /**
     * The parameter is the new order, while this.createOrderResult is the booking template. With
     * credit check-in the order goes to AliCreditHandler and the page stays open. Otherwise points
     * orders go to the success page, orders that can be paid in full or for the first night are
     * tracked and go to the pay page, and the rest go to the success page; the page then closes
     * with an animation.
     */
    private void handleOrderCreated(OrderInfo createOrderResult) {
        if (aliCreditEnabled) {
            AliCreditHandler.getInstance().handleOrder(createOrderResult, this, new AliCreditOrderCallback(this), true);
        } else {
            createOrderResult.pageName = "";
            if (this.createOrderResult.IsActivityPointExchange) {    // 积分兑换

                BookingCompleteLocalDataInfo info = new BookingCompleteLocalDataInfo(true, createOrderResult, true);
                Intent intent = new Intent(context, CreateOrderSuccessActivity.class);
                intent.putExtra("completeBookingDataInfo", info);
                startActivity(intent);
            } else {

                if (createOrderResult.IsCanPayALL ||
                        createOrderResult.IsCanPayFirstNight) {
                    CommonUtils.trackOrder(this,createOrderResult.resno,createOrderResult.hotelName,createOrderResult.totalPrice);
                    CommonUtils.trackOrderRoom(this,createOrderResult.resno,createOrderResult.roomTypeName,createOrderResult.firstNightPrice,roomCount * nightCount);
                    // The template's int prepay flag becomes the order's boolean before the pay
                    // page receives it.
                    if (this.createOrderResult.isMustOnlinePay == 1) {
                        createOrderResult.isMustOnlinePay = true;
                    }
                    Intent intent = new Intent(context, OldPayActivity.class);
                    intent.putExtra("OrderId", createOrderResult.resno);
                    intent.putExtra("OrderInfo",createOrderResult);
                    intent.putExtra("fromtype", 1);
                    intent.putExtra("businessId", "99");
                    intent.putExtra("reserveSuccess", true);
                    startActivity(intent);
                } else {

                    goToBookingSuccess(createOrderResult);
                }
            }
            overridePendingTransition(R.anim.dialog_enter_anim, R.anim.activity_out);
            finish();
        }
    }
    //跳转预订成功

    private void goToBookingSuccess(OrderInfo createOrderResult) {
        BookingCompleteLocalDataInfo info = new BookingCompleteLocalDataInfo(false, this.createOrderResult.isMustOnlinePay == 1, false,
                "0", 0, 0, 0, 0.0F, 0, false, createOrderResult);
        Intent intent = new Intent(context, CreateOrderSuccessActivity.class);
        intent.putExtra("completeBookingDataInfo", info);
        startActivity(intent);
    }

    /**
     * 计算总价,并传给Popupwindow
     */
    final void showPriceDetail() {
        priceDetailPopup = new ChinaOrderPriceDetialPopupwindow(context);
        priceDetailPopup.setData(createOrderResult.dailyPriceList, roomCount, dailyTotal, extraPrice, currencyType,
                buyBreakfastResult, breakfastMoney, ecouponDiscount, createOrderResult.IsActivityPointExchange, null, 0);
        priceDetailPopup.show(getWindow().getDecorView());
    }

    // 将数据打包成OrderInfo对象
    public OrderInfo buildOrderInfo() {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.sex = sexCode;  // 性别
        orderInfo.hotelBookingTips = createOrderResult.hotelBookingTips; // 预订提示
        orderInfo.activityCode = hotelRoomDetail.ActivityID;
        orderInfo.mobile = phoneNumInput.getText().toString(); // 手机号
        orderInfo.name = peopleNameInput.getText().toString();   // 姓名
        if (selectedPerson != null) {
            orderInfo.passengerId = String.valueOf(selectedPerson.Id); // 入住人ID
            orderInfo.passengerCRMID = selectedPerson.CRMID;
        }
        orderInfo.roomNum = roomCount;//房间的数量
        orderInfo.remark = specialRequirementInput.getText().toString();  // 特殊要求
        orderInfo.hotelID = createOrderResult.hotelID;
        orderInfo.hotelName = createOrderResult.hotelName;
        orderInfo.vno = createOrderResult.vno;
        orderInfo.roomTypeName = createOrderResult.roomTypeName;
        orderInfo.roomType = createOrderResult.roomType;
        orderInfo.cardCreditValue = createOrderResult.cardCreditValue+"";
        orderInfo.orderHint = createOrderResult.orderHint;
        orderInfo.isPointPay = createOrderResult.IsActivityPointExchange;        // 是否是积分兑换订单
        if (pointVerifyView != null) {
            orderInfo.pointPayPassword = pointVerifyView.getNumberStr();     // 积分兑换的验证码
        }
        if (hotelDetail != null) {
            orderInfo.hotelAddr = hotelDetail.address;
            orderInfo.hotelTel = hotelDetail.tel;
        }
        if (hotelQueryEntity != null) {
            orderInfo.endDate = hotelQueryEntity.checkOutDate;
            orderInfo.startDate = hotelQueryEntity.checkInDate;
        }
        orderInfo.holdTime = createOrderResult.holdTime;  //保留时间


        orderInfo.ArrTime = (selectedArrivalTime != null)?selectedArrivalTime.Value:gotoHotelTimeText.getText().toString();
        orderInfo.totalPrice = totalPrice;//点击提交订单后显示的价格
        orderInfo.discountAmount = ecouponDiscount;
        buildEcouponTickets();
        orderInfo.eCoupons = ecouponTickets;
        orderInfo.promoType = promotionType;
        // 发票
        if (currentInvoice != null) {
            orderInfo.InvoiceType = currentInvoice.Type;
            orderInfo.InvoiceTitle = currentInvoice.Title;
            orderInfo.InvoiceContent = currentInvoice.Content;
        }
        return orderInfo;
    }



    /**
     * The row is shown only when the template enables credit check-in. First orders see the
     * discount tag. An unbound member sees the authorize text, and a tap on the row starts
     * authorization; a bound member sees the switch.
     */
    private void initAliCredit() {
        Boolean enabled = createOrderResult != null?createOrderResult.IsAliCreditLiveEnable:false;
        aliCreditLayout.setOnClickListener(new AliCreditClickListener(this));
        aliCreditLayout.setVisibility(enabled? View.VISIBLE:View.GONE);
        if (enabled) {
            aliCreditDiscountText.setVisibility(createOrderResult.AliCreditLiveIsFirstOrder ? View.VISIBLE : View.INVISIBLE);//首单优惠
            if (!TextUtils.isEmpty(createOrderResult.AliCreditLiveFirstOrderTag)) {
                aliCreditDiscountText.setText("(" + createOrderResult.AliCreditLiveFirstOrderTag + ")");  //优惠标签
            }

            aliCreditUseText.setVisibility(createOrderResult.AliCreditLiveIsBindedUserInfo ? View.GONE : View.VISIBLE);  //未授权时显示
            aliCreditSwitch.setVisibility(createOrderResult.AliCreditLiveIsBindedUserInfo ? View.VISIBLE : View.GONE); //支付开关
            aliCreditSwitch.setOnCheckedChangeListener(new AliCreditCheckedListener(this));
        }
    }



    /**
     * Stores the choice, relabels the submit button and checks for a breakfast conflict. In the
     * two-line label "提交订单\n(信用住)", span 0 to 4 covers the four characters of the first line at
     * 16sp, index 4 is the newline, and span 5 to 10 covers the bracketed part at 13sp.
     */
    private void onAliCreditChanged(Boolean enabled) {
        Log.i("", "useAliCreditStateChanged: " + enabled);
        aliCreditEnabled = enabled; //是否选择信用住支付
        if (enabled) {
            AnalyticsHelper.trackEvent(context, "");
            SpannableString content = new SpannableString("提交订单\n(信用住)");
            content.setSpan(new AbsoluteSizeSpan(16, true), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setSpan(new AbsoluteSizeSpan(13, true), 5, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            nextButton.setText(content);    //提交订单(信用住)
        } else {

            nextButton.setText(R.string.order_commit);  //提交订单
        }

        checkAliCreditBreakfast();
    }

    /**
     * 信用住下单暂不支持早餐
     */
    private void checkAliCreditBreakfast() {
        if (createOrderResult.IsAliCreditLiveEnable &&
                aliCreditEnabled &&
                !createOrderResult.AliCreditLiveCanBuyBreakfast &&
                hasBreakfastPurchase()) {
            DialogUtils.showMessage(this, "信用住暂不支持购买早餐", new AliCreditBreakfastDialogListener(this));
        }
    }

    @Override
    public void onDestroy() {
        // release runs inside a try so that a failure there cannot skip super.onDestroy.
        try {
            orderPresenter.release();
        } catch (Exception e) {
            Log.i("","");
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and closes the page with the exit animation, so it never
        // reaches onBackPressed.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.dialog_exit_anim);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    // 姓名匹配规则或包含"Portal"时返回 true
    public boolean isValidName(String text){
        return !StringUtils.isBlank(text)
                && (Pattern.compile("").matcher(text).matches() || text.contains("Portal"));
    }

    /**
     * 是否为本人入住订单
     */
    public boolean isOneSelf() {
        return createOrderResult != null && createOrderResult.IsOneSelf;
    }

    /**
     * 修改过联系人姓名
     */
    public boolean isNameChanged() {
        return !peopleNameInput.getText().toString().trim().equals(originalName);
    }

    /**
     * 提交订单处理
     *
     * @param payMode   支付模式
     * @param alicredit 信用住信息
     */
    public void submitOrder(int payMode, String alicredit) {
        OrderInfo orderInfo = buildOrderInfo();
        boolean hasInvoice = hasInvoice();
        // 发送请求
        orderPresenter.addOrder(hotelDetail, orderInfo, pillowName,
                pillowId, payTypeCode, promotionType, createOrderResult, currentInvoice,
                Boolean.valueOf(hasBreakfastPurchase()), buyBreakfastResult, hobbyList, selectedServiceCodes, aliCreditEnabled, orderFirstType,
                (isNameChanged() && isOneSelf()) ? "1" : "0",
                privateInvoice,
                payMode,
                alicredit, earlyMorningRoom);
    }

    /**
     * Confirming books the order; cancelling puts originalName back and leaves the form open.
     */
    public void confirmNameChange() {
        DialogUtils.showConfirm(this, "活动需本人入住，您更改的入住人姓名，将同步至您的会员信息", "", new NameChangeConfirmListener(this), "", new NameChangeCancelListener(this));
    }



    /**
     * An empty invoice label means no invoice: both invoices are dropped so that addOrder receives
     * neither.
     */
    private boolean hasInvoice() {
        boolean hasInvoice = true;
        if (invoiceText.getText().toString().equals("")) {
            currentInvoice = null;
            privateInvoice = null;
            hasInvoice = false;
        }
        return hasInvoice;
    }

    /**
     * Cached invoices from preferences, replaced by the invoice page's result; only one of the two
     * is stored at a time.
     */
    private PrivateInvoiceEntity privateInvoice;
    private InvoiceTitle currentInvoice;  //发票信息
    /**
     * Reads both cached invoice JSON strings. The private one is parsed first, so a failure there
     * leaves currentInvoice unread; any exception is swallowed.
     */
    final void loadCachedInvoice() {
        //普通发票json串，专用发票json串
        String ordinary = PreferenceUtils.getString("invoiceTitleOrdinary", null);
        String pri = PreferenceUtils.getString("invoiceTitlePrivate", null);
        try {
            privateInvoice = JsonUtils.fromJson(pri, PrivateInvoiceEntity.class);
            currentInvoice = JsonUtils.fromJson(ordinary, InvoiceTitle.class);
        } catch (Exception e) {

        }

    }

    // ---- the page's listeners (created as new X(this) above) ----

    /** The guest's name: its clear button shows with text, and the breakfast line follows it. */
    static class NameTextWatcher extends OrderFormViews.AfterTextWatcher {
        private final PlaceOrderChinaActivity activity;

        NameTextWatcher(PlaceOrderChinaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each change also redraws the breakfast line, whose gift part depends on the name
            // matching the member's.
            activity.peopleNameDeleteIcon.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            activity.updateBreakfastText(s);
        }
    }

    /** The guest's phone: its clear button shows with text. */
    static class PhoneTextWatcher extends OrderFormViews.AfterTextWatcher {
        private final PlaceOrderChinaActivity activity;

        PhoneTextWatcher(PlaceOrderChinaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void afterTextChanged(Editable s) {
            activity.peoplePhoneDeleteIcon.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
        }
    }

    /** The name's clear button shows only while the name is being edited and holds text. */
    static class NameFocusChangeListener implements View.OnFocusChangeListener {
        private final PlaceOrderChinaActivity activity;

        NameFocusChangeListener(PlaceOrderChinaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            activity.peopleNameDeleteIcon.setVisibility(hasFocus && !TextUtils.isEmpty(activity.peopleNameInput.getText())
                    ? View.VISIBLE : View.GONE);
        }
    }

    /** The clicks of the page. */
    static class PageClickListener implements View.OnClickListener {
        private final PlaceOrderChinaActivity activity;

        PageClickListener(PlaceOrderChinaActivity activity) {
            this.activity = activity;
        }

        /**
         * Views are told apart by identity. The check-in popup's close button is matched by id
         * because it lives in the inflated popup view, not in a field.
         */
        @Override
        public void onClick(View v) {
            PlaceOrderChinaActivity orderActivity = activity;
            if (v == orderActivity.selectPersonIcon) {
                orderActivity.selectUsualPerson();
            } else if (v == orderActivity.buyBreakfastLayout) {
                orderActivity.onBreakfastClick();
            } else if (v == orderActivity.roomPreferenceLayout) {
                orderActivity.showRoomPreferences();
            } else if (v == orderActivity.gotoHotelTimeLayout) {
                // Each tap asks again for the arrival times, using the start date and the default
                // value; the popup opens in onGetArrivalTimeList.
                orderActivity.orderPresenter.requestArrivalTimes(orderActivity.createOrderResult.startDate,
                        orderActivity.createOrderResult.DefaultArrivalTime == null ? null : orderActivity.createOrderResult.DefaultArrivalTime.Value);
            } else if (v == orderActivity.invoiceLayout) {
                orderActivity.openInvoicePage(orderActivity.REQUEST_INVOICE);
            } else if (v == orderActivity.tipsLayout) {
                OrderFormViews.toggleTips(orderActivity.hotelBookingTipsExpandText, orderActivity.expandTipsIcon);
            } else if (v == orderActivity.priceDetailText) {
                orderActivity.showPriceDetail();
            } else if (v == orderActivity.nextButton) {
                orderActivity.submitOrderClick();
            } else if (v == orderActivity.pillowLayout) {
                orderActivity.openHotelFacilities();
            } else if (v == orderActivity.titleBackIcon) {
                orderActivity.finish();
            } else if (v == orderActivity.fastCheckinIcon) {
                if (orderActivity.selfCheckinPopup != null) {
                    // The popup exists only for smart-room hotels, hence the null check.
                    orderActivity.selfCheckinPopup.showAtLocation(orderActivity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
                }
            } else if (v.getId() == R.id.editorder_selfcheckin_close) {
                if (orderActivity.selfCheckinPopup != null) {
                    orderActivity.selfCheckinPopup.dismiss();
                }
            } else if (v == orderActivity.peopleNameDeleteIcon) {
                orderActivity.peopleNameInput.setText("");
            } else if (v == orderActivity.peoplePhoneDeleteIcon) {
                orderActivity.phoneNumInput.setText("");
            } else if (v == orderActivity.addRoomNumIcon) {
                orderActivity.addRoomCount();
            } else if (v == orderActivity.desRoomNumIcon) {
                orderActivity.desRoomCount();
            } else if (v == orderActivity.ecouponLayout) {
                // The coupon row opens the coupon page directly, without the several-rooms
                // question.
                orderActivity.startFragmentForResult(orderActivity.REQUEST_ECOUPON, 2);
            }
        }
    }

    /** One room less (not below 1); the buttons follow the count. */
    final void desRoomCount() {
        // Returns at 1, so the count never drops below one. Reaching 1 removes the minus listener;
        // every step re-enables plus and reprices.
        if (roomCount <= 1) {
            return;
        }
        roomCount--;
        roomNumText.setText("" + roomCount);
        if (roomCount <= 1) {
            desRoomNumIcon.setOnClickListener(null);
        }
        addRoomNumIcon.setOnClickListener(clickListener);
        addRoomNumIcon.setImageResource(R.drawable.room_num_plus_btnnormal);
        updatePrice();
    }

    /** The room wishes of the booking form to choose from; the chosen ones are kept and shown. */
    final void showRoomPreferences() {
        if (createOrderResult == null || ListUtils.isEmpty(createOrderResult.RoomHobbys)) {
            return;
        }
        if (selfSelectRoomPopup == null) {
            selfSelectRoomPopup = new SelfSelectRoomPopupwindow(context);
            selfSelectRoomPopup.setOnSelfSelectPopupWindowListener(new SelfSelectRoomPopupwindow.OnSaveHobbysListener() {
                @Override
                public void onSaveHobbys(List<String> hobbys) {
                    hobbyList.clear();
                    if (hobbys != null) {
                        hobbyList.addAll(hobbys);
                    }
                    PreferenceUtils.putString("roomHobbys", com.almenex.util.json.JsonUtil.toJson(hobbyList));
                    selectRoomRemindText.setText(TextUtils.join("、", hobbyList));
                }
            });
        }
        selfSelectRoomPopup.setData(hobbyList, createOrderResult.RoomHobbys);
        selfSelectRoomPopup.show(getWindow().getDecorView());
    }

    /** The coupon switch (turning it on or off chooses the coupons again). */
    static class EcouponSwitchListener implements CompoundButton.OnCheckedChangeListener {
        private final PlaceOrderChinaActivity activity;

        EcouponSwitchListener(PlaceOrderChinaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only the coupon switch is handled here; the elder and child boxes share this
            // listener and are ignored.
            if (buttonView == activity.ecouponSwitch) {
                activity.onEcouponToggled(isChecked);
            }
        }
    }

    /** The points order's code check: once a code is typed the order is booked with it. */
    static class PointVerifyConfirmListener implements DialogInterface.OnClickListener {
        private final PlaceOrderChinaActivity activity;

        PointVerifyConfirmListener(PlaceOrderChinaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // An empty code shows a toast and returns before the dismiss and the submit.
            String code = activity.pointVerifyView.getNumberStr();
            if (code == null || code.length() == 0) {
                ToastUtil.show(activity, activity.getString(R.string.str_708));
                return;
            }
            dialog.dismiss();
            activity.submitOrder(0, null);
        }
    }

    /** The title bar fades in while the page scrolls over the hotel picture. */
    static class TitleBarScrollListener extends OrderFormViews.ScrollOnlyListener {
        private final PlaceOrderChinaActivity activity;

        TitleBarScrollListener(PlaceOrderChinaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onScrollChanged(android.widget.ScrollView scrollView, int l, int t, int oldl, int oldt) {
            PlaceOrderChinaActivity orderActivity = activity;
            OrderFormViews.fadeTitleBar(t, orderActivity.scrollAlphaStep, orderActivity.titleBarLayout, orderActivity.titleText, orderActivity.titleBarDivider);
        }
    }

    /** Going on with several rooms chooses the coupons again. */
    static class ChangeEcouponConfirmListener implements DialogInterface.OnClickListener {
        private final PlaceOrderChinaActivity activity;

        ChangeEcouponConfirmListener(PlaceOrderChinaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.startFragmentForResult(activity.REQUEST_ECOUPON, 2);
        }
    }

    /** A touch on the one-tap check-in guide closes it. */
    static class FastCheckinTouchListener implements View.OnTouchListener {
        private final PlaceOrderChinaActivity activity;

        FastCheckinTouchListener(PlaceOrderChinaActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns false so the touch is not consumed.
            activity.fastCheckinLayout.setVisibility(View.GONE);
            return false;
        }
    }

    /** The arrival time chosen is kept and shown. */
    static class GotoHotelTimeListener implements GotoHotelTimePopupwindow.GotoHotelPopupWindowListener {
        private final PlaceOrderChinaActivity activity;

        GotoHotelTimeListener(PlaceOrderChinaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onArrivalTimeSelected(ArrivalTime arrivalTime) {
            // A null pick is ignored. The label shows the Title, while buildOrderInfo sends the
            // Value.
            if (arrivalTime != null) {
                activity.selectedArrivalTime = arrivalTime;
                activity.gotoHotelTimeText.setText(arrivalTime.Title);
            }
        }
    }

    /** The usual guest chosen fills the guest's name and phone. */
    static class SelectPersonListener implements SelectPersonPopupwindow.SelectPersonPopupwindowListener {
        private final PlaceOrderChinaActivity activity;

        SelectPersonListener(PlaceOrderChinaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSelectPerson(List<PermanentPerson> selectPermanentPersons, List<PermanentPerson> allPermanentPersons) {
            // Only the first selected person is used.
            if (selectPermanentPersons != null && !selectPermanentPersons.isEmpty()) {
                activity.setUsualPerson(selectPermanentPersons.get(0));
            }
        }

        @Override
        public void onAddPeople() {
        }

        @Override
        public void onEditPeople(PermanentPerson permanentPerson) {
        }
    }

    /** A personal service checked or unchecked joins or leaves the order. */
    static class PrivateServiceItemListener implements CVPrivateService.OnItemSelectedListener {
        private final PlaceOrderChinaActivity activity;

        PrivateServiceItemListener(PlaceOrderChinaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(boolean isChecked, int position) {
            PlaceOrderChinaActivity orderActivity = activity;
            OrderFormViews.selectService(orderActivity.serviceProducts, position, isChecked, orderActivity.selectedServices, orderActivity.selectedServiceCodes);
        }
    }

    /** Credit check-in: a member not yet authorized authorizes first. */
    static class AliCreditClickListener implements View.OnClickListener {
        private final PlaceOrderChinaActivity activity;

        AliCreditClickListener(PlaceOrderChinaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            PlaceOrderChinaActivity orderActivity = activity;
            // Bound members act through the switch instead, so a tap does nothing for them.
            if (orderActivity.createOrderResult != null && !orderActivity.createOrderResult.AliCreditLiveIsBindedUserInfo) {
                orderActivity.startFragmentForResult(orderActivity.REQUEST_ALI_CREDIT, 4);
            }
        }
    }

    /** The credit check-in switch. */
    static class AliCreditCheckedListener implements CompoundButton.OnCheckedChangeListener {
        private final PlaceOrderChinaActivity activity;

        AliCreditCheckedListener(PlaceOrderChinaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            activity.onAliCreditChanged(isChecked);
        }
    }

    /** Credit check-in cannot buy breakfast: the credit switch goes off. */
    static class AliCreditBreakfastDialogListener implements DialogInterface.OnClickListener {
        private final PlaceOrderChinaActivity activity;

        AliCreditBreakfastDialogListener(PlaceOrderChinaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The bought breakfast stays, and credit check-in is turned off instead.
            activity.aliCreditSwitch.setChecked(false);
        }
    }

    /** The changed name of a one-self order is confirmed: the order is booked. */
    static class NameChangeConfirmListener implements DialogInterface.OnClickListener {
        private final PlaceOrderChinaActivity activity;

        NameChangeConfirmListener(PlaceOrderChinaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.submitOrder(0, null);
        }
    }

    /** The name change is dropped: the member's name comes back. */
    static class NameChangeCancelListener implements DialogInterface.OnClickListener {
        private final PlaceOrderChinaActivity activity;

        NameChangeCancelListener(PlaceOrderChinaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.peopleNameInput.setText(activity.originalName);
        }
    }

    /** Coupons picked on the coupon page: they are applied to the days of the stay. */
    static class CouponSelectedCallback implements SelectCouponFragment.CouponSelectionListener {
        private final PlaceOrderChinaActivity activity;

        CouponSelectedCallback(PlaceOrderChinaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void selectedEcoupon(HashMap<String, EcouponInfo> selectedCoupons) {
            // A null or empty pick is stored as is but applies nothing.
            activity.selectedEcoupons = selectedCoupons;
            if (selectedCoupons != null && selectedCoupons.size() > 0) {
                activity.applyEcouponSelection();
            }
        }
    }

    /** Credit check-in: the order's Alipay authorization is paid, then the booking-end page shows the result. */
    static class AliCreditOrderCallback implements AliCreditHandler.AuthCallback {
        private final PlaceOrderChinaActivity activity;

        AliCreditOrderCallback(PlaceOrderChinaActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onStart() {
            // A progress indicator covers the credit flow until onFinish.
            activity.showHZProgress();
        }

        @Override
        public void onOrderReady(String payInfo) {
            AliCreditHandler.payAuthorization(activity, payInfo);
        }

        @Override
        public void onFinish() {
            activity.closeProgress();
        }
    }
}
