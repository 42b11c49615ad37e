/*
 * Drives the top search bar of the hotel list: it shows the stay dates, the current search text
 * and a mode label, and forwards taps to a SearchBarListener. The host sets the listener, calls
 * setDate to fill the dates and the page code used in tracking, and toggles setRequestHotel to
 * block some actions. All taps go through one shared click listener that drops rapid repeat taps
 * and logs tracking events for search, date and mode taps. While the request flag is set, those
 * three actions are not forwarded, but back and clear always reach the listener.
 */
package com.almenex.hotel.hotellistv3.list.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.common.TrackUtil;
import com.almenex.widget.iconfont.ICFontTextView;

import java.util.Date;

public class CVHotelListSearchBar79 extends LinearLayout {

    private Context mContext;
    private ICFontTextView backIv, clearIv;
    private ICFontTextView searchIconIv;
    private TextView checkInDateTv, checkOutDateTv;
    private View checkOutView, dateDownArrowTv, changeDateView;
    private TextView searchTv;
    private TextView changeModeTv;

    private SearchBarListener hotelListSearchBarListener;
    /**
     * While true, search, date and mode taps are still tracked but not forwarded; back and clear
     * are not affected.
     */
    private boolean isRequestHotel = false;
    /**
     * Prefix for tracking event ids, holding whatever the last setDate call passed; with a prefix
     * "P", a search tap logs "P402".
     */
    private String pageNumStr;


    public CVHotelListSearchBar79(Context context) {
        super(context);
        init(context);
    }

    public CVHotelListSearchBar79(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHotelListSearchBar79(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setHotelListSearchBarListener(SearchBarListener hotelListSearchBarListener) {
        this.hotelListSearchBarListener = hotelListSearchBarListener;
    }

    /**
     * Listeners for back, mode, search and clear are bound here. The date area gets its listener
     * only in setDate, so date taps do nothing until setDate has been called.
     */
    private void init(Context context) {
        mContext = context;
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.cv_hotel_list_search_bar_79, this);
        backIv = rootView.findViewById(R.id.hotelListSearchBarBackIv);
        checkInDateTv = rootView.findViewById(R.id.hotelListSearchBarCheckInDateTv);
        checkOutDateTv = rootView.findViewById(R.id.hotelListSearchBarCheckOutDateTv);
        checkOutView = rootView.findViewById(R.id.hotelListSearchBarCheckOutDateView);
        dateDownArrowTv = rootView.findViewById(R.id.hotelListSearchBarDateDownArrowTv);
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

    public void intModeTitleStr(String modeStr) {
        changeModeTv.setText(modeStr);
    }

    /**
     * hotelType 3 shows only the check-in date: both labels get the check-in text and the
     * check-out part is hidden. Any other type shows both dates. Calling this again rebinds the
     * same listener, which does no harm.
     */
    public void setDate(Date checkInDate, Date checkOutDate, int hotelType, boolean isFastClick, String pageNumStr){
        this.pageNumStr = pageNumStr;
        //格式化日期
        String check_in =  AppUtils.dateFormat.format(checkInDate);
        String check_out =  AppUtils.dateFormat.format(checkOutDate);
        changeDateView.setOnClickListener(onClickListener);
        if (hotelType == 3) {
            //只显示入住日期
            checkInDateTv.setText(check_in);
            checkOutDateTv.setText(check_in);
            checkOutView.setVisibility(GONE);
        } else {
            checkInDateTv.setText(check_in);
            checkOutDateTv.setText(check_out);
            checkOutView.setVisibility(VISIBLE);
        }
    }

    /**
     * The clear button and the search icon take turns in one slot: empty search text shows the
     * icon, and any other text shows the clear button.
     */
    public void setSearchTvText(String searchText){
        searchTv.setText(searchText);
        if(StringUtil.isEmpty(searchText)){
            clearIv.setVisibility(GONE);
            searchIconIv.setVisibility(VISIBLE);
        }else{
            clearIv.setVisibility(VISIBLE);
            searchIconIv.setVisibility(GONE);
        }
    }

    public void setRequestHotel(boolean isRequestHotel) {
        this.isRequestHotel = isRequestHotel;
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Taps that AppUtils reports as a too-quick repeat are dropped before any tracking or
            // forwarding.
            if (AppUtils.isFastDoubleClick()) {
                return;
            }

            switch (view.getId()) {
                case R.id.hotelListSearchBarBackIv:
                    if (hotelListSearchBarListener != null) {
                        hotelListSearchBarListener.onBackClicked();
                    }
                    break;
                case R.id.hotelListSearchBarSearchTv:
                    // The tracking event fires before the request check, so a tap is logged even
                    // when it is then blocked.
                    TrackUtil.trackEvent(mContext, pageNumStr + "402");
                    if (hotelListSearchBarListener != null && !isRequestHotel) {
                        hotelListSearchBarListener.onSearchClicked();
                    }
                    break;
                case R.id.cvHotelListSearchDateView:
                    TrackUtil.trackEvent(mContext, pageNumStr + "073");
                    if (hotelListSearchBarListener != null && !isRequestHotel) {
                        hotelListSearchBarListener.onDateClicked();
                    }
                    break;
                case R.id.hotelListSearchBarChangeMapTv:
                    TrackUtil.trackEvent(mContext, pageNumStr + "074");
                    if (hotelListSearchBarListener != null && !isRequestHotel) {
                        hotelListSearchBarListener.onChangeMapClicked();
                    }
                    break;
                case R.id.cvHotelSearchBarClearSearchIv:
                    if (hotelListSearchBarListener != null) {
                        hotelListSearchBarListener.onClearClicked();
                    }
                    break;
            }
        }
    };

    /**
     * Implemented by the host and called from the click listener on the main thread; the listener
     * may be unset, so each call is guarded by a null check.
     */
    public interface SearchBarListener {
        void onSearchClicked();
        void onBackClicked();
        void onDateClicked();
        void onChangeMapClicked();
        void onClearClicked();
    }
}
