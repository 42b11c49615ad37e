/*
 * Popup window that shows flight filter options for one sort type and reports the user's choices
 * to a FilterListener. The constructor only stores the context and page number. init must run
 * before show, because it inflates the content, builds the option groups from FlightListGroup via
 * FilterGroup, hands them with the preselected items to FilterViewLinearLayout, and sets the
 * content view. Clear, confirm and content taps go through onClick, while for sortType 1 the
 * filter view's own dismiss callback confirms the selection. For sortType 1 the header is also
 * hidden and the fixed height is skipped.
 */
package com.almenex.traval.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.pelvevik.R;
import com.almenex.traval.entity.FilterGroup;
import com.almenex.traval.entity.FlightBase_CityAirport;
import com.almenex.traval.entity.FlightListGroup;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

/**
 * 航班机票筛选
 *
 * @ClassName: FilterPopuWindow
 */
@NBSInstrumented
public class FilterPopuWindow extends PopupWindow implements View.OnClickListener, FilterViewLinearLayout.PopupDismissListener {
    private LayoutInflater inflater;
    /**
     * Passed through unchanged to the filter view's setData.
     */
    private String pageNum;
    private View view;
    private LinearLayout flight_filter_body;

    private int sortType;
    private FlightBase_CityAirport goCityAirport;
    private FlightBase_CityAirport toCityAirPort;

    private Button flight_fliter_ok_button;
    private LinearLayout filght_popuwindow_head;
    private LinearLayout flight_fliter_content;
    private Button flight_fliter_clear_button;
    private FilterViewLinearLayout flight_filter_view;
    /**
     * Set at the end of init from measure(0,0). A spec of 0 is MeasureSpec.UNSPECIFIED, so these
     * are the content's natural size.
     */
    int popupWidth, popupHeight;
    private TranslateAnimation slideInAnimation;

    private FilterListener listener;
    private Context context;

    public interface FilterListener {
        void onFilterClear(int sortType);

        void onContentClick();

        void onFilterConfirm(List<FilterGroup> entity, int sortType, boolean havaSortCheck);
    }

    public FilterPopuWindow(Context context, String pageNum) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.pageNum = pageNum;
    }

    public void setOnFlightFilterPoupWindowListener(FilterListener li) {
        listener = li;
    }

    public void init(FlightListGroup flightListGroup, List<FilterGroup> listItems, int sortType, FlightBase_CityAirport goCityAirport, FlightBase_CityAirport toCityAirPort) {
        view = inflater.inflate(R.layout.flight_query_data_ll, null);

        this.sortType = sortType;
        this.goCityAirport = goCityAirport;
        this.toCityAirPort = toCityAirPort;
        // 创建动画
        slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        // The slide runs from one full own-height below to rest over 300 ms. It is started on the
        // body during init, before the popup is shown.
        slideInAnimation.setDuration(300);
        flight_fliter_content = (LinearLayout) view.findViewById(R.id.flight_fliter_content);
        flight_fliter_clear_button = (Button) view.findViewById(R.id.flight_fliter_clear_button);
        flight_fliter_ok_button = (Button) view.findViewById(R.id.flight_fliter_ok_button);
        flight_filter_view = (FilterViewLinearLayout) view.findViewById(R.id.flight_filter_view);
        filght_popuwindow_head = (LinearLayout) view.findViewById(R.id.filght_popuwindow_head);
        flight_filter_body = (LinearLayout) view.findViewById(R.id.flight_filter_body);
        flight_filter_body.startAnimation(slideInAnimation);
        filght_popuwindow_head.setVisibility(sortType == 1 ? View.GONE : View.VISIBLE);
        // flight_filter_view must already be looked up here, because for sortType 1
        // buidFilterHavaKeyAndList registers this popup as its dismiss listener.
        flight_filter_view.setData(buidFilterHavaKeyAndList(flightListGroup, sortType, goCityAirport, this.toCityAirPort), listItems, sortType, pageNum);
        flight_fliter_content.setOnClickListener(this);
        flight_fliter_clear_button.setOnClickListener(this);
        flight_fliter_ok_button.setOnClickListener(this);
        // Every sort type other than 1 gets a fixed 600 px filter view height. This relies on the
        // view having layout params from its parent in the inflated layout.
        if (sortType != 1) {
            ViewGroup.LayoutParams lp = flight_filter_view.getLayoutParams();
            lp.height = 600;
            flight_filter_view.setLayoutParams(lp);
        }
        setContentView(view);

        view.measure(0, 0);
        popupHeight = view.getMeasuredHeight();
        popupWidth = view.getMeasuredWidth();
    }

    /**
     * Maps sortType to a group list: 4 gives price, 2 sales, 3 takeoff and 1 time. Any other value
     * yields null, which setData receives as is.
     */
    private List<FilterGroup> buidFilterHavaKeyAndList(FlightListGroup flightListGroup, int sortType, FlightBase_CityAirport goCityAirport, FlightBase_CityAirport backCityAirport) {
        FilterGroup filterGroup = new FilterGroup(flightListGroup, goCityAirport, backCityAirport);
        if (sortType == 4) {
            return filterGroup.getPriceFilterList();
        } else if (sortType == 2) {
            return filterGroup.getSalesFilterList();
        } else if (sortType == 3) {
            return filterGroup.getTakeoffFilterList();
        } else if (sortType == 1) {
            flight_filter_view.setOnPoupWindowDismissListener(this);
            return filterGroup.getTimeFilterList();
        }
        return null;
    }

    /**
     * Requires init first because it uses view. The popup fills the parent, has no background, and
     * is shown at the window origin with gravity 0 in the window of v.
     */
    public void show(View v) {
        // 设置弹出窗体的宽高为充满
        this.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(null);
        this.setOutsideTouchable(true);

        view.setOnClickListener(this);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        this.showAtLocation(v, 0, 0, 0);

    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Each branch checks listener for null, so the popup works without one. onClick never
        // dismisses the popup; that is left to the listener or to closePopupWinodw.
        if (v.getId() == R.id.flight_fliter_content) {
            if (listener != null)
                listener.onContentClick();
        } else if (v.getId() == R.id.flight_fliter_clear_button) {
            // Clear resets the filter view's checks first, then notifies the listener with the
            // current sortType.
            if (flight_filter_view != null)
                flight_filter_view.initCheckFilterData();
            if (listener != null)
                listener.onFilterClear(sortType);
        } else if (v.getId() == R.id.flight_fliter_ok_button) {
            if (listener != null) {
                // Confirm reads the current selections and also reports whether any group of the
                // active sort type has selected items.
                List<FilterGroup> filterEntities = flight_filter_view.getFilterData();
                listener.onFilterConfirm(filterEntities, sortType, havaSortBayCheck(filterEntities));
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void closePopupWinodw() {
        // Dismissing only while showing avoids calling dismiss on a popup that is not displayed.
        if (this.isShowing())
            this.dismiss();
    }

    @Override
    public void onPoupWindowDismiss() {
        if (listener != null) {
            List<FilterGroup> filterEntities = flight_filter_view.getFilterData();
            listener.onFilterConfirm(filterEntities, sortType, havaSortBayCheck(filterEntities));
        }
    }

    // 当前排序类型的分组中是否有已选中的项
    private boolean havaSortBayCheck(List<FilterGroup> filterEntities) {
        // Example: with sortType 3, groups of filterType 1 holding two items and filterType 3
        // holding none give false, while a filterType 3 group with one item gives true. Null or
        // empty input gives false.
        if (filterEntities != null && filterEntities.size() > 0) {
            for (FilterGroup filterEntity : filterEntities) {
                if (sortType == filterEntity.filterType && filterEntity.items != null && filterEntity.items.size() > 0)
                    return true;
            }
        }
        return false;
    }
}
