/*
 * Renders one hotel entry as a horizontal, snapping image pager with page dots, followed by name,
 * grade, brand logo, price, score, service labels, distance and trading-area text, all filled in
 * by setData from a HotelInfo. setData has to run before any touch reaches the pager, because it
 * creates the layout manager, snap helper and touch listener that onPageMoveAfterLastPage and
 * onPageMoveUpAfterLastPage rely on. While the pager rests fully on its last image, the touch
 * listener takes over a leftward drag. It shifts imageRootView left by a negative margin capped at
 * 80dp, swaps the hint text and rotates the slide icon. On release it animates the margin back and
 * fires onItemClick if the drag went past 60dp. The gesture state is kept in isFirstTouch,
 * fitstTouchPointX and afterLastPageMoveDistance, which every up or cancel resets, and callers
 * hear about clicks and drag start and end through ItemV3Listener.
 */
package com.almenex.hotel.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.DisplayUtil;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.R;
import com.pelvevik.entity.HotelInfo;
import com.pelvevik.entity.HotelMediaList;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.HotelTextLable;
import com.pelvevik.widget.flow.OneLineFlowLayout;
import com.almenex.common.listener.ItemClickListener;
import com.almenex.home.entity.CommonSearchResult;
import com.almenex.home.entity.GetRecommendHotelsInfo;
import com.almenex.home.fastbooking.FastBookingHotelActivity;
import com.almenex.hotel.hotellistv2.adapter.HotelImageAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each constructor ends in init, so all of them end up with the same inflated children; rebinding
 * happens through setData, which overwrites the views and some fields in place.
 */
public class CVHotelListBigItem extends LinearLayout {

    private Context mContext;
    private TextView hotelNameTv;
    private TextView distanceAddressTv;
    private HotelListImagesRecycleView imagesRv;
    private TextView newFlagTv;
    private TextView priceTv;
    private ImageView fullFlagIv;
    private OneLineFlowLayout serviceLayout;
    private TextView marketPriceTv;
    private TextView activityNameTv;
    private TextView scoreTv;
    private TextView tradingAreaTv;
    private View priceView;
    private TextView hoteTagsTv;
    private TextView priceCurrencyCodeTv;
    private TextView priceQiTv;
    private ImageView cleanFlagIv;
    private View addressDividerView;
    private TextView levelIconTv;
    private LinearLayout indicatorRootView;
    /**
     * setData replaces this with a new instance on each call; the scroll and touch listeners read
     * the field at event time rather than capturing it, so they use whichever manager was attached
     * last.
     */
    HZLinearLayoutManager hLinearLayoutManager;
    private HotelImageAdapter imageAdapter;
    /**
     * init overwrites this with the device value, so 2.0f only holds before init has run.
     */
    private float density = 2.0f;
    private PagerSnapHelper scrollHelper;
    private View imageRootView;
    /**
     * 计算滑动到最后一页后，移动的距离
     */
    boolean isFirstTouch = true;
    /**
     * Raw screen X where the current gesture began, recorded only if the gesture began while the
     * pager showed just the last image; a value of zero means no last-page drag is in progress,
     * and the move branch is then skipped.
     */
    float fitstTouchPointX = 0;
    /**
     * Start X minus current X: positive while the finger is left of where it started, zero when no
     * last-page drag is active.
     */
    float afterLastPageMoveDistance = 0;
    private TextView slideToDetailTv;
    private ImageView slideIconIv;
    private HotelInfo hotelInfoData;
    private View diffentDivider;
    private TextView hotelDesTv;
    private ImageView brandIv;
    private View slideGuideView;


    /**
     * All three constructors pass their arguments on to LinearLayout and then run the same init.
     */
    public CVHotelListBigItem(Context context) {
        super(context);
        init(context);
    }

    public CVHotelListBigItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHotelListBigItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * setData sets its width to the screen width minus 10dp on each side.
     */
    private View imageContentRootView;

    /**
     * Inflating with this as the root attaches the layout's views as children of this item, which
     * is why the following findViewById calls on rootView find them.
     */
    private void init(Context context) {
        mContext = context;
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.cv_hotel_list_big_item, this);
        imagesRv = (HotelListImagesRecycleView) rootView.findViewById(R.id.cvHotelListBigItemImagesRv);
        newFlagTv = (TextView) rootView.findViewById(R.id.hotelListLeftImgV3FlagTv);
        priceTv = (TextView) rootView.findViewById(R.id.hotelListLeftImgV3PriceTv);
        serviceLayout = (OneLineFlowLayout) rootView.findViewById(R.id.hotelListServiceTagLayout);
        hotelNameTv = (TextView) rootView.findViewById(R.id.hotelListLeftImgV3HoteNameTv);
        distanceAddressTv = (TextView) rootView.findViewById(R.id.hotelListLeftImgV3HoteAddressTv);
        fullFlagIv = (ImageView) rootView.findViewById(R.id.hotelListLeftImgV3FullFlagIv);
        marketPriceTv = (TextView) rootView.findViewById(R.id.hotelListLeftImgV3MarketPriceTv);
        activityNameTv = (TextView) rootView.findViewById(R.id.hotelListLeftImgV3ActivityNameTv);
        priceView = rootView.findViewById(R.id.hotelListLeftImgV3PriceView);
        scoreTv = (TextView) rootView.findViewById(R.id.hotelListLeftImgV3ScoreTv);
        hoteTagsTv = (TextView) rootView.findViewById(R.id.hotelListLeftImgV3HotelTagsTv);
        priceCurrencyCodeTv = (TextView) rootView.findViewById(R.id.hotelListLeftImgV3CurrencyCodeTv);
        priceQiTv = (TextView) rootView.findViewById(R.id.hotelListLeftImgV3QiTv);
        tradingAreaTv = (TextView) rootView.findViewById(R.id.hotelListLeftImgV3TradingAreaTv);
        cleanFlagIv = (ImageView) rootView.findViewById(R.id.hotelListLeftImgV3CleanFlagIv);
        addressDividerView = rootView.findViewById(R.id.hotelListLeftImgV3AddressDivider);
        levelIconTv = (TextView) rootView.findViewById(R.id.cvHotelListBigItemLevelIv);
        indicatorRootView = (LinearLayout) rootView.findViewById(R.id.cvHotelListBigItemImageIndicatorRg);
        imageRootView = rootView.findViewById(R.id.imageRootView);
        imageContentRootView = rootView.findViewById(R.id.imageContentRootView);
        slideToDetailTv = (TextView) rootView.findViewById(R.id.cvHotelListBigItemSlideToHotelDetail);
        slideIconIv = (ImageView) rootView.findViewById(R.id.cvHotelListBigItemSlideIcon);
        diffentDivider = rootView.findViewById(R.id.cvHotelListBigItemDifferentDivider);
        hotelDesTv = (TextView) rootView.findViewById(R.id.cvHotelListBigItemHotelDesTv);
        brandIv = (ImageView) rootView.findViewById(R.id.cvHotelListBigItemBrandIv);
        slideGuideView = rootView.findViewById(R.id.cvHotelListBigItemSlideGuide);

        density = DisplayUtil.getDensity(mContext);
        // The listener is looked up at click time, so a listener set after init still gets row
        // clicks.
        this.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The two tracing calls wrap the listener callback; new click work belongs between
                // them.
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                if (itemV3Listener != null) {
                    itemV3Listener.onItemClick();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * Null until setItemV3Listener is called; each place in this class that uses it checks for
     * null first.
     */
    private ItemV3Listener itemV3Listener;

    public void setItemV3Listener(ItemV3Listener listener) {
        itemV3Listener = listener;
    }

    /**
     * Overload with no search result, so the distance text can never take the geo-filter name
     * branch.
     */
    public void setData(HotelInfo item, HotelQueryEntity hotelQueryEntity, boolean isLastItem) {
        setData(item, hotelQueryEntity, null, isLastItem);
    }

    /**
     * With a null item only the divider, the image width and hotelInfoData are updated; every
     * other view keeps what it showed for the previous binding.
     */
    public void setData(final HotelInfo item, HotelQueryEntity hotelQueryEntity, CommonSearchResult mCommonSearchResult, boolean isLastItem) {
        // The last row hides its bottom divider so nothing is drawn below the final entry.
        diffentDivider.setVisibility(isLastItem ? GONE : VISIBLE);
        // 设置宽度
        LayoutParams imageContentRootViewLp = (LayoutParams) imageContentRootView.getLayoutParams();
        // For example, on a 1080px-wide screen where dip2px(10) gives 30px, the width becomes 1080
        // - 60 = 1020px.
        imageContentRootViewLp.width = DisplayUtil.getScreenWidth(mContext) - 2 * CommonUtil.dip2px(mContext, 10);
        imageContentRootView.setLayoutParams(imageContentRootViewLp);
        // Clears the intercept flag that onPageMoveAfterLastPage sets to true, so a rebound item
        // starts with the pager in its normal state.
        imagesRv.setIntercept(false);
        // Kept so gotoFastOrder can read the hotel later.
        hotelInfoData = item;
        if (item != null) {
            // 酒店短文本介绍
            if (!CommonUtil.isEmpty(item.hotelShortInfo)) {
                hotelDesTv.setVisibility(VISIBLE);
                hotelDesTv.setText(item.hotelShortInfo);
            } else {
                hotelDesTv.setVisibility(GONE);
            }
            // 设置酒店星级
            if (item.hotelGrade != null && !CommonUtil.isEmpty(item.hotelGrade.msg)) {
                levelIconTv.setVisibility(VISIBLE);
                levelIconTv.setText(item.hotelGrade.msg);
            } else {
                levelIconTv.setVisibility(GONE);
            }

            // brand logo
            if (!CommonUtil.isEmpty(item.brandLogo)) {
                brandIv.setVisibility(VISIBLE);
                // Without a network the logo view is still made visible but keeps whatever
                // drawable it already had.
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    Glide.with(mContext).load(item.brandLogo).dontAnimate().dontTransform().into(brandIv);
                }
            } else {
                brandIv.setVisibility(GONE);
            }


            // Dots are rebuilt on every binding; if they were not cleared, dots from the previous
            // hotel would add up.
            indicatorRootView.removeAllViews();
            // 设置旁点
            if (item.hotelMediaList == null) {
                item.hotelMediaList = new HotelMediaList();
            }
            if (CommonUtil.isEmpty(item.hotelMediaList.imgs)) {
                item.hotelMediaList.imgs = new ArrayList<String>();
                item.hotelMediaList.imgs.add("empty");
            }
            if (item.hotelMediaList != null && !CommonUtil.isEmpty(item.hotelMediaList.imgs)) {
                // Dots appear only for two or more images. For 3 images, 3 dots are added and dot
                // 0 is selected. With a single image indicatorRootView stays empty, and the scroll
                // listener's bounds check then skips every dot update.
                if (item.hotelMediaList.imgs.size() > 1) {
                    for (int i = 0; i < item.hotelMediaList.imgs.size(); i++) {
                        ImageView dotImg = new ImageView(mContext);
                        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        if (i == 0) {
                            dotImg.setImageResource(R.drawable.hotel_list_imgs_indicator_select);
                        } else {
                            dotImg.setImageResource(R.drawable.hotel_list_imgs_indicator_unselect);
                        }
                        indicatorRootView.addView(dotImg, lp);
                    }
                }
                imageAdapter = new HotelImageAdapter(mContext);
                // Tapping an image acts the same as tapping the whole row.
                imageAdapter.setOnItemClickListener(new ItemClickListener() {
                                   @Override
                                   public void onItemClick(int position, Object data) {
                                       if (itemV3Listener != null) {
                                           itemV3Listener.onItemClick();
                                       }
                                   }
                               }
                );
                imagesRv.setAdapter(imageAdapter);
                hLinearLayoutManager = new HZLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

                scrollHelper = new PagerSnapHelper();
                // Removes the fling listener left by the previous binding's PagerSnapHelper;
                // attachToRecyclerView throws IllegalStateException if the RecyclerView already
                // has one.
                imagesRv.setOnFlingListener(null);
                scrollHelper.attachToRecyclerView(imagesRv);
                imagesRv.setLayoutManager(hLinearLayoutManager);
                imagesRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Dots update only when scrolling goes idle. The first visible position
                        // picks the selected dot, and the check skips -1 (no items) and positions
                        // past the dot count. For example, after snapping to image 2 of 3, dot 2
                        // is selected and dots 0 and 1 are unselected.
                        int currentPosition = hLinearLayoutManager.findFirstVisibleItemPosition();
                        if (newState == RecyclerView.SCROLL_STATE_IDLE
                                && currentPosition >= 0 && currentPosition < indicatorRootView.getChildCount()) {
                            // 改变选中状态
                            for (int i = 0; i < indicatorRootView.getChildCount(); i++) {
                                ImageView child = (ImageView) indicatorRootView.getChildAt(i);
                                if (i == currentPosition) {
                                    child.setImageResource(R.drawable.hotel_list_imgs_indicator_select);
                                } else {
                                    child.setImageResource(R.drawable.hotel_list_imgs_indicator_unselect);
                                }
                            }
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }
                });

                /**
                 * 最后一页时，处理滑动事件
                 */
                imagesRv.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The action is not masked, so secondary-pointer down and up events match
                        // none of the cases and fall through to default.
                        int action = event.getAction();
                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_MOVE:
                                // Being fully on the last image means the first and last visible
                                // positions are both imgs.size() - 1. With 3 images that is first
                                // = 2 and last = 2, and the start X is recorded. If the gesture
                                // starts while images 1 and 2 are both partly visible, nothing is
                                // recorded and the whole gesture scrolls the pager as usual.
                                final int firstImagePosition = hLinearLayoutManager.findFirstVisibleItemPosition();
                                int lastImagePosition = hLinearLayoutManager.findLastVisibleItemPosition();
                                if (isFirstTouch) { // 第一次触摸的时候, 更新下参数
                                    isFirstTouch = false;
                                    fitstTouchPointX = 0;
                                    afterLastPageMoveDistance = 0;

                                    // 滑动到最后一页时，才更新触摸 down 点的 信息
                                    if (firstImagePosition == item.hotelMediaList.imgs.size() - 1
                                            && firstImagePosition == lastImagePosition) {
                                        fitstTouchPointX = event.getRawX();
                                    }
                                }
                                // For example, a start at rawX 900 with the finger now at 750
                                // gives 150. A positive value moves the images and returns true,
                                // which consumes the event so the RecyclerView does not scroll as
                                // well. A finger right of the start gives a negative value, and
                                // the event goes on to the pager.
                                if (fitstTouchPointX > 0) { // 已经到了最后一张图片了
                                    float newTouchPointX = event.getRawX();
                                    afterLastPageMoveDistance = fitstTouchPointX - newTouchPointX;
                                }
                                if (afterLastPageMoveDistance > 0) { // 向屏幕左侧移动
                                    onPageMoveAfterLastPage(afterLastPageMoveDistance);
                                    return true;
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                // Runs on every up or cancel, even when no last-page drag
                                // happened. In that case the distance is 0, so the margin is
                                // simply reset and scrolling is re-enabled.
                                onPageMoveUpAfterLastPage(afterLastPageMoveDistance);

                                // The reset lets the next DOWN or MOVE capture a fresh start
                                // point.
                                isFirstTouch = true;
                                fitstTouchPointX = 0;
                                afterLastPageMoveDistance = 0;
                                break;
                            default:
                                break;
                        }

                        // Returning false leaves the event to the RecyclerView's normal scrolling.
                        return false;
                    }
                });

                // Images are handed to the adapter only after the layout manager, snap helper and
                // listeners are in place.
                imageAdapter.setImages(item.hotelMediaList.imgs);
            }
            newFlagTv.setVisibility(GONE);

            if (!CommonUtil.isEmpty(item.SpecialBrandName)) {
                newFlagTv.setVisibility(VISIBLE);
                newFlagTv.setText(item.SpecialBrandName);
            }
            activityNameTv.setVisibility(GONE);
            // Maps resvFlag "0", "-1" and "2" to those numbers; any other value, null included,
            // becomes 1. Only status 1 gets orange price and score text with fullFlagIv hidden,
            // while 0, -1 and 2 get grey text with fullFlagIv shown.
            int resvStatus = "0".equals(item.resvFlag) ? 0
                    : ("-1".equals(item.resvFlag) ? -1 : ("2".equals(item.resvFlag) ? 2 : 1));
            if (resvStatus == 1) {
                fullFlagIv.setVisibility(GONE);
                priceCurrencyCodeTv.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.color_common_organe_v2, null));
                priceTv.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.color_common_organe_v2, null));
                scoreTv.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.color_common_organe, null));

            } else {
                fullFlagIv.setVisibility(VISIBLE);
                priceCurrencyCodeTv.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.color_a7a7a7, null));
                priceTv.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.color_a7a7a7, null));
                scoreTv.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.color_a7a7a7, null));
            }

            marketPriceTv.setVisibility(GONE);
            // The price block appears only for a positive lowestPrice, rounded to a whole number
            // (299.5 shows as 300), and the currency falls back to a string resource when
            // CurrencyCode is empty. The struck-through market price appears only when
            // OriginalPrice is higher.
            if (item.lowestPrice > 0) {
                priceView.setVisibility(VISIBLE);
                priceCurrencyCodeTv.setText(CommonUtil.isEmpty(item.CurrencyCode) ? mContext.getResources().getString(R.string.str_rmb) : item.CurrencyCode);
                priceTv.setText(String.valueOf(Math.round(item.lowestPrice)));
                if (item.OriginalPrice > item.lowestPrice) {
                    marketPriceTv.setVisibility(VISIBLE);
                    marketPriceTv.setText(String.valueOf(Math.round(item.OriginalPrice)));
                    // setFlags replaces all paint flags, anti-aliasing included, which is why
                    // anti-aliasing is switched back on in the next line.
                    marketPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    marketPriceTv.getPaint().setAntiAlias(true);
                }
            } else {
                priceView.setVisibility(GONE);
            }
            scoreTv.setVisibility(GONE);
            if (item.commentScore > 0) {
                scoreTv.setVisibility(VISIBLE);
                // The score gets a "分" suffix, so for example 4.8 shows as 4.8分; a score of 0 or
                // less keeps the view hidden.
                scoreTv.setText(item.commentScore + "分");
            }
            // Labels use the orange style only when resvStatus is 1 and the grey style otherwise.
            setHotelLabel(item.TextLabels, serviceLayout, resvStatus == 1);
            hotelNameTv.setText(item.hotelName);
            setDistanceAndCommercialArea(item, hotelQueryEntity, mCommonSearchResult);

            setHotelTags(item);
            setCleanFlagIv(item);
        }

    }

    /**
     * Levels 1 to 3 each map to their own drawable; any other level leaves the id at 0, and
     * setImageResource(0) clears the image.
     */
    private void setCleanFlagIv(HotelInfo item) {
        int cleanFlagResourceId = 0;
        if (item.CleanLevel > 0) {
            if (item.CleanLevel == 1) {
                cleanFlagResourceId = R.drawable.cleanlylevel1;
            } else if (item.CleanLevel == 2) {
                cleanFlagResourceId = R.drawable.cleanlylevel2;
            } else if (item.CleanLevel == 3) {
                cleanFlagResourceId = R.drawable.cleanlylevel3;
            }
        }
        cleanFlagIv.setImageResource(cleanFlagResourceId);
    }

    /**
     * 设置距离 和 商圈
     */
    private void setDistanceAndCommercialArea(HotelInfo item, HotelQueryEntity hotelQueryEntity, CommonSearchResult mCommonSearchResult) {
        // 距离信息
        boolean isShowCommercial = true;
        // getDistance returns null when Distance is not positive; the distance view is then
        // hidden, but the trading-area part below still runs with isShowCommercial left true.
        String distanceStr = getDistance(item);
        if (CommonUtil.isEmpty(distanceStr)) {
            distanceAddressTv.setVisibility(GONE);
        } else {
            StringBuffer distanceStrBuf = new StringBuffer();
            // 先判断DistiantName是否有数据 有直接添加
            if (!CommonUtil.isEmpty(item.DistanceName)) {
                // Case-insensitive match against a string resource. On a match the text is a
                // prefix, then the name, then the distance, and the trading area stays visible.
                // Otherwise the text is distance, a joiner and the name, and the trading area is
                // blanked.
                if (getResources().getString(R.string.str_464)
                        .equalsIgnoreCase(item.DistanceName)) {
                    distanceStrBuf.append(String.format("%s%s%s", mContext.getResources().getString(R.string.str_432), item.DistanceName, distanceStr));
                } else {
                    isShowCommercial = false;
                    distanceStrBuf.append(String.format("%s%s%s", distanceStr, mContext.getResources().getString(R.string.str_432), item.DistanceName));
                }
            } else {
                boolean isContainerGEO = false;
                // Only the filter keys are checked, ignoring case, so "GEO" and "geo" both count;
                // the matching entry's value is not used.
                if (mCommonSearchResult != null && mCommonSearchResult.HotelListFilterItem != null && mCommonSearchResult.HotelListFilterItem.size() > 0) {
                    // 筛选条件中是否包含 geo
                    Set<String> keySet = mCommonSearchResult.HotelListFilterItem.keySet();
                    for (String key : keySet) {
                        if ("geo".equalsIgnoreCase(key)) {
                            isContainerGEO = true;
                            break;
                        }
                    }
                }

                if (isContainerGEO) {
                    isShowCommercial = false;
                    // The search result's Name comes after the joiner, and the trading area is
                    // blanked.
                    distanceStrBuf.append(String.format("%s%s%s", distanceStr, mContext.getResources().getString(R.string.str_432), mCommonSearchResult.Name));
                } else {

                    if (hotelQueryEntity != null && !CommonUtil.isEmpty(hotelQueryEntity.areaName)) {
                        // A single area only counts when there is no areaCode and areaType is "10"
                        // or "5". "A" splits to one element and is shown after the joiner. "A,B"
                        // gives two elements and falls back to the prefix-plus-distance form with
                        // the trading area kept. "A," also gives one element, because split drops
                        // trailing empty strings.
                        String[] areaNameArray = hotelQueryEntity.areaName.split(",");
                        if (!CommonUtil.isEmpty(areaNameArray) && areaNameArray.length == 1
                                && CommonUtil.isEmpty(hotelQueryEntity.areaCode)
                                && ("10".equalsIgnoreCase(hotelQueryEntity.areaType) || "5".equalsIgnoreCase(hotelQueryEntity.areaType))) {
                            // 如果搜索的行政区只有一个，显示那个行政区
                            isShowCommercial = false;
                            distanceStrBuf.append(String.format("%s%s%s", distanceStr, mContext.getResources().getString(R.string.str_432), areaNameArray[0]));
                        } else {
                            isShowCommercial = true;
                            distanceStrBuf.append(String.format("%s%s", mContext.getResources().getString(R.string.str_433), distanceStr));
                        }
                    } else {
                        // 没有区域名称时，只显示距离
                        distanceStrBuf.append(String.format("%s%s", mContext.getResources().getString(R.string.str_433), distanceStr));
                    }

                }
            }
            distanceAddressTv.setVisibility(VISIBLE);
            distanceAddressTv.setText(distanceStrBuf);
        }

        // 商业区显示
        addressDividerView.setVisibility(View.GONE);
        // The divider shows only when the commercial branch runs and a distance string exists; it
        // does not depend on whether any area text is found.
        String commericalStr = "";
        if (isShowCommercial == false) {
            tradingAreaTv.setText("");
        } else {
            if (!CommonUtil.isEmpty(item.CommercialArea)) {
                if (!CommonUtil.isEmpty(distanceStr)) {
                    addressDividerView.setVisibility(View.VISIBLE);
                }
                // Area names are joined with single spaces and no trailing space, so ["A", "B"]
                // becomes "A B".
                int commercialCount = item.CommercialArea.size();
                for (int i = 0; i < commercialCount; i++) {
                    commericalStr += item.CommercialArea.get(i);
                    if (i != (commercialCount - 1)) {
                        commericalStr += " ";
                    }
                }
            } else {
                if (!CommonUtil.isEmpty(distanceStr)) {
                    addressDividerView.setVisibility(View.VISIBLE);
                }
                // NearByArea is used only when CommercialArea is empty; if both are empty the text
                // is set to an empty string.
                if (!CommonUtil.isEmpty(item.NearByArea)) {
                    commericalStr += item.NearByArea;
                }
            }
            tradingAreaTv.setText(commericalStr);

        }
    }

    /**
     * 设置评论数和评论标签
     */
    private void setHotelTags(HotelInfo item) {
        // For example, 120 comments and MaxCommentsSeg "X" give "/120条评论 X". With 0 comments and a
        // segment set the result is " X", with a leading space, and with neither it is an empty
        // string.
        String resultStr = "";
        if (item.commentCount > 0) {
            resultStr = "/" + item.commentCount + "条评论";
        }
        if (!CommonUtil.isEmpty(item.MaxCommentsSeg)) {
            resultStr += " " + item.MaxCommentsSeg;
        }

        hoteTagsTv.setText(resultStr);
    }

    /**
     * Appends placeholder tokens to the name and then turns each one into an ImageSpan: "&&" for
     * clean levels 1 to 3, "##" for a usual hotel and "cucu" for a promotion. For example, name
     * "H" with level 2, isUsualHotel 1 and a promotion becomes "H && ## cucu" carrying three
     * icons. Each find() takes the first occurrence, so if the hotel name already contains a
     * token, the icon is placed on that occurrence instead.
     */
    private void setHotelName(HotelInfo item) {
        String hotelName = item.hotelName;
        // 设置清洁度的显示
        int cleanFlagId = 0;
        String placeCleanFlag = "&&";
        if (item.CleanLevel > 0) {
            if (item.CleanLevel == 1) {
                cleanFlagId = R.drawable.cleanlylevel1;
            } else if (item.CleanLevel == 2) {
                cleanFlagId = R.drawable.cleanlylevel2;
            } else if (item.CleanLevel == 3) {
                cleanFlagId = R.drawable.cleanlylevel3;
            }
            // Only levels 1 to 3 append the token, so an unknown level adds no clean icon.
            if (cleanFlagId > 0) {
                hotelName = hotelName + " " + placeCleanFlag;
            }
        }

        // 红心占位符号
        String placeHeartFlag = "##";
        int heartFlagId = 0;
        if (item.isUsualHotel == 1) { // 常住酒店
            hotelName = hotelName + " " + placeHeartFlag;
            heartFlagId = R.drawable.icon_hotel_red_heart;
        }
        String placeHolder = "cucu";
        // 设置活动标签的显示
        int flagId = 0;
        if (!CommonUtil.isEmpty(item.PromotionName)) {
            hotelName = hotelName + " " + placeHolder;
            flagId = R.drawable.icon_hotel_cu;
        }

        Pattern pattern = Pattern.compile(placeCleanFlag);
        Matcher isFindCleanFlagString = pattern.matcher(hotelName);
        SpannableStringBuilder builder = new SpannableStringBuilder(hotelName);
        if (isFindCleanFlagString.find()) {
            builder.setSpan(new ImageSpan(mContext, cleanFlagId), isFindCleanFlagString.start(),
                    isFindCleanFlagString.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        Pattern heartFlagPattern = Pattern.compile(placeHeartFlag);
        Matcher isFindHeartFlagString = heartFlagPattern.matcher(hotelName);
        if (isFindHeartFlagString.find()) {
            builder.setSpan(new ImageSpan(mContext, heartFlagId), isFindHeartFlagString.start(),
                    isFindHeartFlagString.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        Pattern compile = Pattern.compile(placeHolder);
        Matcher isFindString = compile.matcher(hotelName);
        if (isFindString.find()) {
            builder.setSpan(new ImageSpan(mContext, flagId), isFindString.start(),
                    isFindString.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        hotelNameTv.setText(builder);
    }

    /**
     * Does nothing unless setData stored a hotel with a non-empty hotelID; otherwise it starts
     * FastBookingHotelActivity with target 1 and the hotel's id, icon URL and name under the
     * "fastBookingHotelInfo" extra.
     */
    private void gotoFastOrder() {
        if (hotelInfoData != null && !CommonUtil.isEmpty(hotelInfoData.hotelID)) {
            GetRecommendHotelsInfo fastBookingHotelInfo = new GetRecommendHotelsInfo();
            fastBookingHotelInfo.setTarget(1);
            fastBookingHotelInfo.setId(hotelInfoData.hotelID);
            fastBookingHotelInfo.setIconImg(hotelInfoData.FastBookingIconUrl);
            fastBookingHotelInfo.setHotelName(hotelInfoData.hotelName);
            Intent fastBookingIntent = new Intent(mContext, FastBookingHotelActivity.class);
            fastBookingIntent.putExtra("fastBookingHotelInfo", fastBookingHotelInfo);
            mContext.startActivity(fastBookingIntent);
        }
    }

    /**
     * 获取酒店的距离
     */
    private String getDistance(HotelInfo item) {
        // Distance is in metres and each result ends with a space. Values above 1000 become
        // kilometres with one decimal, using Locale.CHINA so the decimal mark is always a dot
        // (1530 gives "1.5km "). Values from just above 0 up to 1000 are cut to whole metres
        // (850.7 gives "850m ", 1000 gives "1000m "). Zero or negative values return null.
        String distanceStr = null;
        if (item.Distance > 0) {
            float distance = item.Distance;// 米
            if (distance > 1000) {
                distanceStr = String.format(Locale.CHINA, "%.1fkm ", distance / 1000);
            } else {
                distanceStr = ((int) distance) + "m ";
            }
        }
        return distanceStr;
    }

    /**
     * 显示服务标签
     *
     * @param data 服务标签数据
     */
    private void setHotelLabel(List<HotelTextLable> data, OneLineFlowLayout layout, boolean isNotFull) {
        // Old labels are removed first so a rebind does not stack them. Each label is a
        // single-line TextView with 9dip text, and its colour and background follow isNotFull.
        layout.removeAllViews();
        if (data != null && data.size() > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView label;
            for (int i = 0; i < data.size(); i++) {
                label = new TextView(mContext);
                label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                label.setTextColor(isNotFull ? mContext.getResources().getColor(R.color.color_f2915f) : mContext.getResources().getColor(R.color.color_a7a7a7));
                label.setMaxLines(1);
                label.setBackgroundResource(isNotFull ? R.drawable.hotel_service_label_stoke_organe_bg : R.drawable.hotel_service_label_stoke_grey_bg);
                label.setText(data.get(i).LabelName);
                if (i != 0) {
                    params.rightMargin = CommonUtil.dip2px(mContext, 5);
                }
                layout.addView(label, params);
            }
        }
    }

    /**
     * One animator for the slide icon's rotation, created on first use and reused after that.
     */
    ValueAnimator valueAnimator;

    /**
     * @param targetView          目标view
     * @param startDegress        起始角度
     * @param targetDegress       旋转角度
     */
    private void startRoteAnim(final View targetView, float startDegress, float targetDegress) {
        // Requests are ignored while a rotation is running or when the view is already at the
        // target angle. Later calls only change the start and end values, and the update listener
        // stays bound to the targetView from the first call. After a 180 to 360 run the rotation
        // reads 360, so the check for 180 in onPageMoveAfterLastPage no longer matches until a new
        // 0 to 180 run.
        if (valueAnimator == null || !valueAnimator.isRunning()) {
            if (targetView.getRotation() != targetDegress) {
                if (valueAnimator == null) {
                    valueAnimator = new ValueAnimator();
                    valueAnimator = ValueAnimator.ofFloat(startDegress, targetDegress);
                    valueAnimator.setDuration(300);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            final float value = (Float) animator.getAnimatedValue();
                            final View view = targetView;
                            view.setRotation(value);
                        }
                    });
                } else {
                    valueAnimator.setFloatValues(startDegress, targetDegress);
                }
                valueAnimator.start();
            }
        }
    }

    /**
     * Called on each leftward move past the last page. It locks the pager by setting intercept,
     * disabling scrolling and notifying the listener, then shifts imageRootView by a negative left
     * margin capped at 80dp. If dip2px gives 240px for 80dp and 150px for 50dp, a distance of 300
     * gives -240 with the 545 text and the icon turning to 180, while 120 gives -120 with the 544
     * text.
     */
    public void onPageMoveAfterLastPage(float distance) {
        if (distance <= 0) {
            // 不需要了
        } else {
            if (distance > 0) {
                imagesRv.setIntercept(true);
                hLinearLayoutManager.setScrollEnabled(false);
                if (itemV3Listener != null) {
                    itemV3Listener.onAfterLastPageMove(true);
                }
            }

            LayoutParams imageRootViewLp = (LayoutParams) imageRootView.getLayoutParams();

            int maxWidth = CommonUtil.dip2px(mContext, 80);
            int moveDistance = distance > maxWidth ? maxWidth : (int) distance;
            imageRootViewLp.setMargins(-moveDistance, 0, 0, 0);
            if (moveDistance > CommonUtil.dip2px(mContext, 50)) {
                slideToDetailTv.setText(R.string.str_545);
                startRoteAnim(slideIconIv, 0, 180);
            } else {
                slideToDetailTv.setText(R.string.str_544);
                if (slideIconIv.getRotation() == 180) {
                    startRoteAnim(slideIconIv, 180, 360);
                }
            }

            imageRootView.setLayoutParams(imageRootViewLp);
        }
    }

    /**
     * A release past 60dp counts as a row click. The return animation gets 300ms per 70dp of
     * distance: if 70dp is 210px, 140px takes 300 * 140 / 210 = 200ms. A zero or negative
     * distance, or one so small that the long cast gives 0, resets the margin at once.
     */
    public void onPageMoveUpAfterLastPage(float distance) {
        if (distance > CommonUtil.dip2px(mContext, 60) && itemV3Listener != null) {
            // 手指抬起, 如果滑动的距离满足条件, 触发点击回调
            itemV3Listener.onItemClick();
        }
        // 根据距离来设置动画的时间, imageRootView从当前位置移动到最初的位置
        long scrollTime = (long) (300 * distance / CommonUtil.dip2px(mContext, 70));

        if (scrollTime <= 0) {
            LayoutParams imageRootViewLp = (LayoutParams) imageRootView.getLayoutParams();
            imageRootViewLp.setMargins(0, 0, 0, 0);
            imageRootView.setLayoutParams(imageRootViewLp);
        } else {
            ValueAnimator animator = ValueAnimator.ofFloat(distance, 0);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(scrollTime);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float deltaDistance = (Float) animation.getAnimatedValue();
                    int maxWidth = CommonUtil.dip2px(mContext, 80);
                    deltaDistance = (deltaDistance < maxWidth) ? deltaDistance : maxWidth;
                    // Each frame clamps the value to the same 80dp cap used while dragging and to
                    // no less than zero. A 300px release with a 240px cap therefore holds the
                    // margin at -240 until the value drops below 240, and only then slides it
                    // back, while the duration still comes from the full 300.
                    deltaDistance = (-deltaDistance > 0) ? 0 : deltaDistance;
                    LayoutParams imageRootViewLp = (LayoutParams) imageRootView.getLayoutParams();
                    imageRootViewLp.setMargins((int) -deltaDistance, 0, 0, 0);
                    imageRootView.setLayoutParams(imageRootViewLp);
                }
            });
            animator.start();
        }

        // Scrolling is re-enabled and the end is reported on every release, whether or not a
        // last-page drag took place.
        imagesRv.setIntercept(false);
        hLinearLayoutManager.setScrollEnabled(true);
        if (itemV3Listener != null) {
            itemV3Listener.onAfterLastPageMoveEnd(true);
        }
    }

    /**
     * onItemClick comes from a row tap, an image tap or a release past 60dp. onAfterLastPageMove
     * is sent on each leftward move past the last image, and onAfterLastPageMoveEnd on every up or
     * cancel; in this class both are always passed true.
     */
    public interface ItemV3Listener {
        void onItemClick();

        void onAfterLastPageMove(boolean canSlide);

        void onAfterLastPageMoveEnd(boolean hasMoveEnd);
    }
}
