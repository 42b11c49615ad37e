/*
 * A filter panel for a hotel list that lets the user choose a price range and hotel brands, fills
 * itself from city-specific filter data, slides in from the top or the bottom, and reports the
 * finished query through a listener. A caller opens it with showViewAnim or
 * showViewAnimFromBottom; these size a spacer, record the direction and call setData. setData uses
 * already loaded FilterDataLoader data or loads it, then setContetnData sets up the price slider
 * and the brand list. Slider moves update the current price fields, and the confirm button merges
 * them into the brand list's query entity before calling onConfirm and hiding. Every animated hide
 * runs in the direction recorded at show time, and the listener and page number string should be
 * set before the panel is used.
 */
package com.almenex.hotel.hotellistv2.filter;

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
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.widget.LoadingView;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.hotellistv2.filter.model.SearchItemHotelStyleGroup;
import com.almenex.hotel.hotellistv2.filter.model.SearchItemResult;

import java.util.List;

/**
 * @Title CVHotelListPriceAndBrandFilter.java
 * @Package com.almenex.hotel.hotellistv2.filter
 * @Description 价格和品牌筛选控件
 */
public class CVHotelListPriceAndBrandFilter extends LinearLayout {

    private TextView brandTitleTv;
    private CVHotelListPriceFilter cvHotelListPriceFilter;
    private CVHotelFilterBrandList cvHotelFilterBrandList;
    private View baseView;
    /**
     * Query being edited; set from the caller in setData, replaced by the brand list's entity on
     * confirm, and created on demand when the slider moves before any entity exists.
     */
    private HotelQueryEntity entity;
    private LinearLayout contentView;
    private LoadingView loadingView;
    private TextView clearTv, okTv;
    private ListPriceAndBrandFilterListener listPriceAndBrandFilterListener;
    private Context mContext;
    private View brandTitleDividerView;

    private View topEmptyView;//上面占位view
    private View bottomEmptyView;//下面占位View
    /**
     * Range the slider supports. Set only by setContetnData when the loaded price data has a max
     * above zero, so both stay 0 until then.
     */
    int defaultMinPrice, defaultMaxPrice;//筛选控件支持的最大最小值
    private double currentMinPrice, currentMaxPrice;  //当前被选中的价格
    /**
     * Chosen by whichever show method ran last; hideViewAnim reads it so the panel leaves the way
     * it came in.
     */
    private boolean isSlideFormBottom = false;//是否从底部进入，默认是从顶部进入
    /**
     * Prefix for the tracking event ids built on confirm, e.g. prefix + "080" for price and prefix
     * + "081" for brand.
     */
    private String pageNumStr;

    public CVHotelListPriceAndBrandFilter(Context context) {
        super(context);
        init(context);
    }

    public CVHotelListPriceAndBrandFilter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHotelListPriceAndBrandFilter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setListPriceAndBrandFilterListener(ListPriceAndBrandFilterListener listPriceAndBrandFilterListener) {
        this.listPriceAndBrandFilterListener = listPriceAndBrandFilterListener;
    }


    private void init(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.cv_hotel_filter_price_and_brand, this);
        baseView = view.findViewById(R.id.cvHOtelFilterPriceBrandBaseView);
        contentView = (LinearLayout) view.findViewById(R.id.cvHOtelFilterPriceBrandContentView);

        cvHotelListPriceFilter = (CVHotelListPriceFilter) view.findViewById(R.id.cvHotelFilgerPriceFilter);
        cvHotelFilterBrandList = (CVHotelFilterBrandList) view.findViewById(R.id.cvHotelFilterBrandList);
        brandTitleTv = (TextView) view.findViewById(R.id.cvHotelFilterBrandTitleTv);
        brandTitleDividerView = view.findViewById(R.id.cvHotelFilterBrandTitleDivider);
        loadingView = (LoadingView) view.findViewById(R.id.hotelFilterPriceBrandloadingView);
        clearTv = (TextView) view.findViewById(R.id.cvFilterPriceBrandClearTv);
        okTv = (TextView) view.findViewById(R.id.cvFilterPriceBrandOkTv);

        topEmptyView = view.findViewById(R.id.cvHotelFilterPriceBrandTopEmptyView);
        bottomEmptyView = view.findViewById(R.id.cvHotelFilterPriceBrandBottomEmptyView);
        // The panel starts hidden and becomes visible only through the show methods.
        this.setVisibility(View.GONE);
        setListener();

        loadingView.setTipVisible(false);
    }

    private void setListener() {

        brandTitleTv.setOnClickListener(onClickListener);
        okTv.setOnClickListener(onClickListener);
        clearTv.setOnClickListener(onClickListener);

        // The outer listener set below hides the whole panel, so this listener stops taps on the
        // price slider from reaching it.
        cvHotelListPriceFilter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //一定不要删除，用于屏蔽点击的时候事件向外面扩散

            }
        });


        // Any tap on this view that no child consumes, such as on the empty spacer views,
        // dismisses the panel in the recorded direction.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideViewAnim();
            }
        });

        //价格区间变化监听
        cvHotelListPriceFilter.setListPriceFilterListener(new CVHotelListPriceFilter.PriceRangeListener() {
            @Override
            public void onPriceRangeChanged(int minPrice, int maxPrice) {
                if (entity == null) entity = new HotelQueryEntity();
                // A slider covering the full range counts as no price filter: the current values
                // snap to the defaults and the entity's prices are cleared. For example, with
                // defaults 0–1000, moving to 0–1000 clears them, while 100–1000 is kept as
                // 100–1000.
                if (minPrice <= defaultMinPrice && maxPrice >= defaultMaxPrice) {
                    currentMinPrice = defaultMinPrice;
                    currentMaxPrice = defaultMaxPrice;
                    entity.minPrice = null;
                    entity.maxPrice = null;
                } else {
                    currentMinPrice = minPrice;
                    currentMaxPrice = maxPrice;
                }
            }
        });
    }

    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Clear resets the slider to the full range and empties the brand selection, but
                // neither notifies the listener nor closes the panel.
                case R.id.cvFilterPriceBrandClearTv:
                    if (entity != null) {
                        entity.minPrice = null;
                        entity.maxPrice = null;
                    }
                    currentMinPrice = defaultMinPrice;
                    currentMaxPrice = defaultMaxPrice;
                    cvHotelListPriceFilter.setData(defaultMinPrice, defaultMaxPrice, currentMinPrice, currentMaxPrice);
                    cvHotelFilterBrandList.clearSelectedBrandCondition();
                    break;
                case R.id.cvFilterPriceBrandOkTv:
                    if (listPriceAndBrandFilterListener != null) {
                        // The entity that is confirmed comes from the brand list, with a new one
                        // as fallback, so the price fields are written onto that object.
                        entity = cvHotelFilterBrandList.getHotelQueryEntity();
                        if (entity == null)
                            entity = new HotelQueryEntity();
                        // Three cases, with defaults 0–1000. Current 200–500 sends "200" and "500"
                        // and tracks "200-500". Current 300–1000 fails the max test, so only min
                        // "300" is sent with an open max. Current 0–1000 clears both. The int cast
                        // drops any fraction.
                        if (currentMaxPrice > 0 && currentMaxPrice < defaultMaxPrice) {
                            entity.minPrice = "" + (int) currentMinPrice;
                            entity.maxPrice = "" + (int) currentMaxPrice;
                            TrackUtil.trackEvent(mContext,pageNumStr+"080",entity.minPrice + "-" + entity.maxPrice);
                        } else if (currentMinPrice > 0) {
                            entity.minPrice = "" + (int)currentMinPrice ;
                            entity.maxPrice = null;
                        } else {
                            entity.minPrice = null;
                            entity.maxPrice = null ;
                        }

                        // A brand event is tracked only when the confirmed entity carries a brand
                        // keyword.
                        if (entity.keywordBrandName != null) {

                            TrackUtil.trackEvent(mContext,pageNumStr+"081",entity.keywordBrandName);
                        }
                        listPriceAndBrandFilterListener.onConfirm(entity);
                        EventTracker.getInstance().record();
                    }
                    // The panel hides on confirm even when no listener is set.
                    hideViewAnim();
                    break;
            }
        }
    };

    /**
     * The top animations are loaded once and reused. The bottom ones are loaded again on every
     * show or hide.
     */
    private Animation showAnimFromTop, hideAnimToTop;

    private void hideViewAnim() {
        if (isSlideFormBottom) {
            hideViewAnimToBottom();
        } else {
            hideViewAnimToTop();
        }
    }

    /**
     * Bottom mode puts the spacer above the content. It takes 25% of screen height minus the
     * status bar, e.g. (1920 - 60) * 0.25 = 465 px, and pins the loading view and content to the
     * bottom.
     */
    public void showViewAnimFromBottom(final HotelQueryEntity entity, final String currentCityName, final int currentCityId, final String minPrice, final String maxPrice) {
        topEmptyView.setVisibility(View.VISIBLE);
        bottomEmptyView.setVisibility(View.GONE);
        LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) topEmptyView.getLayoutParams();
        topParams.height = (int) ((AppUtils.getScreenHeight(mContext) - AppUtils.getStatusBarHeight()) * 0.25);
        topEmptyView.setLayoutParams(topParams);
        isSlideFormBottom = true;
        // Unlike showViewAnim, the data is bound before the panel is made visible here.
        setData(entity, currentCityName, currentCityId, minPrice, maxPrice);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadingView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        loadingView.setLayoutParams(layoutParams);
        contentView.setGravity(Gravity.BOTTOM);
        this.setVisibility(View.VISIBLE);
        // Clearing first cancels a running hide, so its end callback sees a different animation
        // and leaves the panel visible.
        baseView.clearAnimation();
        Animation showAnimFromBottom = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_bottom_300);
        baseView.startAnimation(showAnimFromBottom);
    }

    /**
     * Each call builds a new animation and listener. onClose fires when the slide starts, not when
     * it ends.
     */
    public void hideViewAnimToBottom() {
        baseView.clearAnimation();
        Animation hideAnimToBottom = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_from_bottom_300);
        hideAnimToBottom.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (listPriceAndBrandFilterListener != null) {
                    listPriceAndBrandFilterListener.onClose();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel goes GONE only if no other animation has replaced this one on
                // baseView, so a show started during the slide-out keeps it visible.
                if (baseView.getAnimation() == null || baseView.getAnimation() == animation) {
                    CVHotelListPriceAndBrandFilter.this.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        baseView.startAnimation(hideAnimToBottom);
    }


    /**
     * Top mode puts the spacer below the content, sized at 10% of screen height minus the status
     * bar, e.g. (1920 - 60) * 0.1 = 186 px.
     */
    public void showViewAnim(final HotelQueryEntity entity, final String currentCityName, final int currentCityId, final String minPrice, final String maxPrice) {
        bottomEmptyView.setVisibility(View.VISIBLE);
        topEmptyView.setVisibility(View.GONE);
        LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) bottomEmptyView.getLayoutParams();
        bottomParams.height = (int) ((AppUtils.getScreenHeight(mContext) - AppUtils.getStatusBarHeight()) * 0.1);
        bottomEmptyView.setLayoutParams(bottomParams);
        isSlideFormBottom = false;
        this.setVisibility(View.VISIBLE);
        setData(entity, currentCityName, currentCityId, minPrice, maxPrice);
        baseView.clearAnimation();
        if (null == showAnimFromTop)
            showAnimFromTop = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_top);
        baseView.startAnimation(showAnimFromTop);
    }

    public void hideViewAnimToTop() {
        baseView.clearAnimation();

        // The listener is attached only when the cached animation is first created, and the same
        // listener serves every later hide.
        if (null == hideAnimToTop) {
            hideAnimToTop = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_from_top);
            hideAnimToTop.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (listPriceAndBrandFilterListener != null) {
                        listPriceAndBrandFilterListener.onClose();
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // This uses the same guard as the bottom hide, so a show that starts
                    // mid-animation is not undone.
                    if (baseView.getAnimation() == null || baseView.getAnimation() == animation) {
                        CVHotelListPriceAndBrandFilter.this.setVisibility(View.GONE);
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
     * The host receives the confirmed query through onConfirm, and receives onClose whenever the
     * panel starts hiding or closeView runs.
     */
    public interface ListPriceAndBrandFilterListener {
        void onConfirm(HotelQueryEntity entity);

        void onClose();
    }

    /**
     * 关闭视图
     */
    public void closeView() {
        // This closes at once with no animation. It notifies the listener first, then hides, and
        // leaves the direction flag unchanged.
        if (listPriceAndBrandFilterListener != null) {
            listPriceAndBrandFilterListener.onClose();
        }
        this.setVisibility(View.GONE);
    }


    /**
     * The caller's entity is stored first, so the brand list can show its earlier selections once
     * content is bound.
     */
    private void setData(HotelQueryEntity entity, String currentCityName, int currentCityId, final String minPrice, final String maxPrice) {
        this.entity = entity;
        SearchItemResult searchItemResultExtra = null;
        //已有对应城市的数据时直接使用，否则重新加载
        if (FilterDataLoader.isDataReady(currentCityName, currentCityId)) {
            searchItemResultExtra = FilterDataLoader.getInstance().getSearchItemResult();
        }

        if (searchItemResultExtra == null) {
            loadingView.startLoading();
            FilterDataLoader filterDataLoader = new FilterDataLoader(mContext);

            filterDataLoader.setCallback(new FilterDataLoader.DataLoadCallback() {

                @Override
                public void onLoaded(boolean isSuccess) {
                    // On success the result is read from the FilterDataLoader singleton, not from
                    // this local loader. On failure only the failure view is shown, and the
                    // earlier content stays.
                    if (isSuccess) {
                        loadingView.finished();
                        setContetnData(minPrice,maxPrice,FilterDataLoader.getInstance().getSearchItemResult());
                    } else {
                        loadingView.showFaildView();
                    }
                }
            });
            filterDataLoader.load(currentCityName, currentCityId);
        } else {
            setContetnData(minPrice,maxPrice,searchItemResultExtra);

        }
    }

    /**
     * 设置页面内容
     */
    private void setContetnData(String minPrice,String maxPrice,SearchItemResult searchItemResult){

        // With no result the method returns, and the price and brand views keep their previous
        // state.
        if (searchItemResult == null)
            return;
        // The price slider is shown only when the loaded max price is above zero; otherwise it is
        // hidden and the defaults keep their old values.
        if(searchItemResult.getPrice()!=null&&searchItemResult.getPrice().getMaxPrice() > 0) {
            defaultMinPrice = searchItemResult.getPrice().getMinPrice();
            defaultMaxPrice = searchItemResult.getPrice().getMaxPrice();
            //回显已选择的价格
            currentMinPrice = !StringUtil.isEmpty(minPrice) ? Double.parseDouble(minPrice) : defaultMinPrice;
            currentMaxPrice = !StringUtil.isEmpty(maxPrice) ? Double.parseDouble(maxPrice)  : defaultMaxPrice;
            cvHotelListPriceFilter.setData(defaultMinPrice, defaultMaxPrice, currentMinPrice, currentMaxPrice);
            cvHotelListPriceFilter.setVisibility(VISIBLE);
        } else {
            cvHotelListPriceFilter.setVisibility(GONE);
        }
        //品牌设置
        if(searchItemResult.getHotelStyleGroupList()!=null&&!StringUtil.isEmpty(searchItemResult.getHotelStyleGroupList().getGroups())) {
            // The brand section is shown only if at least one group has items; groups that exist
            // but are all empty hide the list, its title and its divider.
            boolean isEmpty = true;
            for (SearchItemHotelStyleGroup group : searchItemResult.getHotelStyleGroupList().getGroups()) {
                if(!StringUtil.isEmpty(group.getItems())){
                    isEmpty = false;
                    break;
                }
            }
            if(isEmpty){
                cvHotelFilterBrandList.setVisibility(GONE);
                brandTitleTv.setVisibility(GONE);
                brandTitleDividerView.setVisibility(GONE);
            }
            else{
                cvHotelFilterBrandList.setVisibility(VISIBLE);
                brandTitleTv.setVisibility(VISIBLE);
                brandTitleDividerView.setVisibility(VISIBLE);
                if (searchItemResult!=null&&searchItemResult.getHotelStyleGroupList()!=null&&searchItemResult.getHotelStyleGroupList().getGroups()!=null){
                    List<SearchItemHotelStyleGroup> groupList = searchItemResult.getHotelStyleGroupList().getGroups();
                    //各组内单行的最大值
                    int maxRow=0;
                    //各组内单行最大值遍历循环
                    for (int i = 0; i < groupList.size(); i++){
                        SearchItemHotelStyleGroup searchItemHotelStyleGroup = groupList.get(i);
                        // maxRow becomes the largest item count in any group, and the next step
                        // raises it to the number of groups if that is larger. For example, 3
                        // groups with 5, 8 and 2 items give maxRow 8.
                        if (searchItemHotelStyleGroup != null && searchItemHotelStyleGroup.getItems() != null && searchItemHotelStyleGroup.getItems().size() > maxRow){
                            maxRow = searchItemHotelStyleGroup.getItems().size();
                        }
                    }
                    //取各组单行最大值与group组数量中的较大值
                    if (groupList.size() > maxRow){
                        maxRow=groupList.size();
                    }
                    //每一行的View的高度
                    float sigleViewHeightDp = 43.5f;
                    //品牌筛选列表的View的布局参数
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) cvHotelFilterBrandList.getLayoutParams();

                    // The needed height is maxRow rows of 43.5 dp each, e.g. 8 * 43.5 = 348 dp
                    // converted to pixels.
                    int needHeigt=AppUtils.dip2px(getResources(), maxRow*sigleViewHeightDp);
                    // The cap is 80% of the screen width minus 243 dp. At width 1080 px and
                    // density 3 that is 864 - 729 = 135 px, so 1044 px is cut to 135.
                    if ((0.8 * AppUtils.getScreenWidth(getContext()))-AppUtils.dip2px(getResources(), 243)<needHeigt){
                        needHeigt = (int) ((0.8 * AppUtils.getScreenWidth(getContext()))-AppUtils.dip2px(getResources(), 243));
                    }
                    // The height is written onto the existing layout params object without a later
                    // setLayoutParams call.
                    linearParams.height = needHeigt; //限制品牌列表的最大高度
                }

                // The entity passed in by the caller goes to the brand list, so its current brand
                // choices are shown again.
                cvHotelFilterBrandList.setData(1,searchItemResult, entity);
            }

        }

        else{

            cvHotelFilterBrandList.setVisibility(GONE);
            brandTitleTv.setVisibility(GONE);
            brandTitleDividerView.setVisibility(GONE);
        }
    }

    /**
     * This should be set before confirming, since both tracking ids concatenate this value.
     */
    public void setPageNumStr(String pageNumStr) {
        this.pageNumStr = pageNumStr;
    }
}
