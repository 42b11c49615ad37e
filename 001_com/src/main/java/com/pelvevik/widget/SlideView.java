/*
 * Lays out the row as a horizontal pair: a content column stretched to the full measured width and
 * a fixed-width holder to its right. The holder starts off-screen and is revealed by scrolling
 * this view's x. Touch events arrive through onRequireTouchEvent, which drags scrollX during moves
 * and, on release, animates to fully open or fully closed through a Scroller that computeScroll
 * advances every frame. status and scrollX together decide whether a tap counts as a row click.
 */
package com.pelvevik.widget;

import com.pelvevik.Common.StringUtil;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.pelvevik.R;

/**
 * A list row that slides left to show its delete area (R.id.holder, a red "删除" box) behind the
 * row's content. A ListViewCompat hands it the touches of its row; a finished slide tells the
 * OnSlideListener whether the row is open ({@link #SLIDE_STATUS_ON}) or closed.
 */
public class SlideView extends LinearLayout {

    public static final int SLIDE_STATUS_OFF = 0;
    public static final int SLIDE_STATUS_START_SCROLL = 1;
    public static final int SLIDE_STATUS_ON = 2;

    /** Hears a row open or close; {@code item} is not used and is 0. */
    public interface OnSlideListener {
        void onSlide(View view, int status, int item);
    }

    /** The slide listener under the name some screens use. */
    public interface SlideListener extends OnSlideListener {
    }

    private static final int HOLDER_WIDTH_DP = 80;
    /**
     * A move counts as sideways only when |dx| is at least twice |dy|.
     */
    private static final int TAN = 2;

    private final LinearLayout content;
    private final LinearLayout holder;
    private final Scroller scroller;
    private final int holderWidth;
    private OnSlideListener onSlideListener;
    private int lastX;
    private int lastY;
    private int status = SLIDE_STATUS_OFF;

    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        scroller = new Scroller(context);
        // Holder width in pixels; this is also the upper limit for scrollX.
        holderWidth = StringUtil.dip2px(context, HOLDER_WIDTH_DP);

        content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        holder = new LinearLayout(context);
        holder.setId(R.id.holder);
        holder.setGravity(Gravity.CENTER);
        holder.setBackgroundColor(Color.RED);
        TextView delete = new TextView(context);
        delete.setText("删除");
        delete.setTextColor(Color.WHITE);
        holder.addView(delete);
        addView(holder, new LayoutParams(holderWidth, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The row's own view. */
    public void setContentView(View view) {
        content.removeAllViews();
        content.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.onSlideListener = listener;
    }

    /** Whether a click on the row means the row: not while it is open or sliding. */
    public boolean isItemClickable() {
        return status == SLIDE_STATUS_OFF && getScrollX() == 0;
    }

    /** Closes the row. */
    public void shrink() {
        if (getScrollX() != 0) {
            smoothScrollTo(0);
            // The listener hears OFF at once, while the row is still animating shut.
            setStatus(SLIDE_STATUS_OFF);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Giving the content the whole width pushes the holder past the right edge; a zero width
        // is left alone.
        if (width > 0)
            content.getLayoutParams().width = width;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Follows a finger on the row: sideways moves slide it, and on lifting it opens when more than
     * half of the delete area shows, else closes.
     */
    public void onRequireTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int scrollX = getScrollX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stopping a running settle lets the finger take over from wherever the row
                // currently is.
                if (!scroller.isFinished())
                    scroller.abortAnimation();
                if (onSlideListener != null)
                    onSlideListener.onSlide(this, SLIDE_STATUS_START_SCROLL, 0);
                break;
            case MotionEvent.ACTION_MOVE: {
                int deltaX = x - lastX;
                int deltaY = y - lastY;
                // With dx = -10 and dy = 4, 10 < 8 is false, so the row follows; dx = -5 with dy =
                // 4 is treated as vertical and ignored.
                if (Math.abs(deltaX) < Math.abs(deltaY) * TAN)
                    break;
                // Moving left (negative dx) raises scrollX; the result stays between 0 and
                // holderWidth.
                int newScrollX = Math.max(0, Math.min(holderWidth, scrollX - deltaX));
                scrollTo(newScrollX, 0);
                status = SLIDE_STATUS_START_SCROLL;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Opens only past the half-way point: with holderWidth 240 and scrollX 130, 130 -
                // 120 > 0, so it opens.
                int target = scrollX - holderWidth * 0.5 > 0 ? holderWidth : 0;
                smoothScrollTo(target);
                setStatus(target == 0 ? SLIDE_STATUS_OFF : SLIDE_STATUS_ON);
                break;
            }
            default:
                break;
        }
        // Saved after every event, so the first move's delta is measured from the down position.
        lastX = x;
        lastY = y;
    }

    private void setStatus(int newStatus) {
        status = newStatus;
        if (onSlideListener != null)
            onSlideListener.onSlide(this, newStatus, 0);
    }

    private void smoothScrollTo(int destX) {
        int scrollX = getScrollX();
        // The duration is 3 ms per pixel, so 110 px takes 330 ms.
        scroller.startScroll(scrollX, 0, destX - scrollX, 0, Math.abs(destX - scrollX) * 3);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Keeps applying the Scroller's position and requesting frames until the animation
            // ends.
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }
}
