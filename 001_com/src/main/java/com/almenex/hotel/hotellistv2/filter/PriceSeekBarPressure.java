/*
 * Draws a horizontal price slider with two draggable thumbs, or one thumb when range mode is off,
 * and reports the chosen price range to a listener. Thumb positions are kept as pixel X
 * coordinates of the thumb centres. onMeasure first turns the stored 0–100 progress values into
 * those coordinates, and onTouchEvent then moves them from finger positions. onDraw paints the
 * track, the selected span and the thumbs, then turns the coordinates back into snapped price
 * values and passes them to the listener. Values are produced only while drawing, so every change
 * calls invalidate, and the listener hears about it on the next draw.
 */
package com.almenex.hotel.hotellistv2.filter;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.util.Logger;

import java.math.BigDecimal;

/**
 * 双向拖动滑杆（价格）
 */
public class PriceSeekBarPressure extends View {
    private static final String TAG = "PriceSeekBarPressure";
    private static final int[] EMPTY_STATE_SET = new int[0];
    /**
     * Applied to a thumb drawable while that thumb is held; EMPTY_STATE_SET puts it back to normal
     * on up or cancel.
     */
    private static final int[] PRESSED_STATE_SET = new int[]{android.R.attr.state_pressed, android.R.attr.state_window_focused};

    private Drawable trackDrawable;
    private Drawable progressDrawable;
    private Drawable lowThumbDrawable;
    private Drawable highThumbDrawable;

    /**
     * Stays true until the first onMeasure, which computes trackLength and both thumb positions
     * once; later measure passes leave them unchanged.
     */
    private boolean needsLayout = true;

    private double lowThumbX = 0.0;
    private double highThumbX = 0.0;
    private int viewWidth;
    /**
     * Travel of the thumb centres in pixels, which is the view width minus one thumb width, so a
     * centre ranges from thumbWidth/2 to thumbWidth/2 + trackLength.
     */
    private int trackLength = 0;

    private int barHeight;
    private int thumbWidth;

    private int topMargin = 30;

    /**
     * Set on ACTION_DOWN from hitTestThumb: 1 low thumb, 2 high thumb, 3 left part of the track, 4
     * right part, 0 elsewhere in the band, 5 outside it. ACTION_MOVE drags only when it is 1 or 2.
     */
    private int touchedThumb = 0; // 当前手指落点的位置

    /**
     * Percentages of the track, read only in onMeasure and the setProgress methods to place the
     * thumbs; dragging does not update them.
     */
    private double lowProgress = 0; // 左边的progress
    private double highProgress = 100; // 右边的progress

    private int thumbHeight; // 圆的高

    // count 为刻度数，countValue 为每个刻度对应的值，最后加上起始价格 startValue 即为选择的价格
    private int count = 100;
    private int countValue = 1;
    private int startValue = 0;

    private boolean progressChanged = false;
    private SeekBarPressureListener listener;

    private boolean rangeMode = true;// 是否是范围滑动
    private Paint paint;

    public PriceSeekBarPressure(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Screens at most 1920 px tall get a smaller top margin and smaller thumbs.
        boolean isHLow = AppUtils.getScreenHeight(getContext()) <= 1920;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.color_common_purple));
        paint.setTextSize(StringUtil.dip2px(getContext(), 10.0F));

        float topMarginDp = isHLow ? 20.0F : 25.0F;
        topMargin = StringUtil.dip2px(getContext(), topMarginDp);

        Resources res = getResources();
        trackDrawable = res.getDrawable(R.drawable.shape_grey_2_corners);
        progressDrawable = res.getDrawable(R.drawable.shape_common_purple_0_corners);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekBarPressure);
        // Reads styleable indices by position: 0 is range mode, 1 is bar height (1 px if absent),
        // and 2 and 3 are the low and high thumb drawables.
        barHeight = a.getLayoutDimension(1, 1);
        rangeMode = a.getBoolean(0, true);

        lowThumbDrawable = res.getDrawable(a.getResourceId(2, R.drawable.icon_price_slide));
        highThumbDrawable = res.getDrawable(a.getResourceId(3, R.drawable.icon_price_slide));
        lowThumbDrawable.setState(EMPTY_STATE_SET);
        highThumbDrawable.setState(EMPTY_STATE_SET);
        a.recycle();
        // This screen width serves until the first onMeasure replaces it with the measured width.
        viewWidth = AppUtils.getScreenWidth(context);
        thumbWidth = StringUtil.dip2px(context, isHLow ? 28.0F : 34.0F);
        thumbHeight = thumbWidth;
    }

    public PriceSeekBarPressure(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec size is used whatever the mode, so wrap_content also takes the width offered by
        // the parent.
        int widthSize = resolveSize(widthMeasureSpec);
        if (needsLayout) {
            needsLayout = false;
            viewWidth = widthSize;
            int dWidth = thumbWidth;
            highThumbX = widthSize - dWidth / 2; // 计算最右边拖动点的X轴坐标
            lowThumbX = dWidth / 2;
            trackLength = widthSize - thumbWidth;//最长长度
            // Example: width 1000 and thumbWidth 84 give trackLength 916; lowProgress 0 puts
            // lowThumbX at 42, and highProgress 100 puts highThumbX at 916 + 42 = 958.
            lowThumbX = roundToTwoDecimals((lowProgress / 100) * trackLength) + thumbWidth / 2;
            highThumbX = roundToTwoDecimals((highProgress / 100) * trackLength) + thumbWidth / 2;
        }
        // The top margin leaves space above the thumbs, and the height adds 2 px below them.
        setMeasuredDimension(widthSize, thumbHeight + topMargin + 2);
    }

    private int resolveSize(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        return specSize;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centres the bar vertically on the thumbs, which span topMargin to topMargin +
        // thumbHeight.
        int top = topMargin + thumbHeight / 2 - barHeight / 2;
        int bottom = top + barHeight;
        // 绘制背景
        trackDrawable.setBounds(thumbWidth / 2, top, viewWidth - thumbWidth / 2, bottom);
        trackDrawable.draw(canvas);
        // 绘制选中的进度
        if (rangeMode) {
            progressDrawable.setBounds((int) lowThumbX, top, (int) highThumbX, bottom);
            progressDrawable.draw(canvas);
        } else {
            progressDrawable.setBounds(thumbHeight / 2, top, (int) lowThumbX, bottom);
            progressDrawable.draw(canvas);
        }

        //绘制第一个圆
        lowThumbDrawable.setBounds((int) (lowThumbX - (thumbWidth / 2)), topMargin, (int) (lowThumbX + (thumbWidth / 2)), topMargin + thumbHeight);
        lowThumbDrawable.draw(canvas);

        //绘制第二个圆
        if (rangeMode) {
            highThumbDrawable.setBounds((int) (highThumbX - thumbWidth / 2), topMargin, (int) (highThumbX + thumbWidth / 2), topMargin + thumbHeight);
            highThumbDrawable.draw(canvas);
        }

        // Turns a centre position into steps (count steps across trackLength), rounds to two
        // decimals, multiplies by countValue and truncates. Example: lowThumbX 503, thumbWidth 84,
        // trackLength 916, count 100: (503-42)*100/916 ≈ 50.33 steps; with countValue 10 that is
        // 503.3, truncated to 503.
        int lowValue = (int) (roundToTwoDecimals((lowThumbX - thumbWidth / 2) * count / (double) trackLength) * countValue);
        int highValue = (int) (roundToTwoDecimals((highThumbX - thumbWidth / 2) * count / (double) trackLength) * countValue);
        // Snaps to a multiple of countValue. A remainder of 3 or more rounds up, so 503 becomes
        // 510; a smaller remainder rounds down, so 502 becomes 500. With countValue 1 the
        // remainder is always 0.
        if (lowValue % countValue != 0) {
            if (lowValue % countValue >= 3) {
                lowValue = lowValue + countValue - lowValue % countValue;
            } else {
                lowValue = lowValue - lowValue % countValue;
            }
        } else {
            lowValue = lowValue - lowValue % countValue;
        }
        if (highValue % countValue != 0) {
            if (highValue % countValue >= 3) {
                highValue = highValue + countValue - highValue % countValue;
            } else {
                highValue = highValue - highValue % countValue;
            }
        } else {
            highValue = highValue - highValue % countValue;
        }
        lowValue += startValue;
        highValue += startValue;
        // Keeps the reported high value from going below the low value, even when rounding puts
        // the thumbs in that order.
        if (highValue <= lowValue) {
            highValue = lowValue;
        }
        if (listener != null) {
            // Runs on every draw, not only during touches, so the listener also sees values after
            // setProgress calls.
            listener.onRangeChanged(this, lowValue, highValue, lowPressed, highPressed, lowThumbX, highThumbX, thumbWidth);
        }
    }

    /**
     * Passed to the listener on each draw. They are set on ACTION_DOWN and cleared on up, cancel
     * or ACTION_OUTSIDE.
     */
    boolean lowPressed = false;
    boolean highPressed = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(); // 回调开始触摸
                    progressChanged = false;
                }
                touchedThumb = hitTestThumb(event);// 获取当前点击的位置
                Logger.log("ACTION_DOWN", "------------------");
                if (touchedThumb == 1) {
                    // 如果点在左边
                    lowPressed = true;
                    lowThumbDrawable.setState(PRESSED_STATE_SET);
                } else if (touchedThumb == 2) {
                    // 如果点在右边
                    highPressed = true;
                    highThumbDrawable.setState(PRESSED_STATE_SET);
                } else if (touchedThumb == 3) {
                    lowPressed = true;
                    lowThumbDrawable.setState(PRESSED_STATE_SET);
                    // 如果点在刻度范围
                    if (event.getX() < 0 || event.getX() <= thumbWidth / 2) {
                        lowThumbX = thumbWidth / 2;
                    } else {
                        if (event.getX() > viewWidth - thumbWidth / 2) {
                            lowThumbX = thumbWidth / 2 + trackLength;
                        } else {
                            lowThumbX = roundToTwoDecimals(event.getX());
                        }
                    }
                } else if (touchedThumb == 4) {
                    highPressed = true;
                    highThumbDrawable.setState(PRESSED_STATE_SET);
                    // A tap in the right part of the track moves the high thumb. Only the right
                    // end needs a clamp, because this region lies right of the midpoint between
                    // the thumbs.
                    if (event.getX() >= viewWidth - thumbWidth / 2) {
                        highThumbX = trackLength + thumbWidth / 2;
                    } else {
                        highThumbX = roundToTwoDecimals(event.getX());
                    }
                }
                redraw();
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                lowPressed = false;
                highPressed = false;
                lowThumbDrawable.setState(EMPTY_STATE_SET);
                highThumbDrawable.setState(EMPTY_STATE_SET);
                invalidate();
                if (listener != null) {
                    listener.onStopTrackingTouch();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Dragging the low thumb clamps it to the track. If it reaches the high thumb it
                // pushes it along, so low never ends up right of high, and at the far right both
                // sit at the end.
                if (touchedThumb == 1) {
                    // 当落点在左边
                    if (event.getX() < 0 || event.getX() <= thumbWidth / 2) {
                        // 当X轴为负或未超过半个游标宽度时
                        lowThumbX = thumbWidth / 2;
                    } else {
                        if (event.getX() >= viewWidth - thumbWidth / 2) {
                            lowThumbX = thumbWidth / 2 + trackLength;
                            highThumbX = lowThumbX;
                        } else {
                            lowThumbX = roundToTwoDecimals(event.getX());
                            if (highThumbX - lowThumbX <= 0) {
                                if (lowThumbX <= (((double) trackLength + thumbWidth / 2))) {
                                    highThumbX = lowThumbX;
                                } else {
                                    highThumbX = ((double) trackLength + thumbWidth / 2);
                                }
                            }
                        }
                    }
                } else if (touchedThumb == 2) {
                    // 当落点在右边
                    if (event.getX() < thumbWidth / 2) {
                        highThumbX = thumbWidth / 2;
                        lowThumbX = thumbWidth / 2;
                    } else if (event.getX() > viewWidth - thumbWidth / 2) {
                        highThumbX = thumbWidth / 2 + trackLength;
                    } else {
                        // 当X轴在滑杆范围内时
                        highThumbX = roundToTwoDecimals(event.getX());
                        if (highThumbX - lowThumbX <= 0) {
                            if (highThumbX < thumbWidth / 2) {
                                lowThumbX = thumbWidth / 2;
                            } else {
                                lowThumbX = highThumbX;
                            }
                        }
                    }
                }
                redraw();
                break;
            case MotionEvent.ACTION_OUTSIDE:
                lowPressed = false;
                highPressed = false;
                break;
        }
        // Consumes every event so this view keeps getting the move and up events of the gesture.
        return true;
    }

    /**
     * 判断当前落点
     */
    public int hitTestThumb(MotionEvent event) {

        // The thumbs are tested first, and low before high, so the low thumb wins when the two
        // overlap. Every result other than 5 needs Y within the thumb band.
        if (event.getY() >= topMargin && event.getY() <= topMargin + thumbHeight
                && event.getX() >= lowThumbX - thumbWidth / 2
                && event.getX() <= lowThumbX + thumbWidth / 2) {
            // 当落点在左边时
            return 1;
        }
        if (event.getY() >= topMargin && event.getY() <= topMargin + thumbHeight
                && event.getX() >= highThumbX - thumbWidth / 2
                && event.getX() <= highThumbX + thumbWidth / 2) {
            // 当落点在右边时
            return 2;
        }
        // Gaps are split at the midpoint between the thumbs. Example: thumbs at 42 and 958 with
        // width 84, so a tap at X 300 (below 500) gives 3 and one at X 700 gives 4.
        if (event.getY() >= topMargin && event.getY() <= topMargin + thumbHeight
                && ((event.getX() >= 0 && event.getX() < lowThumbX - thumbWidth / 2)
                || (event.getX() > lowThumbX + thumbWidth / 2 && event.getX() <= (highThumbX + lowThumbX) / 2.0))) {
            // 当落点在刻度范围左半部分
            return 3;
        }
        if (event.getY() >= topMargin && event.getY() <= topMargin + thumbHeight
                && ((event.getX() > (highThumbX + lowThumbX) / 2.0 && event.getX() < highThumbX - thumbWidth / 2)
                || (event.getX() > highThumbX + thumbWidth / 2 && event.getX() <= viewWidth))) {
            // 当落点在刻度范围右半部分
            return 4;
        }
        if (event.getX() >= 0 && event.getX() <= viewWidth && event.getY() >= topMargin
                && event.getY() <= topMargin + thumbHeight) {
            // 当落点在滑杆范围内的其它位置
            return 0;
        }
        // Outside the band or the view width.
        return 5;
    }

    private void redraw() {
        invalidate();
    }

    /**
     * 设置左边的progress
     */
    public void setProgressLow(double progressLow) {
        lowProgress = progressLow;
        // Before the first measure trackLength is 0, so the thumb sits at thumbWidth/2. The stored
        // lowProgress is still applied by onMeasure later. Input is not clamped to 0–100.
        lowThumbX = roundToTwoDecimals((progressLow / 100.0) * trackLength) + thumbWidth / 2;
        progressChanged = true;
        redraw();
    }

    /**
     * 设置右边的progress
     */
    public void setProgressHigh(double progressHigh) {
        highProgress = progressHigh;
        // Same placement as setProgressLow, using highProgress.
        highThumbX = roundToTwoDecimals((progressHigh / 100.0) * trackLength) + thumbWidth / 2;
        progressChanged = true;
        redraw();
    }

    public void setOnSeekBarChangeListener(SeekBarPressureListener listener) {
        this.listener = listener;
    }

    /**
     * Rounds half-up to two decimals through BigDecimal, so 45.678 becomes 45.68. Zero returns at
     * once, and any exception, such as BigDecimal rejecting NaN or infinity, returns the input
     * unchanged.
     */
    public static double roundToTwoDecimals(double input) {
        double output = 0;
        if (input == 0)
            return input;
        try {
            BigDecimal tempBig = new BigDecimal(input);
            BigDecimal result = tempBig.setScale(2,
                    BigDecimal.ROUND_HALF_UP);
            output = result.doubleValue();
        } catch (Exception e) {
            output = input;
        }
        return output;
    }

    /**
     * isLH 与 isHH 标记左右游标是否被按下
     * lowThumbX 与 highThumbX 是滑杆当前位置的X坐标
     * thumbWidth 为每个游标的宽度
     */
    public static interface SeekBarPressureListener {
        /**
         * Values are already snapped to countValue and offset by startValue; the last three
         * arguments are the raw pixel positions and the thumb width.
         */
        public void onRangeChanged(PriceSeekBarPressure bar, double lowValue, double highValue, boolean isLH, boolean isHH, double lowThumbX, double highThumbX, int thumbWidth);

        public void onStartTrackingTouch();

        public void onStopTrackingTouch();
    }

    /**
     * Number of steps across the full track. Like the other two setters it does not redraw, so the
     * new value takes effect on the next draw.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setCountValue(int countValue) {
        // Price per step; every reported value is snapped to a multiple of it before startValue is
        // added.
        this.countValue = countValue;
    }

    public void setStatrValue(int startValue) {
        // Added to both values after snapping, so a thumb at the track start reports this value.
        this.startValue = startValue;
    }
}
