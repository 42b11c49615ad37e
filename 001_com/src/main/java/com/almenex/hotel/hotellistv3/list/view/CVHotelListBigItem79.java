/*
 * Renders one hotel in the list's large-image mode. setData binds a HotelInfo79 to the name, short
 * description, brand logo, overbooked flag, marker tags, the nested description and price views,
 * and a horizontally paging image list with dot indicators. A PagerSnapHelper pages the images,
 * and a scroll listener moves the selected dot once paging settles. If the user keeps dragging
 * left past the last image, a touch listener takes over and shifts imageRootView left by up to
 * 80dp. On release the shift animates back, and a drag past 60dp counts as an item click. The
 * public page-move methods use hLinearLayoutManager, which only setData creates, so setData must
 * run first.
 */
package com.almenex.hotel.hotellistv3.list.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.common.listener.ItemClickListener;
import com.almenex.hotel.hotellistv2.adapter.HotelImageAdapter;
import com.almenex.hotel.hotellistv3.list.model.HotelInfo79;
import com.almenex.hotel.hotellistv3.list.model.HotelListMarkerItem;
import com.almenex.hotel.view.HZLinearLayoutManager;
import com.almenex.hotel.view.HotelListImagesRecycleView;
import com.almenex.widget.flowlinesize.LineFlowLayout;

import java.util.ArrayList;
import com.bumptech.glide.Glide;

/**
 * 酒店列表大图模式 View
 */
public class CVHotelListBigItem79 extends LinearLayout {
    private View clayout;

    private Context mContext;
    private View rootView;
    private HotelImageAdapter imageAdapter;
    private HotelInfo79 hotelInfoData;
    private CVHotelListItemDes796 hotelListItemDes796;
    private CVHotelListItemPrice796 hotelListItemPrice796;
    private LineFlowLayout imageTagsRootView;
    private HotelListImagesRecycleView imagesRv;
    private TextView newFlagTv;
    private TextView activityNameTv;
    private TextView cvHotelNameWidthTag;
    private ImageView fullFlagIv;
    private LinearLayout indicatorRootView;
    private View imageRootView;
    private TextView slideToDetailTv;
    private ImageView slideIconIv;
    private TextView hotelDesTv;
    private ImageView brandIv;
    private View slideGuideView;

    /**
     * Single animator for the slide icon's rotation, created on first use by startRoteAnim and
     * reused afterwards.
     */
    ValueAnimator valueAnimator;
    /**
     * Gesture state shared by the image list's touch listener and the page-move handlers: the
     * first DOWN or MOVE arms tracking, and UP or CANCEL resets all three fields.
     */
    boolean isFirstTouch = true;
    /**
     * Raw X where a drag began on the last image; 0 means this gesture is not tracking a drag past
     * the last page.
     */
    float fitstTouchPointX = 0;
    /**
     * Start X minus current X, so it is positive while the finger moves left of where it started.
     */
    float afterLastPageMoveDistance = 0;
    HZLinearLayoutManager hLinearLayoutManager; // 横向列表管理，控制是否可滑动
    private PagerSnapHelper scrollHelper;
    private RecyclerView.OnScrollListener imagesScrollListener;
    /**
     * Receives card clicks and the start and end of the drag past the last image; every call site
     * checks it for null, so it may stay unset.
     */
    private BigItemListener itemV3Listener;

    private View imageContentRootView;

    public void setItemV3Listener(BigItemListener itemV3Listener) {
        this.itemV3Listener = itemV3Listener;
    }

    public CVHotelListBigItem79(Context context) {
        super(context);
        init(context);
    }

    public CVHotelListBigItem79(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHotelListBigItem79(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Inflates the layout into this view and caches its children; setData assumes every lookup
     * here succeeded.
     */
    private void init(Context context) {
        this.mContext = context;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.cv_hotel_list_big_item_796, this);
        clayout = rootView.findViewById(R.id.clayout);

        imagesRv = (HotelListImagesRecycleView) rootView.findViewById(R.id.cvHotelListBigItemImagesRv);

        newFlagTv = (TextView) rootView.findViewById(R.id.hotelListLeftImgV3FlagTv);
        cvHotelNameWidthTag = (TextView) rootView.findViewById(R.id.hotelListLeftImgV3HoteNameTv);
        fullFlagIv = (ImageView) rootView.findViewById(R.id.hotelListLeftImgV3FullFlagIv);
        activityNameTv = (TextView) rootView.findViewById(R.id.hotelListLeftImgV3ActivityNameTv);
        indicatorRootView = (LinearLayout) rootView.findViewById(R.id.cvHotelListBigItemImageIndicatorRg);
        imageRootView = rootView.findViewById(R.id.imageRootView);
        imageContentRootView = rootView.findViewById(R.id.imageContentRootView);
        slideToDetailTv = (TextView) rootView.findViewById(R.id.cvHotelListBigItemSlideToHotelDetail);
        slideIconIv = (ImageView) rootView.findViewById(R.id.cvHotelListBigItemSlideIcon);
        hotelDesTv = (TextView) rootView.findViewById(R.id.cvHotelListBigItemHotelDesTv);
        brandIv = (ImageView) rootView.findViewById(R.id.cvHotelListBigItemBrandIv);
        slideGuideView = rootView.findViewById(R.id.cvHotelListBigItemSlideGuide);
        hotelListItemDes796 = (CVHotelListItemDes796) rootView.findViewById(R.id.hotelListItemDes);
        hotelListItemPrice796 = (CVHotelListItemPrice796) rootView.findViewById(R.id.hotelListLeftImgV3PriceView);
        imageTagsRootView = (LineFlowLayout) rootView.findViewById(R.id.cvHotelListBigItemImageTagsRootView);

        //整个view区域
        clayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Clicks anywhere on the card are reported the same way as image clicks and long
                // drags.
                if (itemV3Listener != null) {
                    itemV3Listener.onItemClick();
                }
            }
        });
    }

    public void setData(HotelInfo79 hotelInfo, boolean isPkModel, int position) {
        //动态设置宽度
        LayoutParams lp_imageContentRootView = (LinearLayout.LayoutParams) imageContentRootView.getLayoutParams();
        double screenScaleSize = AppUtils.getDensity(mContext);
        // The width is the screen width minus a side margin taken twice. At density 1.5 the margin
        // argument is 5, and at any other density it is 8. For example, on a 1080 px screen with a
        // margin of 24 px, the width is 1080 − 48 = 1032.
        lp_imageContentRootView.width = AppUtils.getScreenWidth(mContext) - StringUtil.dip2px(mContext, screenScaleSize == 1.5 ? 5 : 8) * 2;
        imageContentRootView.setLayoutParams(lp_imageContentRootView);


        // Clears any intercept flag that onPageMoveAfterLastPage may have left set, before this
        // view is bound again.
        imagesRv.setIntercept(false);
        this.hotelInfoData = hotelInfo;
        // With null data only the width and intercept reset apply, and every other child keeps
        // whatever it showed before.
        if (hotelInfoData == null) {
            return;
        }
        LayoutParams lp = (LayoutParams) clayout.getLayoutParams();
        if (lp != null) {
            // Only the first row in the list gets an 8dp top margin; all others get 0, so a reused
            // view does not keep a stale margin.
            lp.topMargin = position == 0 ? AppUtils.dip2px(getResources(), 8) : 0;
            clayout.setLayoutParams(lp);
        }

        //酒店短标题
        if (!StringUtil.isEmpty(hotelInfo.getHotelShortInfo())) {
            hotelDesTv.setVisibility(View.VISIBLE);
            hotelDesTv.setText(hotelInfo.getHotelShortInfo());
        } else {
            hotelDesTv.setVisibility(View.GONE);
        }

        //酒店品牌
        if (!StringUtil.isEmpty(hotelInfo.getHotelBrandLogo())) {
            // Without a network the logo view's visibility is left as it was.
            if (NetworkUtil.isNetworkAvailable(mContext)) {
                brandIv.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load(hotelInfo.getHotelBrandLogo())
                        .dontAnimate()
                        .dontTransform()
                        .centerInside()
                        .into(brandIv);
            }
        } else {
            brandIv.setVisibility(View.GONE);
        }


        // Cleared on every bind, so dots from a previously bound hotel never pile up.
        indicatorRootView.removeAllViews();
        // An empty image list is replaced by a single "empty" entry, so the adapter always has at
        // least one page.
        if (StringUtil.isEmpty(hotelInfo.getBigImages())) {
            hotelInfo.setBigImages(new ArrayList<String>());
            hotelInfo.getBigImages().add("empty");
        }
        if (!StringUtil.isEmpty(hotelInfo.getBigImages())) {
            //设置指示器
            if (hotelInfo.getBigImages().size() > 1) {
                for (int i = 0; i < hotelInfo.getBigImages().size(); i++) {
                    ImageView indicIv = new ImageView(mContext);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    if (i == 0) {
                        indicIv.setImageResource(R.drawable.hotel_list_imgs_indicator_select);
                    } else {
                        indicIv.setImageResource(R.drawable.hotel_list_imgs_indicator_unselect);
                    }

                    indicatorRootView.addView(indicIv, params);
                }
            }

            imageAdapter = new HotelImageAdapter(mContext);
            imageAdapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int position, Object obj) {
                    if (itemV3Listener != null) {
                        itemV3Listener.onItemClick();
                    }
                }
            });
            imagesRv.setAdapter(imageAdapter);

            //处理图片列表和页面滑动冲突情况
            hLinearLayoutManager = new HZLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            //限制图片列表只能翻页到最后一页，最后一张以后再滑就滑页面
            if (scrollHelper != null) {
                // Detaches the helper from the previous bind before a new one is created.
                scrollHelper.attachToRecyclerView(null);
            }
            scrollHelper = new PagerSnapHelper();
            // PagerSnapHelper's attachToRecyclerView throws if the RecyclerView already has an
            // OnFlingListener, so it is cleared first.
            imagesRv.setOnFlingListener(null);
            scrollHelper.attachToRecyclerView(imagesRv);
            imagesRv.setLayoutManager(hLinearLayoutManager);
            if (imagesScrollListener != null) {
                // Removes the previous bind's listener so that listeners do not stack up on this
                // reused view.
                imagesRv.removeOnScrollListener(imagesScrollListener);
            }
            imagesScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    int currentPage = hLinearLayoutManager.findFirstVisibleItemPosition();
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // The selected dot is updated only when scrolling stops. The bounds check
                        // also covers single-image hotels, which have no dots, so with 0 children
                        // nothing is touched.
                        if (currentPage >= 0 && currentPage < indicatorRootView.getChildCount()) {
                            for (int i = 0; i < indicatorRootView.getChildCount(); i++) {
                                ImageView indicIv = (ImageView) indicatorRootView.getChildAt(i);
                                indicIv.setImageResource(i == currentPage ? R.drawable.hotel_list_imgs_indicator_select : R.drawable.hotel_list_imgs_indicator_unselect);
                            }
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            };
            imagesRv.addOnScrollListener(imagesScrollListener);
            //页面滑动到底后控制页面
            imagesRv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            int firstCompletelyVisiblePos = hLinearLayoutManager.findFirstVisibleItemPosition();
                            int lastCompletelyVisiblePos = hLinearLayoutManager.findLastVisibleItemPosition();
                            // Tracking is armed only once per gesture, and only when the last
                            // image is the sole visible item. For example, with 3 images that
                            // means the first and last visible positions are both 2.
                            if (isFirstTouch) {
                                isFirstTouch = false;
                                fitstTouchPointX = 0;
                                afterLastPageMoveDistance = 0;
                                //第一次按下，如果是最后一页并且当前只显示一页
                                if (firstCompletelyVisiblePos == hotelInfo.getBigImages().size() - 1 && firstCompletelyVisiblePos == lastCompletelyVisiblePos) {
                                    fitstTouchPointX = event.getRawX();
                                }

                            }
                            // A left drag of 40 px from the start point gives a distance of 40,
                            // while a right drag gives a negative value that is never acted on
                            // here.
                            if (fitstTouchPointX > 0) {
                                float nowPointX = event.getRawX();
                                afterLastPageMoveDistance = fitstTouchPointX - nowPointX;
                            }
                            if (afterLastPageMoveDistance > 0) {
                                onPageMoveAfterLastPage(afterLastPageMoveDistance);
                                // Consuming the event keeps the RecyclerView from also handling
                                // this drag while the page is being offset.
                                return true;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // Runs on every UP or CANCEL, even when no drag happened; in that case
                            // the distance is 0 and the handler only resets state.
                            onPageMoveUpAfterLastPage(afterLastPageMoveDistance);
                            isFirstTouch = true;
                            fitstTouchPointX = 0;
                            afterLastPageMoveDistance = 0;
                            break;
                    }
                    return false;
                }
            });
            imageAdapter.setImages(hotelInfo.getBigImages());
        }

        newFlagTv.setVisibility(View.GONE);
        activityNameTv.setVisibility(View.GONE);
        fullFlagIv.setVisibility(hotelInfo.isOverBooked() ? View.VISIBLE : View.GONE);

        setHotelName(hotelInfo.getName());
        hotelListItemDes796.setData(hotelInfo);
        hotelListItemPrice796.setData(hotelInfo);
        setImagetTags();
    }

    /**
     * Sets the hotel name text.
     */
    private void setHotelName(String name) {
        cvHotelNameWidthTag.setText(name);
    }

    /**
     * Rebuilds the marker tags from hotelInfoData, so it must run after setData has stored the
     * data. Markers that are null, or that have neither text nor a background, are skipped. The
     * same params object, with a 6dp right margin, is shared by every tag.
     */
    private void setImagetTags() {
        imageTagsRootView.removeAllViews();
        if (StringUtil.isEmpty(hotelInfoData.getListMarker())) {
            return;
        }

        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams
                (
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
        int margin = StringUtil.dip2px(mContext, 6);
        params.setMargins(0, 0, margin, 0);


        for (int iConTag = 0; iConTag < hotelInfoData.getListMarker().size(); iConTag++) {
            HotelListMarkerItem tag = hotelInfoData.getListMarker().get(iConTag);
            if (tag != null && (StringUtil.isNotEmpty(tag.getText()) || StringUtil.isNotEmpty(tag.getBackground()))) {
                CVHotelListItemImageTagItem imageTagItem = new CVHotelListItemImageTagItem(mContext);
                imageTagItem.setData(hotelInfoData.getListMarker().get(iConTag), true);
                imageTagsRootView.addView(imageTagItem, params);
            }
        }
    }

    /**
     * Rotates view from one angle to another over 300 ms. A call is ignored while a rotation is
     * running or when the view is already at the target angle. The update listener is bound to the
     * view of the first call, and later calls only change the float values.
     */
    private void startRoteAnim(final View view, float from, float to) {
        if (valueAnimator != null) {
            if (valueAnimator.isRunning()) {
                return;
            }
        }
        if (view.getRotation() == to) {
            return;
        }

        if (valueAnimator == null) {
            valueAnimator = new ValueAnimator();
            valueAnimator = ValueAnimator.ofFloat(from, to);
            valueAnimator.setDuration(300);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) (animation.getAnimatedValue());
                    view.setRotation(value);
                }
            });
        } else {
            valueAnimator.setFloatValues(from, to);
        }
        valueAnimator.start();
    }

    /**
     * Called on every move event while the drag past the last image is positive. Each call locks
     * the image list and reports onPageMoveStart(true) again, then offsets imageRootView by the
     * drag.
     */
    public void onPageMoveAfterLastPage(float moveDistance) {
        if (moveDistance <= 0) {
            return;
        }

        if (moveDistance > 0) {
            imagesRv.setIntercept(true);
            hLinearLayoutManager.setScrollEnabled(false);
            if (itemV3Listener != null) {
                itemV3Listener.onPageMoveStart(true);
            }
        }


        //根据手指移动的距离对布局中的控件分别进行位移
        LinearLayout.LayoutParams lp_imageRootView = (LinearLayout.LayoutParams) imageRootView.getLayoutParams();

        //左移距离，最大 80dp
        int changeDistance = 0;
        // The offset follows the finger but is capped at 80dp. For example, a drag of 120dp gives
        // a −80dp left margin, and a drag of 40dp gives −40dp.
        if (moveDistance > StringUtil.dip2px(mContext, 80)) {
            //改变距离
            changeDistance = StringUtil.dip2px(mContext, 80);
        } else {
            changeDistance = (int) moveDistance;
        }
        lp_imageRootView.setMargins(-changeDistance, 0, 0, 0);

        // Past 50dp the hint text switches and the icon turns from 0 to 180 degrees. Back under
        // 50dp, the text reverts and a flipped icon continues to 360, so it looks upright again.
        if (changeDistance > StringUtil.dip2px(mContext, 50)) {
            slideToDetailTv.setText(R.string.str_545);
            startRoteAnim(slideIconIv, 0, 180);
        } else {
            slideToDetailTv.setText(R.string.str_544);
            if (slideIconIv.getRotation() == 180) {
                startRoteAnim(slideIconIv, 180, 360);
            }
        }

        imageRootView.setLayoutParams(lp_imageRootView);
    }

    /**
     * Called on release. A drag past 60dp fires onItemClick, the offset returns to zero, and the
     * image list is unlocked. onPageMoveEnd(true) is sent on every call.
     */
    public void onPageMoveUpAfterLastPage(float moveDistance) {
        if (moveDistance > StringUtil.dip2px(mContext, 60)) {
            if (itemV3Listener != null) {
                itemV3Listener.onItemClick();
            }
        }

        // The return time scales with the distance, at 300 ms per 70dp. For example, 70dp gives
        // 300 ms and 35dp gives 150 ms. A zero or negative distance, as after a right drag, gives
        // 0 or less, so the margin is reset at once.
        long animTime = (long) (300 * moveDistance / StringUtil.dip2px(mContext, 70));
        if (animTime <= 0) {
            LayoutParams lp_imageRootView = (LayoutParams) imageRootView.getLayoutParams();
            lp_imageRootView.setMargins(0, 0, 0, 0);
            imageRootView.setLayoutParams(lp_imageRootView);
        } else {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(moveDistance, 0);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.setDuration(animTime);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    // The animation starts from the raw drag, but during the drag the margin was
                    // capped at 80dp. Clamping here makes a 100dp drag hold at −80dp until the
                    // value falls below 80dp, with no jump.
                    if (value >= StringUtil.dip2px(mContext, 80)) {
                        value = StringUtil.dip2px(mContext, 80);
                    }
                    // Negative animated values are treated as 0, so the view is never pushed right
                    // of its resting place.
                    if (-value > 0.0f) {
                        value = 0;
                    }
                    //根据手指移动的距离对布局中的控件分别进行位移
                    LayoutParams lp_imageRootView = (LayoutParams) imageRootView.getLayoutParams();
                    lp_imageRootView.setMargins((int) -value, 0, 0, 0);
                    imageRootView.setLayoutParams(lp_imageRootView);
                }
            });
            valueAnimator.start();
        }

        imagesRv.setIntercept(false);
        hLinearLayoutManager.setScrollEnabled(true);
        if (itemV3Listener != null) {
            itemV3Listener.onPageMoveEnd(true);
        }
    }

    /**
     * Callback interface implemented by the list host to learn of card clicks and of the drag past
     * the last image.
     */
    public interface BigItemListener {
        /**
         * Fired by a card click, an image click, or a release after a drag longer than 60dp.
         */
        void onItemClick();

        /**
         * 图片滑到最后一页后继续左移页面时触发
         */
        void onPageMoveStart(boolean isMoving);

        /**
         * 左移后手指抬起、页面回到列表时触发
         */
        void onPageMoveEnd(boolean isMoving);
    }
}
