/*
 * ScrollView whose touches are swallowed until setScrollIsEnable(true) is called. Once enabled, it
 * reports each scroll change with a signed delta and takes over vertical drags of 10 px or more
 * from its children. When the grid is enabled, a downward drag at the top pulls movecontent_ll
 * down by raising its top margin and shows the grid view. On release the content either animates
 * off the bottom of the screen or snaps back. The views, init positions, screen height and
 * threshold must all be set through the setters before the grid drag is enabled. Exceptions raised
 * while handling touches are caught and dropped.
 */
package com.pelvevik.hotel.view;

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

/*
 ScrollView控件。滑动时，允许第二个手指触控且不会导致异常。*/

public class MySrollViewMultiPointDD extends ScrollView {
    /**
     * A move counts as a scroll only once the vertical distance from the down point reaches this
     * many pixels.
     */
    static final int MYMOVEOFFSET = 10;
    private ScrollViewListener scrollViewListener = null;
    /**
     * moveContent sets this to false while it drags the content, so onTouchEvent skips the
     * ScrollView's own scrolling for that gesture.
     */
    boolean isScroll = true;
    LinearLayout movecontent_ll;
    boolean changeMoveContentHeight = false;
    GridViewInScollViewLDD gridview;
    RelativeLayout headImgRL = null;
    /**
     * Only headImgRLBottomInit and moveTop_init are read: moveContent and setMyAnimation compare
     * the live header bottom and content top against them.
     */
    int headImgRLBottomInit = 0, moveTop_init, moveBottom_init, moveLeft_init, moveRight_init;
    boolean gridViewIsEnable = false;
    Animation.AnimationListener moveGoneListener, moveVisibleListener;
    int screenHeight;
    /**
     * Defaults to false, and setMyAnimation sets it back to false; nothing here turns it on again,
     * so callers must re-enable it through setScrollIsEnable.
     */
    boolean scrollIsEnable = false;
    float touchDownX = 0, touchDownY = 0;
    boolean mScroll = false;
    /**
     * A content top greater than this value on release sends the content off screen; any other
     * position snaps it back.
     */
    float animationPosition;

    public MySrollViewMultiPointDD(Context context) {
        super(context);
    }

    public MySrollViewMultiPointDD(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySrollViewMultiPointDD(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    /**
     * Returning 0 stops the ScrollView from scrolling by itself to bring a focused child into
     * view.
     */
    @Override protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }

    /**
     * The delta is the old top minus the new top and is forced to 0 when the old top is 0, e.g.
     * oldt 120 and t 100 give 20.
     */
    @Override protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            int scrollY = 0;
            if (oldt != 0) {
                scrollY = oldt - t;
            }
            scrollViewListener.onScrollChanged(scrollY, l, t, oldl, oldt);
        }

    }

    public boolean isChangeMoveContentHeight() {
        return changeMoveContentHeight;
    }

    public void setChangeMoveContentHeight(boolean b) {
        changeMoveContentHeight = b;
    }

    int myMoveTop;
    float offset, moveY;

    public boolean isScrollIsEnable() {
        return scrollIsEnable;
    }

    public void setScrollIsEnable(boolean scrollIsEnable) {
        this.scrollIsEnable = scrollIsEnable;
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollIsEnable) {
            // Taking every event away from the children sends them to onTouchEvent, which also
            // just consumes them while scrolling is disabled.
            return true;
        }

        try {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = ev.getX();
                    touchDownY = ev.getY();
                    moveY = ev.getY();
                    mScroll = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // For example, with a down at y=200, a move to y=205 is ignored; a move to
                    // y=230 with x changed by 10 counts, since 30 ≥ 10 and 10 < 30.
                    if (Math.abs(touchDownY - ev.getY()) < MYMOVEOFFSET) {
                        mScroll = false;
                        break;
                    }
                    if (Math.abs(touchDownX - ev.getX()) >= Math.abs(touchDownY - ev.getY())) {
                        mScroll = false;
                        break;
                    }
                    mScroll = true;
                    break;
                case MotionEvent.ACTION_UP:
                    mScroll = false;
                    break;
            }
        } catch (IllegalArgumentException e) {

        } catch (Throwable e) {

        }
        // Intercepts when the ScrollView itself wants the gesture or when the drag is mainly
        // vertical, which cancels it for the children.
        return (super.onInterceptTouchEvent(ev) || mScroll); //if true onTouchEvent interupt 内部控件不可操作
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        try {
            if (!scrollIsEnable) {
                return true;
            }

            // This runs only while the grid drag is enabled and the content is visible.
            if (gridViewIsEnable && movecontent_ll.getVisibility() == View.VISIBLE) {
                moveContent(ev);
            }
            // Skipped while the content is being dragged, so the list does not scroll and move the
            // content in the same gesture.
            if (isScroll) {
                super.onTouchEvent(ev);
            }
        }
        catch (IllegalArgumentException ex){
            ex.printStackTrace();
        }
        catch (Throwable t) {
        }
        // Always consumes the event, even when an exception was dropped.
        return true;
    }

    /**
     * Drags movecontent_ll by changing its top margin, and on release either sends it off screen
     * or resets it.
     */
    void moveContent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moveY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // The release always hands scrolling back to the ScrollView.
                isScroll = true;
                // The content is still at its starting top, so there is nothing to settle.
                if (movecontent_ll.getTop() == moveTop_init) {
                    break;
                }
                if (movecontent_ll.getTop() > animationPosition) {
                    setMyAnimation(false);
                } else {
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) movecontent_ll.getLayoutParams();
                    // Snaps the content back to margin 0 and hides the grid.
                    layoutParams.topMargin = 0;
                    movecontent_ll.setLayoutParams(layoutParams);
                    gridview.setVisibility(View.GONE);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The offset covers only the last step, e.g. moveY 300 and y 312 give 12; moveY is
                // then updated for the next step.
                offset = event.getY() - moveY;
                moveY = event.getY();
                int topMargin = getLayoutBottomY(headImgRL);
                // The content moves only when it is already below its start or the finger moves
                // down, and the header bottom has not risen above its initial position.
                if ((movecontent_ll.getTop() > moveTop_init || offset > 0)
                        && topMargin >= headImgRLBottomInit) {
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams) movecontent_ll.getLayoutParams();
                    myMoveTop = layoutParams.topMargin + (int) offset;
                    // 移动小于0 就不再上移了
                    myMoveTop = myMoveTop < 0 ? 0 : myMoveTop;
                    layoutParams.topMargin = myMoveTop;
                    movecontent_ll.setLayoutParams(layoutParams);

                    // 距离打开距离
                    if (movecontent_ll.getTop() - gridview.getTop() > 5 && offset > 0) {
                        if (gridview.getVisibility() != View.VISIBLE) {
                            gridview.setVisibility(View.VISIBLE);
                            scrollTo(0, 0);
                        }
                    }
                    isScroll = false;
                } else {
                    // The drag condition failed, so the grid is hidden and normal scrolling
                    // resumes.
                    if (gridview.getVisibility() == View.VISIBLE) {
                        gridview.setVisibility(View.GONE);
                    }
                    isScroll = true;
                }
                break;
        }
    }

    /**
     * Disables scrolling, then plays a slide on movecontent_ll and leaves the final state to the
     * listener. Showing slides the content up from screenHeight-headImgRLBottomInit below its
     * place over 200 ms; hiding moves it down by screenHeight-top over 300 ms, e.g. 1920-600 =
     * 1320 px. A TranslateAnimation only shifts the drawing, not the layout.
     */
    public void setMyAnimation(boolean visible) {
        scrollIsEnable = false;
        TranslateAnimation animation;
            int top = getLayoutTopY(movecontent_ll);
        if (visible) {
            animation =
                    new TranslateAnimation(0, 0, screenHeight-headImgRLBottomInit, 0);
            animation.setAnimationListener(moveVisibleListener);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setDuration(200);
        } else {
            animation = new TranslateAnimation(0, 0, 0, screenHeight-top);
            animation.setAnimationListener(moveGoneListener);
            animation.setDuration(300);
            animation.setInterpolator(new AccelerateInterpolator());
        }
        movecontent_ll.startAnimation(animation);
    }
    public void setMoveGoneListener(Animation.AnimationListener listener) {
        moveGoneListener = listener;
    }

    public void setMoveVisibleListener(Animation.AnimationListener listener) {
        moveVisibleListener = listener;
    }

    /**
     * 获取控件底部的高度
     */
    public int getLayoutBottomY(View v) {

        int[] position = new int[2];

        v.getLocationInWindow(position);

        // Window y of the view's top plus its height gives its bottom edge in window coordinates.
        return position[1] + v.getHeight();
    }

    /**
     * 获取控件顶部在窗口中的Y坐标
     */
    public int getLayoutTopY(View v) {

        int[] position = new int[2];

        v.getLocationInWindow(position);

        return position[1];
    }

    /**
     * Returns the same window y as getLayoutTopY.
     */
    public int getMoveContentTop(View view) {
        int[] position = new int[2];

        view.getLocationInWindow(position);
        return position[1];
    }

    public void setGridview(GridViewInScollViewLDD gridview) {
        this.gridview = gridview;
    }

    public void setMovecontent_ll(LinearLayout moveContentLL) {
        movecontent_ll = moveContentLL;
    }

    public void setMoveLeft_init(int left_init) {
        moveLeft_init = left_init;
    }

    public void setMoveRight_init(int right_init) {
        moveRight_init = right_init;
    }

    public void setMoveTop_init(int top_init) {
        moveTop_init = top_init;
    }

    public void setMoveBottom_init(int bottom_init) {
        moveBottom_init = bottom_init;
    }

    public void setGridViewIsEnable(boolean gridViewIsEnable) {
        this.gridViewIsEnable = gridViewIsEnable;
    }

    public void setHeadImgRL(RelativeLayout headImgRL) {
        this.headImgRL = headImgRL;
    }

    public void setHeadImgRLBottomInit(int headImgRLBottomInit) {
        this.headImgRLBottomInit = headImgRLBottomInit;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }
    /**
     * Compared against movecontent_ll.getTop(), which is relative to its parent and not in window
     * coordinates.
     */
    public void setAnimationPosition(float position) {
        this.animationPosition = position;
    }

}
