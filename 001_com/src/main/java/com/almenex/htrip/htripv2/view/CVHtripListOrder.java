/*
 * A list-row view that shows one hotel order: a timeline marker, a check-in day label, a brand
 * logo, a room photo, the hotel name and address, the stay dates with a night count, and an
 * optional strip of ad rows. Each constructor runs init, which inflates the layout and caches the
 * child views and the screen density. setHotelOrderInfo then fills everything from the order's
 * header, building the ad strip first, and wires clicks to the OrderClickListener given through
 * setListener. The listener field is read only when a click happens, so it can be set before or
 * after binding. Ad rows are built as CVHtripListOrderAdItem children with thin divider views
 * between them.
 */
package com.almenex.htrip.htripv2.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.AppEntity;
import com.almenex.common.DateUtil;
import com.almenex.util.HotelStyleUtils;
import com.almenex.hotel.model.GetHotelStyleImageResponse;
import com.almenex.htrip.multiphtrip.model.HZOrderInfo;
import com.almenex.htrip.multiphtrip.model.hotel.HotelSimpleInfo;
import com.almenex.htrip.multiphtrip.model.hotel.ScenarioAdvertising;
import com.almenex.htrip.multiphtrip.model.hotel.ScenarioListHeader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Description：订单view
 */
public class CVHtripListOrder extends LinearLayout {
    private Context mContext;
    private ImageView startImageView;
    private TextView checkInDateTv;
    private ImageView brandIv;
    private ImageView hotelRoomIv;
    private TextView hotelNameTv;
    private TextView roomNumTv;
    private TextView addressTv;
    private View guideView;
    private TextView checkInTv;
    private TextView nightNumTv;
    private TextView checkOutTv;
    private TextView moreTv;
    private View adRootView;
    private LinearLayout adContentLayout;
    private OrderClickListener listener;
    /**
     * Default used only until init replaces it with the device density; it decides which sized
     * room-photo suffix is requested.
     */
    private float density = 2f;

    public CVHtripListOrder(Context context) {
        super(context);
        init(context);
    }

    public CVHtripListOrder(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHtripListOrder(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setListener(OrderClickListener listener) {
        this.listener = listener;
    }

    private void init(Context context) {
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.htrip_list_hotel_item, this);
        startImageView = view.findViewById(R.id.htripListHotelItemStartIv);
        checkInDateTv = view.findViewById(R.id.htripListHotelCheckinDateTv);
        brandIv = view.findViewById(R.id.htripListHotelBrandIv);
        hotelRoomIv = view.findViewById(R.id.htripListHotelRoomPhotoIv);
        hotelNameTv = view.findViewById(R.id.htripListHotelNameTv);
        roomNumTv = view.findViewById(R.id.htripListHotelRoomNumTv);
        addressTv = view.findViewById(R.id.htripListAddressTv);
        guideView = view.findViewById(R.id.htripListGuideView);
        checkInTv = view.findViewById(R.id.htripListCheckInDateTv);
        nightNumTv = view.findViewById(R.id.htripListNightNumTv);
        checkOutTv = view.findViewById(R.id.htripListCheckOutDateTv);
        moreTv = view.findViewById(R.id.htripListMoreTv);
        adRootView = view.findViewById(R.id.htripListHotelAdRootView);
        adContentLayout = view.findViewById(R.id.htripListHotelAdContentView);
        density = AppUtils.getDensity(context);
    }

    /**
     * Binds one order into the row and is meant to be called again each time a row is reused, so
     * the marker padding, separator image and ad visibility are set on every path. position and
     * isFirst choose the timeline marker, view is the outer row that gets the whole-row click, and
     * the style-image response supplies the brand logo URL.
     */
    public void setHotelOrderInfo(int position, View view, HZOrderInfo orderInfo, boolean isFirst, GetHotelStyleImageResponse getHotelStyleImageResponse) {
        final ScenarioListHeader scenarioListHeader = orderInfo.getHotelOrderInfo();
        // Only position 0 with isFirst false gets the circle marker pushed down 20dp; every other
        // case resets padding to zero so a recycled row does not keep the offset.
        if (!isFirst && position == 0) {
            startImageView.setPadding(0, StringUtil.dip2px(mContext, 20f), 0, 0);
            startImageView.setImageResource(R.drawable.htrip_seperator_circle);
        } else {
            startImageView.setPadding(0, 0, 0, 0);
            startImageView.setImageResource(R.drawable.htrip_seperator);
        }
        //广告
        addAd(scenarioListHeader);
        // The raw date strings are kept as fallbacks: if parsing below fails they are shown
        // unformatted, and checkInDateDate stays at the current time.
        String checkInDate = scenarioListHeader.getCheckInDate();
        String checkOutDate = scenarioListHeader.getCheckOutDate();
        Date checkInDateDate = new Date();

        if (scenarioListHeader != null) {
            // Order type 1 shows the room number, and types 0 and 3 share the same text; any other
            // value leaves the text from the previous bind in place.
            switch (scenarioListHeader.getOrderType()) {
                case 0:
                    roomNumTv.setText("未入住");
                    break;
                case 1:
                    roomNumTv.setText("房间" + scenarioListHeader.getRoomNo());
                    break;
                case 3:
                    roomNumTv.setText("未入住");
                    break;
            }
            try {
                // Dates arrive in AppUtils.dateFormat and are re-rendered with displayDateFormat;
                // if either parse fails the night count is skipped and nightNumTv keeps its old
                // text.
                checkInDateDate = AppUtils.dateFormat.parse(scenarioListHeader.getCheckInDate());
                Date checkOutDateDate = AppUtils.dateFormat.parse(scenarioListHeader.getCheckOutDate());
                SimpleDateFormat simpleDateFormat = AppUtils.displayDateFormat;
                checkInDate = simpleDateFormat.format(checkInDateDate);
                checkOutDate = simpleDateFormat.format(checkOutDateDate);
                int nightNum = nightCount(checkInDateDate, checkOutDateDate);//晚数

                nightNumTv.setText(nightNum + "晚");
            } catch (ParseException e) {
                //ignore
            }
            // For example, a check-in on the next calendar day gives the tomorrow label followed
            // by that day's weekday string.
            String checkInDisplayCheckInDate = getDayStr(checkInDateDate) + " " + getDayOfWeekStr(checkInDateDate);
            checkInDateTv.setText(checkInDisplayCheckInDate);
            checkInTv.setText(checkInDate);
            checkOutTv.setText(checkOutDate);
            HotelSimpleInfo hotelInfo = scenarioListHeader.getHotelSimpleInfo();
            if (hotelInfo != null) {
                // The brand logo is the style image matched to the hotel's style; both listener
                // callbacks return false, so Glide still sets the loaded image or the error
                // drawable itself.
                Glide.with(mContext).asDrawable().load(
                        HotelStyleUtils.getStyleImageUrl(HotelStyleUtils.getStyleImage(getHotelStyleImageResponse, hotelInfo.getHotelStyle(), false)))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .error(R.drawable.icon_map_almenex)
                        .into(brandIv);
                hotelNameTv.setText(hotelInfo.getHotelName());
                addressTv.setText(hotelInfo.getHotelAddressShort());
                // The room photo is loaded only when the network is reported available and a
                // photo URL exists; otherwise the error drawable is shown.
                if (NetworkUtil.isNetworkAvailable(mContext) && !StringUtil.isEmpty(hotelInfo.getRoomPhoto())) {
                    String photoUrl = hotelInfo.getRoomPhoto();
                    // Only URLs in the app's domain list get a size suffix: density 3.0 or more
                    // asks for 795-450, 1.5 or less for 230-120, and anything between, such as
                    // 2.0, for 675-375.
                    if (AppEntity.GetInstance() != null && AppEntity.GetInstance().isPhoteInDomainList(photoUrl)) {
                        if (density >= 3.0f) {
                            photoUrl = hotelInfo.getRoomPhoto() + ".795-450.jpg";
                        } else if (density <= 1.5d) {
                            photoUrl = hotelInfo.getRoomPhoto() + ".230-120.jpg";
                        } else {
                            photoUrl = hotelInfo.getRoomPhoto() + ".675-375.jpg";
                        }
                    }
                    Glide.with(mContext).load(photoUrl).placeholder(R.drawable.bg_default_g)
                            .error(R.drawable.bg_default_error)
                            .fitCenter()
                            .dontAnimate()
                            .dontTransform()
                            .into(hotelRoomIv);
                } else {
                    hotelRoomIv.setImageResource(R.drawable.bg_default_error);
                }

            }
            // Both click listeners are replaced on every bind, so a reused row never keeps
            // handlers from an earlier order.
            guideView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGuideClick();
                    }
                }
            });
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onViewClick();
                    }
                }
            });


        }

    }

    /**
     * Rebuilds the ad strip from the header's ADList, and an empty list hides the whole block.
     * removeAllViews is needed because rows are reused and would otherwise stack ads from earlier
     * binds.
     */
    private void addAd(ScenarioListHeader scenarioListHeader) {
        if (StringUtil.isEmpty(scenarioListHeader.getADList())) {
            adRootView.setVisibility(GONE);
            return;
        }
        adRootView.setVisibility(VISIBLE);
        adContentLayout.removeAllViews();
        // One LayoutParams is shared by every divider: screen width minus 20dp, and 0.5dp tall.
        LayoutParams params = new LayoutParams(AppUtils.getScreenWidth(mContext) - StringUtil.dip2px(mContext, 20f), StringUtil.dip2px(mContext, 0.5f));

        for (int i = 0; i < scenarioListHeader.getADList().size(); i++) {
            // A divider goes before every item except the first, so three ads give two lines.
            if (i != 0) {
                //分隔线
                View line = new View(mContext);
                line.setBackgroundColor(ResourcesCompat.getColor(mContext.getResources(), R.color.color_divider,null));
                line.setLayoutParams(params);
                adContentLayout.addView(line, params);
            }

            CVHtripListOrderAdItem adItem = new CVHtripListOrderAdItem(mContext);
            adItem.setData(scenarioListHeader.getADList().get(i), scenarioListHeader);
            adContentLayout.addView(adItem);
        }

    }

    /**
     * 获取日期描述
     */
    private String getDayStr(Date date) {
        if (date == null) {
            return "";
        }
        // Compares the calendar day, including year, so month and year boundaries are handled.
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date);

        if (DateUtil.isSameDay(cal1, cal2)) {
            return "今天";
        }
        // Moving cal1 forward by one day and comparing again detects tomorrow; any other day falls
        // back to the plain display date.
        cal1.add(Calendar.DAY_OF_YEAR, 1);
        if (DateUtil.isSameDay(cal1, cal2)) {
            return "明天";
        } else {
            return AppUtils.displayDateFormat.format(date);
        }
    }

    /**
     * Maps Calendar's DAY_OF_WEEK to one string resource per weekday; the default branch returns
     * an empty string.
     */
    private String getDayOfWeekStr(Date date) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date);
        int dayOfWeek = cal1.get(Calendar.DAY_OF_WEEK);
        String displayDate = "";

        switch (dayOfWeek) {
            case Calendar.MONDAY:
                displayDate = mContext.getResources().getString(R.string.str_360);
                break;
            case Calendar.TUESDAY:
                displayDate = mContext.getResources().getString(R.string.str_361);
                break;
            case Calendar.WEDNESDAY:
                displayDate = mContext.getResources().getString(R.string.str_362);
                break;
            case Calendar.THURSDAY:
                displayDate = mContext.getResources().getString(R.string.str_363);
                break;
            case Calendar.FRIDAY:
                displayDate = mContext.getResources().getString(R.string.str_364);
                break;
            case Calendar.SATURDAY:
                displayDate = mContext.getResources().getString(R.string.str_365);
                break;
            case Calendar.SUNDAY:
                displayDate = mContext.getResources().getString(R.string.str_366);
                break;
            default:
                break;
        }
        return displayDate;
    }


    private int nightCount(Date checkInDate, Date checkOutDate) {
        // Whole days come from integer division of the millisecond gap, which truncates toward
        // zero: a gap of 2 days 23 hours counts as 2, and a check-out earlier than check-in gives
        // zero or a negative count.
        long count = (checkOutDate.getTime() - checkInDate.getTime()) / (1000 * 60 * 60 * 24);
        return (int) count;
    }


    /**
     * Neither callback carries the order, so the implementer must know which order the row was
     * bound to.
     */
    public interface OrderClickListener {
        void onGuideClick();

        void onViewClick();
    }
}
