/*
 * Shows a hotel-list filter panel where the user picks a price range and brand/style items,
 * sliding in from either the top or the bottom. Each show method sizes a spacer and positions the
 * content, then setData takes cached FilterData or loads it behind the loading view, and
 * setContetnData fills the price slider and brand list. The slider listener and the clear button
 * keep currentMinPrice and currentMaxPrice in step with the slider. The OK button turns them into
 * FilterItemData, records tracking events, calls onConfirm and hides with the animation matching
 * the direction the panel came from.
 */
package com.almenex.hotel.hotellistv3.fliter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.EventTracker;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.widget.LoadingView;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.hotellistv2.filter.CVHotelListPriceFilter;
import com.almenex.hotel.hotellistv3.fliter.model.FilterData;
import com.almenex.hotel.hotellistv3.fliter.model.FilterItemData;

import java.util.List;

/**
 * 酒店列表价格和品牌筛选
 */

public class CVHotelListPriceAndBrandFilter79 extends LinearLayout {

    /**
     * baseView is the part that gets animated; only one of the two empty spacer views is visible
     * at a time, chosen and sized by the show method used.
     */
    private View baseView, topEmptyView, bottomEmptyView,brandTitleDividerView;
    private LinearLayout contentView;
    private CVHotelListPriceFilter cvHotelListPriceFilter;
    private CVHotelFilterBrandList79 cvHotelFilterBrandList;
    private Context mContext;
    private TextView brandTitleTv, clearTv, okTv;

    private LoadingView loadingView;

    private Animation hideAnimToTop, showAnimFromTop;

    /**
     * Price range the user currently has, written by the slider listener, the clear button and
     * setContetnData, and read when OK is pressed.
     */
    private double currentMinPrice, currentMaxPrice;
    /**
     * Full price span, parsed from the display names of the filter data's min and max price items;
     * both stay 0 until data has been applied.
     */
    int defaultMinPrice, defaultMaxPrice;

    /**
     * Their search keys are reused when building the price items passed to onConfirm; while they
     * are null, OK builds no price items.
     */
    private FilterItemData defaultMinPriceFilterItem, defaultMaxPriceFilterItem;

    private PriceAndBrandFilterListener listPriceAndBrandFilterListener;

    /**
     * Set by the show methods and read by hideViewAnim, so the panel leaves the same way it came
     * in.
     */
    private boolean isSlideFormBottom = false;
    /**
     * Prefix for tracking event IDs; the suffixes "080" and "081" are appended in setTdData.
     */
    private String pageNumStr;

    public CVHotelListPriceAndBrandFilter79(Context context) {
        super(context);
        init(context);
    }

    public CVHotelListPriceAndBrandFilter79(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHotelListPriceAndBrandFilter79(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setListPriceAndBrandFilterListener(PriceAndBrandFilterListener listPriceAndBrandFilterListener) {
        this.listPriceAndBrandFilterListener = listPriceAndBrandFilterListener;
    }

    /**
     * The layout is inflated into this view itself, so every lookup below must succeed before any
     * show method runs, because those methods use these fields without null checks.
     */
    private void init(Context context) {
        mContext = context;
        View v = LayoutInflater.from(context).inflate(R.layout.cv_hotel_filter_price_and_brand_79, this);
        baseView = v.findViewById(R.id.cvHOtelFilterPriceBrandBaseView);
        contentView = (LinearLayout) v.findViewById(R.id.cvHOtelFilterPriceBrandContentView);
        cvHotelListPriceFilter = (CVHotelListPriceFilter) v.findViewById(R.id.cvHotelFilgerPriceFilter);
        cvHotelFilterBrandList = (CVHotelFilterBrandList79) v.findViewById(R.id.cvHotelFilterBrandList);
        brandTitleTv = (TextView) v.findViewById(R.id.cvHotelFilterBrandTitleTv);
        brandTitleDividerView = v.findViewById(R.id.cvHotelFilterBrandTitleDivider);
        loadingView = (LoadingView) v.findViewById(R.id.hotelFilterPriceBrandloadingView);
        clearTv = (TextView) v.findViewById(R.id.cvFilterPriceBrandClearTv);
        okTv = (TextView) v.findViewById(R.id.cvFilterPriceBrandOkTv);
        topEmptyView = v.findViewById(R.id.cvHotelFilterPriceBrandTopEmptyView);
        bottomEmptyView = v.findViewById(R.id.cvHotelFilterPriceBrandBottomEmptyView);
        // The panel starts hidden; only showViewAnim and showViewAnimFromBottom make it visible.
        setVisibility(GONE);
        setListener();

        loadingView.setTipVisible(false);
    }


    private void setListener() {
        brandTitleTv.setOnClickListener(onClickListener);
        okTv.setOnClickListener(onClickListener);
        clearTv.setOnClickListener(onClickListener);

        // consume clicks so they don't reach the outer view, which closes the filter
        cvHotelListPriceFilter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // A click that reaches this root view is treated as a tap outside the content and hides
        // the panel.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideViewAnim();
            }
        });

        cvHotelListPriceFilter.setListPriceFilterListener(new CVHotelListPriceFilter.PriceRangeListener() {
            @Override
            public void onPriceRangeChanged(int leftValue, int rightValue) {
                // When the slider covers the whole default span, both bounds snap to the defaults
                // so OK sends no price limit; e.g. defaults 0–1000 and slider 0–1000 give current
                // 0 and 1000, and OK then builds no price item.
                if (leftValue <= defaultMinPrice && rightValue >= defaultMaxPrice) {
                    currentMinPrice = defaultMinPrice;
                    currentMaxPrice = defaultMaxPrice;
                } else {
                    currentMinPrice = leftValue;
                    currentMaxPrice = rightValue;
                }
            }
        });
    }


    /**
     * Chooses the hide animation from the direction recorded by the last show call.
     */
    private void hideViewAnim() {
        if (isSlideFormBottom)
            hideViewAnimToBottom();
        else
            hideViewAnimToTop();
    }

    /**
     * Shared by the brand title, OK and clear views; the brand title has no case here, so its
     * click only stops the event from reaching the root's hide listener.
     */
    View.OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cvFilterPriceBrandClearTv:
                    // Clear resets the slider and brands but keeps the panel open and reports
                    // nothing; the listener sees the change only after OK.
                    currentMinPrice = defaultMinPrice;
                    currentMaxPrice = defaultMaxPrice;

                    cvHotelListPriceFilter.setData(defaultMinPrice, defaultMaxPrice, currentMinPrice, currentMaxPrice);
                    cvHotelFilterBrandList.clearSelectedBrandCondition();
                    break;
                case R.id.cvFilterPriceBrandOkTv:
                    // Clamps the range into [0, defaultMaxPrice] before building search items.
                    if (currentMinPrice < 0)
                        currentMinPrice = 0;

                    if (currentMaxPrice > defaultMaxPrice)
                        currentMaxPrice = defaultMaxPrice;


                    // Both bounds are sent when the max is a real cap below the default span;
                    // otherwise only the min, when above zero; otherwise none. With defaults
                    // 0–1000: current 200–600 gives min "200" and max "600"; 200–1000 gives only
                    // min "200"; the (int) cast turns 199.9 into "199".
                    FilterItemData minPriceData = null, maxPriceData = null;
                    if (defaultMinPriceFilterItem != null && defaultMaxPriceFilterItem != null && currentMaxPrice > 0 && currentMaxPrice < defaultMaxPrice) {
                        minPriceData = new FilterItemData(defaultMinPriceFilterItem.getSearchKey(), (int) currentMinPrice + "");
                        maxPriceData = new FilterItemData(defaultMaxPriceFilterItem.getSearchKey(), (int) currentMaxPrice + "");
                    } else if (defaultMinPriceFilterItem != null && currentMinPrice > 0) {
                        minPriceData = new FilterItemData(defaultMinPriceFilterItem.getSearchKey(), (int) currentMinPrice + "");
                    }

                    // Tracking runs before onConfirm, using the already clamped values.
                    setTdData();

                    if (listPriceAndBrandFilterListener != null) {
                        listPriceAndBrandFilterListener.onConfirm(cvHotelFilterBrandList.getSelectedBrandFilter(), minPriceData, maxPriceData, getSelectedPriceTxt());
                        // The tracker record happens only when a listener is attached.
                        EventTracker.getInstance().record();
                    }
                    hideViewAnim();
                    break;
            }
        }
    };


    /**
     * Sends the price range as "min-max" when the max is above zero, then the selected brand
     * display names, each followed by "、". selectedStyle starts as an empty string, so the brand
     * event is also sent when nothing is selected, with an empty value.
     */
    void setTdData() {
        if (currentMaxPrice > 0)
            TrackUtil.trackEvent(mContext, pageNumStr + "080", currentMinPrice + "-" + currentMaxPrice);

        String selectedStyle = "";
        if (!StringUtil.isEmpty(cvHotelFilterBrandList.getSelectedBrandFilter())) {
            for (FilterItemData data : cvHotelFilterBrandList.getSelectedBrandFilter())
                selectedStyle += data.getDisplayName() + "、";
        }
        if (selectedStyle != null)
            TrackUtil.trackEvent(mContext, pageNumStr + "081", selectedStyle);
    }


    /**
     * onHide fires when a hide animation starts or closeView runs; onDataLoaded fires only after
     * an asynchronous load succeeds, not when cached data is used.
     */
    public interface PriceAndBrandFilterListener {
        void onHide();

        void onConfirm(List<FilterItemData> styleList, FilterItemData minPriceData, FilterItemData maxPriceData, CharSequence selectedPriceTxt);

        void onDataLoaded();
    }


    /**
     * Bottom variant: the top spacer takes a quarter of the usable height, e.g. screen 2000 px
     * minus status bar 80 px gives 1920 × 0.25 = 480 px, and the content and loading view are
     * pinned to the parent bottom.
     */
    public void showViewAnimFromBottom(final List<FilterItemData> oldData, String cityID, int searchType, FilterItemData minPrice, FilterItemData maxPrice) {
        topEmptyView.setVisibility(VISIBLE);
        bottomEmptyView.setVisibility(GONE);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topEmptyView.getLayoutParams();
        layoutParams.height = (int) ((AppUtils.getScreenHeight(mContext) - AppUtils.getStatusBarHeight()) * 0.25);
        topEmptyView.setLayoutParams(layoutParams);

        // The flag is set before the panel can be hidden, so a later outside tap uses the
        // slide-out-to-bottom animation.
        isSlideFormBottom = true;
        setData(oldData, cityID, searchType, minPrice, maxPrice);

        RelativeLayout.LayoutParams loadingLp = (RelativeLayout.LayoutParams) loadingView.getLayoutParams();
        loadingLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        loadingView.setLayoutParams(loadingLp);

        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        contentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentView.setLayoutParams(contentParams);
        contentView.setGravity(Gravity.BOTTOM);

        setVisibility(VISIBLE);

        baseView.clearAnimation();
        Animation bottomAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_bottom_300);
        baseView.startAnimation(bottomAnim);
    }

    /**
     * A new animation object is loaded on every call; onHide is reported when the slide starts,
     * not when it ends.
     */
    public void hideViewAnimToBottom() {
        baseView.clearAnimation();
        Animation bottomAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_from_bottom_300);
        bottomAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (listPriceAndBrandFilterListener != null) {
                    listPriceAndBrandFilterListener.onHide();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the view only if no other animation has replaced this one, so a show
                // started during the slide-out is not cut off by this end callback.
                if (baseView.getAnimation() == null || baseView.getAnimation() == animation) {
                    setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        baseView.startAnimation(bottomAnim);
    }

    /**
     * Top variant: the bottom spacer takes a tenth of the usable height, e.g. (2000 − 80) × 0.1 =
     * 192 px; here the view becomes visible before data is applied.
     */
    public void showViewAnim(final List<FilterItemData> oldData, String cityID, int searchType, FilterItemData minPrice, FilterItemData maxPrice) {
        bottomEmptyView.setVisibility(VISIBLE);
        topEmptyView.setVisibility(GONE);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomEmptyView.getLayoutParams();
        layoutParams.height = (int) ((AppUtils.getScreenHeight(mContext) - AppUtils.getStatusBarHeight()) * 0.1);
        bottomEmptyView.setLayoutParams(layoutParams);

        isSlideFormBottom = false;
        setVisibility(VISIBLE);

        setData(oldData, cityID, searchType, minPrice, maxPrice);

        baseView.clearAnimation();
        // Loaded once and reused on later shows.
        if (showAnimFromTop == null) {
            showAnimFromTop = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_top);
        }
        baseView.startAnimation(showAnimFromTop);
    }

    /**
     * The animation and its listener are created once and reused, so the listener's onHide and
     * visibility logic apply to every hide to the top.
     */
    public void hideViewAnimToTop() {
        baseView.clearAnimation();
        if (hideAnimToTop == null) {
            hideAnimToTop = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_from_top);
            hideAnimToTop.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (listPriceAndBrandFilterListener != null) {
                        listPriceAndBrandFilterListener.onHide();
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Same guard as in the bottom variant: only the animation still attached to
                    // baseView may make the panel GONE.
                    if (baseView.getAnimation() == null || baseView.getAnimation() == animation) {
                        setVisibility(GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        baseView.startAnimation(hideAnimToTop);
    }


    /**
     * Hides at once with no animation, still reporting onHide so the listener state matches.
     */
    public void closeView() {
        if (listPriceAndBrandFilterListener != null) {
            listPriceAndBrandFilterListener.onHide();
        }
        setVisibility(GONE);
    }

    /**
     * Uses cached data when FilterDataManager already holds it for this city and search type;
     * otherwise a fresh manager loads it and the callback reads the result from the shared
     * instance. On failure the loading view shows its failed state and the content is left as it
     * was.
     */
    private void setData(final List<FilterItemData> oldData, final String cityID, final int searchType, final FilterItemData minPrice, final FilterItemData maxPrice) {
        FilterData filterData = null;
        if (FilterDataManager.hasFilterData(cityID, searchType))
            filterData = FilterDataManager.getInstance().getFilterData();

        if (filterData == null) {
            loadingView.startLoading();
            FilterDataManager filterDataManager = new FilterDataManager(mContext);
            filterDataManager.setLoadCallback(new FilterDataManager.LoadCallback() {
                @Override
                public void onLoaded(boolean success) {
                    if (success) {
                        loadingView.finished();
                        setContetnData(minPrice, maxPrice, FilterDataManager.getInstance().getFilterData(), oldData);

                        if (listPriceAndBrandFilterListener != null)
                            listPriceAndBrandFilterListener.onDataLoaded();
                    } else {
                        loadingView.showFaildView();
                    }
                }
            });

            filterDataManager.loadFilterData(cityID, searchType);
        } else {
            setContetnData(minPrice, maxPrice, filterData, oldData);
        }
    }

    /**
     * Fills both sections from the filter data; each section is hidden on its own when its data is
     * missing or unusable.
     */
    private void setContetnData(FilterItemData minPrice, FilterItemData maxPrice, FilterData filterData, List<FilterItemData> oldData) {
        if (filterData == null) {
            return;
        }

        defaultMinPriceFilterItem = filterData.getMinPrice();
        defaultMaxPriceFilterItem = filterData.getMaxPrice();

        // The slider is hidden when either default item or its search value is absent, even though
        // the defaults are parsed from the display names.
        if (defaultMinPriceFilterItem == null || defaultMaxPriceFilterItem == null || defaultMinPriceFilterItem.getSearchValue() == null || defaultMaxPriceFilterItem.getSearchValue() == null) {
            cvHotelListPriceFilter.setVisibility(GONE);
        } else {
            try {
                // Display names are parsed as float and truncated, e.g. "1000.5" becomes 1000; a
                // parse failure anywhere in this block hides the slider.
                defaultMinPrice = (int) Float.parseFloat(defaultMinPriceFilterItem.getDisplayName());
                defaultMaxPrice = (int) Float.parseFloat(defaultMaxPriceFilterItem.getDisplayName());
                // The incoming min and max items restore the previous selection from their search
                // values; without them the slider starts at the full span.
                currentMinPrice = (minPrice != null && !StringUtil.isEmpty(minPrice.getSearchValue())) ? Double.parseDouble(minPrice.getSearchValue()) : defaultMinPrice;
                currentMaxPrice = (maxPrice != null && !StringUtil.isEmpty(maxPrice.getSearchValue())) ? Double.parseDouble(maxPrice.getSearchValue()) : defaultMaxPrice;
                cvHotelListPriceFilter.setData(defaultMinPrice, defaultMaxPrice, currentMinPrice, currentMaxPrice);
                cvHotelListPriceFilter.setVisibility(VISIBLE);
            } catch (Exception e) {
                cvHotelListPriceFilter.setVisibility(GONE);
            }
        }

        // The brand section shows only if at least one style group has children; an empty list or
        // groups with no children hide the title, divider and list together.
        if (StringUtil.isEmpty(filterData.getStyleFilter())) {
            cvHotelFilterBrandList.setVisibility(GONE);
            brandTitleTv.setVisibility(GONE);
            brandTitleDividerView.setVisibility(GONE);
        } else {
            boolean isEmptyStyle = true;
            for (FilterItemData itemData : filterData.getStyleFilter()) {
                if (!StringUtil.isEmpty(itemData.getChildren())) {
                    isEmptyStyle = false;
                    break;
                }
            }

            if (isEmptyStyle) {
                cvHotelFilterBrandList.setVisibility(GONE);
                brandTitleTv.setVisibility(GONE);
                brandTitleDividerView.setVisibility(GONE);
            } else {
                cvHotelFilterBrandList.setVisibility(VISIBLE);
                brandTitleTv.setVisibility(VISIBLE);
                brandTitleDividerView.setVisibility(VISIBLE);

                if (filterData != null && filterData.getStyleFilter() != null) {
                    // Row count is the largest of the longest child list and the number of
                    // top-level groups; e.g. 6 groups with at most 10 children give 10 × 43.5 =
                    // 435 dp, and on a 2000 px screen the cap is 1600 px minus 243 dp.
                    int maxChildSize = 0;
                    for (int i = 0; i < filterData.getStyleFilter().size(); i++) {
                        FilterItemData filterItem = filterData.getStyleFilter().get(i);
                        if (filterItem != null && filterItem.getChildren() != null
                                && filterItem.getChildren().size() > maxChildSize) {
                            maxChildSize = filterItem.getChildren().size();
                        }
                    }

                    if (filterData.getStyleFilter().size() > maxChildSize)
                        maxChildSize = filterData.getStyleFilter().size();

                    // list height follows the longest column, capped at 80% of the screen minus the fixed parts
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cvHotelFilterBrandList.getLayoutParams();
                    int brandListHeight = AppUtils.dip2px(mContext.getResources(), maxChildSize * 43.5f);

                    if (AppUtils.getScreenHeight(mContext) * 0.8 - AppUtils.dip2px(mContext.getResources(), 243) < brandListHeight) {
                        brandListHeight = (int) (AppUtils.getScreenHeight(mContext) * 0.8 - AppUtils.dip2px(mContext.getResources(), 243));
                    }

                    layoutParams.height = brandListHeight;
                }

                cvHotelFilterBrandList.setData(oldData, filterData.getStyleFilter());
            }
        }
    }

    /**
     * Delegates to the slider's own text; null only when the slider reference is null.
     */
    public CharSequence getSelectedPriceTxt() {
        if (cvHotelListPriceFilter != null) {
            return cvHotelListPriceFilter.getSelectedPriceTxt();
        }
        return null;
    }

    /**
     * Should be set before OK is pressed; string concatenation in setTdData puts "null" before the
     * suffixes when it is never set.
     */
    public void setPageNumStr(String pageNumStr) {
        this.pageNumStr = pageNumStr;
    }
}
