/*
 * Shows the home-page hotel search block: an entry for the full hotel list, one for nearby search,
 * and a promotion entry whose label, icon and corner badge switch between hourly, early-morning
 * and tonight's-deal rooms based on the server-adjusted time. setData copies the server's time
 * windows into the shared CommonUtil2.roomTypeTimes array, which initRoomByTime and the click
 * check later read. It then picks the room type and starts a handler loop that re-checks every 10
 * seconds while the view stays attached. Inside the early-morning window, taps on the two search
 * entries may first pass through a reminder dialog; taps on the promotion entry report the chosen
 * room type to the registered SearchHotelListener.
 */
package com.almenex.home.homeview;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.SharedPrefs;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.almenex.common.dialog.CommonDialog;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.home.entity.HomeIndexData;
import com.almenex.home.entity.HomeRoomType;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 首页酒店查询视图：查询全部酒店、搜索附近、按时段显示促销房入口及图标
 */
public class CVFMHomeSearchHotel extends LinearLayout {

    /**
     * 预订酒店区域
     */
    private View orderHotelView;

    /**
     * 全部酒店入口
     */
    private View orderAllHotel;

    /**
     * 搜索附近入口
     */
    private View searchNearbyHotel;

    /**
     * 指定时段促销入口
     */
    private View promotionHotel;

    /**
     * 指定时段促销图标
     */
    private ImageView promotionIv;

    /**
     * 指定时段促销描述
     */
    private TextView promotionDescTv;

    /**
     * 时段房开放角标
     */
    private ImageView timeStartTagIV;

    /**
     * 时租房、夜房开放角标图片地址
     */
    public String hourRoomOpenImg;

    public String nightRoomOpenImg;

    /**
     * 当前日期搜索类型 1 夜房 2 时租 3 凌晨
     */
    private int searchRoomType = 2;


    /**
     * Kept for Glide loads, for building the reminder dialog and for the activity-finishing
     * checks.
     */
    private Context context;

    /**
     * Only hours and minutes survive formatting and parsing with this pattern, so every Date it
     * yields falls on the same base day, which lets isOpenTime compare times of day by their
     * millisecond values.
     */
    private SimpleDateFormat sfTimeRange = new SimpleDateFormat("HH:mm");

    /**
     * HH:mm string of the last minute initRoomByTime acted on; an unchanged minute makes it return
     * early, and a non-empty value tells onAttachedToWindow that the refresh loop had started.
     */
    private String lastServerTimeStr = "";

    /**
     * Created lazily on the first reminder and reused afterwards, so its button listeners read
     * remindViewId instead of a captured view id.
     */
    private CommonDialog remindEarlyMorningDialog;

    /**
     * Id of the entry tapped when the reminder was last shown; the dialog's first button replays
     * that entry's action.
     */
    private int remindViewId;

    /**
     * May stay null; each callback site checks it, so without a listener taps do nothing beyond
     * possibly showing the dialog.
     */
    public void setSearchHotelListener(SearchHotelListener searchHotelListener) {
        this.searchHotelListener = searchHotelListener;
    }

    private SearchHotelListener searchHotelListener;

    /**
     * Callbacks to the host for the two search entries, the reminder's second button, and the
     * promotion entry, which receives searchRoomType (1 tonight's deal, 2 hourly, 3 early
     * morning).
     */
    public interface SearchHotelListener {
        void onHotelMoreClick();

        void onEarlyMorningConfirm();

        void onHotelNearbyClick();

        void onClickPromotionHotel(int searchType);
    }

    public CVFMHomeSearchHotel(Context context) {
        super(context);
        init(context);
    }

    public CVFMHomeSearchHotel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVFMHomeSearchHotel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflates the layout into this view itself, then finds the children and wires clicks; all
     * three constructors run it, so the child fields exist before any setData call.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.cv_home_order_hotel, this);

        orderHotelView = findViewById(R.id.fm_home_header_order_hotel_id);
        orderAllHotel = findViewById(R.id.home_hotel_more);
        searchNearbyHotel = findViewById(R.id.home_hotel_position);
        promotionHotel = findViewById(R.id.home_hotel_time_position);

        promotionDescTv = (TextView) findViewById(R.id.home_hotel_time_desc_tv);
        promotionIv = (ImageView) findViewById(R.id.home_hotel_time_roomtypeiv);

        timeStartTagIV = (ImageView) findViewById(R.id.timeStartTagIV);
        setViewClickListener();
    }

    /**
     * Message code of the 10-second refresh loop, queued by setData, by the handler itself and by
     * onAttachedToWindow, and removed on detach.
     */
    public static final int UPDATE_SEARCHROOMTYPE_BYTIME = 4;

    /**
     * 设置点击事件
     */
    private void setViewClickListener() {
        orderAllHotel.setOnClickListener(onClickListener);
        searchNearbyHotel.setOnClickListener(onClickListener);
        promotionHotel.setOnClickListener(onClickListener);
    }

    /**
     * 设置数据源
     */
    public void setData(HomeIndexData homeIndexData) {
        // Room type ids are 1-based and map to roomTypeTimes[id - 1]: id 1 to [0] early morning, 2
        // to [1] hourly, 3 to [2] also treated as hourly, 4 to [3] the night badge window. Entries
        // with a non-positive id, an id past the array length, or an empty time are skipped, so
        // those slots keep whatever they held before. Example: id 2 with time "12:00-18:00"
        // overwrites roomTypeTimes[1].
        List<HomeRoomType> homeRoomTypes = homeIndexData.getHomeRoomTypeTime();
        if (homeRoomTypes != null) {
            for (HomeRoomType roomType : homeRoomTypes) {
                if (roomType.id > 0 && !StringUtils.isEmpty(roomType.time)
                        && roomType.id <= CommonUtil2.roomTypeTimes.length) {
                    CommonUtil2.roomTypeTimes[roomType.id - 1] = roomType.time;
                    //记录时租房、夜房开放角标图片
                    if (roomType.id == 2 && roomType.img != null) {
                        // The badge URL is the img list's element at index 1; only ids 2 and 4
                        // supply badges.
                        hourRoomOpenImg = roomType.img.get(1);
                    } else if (roomType.id == 4 && roomType.img != null) {
                        nightRoomOpenImg = roomType.img.get(1);
                    }
                }
            }
        }

        try {
            // A parse failure is only printed; the labels then keep their previous state and the
            // delayed refresh below is still queued.
            initRoomByTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        handler.sendEmptyMessageDelayed(UPDATE_SEARCHROOMTYPE_BYTIME, 10000L);
    }

    /**
     * 凌晨房时段内提示是否预订凌晨房，否则直接执行点击操作
     */
    private void checkIsNeedShowRemindEarlyMorningRoom(final int viewId) {
        // Reads the device clock, whereas initRoomByTime uses the server-adjusted clock.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        boolean isOpenTime = false;
        // With time windows present, the early-morning window roomTypeTimes[0] decides, and a
        // ParseException leaves isOpenTime false so the tap goes straight through. When
        // CommonUtil.isEmpty reports no windows, hours 0 to 5 count instead; for example 03:40
        // gives hour 3 and opens the reminder path.
        if (!CommonUtil.isEmpty(CommonUtil2.roomTypeTimes)) {
            try {
                isOpenTime = isOpenTime(calendar.getTime(), CommonUtil2.roomTypeTimes[0]);
            } catch (ParseException e) {

            }
        } else {
            if (hour >= 0 && hour < 6) {
                isOpenTime = true;
            }


        }
        if (isOpenTime) { // 仅在凌晨房营业时段显示凌晨房提示信息
            // The preference defaults to true, so the reminder appears until the first button
            // stores false; after that, taps inside the window dispatch directly.
            if (SharedPrefs.getBoolean("isNeesShowEarlyMorningDialog", true)) {
                // 凌晨提示
                remindViewId = viewId;
                // Built only once; later taps just update remindViewId and show it again.
                if (remindEarlyMorningDialog == null) {
                    remindEarlyMorningDialog = DialogBuilder
                            .getInstance()
                            .createDialog(context,
                                    null,
                                    null,
                                    "您是否要预订凌晨房？凌晨入住 当日离店",
                                    R.string.cancel,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        @Instrumented
                                        public void onClick(DialogInterface dialog, int which) {
                                            VdsAgent.onClick(this, dialog, which);
                                            // First (cancel-labelled) button stores the opt-out,
                                            // closes the dialog and carries on with the tapped
                                            // entry's normal action.
                                            SharedPrefs.putBoolean("isNeesShowEarlyMorningDialog", false);
                                            remindEarlyMorningDialog.dismiss();
                                            switch (remindViewId) {
                                                case R.id.home_hotel_more:
                                                    if (searchHotelListener != null) {
                                                        searchHotelListener.onHotelMoreClick();
                                                    }
                                                    break;
                                                case R.id.home_hotel_position:
                                                    if (searchHotelListener != null) {
                                                        searchHotelListener.onHotelNearbyClick();
                                                    }
                                                    break;
                                            }
                                        }
                                    }, R.string.okay, new DialogInterface.OnClickListener() {

                                        @Override
                                        @Instrumented
                                        public void onClick(DialogInterface dialog, int which) {
                                            VdsAgent.onClick(this, dialog, which);
                                            // Second (okay-labelled) button keeps the reminder
                                            // enabled and calls onEarlyMorningConfirm in place of
                                            // the tapped entry's action.
                                            SharedPrefs.putBoolean("isNeesShowEarlyMorningDialog", true);
                                            if (searchHotelListener != null) {
                                                searchHotelListener.onEarlyMorningConfirm();
                                            }
                                        }
                                    });
                }
                // Skips show() while the dialog is already visible, so a repeat tap only changes
                // remindViewId.
                if (remindEarlyMorningDialog != null
                        && !remindEarlyMorningDialog.isShowing()) {
                    remindEarlyMorningDialog.show();
                }
            } else {
                switch (viewId) {
                    case R.id.home_hotel_more:
                        if (searchHotelListener != null) {
                            searchHotelListener.onHotelMoreClick();
                        }
                        break;
                    case R.id.home_hotel_position:
                        if (searchHotelListener != null) {
                            searchHotelListener.onHotelNearbyClick();
                        }
                        break;
                }
            }

        } else {
            // Outside the early-morning window the tap is dispatched directly with no dialog.
            switch (viewId) {
                case R.id.home_hotel_more:
                    if (searchHotelListener != null) {
                        searchHotelListener.onHotelMoreClick();
                    }
                    break;
                case R.id.home_hotel_position:
                    if (searchHotelListener != null) {
                        searchHotelListener.onHotelNearbyClick();
                    }
                    break;
            }
        }
    }

    /**
     * 判断时间是否在指定时间段内
     *
     * @param time        时间
     * @param timeSectors 时间段，格式为 HH:mm-HH:mm
     * @return boolean
     * @throws ParseException
     */
    public boolean isOpenTime(Date time, String timeSectors) throws ParseException {
        // Compares times of day only: the input is reduced to HH:mm and both bounds are parsed
        // with the same pattern. Start is inclusive and end exclusive, so with "12:00-18:00" both
        // 12:00 and 17:59 match but 18:00 does not. The string needs a '-' with a parseable time
        // on each side; otherwise parsing or the array access throws.
        boolean effective = false;
        Date date = sfTimeRange.parse(sfTimeRange.format(time));
        String[] sectors = timeSectors.split("-");
        Date start = sfTimeRange.parse(sectors[0]);
        Date end = sfTimeRange.parse(sectors[1]);
        if (start.getTime() <= date.getTime() && end.getTime() > date.getTime()) {
            effective = true;
        }
        return effective;
    }

    /**
     * 根据服务器时间判断显示哪种时段房
     */
    private void initRoomByTime() throws ParseException {
        String searchTimeStr = "";
        long serverTimeMillis = 0L;
        if (MyApplication.getInstance() != null) {
            // Server time is the local clock plus the application's stored offset; if the
            // application instance is missing or the sum is not positive, plain device time is
            // used.
            serverTimeMillis = System.currentTimeMillis()
                    + MyApplication.getInstance().getServerTimeOffset();
        }
        Date currTime = serverTimeMillis > 0 ? new Date(serverTimeMillis)
                : new Date();

        searchTimeStr = sfTimeRange.format(currTime);
        // Polled every 10 seconds but acts at most once per minute: ticks at 14:30:05 and 14:30:15
        // both format to "14:30", so only the first one redraws.
        if (StringUtils.isEmpty(searchTimeStr) || searchTimeStr.equals(lastServerTimeStr)) {
            return;
        }
        lastServerTimeStr = searchTimeStr;

        Date serverDate = sfTimeRange.parse(lastServerTimeStr);
        // Priority is hourly windows [1] or [2] first, then early morning [0], otherwise tonight's
        // deal; only window [1] adds the hourly badge, window [2] shows the hourly label without
        // it.
        boolean isHourOpenTime = isOpenTime(serverDate, CommonUtil2.roomTypeTimes[1]);
        if (isHourOpenTime || isOpenTime(serverDate, CommonUtil2.roomTypeTimes[2])) {
            promotionDescTv.setText("时租房");
            promotionIv.setImageResource(R.drawable.icon_search_hourroom);
            // The badge is hidden first and made visible only when its open window applies.
            timeStartTagIV.setVisibility(View.GONE);
            if (isHourOpenTime) {
                //时租房开放角标
                if (!StringUtils.isEmpty(hourRoomOpenImg)
                        && !DialogUtils.isActivityFinishing(context)) {
                    Glide.with(this.context).load(hourRoomOpenImg)
                            .into(timeStartTagIV);
                    timeStartTagIV.setVisibility(View.VISIBLE);
                } else {// 无图片时使用本地图片
                    timeStartTagIV.setImageResource(R.drawable.icon_hourroom_timestart);
                    timeStartTagIV.setVisibility(View.VISIBLE);
                }
            }

            // This value is what a promotion tap reports to the listener.
            searchRoomType = 2;
        } else if (isOpenTime(serverDate, CommonUtil2.roomTypeTimes[0])) {
            promotionDescTv.setText("凌晨房");
            promotionIv.setImageResource(R.drawable.icon_search_morningroom);
            timeStartTagIV.setVisibility(View.GONE);

            searchRoomType = 3;
        } else {
            promotionDescTv.setText("今夜特价");
            promotionIv.setImageResource(R.drawable.icon_search_nightroom);
            timeStartTagIV.setVisibility(View.GONE);
            //夜房开放角标
            if (isOpenTime(serverDate, CommonUtil2.roomTypeTimes[3])) {
                if (!StringUtils.isEmpty(nightRoomOpenImg)
                        && !DialogUtils.isActivityFinishing(context)) {
                    Glide.with(this.context)
                            .load(nightRoomOpenImg).into(timeStartTagIV);
                    timeStartTagIV.setVisibility(View.VISIBLE);
                } else {// 无图片时使用本地图片
                    timeStartTagIV.setImageResource(R.drawable.icon_nightroom_timestart);
                    timeStartTagIV.setVisibility(View.VISIBLE);
                }
            }
            searchRoomType = 1;
        }
    }

    /**
     * Runs initRoomByTime and queues itself again, forming a 10-second loop that ends only when
     * onDetachedFromWindow removes the pending message.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_SEARCHROOMTYPE_BYTIME:
                    try {
                        initRoomByTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessageDelayed(UPDATE_SEARCHROOMTYPE_BYTIME, 10000L);
                    break;
            }
        }

        ;
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the loop after re-attachment only if a time was already recorded, meaning
        // setData has run, and no message is pending, so a second parallel loop is not started.
        if (!StringUtils.isEmpty(lastServerTimeStr) && !handler.hasMessages(UPDATE_SEARCHROOMTYPE_BYTIME)) {
            handler.sendEmptyMessageDelayed(UPDATE_SEARCHROOMTYPE_BYTIME, 10000L);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending message stops the loop, so a detached view gets no further updates.
        handler.removeMessages(UPDATE_SEARCHROOMTYPE_BYTIME);
        super.onDetachedFromWindow();
    }


    /**
     * 点击事件
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // The early return still calls onClickEventExit, keeping every enter paired with an
            // exit.
            if (CommonUtil2.isFastDoubleClick()) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }
            switch (v.getId()) {
                // Both search entries go through the early-morning reminder check; the promotion
                // entry does not.
                case R.id.home_hotel_more:

                    checkIsNeedShowRemindEarlyMorningRoom(R.id.home_hotel_more);

                    break;
                case R.id.home_hotel_position:
                    checkIsNeedShowRemindEarlyMorningRoom(R.id.home_hotel_position);

                    break;
                case R.id.home_hotel_time_position:
                    if (searchHotelListener != null) {
                        // Reports the room type last picked by initRoomByTime, or 2 if no update
                        // has run yet.
                        searchHotelListener.onClickPromotionHotel(searchRoomType);
                    }
                    break;
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };


}
