/*
 * A vertical index bar that draws section labels top to bottom and reports which label the finger
 * is on. Labels come either from a SectionIndexer adapter through setAdapter or from plain strings
 * through setCityGroup. onDraw computes the row height singleHeight, and dispatchTouchEvent
 * divides the touch y by that height to pick a row, so touch mapping depends on a completed draw
 * pass. choose holds the highlighted row and drives its colour; it is -1 when no row is
 * highlighted.
 */
package com.pelvevik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.SectionIndexer;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.util.Logger;

public class NavigationBarView extends View {
    /**
     * Row height in pixels. Each onDraw resets it to 20dp, then shrinks it when all rows would not
     * fit.
     */
    int singleHeight;
    private IndexTouchChangedListener touchChangedListener;
    /**
     * Index of the highlighted row, or -1; cleared on ACTION_UP.
     */
    int choose = -1;
    String[] mSections = null;
    Paint paint = new Paint();
    /**
     * Space in dp kept free below the last label.
     */
    private int marginBottomDip = 10;
    Context context;
    private int navigationbarview_textsizeMax;
    private int navigationbarview_textsizeMin;
    private SectionIndexer mIndexer = null;

    /**
     * Adapters that are not SectionIndexers are ignored, and the previous sections and indexer
     * stay in place.
     */
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof SectionIndexer) {
            mIndexer = (SectionIndexer) adapter;
            // The indexer's sections array is used directly as the label list, so it must really
            // be a String[] for this cast to succeed.
            mSections = (String[]) mIndexer.getSections();
            invalidate();
        }
    }

    public NavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        navigationbarview_textsizeMax = context.getResources().getDimensionPixelSize(R.dimen.
                txt_size_small_general);
        navigationbarview_textsizeMin = context.getResources().getDimensionPixelSize(R.dimen.txt_size_help_assistant_indicator);
    }

    public NavigationBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        navigationbarview_textsizeMax = context.getResources().getDimensionPixelSize(R.dimen
                .txt_size_small_general);
        navigationbarview_textsizeMin = context.getResources().getDimensionPixelSize(R.dimen.txt_size_help_assistant_indicator);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Sections set through setCityGroup without an adapter leave mIndexer null, so touches
        // are ignored until an adapter supplies section positions.
        if (mSections == null || mIndexer == null) {
            return false;
        }
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        final IndexTouchChangedListener listener = touchChangedListener;
        // Example: with singleHeight 40 and y 130, 130/40 = 3.25 truncates to 3, which is the
        // fourth label.
        final int c = (int) (y / singleHeight);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Callbacks fire only when the finger enters a different row, so moving within one
                // row does not repeat them.
                if (oldChoose != c) {
                    if (listener != null) {
                        // Rows past the last label, such as the bottom margin, are skipped and
                        // choose is left unchanged. With no listener set, choose is never updated,
                        // so nothing gets highlighted.
                        if (c >= 0 && c < mSections.length) {
                            listener.onTouchChanged(mSections[c],
                                    mIndexer.getPositionForSection(c));
                            Logger.log("dev", "index1>>>>>>>>" + c);
                            choose = c;
                            invalidate();
                        }
                    }

                }

                break;

            case MotionEvent.ACTION_UP:
                choose = -1;
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                if (oldChoose != c) {
                    if (listener != null) {
                        if (c >= 0 && c < mSections.length) {
                            listener.onTouchChanged(mSections[c],
                                    mIndexer.getPositionForSection(c));
                            Logger.log("dev", "index2>>>>>>>>" + c);
                            choose = c;
                            invalidate();
                        }
                    }

                }

                break;

            default:
                break;
        }

        // Once sections and an indexer exist, every event is consumed, so the bar keeps the whole
        // gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.parseColor("#00000000"));
        if (mSections != null) {

            // Example: a view 500px tall at density 2 gives 500 - 20 = 480px of usable height.
            final int maxBarHeight = getHeight() - StringUtil.dip2px(getResources(), marginBottomDip);
            final int width = getWidth();
            final int groupNum = mSections.length;
            singleHeight = StringUtil.dip2px(context, 20f);

            if (singleHeight * groupNum >= maxBarHeight) {
                // With 30 sections at 40px each, 1200 >= 480, so each row gets 480/30 = 16px.
                // Integer division can leave a few pixels unused at the bottom.
                singleHeight = maxBarHeight / groupNum;
            }

            for (int i = 0; i < groupNum; i++) {
                // The colour and antialiasing are set again on every pass because paint.reset at
                // the end of the loop clears them, along with the text size.
                paint.setColor(getResources().getColor(R.color.color_common_purple));
                paint.setAntiAlias(true);

                // Labels longer than one character use the smaller text size, so they fit the
                // bar's width.
                if (mSections[i].length() > 1) {
                    paint.setTextSize(navigationbarview_textsizeMin);
                } else {
                    paint.setTextSize(navigationbarview_textsizeMax);
                }

                if (i == choose) {
                    // The highlighted row's colour overrides the normal one for this label only.
                    paint.setColor(getResources().getColor(R.color.violet));

                }

                // Half the measured text width is subtracted from the centre so the label is
                // centred horizontally.
                float drawx = width / 2 - paint.measureText(mSections[i]) / 2;
                // The baseline sits at the bottom of row i, so row 0 is drawn at y = singleHeight.
                canvas.drawText(mSections[i], drawx, singleHeight * (i) + singleHeight, paint);
                paint.reset();

            }

        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }

    /**
     * A null group is ignored and the previous labels stay in place.
     */
    public void setCityGroup(String[] group) {
        if (group == null) {
            return;
        }

        this.mSections = group;
        invalidate();
    }

    public void setIndexTouchChangedListener(IndexTouchChangedListener listener) {
        this.touchChangedListener = listener;
    }

    public static interface IndexTouchChangedListener {
        /**
         * firstItemIndex is the adapter position returned by getPositionForSection for the touched
         * row.
         */
        public void onTouchChanged(String indexString, int firstItemIndex);
    }

}
