/*
 * Top bar for the hotel list, with a back button, check-in and check-out dates, a keyword field
 * with a clear button, and a mode switch label. One shared click listener routes taps by view id
 * to a HotelListSearchBarListener set by the owner, after dropping rapid repeat taps. The owner
 * must call setDate before the date area responds, because setDate attaches that click listener
 * and stores the tracking page prefix. setRequestHotel blocks the search, map and date callbacks
 * while a hotel request is running.
 */
package com.almenex.hotel.hotellistv2.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.common.TrackUtil;
import com.almenex.widget.iconfont.ICFontTextView;

import java.util.Date;

public class CVHotelListSearchBar extends LinearLayout {
    private Context mContext;
    private ICFontTextView backIv;
    private TextView checkInDateTv, checkOutDateTv;
    private View checkOutView, changeDateView;
    private ImageView clearIv, searchIconIv;
    private TextView searchTv;
    private TextView changeModeTv;
    private HotelListSearchBarListener hotelListSearchBarListener;
    private String pageNumStr;
    private boolean isRequestHotel = false;

    /**
     * Tracking runs before the listener and request checks, so map, search and date taps are
     * recorded even when isRequestHotel blocks the callback. Back and clear are neither tracked
     * nor blocked. Each tracking id is pageNumStr plus a fixed suffix, so a prefix "12" with a map
     * tap gives "12074".
     */
    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // AppUtils.isFastDoubleClick judges whether this tap follows the previous one too
            // closely, and if so every button ignores it.
            if (AppUtils.isFastDoubleClick()) {
                return;
            }
            switch (view.getId()) {
                case R.id.hotelListSearchBarBackIv:
                    if (hotelListSearchBarListener != null) {
                        hotelListSearchBarListener.onBackClick();
                    }
                    break;
                case R.id.hotelListSearchBarChangeMapTv:
                    TrackUtil.trackClick(mContext, pageNumStr + "074");
                    if (hotelListSearchBarListener != null && !isRequestHotel) {
                        hotelListSearchBarListener.onChangeMapClick();
                    }
                    break;
                case R.id.hotelListSearchBarSearchTv:
                    TrackUtil.trackClick(mContext, pageNumStr + "402");
                    if (hotelListSearchBarListener != null && !isRequestHotel) {
                        hotelListSearchBarListener.onSearchClick();
                    }
                    break;
                case R.id.cvHotelSearchBarClearSearchIv:
                    if (hotelListSearchBarListener != null) {
                        hotelListSearchBarListener.onClearClick();
                    }
                    break;
                case R.id.cvHotelListSearchDateView:
                    TrackUtil.trackClick(mContext, pageNumStr + "073");
                    if (hotelListSearchBarListener != null && !isRequestHotel) {
                        hotelListSearchBarListener.onChangeDateClick();
                    }
                    break;
            }
        }
    };

    public CVHotelListSearchBar(Context context) {
        super(context);
        init(context);
    }

    public CVHotelListSearchBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHotelListSearchBar(Context context, @Nullable AttributeSet attrs, int styleRes) {
        super(context, attrs, styleRes);
        init(context);
    }

    public void setHotelListSearchBarListener(HotelListSearchBarListener hotelListSearchBarListener) {
        this.hotelListSearchBarListener = hotelListSearchBarListener;
    }

    /**
     * Binds the child views and wires four buttons. The date area is wired later in setDate, and
     * searchIconIv gets no listener here.
     */
    private void init(Context context) {
        mContext = context;
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.cv_hotel_list_search_bar, this);
        backIv = rootView.findViewById(R.id.hotelListSearchBarBackIv);
        checkInDateTv = rootView.findViewById(R.id.hotelListSearchBarCheckInDateTv);
        checkOutDateTv = rootView.findViewById(R.id.hotelListSearchBarCheckOutDateTv);
        checkOutView = rootView.findViewById(R.id.hotelListSearchBarCheckOutDateView);
        changeDateView = rootView.findViewById(R.id.cvHotelListSearchDateView);
        searchTv = rootView.findViewById(R.id.hotelListSearchBarSearchTv);
        changeModeTv = rootView.findViewById(R.id.hotelListSearchBarChangeMapTv);
        clearIv = rootView.findViewById(R.id.cvHotelSearchBarClearSearchIv);
        searchIconIv = rootView.findViewById(R.id.cvHotelListSearchBarSearchIv);
        backIv.setOnClickListener(onClickListener);
        changeModeTv.setOnClickListener(onClickListener);
        searchTv.setOnClickListener(onClickListener);
        clearIv.setOnClickListener(onClickListener);
    }

    /**
     * 初始化模式切换按钮
     */
    public void intModeTitleStr(String str) {
        changeModeTv.setText(str);
    }

    /***
     * 设置日期
     * @param checkInDate 入住日期
     * @param checkOutDate 离店日期
     * @param hotelSearchMode 搜索条件
     * @param isRequestHotel 是否在请求酒店列表
     * @param pageNumStr 统计PageNum
     */
    public void setDate(Date checkInDate, Date checkOutDate, int hotelSearchMode, boolean isRequestHotel, String pageNumStr) {
        this.pageNumStr = pageNumStr;
        // Both dates are formatted before the mode check, so a check-out date must be passed even
        // in mode 3, where its text is not shown.
        String checkInDateStr = AppUtils.dateFormat.format(checkInDate);
        String checkOutDateStr = AppUtils.dateFormat.format(checkOutDate);
        // Attaching the listener here rather than in init means date taps do nothing until setDate
        // has run. Repeated calls just replace the same listener.
        changeDateView.setOnClickListener(onClickListener);
        // Mode 3 shows a single date: both labels get the check-in text and the check-out block is
        // hidden. Every other mode shows both dates.
        if (hotelSearchMode == 3) {
            checkInDateTv.setText(checkInDateStr);
            checkOutDateTv.setText(checkInDateStr);
            checkOutView.setVisibility(View.GONE);
        } else {
            checkInDateTv.setText(checkInDateStr);
            checkOutDateTv.setText(checkOutDateStr);
            checkOutView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置关键字(搜索框中的)
     */
    public void setSearchTvText(String str) {
        searchTv.setText(str);
        // A non-empty keyword swaps the search icon for the clear button. An empty or null
        // keyword, as judged by StringUtil.isEmpty, brings the icon back and hides the clear
        // button.
        if (!StringUtil.isEmpty(str)) {
            clearIv.setVisibility(View.VISIBLE);
            searchIconIv.setVisibility(View.GONE);
        } else {
            clearIv.setVisibility(View.GONE);
            searchIconIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置是否在查询酒店列表
     */
    public void setRequestHotel(boolean isRequestHotel) {
        // While this is true, map, search and date taps are still tracked but not forwarded, and
        // back and clear stay active.
        this.isRequestHotel = isRequestHotel;
    }

    /**
     * Implemented by the screen that owns the bar. A method is called only when a listener is set
     * and the tap has passed the double-click filter.
     */
    public interface HotelListSearchBarListener {
        /**
         * 返回
         */
        void onBackClick();

        /**
         * 清空请求场景
         */
        void onClearClick();

        /**
         * 搜索
         */
        void onSearchClick();

        /**
         * 改变日期
         */
        void onChangeDateClick();

        /**
         * 切换模式
         */
        void onChangeMapClick();
    }
}
