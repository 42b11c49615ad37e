/*
 * Hosts the area picker in a panel that slides in from the top, with a loading view and buttons to
 * clear and confirm. showViewAnim stores the page number and search key, makes the panel visible
 * and calls setData. setData either uses the filter data already held by FilterDataManager for the
 * city, or loads it and fills the picker in the load callback. Confirm records tracking data,
 * passes the picked items to AreaFilterListener and hides the panel; taps on the panel outside the
 * picker also hide it. hideViewAnim reports onHide when the slide-out starts and sets the panel
 * GONE when it ends.
 */
package com.almenex.hotel.hotellistv3.fliter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.EventTracker;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.widget.LoadingView;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.hotellistv3.fliter.model.FilterData;
import com.almenex.hotel.hotellistv3.fliter.model.FilterItemData;

import java.util.List;

/**
 * 筛选弹窗-商圈
 */
public class CVHotelFilterArea79 extends LinearLayout {
    private AreaFilterListener commonListListener;
    private Context mContext;

    private LoadingView loadingView;
    private View contentView;
    private CVHotelAreaFilterList79 cvHotelAreaFilterList;
    private TextView clearTv;
    private TextView okTv;
    private View bottomEmptyView;

    private String cityName;
    private int tabIndex;
    private String pageNumStr;

    public CVHotelFilterArea79(Context context) {
        super(context);
        init(context);
    }

    public CVHotelFilterArea79(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHotelFilterArea79(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setAreaFilterListListener(AreaFilterListener commonListListener) {
        this.commonListListener = commonListListener;
    }

    private void init(Context context) {
        mContext = context;

        findViewByIds(LayoutInflater.from(context).inflate(R.layout.cv_hotel_filter_area_list_79, this));
        // The panel starts hidden and becomes visible only through showViewAnim.
        setVisibility(View.GONE);
        setClickListener();
    }

    private void findViewByIds(View root) {
        loadingView = root.findViewById(R.id.hotelFilterCommonListloadingView);
        contentView = root.findViewById(R.id.cvHotelFilterCommonListContent);
        cvHotelAreaFilterList = root.findViewById(R.id.cvHotelFilterAreaCommonList);
        clearTv = root.findViewById(R.id.cvHotelFilterAreaClearTv);
        okTv = root.findViewById(R.id.cvHotelFilterAreaOkTv);
        bottomEmptyView = root.findViewById(R.id.cvHotelFilterAreaListBottomEmptyView);

        LinearLayout.LayoutParams layoutParams = (LayoutParams) bottomEmptyView.getLayoutParams();
        // The bottom spacer is a quarter of the screen height minus the status bar. For example, a
        // 1920 px screen with a 60 px status bar gives (1920 - 60) * 0.25 = 465 px.
        layoutParams.height = (int) ((AppUtils.getScreenHeight(mContext) - AppUtils.getStatusBarHeight()) * 0.25);//通栏状态栏
        bottomEmptyView.setLayoutParams(layoutParams);
    }

    View.OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Clears every selection in the picker but keeps the panel open.
                case R.id.cvHotelFilterAreaClearTv:
                    cvHotelAreaFilterList.clearSelectedCondition();
                    break;
                case R.id.cvHotelFilterAreaOkTv:
                    // Tracking and the callback run only when a listener is set, but the panel
                    // hides in both cases.
                    if (commonListListener != null) {
                        EventTracker.getInstance().record();
                        setTdData();
                        commonListListener.onConfirm(cvHotelAreaFilterList.getSelectAreaFilterItem());//把这个名字对应的filterLists返回
                    }
                    hideViewAnim();
                    break;

            }
        }
    };
    /**
     * Set by showViewAnim before setData runs. It is passed to the picker as name, which decides
     * whether distance categories are dropped.
     */
    private String commonSearchResultKey = null;

    private void setClickListener() {
        clearTv.setOnClickListener(onClickListener);
        okTv.setOnClickListener(onClickListener);
    }

    /**
     * Joins the selected display names, each followed by "、", and sends them under the event id
     * pageNumStr + "082". For example, picks "A" and "B" give "A、B、", and no picks give an empty
     * string.
     */
    void setTdData() {
        String areaName = "";
        if (!StringUtil.isEmpty(cvHotelAreaFilterList.getSelectAreaFilterItem()))
            for (FilterItemData val : cvHotelAreaFilterList.getSelectAreaFilterItem()) {
                areaName += (val.getDisplayName()) + "、";
            }

        if (areaName != null)
            TrackUtil.trackEvent(mContext, pageNumStr + "082", areaName);
    }

    /**
     * 筛选条件在首页的数据填充
     */
    private void setData(final int tabIndex, final String cityName, final int cityId, final List<FilterItemData> list) {
        this.cityName = cityName;
        this.tabIndex = tabIndex;
        FilterData filterData = null;
        // Cached data is used only when FilterDataManager reports data for this city name and id.
        // Otherwise a new manager loads it, and the callback reads the result from the shared
        // instance. The callback reads this.cityName when it fires, so a later call that changes
        // the city passes the newer name.
        if (FilterDataManager.hasFilterData(cityName, cityId)) {
            filterData = FilterDataManager.getInstance().getFilterData();
        }
        if (filterData == null) {//需要重新加载筛选数据
            loadingView.startLoading();
            FilterDataManager filterDataManager = new FilterDataManager(mContext);
            filterDataManager.setLoadCallback(new FilterDataManager.LoadCallback() {
                @Override
                public void onLoaded(boolean suc) {
                    if (suc) {
                        loadingView.finished();
                        cvHotelAreaFilterList.setData(FilterDataManager.getInstance().getFilterData().getAreaFilter(), list, CVHotelFilterArea79.this.cityName, commonSearchResultKey);
                    } else {
                        // On failure the picker is left unfilled and the loading view shows its
                        // failed state.
                        loadingView.showFaildView();
                    }
                }
            });
            filterDataManager.loadFilterData(cityName, cityId);
        } else {//已加载数据直接填充
            cvHotelAreaFilterList.setData(filterData.getAreaFilter(), list, cityName, commonSearchResultKey);
        }

    }


    private Animation showAnim;
    private Animation hideAnim;

    /**
     * 显示
     */
    public void showViewAnim(int tabIndex, String cityName, int cityId, final List<FilterItemData> list, String commonSearchResultKey, String PageNum) {
        pageNumStr = PageNum;
        this.commonSearchResultKey = commonSearchResultKey;
        // Clicks that reach this outer layout rather than the content count as cancel.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideViewAnim();//点击这个布局其他地方当成取消
            }
        });

        setVisibility(VISIBLE);
        setData(tabIndex, cityName, cityId, list);
        // Clearing any running animation lets a show replace a hide that is still in progress.
        // showAnim is loaded once and reused.
        contentView.clearAnimation();
        if (showAnim == null) {
            showAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_top);

        }
        contentView.startAnimation(showAnim);
    }

    /**
     * 隐藏
     */
    public void hideViewAnim() {
        contentView.clearAnimation();
        if (hideAnim == null) {
            hideAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_from_top);
            // The listener is attached once, when the hide animation is first loaded.
            hideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (commonListListener != null) {
                        commonListListener.onHide();
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The panel goes GONE only if no show animation has replaced the hide in the
                    // meantime, so showing it during a hide keeps it visible.
                    if (contentView.getAnimation() != showAnim) {
                        setVisibility(GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        contentView.startAnimation(hideAnim);
    }


    /**
     * Hides the panel at once without animation, but still reports onHide.
     */
    public void colseView() {
        if (commonListListener != null) {
            commonListListener.onHide();
        }
        setVisibility(View.GONE);
    }

    public void setContentViewMargin(int spaceTop, int spaceBottom) {
        LayoutParams lp0 = (LayoutParams) contentView.getLayoutParams();
        lp0.setMargins(0, spaceTop, 0, spaceBottom);
        contentView.setLayoutParams(lp0);
    }

    public interface AreaFilterListener {
        void onConfirm(List<FilterItemData> selectedData);

        void onHide();
    }
}
