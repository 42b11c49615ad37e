/*
 * Builds the room-type list of a hotel detail screen. setData fills a top section with at most
 * initShowSize rows and puts the rest in a bottom section that a footer row shows or hides. Each
 * row comes from getItem. initRoomItem fills the row header with an hour-room, early-morning or
 * regular price. For regular rows, addOtherRoom and initOtherRoomItem build a nested list of rates
 * that a tap on the header expands. Bookable controls carry their room and rate in view tags:
 * clicks reach OnReservingListener through onClick, and row touches reach OnItemTouchListener
 * through onTouch.
 */
package com.pelvevik.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.pelvevik.biz.HttpCallback;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.RoomPriceResponse;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.HotelDetailInfo;
import com.pelvevik.entity.HotelRoomDetail;
import com.pelvevik.entity.HotelRooms;
import com.pelvevik.entity.RoomPrice;
import com.pelvevik.hotel.fragment.HotelDetailFragment;
import com.almenex.common.EventTracker;
import com.almenex.home.entity.GiftBagInfo;
import com.almenex.home.entity.GiftBagPopupWindow;
import com.almenex.hotel.HotelType;
import com.almenex.hotel.view.CVHotelCommonHelpDialog;
import com.almenex.log.AppLogger;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 房态listView
*/

@NBSInstrumented
public class RoomListLay extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

    /**
     * Request code passed to HttpUtils for the member-price query; the callbacks in
     * getMyVipPriceList receive it but do not branch on it.
     */
    public static final int REQUEST_ID_queryVIPPRICE = 110;

    /**
     * Room types from the last setData call that had rooms; getItem indexes into this list by
     * position.
     */
    private List<HotelRooms> rooms;
    /**
     * Sent as hotelID in the member-price request and passed to the gift-bag popup.
     */
    String hotelId;
    /**
     * When non-empty, getItem gives initRoomItem a null detail, and addOtherRoom lists only the
     * details whose ActivityID equals this value.
     */
    private String activityid;
    private DisplayImageOptions options;
    /**
     * Formatted into the member-price request, so setData must run before a member-price icon can
     * be tapped.
     */
    private Date myCheckInDate;
    Date myCheckOutDate;
    private Context context;
    /**
     * When true, rows show one early-morning price in the hour layout and no nested rate list is
     * built.
     */
    private boolean isEarlyMorningRoom;
    private LinearLayout topLay;// 房型的上面部分，默认只显示initShowSize个房型，超过时显示展开全部房型
    /**
     * Holds every row after the first initShowSize; stays GONE until the footer is tapped.
     */
    private LinearLayout bottomLay;
    /**
     * Footer row that toggles bottomLay; setData hides it when all rooms fit in topLay.
     */
    private View footerView;
    private TextView footerTxt;
    private ImageView footerImg;

    /**
     * Whether bottomLay is currently shown; the footer click flips it and initFooterViewStatus
     * resets it to false on every setData.
     */
    private boolean isExpand;

    private LayoutInflater inflater;
    /**
     * Every row view built by the last setData, in room order; replaced by a new list on each
     * rebuild and null before the first non-empty setData.
     */
    private List<View> roomLayouts;
    /**
     * Compared after trim() with promotionType to pick the hour-room layout in getItem and
     * initRoomItem.
     */
    private final String promitionHourRoomType = "HourRoom";
    /**
     * Compared without trim() with promotionType; only the price-expansion click reads it, to keep
     * the floor price instead of the struck-through market price.
     */
    private final String promitionNightRoomType = "NightRoom";
    /**
     * Any non-empty value makes isActivityRoom true, which suppresses the low-stock hints on room
     * and rate rows.
     */
    private String promotionType;

    /**
     * Created lazily by the first member-price row and then shared by every row; onTouchEvent
     * closes it on a touch to this layout.
     */
    private PopupWindow pop = null;//我的VIP价格
    /**
     * Created on the first question-mark tap and reused, with its text replaced before each show.
     */
    private CVHotelCommonHelpDialog commonHelpPop = null;//常用问题提示框
    /**
     * Receives booking and login requests; onClick skips dispatch while it is null.
     */
    private OnReservingListener onReservingListener = null;
    /**
     * Copied from hotelInfo on each setData; when non-empty, member-price rows show this text as
     * their name and get no price popup.
     */
    private String JxHotelPriceText;
    /**
     * Kept so the popup's OK button can log an event through addGA.
     */
    HotelDetailInfo hotelInfo;
    /**
     * Popup content, inflated once; its four price fields are shared by all rows, which is why
     * each icon tap clears them before they are filled.
     */
    View myvip_pricelist;

    public int getInitShowSize() {
        return initShowSize;
    }

    /**
     * Rows kept in topLay. For example, 6 rooms give 4 rows on top, 2 in bottomLay and a visible
     * footer; 4 rooms all go on top and the footer is hidden.
     */
    private int initShowSize = 4;
    /**
     * Gift-bag popup, created on the first gift icon tap and reused for later taps.
     */
    private GiftBagPopupWindow myPopupWindow;

    /**
     * getItem resets this to false for each row; addOtherRoom sets it to true when the room has
     * details and ExchangeRoomPoint is positive.
     */
    private boolean IsAlmenexHotelAddRoom = false;
    /**
     * Receives ACTION_UP touches from rows through onTouch; it must be set before any tagged row
     * can be tapped, because onTouch calls it without a check.
     */
    private OnItemTouchListener onItemTouchListener;
    /**
     * Constructor used for XML inflation. It runs init right away, so the two sections and the
     * footer exist before setData is called.
     */
    public RoomListLay(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        inflater = LayoutInflater.from(context);
        // Image options: cached in memory and on disk, scaled to exact size, decoded as RGB_565
        // and faded in over 300 ms.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(300)).build();
        init();
    }

    /**
     * Returns null until a setData call with rooms creates the list.
     */
    public List<View> getRoomLayouts() {
        return roomLayouts;
    }

    public LinearLayout getBottomLay() {
        return bottomLay;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * 是否是活动房型
     */
    private boolean isActivityRoom() {
        // True for any non-empty promotionType, including one made only of spaces, because
        // TextUtils.isEmpty does not trim.
        if (TextUtils.isEmpty(promotionType)) {
            return false;
        }
        return true;
    }

    /**
     * 是否是当日的 房态
     */
    public boolean isToday(Date compareDate) {
        // Reads today's DAY_OF_YEAR first, then reuses the same Calendar for compareDate. It
        // returns true when both give the same day number, so the time of day does not matter.
        Calendar calendar = Calendar.getInstance(); // 当前日期
        int nowDay = calendar.get(Calendar.DAY_OF_YEAR); // 获取一个日期中的天数
        calendar.setTime(compareDate);
        int compareDay = calendar.get(Calendar.DAY_OF_YEAR); // 获取一个日期中的天数
        if ((Math.abs(compareDay - nowDay)) == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fixes the child order as topLay, bottomLay, footer; setData later refills the two sections
     * but never re-adds them.
     */
    private void init() {
        setOrientation(VERTICAL);
        topLay = initParentLay();
        bottomLay = initParentLay();
        footerView = inflater.inflate(R.layout.hotel_room_list_footer, null);
        footerTxt = (TextView) footerView.findViewById(R.id.txt);
        footerImg = (ImageView) footerView.findViewById(R.id.img);

        // Puts the footer in its collapsed state before any data arrives, matching the GONE state
        // setData gives bottomLay.
        initFooterViewStatus();

        addView(topLay);
        addView(bottomLay);
        addView(footerView);

        footerView.setOnClickListener(new OnClickListener() {

            // Footer toggle; the collapse branch leaves the footer in the same state as
            // initFooterViewStatus.
            @Override
            @Instrumented
            public void onClick(View v) {
                // Click-tracking hooks wrap the handler body; each enter call is paired with the
                // exit call at its end.
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (isExpand) {
                    bottomLay.setVisibility(View.GONE);
                    footerTxt.setText("展开全部房型");
                    footerImg.setImageResource(R.drawable.hoteldetail_more_arrow);
                    isExpand = false;
                } else {
                    bottomLay.setVisibility(View.VISIBLE);
                    footerTxt.setText("收起");
                    footerImg.setImageResource(R.drawable.hoteldetail_more_arrowup);
                    isExpand = true;
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

    }

    private void initFooterViewStatus() {
        isExpand = false;
        footerTxt.setText("展开全部房型");
        footerImg.setImageResource(R.drawable.hoteldetail_more_arrow);
    }

    /**
     * 填充数据
     */
    public void setData(String hotelId, HotelDetailInfo hotelInfo, String promotionType, String activityid,
            Date myCheckInDate, Date myCheckOutDate, boolean isEarlyMorningRoom) {
        List<HotelRooms> rooms = hotelInfo.rooms;
        this.hotelInfo = hotelInfo;
        JxHotelPriceText = hotelInfo.JxHotelPriceText;
        // An empty or null room list hides the whole view and returns before the sections are
        // cleared, so rows from an earlier call stay as hidden children; hotelInfo and
        // JxHotelPriceText are still updated.
        if (rooms == null || rooms.size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        this.hotelId = hotelId;
        this.activityid = activityid;
        this.myCheckInDate = myCheckInDate;
        this.myCheckOutDate = myCheckOutDate;
        this.rooms = rooms;
        this.promotionType = promotionType;
        this.isEarlyMorningRoom = isEarlyMorningRoom;
        setVisibility(View.VISIBLE);

        // Clears both sections and starts a new roomLayouts list so a second setData does not
        // append to the first; initFooterViewStatus then collapses the footer.
        topLay.removeAllViews();
        bottomLay.removeAllViews();
        roomLayouts = new ArrayList<View>();
        initFooterViewStatus();

        int size = rooms.size();
        // Rooms that fit go entirely to topLay and the footer is hidden; bottomLay is GONE in both
        // branches until the footer is tapped.
        if (size <= initShowSize) {
            bottomLay.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
            for (int i = 0; i < size; i++) {
                topLay.addView(getItem(i));
                topLay.addView(getSplitLine());
            }
        } else {
            bottomLay.setVisibility(View.GONE);
            footerView.setVisibility(View.VISIBLE);
            for (int i = 0; i < size; i++) {
                // Index 0 to initShowSize-1 goes to topLay and the rest to bottomLay; each row,
                // including the last in each section, is followed by its own split line.
                if (i < initShowSize) {
                    topLay.addView(getItem(i));
                    topLay.addView(getSplitLine());
                } else {
                    bottomLay.addView(getItem(i));
                    bottomLay.addView(getSplitLine());
                }
            }
        }
    }

    /**
     * Full-width vertical container whose height wraps its rows; used for both topLay and
     * bottomLay.
     */
    private LinearLayout initParentLay() {
        LinearLayout lay = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lay.setLayoutParams(lp);
        lay.setOrientation(LinearLayout.VERTICAL);
        return lay;
    }

    /**
     * Inflates and binds one room type and records its view in roomLayouts. IsAlmenexHotelAddRoom
     * is reset for each item, so addOtherRoom sets it only for the room being built.
     */
    private View getItem(int i) {
        // Each row is a fresh inflation of roomlist_item; the row's header is main_room_lay and
        // its nested rates go into other_room_lay.
        View itemLay = inflater.inflate(R.layout.roomlist_item, null);
        HotelRooms room = rooms.get(i);
        // 设置房型的名称，床的类型，没有剩余房间情况
        IsAlmenexHotelAddRoom = false;
        if (!TextUtils.isEmpty(activityid)) { // 如果属于活动房型，则显示活动的最低价格
            initRoomItem(room, null, true, itemLay);
        } else {
            // Without an activity the header is bound to room.Cheapest, which may be null;
            // initRoomItem handles a null detail in every branch.
            initRoomItem(room, room.Cheapest, true, itemLay);
        }

        // Hour-room promotions and early-morning queries show only the hour price layout and build
        // no nested rate list; every other case calls addOtherRoom, whose result is not used here.
        if ((promotionType != null && promotionType.trim().equals(promitionHourRoomType)) || isEarlyMorningRoom) {
            itemLay.findViewById(R.id.hourTimePricelay).setVisibility(View.VISIBLE);
        } else {
            addOtherRoom(room, itemLay);
        }


        // Recorded after binding so getRoomLayouts returns rows in the same order as rooms.
        roomLayouts.add(itemLay);
        return itemLay;
    }

    /**
     * A new line view is inflated on every call because a view can have only one parent.
     */
    private View getSplitLine() {
        View line = inflater.inflate(R.layout.solid_line_colorcccdd, null);
        return line;
    }


    /**
     * 房型是否是满房
     *
     * @param details
     * @return
     */
    private boolean detailsIsOverBooked(List<HotelRoomDetail> details) {

        // Counts details that are overbooked, have no stock, are hidden from booking or are
        // blocked, and returns true only when every detail counts. A null or empty list also
        // returns true. For example, 3 details with one out of stock give Num 1, not 3, so the
        // room is not full.
        boolean temp = false;
        int Num = 0;

        if (details!=null&&details.size() > 0) {

            for (int i = 0; i < details.size(); i++) {
                HotelRoomDetail d = details.get(i);
                if (d.IsOverBooked || d.MinStockCount <= 0||!d.ShowResv||d.IsBlocked) {
                    Num++;
                }
            }

            if (Num == details.size()) {
                temp = true;
            }
        }else{
            temp=true;
        }

        return temp;
    }

    /**
     * 一个房型
     *
     * @param room       父级房型
     * @param detail     子级房型，当房型只有一个时，子级房型与父级房型数据相同
     * @param itemLay    房型item
     */
    private void initRoomItem(final HotelRooms room, HotelRoomDetail detail, boolean hasRoomNum, final View itemLay) {
        // A null room or row leaves the row as inflated.
        if (room == null || itemLay == null) {
            return;
        }
        final TextView txtSquare;

        final RelativeLayout roomlist_item = (RelativeLayout) itemLay.findViewById(R.id.main_room_lay);
        TextView roomName = (TextView) roomlist_item.findViewById(R.id.txtRoomName);
        // The room name carries room, detail and bookingType 0 as tags, and onTouch reads them on
        // ACTION_UP to report a header touch.
        roomName.setTag(R.id.room, room);
        roomName.setTag(R.id.roomDetail, detail);
        roomName.setTag(R.id.bookingType, 0);
        roomName.setOnTouchListener(this);
        TextView roomNum = (TextView) roomlist_item.findViewById(R.id.tvRoomNum);
        TextView bedDesc = (TextView) roomlist_item.findViewById(R.id.beddesc);
        txtSquare = (TextView) roomlist_item.findViewById(R.id.txtSquare);
        final TextView txtAction_fullhouse = (TextView) roomlist_item.findViewById(R.id.btnAction_fullhouse);
        final LinearLayout pricelay = (LinearLayout) roomlist_item.findViewById(R.id.pricelay);
        final LinearLayout pricelay1 = (LinearLayout) roomlist_item.findViewById(R.id.pricelay1);
        final TextView txtRMB = (TextView) roomlist_item.findViewById(R.id.txtRMB);
        final TextView txtPrice = (TextView) roomlist_item.findViewById(R.id.txtPrice);
        final TextView txtPriceEndDesc = (TextView) roomlist_item.findViewById(R.id.txtPriceEndDesc);
        final ImageView btn_open = (ImageView) roomlist_item.findViewById(R.id.btn_open);
        final RelativeLayout hourTimePricelay = (RelativeLayout) roomlist_item.findViewById(R.id.hourTimePricelay);
        final TextView txtAction = (TextView) roomlist_item.findViewById(R.id.btnAction);
        final TextView txtHourPrice = (TextView) roomlist_item.findViewById(R.id.txtHourPrice);
        final TextView txtHourTimeRMB = (TextView) roomlist_item.findViewById(R.id.txtHourTimeRMB);
        TextView txtHourTime = (TextView) roomlist_item.findViewById(R.id.txtHourTime);
        TextView first_back_money_tv = (TextView) roomlist_item.findViewById(R.id.first_back_money_tv);
        TextView roomtxtServicePrice = (TextView) roomlist_item.findViewById(R.id.roomtxtServicePrice);

        // The header badge shows the largest cash-back amount among the room's details; for
        // details with 0, 20 and 15 it reads 首单返现20.
        int FirstReturnMoney=calculateMaxFirstOrderPrice(room);
        if(FirstReturnMoney>0){
            roomtxtServicePrice.setText("首单返现"+FirstReturnMoney);
            roomtxtServicePrice.setVisibility(View.VISIBLE);
        }else{
            roomtxtServicePrice.setVisibility(View.GONE);
        }
        // 有限库存数量
        roomNum.setVisibility(View.GONE);
        // The low-stock hint appears only with a detail, outside activity rooms, for hotel types
        // other than HworldHotel, and for 1 to 3 rooms left; a stock of 2 shows 仅剩2间.
        if (detail != null && roomNum != null && !(isActivityRoom())) {
            if (HotelDetailFragment.hotelType != HotelType.HworldHotel) {
                if (detail.MinStockCount > 0) {// 剩余房间小于或等于3时显示
                    if (detail.MinStockCount <= 3) {
                        roomNum.setVisibility(View.VISIBLE);
                        roomNum.setText("仅剩" + detail.MinStockCount + "间");
                    }
                }
            }
        }
        // The early-morning view hides the stock hint first; setEarlyMorningRoom may show it again
        // from room.Cheapest. A null detail, as when activityid is set, always falls into the
        // sold-out branch.
        if (isEarlyMorningRoom) {
            roomNum.setVisibility(View.GONE);
            // 要查询某一天的凌晨房，如果该房型提供凌晨房且满足按天订房的状态，就显示凌晨房
            if (detail!=null&&detail.ShowResv&&!detail.IsBlocked&& room.Cheapest != null) {
                // Shows the price block and lets setEarlyMorningRoom fill the price, the 会员价 label
                // and the booking button.
                roomlist_item.findViewById(R.id.roomlist_item_price_content_layout_id).setVisibility(VISIBLE);
                setEarlyMorningRoom(roomNum, txtHourTimeRMB, txtHourPrice, txtAction, txtHourTime, room, detail);

                //首单返现
                int money=0;
                if(detail!=null){
                    money=detail.OrderFirstReturnMoney;
                }
                // Passes no description view, so only the cash-back badge is shown or hidden.
                setFirstOrderPrice(money,null,first_back_money_tv);
            } else {
                // Sold-out state: the price block is hidden and the action button shows 订完 as
                // plain black-on-white text and cannot be clicked.
                txtHourTimeRMB.setVisibility(View.GONE);
                txtHourPrice.setVisibility(View.GONE);
                txtAction.setVisibility(View.VISIBLE);
                txtHourTime.setVisibility(View.GONE);
                first_back_money_tv.setVisibility(View.GONE);
                roomlist_item.findViewById(R.id.roomlist_item_price_content_layout_id).setVisibility(GONE);
                txtAction.setText("订完");
                txtAction.setTextColor(Color.BLACK);
                txtAction.setBackgroundColor(Color.WHITE);
                txtAction.setEnabled(false);
            }
        } else {
            // Hour-room promotion: the row shows one hourly price, taken from the header detail.
            if (promotionType != null && promotionType.trim().equals(promitionHourRoomType) && !isEarlyMorningRoom) {
                if (detail != null && (!detail.ShowResv || detail.IsBlocked)) {
                    // A rate that cannot be booked but has a price keeps the price in grey with
                    // the RoomStatus_2 text on a disabled button; a zero or negative price shows
                    // only the full-house label.
                    if(detail.Price>0) {
                        txtHourTimeRMB.setTextColor(getResources().getColor(R.color.color_b2b2b2));
                        txtHourPrice.setTextColor(getResources().getColor(R.color.color_b2b2b2));
                        txtHourTime.setTextColor(getResources().getColor(R.color.color_b2b2b2));
                        txtHourTime.setVisibility(View.VISIBLE);
                        hourTimePricelay.setVisibility(View.VISIBLE);
                        txtHourPrice.setText(String.valueOf(detail.Price));
                        txtAction.setText(getResources().getString(R.string.RoomStatus_2));
                        txtAction.setTextColor(Color.BLACK);
                        txtAction.setBackgroundColor(Color.WHITE);
                        txtAction.setEnabled(false);
                    }else{
                        txtAction_fullhouse.setVisibility(View.VISIBLE);
                    }
                    roomNum.setVisibility(View.GONE);
                }else {
                    // Orange colours are set before the price check so that a bookable hourly
                    // price is highlighted.
                    txtHourTimeRMB.setTextColor(getResources().getColor(R.color.color_fd8408));
                    txtHourPrice.setTextColor(getResources().getColor(R.color.color_fd8408));
                    //小时房钟点房
                    if(detail==null||detail.Price<=0){
                        // A null header detail, or one with no positive price, is treated as full.
                        hourTimePricelay.setVisibility(View.GONE);
                        txtAction_fullhouse.setVisibility(View.VISIBLE);
                        roomNum.setVisibility(View.GONE);
                    }else{
                        txtHourPrice.setText(String.valueOf(detail.Price));
                        hourTimePricelay.setVisibility(View.VISIBLE);
                        txtHourTime.setVisibility(View.VISIBLE);
                        // The same view is passed as both description and badge, so it is hidden
                        // first and shown again only when the cash-back amount is positive.
                        setFirstOrderPrice(detail.OrderFirstReturnMoney,first_back_money_tv,first_back_money_tv);
                        txtAction.setTextColor(getResources().getColor(R.color.color_5f274e));
                        txtAction.setBackgroundResource(R.drawable.hoteldetail_solidrectbg);
                        // Tagged with room and detail and no isPoint, so onClick sends a regular
                        // booking for this hourly rate.
                        txtAction.setTag(R.id.room, room);
                        txtAction.setTag(R.id.roomDetail, detail);
                        txtAction.setEnabled(true);
                        txtAction.setOnClickListener(this);
                    }
                }

            } else {

                // 房型是否是满房
                if (detail != null && (!detail.ShowResv || detail.IsBlocked)||detail==null&&detailsIsOverBooked(room.Details)) {
                    // This branch is taken when the header detail exists but is hidden or blocked,
                    // or when there is no header detail and detailsIsOverBooked finds every detail
                    // unavailable, since && binds tighter than ||. The full-house label is shown,
                    // but the row can still be expanded to list its rates.
                    txtAction_fullhouse.setVisibility(View.VISIBLE);
                    roomNum.setVisibility(View.GONE);
                    pricelay.setVisibility(View.VISIBLE);
                    pricelay1.setVisibility(View.GONE);
                    btn_open.setImageDrawable(getResources().getDrawable(R.drawable.hoteldetail_opens));

                    // The Boolean tag on pricelay means the rate list is collapsed, so true makes
                    // the next click expand it.
                    pricelay.setTag(R.id.other_room_lay, true);
                    roomlist_item.setOnClickListener(new OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            // Expanding shows other_room_lay and the close arrow; collapsing
                            // reverses both and stores the flag for the next click.
                            if ((Boolean) pricelay.getTag(R.id.other_room_lay)) {
                                itemLay.findViewById(R.id.other_room_lay).setVisibility(View.VISIBLE);
                                btn_open.setImageDrawable(getResources().getDrawable(R.drawable.hoteldetail_closes));
                                pricelay.setTag(R.id.other_room_lay, false);
                            } else {
                                itemLay.findViewById(R.id.other_room_lay).setVisibility(View.GONE);
                                btn_open.setImageDrawable(getResources().getDrawable(R.drawable.hoteldetail_opens));
                                pricelay.setTag(R.id.other_room_lay, true);
                            }
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
                } else {
                    // Available room: both price layouts are shown and the header starts from
                    // room.FloorPrice.
                    pricelay.setVisibility(View.VISIBLE);
                    pricelay1.setVisibility(View.VISIBLE);
                    txtRMB.setTextColor(getResources().getColor(R.color.color_fd8408));
                    txtPrice.setTextColor(getResources().getColor(R.color.color_fd8408));
                    // FloorPrice must be an integer string for Integer.parseInt; a negative or
                    // empty value hides the price, currency sign and suffix.
                    if (!TextUtils.isEmpty(room.FloorPrice) && Integer.parseInt(room.FloorPrice) >= 0) {
                        txtPrice.setText(room.FloorPrice);
                    } else {
                        txtPrice.setVisibility(View.GONE);
                        txtRMB.setVisibility(View.GONE);
                        txtPriceEndDesc.setVisibility(View.GONE);
                    }

                    // The suffix is set even when the price is hidden, so it is already correct if
                    // the collapse click shows the price again.
                    txtPriceEndDesc.setText(getResources().getString(R.string.hoteldetail_qi));
                    btn_open.setImageDrawable(getResources().getDrawable(R.drawable.hoteldetail_opens));
                    pricelay.setTag(R.id.other_room_lay, true);
                    // Besides showing or hiding the rate list, this click swaps the header price
                    // between the floor price and the struck-through market price.
                    roomlist_item.setOnClickListener(new OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            // The cash-back view is looked up inside pricelay at click time; the
                            // null check covers layouts where it is not nested there.
                            TextView txtServicePrice = (TextView) pricelay.findViewById(R.id.roomtxtServicePrice);
                            if ((Boolean) pricelay.getTag(R.id.other_room_lay)) {
                                itemLay.findViewById(R.id.other_room_lay).setVisibility(View.VISIBLE);
                                btn_open.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.hoteldetail_closes));
                                // Except for night-room promotions and HworldHotel, expanding
                                // shows MarketPrice through MSG_BOOKING_lddprice in grey with
                                // strike-through and the retail-price label.
                                if (!promitionNightRoomType.equals(promotionType) && HotelDetailFragment.hotelType != HotelType.HworldHotel) {
                                    txtRMB.setTextColor(getResources().getColor(R.color.color_b2b2b2));
                                    txtPrice.setText(String.format(getResources().getString(R.string.MSG_BOOKING_lddprice), room.MarketPrice));
                                    txtPrice.setTextColor(getResources().getColor(R.color.color_b2b2b2));
                                    // setFlags replaces the paint flags with the strike-through
                                    // flag alone; the collapse branch sets them back to 0.
                                    txtPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                    txtPriceEndDesc.setText(getResources().getString(R.string.hoteldetail_RetailPrice));
                                }
                                pricelay.setTag(R.id.other_room_lay, false);
                                if (null != txtServicePrice) {
                                    txtServicePrice.setVisibility(View.GONE);
                                }
                            } else {
                                // Collapsing restores the orange floor price and the 起 suffix; a
                                // negative FloorPrice hides both price layouts instead.
                                itemLay.findViewById(R.id.other_room_lay).setVisibility(View.GONE);
                                btn_open.setImageDrawable(android.support.v4.content.ContextCompat.getDrawable(context, R.drawable.hoteldetail_opens));

                                if (HotelDetailFragment.hotelType != HotelType.HworldHotel) {
                                    txtRMB.setTextColor(getResources().getColor(R.color.color_fd8408));
                                    if (!TextUtils.isEmpty(room.FloorPrice) && Integer.parseInt(room.FloorPrice) < 0) {
                                        pricelay.setVisibility(View.GONE);
                                        pricelay1.setVisibility(View.GONE);
                                    } else {
                                        txtPrice.setText(room.FloorPrice);
                                    }
                                    txtPrice.setTextColor(getResources().getColor(R.color.color_fd8408));
                                    txtPrice.getPaint().setFlags(0);
                                    txtPriceEndDesc.setText(getResources().getString(R.string.hoteldetail_qi));
                                }
                                pricelay.setTag(R.id.other_room_lay, true);
                                if (null != txtServicePrice) {
                                    // Recomputes the highest cash-back amount so the badge hidden
                                    // on expand comes back on collapse.
                                    int FirstReturnMoney=calculateMaxFirstOrderPrice(room);
                                    if(FirstReturnMoney>0){
                                        txtServicePrice.setText("首单返现"+FirstReturnMoney);
                                        txtServicePrice.setVisibility(View.VISIBLE);
                                    }else{
                                        txtServicePrice.setVisibility(View.GONE);
                                    }
                                }
                            }
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
                }
            }
        }
        // The name is set after all price branches, so every row shows it whatever its price
        // state.
        roomName.setText(room.roomName);
        roomName.setVisibility(View.VISIBLE);

        // Bed text is BedType plus an optional size and an optional area with ㎡, skipping empty or
        // "0" parts; BedType 大床, BedSize 1.8m and RoomArea 25 give 大床 1.8m 25㎡.
        if (null != room.RoomTypeDesc && !TextUtils.isEmpty(room.RoomTypeDesc.BedType)) {
            bedDesc.setVisibility(View.VISIBLE);
            StringBuilder temp = new StringBuilder();
            if (!StringUtils.isEmpty(room.RoomTypeDesc.BedSize) && !"0".equals(room.RoomTypeDesc.BedSize.trim())) {
                temp.append(" ").append(room.RoomTypeDesc.BedSize);
            }
            if (!StringUtils.isEmpty(room.RoomTypeDesc.RoomArea) && !"0".equals(room.RoomTypeDesc.RoomArea.trim())) {
                temp.append(" ").append(room.RoomTypeDesc.RoomArea).append("㎡");
                // Only the visibility of txtSquare changes here; its text comes from the layout.
                txtSquare.setVisibility(View.VISIBLE);
            }
            bedDesc.setText(room.RoomTypeDesc.BedType + temp.toString());
        } else {
            bedDesc.setVisibility(View.GONE);
        }

    }

    private void addGA(HotelDetailInfo mHotelInfo, String pageName, String Key) {
        try {
            // Logs only when hotel info and a GuestInfo instance exist; any exception, including a
            // failed Activity cast of context, is caught and printed.
            if (mHotelInfo != null && GuestInfo.GetInstance() != null) {
                CommonUtil2.trackEvent((Activity) context, pageName, Key,
                        GuestInfo.GetInstance().MemberID, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 查询会员价格列表
    private void getMyVipPriceList(final ImageView iv_VIP_icon, final HotelRooms room, final LoadingView vip_prices_loadView, final TextView price95, final TextView price92, final TextView price90, final TextView price85) {
        // The icon's tag caches the price list: a null tag sends the request, and a present tag
        // fills the four fields at once from the cached list.
        List<RoomPrice> tempList = (List<RoomPrice>) iv_VIP_icon.getTag();
        if (tempList == null) {
            // The request body carries hotel, room type, formatted check-in and check-out dates,
            // and the joined activity IDs.
            JSONObject jo = new JSONObject();
            try {
                jo.put("hotelID", hotelId);
                jo.put("RoomType", room.roomType);
                // Uses CommonUtil2.dateFormat on the dates stored by setData.
                jo.put("CheckInDate", CommonUtil2.dateFormat.format(myCheckInDate));
                jo.put("checkOutDate", CommonUtil2.dateFormat.format(myCheckOutDate));
                List<HotelRoomDetail> details = room.Details;
                // Joins non-empty ActivityIDs, each followed by ";", so IDs A1 and B2 give A1;B2;.
                StringBuilder builder = null;
                if (details != null) {
                    builder = new StringBuilder();
                    for (int i = 0; i < details.size(); i++) {
                        if (!TextUtils.isEmpty(details.get(i).ActivityID)) {
                            builder.append(details.get(i).ActivityID + ";");
                        }
                    }
                    // An empty join becomes null; org.json's put with a null value removes the
                    // key, so the request then has no activityIdList.
                    if (builder.length() <= 0) {
                        builder = null;
                    }
                }
                if (builder == null) {
                    jo.put("activityIdList", builder);
                } else {
                    jo.put("activityIdList", builder.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sent through HttpUtils; the callback updates the loading view and price fields
            // passed in, which belong to the shared popup.
            HttpUtils.send(context, new RequestInfo(REQUEST_ID_queryVIPPRICE,
                            "/local/hotel/QueryRoomPrice/",
                            jo,
                            new RoomPriceResponse(),
                            new HttpCallback() {

                                @Override
                                public boolean onResponseSuccess(ResponseResult response, int requestCode) {
                                    // On success the list is cached on the icon's tag, so later
                                    // taps on that icon skip the request; a failure leaves the tag
                                    // null and the next tap retries.
                                    if (response.isSuccess()) {
                                        List<RoomPrice> tempList = ((RoomPriceResponse) response).getRoomPrices();
                                        iv_VIP_icon.setTag(tempList);
                                        vip_prices_loadView.finished();
                                        for (int i = 0; i < tempList.size(); i++) {
                                            RoomPrice rp = tempList.get(i);
                                            if (rp != null && "P".equals(rp.MemberLevel.trim())) {
                                                price95.setText(String.format(getResources().getString(R.string.MSG_BOOKING_012), rp.DailyPrice));
                                            } else if (rp != null && "A".equals(rp.MemberLevel.trim())) {
                                                price92.setText(String.format(getResources().getString(R.string.MSG_BOOKING_012), rp.DailyPrice));
                                            } else if (rp != null && "B".equals(rp.MemberLevel.trim())) {
                                                price90.setText(String.format(getResources().getString(R.string.MSG_BOOKING_012), rp.DailyPrice));
                                            } else if (rp != null && "I".equals(rp.MemberLevel.trim())) {
                                                price85.setText(String.format(getResources().getString(R.string.MSG_BOOKING_012), rp.DailyPrice));
                                            }
                                        }
                                    } else {
                                        // A response without success shows the failure text in the
                                        // loading view and caches nothing.
                                        vip_prices_loadView.showFaildView("获取数据失败 !");
                                    }

                                    return false;
                                }

                                @Override
                                public boolean onResponseError(Throwable error,
                                                               String message, int requestCode) {
                                    vip_prices_loadView.showFaildView("获取数据失败 !");
                                    return false;
                                }

                                @Override
                                public boolean onBeforeRequest(int requestCode) {
                                    // Starts the loading view before the request goes out;
                                    // onResponseSuccess or a failure handler stops it.
                                    vip_prices_loadView.startLoading();
                                    return false;
                                }

                                @Override
                                public boolean onFinishRequest(int requestCode) {
                                    return false;
                                }

                                @Override
                                public boolean onResponseAuthChange(ResponseResult response,
                                                                    int requestCode) {
                                    return false;
                                }
                            }

                    )
            );
        } else {
            // The cached path uses the same level-to-field mapping without touching the loading
            // view.
            RoomPrice rp = null;
            for (int i = 0; i < tempList.size(); i++) {
                rp = tempList.get(i);
                if (rp != null && "P".equals(rp.MemberLevel.trim())) {
                    price95.setText(String.format(getResources().getString(R.string.MSG_BOOKING_012), rp.DailyPrice));
                } else if (rp != null && "A".equals(rp.MemberLevel.trim())) {
                    price92.setText(String.format(getResources().getString(R.string.MSG_BOOKING_012), rp.DailyPrice));
                } else if (rp != null && "B".equals(rp.MemberLevel.trim())) {
                    price90.setText(String.format(getResources().getString(R.string.MSG_BOOKING_012), rp.DailyPrice));
                } else if (rp != null && "I".equals(rp.MemberLevel.trim())) {
                    price85.setText(String.format(getResources().getString(R.string.MSG_BOOKING_012), rp.DailyPrice));
                }
            }
        }
    }


    /**
     * 会员价房型
     *
     * @param itemLay              房型item
     * @param roomNameText         房间名字
     * @param myVIPdataToItemView  房间数据对象
     * @param myvip_price_img_show 我的会员价查询显示image
     * @param room                 父级房型
     * @param mInfo                用户账户信息对象
     * @param unavailableText      未登录或无房时的提示
     * @param breakfastText        文字信息，描述早餐数量
     * @param breakfastLay         早餐数量的父布局
     * @param priceLay             价格布局
     * @param priceTxt             房间价格view
     * @param rmbText              货币符号
     * @param bookingBtn           预定按钮
     * @param prepayLay            预付按钮布局
     * @param pointDescText        首单返现时隐藏的文字
     * @param servicePriceText     首单返现文字
     */
    private void myVipPrice(View itemLay, TextView roomNameText,
                            HotelRoomDetail myVIPdataToItemView, final ImageView myvip_price_img_show, final HotelRooms room, GuestInfo mInfo,
                            TextView unavailableText, TextView breakfastText,
                            LinearLayout breakfastLay, LinearLayout priceLay,
                            TextView priceTxt, TextView rmbText,
                            TextView bookingBtn, LinearLayout prepayLay,
                            TextView pointDescText, TextView servicePriceText) {
        // Marks the rate row as bookingType 1 for onTouch.
        itemLay.setTag(R.id.bookingType, 1);
        // With a JxHotelPriceText the name is replaced and no popup is wired, so the icon stays
        // GONE as initOtherRoomItem left it.
        if (!TextUtils.isEmpty(JxHotelPriceText)) {
            roomNameText.setText(JxHotelPriceText);
        } else {
            roomNameText.setText(myVIPdataToItemView.Name);
            // The popup content is inflated once and reused by every member-price row.
            if (myvip_pricelist == null) {
                myvip_pricelist = inflater.inflate(R.layout.hoteldetail_myvip_pricelist, null);
            }
            final TextView price95 = (TextView) myvip_pricelist.findViewById(R.id.price95_2);
            final TextView price92 = (TextView) myvip_pricelist.findViewById(R.id.price92_2);
            final TextView price90 = (TextView) myvip_pricelist.findViewById(R.id.price90_2);
            final TextView price85 = (TextView) myvip_pricelist.findViewById(R.id.price85_2);
            final LoadingView vip_prices_loadView = (LoadingView) myvip_pricelist.findViewById(R.id.vip_prices_loadView);
            // Makes the loading view's background transparent inside the popup.
            vip_prices_loadView.setBackgroundColor(getResources().getColor(R.color.color_00000000));
            // The OK listener and the popup are set up only on the first member-price row; later
            // rows reuse both.
            if (pop == null) {
                myvip_pricelist.findViewById(R.id.price_ok).setOnClickListener(
                        new OnClickListener() {

                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                NBSEventTraceEngine.onClickEventEnter(v, this);
                                addGA(hotelInfo, "酒店详情页", "我的会员价");
                                if (pop.isShowing())
                                    pop.dismiss();
                                NBSEventTraceEngine.onClickEventExit();
                            }
                        });
                pop = new PopupWindow(myvip_pricelist);
                pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                pop.setFocusable(true);
                // PopupWindow needs a background drawable for outside touches to dismiss it; with
                // focusable set, back and outside taps close it.
                pop.setBackgroundDrawable(new BitmapDrawable());
                pop.setOutsideTouchable(true);
            }
            // 设置“我的会员价” 区域显示
            myvip_price_img_show.setVisibility(View.VISIBLE);
            // Each member-price icon gets its own listener bound to its room, but all of them show
            // the same popup.
            myvip_price_img_show.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // A logged-out tap sends onReserve with null room and detail and isUnavailable
                    // true, without opening the popup.
                    if (!CommonUtil2.isLogin()) {
                        onReservingListener.onReserve(null, null, false, true);
                        NBSEventTraceEngine.onClickEventExit();
                    } else {
                        // Clears the shared fields so prices from another room do not show while
                        // the request is running.
                        price95.setText("");
                        price92.setText("");
                        price90.setText("");
                        price85.setText("");
                        if (pop != null) {
                            getMyVipPriceList(myvip_price_img_show, room, vip_prices_loadView, price95, price92, price90, price85);
                            PopupWindow popupWindow = pop;
                            if (!(popupWindow instanceof PopupWindow)) {
                                popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                            } else {
                                VdsAgent.showAtLocation(popupWindow, v, Gravity.CENTER, 0, 0);
                            }
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                }
            });
        }
        // 是否登陆 判断
        if (mInfo == null) {
            // With no GuestInfo instance the row shows an orange 请登录 in place of a price; its
            // txtUnavailable tag makes onClick send the unavailable request.
            unavailableText.setVisibility(View.VISIBLE);
            breakfastText.setVisibility(View.GONE);
            breakfastLay.setVisibility(View.GONE);
            unavailableText.setText("请登录");
            unavailableText.setTextColor(getResources().getColor(R.color.color_fd8408));
            unavailableText.setTag(R.id.txtUnavailable, true);
            unavailableText.setOnClickListener(this);
        } else {
            // 早餐描述
            breakfastText.setTextColor(getResources().getColor(R.color.color_aaaaaa));
            // Breakfast text is hidden unless BreakfastCount is non-empty. After trimming, "1" and
            // "2" pick their own strings and any other value keeps vipBreakFast0.
            breakfastText.setVisibility(View.GONE);
            breakfastLay.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(myVIPdataToItemView.BreakfastCount)) {
                breakfastText.setText(getResources().getString(R.string.hoteldetail_vipBreakFast0));
                breakfastText.setVisibility(View.VISIBLE);
                breakfastLay.setVisibility(View.VISIBLE);
                if ("1".equals(myVIPdataToItemView.BreakfastCount.trim())) {
                    breakfastText.setText(getResources().getString(R.string.hoteldetail_vipBreakFast1));
                } else if ("2".equals(myVIPdataToItemView.BreakfastCount.trim())) {
                    breakfastText.setText(getResources().getString(R.string.hoteldetail_vipBreakFast2));
                }
            }

            // Tags the whole row so onTouch can report it; this happens only for logged-in users.
            itemLay.setTag(R.id.room, room);
            itemLay.setTag(R.id.roomDetail, myVIPdataToItemView);
            itemLay.setOnTouchListener(this);
            if (myVIPdataToItemView.Price <= 0) {// 登陆后查询到无房,按原来的逻辑,该房为不能查询的状态,只显示"满房"
                unavailableText.setVisibility(View.VISIBLE);
            } else {
                // 若可订
                if (!myVIPdataToItemView.IsOverBooked && myVIPdataToItemView.MinStockCount > 0 && myVIPdataToItemView.ShowResv && !myVIPdataToItemView.IsBlocked) {
                    // A bookable member rate shows an orange price and cash-back, then either the
                    // prepay layout or the booking button as the click target.
                    priceLay.setVisibility(View.VISIBLE);
                    priceTxt.setText(String.valueOf(myVIPdataToItemView.Price));

                    setFirstOrderPrice(myVIPdataToItemView.OrderFirstReturnMoney,pointDescText,servicePriceText);
                    priceTxt.setTextColor(getResources().getColor(R.color.color_fd8408));

                    // Online-only rates use the prepay layout; both targets carry room and detail
                    // tags for onClick.
                    if (myVIPdataToItemView.IsMustOnlinePay) {

                        prepayLay.setVisibility(View.VISIBLE);
                        prepayLay.setEnabled(true);
                        prepayLay.setTag(R.id.room, room);
                        prepayLay.setTag(R.id.roomDetail, myVIPdataToItemView);
                        prepayLay.setOnClickListener(this);
                    } else {
                        bookingBtn.setVisibility(View.VISIBLE);
                        bookingBtn.setText(getResources().getString(R.string.RoomStatus_4));
                        bookingBtn.setBackgroundResource(R.drawable.hoteldetail_solidrectbg);
                        bookingBtn.setEnabled(true);
                        bookingBtn.setTag(R.id.room, room);
                        bookingBtn.setTag(R.id.roomDetail, myVIPdataToItemView);
                        bookingBtn.setOnClickListener(this);
                    }
                } else {
                    // An unbookable member rate keeps its price in grey and shows a disabled
                    // overbooked button.
                    priceLay.setVisibility(View.VISIBLE);
                    priceTxt.setText(String.valueOf(myVIPdataToItemView.Price));
                    setFirstOrderPrice(myVIPdataToItemView.OrderFirstReturnMoney,pointDescText,servicePriceText);
                    rmbText.setTextColor(getResources().getColor(R.color.color_b2b2b2));
                    priceTxt.setTextColor(getResources().getColor(R.color.color_b2b2b2));
                    priceTxt.setVisibility(View.VISIBLE);
                    bookingBtn.setVisibility(View.VISIBLE);
                    bookingBtn.setText(getResources().getString(R.string.hoteldetail_overBooked));
                    bookingBtn.setTextColor(getResources().getColor(R.color.white));
                    bookingBtn.setBackgroundResource(R.drawable.hoteldetail_solidrect_graybgtxt);
                    bookingBtn.setEnabled(false);
                }
            }
        }
    }

    /**
     * 初始其他的房型
     *
     * @param room         父级房型
     * @param detail       子级房型
     * @param type         1会员价 2普通可订房型 3酒店积分兑换
     * @param itemLay      其他房型item
     * @param otherRoomLay 父级房型item
     */
    private void initOtherRoomItem(HotelRooms room, final HotelRoomDetail detail, int type, View itemLay, View otherRoomLay) {

        // Type 1 is the member price, 2 a regular bookable rate and 3 a point exchange; itemLay is
        // the rate row and otherRoomLay the parent room row.
        if (room != null) {
            final LinearLayout myvip_price_lay = (LinearLayout) otherRoomLay.findViewById(R.id.pricelay);
            LinearLayout txtServicePriceLL = (LinearLayout) itemLay.findViewById(R.id.txtServiceLL);
            TextView roomNameText = (TextView) itemLay.findViewById(R.id.txtRoomName);
            final ImageView myvip_price_img_show = (ImageView) itemLay.findViewById(R.id.ivVIPicon);
            // The icon starts hidden; myVipPrice or the question-mark and gift checks at the end
            // show it.
            myvip_price_img_show.setVisibility(View.GONE);

            TextView breakfastText = (TextView) itemLay.findViewById(R.id.txtBreakfast);
            LinearLayout breakfastLay = (LinearLayout) itemLay.findViewById(R.id.txtBreakfastLL);

            TextView otherRoomNumTxt = (TextView) itemLay.findViewById(R.id.txtRoomNumOther);
            LinearLayout otherRoomNumLay = (LinearLayout) itemLay.findViewById(R.id.txtRoomNumOtherLL);

            LinearLayout noCancelLay = (LinearLayout) itemLay.findViewById(R.id.noCancelLL);
            TextView unavailableText = (TextView) itemLay.findViewById(R.id.txtUnavailable);

            LinearLayout pointLay = (LinearLayout) itemLay.findViewById(R.id.llPointlay);
            TextView pointText = (TextView) itemLay.findViewById(R.id.txtPoint);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to 30×30
            // px first.
            Drawable drawable_up = getResources().getDrawable(R.drawable.hoteldetail_pointicon);
            drawable_up.setBounds(
                    0,
                    0,
                    30,
                    30);
            pointText.setCompoundDrawables(
                    drawable_up,
                    null,
                    null,
                    null);
            TextView pointBtn = (TextView) itemLay.findViewById(R.id.btnPoint);

            // Price, prepay and booking views start hidden, and each type branch shows only the
            // ones it needs.
            LinearLayout priceLay = (LinearLayout) itemLay.findViewById(R.id.llPricelay);
            priceLay.setVisibility(View.GONE);
            LinearLayout prepayLay = (LinearLayout) itemLay.findViewById(R.id.llprepayBtn);
            prepayLay.setVisibility(View.GONE);
            TextView bookingBtn = (TextView) itemLay.findViewById(R.id.txtBookingBtn);
            bookingBtn.setVisibility(View.GONE);
            TextView rmbText = (TextView) itemLay.findViewById(R.id.txtRMB);
            TextView priceText = (TextView) itemLay.findViewById(R.id.txtPrice);
            TextView roomtxtServicePriceDesc = (TextView) itemLay.findViewById(R.id.txt_service_price_desc_tv);
            TextView roomtxtServicePrice = (TextView) itemLay.findViewById(R.id.txtServicePrice);
            //房间名称
            roomNameText.setText(detail.Name);
            // 不允许取消
            if (detail != null && (detail != null && "1".equals(detail.CanNotCancel))) {
                // CanNotCancel equal to "1" shows the no-cancel label.
                noCancelLay.setVisibility(View.VISIBLE);
            } else {
                noCancelLay.setVisibility(View.GONE);
            }

            // 有限库存数量
            if (detail != null && otherRoomNumTxt != null && !(isActivityRoom())) {
                // Shows the low-stock hint for 1 to 3 rooms left and hides it otherwise; activity
                // rooms skip the block, so the layout default stays.
                if (detail.MinStockCount > 0 && detail.MinStockCount <= 3) {
                    otherRoomNumTxt.setVisibility(View.VISIBLE);
                    otherRoomNumLay.setVisibility(View.VISIBLE);
                    otherRoomNumTxt.setText("仅剩" + detail.MinStockCount + "间");
                } else {
                    otherRoomNumLay.setVisibility(View.GONE);
                }
            }

            // 用户账户信息对象
            GuestInfo mInfo = GuestInfo.GetInstance();
            // 房型的判断与其显示状况
            switch (type) {
                // myVipPrice treats a null GuestInfo instance as logged out.
                case 1: {// 会员价
                    txtServicePriceLL.setVisibility(VISIBLE);
                    myVipPrice(itemLay, roomNameText, detail, myvip_price_img_show, room, mInfo, unavailableText,
                            breakfastText, breakfastLay, priceLay, priceText, rmbText, bookingBtn, prepayLay, roomtxtServicePriceDesc, roomtxtServicePrice);

                }
                break;
                // Regular rate: exact BreakfastCount values "0", "1" and "2", not trimmed, each
                // show their own string; anything else leaves breakfast hidden.
                case 2: {
                    breakfastText.setVisibility(View.GONE);//隐藏早餐信息
                    breakfastLay.setVisibility(View.GONE);
                    if ("0".equals(detail.BreakfastCount)) {
                        breakfastText.setText(getResources().getString(R.string.hoteldetail_BreakFast0));
                        breakfastText.setVisibility(View.VISIBLE);
                        breakfastLay.setVisibility(View.VISIBLE);
                    } else if ("1".equals(detail.BreakfastCount)) {
                        breakfastText.setText(getResources().getString(R.string.hoteldetail_BreakFast1));
                        breakfastText.setVisibility(View.VISIBLE);
                        breakfastLay.setVisibility(View.VISIBLE);
                    } else if ("2".equals(detail.BreakfastCount)) {
                        breakfastText.setText(getResources().getString(R.string.hoteldetail_BreakFast2));
                        breakfastText.setVisibility(View.VISIBLE);
                        breakfastLay.setVisibility(View.VISIBLE);
                    }

                    // A zero or negative price shows only the unavailable label, and the row gets
                    // no tags or touch listener.
                    if (detail.Price <= 0) {
                        unavailableText.setVisibility(View.VISIBLE);
                    } else {
                        priceLay.setVisibility(View.VISIBLE);
                        txtServicePriceLL.setVisibility(VISIBLE);
                        setFirstOrderPrice(detail.OrderFirstReturnMoney, roomtxtServicePriceDesc, roomtxtServicePrice);
                        priceText.setText(String.valueOf(detail.Price));
                        // Touch tags use bookingType 2, so onTouch reports this as a regular rate.
                        itemLay.setTag(R.id.bookingType, 2);
                        itemLay.setTag(R.id.room, room);
                        itemLay.setTag(R.id.roomDetail, detail);
                        itemLay.setOnTouchListener(this);

                        // Bookable means not overbooked, stock above zero, shown for booking and
                        // not blocked, the same test the member-price branch uses.
                        if (!detail.IsOverBooked && detail.MinStockCount > 0 && detail.ShowResv && !detail.IsBlocked) {
                            priceText.setTextColor(getResources().getColor(R.color.color_fd8408));
                            if (detail.IsMustOnlinePay) {
                                prepayLay.setVisibility(View.VISIBLE);
                                prepayLay.setEnabled(true);
                                prepayLay.setTag(R.id.room, room);
                                prepayLay.setTag(R.id.roomDetail, detail);
                                prepayLay.setOnClickListener(this);
                            } else {
                                bookingBtn.setVisibility(View.VISIBLE);
                                bookingBtn.setText(getResources().getString(R.string.RoomStatus_4));
                                bookingBtn.setBackgroundResource(R.drawable.hoteldetail_solidrectbg);
                                bookingBtn.setEnabled(true);
                                bookingBtn.setTag(R.id.room, room);
                                bookingBtn.setTag(R.id.roomDetail, detail);
                                bookingBtn.setOnClickListener(this);
                            }
                        } else {
                            // Unbookable regular rates keep the price in grey with a disabled
                            // overbooked button.
                            rmbText.setTextColor(getResources().getColor(R.color.color_b2b2b2));
                            priceText.setTextColor(getResources().getColor(R.color.color_b2b2b2));
                            bookingBtn.setVisibility(View.VISIBLE);
                            bookingBtn.setTextColor(getResources().getColor(R.color.white));
                            bookingBtn.setText(getResources().getString(R.string.hoteldetail_overBooked));
                            bookingBtn.setBackgroundResource(R.drawable.hoteldetail_solidrect_graybgtxt);
                            bookingBtn.setEnabled(false);
                        }
                    }
                }
                break;
                // Point exchange: the rate name and the breakfast-0 text are fixed strings, and
                // detail.Price is shown as the point cost.
                case 3: {//酒店积分兑换
                    roomNameText.setText(getResources().getString(R.string.hoteldetail_exchangeName));

                    breakfastText.setText(getResources().getString(R.string.hoteldetail_BreakFast0));
                    breakfastText.setVisibility(View.VISIBLE);
                    breakfastLay.setVisibility(View.VISIBLE);

                    pointLay.setVisibility(View.VISIBLE);
                    pointText.setText(String.valueOf(detail.Price));
                    // isPoint is tagged on the row so that onTouch reports a point booking.
                    itemLay.setTag(R.id.bookingType, 3);
                    itemLay.setTag(R.id.isPoint, true);
                    itemLay.setTag(R.id.room, room);
                    itemLay.setTag(R.id.roomDetail, detail);
                    itemLay.setOnTouchListener(this);

                    if (!detail.IsOverBooked && detail.MinStockCount > 0 && detail.ShowResv && !detail.IsBlocked) {
                        // A logged-in user with fewer points than the cost gets a disabled
                        // exchangeLess button at 12sp; 800 points against a cost of 1000 disables
                        // it. With no GuestInfo the comparison is skipped.
                        if (mInfo != null && mInfo.exPoint < Integer.valueOf(detail.Price)) {
                            pointBtn.setTextColor(getResources().getColor(R.color.color_b2b2b2));
                            pointBtn.setText(getResources().getString(R.string.hoteldetail_exchangeLess));
                            pointBtn.setTextSize((float) 12);
                            pointBtn.setEnabled(false);

                        } else {
                            pointBtn.setBackgroundResource(R.drawable.hoteldetail_solidrectbg);
                            pointBtn.setText(getResources().getString(R.string.MSG_BOOKING_exchange));
                            pointBtn.setEnabled(true);
                            pointBtn.setTag(R.id.room, room);
                            pointBtn.setTag(R.id.roomDetail, detail);
                            // The isPoint tag makes onClick pass true to onReserve for this
                            // button.
                            pointBtn.setTag(R.id.isPoint, true);
                            pointBtn.setOnClickListener(this);
                        }
                    } else {
                        // An unbookable exchange shows a disabled overbooked button on the grey
                        // background.
                        pointBtn.setTextColor(getResources().getColor(R.color.white));
                        pointBtn.setBackgroundResource(R.drawable.hoteldetail_solidrect_graybgtxt);
                        pointBtn.setText(getResources().getString(R.string.hoteldetail_overBooked));
                        pointBtn.setEnabled(false);
                    }
                }

            }
            // Applies to regular and point rates only; the member rate uses the icon for its price
            // popup.
            if (type != 1 && detail != null) {
                // The point-promotion question mark takes priority over the gift icon when a rate
                // has both.
                if ("1".equals(detail.ShowQuestonMarkAboutPointPromotion)) {
                    myvip_price_img_show.setVisibility(View.VISIBLE);
                    myvip_price_img_show.setOnClickListener(new OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            if (commonHelpPop == null) {
                                commonHelpPop = new CVHotelCommonHelpDialog(context);
                            }
                            // The shared help dialog is refilled with this rate's
                            // PointPromotionText before each show.
                            commonHelpPop.setData(detail.PointPromotionText);
                            commonHelpPop.show(v);
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
                } else if (detail.IsHornorGift) {
                    // Gift rates reuse the icon to open the shared gift-bag popup, logging a
                    // tracker event on each tap.
                    myvip_price_img_show.setVisibility(View.VISIBLE);

                    myvip_price_img_show.setOnClickListener(new OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            EventTracker.onEvent(context,"礼包-酒店详情问号");
                            // 会员问好礼包弹框
                            if (myPopupWindow == null) {
                                myPopupWindow = new GiftBagPopupWindow(context);
                            }
                            // If the icon's tag already holds a GiftBagInfo, the popup is updated
                            // from it; otherwise setGiftBagPopWindow gets hotelId, the rate's
                            // ActivityID and the icon.
                            Object tag = myvip_price_img_show.getTag();
                            if (tag != null) {
                                myPopupWindow.updateGiftBagPopWindow((GiftBagInfo) tag);
                            } else {
                                myPopupWindow.setGiftBagPopWindow(hotelId, detail.ActivityID, myvip_price_img_show);
                            }
                            if (myPopupWindow != null) {
                                GiftBagPopupWindow popupWindow = myPopupWindow;
                                // The popup is centred on the window's root view rather than on
                                // the icon.
                                View rootView = getRootView();
                                if (!(popupWindow instanceof PopupWindow)) {
                                    popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
                                } else {
                                    VdsAgent.showAtLocation((PopupWindow) popupWindow, rootView, Gravity.CENTER, 0, 0);
                                }
                            }
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    });
                }
            }

        }

    }

    /**
     * 添加其他房型
     *
     * @param room    父级房型
     * @param itemLay 房型item
     * @return 是否添加了其他房型
     */
    private boolean addOtherRoom(HotelRooms room, View itemLay) {

        // Clears the rate container first so rebinding the same row does not duplicate its rates.
        LinearLayout otherRoomLay = (LinearLayout) itemLay.findViewById(R.id.other_room_lay);
        otherRoomLay.removeAllViews();

        // room.Cheapest, when present, is listed first as the member-price rate (type 1).
        if (room.Cheapest != null) {
            // 设置剩余房号，无房，钟点房型的价格显示，预定按钮的显示

            RelativeLayout otherItemLay = (RelativeLayout) inflater.inflate(R.layout.hotel_room_item_other, null);

            // 则为会员价
            initOtherRoomItem(room, room.Cheapest, 1, otherItemLay, itemLay);
            otherRoomLay.addView(otherItemLay);

            // A split line follows the member rate only when detail rates come after it.
            if (room.Details != null && room.Details.size() > 0) {
                otherRoomLay.addView(getSplitLine());
            }
        }


        if (room.Details != null) {
            // Sets the per-row flag that getItem reset before binding.
            if (room.Details.size() > 0 && room.ExchangeRoomPoint > 0) {
                IsAlmenexHotelAddRoom = true;
            } else {
                IsAlmenexHotelAddRoom = false;
            }
            // With an activity ID set, only details whose ActivityID matches are shown; details
            // without an ActivityID are left out.
            if (!TextUtils.isEmpty(activityid)) {
                for (int i = 0; i < room.Details.size(); i++) {
                    HotelRoomDetail detail = room.Details.get(i);
                    // The ActivityID match uses equals on activityid, so details with a null
                    // ActivityID never match.
                    if (activityid.equals(detail.ActivityID)) {
                        RelativeLayout otherItemLay = (RelativeLayout) inflater.inflate(R.layout.hotel_room_item_other,
                                null);
                        // Rates flagged IsActivityPointExchange are bound as point exchanges (type
                        // 3); all others as regular rates (type 2).
                        if (null != detail && detail.IsActivityPointExchange) {
                            initOtherRoomItem(room, detail, 3, otherItemLay, itemLay);
                        } else {
                            initOtherRoomItem(room, detail, 2, otherItemLay, itemLay);
                        }

                        otherRoomLay.addView(otherItemLay);
                        // The split-line test uses the index in the full Details list, not the
                        // count of matching rates.
                        if (i < room.Details.size() - 1) {
                            otherRoomLay.addView(getSplitLine());
                        }
                    }
                }
            } else {
                // Without an activity every detail is listed, with a line between neighbours and
                // none after the last.
                for (int i = 0; i < room.Details.size(); i++) {
                    HotelRoomDetail detail = room.Details.get(i);
                    RelativeLayout otherItemLay = (RelativeLayout) inflater.inflate(R.layout.hotel_room_item_other, null);
                    if (null != detail && detail.IsActivityPointExchange) {
                        initOtherRoomItem(room, detail, 3, otherItemLay, itemLay);
                    } else {
                        initOtherRoomItem(room, detail, 2, otherItemLay, itemLay);
                    }
                    otherRoomLay.addView(otherItemLay);
                    if (i < room.Details.size() - 1) {
                        otherRoomLay.addView(getSplitLine());
                    }
                }
            }
        }

        // True when the container got any child.
        return otherRoomLay.getChildCount() > 0;
    }

    /**
     * 预定的点击事件的实现
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        // Shared click handler for booking buttons, prepay layouts, exchange buttons and the login
        // prompt; all of their data comes from view tags.
        VdsAgent.onClick(this, v);
        NBSEventTraceEngine.onClickEventEnter(v, this);
        AppLogger.d("tzk", "电话按钮是否被点击");
        // Taps that CommonUtil2.isFastDoubleClick flags are dropped, while the tracking exit hook
        // still runs.
        if (CommonUtil2.isFastDoubleClick()) {
            NBSEventTraceEngine.onClickEventExit();
        } else {
            if (onReservingListener != null) {
                // A true txtUnavailable tag, set by the login prompt or by a logged-out
                // early-morning button, sends the unavailable request.
                if (v.getTag(R.id.txtUnavailable) != null && (Boolean) v.getTag(R.id.txtUnavailable)) {
                    onReservingListener.onReserve(null, null, false, true);
                } else {
                    HotelRooms room = (HotelRooms) v.getTag(R.id.room);
                    HotelRoomDetail detail = (HotelRoomDetail) v.getTag(R.id.roomDetail);
                    // isPoint is read through toString() and parseBoolean, so a missing tag counts
                    // as false.
                    boolean isPoint = v.getTag(R.id.isPoint) == null ? false : Boolean.parseBoolean(v.getTag(R.id.isPoint).toString());
                    onReservingListener.onReserve(room, detail, isPoint, false);
                }
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    }

    /**
     * While the member-price popup is showing, a touch on this layout only dismisses it and
     * returns false instead of passing to the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        } else {
            result = super.onTouchEvent(event);
        }
        return result;
    }

    /**
     * Touch handler for rows tagged with room, detail and bookingType; it calls
     * onItemTouchListener only on ACTION_UP.
     */
    @Override
    public boolean onTouch(View arg0, MotionEvent event) {
        boolean result = false;
        // Returning true for down and move events keeps the gesture on this row, so the UP event
        // arrives here.
        if (event.getAction() != MotionEvent.ACTION_UP) {
            // 默认不把touch事件传递到下层
            result = true;
        } else {
            // A fast repeat tap returns false without reporting the touch.
            if (CommonUtil2.isFastDoubleClick()) {
                result = false;
                return result;
            } else {
                HotelRooms room = (HotelRooms) arg0.getTag(R.id.room);
                HotelRoomDetail detail = (HotelRoomDetail) arg0.getTag(R.id.roomDetail);
                boolean isPoint = arg0.getTag(R.id.isPoint) == null ? false : Boolean.parseBoolean(arg0.getTag(R.id.isPoint).toString());
                // Every view given this listener has a bookingType tag: 0 for the header name, 1
                // member, 2 regular, 3 point exchange.
                int bookingType = (Integer) arg0.getTag(R.id.bookingType);
                onItemTouchListener.onItemTouch(room, detail, isPoint, bookingType);
            }
        }
        return result;
    }

    public void setOnItemTouchListener(OnItemTouchListener onItemTouchListener){
        this.onItemTouchListener=onItemTouchListener;
    }

    /**
     * Row touch callback; bookingType is the value tagged on the touched view.
     */
    public interface OnItemTouchListener{
        public void onItemTouch(HotelRooms room, HotelRoomDetail roomDetail, boolean isPoint, int bookingType);
    }
    /**
     * Booking callback; with isUnavailable true, room and detail are null and the user is not
     * logged in.
     */
    public interface OnReservingListener {
        public void onReserve(HotelRooms room, HotelRoomDetail roomDetail, boolean isPoint, boolean isUnavailable);
    }

    public void setOnReservingListener(OnReservingListener onReservingListener) {
        this.onReservingListener = onReservingListener;
    }

    /** 凌晨房 */
    private void setEarlyMorningRoom(TextView roomNum, TextView txtHourTimeRMB, TextView txtHourPrice, TextView btnAction,
                                     TextView txtHourTime, HotelRooms room, HotelRoomDetail detail) {
        // Fills the early-morning price with the orange member price from room.Cheapest and
        // enables the booking button.
        txtHourTime.setTextColor(getResources().getColor(R.color.color_999999));

        txtHourTimeRMB.setVisibility(View.VISIBLE);
        txtHourTimeRMB.setTextColor(getResources().getColor(R.color.color_fd8408));
        txtHourPrice.setTextColor(getResources().getColor(R.color.color_fd8408));
        txtHourPrice.setEnabled(false);

        if (room != null) {
            if (room.Cheapest != null) {
                txtHourPrice.setText("" + room.Cheapest.Price);
                // Shows the low-stock hint from Cheapest, using the same 1 to 3 rule as the
                // header.
                if (room.Cheapest.MinStockCount <= 3 && room.Cheapest.MinStockCount > 0) {
                    roomNum.setVisibility(View.VISIBLE);
                    roomNum.setText("仅剩" + room.Cheapest.MinStockCount + "间");
                }
            } else {
                // Without a Cheapest rate, a non-empty FloorPrice is used as the price text
                // instead.
                if (!CommonUtil.isEmpty(room.FloorPrice)) {
                    txtHourPrice.setText(room.FloorPrice);
                }
            }
        }
        btnAction.setText("预订");
        btnAction.setTextColor(getResources().getColor(R.color.color_5f274e));
        btnAction.setBackgroundResource(R.drawable.hoteldetail_solidrectbg);
        btnAction.setTag(R.id.room, room);
        btnAction.setTag(R.id.roomDetail, detail);
        // Login state is captured when the row is bound; onClick uses it to send either the
        // unavailable request or the booking.
        btnAction.setTag(R.id.txtUnavailable, CommonUtil2.isLogin() ? false : true);
        txtHourTime.setText("会员价");

        btnAction.setEnabled(true);
        btnAction.setOnClickListener(this);
    }

    /**
     * 首单返现
     */
    public  boolean setFirstOrderPrice(int firstOrderPrice, TextView pointDescText, TextView priceText) {
        // Hides the optional description view, then shows a white 11sp badge such as 首单返现30 only
        // for a positive amount; priceText must not be null. Returns whether the badge is shown.
        boolean isShowFirstOrder = false;
        // 隐藏其它显示文字控件
        if (pointDescText != null) {
            pointDescText.setVisibility(View.GONE);
        }
        if (firstOrderPrice > 0) {
            isShowFirstOrder = true;
            priceText.setVisibility(View.VISIBLE);
            priceText.setBackgroundResource(R.drawable.first_order_return_bg);
            priceText.setTextColor(context.getResources().getColor(R.color.white));
            priceText.setTextSize(11);
            priceText.setText("首单返现" + firstOrderPrice);
        } else {
            priceText.setVisibility(View.GONE);
        }
        return isShowFirstOrder;
    }

    /**
     * Returns the largest OrderFirstReturnMoney among the room's details, starting from 0, so
     * details with 0, 20 and 15 give 20, and no details or only non-positive amounts give 0.
     */
    public int calculateMaxFirstOrderPrice(HotelRooms room) {
        int maxFirstOrderPrice = 0;
        if (room != null && room.Details != null && room.Details.size() > 0) {
            for (HotelRoomDetail hotelRoomDetail : room.Details) {
                maxFirstOrderPrice = hotelRoomDetail.OrderFirstReturnMoney > maxFirstOrderPrice ? hotelRoomDetail.OrderFirstReturnMoney : maxFirstOrderPrice;
            }
        }
        return maxFirstOrderPrice;
    }
}
