/*
 * Builds a grid of tappable hotel entry cells inside this horizontal LinearLayout and forwards
 * taps to a NoticesClickCallback. The caller must call initViews after construction. It inflates a
 * fixed first row holding the hour room and the night room. It then reads up to four notice slots
 * from the AppEntity singleton, packs the present ones two per row, and fills the time labels
 * through initRentTime. Every cell gets the same kind of click listener, which picks the callback
 * by view identity for the first row and by the POS0..POS3 tag for the others.
 */
package com.pelvevik.main.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.CommonUtils;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.R;
import com.pelvevik.entity.AppEntity;

import java.util.Calendar;

public class CVMianHotelFragmentNotices extends LinearLayout {

    /** 度假 **/
    public static final int VOCATION = 0;
    /** 精选酒店 **/
    public static final int JX_HOTEL = 1;
    /** 新店速递 **/
    public static final int NEW_HOTEL = 2;
    /** 更多活动 **/
    public static final int ACTIVITIES = 3;
    /**
     * The type codes 0..4 are the numbers that a slot's imgType string is parsed to in getItemView
     * and isNeedShowItem; getItemView builds no cell for any other number.
     */
    public static final int YAGO = 4;

	/**
	 * Kept for inflating layouts and reading resources in initViews, since child views are built
	 * after construction.
	 */
	private Context context;
	/**
	 * Null until initViews runs; the click listener matches these two views by identity and
	 * initRentTime writes their time labels, so both depend on initViews having inflated them.
	 */
	View hourTimeRoomView;
	View nightRoomView;

    /**
     * Read when a tap happens, not when listeners are attached, so it may be set before or after
     * initViews; while it is null, taps do nothing.
     */
    NoticesClickCallback onCVMainHotelFragmentNoticesClickListener;

    /**
     * No constructor builds child views; initViews must be called afterwards to add them.
     */
    public CVMianHotelFragmentNotices(Context context) {
        super(context);
        this.context = context;
    }

    public CVMianHotelFragmentNotices(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CVMianHotelFragmentNotices(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public interface NoticesClickCallback {
        public void onVocationClick();

        public void onJxHotelClick();

        public void onNewHotelClick();

        public void onActivitiesClick();

        public void onHourTimeRoomClick();

        public void onNightRoomClick();
    }

    public void setOnCVMainHotelFragmentNoticesClickListener(NoticesClickCallback onCVMainHotelFragmentNoticesClickListener) {
        this.onCVMainHotelFragmentNoticesClickListener = onCVMainHotelFragmentNoticesClickListener;
    }

    public void initViews() {
        LinearLayout mainLinear = new LinearLayout(context);
        mainLinear.setPadding(0, CommonUtils.dip2px(context, 16.0f), 0, 0);
        mainLinear.setOrientation(LinearLayout.VERTICAL);
        addView(mainLinear);

        LinearLayout.LayoutParams linesParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The 20x80 constructor values are overwritten at once: each cell is half the screen width
        // by 80dp, e.g. 540px wide on a 1080px screen. This one params object is shared by every
        // cell.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 80);
        layoutParams.width = AppUtils.getScreenWidth(context) / 2;
        layoutParams.height = CommonUtils.dip2px(context, 80.0f);
        layoutParams.gravity = Gravity.CENTER;

        // 竖分割线
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(CommonUtils.dip2px(context, 0.5f), LayoutParams.MATCH_PARENT);
        // 横分割线
        LinearLayout.LayoutParams ponyParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dip2px(context, 0.5f));

        // A view can have only one parent, so lineView and ponyView are each added once, and every
        // further divider below is a fresh View.
        View lineView = new View(context);
        lineView.setBackgroundColor(context.getResources().getColor(R.color.go_out_line_bg));
        lineView.setLayoutParams(lineParams);

        View ponyView = new View(context);
        ponyView.setBackgroundColor(context.getResources().getColor(R.color.go_out_line_bg));
        ponyView.setLayoutParams(ponyParams);

        LinearLayout fistLayout = new LinearLayout(context);
        fistLayout.setLayoutParams(linesParams);
        fistLayout.setOrientation(LinearLayout.HORIZONTAL);
        mainLinear.addView(fistLayout);

        // Inflating with a null root drops the layout's own root layout attributes, which is why
        // the params are set right after.
        hourTimeRoomView = LayoutInflater.from(context).inflate(R.layout.main_hotel_new_fragment_notice_hour_time_hotel, null);
        hourTimeRoomView.setLayoutParams(layoutParams);
        fistLayout.addView(hourTimeRoomView);
        hourTimeRoomView.setOnClickListener(onViewClickListenre());

        fistLayout.addView(lineView);

        //夜租房
        nightRoomView = LayoutInflater.from(context).inflate(R.layout.main_hotel_new_fragment_notice_night_room, null);
        nightRoomView.setLayoutParams(layoutParams);
        fistLayout.addView(nightRoomView);
        nightRoomView.setOnClickListener(onViewClickListenre());


        LinearLayout secondLayout = new LinearLayout(context);
        secondLayout.setLayoutParams(linesParams);
        secondLayout.setOrientation(LinearLayout.HORIZONTAL);

        // When the singleton is null, only the first row is shown and the time labels keep their
        // inflated text.
        AppEntity appEntity = AppEntity.GetInstance(context);
        if (appEntity != null) {
            // viewCount counts placed notice cells and decides where the next one goes. At 0 it
            // opens the second row, at 1 it adds a vertical divider in that row, at 2 it opens the
            // third row, and at 3 it adds a vertical divider there. Example: if POS0 is empty and
            // POS1..POS3 are present, POS1 and POS2 fill row two and POS3 starts row three.
            int viewCount = 0;
            // 第一条广告
            View vacationView = getItemView(appEntity.index_pos0_imgType, "POS0", layoutParams);
            if (vacationView != null) {
                // Only the first slot placed attaches ponyView and secondLayout, so they are added
                // once and only when at least one notice cell exists.
                mainLinear.addView(ponyView);
                mainLinear.addView(secondLayout);
                secondLayout.addView(vacationView);
                viewCount++;
            }

            // 第二个广告
            View jxHotelView = getItemView(appEntity.index_pos1_imgType, "POS1", layoutParams);
            if (jxHotelView != null) {
                if (viewCount == 0) {
                    mainLinear.addView(ponyView);
                    mainLinear.addView(secondLayout);
                } else {
                    View secondLineView = new View(context);
                    secondLineView.setBackgroundColor(context.getResources().getColor(R.color.go_out_line_bg));
                    secondLineView.setLayoutParams(lineParams);
                    secondLayout.addView(secondLineView);
                }
                secondLayout.addView(jxHotelView);
                viewCount++;
            }

            // 第三个广告
            LinearLayout thirdLayout = new LinearLayout(context);
            thirdLayout.setLayoutParams(linesParams);
            thirdLayout.setOrientation(LinearLayout.HORIZONTAL);
            View newHotelView = getItemView(appEntity.index_pos2_imgType, "POS2", layoutParams);
            if (newHotelView != null) {
                if (viewCount == 0) {
                    mainLinear.addView(ponyView);
                    mainLinear.addView(secondLayout);
                    secondLayout.addView(newHotelView);
                } else if (viewCount == 1) {
                    View secondLineView = new View(context);
                    secondLineView.setBackgroundColor(context.getResources().getColor(R.color.go_out_line_bg));
                    secondLineView.setLayoutParams(lineParams);
                    secondLayout.addView(secondLineView);
                    secondLayout.addView(newHotelView);
                } else {
                    View secondLineView = new View(context);
                    secondLineView.setBackgroundColor(context.getResources().getColor(R.color.go_out_line_bg));
                    secondLineView.setLayoutParams(ponyParams);
                    mainLinear.addView(secondLineView);
                    mainLinear.addView(thirdLayout);
                    thirdLayout.addView(newHotelView);
                }
                viewCount++;
            }


            // 第四个广告
            View activitiesView = getItemView(appEntity.index_pos3_imgType, "POS3", layoutParams);
            if (activitiesView != null) {
                if (viewCount == 0) {
                    mainLinear.addView(ponyView);
                    mainLinear.addView(secondLayout);
                    secondLayout.addView(activitiesView);
                } else if (viewCount == 1) {
                    View secondLineView = new View(context);
                    secondLineView.setBackgroundColor(context.getResources().getColor(R.color.go_out_line_bg));
                    secondLineView.setLayoutParams(lineParams);
                    secondLayout.addView(secondLineView);
                    secondLayout.addView(activitiesView);
                } else if (viewCount == 2) {
                    View secondLineView = new View(context);
                    secondLineView.setBackgroundColor(context.getResources().getColor(R.color.go_out_line_bg));
                    secondLineView.setLayoutParams(ponyParams);
                    mainLinear.addView(secondLineView);
                    mainLinear.addView(thirdLayout);
                    thirdLayout.addView(activitiesView);
                } else if (viewCount == 3) {
                    View secondLineView = new View(context);
                    secondLineView.setBackgroundColor(context.getResources().getColor(R.color.go_out_line_bg));
                    secondLineView.setLayoutParams(lineParams);
                    thirdLayout.addView(secondLineView);
                    thirdLayout.addView(activitiesView);
                }
                viewCount++;
            }

            // Must follow the inflation of hourTimeRoomView and nightRoomView, since it writes
            // into them.
            initRentTime();

            invalidate();
        }
    }


    /**
     * 初始化时间房的设置
     */
    private void initRentTime() {
        Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (AppEntity.GetInstance(context) != null) {
            // 钟点房的开始
            String time_rent_promtime = AppEntity.GetInstance(context).RENTROOM_PROMTIONTIME;
            if (!TextUtils.isEmpty(time_rent_promtime)) {
                // The value must contain a '|' between start and end hour: "8|20" gives fromHour
                // "8", toHour "20", the label "8:00~20:00" and MyApplication.maxRentMinutes = 20.
                String fromHour = time_rent_promtime.substring(0, time_rent_promtime.indexOf("|"));
                String toHour = time_rent_promtime.substring(time_rent_promtime.indexOf("|") + 1, time_rent_promtime.length());
                Log.i("", "CVMianHotelFragmentNotices   FromHour=" + fromHour + "   ToHour=" + toHour);
                // Only an all-digit end value is parsed into MyApplication.maxRentMinutes;
                // otherwise the earlier value stays, while the label is still built from the raw
                // text.
                if (!TextUtils.isEmpty(toHour) && toHour.matches("[0-9]+")) {
                    MyApplication.maxRentMinutes = Integer.parseInt(toHour);
                }
                ((TextView) hourTimeRoomView.findViewById(R.id.time_room_time)).setText(fromHour + ":00~" + toHour + ":00");
            }

            // 夜租房的开始
            String start_night_room_time = AppEntity.GetInstance(context).NIGHTROOM_START_TIME;
            // The night start time is shown exactly as stored.
            if (!TextUtils.isEmpty(start_night_room_time)) {
                ((TextView) nightRoomView.findViewById(R.id.night_room_start_time)).setText(start_night_room_time + "");
            }
        }
    }

    /**
     * 设置广告图片：设置tag，设置颜色，布局（当前未被调用）
     */
    private ImageView setImageView(String tag, LinearLayout.LayoutParams layoutParams, int backgroundId) {
        // Builds a white-backed image cell with the given tag and drawable, routed through the
        // same click listener as the inflated cells.
        ImageView imageView = new ImageView(context);
        imageView.setTag(tag);
        imageView.setBackgroundColor(context.getResources().getColor(R.color.white));
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(backgroundId);
        imageView.setOnClickListener(onViewClickListenre());
        return imageView;
    }


    /**
     * 统一处理各入口的点击事件
     */

    private android.view.View.OnClickListener onViewClickListenre() {
        // Each call returns a new listener bound to this view; all of them route taps the same
        // way.
        return new NoticesViewClickListener(this);
    }

    /**
     * 根据广告类型获取对应的字符串
     */
    public static String getModelStringByType(int type) {
        // Returns the string set for each of the five type codes, and null for any other number.
        String modelString = null;
        switch (type) {
            case VOCATION:
                modelString = "";
                break;
            case JX_HOTEL:
                modelString = "";
                break;
            case NEW_HOTEL:
                modelString = "";
                break;
            case ACTIVITIES:
                modelString = "";
                break;
            case YAGO:
                modelString = "";
                break;
            default:
                break;
        }
        return modelString;
    }

    private View getItemView(final String imgType, final String clicktag, LinearLayout.LayoutParams layoutParams) {
        View itemView = null;
        // An empty type yields no cell, and so does a number outside 0..4; a non-numeric type
        // makes Integer.valueOf throw NumberFormatException.
        if (CommonUtils.isEmpty(imgType)) {
            return null;
        } else {
            View view = null;
            switch (Integer.valueOf(imgType)) {
                case VOCATION: // 度假
                    view = LayoutInflater.from(context).inflate(R.layout.main_hotel_new_fragment_notice_vacation, null);
                    break;
                case JX_HOTEL: // 精选
                    view = LayoutInflater.from(context).inflate(R.layout.main_hotel_new_fragment_notice_jx_hotel, null);
                    break;
                case NEW_HOTEL: // 新店初开
                    view = LayoutInflater.from(context).inflate(R.layout.main_hotel_new_fragment_notice_new_hotel, null);
                    break;
                case ACTIVITIES: // 活动
                    view = LayoutInflater.from(context).inflate(R.layout.main_hotel_new_fragment_notice_more_activities, null);
                    break;
                case YAGO:
                    view = LayoutInflater.from(context).inflate(R.layout.main_hotel_new_fragment_notice_yagao, null);
                    break;
                default:
                    break;
            }
            if (view != null) {
                itemView = view;
                itemView.setLayoutParams(layoutParams);
                // The tag names the slot, not the type, so the callback depends on the slot the
                // cell fills. For example, a VOCATION layout placed in POS2 triggers
                // onNewHotelClick.
                itemView.setTag(clicktag);
                itemView.setOnClickListener(onViewClickListenre());
            }
        }

        return itemView;
    }

    /**
     * 根据类型判断该广告是否需要显示
     */
    private boolean isNeedShowItem(String imgType, String imgUrl) {
        // VOCATION, NEW_HOTEL and YAGO are shown only with a non-empty image URL. JX_HOTEL and any
        // other number are always shown, and an empty type never is. A non-numeric type throws as
        // in getItemView.
        boolean isNeedShow = false;
        if (!CommonUtils.isEmpty(imgType)) {
            switch (Integer.valueOf(imgType)) {
                case VOCATION:
                case NEW_HOTEL:
                case YAGO:

                    if (!CommonUtils.isEmpty(imgUrl)) {
                        isNeedShow = true;
                    } else {
                        isNeedShow = false;
                    }
                    break;
                case JX_HOTEL:
                    isNeedShow = true;
                    break;
                default:
                    isNeedShow = true;
                    break;
            }

        } else {
            isNeedShow = false;
        }
        return isNeedShow;
    }

    /**
     * One listener for every entry: the hour-room and night-room cells, and the four notice cells
     * tagged POS0 (holiday) .. POS3 (activities) go to the matching callback.
     */
    static class NoticesViewClickListener implements android.view.View.OnClickListener {
        private final CVMianHotelFragmentNotices notices;

        NoticesViewClickListener(CVMianHotelFragmentNotices notices) {
            this.notices = notices;
        }

        @Override
        public void onClick(View v) {
            NoticesClickCallback callback = notices.onCVMainHotelFragmentNoticesClickListener;
            if (callback == null) {
                return;
            }
            // First-row cells carry no tag, so they are matched by identity before the tag checks.
            // Calling equals on the literal also copes with a null tag, and a view that matches
            // nothing is ignored.
            if (v == notices.hourTimeRoomView) {
                callback.onHourTimeRoomClick();
            } else if (v == notices.nightRoomView) {
                callback.onNightRoomClick();
            } else if ("POS0".equals(v.getTag())) {
                callback.onVocationClick();
            } else if ("POS1".equals(v.getTag())) {
                callback.onJxHotelClick();
            } else if ("POS2".equals(v.getTag())) {
                callback.onNewHotelClick();
            } else if ("POS3".equals(v.getTag())) {
                callback.onActivitiesClick();
            }
        }
    }
}
