/*
 * Shows the cabin and seat offers for one chosen flight, loaded from the server, and passes a
 * picked seat on either to order creation or to the rules screen. onCreate reads the search
 * parameters, trip data and order data from the intent extras. It then builds the header, the two
 * tabs, the list and the footer, and calls loadNewSeats. Answers arrive through the
 * SeatAnswerHandler subclasses, which fill standardSeats or upgradeSeats, reset seatRules to one
 * "a" per seat and swap contentLayout between the list, the no-data view and the error view.
 * currentSeatClass (1 for all cabins, 2 for the high-end tab) decides which list startCreateOrder
 * and the retry button use, and seatRules must have one slot per row of the list on screen before
 * any position is read from it.
 */
package com.na517.flight;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.na517.AppConfig;
import com.na517.net.ErrorMessages;
import com.na517.net.HttpClient;
import com.na517.net.NetError;
import com.na517.model.OrderInfo;
import com.na517.model.param.FlightSeatParam;
import com.na517.model.param.VoyageInfoParam;
import com.na517.model.response.FlightProductSeatResult;
import com.na517.model.response.FlightSeatResult;
import com.na517.uas.ErrorReporter;
import com.na517.util.DateUtil;
import com.na517.util.LogUtil;
import com.na517.util.ResourceUtil;
import com.na517.util.StringUtil;
import com.na517.util.adapter.OnSeatSelectListener;
import com.na517.util.adapter.FlightSelectedListAdapter;
import com.na517.util.AirlineNameResolver;
import com.na517.util.airline.AirLineResource;

import java.util.ArrayList;

/**
 * 选择机票页,选择机票及座位的Activity
 */
public class FlightSelectActivity extends BaseActivity implements OnItemClickListener,
        OnSeatSelectListener {

    /**
     * 内容区域
     */
    LinearLayout contentLayout;
    /**
     * 机票选择列表
     */
    ListView listView;
    /**
     * 显示全部
     */
    TextView allDataTab;
    /**
     * 显示公务舱/头等舱
     */
    TextView highTab;
    /**
     * 高端机票的标志
     */
    private ImageView highIcon;

    /**
     * 显示公务舱/头等舱
     */
    LinearLayout highDataLayout;
    /**
     * 机票数据适配器
     */
    FlightSelectedListAdapter seatAdapter;
    /**
     * 网络异常布局
     */
    LinearLayout networkErrorLayout;

    /**
     * 错误提醒
     */
    TextView errorTipText;
    /**
     * 重新连接
     */
    private Button retryButton;
    /**
     * 航程
     */
    private TextView processText;
    /**
     * 航空公司
     */
    private TextView companyText;
    /**
     * 起飞-到达时间
     */
    private TextView timeText;
    /**
     * 日期
     */
    private TextView dateText;
    /**
     * 全部舱位座位
     */
    ArrayList<FlightSeatResult> standardSeats;
    /**
     * 高端舱座位
     */
    ArrayList<FlightSeatResult> upgradeSeats;
    /**
     * 当前指定的舱位
     */
    int currentSeatClass = 1;
    /**
     * 规则列表
     */
    String[] seatRules;
    /**
     * 查询参数
     */
    FlightSeatParam seatParam;
    /**
     * 行程参数
     */
    VoyageInfoParam voyageParam;
    /**
     * 订单属性
     */
    OrderInfo orderInfo;
    /**
     * 无数据布局
     */
    View noDataView;
    /**
     * 无数据提示文字
     */
    private TextView noDataTip;
    /**
     * 网络异常布局
     */
    View netErrorView;
    /**
     * 加载提示
     */
    LinearLayout footerItemLayout;
    /**
     * 加载进度
     */
    ProgressBar footerProgress;
    /**
     * 加载提示
     */
    TextView footerText;
    /**
     * 是否在加载
     */
    boolean footerLoading = false;
    /**
     * 是否还有更多机票
     */
    boolean hasMoreSeats = false;
    /**
     * 打开退改签页面时选中的座位位置
     */
    private int clickedPosition;

    /**
     * 列表中点击的位置
     */
    int selectedItemPosition;

    /**
     * 标记为正在加载
     */
    static void markFooterLoading(FlightSelectActivity owner) {
        // Set just before reloadSeats runs, so a second tap makes FooterClickListener return
        // early; SeatClassReloadHandler.read or showRequestError clears it again.
        owner.footerLoading = true;
    }

    /**
     * 清除更多机票标记
     */
    static void clearMoreSeats(FlightSelectActivity owner) {
        // Cleared once the full list has replaced the first page, so the footer can no longer
        // start a reload.
        owner.hasMoreSeats = false;
    }

    /**
     * The launching intent must carry the extras "param", "voyageParam", "orderinfo", "depTime",
     * "arrTime" and "airLineImg". They are used directly, so a missing bundle, orderinfo, depTime
     * or airLineImg throws here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResId(activity, "layout", "activity_flight_select_list"));
        titleBar.setTitle(getResources().getString(
                                ResourceUtil.getResId(activity, "string", "flight_select_title_string")));

        // Both lists are created once and never reassigned; every adapter and loader works on
        // these same instances, so they are cleared and refilled.
        standardSeats = new ArrayList<FlightSeatResult>();
        upgradeSeats = new ArrayList<FlightSeatResult>();
        seatParam = (FlightSeatParam) getIntent().getExtras().getSerializable("param");
        contentLayout = (LinearLayout) findViewById(ResourceUtil.getResId(activity, "id", "select_layout"));
        allDataTab = (TextView) findViewById(ResourceUtil.getResId(activity, "id", "select_all_data"));
        highTab = (TextView) findViewById(ResourceUtil.getResId(activity, "id", "select_high_tv"));
        highIcon = (ImageView) findViewById(ResourceUtil.getResId(activity, "id", "select_high_iv"));
        highDataLayout = (LinearLayout) findViewById(ResourceUtil.getResId(activity, "id", "select_high_data"));

        // highType 1 shows the high-end marker; any other value, including a missing key (getInt
        // gives 0), makes it INVISIBLE, so it keeps its space.
        if (getIntent().getExtras().getInt("highType") == 1) {
            highIcon.setVisibility(View.VISIBLE);
        } else {
            highIcon.setVisibility(View.INVISIBLE);
        }

        LayoutInflater layoutInflater = LayoutInflater.from(FlightSelectActivity.this);
        // 获得网络错误界面布局
        netErrorView = layoutInflater.inflate(
                           ResourceUtil.getResId(activity, "layout", "item_net_error"), null);
        // The retry button and tip text live inside netErrorView, which stays detached until
        // showRequestError adds it to contentLayout.
        networkErrorLayout = (LinearLayout) netErrorView.findViewById(ResourceUtil.getResId(activity,
                             "id",
                             "network_failed"));
        retryButton = (Button) netErrorView.findViewById(ResourceUtil.getResId(activity,
                      "id",
                      "net_error_btn_retry"));
        errorTipText = (TextView) netErrorView.findViewById(ResourceUtil.getResId(activity,
                       "id",
                       "error_net_tip"));
        retryButton.setOnClickListener(new RetryClickListener(this));

        // 获得无数据界面布局
        noDataView = layoutInflater.inflate(
                         ResourceUtil.getResId(activity, "layout", "item_no_data"), null);
        // noDataView likewise stays off screen until showNoData puts it into contentLayout.
        noDataTip = (TextView) noDataView.findViewById(ResourceUtil.getResId(activity, "id", "no_data_tip"));
        noDataTip.setText(getResources().getString(
                              ResourceUtil.getResId(activity, "string", "flight_data_null")));

        processText = (TextView) findViewById(ResourceUtil.getResId(activity, "id", "select_plane_process"));
        companyText = (TextView) findViewById(ResourceUtil.getResId(activity, "id", "select_plane_company"));
        timeText = (TextView) findViewById(ResourceUtil.getResId(activity, "id", "select_plane_time"));
        dateText = (TextView) findViewById(ResourceUtil.getResId(activity, "id", "select_plane_date"));

        Bundle bundle = getIntent().getExtras();
        voyageParam = (VoyageInfoParam) bundle.getSerializable("voyageParam");
        seatParam = (FlightSeatParam) bundle.get("param");
        orderInfo = (OrderInfo) bundle.getSerializable("orderinfo");

        // A non-empty MidCity gives three cities, origin - middle-destination; otherwise
        // origin-destination.
        if (orderInfo.MidCity != null && !orderInfo.MidCity.equals("")) {
            processText.setText(orderInfo.orgChCity + " - " + orderInfo.MidCity + "-"
                                + orderInfo.dstChCity);
        } else {
            processText.setText(orderInfo.orgChCity + "-" + orderInfo.dstChCity);
        }

        String depTime = bundle.getString("depTime");
        String arrTime = bundle.getString("arrTime");

        // For example, depTime 08:00 and arrTime 10:30 show as 08:00--10:30.
        timeText.setText(new StringBuilder(depTime).append("--").append(arrTime));

        // The logo is looked up only when airLineImg is non-empty, and the icon map is keyed by
        // seatParam.airLine, not by that extra.
        if (!bundle.getString("airLineImg").equals("")) {
            Integer resourceID = AirLineResource.getAirLineIconMap(activity).get(seatParam.airLine);

            // An airline without a logo entry, or a resource id of 1, leaves the company text
            // without a logo (as the flight list does).
            if (resourceID != null && resourceID != 1) {
                // setCompoundDrawables draws nothing for a drawable without bounds, so its bounds
                // are set to its minimum size first.
                Drawable drawable = activity.getResources().getDrawable(resourceID);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                companyText.setCompoundDrawables(drawable, null, null, null);
            }
        }

        // The airline name from AirlineNameResolver is followed directly by flightNo, with no
        // separator.
        companyText.setText(new StringBuilder().append(AirlineNameResolver.getInstance(this).getName(
                                        seatParam.airLine)).append(seatParam.flightNo).toString());

        // Shows depDate, a space, then the weekday that DateUtil.getWeek derives from that same
        // date.
        dateText.setText(new StringBuilder().append(seatParam.depDate).append(" ")
                         .append(DateUtil.getWeek(seatParam.depDate)).toString());

        // 全部数据
        allDataTab.setOnClickListener(new AllSeatsClickListener(this));

        // 头等舱/公务舱
        highDataLayout.setOnClickListener(new HighSeatsClickListener(this));

        //list
        listView = new ListView(FlightSelectActivity.this);
        // Dividers are one pixel of the item_gap color; a cache color hint of 0 (transparent)
        // keeps the list background from being painted over while scrolling.
        Drawable divider = new ColorDrawable(getResources().getColor(
                                                 ResourceUtil.getResId(activity, "color", "item_gap")));
        listView.setDivider(divider);
        listView.setDividerHeight(1);
        listView.setCacheColorHint(0);
        // The list goes into contentLayout at once and stays empty until the first answer arrives.
        showListView(listView);
        listView.setOnItemClickListener(this);
        listView.setCacheColorHint(0);
        // The first adapter wraps standardSeats, which matches the initial currentSeatClass of 1.
        seatAdapter = new FlightSelectedListAdapter(this, standardSeats);

        LayoutInflater mLayoutInflater = LayoutInflater.from(FlightSelectActivity.this);
        View layout = mLayoutInflater.inflate(ResourceUtil.getResId(activity, "layout", "flight_footer_item"), null);
        // Only the footer_item_tv layout is added as the footer; it stays GONE until
        // onNewSeatsLoaded sees MoreSeatFlag true.
        footerItemLayout = (LinearLayout) layout.findViewById(ResourceUtil.getResId(activity,
                           "id",
                           "footer_item_tv"));
        footerProgress = (ProgressBar) layout.findViewById(ResourceUtil.getResId(activity,
                         "id",
                         "footer_progress"));
        footerText = (TextView) layout.findViewById(ResourceUtil.getResId(activity,
                                                 "id",
                                                 "footer_tv"));

        footerItemLayout.setOnClickListener(new FooterClickListener(this));

        footerItemLayout.setVisibility(View.GONE);
        // The footer is added before setAdapter, because older Android versions reject
        // addFooterView after an adapter is set.
        listView.addFooterView(footerItemLayout);

        listView.setAdapter(seatAdapter);
        seatAdapter.setOnSeatSelectListener(this);
        seatAdapter.notifyDataSetChanged();

        //获得舱位
        loadNewSeats();
    }

    /**
     * A new intent drops both lists and the more-seats flag, then reloads the current tab. The new
     * intent's extras are not read here, so seatParam and the header keep their earlier values.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        hasMoreSeats = false;
        standardSeats.clear();
        upgradeSeats.clear();
        // Only 1 and 2 are ever assigned to currentSeatClass in this class.
        if (currentSeatClass == 1) {
            loadNewSeats();
        } else if (currentSeatClass == 2) {
            loadSeats();
        }


    }

    /**
     * @title 获取全部舱位
     */
    final void loadNewSeats() {
        // Sends seatParam as JSON to the NewSeatClass service; NewSeatClassHandler receives the
        // answer and rebuilds standardSeats. Any exception while sending is reported through
        // ErrorReporter and the screen stays as it is.
        try {
            HttpClient.request(activity, JSON.toJSONString(seatParam), "NewSeatClass",
                    new NewSeatClassHandler(this));

            seatAdapter.setOnSeatSelectListener(this);
            seatAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            ErrorReporter.report(activity, e);
        }
    }

    /**
     * 显示列表
     */
    static void attachListView(FlightSelectActivity owner, ListView view) {
        owner.showListView(view);
    }

    /**
     * @title 显示列表
     */
    private void showListView(ListView list) {
        // contentLayout holds one of the list, the no-data view or the error view at a time, so it
        // is emptied first; the list uses TOP gravity and the other two use CENTER.
        contentLayout.removeAllViews();
        contentLayout.setGravity(Gravity.TOP);
        contentLayout.addView(list);
    }

    /**
     * @title 显示无数据布局
     */
    final void showNoData() {
        contentLayout.removeAllViews();
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.addView(noDataView);
    }

    /**
     * 选中公务舱/头等舱
     */
    static void selectHighSeats(FlightSelectActivity owner) {
        // Highlights the high-end tab and sets seatClassType 2 in the request parameters, so the
        // next SeatClass request asks for these cabins.
        owner.networkErrorLayout.setVisibility(View.GONE);
        owner.noDataView.setVisibility(View.GONE);
        owner.highDataLayout.setBackgroundResource(ResourceUtil.getResId(owner.activity, "drawable",
                                                   "ticket_space_pressed"));
        owner.highTab.setTextColor(owner.getResources().getColor(
                                       ResourceUtil.getResId(owner.activity, "color", "almenex_light_blue")));
        owner.allDataTab.setTextColor(owner.getResources().getColor(
                                          ResourceUtil.getResId(owner.activity, "color", "na_black")));
        owner.allDataTab.setBackgroundResource(ResourceUtil.getResId(owner.activity, "drawable",
                                               "ticket_space_normal"));
        owner.seatParam.seatClassType = 2;
        // An empty upgradeSeats counts as not loaded, so a tab whose last answer was empty asks
        // the server again on every visit.
        if (owner.upgradeSeats.size() <= 0) {
            owner.loadSeats();
        } else {
            // Seats already loaded get their rules reset to "a", which drops rule text stored
            // earlier by onActivityResult.
            owner.seatRules = new String[owner.upgradeSeats.size()];
            for (int i = 0; i < owner.upgradeSeats.size(); i++) {
                owner.seatRules[i] = "a";
            }
        }
        owner.showListView(owner.listView);
        // A new adapter over upgradeSeats is attached in both cases; a later answer fills that
        // same list, so this adapter shows it after notifyDataSetChanged.
        owner.seatAdapter = new FlightSelectedListAdapter(owner, owner.upgradeSeats);
        owner.listView.setAdapter(owner.seatAdapter);
        owner.seatAdapter.setOnSeatSelectListener(owner);
        owner.seatAdapter.notifyDataSetChanged();
    }

    /**
     * 选中全部舱位
     */
    static void selectAllSeats(FlightSelectActivity owner) {
        // Mirrors selectHighSeats for the all-cabins tab: highlights it, sets seatClassType 1 and
        // hides the no-data view.
        owner.networkErrorLayout.setVisibility(View.GONE);
        owner.allDataTab.setBackgroundResource(ResourceUtil.getResId(owner.activity, "drawable",
                                               "ticket_space_pressed"));
        owner.allDataTab.setTextColor(owner.getResources().getColor(
                                          ResourceUtil.getResId(owner.activity, "color", "almenex_light_blue")));
        owner.highTab.setTextColor(owner.getResources().getColor(
                                       ResourceUtil.getResId(owner.activity, "color", "na_black")));
        owner.highDataLayout.setBackgroundResource(ResourceUtil.getResId(owner.activity, "drawable",
                                                   "ticket_space_normal"));
        owner.seatParam.seatClassType = 1;
        owner.noDataView.setVisibility(View.GONE);
        // As on the high-end tab, an empty standardSeats triggers loadNewSeats; otherwise the
        // cached seats only get their rules reset.
        if (owner.standardSeats.size() <= 0) {
            owner.loadNewSeats();
        } else {
            owner.seatRules = new String[owner.standardSeats.size()];
            for (int i = 0; i < owner.standardSeats.size(); i++) {
                owner.seatRules[i] = "a";
            }
        }
        owner.showListView(owner.listView);
        owner.seatAdapter = new FlightSelectedListAdapter(owner, owner.standardSeats);
        owner.listView.setAdapter(owner.seatAdapter);
        owner.seatAdapter.setOnSeatSelectListener(owner);
        owner.seatAdapter.notifyDataSetChanged();
    }

    /**
     * @description 获取指定的机票
     */
    final void loadSeats() {
        // Sends seatParam, with the seatClassType last set, to the SeatClass service;
        // SeatClassHandler appends the answer to upgradeSeats.
        HttpClient.request(activity, JSON.toJSONString(seatParam), "SeatClass",
                new SeatClassHandler(this));

        seatAdapter.setOnSeatSelectListener(this);
        seatAdapter.notifyDataSetChanged();
    }

    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // The position is stored because the insurance answer, not this method, opens the order
        // form through startCreateOrder. The request body is an empty JSON object.
        selectedItemPosition = position;

        JSONObject jsonObject = new JSONObject();

        LogUtil.info("HY","开始请求保险参数");
        HttpClient.request(activity, jsonObject.toJSONString(), "InsuranceProduct",
                new InsuranceProductHandler(this));
        ErrorReporter.onClick(activity,"24",null);

    }

    /**
     * 进入订单填写页面
     */
    static void startCreateOrder(FlightSelectActivity owner, int position) {
        // The position must be valid both in the list of the current tab and in seatRules. The
        // seat's code, message, discount, plane type and prices are copied into voyageParam and
        // orderInfo.
        Intent intent = new Intent(owner, CreateOrderActivity.class);
        FlightSeatResult result;
        if (owner.currentSeatClass == 1) {
            result = owner.standardSeats.get(position);
        } else {
            result = owner.upgradeSeats.get(position);
        }
        owner.voyageParam.seatClass = result.SeatCode;
        owner.voyageParam.seatMsg = result.SeatMsg;
        owner.voyageParam.discount = result.Discount;
        owner.voyageParam.planeSize = result.PlaneType;
        owner.orderInfo.seatCode = result.SeatCode;
        owner.orderInfo.seatMsg = result.SeatMsg;
        owner.orderInfo.aduTicketPrice = result.AduTicketPrice;
        owner.orderInfo.spePrice = result.SpePrice;
        owner.orderInfo.ProductMsg = result.ProductMsg;
        owner.orderInfo.ProductType = result.ProductType;
        intent.putExtra("param", result);
        intent.putExtra("orderinfo", owner.orderInfo);
        // A null rule falls back to "a"; the key is spelled "ruels", the same spelling
        // onActivityResult reads back.
        if (owner.seatRules[position] == null) {
            intent.putExtra("ruels", "a");
        } else {
            intent.putExtra("ruels", owner.seatRules[position]);
        }
        intent.putExtra("mSeatParam", owner.seatParam);
        // voyageParam is passed on as a one-element list under "voyageParam", although this screen
        // received a single VoyageInfoParam under that key.
        ArrayList<VoyageInfoParam> voyageList = new ArrayList<VoyageInfoParam>();
        voyageList.add(owner.voyageParam);
        intent.putExtra("voyageParam", voyageList);
        // userParam passes through unchanged from this screen's intent.
        intent.putExtra("userParam", owner.getIntent().getSerializableExtra("userParam"));
        owner.startActivity(intent);
    }

    /**
     * 解析全部舱位的返回结果,并显示"查询更多"
     */
    static void onNewSeatsLoaded(FlightSelectActivity owner, String response) {
        // The answer must be a JSON object with a SeatInfo array. standardSeats is cleared before
        // parsing, so if SeatInfo is missing the null array throws, the list stays empty and
        // SeatAnswerHandler.onSuccess shows the error view.
        owner.standardSeats.clear();
        JSONObject object = JSON.parseObject(response);
        JSONArray seatArray = object.getJSONArray("SeatInfo");
        int size = seatArray.size();
        for (int i = 0; i < size; i++) {
            // Each element is turned back into a JSON string and parsed into FlightSeatResult.
            FlightSeatResult result = JSON.parseObject(seatArray.getJSONObject(i).toString(),
                                                       FlightSeatResult.class);
            owner.standardSeats.add(result);
        }
        // One "a" per seat, for example 5 seats give five "a" entries, so onSeatSelected and
        // startCreateOrder can index seatRules by list position.
        owner.seatRules = new String[owner.standardSeats.size()];
        for (int i = 0; i < owner.standardSeats.size(); i++) {
            owner.seatRules[i] = "a";
        }
        FlightProductSeatResult seatResult = new FlightProductSeatResult();
        seatResult.listSeats = owner.standardSeats;
        // getBooleanValue gives false for a missing MoreSeatFlag, so the footer stays hidden.
        seatResult.bIsShowMoreSeat = object.getBooleanValue("MoreSeatFlag");
        owner.hasMoreSeats = seatResult.bIsShowMoreSeat;
        if (seatResult.listSeats != null && seatResult.listSeats.size() > 0) {
            if (seatResult.bIsShowMoreSeat) {
                // Removing the footer before adding it keeps it from being attached twice when
                // this runs again after a retry or a new intent.
                owner.listView.removeFooterView(owner.footerItemLayout);
                owner.listView.addFooterView(owner.footerItemLayout);
                owner.footerText.setVisibility(View.VISIBLE);
                owner.footerText.setText("查询更多");
                owner.footerItemLayout.setEnabled(true);
                owner.footerProgress.setVisibility(View.GONE);
                owner.footerItemLayout.setVisibility(View.VISIBLE);
            }
            owner.noDataView.setVisibility(View.GONE);
        } else {
            // An empty answer replaces the list with the no-data view.
            owner.showNoData();
            owner.noDataView.setVisibility(View.VISIBLE);
        }
        owner.seatAdapter.setOnSeatSelectListener(owner);
        owner.seatAdapter.notifyDataSetChanged();
        owner.networkErrorLayout.setVisibility(View.GONE);
        owner.listView.invalidate();
        HttpClient.dismissLoading();
    }

    /**
     * 解析高端舱位的返回结果
     */
    static void onHighSeatsLoaded(FlightSelectActivity owner, String response) {
        // Appends to upgradeSeats without clearing it, so whether old rows remain depends on the
        // caller: onNewIntent clears the list first, and selectHighSeats loads only when the list
        // is empty.
        JSONArray seatArray = JSON.parseObject(response).getJSONArray("SeatInfo");
        int size = seatArray.size();
        for (int i = 0; i < size; i++) {
            FlightSeatResult result = JSON.parseObject(seatArray.getJSONObject(i).toString(),
                                                       FlightSeatResult.class);
            owner.upgradeSeats.add(result);
        }
        // Like the other loaders, an empty result swaps the list for the no-data view, and a
        // non-empty one rebuilds seatRules to match.
        if (owner.upgradeSeats.size() <= 0) {
            owner.showNoData();
            owner.noDataView.setVisibility(View.VISIBLE);
        } else {
            owner.noDataView.setVisibility(View.GONE);
            owner.seatRules = new String[owner.upgradeSeats.size()];
            for (int i = 0; i < owner.upgradeSeats.size(); i++) {
                owner.seatRules[i] = "a";
            }
        }
        owner.seatAdapter.setOnSeatSelectListener(owner);
        owner.seatAdapter.notifyDataSetChanged();
        HttpClient.dismissLoading();
    }

    /**
     * 显示网络错误提示
     */
    static void showRequestError(FlightSelectActivity owner, NetError error) {
        // Replaces the content with netErrorView. A set footerLoading means the failure came from
        // the "查询更多" reload, so the footer shows the message, hides its spinner and the flag is
        // cleared so a later tap is accepted.
        owner.contentLayout.removeAllViews();
        owner.contentLayout.setGravity(Gravity.CENTER);
        owner.contentLayout.addView(owner.netErrorView);
        owner.networkErrorLayout.setVisibility(View.VISIBLE);
        if (owner.footerLoading) {
            owner.footerLoading = false;
            owner.footerText.setText(error.message);
            owner.footerProgress.setVisibility(View.GONE);
        }
        // Code 9999 shows the app's network-error string and codes above 63 show the server's
        // message as is. All other codes go through ErrorMessages.
        if (error.code == 9999) {
            owner.errorTipText.setText(owner.getResources().getString(
                                           ResourceUtil.getResId(owner.activity, "string", "flight_net_error_string")));
        } else if (error.code > 63) {
            owner.errorTipText.setText(error.message);
        } else {
            owner.errorTipText.setText(ErrorMessages.getMessage(owner.activity, error.code));
        }
    }

    /**
     * 解析舱位的返回结果,替换全部舱位列表
     */
    static void onStandardSeatsLoaded(FlightSelectActivity owner, String response) {
        // Reads the size before clearing, so a missing SeatInfo throws while the old standardSeats
        // are still in place. Unlike onNewSeatsLoaded, this loader ignores MoreSeatFlag.
        JSONArray seatArray = JSON.parseObject(response).getJSONArray("SeatInfo");
        int size = seatArray.size();
        owner.standardSeats.clear();
        for (int i = 0; i < size; i++) {
            FlightSeatResult result = JSON.parseObject(seatArray.getJSONObject(i).toString(),
                                                       FlightSeatResult.class);
            owner.standardSeats.add(result);
        }
        owner.seatRules = new String[owner.standardSeats.size()];
        for (int i = 0; i < owner.standardSeats.size(); i++) {
            owner.seatRules[i] = "a";
        }
        if (owner.standardSeats.size() <= 0) {
            owner.showNoData();
            owner.noDataView.setVisibility(View.VISIBLE);
        } else {
            owner.noDataView.setVisibility(View.GONE);
        }
        owner.seatAdapter.setOnSeatSelectListener(owner);
        owner.seatAdapter.notifyDataSetChanged();
        owner.networkErrorLayout.setVisibility(View.GONE);
        HttpClient.dismissLoading();
    }

    /* (non-Javadoc)
     * @see com.na517.util.adapter.OnSeatSelectListener#onSeatSelected(com.na517.model.response.FlightSeatResult, int)
     */
    @Override
    public final void onSeatSelected(FlightSeatResult flightSeatResult, int position) {
        // clickedPosition names the seatRules slot that onActivityResult fills when the rules
        // screen returns.
        clickedPosition = position;

        //将点击时间记录下来
        AppConfig.clickTime = System.currentTimeMillis();
        LogUtil.debug("TIME", "发起请求的时间：" + System.currentTimeMillis());
        Bundle bundleData = new Bundle();
        // seatRules is indexed directly here, so it must have one slot per row of the list the
        // adapter shows.
        bundleData.putString("rules", seatRules[position]);
        bundleData.putSerializable("flightInfo", flightSeatResult);
        bundleData.putSerializable("mSeatParam", seatParam);
        bundleData.putSerializable("mVoyageParam", voyageParam);
        bundleData.putSerializable("orderInfo", orderInfo);
        bundleData.putSerializable("userParam", this.getIntent().getSerializableExtra("userParam"));
        Intent theIntent = new Intent(this, BackMealActivity.class);
        // userParam goes in both directly and through bundleData; both hold the same value from
        // this screen's intent.
        theIntent.putExtra("userParam", this.getIntent().getSerializableExtra("userParam"));
        theIntent.putExtras(bundleData);
        // Request code 1 is the one onActivityResult matches.
        startActivityForResult(theIntent, 1);

        ErrorReporter.onClick(activity, "400", null);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is handled, and data is read without a null check, so
        // an OK result must carry an intent.
        if (requestCode == 1) {
            LogUtil.debug("HY", String.valueOf(resultCode));
            if (resultCode == RESULT_OK) {
                String rules = data.getStringExtra("ruels");
                // The rule is stored only if it is non-empty and has no f or F: for example "abc"
                // replaces the slot, while "" or "fee" keeps the earlier value.
                if (!StringUtil.isEmpty(rules) && !rules.contains("f") && !rules.contains("F")) {
                    seatRules[clickedPosition] = rules;
                }
                LogUtil.debug("HY", String.valueOf(resultCode));
                LogUtil.debug("HY", "onActivityResult....");
            }
        }

    }

    /**
     * 重新请求舱位
     */
    static void reloadSeats(FlightSelectActivity owner) {
        // Called only from the footer. It requests SeatClass with the current seatParam, and
        // SeatClassReloadHandler replaces standardSeats with the answer; a send-time exception is
        // reported and nothing else changes.
        try {
            HttpClient.request(owner.activity, JSON.toJSONString(owner.seatParam), "SeatClass",
                    new SeatClassReloadHandler(owner));
            owner.seatAdapter.setOnSeatSelectListener(owner);
            owner.seatAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            ErrorReporter.report(owner.activity, e);
        }
    }

    static final class RetryClickListener implements View.OnClickListener {
        private final FlightSelectActivity owner;

        RetryClickListener(FlightSelectActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            // Puts the list back in place of the error view, then reloads the tab given by
            // currentSeatClass; any value other than 2 reloads all cabins.
            attachListView(owner, owner.listView);
            if (owner.currentSeatClass == 2) {
                owner.loadSeats();
            } else {
                owner.loadNewSeats();
            }
        }
    }

    static final class AllSeatsClickListener implements View.OnClickListener {
        private final FlightSelectActivity owner;

        AllSeatsClickListener(FlightSelectActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            // currentSeatClass is set first, so startCreateOrder and later reloads use
            // standardSeats.
            owner.currentSeatClass = 1;
            selectAllSeats(owner);
        }
    }

    static final class HighSeatsClickListener implements View.OnClickListener {
        private final FlightSelectActivity owner;

        HighSeatsClickListener(FlightSelectActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            // currentSeatClass is set first, so startCreateOrder and the retry button use
            // upgradeSeats.
            owner.currentSeatClass = 2;
            selectHighSeats(owner);
        }
    }

    /** "查询更多": every cabin of the flight, replacing the first page. */
    static final class FooterClickListener implements View.OnClickListener {
        private final FlightSelectActivity owner;

        FooterClickListener(FlightSelectActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            // The tap is ignored when the last full load reported no more seats or when a reload
            // is already running.
            if (!owner.hasMoreSeats || owner.footerLoading) {
                return;
            }
            markFooterLoading(owner);
            owner.footerItemLayout.setEnabled(false);
            owner.footerProgress.setVisibility(View.VISIBLE);
            owner.footerText.setText("正在加载...");
            reloadSeats(owner);
        }
    }

    /** A seat answer: read by the screen's parser; an unreadable answer or a failure shows the error view. */
    abstract static class SeatAnswerHandler implements HttpClient.Callback {
        final FlightSelectActivity owner;

        SeatAnswerHandler(FlightSelectActivity owner) {
            this.owner = owner;
        }

        abstract void read(String result);

        /**
         * Any exception from read, such as a missing SeatInfo array, is reported and then shown as
         * a NETWORK error carrying the exception's message.
         */
        @Override
        public void onSuccess(String result) {
            try {
                read(result);
            } catch (Exception e) {
                ErrorReporter.report(owner.activity, e);
                showRequestError(owner, new NetError(NetError.NETWORK, e.getMessage()));
            }
        }

        @Override
        public void onError(NetError error) {
            // Server or transport failures go straight to the error view.
            showRequestError(owner, error);
        }
    }

    static final class NewSeatClassHandler extends SeatAnswerHandler {
        NewSeatClassHandler(FlightSelectActivity owner) {
            super(owner);
        }

        @Override
        void read(String result) {
            // The NewSeatClass answer rebuilds the all-cabins list and decides whether the footer
            // appears.
            onNewSeatsLoaded(owner, result);
        }
    }

    static final class SeatClassHandler extends SeatAnswerHandler {
        SeatClassHandler(FlightSelectActivity owner) {
            super(owner);
        }

        @Override
        void read(String result) {
            // A SeatClass answer asked for by loadSeats fills the high-end list, while the
            // footer's SeatClass request uses SeatClassReloadHandler instead.
            onHighSeatsLoaded(owner, result);
        }
    }

    /** The full cabin list after "查询更多": it replaces the list and the footer goes. */
    static final class SeatClassReloadHandler extends SeatAnswerHandler {
        SeatClassReloadHandler(FlightSelectActivity owner) {
            super(owner);
        }

        @Override
        void read(String result) {
            // Because footerLoading is cleared before parsing, a parse failure shows only the
            // error view and leaves the footer text as it was.
            owner.footerLoading = false;
            onStandardSeatsLoaded(owner, result);
            // Once the full list is in place, the flag is cleared and the footer removed, so it
            // cannot ask again.
            clearMoreSeats(owner);
            owner.listView.removeFooterView(owner.footerItemLayout);
        }

        @Override
        public void onError(NetError error) {
            // Re-enables the footer so "查询更多" can be tapped again; showRequestError then clears
            // footerLoading and puts the message in the footer.
            owner.footerItemLayout.setEnabled(true);
            super.onError(error);
        }
    }

    /** The insurance products (a JSON list) are kept in AppConfig for the order form, which opens next. */
    static final class InsuranceProductHandler implements HttpClient.Callback {
        private final FlightSelectActivity owner;

        InsuranceProductHandler(FlightSelectActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onSuccess(String result) {
            try {
                // The answer must be a JSON array of Insurance. A parsed list replaces
                // AppConfig.insuranceList as a whole, while a null or unparsable answer keeps the
                // old list.
                java.util.List<com.na517.model.Insurance> products = JSON.parseArray(result, com.na517.model.Insurance.class);
                if (products != null) {
                    AppConfig.insuranceList.clear();
                    AppConfig.insuranceList.addAll(products);
                }
            } catch (Exception e) {
                ErrorReporter.report(owner.activity, e);
            }
            // This runs after the try block, so the order form opens even when the insurance
            // answer could not be parsed.
            startCreateOrder(owner, owner.selectedItemPosition);
        }

        @Override
        public void onError(NetError error) {
            // On failure only a toast appears and the order form stays closed; NETWORK errors use
            // the app's network string, and other codes go through ErrorMessages.
            com.na517.util.ToastUtil.show(owner.activity, error.code == NetError.NETWORK
                    ? owner.getResources().getString(ResourceUtil.getResId(owner.activity, "string", "flight_net_error_string"))
                    : ErrorMessages.getMessage(owner.activity, error.code));
        }
    }
}
