/*
 * Builds a horizontal banner from a RecyclerView that snaps one page at a time, plus a
 * MagicIndicator of circles. setOptions applies a BannerOptions: adapter, auto-advance, loop mode,
 * indicator colors, count and placement, a scroll listener and an optional slower layout manager.
 * setViewCount then sets the real page count, jumps to position count*100 and, when looping,
 * queues the first auto-advance message; every position maps to a dot by modulo. Each message that
 * reaches handleMessage calls showNext, which moves one position and updates the dots and page
 * listener. A touch-down cancels pending advance messages and up or cancel queues one again;
 * setViewCount reads options, isloop and hander, so it must follow setOptions.
 */
package com.almenex.widget.recycleview.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.almenex.widget.ScaleCircleNavigator;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class RecyclerBannerView extends LinearLayout implements LoopHandler.HandlerCallback {

    private Context context;
    private View view;
    private RecyclerView recyclerView;
    private MagicIndicator indicator;
    private ScaleCircleNavigator circleNavigator;

    /*** 内部handler自动轮播**/
    private LoopHandler hander;

    private RecyclerView.Adapter adapter;

    /**
     * Gates the delayed advance message sent after a touch ends and in setViewCount.
     */
    private boolean automatic;
    /**
     * Delay in milliseconds for messages sent from this class; setOptions turns an interval of 0
     * into 1000, so 3000 stays 3000.
     */
    private int during;

    /**
     * Set on ACTION_DOWN so that only an up or cancel that follows a down queues a new advance
     * message.
     */
    private boolean isPress = false;

    /** setViewCount reported one page or fewer, so auto-advance stays off. */
    private boolean singlePage = false;

    private BannerOptions options;
    /**
     * Only replaced when new options carry a listener, so a later setOptions without one keeps the
     * earlier listener.
     */
    private BannerOptions.BannerPageListener listener;
    /**
     * 是否无限轮播
     */
    private boolean isloop;

    public RecyclerBannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public RecyclerBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecyclerBannerView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 初始化view
     */
    private void init(Context context) {
        this.context = context;
        // With this as root the layout is attached and the returned view is this banner, so
        // lookups search its children.
        view = inflate(context, R.layout.item_recyclerbannerview, this);
        initView();
        initData();
    }

    private void initView() {
        recyclerView = view.findViewById(R.id.recyclerbanner_recy);
        indicator = view.findViewById(R.id.recyclerbanner_indicator);
    }

    private void initData() {
        // Initial manager; setOptions may swap it for a ScrollSpeedLinearLayoutManger.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        circleNavigator = new ScaleCircleNavigator(context);
    }

    /**
     * 设置adapter
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    /**
     * 设置数据
     */
    public void setOptions(final BannerOptions bannerOptions) {
        this.options = bannerOptions;
        // Null options hide the indicator and return before adapter, handler, listener or scroll
        // listener are set, leaving automatic, during and isloop at their earlier values.
        if (options == null) {
            indicator.setVisibility(GONE);
            return;
        } else {
            indicator.setVisibility(bannerOptions.getIndicatorVisibility());
        }

        //是否传递自定义adapter
        if (bannerOptions.getAdapter() != null) {
            setAdapter(bannerOptions.getAdapter());
        }

        automatic = bannerOptions.isAutomatic();
        during = bannerOptions.getInterval() == 0 ? 1000 : bannerOptions.getInterval();

        isloop = bannerOptions.isLoop();
        if (isloop) {
            // A new handler replaces any earlier one. The call before it clears pending what-1
            // messages on the previous handler.
            onDestoryView();
            // Without loop no handler is created here, so on a first call hander stays null and no
            // advance messages are ever sent.
            hander = new LoopHandler(this, bannerOptions.getInterval());
        }

        if (bannerOptions.getPageListener() != null) {
            listener = bannerOptions.getPageListener();
        }
        if (bannerOptions.getIndicatorVisibility() != View.GONE) {

            //Indicator样式设置
            if (bannerOptions.getSelectedCircleColor() != 0) {
                circleNavigator.setSelectedCircleColor(bannerOptions.getSelectedCircleColor());
            } else {
                circleNavigator.setSelectedCircleColor(Color.DKGRAY);
            }
            if (bannerOptions.getNormalCircleColor() != 0) {
                circleNavigator.setNormalCircleColor(bannerOptions.getNormalCircleColor());
            } else {
                circleNavigator.setNormalCircleColor(Color.LTGRAY);
            }
            // An explicit count wins; otherwise a non-looping adapter gives its item count, and
            // anything else gets 2 until setViewCount supplies the real count.
            if (bannerOptions.getCircleCount() != 0) {
                circleNavigator.setCircleCount(bannerOptions.getCircleCount());
            } else {
                if (bannerOptions.getAdapter() != null && !bannerOptions.isLoop()) {
                    circleNavigator.setCircleCount(bannerOptions.getAdapter().getItemCount());
                } else {
                    circleNavigator.setCircleCount(2);
                }
            }

            //Indicator位置设置
            if (bannerOptions.getIndicatorMode() != 0) {
                // Mode 0 leaves the layout params untouched; other modes cast them to
                // RelativeLayout params, so the indicator's parent in the layout must be a
                // RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
                if (bannerOptions.getIndicatorMode() == BannerOptions.IndicatorMode.CENTER) {
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                } else if (bannerOptions.getIndicatorMode() == BannerOptions.IndicatorMode.END) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
                // Margins given in dp are converted to pixels; 0 keeps the margin already in the
                // layout.
                int leftMargin = bannerOptions.getLeftMargin() != 0 ? AppUtils.dip2px(context, bannerOptions.getLeftMargin())
                        : layoutParams.leftMargin;
                int rightMargin = bannerOptions.getRightMargin() != 0 ? AppUtils.dip2px(context, bannerOptions.getRightMargin())
                        : layoutParams.rightMargin;
                int bottomMargin = bannerOptions.getBottomMargin() != 0 ? AppUtils.dip2px(context, bannerOptions.getBottomMargin())
                        : layoutParams.bottomMargin;
                layoutParams.setMargins(leftMargin, layoutParams.topMargin, rightMargin, bottomMargin);

                if (bannerOptions.getIndicatorWidth() != 0) {
                    layoutParams.width = AppUtils.dip2px(context, bannerOptions.getIndicatorWidth());
                }
                if (bannerOptions.getIndicatorHeight() != 0) {
                    layoutParams.height = AppUtils.dip2px(context, bannerOptions.getIndicatorHeight());
                } else {
                    // This default of 40 is raw pixels, unlike the dp values converted above.
                    layoutParams.height = 40;
                }
                indicator.setLayoutParams(layoutParams);
            }
            circleNavigator.setFollowTouch(false);
            indicator.setNavigator(circleNavigator);
            if (circleNavigator.getmCircleCount() > 0)
                circleNavigator.onPageSelected((circleNavigator.getmCircleCount() * 100 - 1) % circleNavigator.getmCircleCount());
        }
        /**滚动监听**/
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on every scroll state change, so one swipe reports the first visible
                // position several times; the cast holds because both managers used here extend
                // LinearLayoutManager.
                int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (null != listener) {
                    listener.onSelect(firstVisibleItemPosition);
                }
                if (bannerOptions != null && bannerOptions.getIndicatorVisibility() != View.GONE) {
                    if (circleNavigator != null && circleNavigator.getmCircleCount() > 0)
                        circleNavigator.onPageSelected(firstVisibleItemPosition % circleNavigator.getmCircleCount());
                }
            }//end of onScrollStateChanged
        });//end of RecyclerView.OnScrollListener

        // Swapped in after the snap helper was attached; initSpeed must run first or smooth
        // scrolls use the manager's default speed.
        if (bannerOptions.isSmoothScroll() && bannerOptions.getScrollSpeed() > 0) {
            ScrollSpeedLinearLayoutManger layoutManger = new ScrollSpeedLinearLayoutManger(context);
            layoutManger.initSpeed();
            recyclerView.setLayoutManager(layoutManger);
        }
    }

    public void showNext() {
        // The position before scrolling; every target and dot below derives from it plus one.
        int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        //无限轮播
        if (isloop) {
            // Looping moves to the next absolute position with no wrap, relying on the count*100
            // start set by setViewCount.
            if (options != null && options.isSmoothScroll()) {
                recyclerView.smoothScrollToPosition(firstVisibleItemPosition + 1);
            } else {
                recyclerView.scrollToPosition(firstVisibleItemPosition + 1);
            }
        } else {
            //显示指示器时按指示器数量循环
            if (indicator.getVisibility() == View.VISIBLE && circleNavigator != null && circleNavigator.getmCircleCount() > 0) {
                if (options != null && options.isSmoothScroll()) {
                    recyclerView.smoothScrollToPosition((firstVisibleItemPosition + 1) % circleNavigator.getmCircleCount());
                } else {
                    recyclerView.scrollToPosition((firstVisibleItemPosition + 1) % circleNavigator.getmCircleCount());
                }
            } else {
                //按adapter数量循环
                if (options != null && options.isSmoothScroll()) {
                    // Wraps by the adapter size, so an adapter must be set and non-empty here or
                    // the modulo throws ArithmeticException.
                    recyclerView.smoothScrollToPosition((firstVisibleItemPosition + 1) % adapter.getItemCount());
                } else {
                    recyclerView.scrollToPosition((firstVisibleItemPosition + 1) % adapter.getItemCount());
                }
            }
        }

        // The dot is set at once from the target index, before any smooth scroll finishes.
        if (indicator.getVisibility() == View.VISIBLE) {
            if (circleNavigator != null && circleNavigator.getmCircleCount() > 0)
                circleNavigator.onPageSelected((firstVisibleItemPosition + 1) % circleNavigator.getmCircleCount());
        }

        if (null != listener) {
            // The listener gets the unwrapped position plus one, e.g. 500 becomes 501 even when
            // scrolling wrapped.
            listener.onSelect(firstVisibleItemPosition + 1);
        }
    }

    @Override
    public void handleMessage(Message msg) {
            // The message content is ignored; every delivered message advances exactly one page.
            showNext();
    }


    /**
     * Removes only what-1 messages, the auto-advance message this class sends, and leaves other
     * queued work on the handler.
     */
    public void onDestoryView() {
        if (hander != null) {
            hander.removeMessages(1);
        }
    }

    public void onDestoryContextView() {
        if (hander != null) {
            // Clears every pending callback and message on the handler, unlike onDestoryView.
            hander.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 控制banner滚动
     */
    public void smoothView(int position) {
        // Jumps without animation despite the method name.
        recyclerView.scrollToPosition(position);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isPress = true;
                onDestoryView();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isPress) {
                    isPress = false;
                    if (hander != null && automatic && !singlePage) {
                        // Resumes only when a handler exists, auto-advance is on and setViewCount
                        // did not report a single page.
                        hander.sendEmptyMessageDelayed(1, during);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Does nothing until initData has created the navigator; counts of 0 or 1 hide the indicator
     * and stop advancing.
     */
    public void setViewCount(int count) {
        if (circleNavigator != null) {
            if (count > 1) {
                singlePage = false;
                if (options != null && options.getIndicatorVisibility() != View.GONE) {
                    indicator.setVisibility(View.VISIBLE);
                    circleNavigator.setCircleCount(count);
                    circleNavigator.refreshCircles();
                    indicator.onPageSelected(0);
                }
                // Starts far from position 0, and the modulo keeps dots aligned: count 5 jumps to
                // 500, and 500%5 = 0 matches dot 0 selected above.
                recyclerView.scrollToPosition(count * 100);
                if (isloop && automatic && hander != null) {
                    // Clears any pending advance first so repeated calls leave a single message
                    // queued.
                    onDestoryView();
                    hander.sendEmptyMessageDelayed(1, during);
                }
            } else {
                singlePage = true;
                indicator.setVisibility(View.GONE);
                onDestoryView();
            }
        }
    }
}
