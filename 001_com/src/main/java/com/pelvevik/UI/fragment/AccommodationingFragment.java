/*
 * Shows hotel orders as swipeable pages, one per OrderSummary, each with status, dates, weather
 * and service shortcuts chosen by order type and by the device's located city. The host hands in
 * the list through selectOrder before the view is created. ScenarioPagerAdapter then inflates a
 * page per order, and bindPageViews with bindOrderSummary fill it. Taps go to small listener
 * classes that call back into the fragment, mostly for currentOrder, which PageChangeListener
 * keeps in step with the visible page. Server calls go through HttpUtils with numeric request
 * codes (2 orders, 3 order detail, 4 price, 5 partner URLs, 7 arrears), and onResponseSuccess
 * routes each answer by that code; activities started with code 255 reload the order list when
 * they return.
 */
package com.pelvevik.UI.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.pelvevik.R;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.CommonUtils;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.DisplayUtils;
import com.pelvevik.Common.MapLauncher;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.UI.Order.PlaceOrderNotSupportMixPaySuccessActivity;
import com.pelvevik.UI.Order.PlaceOrderSupportMixPaySuccessActivity;
import com.pelvevik.UI.Order.SelectInvoiceFragmentV2;
import com.pelvevik.UI.ScanNFCTagActivity;
import com.pelvevik.UI.SelectCheckInRoomActivity;
import com.pelvevik.UI.TaxiActivity;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.response.ArrearageResponse;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.FrontPageOrderResponse;
import com.pelvevik.biz.response.OauthUrlResponse;
import com.pelvevik.biz.response.OrderDetailResponse;
import com.pelvevik.biz.response.PriceResponse;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.HotelInfo;
import com.pelvevik.entity.InvoiceTitle;
import com.pelvevik.entity.OauthURL;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.entity.OrderSummary;
import com.pelvevik.hotel.HotelNearByActivity;
import com.pelvevik.main.ContinueLiveActivity;
import com.pelvevik.main.SelfCheckoutActivity;
import com.pelvevik.memberCenter.CheckInActivity;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.pelvevik.widget.ScrollBottomScrollView;
import com.pelvevik.widget.TelPop;
import com.pelvevik.widget.popupwindow.CVCommonDismissDialogPopupWindow;
import com.na517.Na517Client;
import com.na517.flight.FlightSearchActivity;
import com.na517.model.Na517UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 情景化订单列表界面
 */

public class AccommodationingFragment extends BaseFragment implements ScrollBottomScrollView.OnScrollListener {
    private ViewPager scenarioPager;
    private TextView hotelNameText;
    private TextView roomTypeText;
    private TextView roomNumText;
    private TextView addressText;
    private TextView statusText;
    private TextView temperatureText;
    private TextView cityText;
    private TextView checkInText;
    /**
     * Package-visible so the invoice callback in DetailClickListener can write the chosen invoice
     * title into it; like the other view fields, it points at the widget of the page that was
     * bound last.
     */
    TextView invoiceText;
    private Button checkInButton;
    private Button checkOutButton;
    private Button continueButton;
    private Button exitButton;
    private ImageView yuyueImage;
    private ImageView todayImage;
    private ImageView tomorrowImage;
    private ImageView afterImage;
    private LinearLayout phoneLayout;
    private LinearLayout roomTypeLayout;
    private LinearLayout weatherLayout;
    private LinearLayout addressLayout;
    private LinearLayout closeLayout;
    private LinearLayout layout1;
    private LinearLayout layout2;
    private RelativeLayout invoiceLayout;
    private Button payArrearsButton;
    /**
     * Chooses which partner page the next request-5 answer opens: 1 for the taxi page, 2 for the
     * train page. requestOauthUrl sets it before its request leaves.
     */
    private int oauthType;

    private View widthView;

    /**
     * Request code for activities whose return should reload the orders. onActivityResult compares
     * against the literal 255, so the two values must stay equal.
     */
    private final int requestCode = 255;
    /**
     * Orders backing the pager. It stays null until selectOrder runs, which gives the pager zero
     * pages, and updateOrderList replaces it after a refresh.
     */
    private List<OrderSummary> orderList;
    /**
     * The order the page buttons act on. selectOrder sets it to the first list entry;
     * onPageSelected and updateOrderList move it afterwards.
     */
    OrderSummary currentOrder;
    /**
     * Read only by initViews, to range-check selectedIndex.
     */
    private int orderCount;
    /**
     * Page to show first; -1 means no matching order was found, so the pager stays on page 0.
     */
    private int selectedIndex = -1;
    private ScenarioPagerAdapter adapter = null;
    /**
     * Device models on which each service item's image background is replaced by a pressed-state
     * drawable built in code.
     */
    private final String firstModel = "GT-I9300";
    private final String secondModel = "MI 2SC";
    float touchX;
    float touchY;
    /**
     * Current position in the swapped "second,first" form that openHotelMap builds from the
     * "first|second" location string. openNearbyMap passes it on, and it stays null until
     * openHotelMap has run once.
     */
    private String geoInfo;
    /**
     * Partner addresses from the last request-5 answer. Each open*Page method reads it and then
     * clears it, so every page opening needs a fresh request.
     */
    OauthURL oauthUrl;
    /**
     * The read-card row, its dashed separator and its introduction image. bindOrderSummary makes
     * them visible and clickable only when the order allows it.
     */
    private RelativeLayout jdReadLayout = null;
    private View dashedLine = null;
    private ImageView jgIntroduceImage = null;
    /**
     * Defaults to true, so the festive pager background is used when AppEntity has no instance.
     */
    private boolean isSpringFestival = true;

    /**
     * Must run before onCreateView, because initViews reads selectedIndex and orderCount only
     * once. Orders are matched by OrderID and the first match wins; with no match selectedIndex
     * keeps its previous value. A null list or order leaves every field untouched.
     */
    public void selectOrder(List<OrderSummary> orderList, OrderSummary order) {
        if (orderList == null || order == null) {
            return;
        }

        this.orderList = orderList;
        int count = orderList.size();
        for (int i = 0; i < count; i++) {
            OrderSummary item = orderList.get(i);
            if (item.OrderID.equals(order.OrderID)) {
                this.selectedIndex = i;
                break;
            }
        }
        // currentOrder starts as the first order whatever index matched; the later setCurrentItem
        // jump reaches onPageSelected and replaces it.
        this.currentOrder = orderList.get(0);
        this.orderCount = orderList.size();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The festival flag is read only when AppEntity has an instance; otherwise the default
        // true stays.
        if (AppEntity.GetInstance(activity) != null)
            isSpringFestival = AppEntity.GetInstance(activity).IsSpringtFestival;
        // 统计页面
        CommonUtils.trackPage(activity, "情景化订单详情");
        // The root is kept in the inherited view field; showHotelTel later anchors its popup on
        // it.
        view = inflater.inflate(R.layout.scenario_list, null);
        initViews();
        return view;
    }

    private void initViews() {
        // The adapter is created before setAdapter, and its page count comes from orderList as it
        // is at that moment.
        adapter = new ScenarioPagerAdapter();
        scenarioPager = (ViewPager) view.findViewById(R.id.scenarioPage);
        if (isSpringFestival)
            scenarioPager.setBackgroundResource(R.drawable.newyear_scenario_bg);  // 设置背景
        else
            scenarioPager.setBackgroundResource(R.drawable.scenario_bg);         //设置背景
        scenarioPager.setAdapter(adapter);
        scenarioPager.setPageMargin(0);

        // The listener is attached before setCurrentItem below, so the jump to selectedIndex also
        // updates currentOrder.
        PageChangeListener listener = new PageChangeListener();
        scenarioPager.setOnPageChangeListener(listener);

        try {
            // The jump happens only for a found index inside the list; for example selectedIndex 2
            // with 3 orders opens the third page, while -1 or an index of 3 leaves page 0.
            if (selectedIndex != -1 && orderCount > 0 && selectedIndex < orderCount)
                scenarioPager.setCurrentItem(selectedIndex);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds one fresh page per call; instantiateItem calls it for each position the pager lays
     * out.
     */
    private View createPageView(OrderSummary detail) {
        View pageView = mInflater.inflate(R.layout.scenario_details, null);
        bindPageViews(pageView, detail);
        return pageView;
    }

    /**
     * True when the platform reports a default NFC adapter, whether or not NFC is switched on. It
     * decides whether the in-store layout gets the room-card item.
     */
    private boolean hasNfcAdapter() {
        NfcManager manager = (NfcManager) activity.getSystemService(Context.NFC_SERVICE);
        NfcAdapter adapter = manager.getDefaultAdapter();

        if (adapter != null)
            return true;
        else
            return false;
    }

    /**
     * Looks up every widget of a freshly inflated page into the fragment's fields, wires the
     * shared click listener, then fills them. The fields are shared by all pages, so each call
     * overwrites them: after the pager has built pages 0 and 1, they hold page 1's widgets, and
     * later writes through them (the invoice callback, updateOrderList) land on that page.
     */
    private void bindPageViews(View pageView, OrderSummary detail) {
        hotelNameText = (TextView) pageView.findViewById(R.id.tvHotelName);
        roomTypeText = (TextView) pageView.findViewById(R.id.tvRoomType);
        roomNumText = (TextView) pageView.findViewById(R.id.tvRoomNum);
        addressText = (TextView) pageView.findViewById(R.id.tvAddress);
        statusText = (TextView) pageView.findViewById(R.id.tvStatus);
        temperatureText = (TextView) pageView.findViewById(R.id.tvTemperature);
        cityText = (TextView) pageView.findViewById(R.id.tvCity);
        checkInText = (TextView) pageView.findViewById(R.id.tvCheckIn);
        checkInButton = (Button) pageView.findViewById(R.id.btnCheckIn);
        checkOutButton = (Button) pageView.findViewById(R.id.btnCheckOut);
        continueButton = (Button) pageView.findViewById(R.id.btnContinue);
        exitButton = (Button) pageView.findViewById(R.id.btnExit);
        invoiceLayout = (RelativeLayout) pageView.findViewById(R.id.btnInvoice);
        invoiceText = (TextView) pageView.findViewById(R.id.txtInvoice);
        yuyueImage = (ImageView) pageView.findViewById(R.id.txtYuyue);
        todayImage = (ImageView) pageView.findViewById(R.id.imgToday);
        tomorrowImage = (ImageView) pageView.findViewById(R.id.imgTomorrow);
        afterImage = (ImageView) pageView.findViewById(R.id.imgAfter);
        layout1 = (LinearLayout) pageView.findViewById(R.id.layout1);
        layout2 = (LinearLayout) pageView.findViewById(R.id.layout2);
        phoneLayout = (LinearLayout) pageView.findViewById(R.id.layPhone);
        roomTypeLayout = (LinearLayout) pageView.findViewById(R.id.layRoomType);
        weatherLayout = (LinearLayout) pageView.findViewById(R.id.layBelow);
        addressLayout = (LinearLayout) pageView.findViewById(R.id.layAddress);
        closeLayout = (LinearLayout) pageView.findViewById(R.id.layClose);
        widthView = pageView.findViewById(R.id.viewWidth);
        payArrearsButton = (Button) pageView.findViewById(R.id.btnPayArrears);

        // Every button shares detailClickListener, which switches on the view id and acts on
        // currentOrder rather than on this page's detail.
        checkInButton.setOnClickListener(detailClickListener);
        checkOutButton.setOnClickListener(detailClickListener);
        continueButton.setOnClickListener(detailClickListener);
        exitButton.setOnClickListener(detailClickListener);
        phoneLayout.setOnClickListener(detailClickListener);
        closeLayout.setOnClickListener(detailClickListener);
        payArrearsButton.setOnClickListener(detailClickListener);
        dashedLine = pageView.findViewById(R.id.dashedLineDD);
        jdReadLayout = (RelativeLayout) pageView.findViewById(R.id.jdReadRL);
        this.jgIntroduceImage = (ImageView) pageView.findViewById(R.id.jgIntroduceIv);

        // Filling runs last because it needs every field above bound.
        bindOrderSummary(detail);
    }

    /**
     * A null order leaves the page unfilled. Otherwise the read-card row may be shown, then
     * OrderType picks a layout: 1 is the in-store layout, 0 or 3 the before-check-in layout, and
     * any other type gets neither branch, only the button checks that follow. Those checks unhook
     * and dim actions the order does not allow, and updateWeather fills the forecast.
     */
    private void bindOrderSummary(OrderSummary detail) {
        if (detail != null) {
            String jdReadUrl = AppEntity.GetInstance(getActivity()).jdReadCardUrl;
            //是否显示京东畅读卡
            if (!TextUtils.isEmpty(detail.IsShowJDReadCard) && "1".equals(detail.IsShowJDReadCard) && !StringUtils.isEmpty(jdReadUrl)) {
                dashedLine.setVisibility(View.VISIBLE);
                // The label falls back to the fixed 畅读卡 when the server sends no button text.
                if (StringUtils.isEmpty(detail.JDReadCardBtnText))
                    ((TextView) jdReadLayout.findViewById(R.id.jdReadTv)).setText("畅读卡");
                else
                    ((TextView) jdReadLayout.findViewById(R.id.jdReadTv)).setText(detail.JDReadCardBtnText);
                this.jdReadLayout.setTag(jdReadUrl);
                this.jdReadLayout.setOnClickListener(jdReadClickListener);
                this.jgIntroduceImage.setOnClickListener(jdReadClickListener);
                jdReadLayout.setVisibility(View.VISIBLE);
            }
            // Nights between check-in and check-out, shown in the "住N晚" text of both layouts; it
            // is 0 when either date fails to parse.
            long days = this.calculateDays(detail.CheckInDate, detail.CheckOutDate);

            if (detail.OrderType == 1) {
                // 在店
                boolean hasNfcAdapter = this.hasNfcAdapter();

                // In-store layout: renewal and self check-out are shown, while the reservation
                // badge and the check-in and pay buttons are hidden. Row one gets taxi, nearby and
                // map items, and the arrears button becomes visible.
                continueButton.setVisibility(View.VISIBLE);
                exitButton.setVisibility(View.VISIBLE);
                yuyueImage.setVisibility(View.GONE);
                checkInButton.setVisibility(View.GONE);
                checkOutButton.setVisibility(View.GONE);
                layout1.addView(createTaxiItem(detail));
                layout1.addView(createNearSceneryItem());
                layout1.addView(createBeerItem(1, detail));
                payArrearsButton.setVisibility(View.VISIBLE);

                //开票
                if(!TextUtils.isEmpty(detail.GuaranteeType) && detail.GuaranteeType.equals("B") && detail.type != 2 && detail.IsShowInvoicePrint){
                    // Invoicing opens only for guarantee type "B", a type other than 2 and
                    // IsShowInvoicePrint set. Otherwise the click is removed and the row is dimmed
                    // to 40% opacity, with setAlpha used only on API levels above 8.
                    invoiceLayout.setOnClickListener(detailClickListener);
                }else{
                    invoiceLayout.setOnClickListener(null);
                    if (Build.VERSION.SDK_INT > 8)
                        invoiceLayout.setAlpha((float) 0.4);
                }

                // The NFC room-card item needs both an adapter and an API level above 8; without
                // it row two stays empty.
                if (hasNfcAdapter && Build.VERSION.SDK_INT > 8)
                    layout2.addView(createNfcItem(detail));

                statusText.setText(activity.getResources().getString(R.string.checked));
                checkInText.setText("入住：" + detail.CheckInDate + " 住" + days + "晚");
                hotelNameText.setText(detail.HotelName);

                // The room row is hidden when neither room info nor selected rooms exist; with
                // room info but no room name, only the width spacer is removed.
                if (detail.room == null && detail.SelectedRoomNum == null) {
                    roomTypeLayout.setVisibility(View.GONE);
                } else {
                    if (detail.room != null && detail.room.roomName != null) {
                        roomTypeText.setText(detail.room.roomName);
                    } else {
                        widthView.setVisibility(View.GONE);
                    }

                    // Only the first selected room number appears; rooms {"1203","1204"} give
                    // "入住:1203 房间".
                    roomNumText.setText(detail.SelectedRoomNum != null ? "入住:" + detail.SelectedRoomNum[0] + " 房间" : "");
                }

                // When the address has no ASCII "(", it is cut at the first full-width "（"; for
                // example "Main St 8（East）" becomes "Main St 8". The cut is written back into
                // detail.hotelAddr, so openTaxi later passes the trimmed form. An address that
                // contains "(" is kept whole, and hotelAddr must not be null here.
                if (detail.hotelAddr.indexOf("(") == -1) {
                    int index = detail.hotelAddr.indexOf("（");
                    if (index != -1)
                        detail.hotelAddr = detail.hotelAddr.substring(0, index);
                }
                addressText.setText(detail.hotelAddr);
                temperatureText.setText(detail.Celsius);
                cityText.setText(detail.CityName);
            } else if (detail.OrderType == 0 || detail.OrderType == 3) {

                // Before check-in: renewal, self check-out and the room row are hidden, and the
                // self room-selection button is shown.
                continueButton.setVisibility(View.GONE);
                exitButton.setVisibility(View.GONE);
                roomTypeLayout.setVisibility(View.GONE);
                checkInButton.setVisibility(View.VISIBLE);

                // The room count comes from the array length once formatRoomNums gives non-empty
                // text; two rooms give "已选2间房".
                if (!TextUtils.isEmpty(CommonUtils.formatRoomNums(detail.SelectedRoomNum))) {
                    checkInButton.setText("已选" + detail.SelectedRoomNum.length + "间房");
                }

                // A paid order gets the same invoice rule as in-store orders, the reservation
                // badge, and a hidden pay button. An unpaid order shows the pay button, and this
                // code sets no invoice listener for it.
                if (detail.IsPayOk) {
                    //开票
                    if(!TextUtils.isEmpty(detail.GuaranteeType) && detail.GuaranteeType.equals("B") && detail.type != 2 && detail.IsShowInvoicePrint){
                        invoiceLayout.setOnClickListener(detailClickListener);
                    }else{
                        invoiceLayout.setOnClickListener(null);
                        if (Build.VERSION.SDK_INT > 8)
                            invoiceLayout.setAlpha((float) 0.4);
                    }
                    yuyueImage.setVisibility(View.VISIBLE);
                    checkOutButton.setVisibility(View.GONE);
                } else {
                    checkOutButton.setVisibility(View.VISIBLE);
                }

                layout1.addView(createTaxiItem(detail));
                // 无定位
                if (CommonUtils.currentLocation == null) {
                    layout1.addView(createNearSceneryItem());
                    layout1.addView(createBeerItem(1, detail));
                    layout2.addView(createTrainItem(0));
                    layout2.addView(createFlyItem(1));
                    layout2.addView(createTrafficItem(detail));
                } else if (CommonUtils.currentLocation != null && !TextUtils.isEmpty(detail.CityName) && !TextUtils.isEmpty(CommonUtils.currentLocation.cityName) && !CommonUtils.currentLocation.cityName.contains(detail.CityName)) {
                    // 异地
                    layout1.addView(createTrafficItem(detail));
                    layout1.addView(createBeerItem(1, detail));
                    layout2.addView(createFlyItem(1));
                    layout2.addView(createTrainItem(1));
                } else {
                    // 本地
                    layout1.addView(createTrafficItem(detail));
                    layout1.addView(createBeerItem(1, detail));
                }

                statusText.setText(activity.getResources().getString(R.string.checking));
                checkInText.setText("入住：" + detail.CheckInDate + " 住" + days + "晚");
                hotelNameText.setText(detail.HotelName);
                if (detail.hotelAddr.indexOf("(") == -1) {
                    int index = detail.hotelAddr.indexOf("（");
                    if (index != -1)
                        detail.hotelAddr = detail.hotelAddr.substring(0, index);
                }
                addressText.setText(detail.hotelAddr);
                temperatureText.setText(detail.Celsius);
                cityText.setText(detail.CityName);
            }
            // These checks apply to both layouts; a disallowed action loses its listener and is
            // drawn at 40% opacity, so it stays visible but does nothing.
            if (!detail.IsOpenCheckIn) {
                checkInButton.setOnClickListener(null);
                if (Build.VERSION.SDK_INT > 8)
                    checkInButton.setAlpha((float) 0.4);
            }
            // InvoiceType -1 selects the Yuyueinvoice label; any other value selects the plain
            // invoice label.
            if (detail.InvoiceType == -1) {
                invoiceText.setText(getResources().getString(R.string.Yuyueinvoice));
            } else {
                invoiceText.setText(getResources().getString(R.string.invoice));
            }
            // A paid order's pay button is unhooked as well as hidden.
            if (detail.IsPayOk) {
                checkOutButton.setOnClickListener(null);
                if (Build.VERSION.SDK_INT > 8)
                    checkOutButton.setAlpha((float) 0.4);
            }
            if (!detail.IsCanRenewal) {
                continueButton.setOnClickListener(null);
                if (Build.VERSION.SDK_INT > 8)
                    continueButton.setAlpha((float) 0.4);
            }
            if (!detail.IsCanCheckOut) {
                exitButton.setOnClickListener(null);
                if (Build.VERSION.SDK_INT > 8)
                    exitButton.setAlpha((float) 0.4);
            }
            updateWeather(detail);

        }
    }

    /**
     * 拿去三方跳转链接
     */
    private void requestOauthUrl(int oauthType) {
        // Stored before sending so the request-5 branch of onResponseSuccess knows which page to
        // open; a second tap before the answer arrives overwrites it.
        this.oauthType = oauthType;
        try {
            JSONObject request = new JSONObject();
            request.put("ClientID", "1");
            // Request code 5, for which onBeforeRequest shows the loading dialog; ClientID is sent
            // as the fixed "1".
            HttpUtils.send(activity, new RequestInfo(5, "/local/guest/GetOauthURL/", request, true, new OauthUrlResponse(), this, false));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private long calculateDays(String start, String end) {

        // Dates must match "yyyy/MM/dd"; any other form throws ParseException, which is caught and
        // leaves days at 0.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        long days = 0;
        try {
            long begin = dateFormat.parse(start).getTime();
            long finish = dateFormat.parse(end).getTime();

            // Each instant is first cut to whole days since the epoch and then subtracted: begin
            // at 86,400,000 ms is day 1 and finish at 259,200,000 ms is day 3, so the result is 2
            // nights. Integer division drops partial days.
            days = finish / (1000 * 60 * 60 * 24) - begin / (1000 * 60 * 60 * 24);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return days;
    }

    private void updateWeather(OrderSummary detail) {
        // A null or empty forecast map hides the whole weather row.
        if (detail.NextDaysWeatherCategory != null && detail.NextDaysWeatherCategory.size() > 0) {
            weatherLayout.setVisibility(View.VISIBLE);
            Set<?> set = detail.NextDaysWeatherCategory.entrySet();
            Iterator<?> it = set.iterator();
            while (it.hasNext()) {
                @SuppressWarnings("rawtypes")
                Map.Entry entry = (Map.Entry) it.next();
                Object key = entry.getKey();
                Integer value = (Integer) entry.getValue();
                // Key 今天 sets today's icon and 明天 tomorrow's; any other key goes to the third
                // icon, so with several such keys the last one iterated wins. weatherIcon gives -1
                // for codes it does not list.
                if (key.equals("今天")) {
                    int imageId = weatherIcon(value);
                    todayImage.setImageResource(imageId);
                } else {
                    if (key.equals("明天")) {
                        int imageId = weatherIcon(value);
                        tomorrowImage.setImageResource(imageId);
                    } else {
                        int imageId = weatherIcon(value);
                        afterImage.setImageResource(imageId);
                    }
                }
            }
        } else {
            weatherLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for the arrears of currentOrder's reception order at its hotel with request code 7. The
     * request-7 branch then opens payment or shows a toast. currentOrder must be non-null, which
     * DetailClickListener checks before calling.
     */
    final void queryArrearage() {
        try {
            JSONObject object = new JSONObject();
            object.put("receiveOrderId", currentOrder.ReceiveOrderID);
            object.put("hotelid", currentOrder.HotelID);
            HttpUtils.send(activity, new RequestInfo(7, "/local/Resv/QueryReceiveTotalArrearage/", object, new ArrearageResponse(), this, true));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void openNearbyMap(OrderSummary detail) {
        // Opens a map from geoInfo to the hotel's geoInfo, labelled with the short hotel name; an
        // order without hotelInfo opens nothing.
        if (detail.hotelInfo != null) {
            MapLauncher launcher = new MapLauncher(activity, geoInfo, detail.hotelInfo.geoInfo, detail.hotelInfo.hotelShortName);
            launcher.launch();
        }
    }

    final void openMemberWebView(String url, String title) {
        // Opens the member web view in its default kind, with the URL and title passed through a
        // Bundle.
        Intent intent = new Intent(activity, MemberCenterWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("FragmentKind", MemberCenterWebViewActivity.defaultWebKind);
        bundle.putString("URL", url);
        bundle.putString("title", title);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    // 叫辆窗口
    private View createTaxiItem(OrderSummary detail) {
        // Every service item uses the same order_desc_item layout with its own icon, label, side
        // padding and listener; the taxi item gets 15dp on the left and none on the right.
        View item = LayoutInflater.from(activity).inflate(R.layout.order_desc_item, null);
        int left = DisplayUtils.dip2px(activity, 15.0F);
        int right = 0;
        item.setPadding(left, 0, right, 0);
        ImageView imageView = (ImageView) item.findViewById(R.id.item_img);
        TextView textView = (TextView) item.findViewById(R.id.item_txt);
        imageView.setImageResource(R.drawable.tax);
        textView.setText(getResources().getString(R.string.tax_car));
        LinearLayout layout = (LinearLayout) item.findViewById(R.id.lay_img_bg);
        // The device model is compared as an exact string with the two fields; on a match the
        // image background becomes a press drawable built from four states.
        boolean isFirstModel = CommonUtils.getDevice(activity).getModel().equals(firstModel);
        boolean isSecondModel = CommonUtils.getDevice(activity).getModel().equals(secondModel);
        if (isFirstModel || isSecondModel)
            layout.setBackground(CommonUtils.createPressDrawable(activity, R.drawable.scenario_press_false, R.drawable.scenario_press_true, R.drawable.scenario_press_true, R.drawable.scenario_press_false));
        // The listener keeps this page's order, so the taxi destination follows the page that was
        // tapped, unlike the detail buttons, which use currentOrder.
        item.setOnClickListener(new TaxiItemClickListener(this, detail));
        return item;
    }

    // 近旁景区
    private View createNearSceneryItem() {
        View item = LayoutInflater.from(activity).inflate(R.layout.order_desc_item, null);
        ImageView imageView = (ImageView) item.findViewById(R.id.item_img);
        TextView textView = (TextView) item.findViewById(R.id.item_txt);
        // 30dp padding on both sides places it in the middle of its row.
        int left = DisplayUtils.dip2px(activity, 30.0F);
        int right = DisplayUtils.dip2px(activity, 30.0F);
        item.setPadding(left, 0, right, 0);
        imageView.setImageResource(R.drawable.near_scenery);
        textView.setText(getResources().getString(R.string.near_by));
        LinearLayout layout = (LinearLayout) item.findViewById(R.id.lay_img_bg);
        boolean isFirstModel = CommonUtils.getDevice(activity).getModel().equals(firstModel);
        boolean isSecondModel = CommonUtils.getDevice(activity).getModel().equals(secondModel);
        if (isFirstModel || isSecondModel)
            layout.setBackground(CommonUtils.createPressDrawable(activity, R.drawable.scenario_press_false, R.drawable.scenario_press_true, R.drawable.scenario_press_true, R.drawable.scenario_press_false));
        // This listener keeps no order and reads currentOrder at click time.
        item.setOnClickListener(new NearSceneryClickListener(this));
        return item;
    }

    private View createBeerItem(int location, OrderSummary detail) {
        View item = LayoutInflater.from(activity).inflate(R.layout.order_desc_item, null);
        // Location 1 gives 0 left and 15dp right, 2 gives 30dp on both sides, and any other value
        // keeps the layout's padding; every call here passes 1.
        if (location == 1) {
            int left = 0;
            int right = DisplayUtils.dip2px(activity, 15.0F);
            item.setPadding(left, 0, right, 0);
        } else if (location == 2) {
            int left = DisplayUtils.dip2px(activity, 30.0F);
            int right = DisplayUtils.dip2px(activity, 30.0F);
            item.setPadding(left, 0, right, 0);
        }

        ImageView imageView = (ImageView) item.findViewById(R.id.item_img);
        TextView textView = (TextView) item.findViewById(R.id.item_txt);
        imageView.setImageResource(R.drawable.beer_and_skittles);
        textView.setText(getResources().getString(R.string.beer_skittles));
        LinearLayout layout = (LinearLayout) item.findViewById(R.id.lay_img_bg);
        // 手机类型检测
        boolean isFirstModel = CommonUtils.getDevice(activity).getModel().equals(firstModel);
        boolean isSecondModel = CommonUtils.getDevice(activity).getModel().equals(secondModel);
        if (isFirstModel || isSecondModel)
            layout.setBackground(CommonUtils.createPressDrawable(activity, R.drawable.scenario_press_false, R.drawable.scenario_press_true, R.drawable.scenario_press_true, R.drawable.scenario_press_false));
        item.setOnClickListener(new BeerItemClickListener(this, detail));
        return item;
    }

    // 房卡
    private View createNfcItem(OrderSummary detail) {
        View item = LayoutInflater.from(activity).inflate(R.layout.order_desc_item, null);
        // 15dp on the left and none on the right, like the taxi item.
        int left = DisplayUtils.dip2px(activity, 15.0F);
        int right = 0;
        item.setPadding(left, 0, right, 0);
        LinearLayout layout = (LinearLayout) item.findViewById(R.id.lay_img_bg);
        ImageView imageView = (ImageView) item.findViewById(R.id.item_img);
        TextView textView = (TextView) item.findViewById(R.id.item_txt);
        imageView.setImageResource(R.drawable.nfc_card_bg);
        textView.setText(getResources().getString(R.string.nfc_room_card));
        boolean isFirstModel = CommonUtils.getDevice(activity).getModel().equals(firstModel);
        boolean isSecondModel = CommonUtils.getDevice(activity).getModel().equals(secondModel);
        if (isFirstModel || isSecondModel)
            layout.setBackground(CommonUtils.createPressDrawable(activity, R.drawable.scenario_press_false, R.drawable.scenario_press_true, R.drawable.scenario_press_true, R.drawable.scenario_press_false));
        item.setOnClickListener(new NfcItemClickListener(this, detail));
        return item;
    }

    private View createTrafficItem(OrderSummary detail) {
        View item = LayoutInflater.from(activity).inflate(R.layout.order_desc_item, null);
        // 定位无信息
        if (CommonUtils.currentLocation == null) {
            int left = 0;
            int right = DisplayUtils.dip2px(activity, 15.0F);
            item.setPadding(left, 0, right, 0);
        } else {
            int left = DisplayUtils.dip2px(activity, 30.0F);
            int right = DisplayUtils.dip2px(activity, 30.0F);
            item.setPadding(left, 0, right, 0);
        }

        ImageView imageView = (ImageView) item.findViewById(R.id.item_img);
        TextView textView = (TextView) item.findViewById(R.id.item_txt);
        imageView.setImageResource(R.drawable.traffic_line);
        textView.setText(getResources().getString(R.string.traffic_line));
        LinearLayout layout = (LinearLayout) item.findViewById(R.id.lay_img_bg);
        boolean isFirstModel = CommonUtils.getDevice(activity).getModel().equals(firstModel);
        boolean isSecondModel = CommonUtils.getDevice(activity).getModel().equals(secondModel);
        if (isFirstModel || isSecondModel)
            layout.setBackground(CommonUtils.createPressDrawable(activity, R.drawable.scenario_press_false, R.drawable.scenario_press_true, R.drawable.scenario_press_true, R.drawable.scenario_press_false));
        item.setOnClickListener(new TrafficItemClickListener(this, detail));
        return item;
    }

    private View createFlyItem(int location) {
        View item = LayoutInflater.from(activity).inflate(R.layout.order_desc_item, null);
        // 定位无信息
        if (CommonUtils.currentLocation == null) {
            int left = DisplayUtils.dip2px(activity, 30.0F);
            int right = DisplayUtils.dip2px(activity, 30.0F);
            item.setPadding(left, 0, right, 0);
        } else if (location == 1) {
            int left = DisplayUtils.dip2px(activity, 15.0F);
            int right = 0;
            item.setPadding(left, 0, right, 0);
        } else {
            int left = 0;
            int right = DisplayUtils.dip2px(activity, 15.0F);
            item.setPadding(left, 0, right, 0);
        }

        ImageView imageView = (ImageView) item.findViewById(R.id.item_img);
        TextView textView = (TextView) item.findViewById(R.id.item_txt);
        imageView.setImageResource(R.drawable.fly_icon);
        textView.setText(getResources().getString(R.string.fly_ticket));
        LinearLayout layout = (LinearLayout) item.findViewById(R.id.lay_img_bg);
        boolean isFirstModel = CommonUtils.getDevice(activity).getModel().equals(firstModel);
        boolean isSecondModel = CommonUtils.getDevice(activity).getModel().equals(secondModel);
        if (isFirstModel || isSecondModel)
            layout.setBackground(CommonUtils.createPressDrawable(activity, R.drawable.scenario_press_false, R.drawable.scenario_press_true, R.drawable.scenario_press_true, R.drawable.scenario_press_false));
        item.setOnClickListener(new FlyTicketClickListener(this));
        return item;
    }

    private View createTrainItem(int location) {
        View item = LayoutInflater.from(activity).inflate(R.layout.order_desc_item, null);
        // Location 1 gives 30dp on both sides; any other value gives 15dp left and none right. It
        // is called with 0 when no location is known and with 1 in another city.
        if (location == 1) {
            int left = DisplayUtils.dip2px(activity, 30.0F);
            int right = DisplayUtils.dip2px(activity, 30.0F);
            item.setPadding(left, 0, right, 0);
        } else {
            int left = DisplayUtils.dip2px(activity, 15.0F);
            int right = 0;
            item.setPadding(left, 0, right, 0);
        }
        ImageView imageView = (ImageView) item.findViewById(R.id.item_img);
        TextView textView = (TextView) item.findViewById(R.id.item_txt);
        imageView.setImageResource(R.drawable.train_ticket);
        textView.setText(getResources().getString(R.string.train_ticket));
        LinearLayout layout = (LinearLayout) item.findViewById(R.id.lay_img_bg);
        boolean isFirstModel = CommonUtils.getDevice(activity).getModel().equals(firstModel);
        boolean isSecondModel = CommonUtils.getDevice(activity).getModel().equals(secondModel);
        if (isFirstModel || isSecondModel)
            layout.setBackground(CommonUtils.createPressDrawable(activity, R.drawable.scenario_press_false, R.drawable.scenario_press_true, R.drawable.scenario_press_true, R.drawable.scenario_press_false));
        item.setOnClickListener(new TrainTicketClickListener(this));
        return item;
    }

    final void openNfcScan(OrderSummary detail) {
        // Passes the first selected room number and the reception order id, so SelectedRoomNum
        // must hold at least one entry.
        Intent intent = new Intent(activity, ScanNFCTagActivity.class);
        intent.putExtra("roomNumber", detail.SelectedRoomNum[0]);
        intent.putExtra("RecieveOrderID", detail.ReceiveOrderID);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    final void showHotelTel(OrderSummary detail) {
        // Hyphens are stripped from the number, e.g. "12-34-56" becomes "123456"; a null order or
        // number gives an empty string. The popup anchors on the fragment's root view.
        String tel = "";
        if (detail != null && detail.hotelTel != null)
            tel = detail.hotelTel.replace("-", "");
        if (Build.VERSION.SDK_INT > 8)
            view.setAlpha((float) 100.0);
        TelPop pop = TelPop.newInstance(activity, tel);
        pop.showPop(view);
    }

    final void openHotelMap(OrderSummary detail) {
        // 判断定位是否失败
        if (CommonUtils.currentLocation != null && !TextUtils.isEmpty(CommonUtils.currentLocation.geoinfo)) {
            String geo = CommonUtils.currentLocation.geoinfo;
            if (geo != null) {
                // The "first|second" pair is swapped into "second,first", e.g. "31.2|121.5"
                // becomes "121.5,31.2", and kept in geoInfo for openNearbyMap. The hotel is passed
                // as "HotelLatitude|HotelLongitude". A geoinfo without "|" makes substring(0, -1)
                // throw StringIndexOutOfBoundsException.
                geoInfo = geo.substring(geo.indexOf("|") + 1, geo.length()) + "," + geo.substring(0, geo.indexOf("|"));
                MapLauncher launcher = new MapLauncher(activity, geoInfo, detail.HotelLatitude + "|" + detail.HotelLongitude, detail.HotelName);
                launcher.launch();
            } else {
                MapLauncher launcher = new MapLauncher(activity, detail.HotelLatitude + "|" + detail.HotelLongitude, detail.HotelName);
                launcher.launch();
            }
        }
    }

    /**
     * One page per order in orderList. Pages are built fresh in instantiateItem and removed in
     * destroyItem, and the page View itself serves as the key object.
     */
    class ScenarioPagerAdapter extends PagerAdapter {

        private ScenarioPagerAdapter() {
        }

        @Override
        public int getCount() {
            // A null list means zero pages, so the pager stays empty until selectOrder supplies
            // orders.
            return orderList == null ? 0 : orderList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // its key.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Builds and binds the page for this position's order; each call also rewrites the
            // fragment's shared view fields.
            View view = createPageView(orderList.get(position));
            if (view != null) {
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                bindTouchListener(view);
            }
            return view;
        }

        private void bindTouchListener(final View view) {
            view.setOnTouchListener(new ScenarioTouchListener(this));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so data
            // from updateOrderList reaches all of them.
            return POSITION_NONE;
        }

        /** Keeps where a page was last touched down (touchX, touchY); the touch goes on to the pager. */
        class ScenarioTouchListener implements View.OnTouchListener {

            ScenarioTouchListener(ScenarioPagerAdapter adapter) {
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = event.getX();
                    touchY = event.getY();
                }
                return false;
            }
        }
    }

    /**
     * The parameter requestCode hides the field of the same name. Code 10, which the arrears
     * branch uses to start payment, shows a 支付成功 popup when it returns RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10:
                    new CVCommonDismissDialogPopupWindow(getActivity()).show("支付成功", getActivity().getWindow().getDecorView());
                    break;
            }
        }
        // Code 255 reloads the orders whatever the result code, so a cancelled return reloads too.
        if (requestCode == 255) {
            Log.i("hb", "退房返回成功");
            this.refreshOrders();
        }
    }

    final void openSelectRoom(OrderSummary detail) {
        // Opens self room selection with the order's check-in URL, pay-callback URL and order id;
        // it is started with code 255, so returning reloads the orders.
        CommonUtils.trackEventWithParams(this.activity, "自助选房页", 1,
                "情景化页面");
        Intent intent = new Intent(activity, SelectCheckInRoomActivity.class);
        intent.putExtra("URL", detail.CheckInUrl);
        intent.putExtra("TITLE", "自助选房");
        intent.putExtra("callBackUrl", detail.CheckInPayCall);
        intent.putExtra("orderId", detail.OrderID);
        startActivityForResult(intent, this.requestCode);
        activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    final void queryOrderDetail(OrderSummary detail) {
        // Request code 3; the answer opens a payment-result page chosen by IsSupportMixPay.
        fetchOrderDetail(detail.OrderID);
    }

    private void fetchOrderDetail(String orderId) {
        try {
            JSONObject request = new JSONObject();
            request.put("resno", orderId);
            HttpUtils.send(activity, new RequestInfo(3, "/local/resv/GetOrderDetail/", request, new OrderDetailResponse(), this, true));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    final void openTaxi(OrderSummary detail) {
        // The hotel address becomes the destination only when the located city name contains the
        // order's city; for example, a located "Sample City" contains an order city "Sample". In
        // every other case the page opens with no destination.
        CommonUtils.trackEventWithParams(activity, "滴滴打车", 1,
                "情景化页面");
        Intent intent = new Intent(activity, TaxiActivity.class);
        // 本地时添加下单终点
        if (!TextUtils.isEmpty(detail.CityName) && CommonUtils.currentLocation != null && !TextUtils.isEmpty(CommonUtils.currentLocation.cityName) && CommonUtils.currentLocation.cityName.contains(detail.CityName)) {
            intent.putExtra("toAddr", detail.hotelAddr);
        }
        startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    final void openTaxiCarPage() {
        // Needs oauthUrl from a request-5 answer; it passes the taxi and car-order URLs with
        // URLType 3, then clears oauthUrl.
        CommonUtils.trackEventWithParams(activity, "打车", 1,
                "情景化页面");
        Intent intent = new Intent(activity, CheckInActivity.class);
        intent.putExtra("FragmentKind", CheckInActivity.fragmentKindCheckIn);
        intent.putExtra("URL", oauthUrl.taxiCar);
        intent.putExtra("URLOrder", oauthUrl.carOrder);
        intent.putExtra("URLType", 3);
        intent.putExtra("Title", "打车");
        startActivity(intent);
        oauthUrl = null;
        activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

    }

    final void openTrainTicketPage() {
        // Same pattern as openTaxiCarPage, with the train and train-order URLs and URLType 1.
        CommonUtils.trackEventWithParams(activity, "火车票", 1,
                "情景化页面");
        Intent intent = new Intent(activity, CheckInActivity.class);
        intent.putExtra("FragmentKind", CheckInActivity.fragmentKindCheckIn);
        intent.putExtra("URL", oauthUrl.train);
        intent.putExtra("URLOrder", oauthUrl.trainOrder);
        intent.putExtra("URLType", 1);
        intent.putExtra("Title", "火车票预订");
        startActivity(intent);
        oauthUrl = null;
        activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    private void openContinueLive(OrderSummary summary) {
        // Passes the whole summary and uses code 255, so returning reloads the orders; it is
        // reached from the request-4 branch once a price answer arrives.
        Intent intent = new Intent(activity, ContinueLiveActivity.class);
        intent.putExtra(ContinueLiveActivity.EXTRA_ORDER_SUMMARY, summary);
        startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    final void openSelfCheckout(OrderSummary summary) {
        // Also started with code 255, so returning from check-out reloads the order list.
        Log.i("hb", "自住退房....");
        Intent intent = new Intent(activity, SelfCheckoutActivity.class);
        intent.putExtra(SelfCheckoutActivity.EXTRA_ORDER_SUMMARY, summary);
        startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    final void openHotelNearby(OrderSummary data) {
        // City, latitude and longitude must all be non-empty, or the method returns without
        // opening anything.
        if (TextUtils.isEmpty(data.CityName) || TextUtils.isEmpty(data.HotelLatitude) || TextUtils.isEmpty(data.HotelLongitude)) {
            return;
        }
        CommonUtils.trackEventWithParams(this.activity, "酒店周边", 1,
                "情景化首页");
        HotelInfo hotelInfo = new HotelInfo();
        hotelInfo.cityName = data.CityName;
        // The hotel position uses the same "latitude|longitude" form that openHotelMap passes for
        // the hotel.
        hotelInfo.geoInfo = data.HotelLatitude + "|" + data.HotelLongitude;
        hotelInfo.hotelStyle = data.hotelStyle;
        Intent intent = new Intent(activity, com.pelvevik.hotel.HotelNearByActivity.class);
        intent.putExtra("hotelInfo", hotelInfo);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    private int weatherIcon(int weather) {
        // Maps the server's weather codes, in steps of 100, to icon resources; 600 and any code
        // not listed give -1.
        int imgId = -1;
        switch (weather) {
            case 100:
                imgId = R.drawable.fine_icon;
                break;
            case 200:
                imgId = R.drawable.rain_icon;
                break;
            case 300:
                imgId = R.drawable.cloud_icon;
                break;
            case 400:
                imgId = R.drawable.snow_icon;
                break;
            case 500:
                imgId = R.drawable.dust_icon;
                break;
            case 700:
                imgId = R.drawable.haze_icon;
                break;
            case 800:
                imgId = R.drawable.cloudy_icon;
                break;
            case 900:
                imgId = R.drawable.thunder_icon;
                break;
        }
        return imgId;
    }

    private void refreshOrders() {

        // Replaces any dialog held in the field; onResponseSuccess and onResponseError later
        // dismiss whichever dialog the field holds.
        this.dialog = DialogUtils.createLoadingDialog(activity, getResources().getString(R.string.MSG_MYHTINNS_003));
        Dialog loadingDialog = this.dialog;
        // A Dialog instance is shown through VdsAgent.showDialog, as everywhere else in this
        // class, in place of a direct show().
        if (!(loadingDialog instanceof Dialog)) {
            loadingDialog.show();
        } else {
            VdsAgent.showDialog(loadingDialog);
        }
        try {
            JSONObject request = new JSONObject();
            request.put("IsRefresh", MyApplication.refreshFlag);
            // Request code 2 is not handled in onBeforeRequest, so the dialog above is its only
            // loading indicator. IsRefresh carries MyApplication.refreshFlag, and the request-2
            // answer goes to updateOrderList.
            HttpUtils.send(activity, new RequestInfo(2, "/local/resv/QueryFrontPageOrder/", request,
                    new FrontPageOrderResponse(), this, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        // Requests 3, 5 and 7 create a loading dialog once, reuse it, and show it only when it is
        // not already showing; requests 2 and 4 create their own dialog before sending. The return
        // value always comes from BaseFragment.
        switch (requestCode) {
            case 3:
            case 5:
            case 7: {
                if (this.dialog == null)
                    this.dialog = DialogUtils.createLoadingDialog(activity, activity.getString(R.string.MSG_003), true, false);
                if (this.dialog != null && !this.dialog.isShowing()) {
                    Dialog loadingDialog = this.dialog;
                    if (!(loadingDialog instanceof Dialog)) {
                        loadingDialog.show();
                    } else {
                        VdsAgent.showDialog(loadingDialog);
                    }
                }
                break;
            }
        }
        return super.onBeforeRequest(requestCode);
    }

    @Override
    public boolean onResponseSuccess(ResponseResult response, int requestCode) {

        // The dialog is dismissed first for every request code. Successful answers are then routed
        // by code, a failed answer only toasts its message, and the method returns false in every
        // case.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        if (response.isSuccess()) {
            switch (requestCode) {
                case 2:
                    FrontPageOrderResponse res = ((FrontPageOrderResponse) response);
                    Log.i("hb", "退房成功返回记录数：" + res.getOrders().size());
                    this.updateOrderList(res.getOrders());
                    break;
                case 3:
                    OrderInfo orderInfo = ((OrderDetailResponse) response).getOrderInfo();
                    Intent intent = null;
                    // Support for mixed payment picks the success page; it is started with 255, so
                    // returning reloads the orders.
                    if (!orderInfo.IsSupportMixPay) {
                        intent = new Intent(activity, PlaceOrderNotSupportMixPaySuccessActivity.class);
                    } else {
                        intent = new Intent(activity, PlaceOrderSupportMixPaySuccessActivity.class);
                    }
                    intent.putExtra("OrderInfo", orderInfo);

                    startActivityForResult(intent, this.requestCode);
                    activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                    break;
                case 4:
                    PriceResponse priceResponse = (PriceResponse) response;
                    // Renewal opens only when the price answer carries reception order info and a
                    // current order exists; otherwise the server message is shown in a dialog.
                    if (priceResponse.getReceiveOrderInfo() != null && currentOrder != null) {
                        openContinueLive(currentOrder);
                    } else {
                        DialogUtils.ShowDialog(activity, priceResponse.getMessage());
                    }
                    break;
                case 5:  // requestOauthUrl 回调
                    oauthUrl = ((OauthUrlResponse) response).getOauthUrl();
                    // A null oauthUrl opens nothing; oauthType 1 and 2 choose the page, and any
                    // other value opens nothing.
                    if (oauthUrl != null) {
                        if (oauthType == 1) {
                            openTaxiCarPage();
                        } else if (oauthType == 2) {
                            openTrainTicketPage();
                        }
                    }
                    break;
                case 7: {
                    ArrearageResponse arrearageResponse = (ArrearageResponse) response;
                    float totalArrearage = arrearageResponse.getArrearage().TotalArrearage;
                    // A positive total opens payment with kind 2, the order ids, hotel, amount,
                    // hotel name and first room, started with code 10 so that a successful return
                    // shows the payment popup. Zero or less only toasts that nothing is owed.
                    if (totalArrearage > 0.0F) {
                        Intent intent2 = PlaceOrderNotSupportMixPaySuccessActivity.newIntent(
                                activity,
                                2,
                                currentOrder.ReceiveOrderID, currentOrder.OrderID, currentOrder.HotelID, totalArrearage,
                                currentOrder.HotelName, currentOrder.SelectedRoomNum[0]);
                        startActivityForResult(intent2, 10);
                    } else {
                        ToastUtil.show(AccommodationingFragment.this.getActivity(), "当前没有欠费, 对于刚产生的费用，系统可能存在延迟,去前台进一步核实。");
                    }
                    break;
                }
            }
        } else {
            ToastUtil.show(activity, response.getMessage());
        }

        return false;
    }

    private void updateOrderList(List<OrderSummary> orders) {
        // A null list changes nothing. Otherwise the list is replaced, currentOrder is swapped for
        // the new entry with the same OrderID and rebound into the shared fields, and every page
        // is rebuilt. When the current order is missing from the new list, currentOrder keeps the
        // old object.
        if (orders != null) {
            orderList = orders;
            int count = orderList.size();
            for (int i = 0; i < count; i++) {
                OrderSummary item = orderList.get(i);
                if (item.OrderID.equals(currentOrder.OrderID)) {
                    currentOrder = item;
                    bindOrderSummary(currentOrder);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onResponseError(Throwable error, String strMsg, int requestCode) {

        // Errors close the loading dialog the same way successes do, so neither path leaves it on
        // screen.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        return super.onResponseError(error, strMsg, requestCode);
    }

    final void requestPriceDetail(String orderid, String hotelid, String orderid_id, String roomno) {
        // Request 4 shows its own cancelable loading dialog. DetailClickListener passes the
        // reception order id, the hotel id, the guest's idCode as ID (null without a guest) and no
        // room number.
        dialog = DialogUtils.createLoadingDialog(getActivity(), getResources().getString(R.string.MSG_MYHTINNS_079));
        dialog.setCancelable(true);
        Dialog loadingDialog = this.dialog;
        if (!(loadingDialog instanceof Dialog)) {
            loadingDialog.show();
        } else {
            VdsAgent.showDialog(loadingDialog);
        }

        try {
            JSONObject request = new JSONObject();
            request.put("orderId", orderid);
            request.put("hotelId", hotelid);
            request.put("ID", orderid_id);
            request.put("roomNo", roomno);
            request.put("IsRefresh", MyApplication.refreshFlag);
            HttpUtils.send(this.activity, new RequestInfo(4, "/local/Price/GetOrderPrice/",
                    request, new PriceResponse(), this, true));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only page selection is handled; it keeps currentOrder on the order of the visible page.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            try {
                // arg0 + 1 <= size is the same test as arg0 < size: with 3 orders, pages 0 to 2
                // pass.
                if (orderList != null && arg0 + 1 <= orderList.size())
                    currentOrder = orderList.get(arg0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onScrollChanged(ScrollBottomScrollView scrollView, int x, int y, int oldx, int oldy) {

    }

    /**
     * 点击京东畅读卡
     */
    View.OnClickListener jdReadClickListener = new JdReadClickListener(this);

    /**
     * Shared by every page's buttons; it reads currentOrder at click time.
     */
    View.OnClickListener detailClickListener = new DetailClickListener(this); //详情点击监听事件


    /** A click on a page's part, handled by this fragment for the order of that part (detail, when given). */
    abstract static class PageClickListener implements View.OnClickListener {
        final AccommodationingFragment fragment;
        /**
         * May be null for listeners that read currentOrder or need no order.
         */
        final OrderSummary detail;

        PageClickListener(AccommodationingFragment fragment, OrderSummary detail) {
            this.fragment = fragment;
            this.detail = detail;
        }
    }

    /** 打车: the taxi page, with the hotel as destination when the order is in the located city. */
    static class TaxiItemClickListener extends PageClickListener {
        TaxiItemClickListener(AccommodationingFragment fragment, OrderSummary detail) {
            super(fragment, detail);
        }

        @Override
        public void onClick(View v) {
            fragment.openTaxi(detail);
        }
    }

    /** 周边: what is around the hotel of the order shown. */
    static class NearSceneryClickListener extends PageClickListener {
        NearSceneryClickListener(AccommodationingFragment fragment) {
            super(fragment, null);
        }

        @Override
        public void onClick(View v) {
            // Guards a click that comes before any order has been set.
            if (fragment.currentOrder != null)
                fragment.openHotelNearby(fragment.currentOrder);
        }
    }

    /** 啤酒小食: the map around the order's hotel. */
    static class BeerItemClickListener extends PageClickListener {
        BeerItemClickListener(AccommodationingFragment fragment, OrderSummary detail) {
            super(fragment, detail);
        }

        @Override
        public void onClick(View v) {
            // geoInfo is still null here until a traffic-line tap has run openHotelMap.
            fragment.openNearbyMap(detail);
        }
    }

    /** NFC房卡: the room card scan for the order's room. */
    static class NfcItemClickListener extends PageClickListener {
        NfcItemClickListener(AccommodationingFragment fragment, OrderSummary detail) {
            super(fragment, detail);
        }

        @Override
        public void onClick(View v) {
            fragment.openNfcScan(detail);
        }
    }

    /** 交通线路: the way from here to the order's hotel on the map. */
    static class TrafficItemClickListener extends PageClickListener {
        TrafficItemClickListener(AccommodationingFragment fragment, OrderSummary detail) {
            super(fragment, detail);
        }

        @Override
        public void onClick(View v) {
            fragment.openHotelMap(detail);
        }
    }

    /** 机票: a signed-in member goes to the flight search, from the located city, leaving tomorrow. */
    static class FlyTicketClickListener extends PageClickListener {
        FlyTicketClickListener(AccommodationingFragment fragment) {
            super(fragment, null);
        }

        @Override
        public void onClick(View v) {
            GuestInfo guest = GuestInfo.GetInstance();
            // Returns without action when no guest instance exists.
            if (guest == null)
                return;
            CommonUtils.trackEventWithParams(fragment.activity, "机票", 1, "情景化页面");
            Na517Client.init(MyApplication.getInstance(), fragment.activity, 3, "00210002", guest.MemberID, null);
            Na517UserInfo userInfo = new Na517UserInfo();
            Calendar c = Calendar.getInstance();
            // The departure date is this moment plus one day, sent as epoch milliseconds in a
            // string; the destination is left empty.
            c.add(Calendar.DATE, 1);
            userInfo.orgDate = String.valueOf(c.getTimeInMillis());
            userInfo.dstCity = "";
            userInfo.idType = "1";
            // The departure city is empty when no location is known.
            userInfo.orgCity = CommonUtils.currentLocation != null ? CommonUtils.currentLocation.cityName : "";
            userInfo.userId = guest.MemberID;
            userInfo.userIdNumber = guest.idCode;
            userInfo.userName = guest.Name;
            userInfo.userPhone = guest.Mobile;
            Intent intent = new Intent(fragment.activity, FlightSearchActivity.class);
            intent.putExtra("userParam", userInfo);
            fragment.startActivity(intent);
            fragment.activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        }
    }

    /** 火车票: the partner addresses are asked for (request 5); the answer opens the train page. */
    static class TrainTicketClickListener extends PageClickListener {
        TrainTicketClickListener(AccommodationingFragment fragment) {
            super(fragment, null);
        }

        @Override
        public void onClick(View v) {
            fragment.requestOauthUrl(2);
        }
    }

    /** 畅读卡 and its introduction: the configured read-card page. */
    static class JdReadClickListener extends PageClickListener {
        JdReadClickListener(AccommodationingFragment fragment) {
            super(fragment, null);
        }

        @Override
        public void onClick(View v) {
            AppEntity entity = AppEntity.GetInstance(fragment.activity);
            // The URL is reread at click time rather than taken from the row's tag, and an empty
            // one opens nothing.
            if (entity != null && !StringUtils.isEmpty(entity.jdReadCardUrl))
                fragment.openMemberWebView(entity.jdReadCardUrl, "畅读卡");
        }
    }

    /** The buttons of a page, for the order shown (currentOrder). */
    static class DetailClickListener extends PageClickListener {
        DetailClickListener(AccommodationingFragment fragment) {
            super(fragment, null);
        }

        @Override
        public void onClick(View v) {
            // Uses currentOrder, not a page's own order, so a tap acts on the order of the page
            // the pager last selected.
            final OrderSummary order = fragment.currentOrder;
            if (order == null)
                return;
            switch (v.getId()) {
                case R.id.btnCheckIn:       // 自助选房
                    fragment.openSelectRoom(order);
                    break;
                case R.id.btnCheckOut:      // 支付: the order detail (request 3) opens the pay page
                    fragment.queryOrderDetail(order);
                    break;
                case R.id.btnContinue:      // 续住: the price (request 4) opens renewal
                    GuestInfo guest = GuestInfo.GetInstance();
                    // The guest's idCode goes in as ID, or null when no guest instance exists.
                    fragment.requestPriceDetail(order.ReceiveOrderID, order.HotelID, guest != null ? guest.idCode : null, null);
                    break;
                case R.id.btnExit:          // 自助退房
                    fragment.openSelfCheckout(order);
                    break;
                case R.id.layPhone:
                    fragment.showHotelTel(order);
                    break;
                case R.id.layClose:
                    // Closes the host activity itself, not only this fragment.
                    fragment.activity.finish();
                    break;
                case R.id.btnPayArrears:    // 欠费: the arrears (request 7) open payment
                    fragment.queryArrearage();
                    break;
                case R.id.btnInvoice:       // 开票
                    InvoiceTitle invoice = new InvoiceTitle();
                    invoice.Type = order.InvoiceType;
                    // The callback writes the chosen title into invoiceText, the field bound last
                    // by bindPageViews; a null or empty title leaves the label unchanged.
                    SelectInvoiceFragmentV2 invoiceFragment = SelectInvoiceFragmentV2.newInstance(null, new SelectInvoiceFragmentV2.InvoiceSelectListener() {
                        @Override
                        public void onInvoiceSelected(InvoiceTitle title) {
                            if (title != null && !TextUtils.isEmpty(title.Title))
                                fragment.invoiceText.setText(title.Title);
                        }
                    }, invoice, order.CheckInDate, order.CheckOutDate, CommonUtils.formatRoomNums(order.SelectedRoomNum), order.OrderID, order.HotelID, order.SupportBookingPrintInvoice);
                    // The invoice fragment is added over the activity's content view through
                    // CommonUtils.addFragment.
                    CommonUtils.addFragment(fragment.getFragmentManager(), fragment, invoiceFragment, android.R.id.content, null, true);
                    break;
                default:
                    break;
            }
        }
    }
}
