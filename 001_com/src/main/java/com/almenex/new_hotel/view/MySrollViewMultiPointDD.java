/*
 * A ScrollView that lets a vertical drag pull a content LinearLayout down by changing its top
 * margin, uncovering a grid placed behind it; on release the content either slides off the bottom
 * of the screen or snaps back. Before any touch arrives, the host must supply the content view,
 * grid, header, screen height and the resting positions through the setters, and call
 * setAnimationPosition after layout. Interception decides when a drag belongs to this view, and
 * onTouchEvent hands it to moveContent, which sets the shared isScroll flag that decides whether
 * the ScrollView scrolls for the same event. While scrollIsEnable is false, every touch is
 * swallowed; it starts false, setMyAnimation sets it false, and each animation listener sets it
 * back to true when the animation ends.
 */
package com.almenex.new_hotel.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.pelvevik.hotel.view.GridViewInScollViewLDD;
import com.pelvevik.hotel.view.ScrollViewListener;

public class MySrollViewMultiPointDD extends ScrollView {

    public MySrollViewMultiPointDD(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
    }

    public MySrollViewMultiPointDD(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySrollViewMultiPointDD(Context context) {
        super(context);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }

    private ScrollViewListener scrollViewListener = null;
    /**
     * When false, onTouchEvent does not pass events to ScrollView, so the page stays still while
     * moveContent is dragging the content.
     */
    boolean isScroll = true;
    RelativeLayout headImgRL = null;
    int headImgRLBottomInit = 0;
    boolean gridViewIsEnable = false;
    /**
     * Starts false, so every touch is swallowed until setScrollIsEnable(true) is called or an
     * animation end re-enables it.
     */
    boolean scrollIsEnable = false;

    /**
     * Set true when the show animation starts and false when the hide animation starts.
     */
    public boolean isGridViewPage;

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollViewListener != null) {
            int deltaY;
            // deltaY is positive when the view scrolls back toward the top: oldY 120 and y 100
            // give 20. A move that starts at the very top (oldY 0) reports 0.
            if (oldY == 0) {
                deltaY = 0;
            } else {
                deltaY = oldY - y;
            }
            scrollViewListener.onScrollChanged(deltaY, x, y, oldX, oldY);
        }

    }

    /**
     * 底部Gridview
     */
    GridViewInScollViewLDD gridview;

    public void setGridview(GridViewInScollViewLDD gridview) {
        this.gridview = gridview;
    }

    /**
     * 滑动列表
     */
    LinearLayout movecontent_ll;

    public interface OnContentShowListener {
        void onContentShown();
    }

    public void setMovecontent_ll(LinearLayout movecontent_ll) {
        this.movecontent_ll = movecontent_ll;
    }

    /**
     * moveTop_init is the resting top of the content and the upper bound for dragging it up; the
     * other three are stored but not read here.
     */
    int moveTop_init, moveBottom_init, moveLeft_init, moveRight_init;

    public void setMoveLeft_init(int moveLeft_init) {
        this.moveLeft_init = moveLeft_init;
    }

    public void setMoveRight_init(int moveRight_init) {
        this.moveRight_init = moveRight_init;
    }

    public void setMoveTop_init(int moveTop_init) {
        this.moveTop_init = moveTop_init;
    }

    public void setMoveBottom_init(int moveBottom_init) {
        this.moveBottom_init = moveBottom_init;
    }

    /**
     * Reads the laid-out top, so it gives 0 if called before layout.
     */
    public void setMoveTop_init() {
        this.moveTop_init = movecontent_ll.getTop();
    }

    public void setGridViewIsEnable(boolean gridViewIsEnable) {
        this.gridViewIsEnable = gridViewIsEnable;
    }

    public boolean isScrollIsEnable() {
        return scrollIsEnable;
    }

    public void setScrollIsEnable(boolean scrollIsEnable) {
        this.scrollIsEnable = scrollIsEnable;
    }

    /**
     * 头部刊签列表
     */
    public void setHeadImgRL(RelativeLayout headImgRL) {
        this.headImgRL = headImgRL;
    }

    /**
     * Stores the header's bottom edge in window coordinates; once the header moves above this
     * edge, the page has scrolled and dragging the content is refused.
     */
    public void setHeadImgRLBottomInit() {
        this.headImgRLBottomInit = getLayoutBottomY(headImgRL);
    }

    /**
     * 判断按住事件
     */
    float touchDownX = 0, touchDownY = 0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true while disabled keeps every event from the children.
        if (!scrollIsEnable) return true;
        try {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = ev.getX();
                    touchDownY = ev.getY();
                    // moveY is also set here because a child may consume ACTION_DOWN, in which
                    // case moveContent never sees it and would measure its first offset from a
                    // stale Y.
                    moveY = touchDownY;
                    mScroll = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Intercepts only a mainly vertical drag of at least MYMOVEOFFSET pixels: a
                    // down at (50,100) and a move to (55,120) give dy 20 and dx 5, so mScroll
                    // becomes true.
                    if (Math.abs(touchDownY - ev.getY()) < MYMOVEOFFSET)
                        mScroll = false;
                    else if (Math.abs(touchDownX - ev.getX()) < Math.abs(touchDownY - ev.getY())) {
                        mScroll = true;
                    }  else
                        mScroll = false;
                    break;
                case MotionEvent.ACTION_UP:
                    mScroll = false;
                    break;
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } finally {
            // Returning from finally yields a result even after a caught IllegalArgumentException;
            // the view takes the gesture if either ScrollView or the vertical-drag test wants it.
            return super.onInterceptTouchEvent(ev) || mScroll;
        }
    }

    static final int MYMOVEOFFSET = 10;
    /**
     *
     * onInterceptTouchEvent中返回true，这样event就不会向其子view分发，而是直接传递到自己的onTouch()方法。
     */
    boolean mScroll = false;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // 手势由自己处理，不向内部View传递
            if (!scrollIsEnable) return true;
            // moveContent runs before super so that the isScroll value it sets for this event
            // already decides whether ScrollView scrolls. movecontent_ll must be set whenever
            // gridViewIsEnable is true.
            if (gridViewIsEnable && movecontent_ll.getVisibility() == View.VISIBLE) {
                moveContent(ev);
            }
            if (isScroll) {
                super.onTouchEvent(ev);
            }
            return true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            // Every event is reported as consumed, including disabled ones and those that threw.
            return true;
        }
    }

    /**
     * moveY holds the Y of the previous event, and offset holds the change since then, positive
     * when the finger moves down.
     */
    float moveY;
    float offset;

    /**
     * 滑动事件
     */
    void moveContent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moveY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                offset = event.getY() - moveY;
                moveY = event.getY();
                int layoutBottomY = getLayoutBottomY(headImgRL);
                // 控制顶部
                if ((movecontent_ll.getTop() <= moveTop_init && offset <= 0) || (layoutBottomY < headImgRLBottomInit)) {
                    if (gridview.getVisibility() == View.VISIBLE) gridview.setVisibility(View.GONE);
                    isScroll = true;
                    return;
                }
                RelativeLayout.LayoutParams llLayoutParams = (RelativeLayout.LayoutParams) movecontent_ll.getLayoutParams();// 布局位置
                myMoveTop = llLayoutParams.topMargin + (int) offset;
                // The margin is clamped at 0: topMargin 30 with offset -50 gives -20, which
                // becomes 0.
                myMoveTop = myMoveTop < 0 ? 0 : myMoveTop;
                llLayoutParams.topMargin = myMoveTop;
                movecontent_ll.setLayoutParams(llLayoutParams);
                /*******************下滑，减少空白*******************/
                if ((movecontent_ll.getTop() - gridview.getTop() > 5) && offset > 0
                        && gridview.getVisibility() != View.VISIBLE) {
                    gridview.setVisibility(View.VISIBLE);
                    // 滚动至顶部
                    scrollTo(0, 0);
                }
                isScroll = false;
                break;
            case MotionEvent.ACTION_CANCEL:   //响应CANCEL事件
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                isScroll = true;
                // On release away from the resting top, a drop below animationPosition slides the
                // content off, and anything above it snaps the margin back to 0 and hides the
                // grid.
                if (movecontent_ll.getTop() != moveTop_init) {
                    if (movecontent_ll.getTop() > animationPosition)
                        setMyAnimation(false);
                    else {
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) movecontent_ll.getLayoutParams();// 布局位置
                        lp.topMargin = 0;
                        movecontent_ll.setLayoutParams(lp);
                        gridview.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    int myMoveTop;

    /**
     * 底部半透明buttermLL显隐动画
     */
    public void setMyAnimation(boolean isShow) {
        // Touches are blocked until the matching listener's onAnimationEnd re-enables them.
        scrollIsEnable = false;
        int top = getLayoutTopY(movecontent_ll);
        TranslateAnimation animation;
        if (isShow) {
            isGridViewPage = true;
            scrollTo(0, 0);
            movecontent_ll.clearAnimation();
            movecontent_ll.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) movecontent_ll.getLayoutParams();// 布局位置
            lp.topMargin = 0;
            movecontent_ll.setLayoutParams(lp);

            // Starts the content screenHeight - headImgRLBottomInit pixels lower and slides it up
            // to its place: 1920 and 400 give a 1520px rise over 200ms.
            animation = new TranslateAnimation(0, 0, screenHeight - headImgRLBottomInit, 0);
            animation.setAnimationListener(moveVisibleListener);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setDuration(200);
        } else {
            isGridViewPage = false;
            // Moves the content from its current window top down to the screen's bottom edge,
            // speeding up over 300ms.
            animation = new TranslateAnimation(0, 0, 0, screenHeight - top);
            animation.setAnimationListener(moveGoneListener);
            animation.setDuration(300);
            animation.setInterpolator(new AccelerateInterpolator());
        }
        movecontent_ll.startAnimation(animation);
    }

    Animation.AnimationListener moveGoneListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Hides the content for good and shows the grid. isFirstLoadData is cleared only when
            // a gone listener exists, so the first registered listener is the one that receives
            // true.
            movecontent_ll.setVisibility(View.GONE);
            gridview.setVisibility(View.VISIBLE);
            setScrollIsEnable(true);
            if (onHotelDetailOrderContentLLGoneListener != null) {
                onHotelDetailOrderContentLLGoneListener.onContentGone(isFirstLoadData);
                isFirstLoadData = false;
            }
        }
    };
    private boolean isFirstLoadData = true;
    Animation.AnimationListener moveVisibleListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Makes the content visible, hides the grid, re-enables touches and tells the show
            // listener.
            movecontent_ll.setVisibility(View.VISIBLE);
            gridview.setVisibility(View.GONE);
            setScrollIsEnable(true);
            if (onHotelDetailOrderContentLLShowListener != null) {
                onHotelDetailOrderContentLLShowListener.onContentShown();
            }
        }
    };

    /**
     * 获取控件底部Y
     */
    public int getLayoutBottomY(View view) {
        // Uses window coordinates, so the result follows the header as the page scrolls; the view
        // must be non-null.
        int[] position = new int[2];
        view.getLocationInWindow(position);
        int topY = position[1]; //获取控件上边缘
        return topY + view.getHeight();
    }

    /**
     * 获取控件上边Y
     */
    public int getLayoutTopY(View view) {
        int[] position = new int[2];
        view.getLocationInWindow(position);
        int topY = position[1]; //获取控件上边缘
        return topY;
    }

    int screenHeight;

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    float animationPosition;

    public void setAnimationPosition() {
        // The threshold is the current top plus 20% of the screen height: top 300 on a 1920px
        // screen gives 684. Call it after layout and after setScreenHeight, or it is built from
        // zeros.
        animationPosition = movecontent_ll.getTop() + (int) ((double) screenHeight * 0.2);
    }

    private OnContentShowListener onHotelDetailOrderContentLLShowListener;
    private OnContentGoneListener onHotelDetailOrderContentLLGoneListener;

    public void setOnHotelDetailOrderContentLLShowListener(OnContentShowListener onHotelDetailOrderContentLLShowListener) {
        this.onHotelDetailOrderContentLLShowListener = onHotelDetailOrderContentLLShowListener;
    }

    public void setOnHotelDetailOrderContentLLGoneListener(OnContentGoneListener onHotelDetailOrderContentLLGoneListener) {
        this.onHotelDetailOrderContentLLGoneListener = onHotelDetailOrderContentLLGoneListener;
    }

    public interface OnContentGoneListener {
        void onContentGone(boolean isFirstLoadData);
    }

}
