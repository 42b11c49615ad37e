/*
 * Builds a slide-down area filter panel that holds a loading view, a shared
 * CVHotelFilterCommonList and clear/OK buttons. showViewAnim stores the page code and result type,
 * makes the panel visible and fills the list, either from FilterDataLoader's ready data or after
 * an asynchronous load. OK reads the query entity back from the list, sends tracking and passes
 * the entity to AreaFilterListener.onConfirm, then slides the panel out. hideViewAnim and
 * colseView both call onClosing before the panel goes GONE. Without a listener, OK only closes the
 * panel.
 */
package com.almenex.hotel.hotellistv2.filter;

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
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.widget.LoadingView;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.hotellistv2.filter.model.SearchItemResult;

/*****
 * 功能描述: 地理位置筛选View
 *****/
public class CVHotelFilterArea extends LinearLayout {
    private Context mContext;
    /**
     * Prefix for the tracking event id; "082" is appended to it when an area is confirmed.
     */
    private String pageNumStr;//页面代码
    private LoadingView loadingView;
    private View contentView;
    private CVHotelFilterCommonList cvHotelFilterCommonList;
    private TextView clearTv, okTv;
    private View bottomEmptyView;//底下剩余空白区域View
    private AreaFilterListener commonListListener;
    private int tabIndex;
    private HotelQueryEntity queryEntity;
    private String cityCode;
    /**
     * Passed through to the common list on every data fill; it stays -1 until showViewAnim
     * supplies a value.
     */
    private int commonSearchResultType = -1;//常用筛选结果类型，默认-1

    public void setAreaFilterListListener(AreaFilterListener listener) {
        commonListListener = listener;
    }

    public CVHotelFilterArea(Context context) {
        super(context);
        init(context);
    }

    public CVHotelFilterArea(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHotelFilterArea(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.cv_hotel_filter_area_list, this);
        findViewByIds(view);
        // The panel starts hidden and only becomes visible through showViewAnim.
        setVisibility(View.GONE);
        setClickListener();
    }

    private void findViewByIds(View parentView) {
        loadingView = parentView.findViewById(R.id.hotelFilterCommonListloadingView);
        contentView = parentView.findViewById(R.id.cvHotelFilterCommonListContent);
        cvHotelFilterCommonList = parentView.findViewById(R.id.cvHotelFilterAreaCommonList);
        clearTv = parentView.findViewById(R.id.cvHotelFilterAreaClearTv);
        okTv = parentView.findViewById(R.id.cvHotelFilterAreaOkTv);
        bottomEmptyView = parentView.findViewById(R.id.cvHotelFilterAreaListBottomEmptyView);
        LinearLayout.LayoutParams layoutParams = (LayoutParams) bottomEmptyView.getLayoutParams();
        // Bottom spacer height is a quarter of the screen height minus the status bar, truncated
        // by the int cast; for a 1920 px screen with a 60 px status bar, (1920 - 60) * 0.25 = 465
        // px.
        layoutParams.height = (int) ((AppUtils.getScreenHeight(mContext) - AppUtils.getStatusBarHeight()) * 0.25);
        bottomEmptyView.setLayoutParams(layoutParams);

    }

    private void setClickListener() {
        clearTv.setOnClickListener(onClickListener);
        okTv.setOnClickListener(onClickListener);
    }

    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cvHotelFilterAreaClearTv:
                    //清除区域筛选选中项
                    cvHotelFilterCommonList.clearSelectedCondition(9, 10, 4, 5, 6);
                    break;
                case R.id.cvHotelFilterAreaOkTv:
                    if (commonListListener != null) {
                        // The tracking event fires only when the list returns an entity with a
                        // non-empty areaName; onConfirm is still called when it doesn't.
                        if (cvHotelFilterCommonList.getHotelQueryEntity() != null) {
                            if (!StringUtil.isEmpty(cvHotelFilterCommonList.getHotelQueryEntity().areaName)) {
                                //区域筛选埋点
                                TrackUtil.trackEvent(mContext, pageNumStr + "082", cvHotelFilterCommonList.getHotelQueryEntity().areaName);
                            }
                        }

                        EventTracker.getInstance().record();
                        commonListListener.onConfirm(cvHotelFilterCommonList.getHotelQueryEntity());
                    }
                    // The panel slides out after OK even when no listener is set.
                    hideViewAnim();
                    break;
            }

        }
    };

    /**
     * 初始化数据
     * @param tabIndex
     * @param cityCode
     * @param searchHotelType
     * @param queryEntity
     */
    private void setData(int tabIndex, String cityCode, int searchHotelType, HotelQueryEntity queryEntity) {
        // Fields are stored before loading so the async callback can read the latest values
        // through CVHotelFilterArea.this; if the panel is reopened before a load ends, the newest
        // tab, entity and city are used.
        this.cityCode = cityCode;
        this.tabIndex = tabIndex;
        this.queryEntity = queryEntity;
        SearchItemResult searchItemResult = null;
        // Cached data is used only when the loader reports it ready for this city code and search
        // type; otherwise a fresh loader is started.
        if (FilterDataLoader.isDataReady(this.cityCode, searchHotelType)) {
            searchItemResult = FilterDataLoader.getInstance().getSearchItemResult();
        }

        if (searchItemResult == null) {
            loadingView.startLoading();
            FilterDataLoader filterDataLoader = new FilterDataLoader(mContext);
            filterDataLoader.setCallback(new FilterDataLoader.DataLoadCallback() {
                @Override
                public void onLoaded(boolean isSuccess) {
                    if (isSuccess) {
                        loadingView.finished();
                        // The result is read from the shared FilterDataLoader instance, not from
                        // the local loader object.
                        cvHotelFilterCommonList.setData(CVHotelFilterArea.this.tabIndex, FilterDataLoader.getInstance().getSearchItemResult(), CVHotelFilterArea.this.queryEntity, CVHotelFilterArea.this.cityCode, commonSearchResultType);
                    } else {
                        // On failure the failure view is shown and the list keeps whatever data it
                        // had before.
                        loadingView.showFaildView();
                    }
                }
            });
            filterDataLoader.load(this.cityCode, searchHotelType);

        } else {
            cvHotelFilterCommonList.setData(this.tabIndex, searchItemResult, this.queryEntity, this.cityCode, commonSearchResultType);
        }
    }

    private Animation showAnim, hideAnim;

    /**
     * 展示筛选列表弹出视图
     *
     * @param tabIndex              筛选项下标
     * @param cityCode              当前城市Code
     * @param searchHotelType       筛选数据类型
     * @param queryEntity           查询对象
     * @param commonSearchResultType 常用筛选结果类型
     * @param pageNumStr            页面code
     */
    public void showViewAnim(int tabIndex, String cityCode, int searchHotelType, HotelQueryEntity queryEntity, int commonSearchResultType, String pageNumStr) {
        this.pageNumStr = pageNumStr;
        this.commonSearchResultType = commonSearchResultType;
        // A tap on the panel itself, outside children that handle their own clicks, closes it with
        // the slide-out animation.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideViewAnim();
            }
        });
        setVisibility(View.VISIBLE);
        // Data is filled before the slide-in starts, so the loading view or list is already in
        // place while the content animates.
        setData(tabIndex, cityCode, searchHotelType, queryEntity);
        contentView.clearAnimation();
        // The slide-in animation is loaded once and reused; hideViewAnim's end check compares
        // against this same instance.
        if (showAnim == null)
            showAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_top);
        contentView.startAnimation(showAnim);
    }

    public void hideViewAnim() {
        contentView.clearAnimation();
        // The slide-out animation and its listener are created once, on the first hide.
        if (hideAnim == null) {
            hideAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_from_top);
            hideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (commonListListener != null) {
                        // onClosing fires as the slide-out begins, not when it ends.
                        commonListListener.onClosing();
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // If showViewAnim restarted showAnim during the slide-out, the content now
                    // carries showAnim, and the panel stays visible instead of vanishing under the
                    // reopened content.
                    if (contentView.getAnimation() != showAnim) {
                        setVisibility(View.GONE);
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
     * Closes at once with no animation, but still calls onClosing first.
     */
    public void colseView() {
        if (commonListListener != null) {
            commonListListener.onClosing();
        }
        setVisibility(View.GONE);
    }

    /**
     * 设置扩展视图的外边距
     *
     * @param topMargin
     * @param bottomMargin
     */
    public void setContentViewMargin(int topMargin, int bottomMargin) {
        // The cast needs contentView's parent to be a LinearLayout; any other parent type throws
        // ClassCastException here.
        LayoutParams layoutParams = (LayoutParams) contentView.getLayoutParams();
        layoutParams.setMargins(0, topMargin, 0, bottomMargin);
        contentView.setLayoutParams(layoutParams);
    }

    public interface AreaFilterListener {
        /**
         * 重置查询对象回调
         *
         * @param hotelQueryEntity
         */
        void onConfirm(HotelQueryEntity hotelQueryEntity);

        /**
         * 弹出视图消失时回调
         */
        void onClosing();

    }
}
