/*
 * A popup window that hosts a QueryHotelFilterView inflated from a layout and passes its filter
 * events on to a PopupWindowListener. Calls must come in order: showYHYX if needed, then
 * setContentView, then show, because the flag is read only while loading and show uses the root
 * view that loading assigns. Completing a filter passes the query on and dismisses the window.
 * Clearing a filter or selecting an item passes the event on and leaves the window open. Taps on
 * the root view report onRootClick.
 */
package com.pelvevik.hotel.hotellist.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.R;
import com.pelvevik.entity.City;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.keywordBrand;
import com.pelvevik.keyWords.QueryHotelFilterView;
import com.almenex.base.ServiceAndSelectChilder;
import com.almenex.home.entity.QuickFilterTag;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@SuppressLint("NewApi")
@NBSInstrumented
public class CVHotelListPopupWindow extends PopupWindow implements View.OnClickListener, QueryHotelFilterView.OnFilterSearchListener {
    private Context context;
    //是否精选列表页
    private boolean isJXHotelList = false;
    private LayoutInflater inflater;
    private View rootView;
    private QueryHotelFilterView filterView;
    /**
     * onFilterCleared and onItemSelected call this without a null check, so it must be set before
     * the filter view can fire those events.
     */
    private PopupWindowListener onCVHotelListPopupWindowListener;
    /**
     * Read only inside setContentView, so showYHYX has to be called before loading to take effect.
     */
    private boolean isShowYHYX;

    public CVHotelListPopupWindow(Context context, boolean isJXHotelList) {
        super(context);
        this.context = context;
        this.isJXHotelList = isJXHotelList;
        inflater = LayoutInflater.from(context);
    }

    public void setOnCVHotelListPopupWindowListener(PopupWindowListener listener) {
        this.onCVHotelListPopupWindowListener = listener;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // The enter and exit tracing calls bracket the listener call so the click is recorded
        // around it.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        VdsAgent.onClick(this, view);
        if (onCVHotelListPopupWindowListener != null) {
            onCVHotelListPopupWindowListener.onRootClick();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 加载筛选条件
     */
    public void setContentView(City city, HotelQueryEntity queryEntity, boolean showAll) {
        // Every call inflates a fresh root and filter view and replaces the previous ones, so
        // selections held by an earlier filter view are not carried over.
        rootView = LayoutInflater.from(context).inflate(R.layout.filter_popupwindow, null);
        filterView = (QueryHotelFilterView) rootView.findViewById(R.id.filter_view_id);
        // The two overloads differ only by the extra true argument; the fourth argument is false
        // in both branches.
        if (isShowYHYX) {
            filterView.setContentView(isJXHotelList, city, queryEntity, false, true, showAll);
        } else {
            filterView.setContentView(isJXHotelList, city, queryEntity, false, showAll);
        }
        // Registers this window so filter events arrive in onFilterCompleted, onFilterCleared and
        // onItemSelected.
        filterView.setOnFilterSearchListener(this);
        setContentView(rootView);
    }

    /**
     * @param parent 显示在哪个父控件上面
     * @param view   锚点view
     * @param y      在父控件上显示时的纵向偏移
     */
    public void show(View parent, View view, int y) {
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.animPopWindowScaleDownUp);
        setBackgroundDrawable(null);
        setOutsideTouchable(true);
        setFocusable(false);
        // rootView is assigned in setContentView, so show must not be called before content is
        // loaded.
        rootView.setOnClickListener(this);
        // On API 24 and above the window is placed at vertical offset y inside parent with no
        // gravity. Below that it drops down from the anchor view, and parent and y are not used.
        if (Build.VERSION.SDK_INT >= 24) {
            VdsAgent.showAtLocation(this, parent, Gravity.NO_GRAVITY, 0, y);
        } else {
            VdsAgent.showAsDropDown(this, view);
        }
    }

    public void closePopupWinodw() {
        // Dismisses only when showing, so calling this on a closed window does nothing.
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * 重置商圈筛选标签的数据
     */
    public void resetAreaDatas() {
        // filterView is null until setContentView has run, so this is a no-op before content is
        // loaded.
        if (filterView != null) {
            filterView.resetAreaDatas();
        }
    }

    @Override
    public void onFilterCompleted(HotelQueryEntity queryEntity) {
        // The query is passed on before the window closes, so the listener sees the result while
        // the popup is still showing.
        if (onCVHotelListPopupWindowListener != null) {
            onCVHotelListPopupWindowListener.onFilterSearch(queryEntity);
        }
        closePopupWinodw();
    }


    @Override
    public void onFilterCleared(HotelQueryEntity queryEntity) {
        onCVHotelListPopupWindowListener.onClearFilter(queryEntity);
    }

    @Override
    public void onItemSelected(keywordBrand model, ServiceAndSelectChilder areaItem) {
        onCVHotelListPopupWindowListener.onChangeTagCheck(model, areaItem);
    }

    public interface PopupWindowListener {
        void onRootClick();

        void onClearFilter(HotelQueryEntity queryEntity);

        void onFilterSearch(HotelQueryEntity queryEntity);

        void onChangeTagCheck(keywordBrand model, ServiceAndSelectChilder areaItem);

    }

    public void showYHYX(boolean isShowYHYX) {
        this.isShowYHYX = isShowYHYX;
    }

    public void updateEntityFilterByTags(QuickFilterTag quickFilterTag, boolean isSelect) {
        // Does nothing until setContentView has created the filter view.
        if (filterView != null)
            filterView.updateEntityFilterByTags(quickFilterTag, isSelect);
    }
}
