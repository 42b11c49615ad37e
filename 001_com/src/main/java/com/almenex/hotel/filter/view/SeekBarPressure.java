/*
 * Draws a two-thumb range slider for picking a price range and reports the chosen bounds. The
 * thumb centres lowX and highX are pixel positions from thumbWidth/2 to trackWidth + thumbWidth/2.
 * onMeasure and the setProgress methods derive them from percentages, while touch handling moves
 * them directly and then calls invalidate. Each onDraw turns the centres back into values, rounds
 * them to a multiple of 5, shifts them by startValue, draws the label and passes the pair to the
 * listener unless suppressCallback is set. hitTest sorts a down event into the pressedThumb codes
 * that later move events act on.
 */
package com.almenex.hotel.filter.view;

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

import java.math.BigDecimal;

/**双面拖拽控件*/
public class SeekBarPressure extends View {
    private static final String TAG = SeekBarPressure.class.getSimpleName();
    private static final int[] EMPTY_STATE        = new int[0];
    /**
     * Pressed plus window-focused state, set on a thumb drawable while it is being touched;
     * EMPTY_STATE puts it back on release.
     */
    private static final int[] PRESSED_STATE      = new int[]{android.R.attr.state_pressed, android.R.attr.state_window_focused};
    private int barHeight;//bar的高度
    private int viewWidth;//控件的总长度
    private int thumbWidth;//滑块的宽度
    private int thumbHeight;//滑块高度
    private double lowX = 0;// low的坐标/圆心-点击区域
    private double highX = 0;// high的坐标/圆心-点击区域
    /**
     * Pixel span a thumb centre can travel: view width minus one thumb width, so each centre stays
     * half a thumb from the edges. It is zero until onMeasure runs.
     */
    private int trackWidth = 0;// track的长度
    private int offsetY = 30;//bar距离顶部的距离
    private Drawable trackDrawable;
    private Drawable selectedTrackDrawable;
    private Drawable lowThumbDrawable;
    private Drawable highThumbDrawable;
    private int pressedThumb = 0;// 0=区域内其他位置 1=正在拖动low点  2=正在拖动high点 3=点击low一侧区域 4=点击high一侧区域  5=区域外
    private double lowProgress  = 0;// low处进度百分比
    private double highProgress = 100;// high处进度百分比
    /**
     * count scales a thumb's fraction of the track into a value, countValue multiplies that
     * result, and startValue is added only after rounding to 5.
     */
    private int count = 100;//百分比100
    private int countValue = 1;//百分比比例
    private int startValue = 0;//最小价格

    private Paint paint = new Paint();//文字颜色

    public SeekBarPressure(Context context, AttributeSet attrs) {
        this(context, attrs,  0);
    }

    public SeekBarPressure(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(com.pelvevik.R.color.color_common_purple));//设置字体颜色
        paint.setTextSize(StringUtil.dip2px(getContext(), 10f));//设置字体大小
        offsetY = StringUtil.dip2px(getContext(), 25f);//bar距离顶部的距离

        Resources res = getResources();
        trackDrawable = res.getDrawable(R.drawable.shape_grey_2_corners);
        selectedTrackDrawable = res.getDrawable(R.drawable.shape_common_purple_0_corners);
        lowThumbDrawable = res.getDrawable(R.drawable.shape_25_corners_grey_stoke_white);
        highThumbDrawable = res.getDrawable(R.drawable.shape_25_corners_grey_stoke_white);

        // Both thumbs start unpressed; onTouchEvent switches them between this state and
        // PRESSED_STATE.
        lowThumbDrawable.setState(EMPTY_STATE);
        highThumbDrawable.setState(EMPTY_STATE);

        // bar高度
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SeekBarPressure);
        // Reads the styleable attribute at index 1 as a layout dimension and falls back to 2
        // pixels when it is absent.
        barHeight = typedArray.getLayoutDimension(1, 2);
        typedArray.recycle();
        // Provisional width only; onMeasure replaces viewWidth with the measured width before
        // drawing.
        viewWidth = AppUtils.getScreenWidth(context);
        thumbWidth = StringUtil.dip2px(context, 26f);//滑块的宽度
        thumbHeight = StringUtil.dip2px(context, 26f);//滑块高度
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = measureSpecToSize(widthMeasureSpec);//当前控件的总宽度
        highX = viewWidth - thumbWidth / 2;
        lowX = thumbWidth / 2;//缩进一个滑块的宽
        trackWidth = viewWidth - thumbWidth;//track的长度
        // Centre = percentage of trackWidth plus half a thumb, which overwrites the two
        // assignments above. Example: view 360 and thumbWidth 60 give trackWidth 300; lowProgress
        // 20 puts lowX at 60 + 30 = 90, and highProgress 100 puts highX at 330.
        lowX = roundToTwo((lowProgress / 100) * trackWidth) + thumbWidth / 2;//计算lowX的值在bar上的比例
        highX = roundToTwo((highProgress / 100) * trackWidth) + thumbWidth / 2;//计算highX的值在bar上的比例
        // Height holds the label area (offsetY) and the thumb, plus 2 pixels; the width is used as
        // given.
        setMeasuredDimension(viewWidth, thumbHeight + offsetY + 2);
    }

    /**
     * Returns the size part of the spec whatever its mode, so the view takes the full width it is
     * offered.
     */
    private int measureSpecToSize(int measureSpec) {
        MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        return size;

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // bar的y轴坐标
        final int halfHeight = offsetY + thumbHeight / 2 - barHeight / 2;

        // 背景
        trackDrawable.setBounds(thumbWidth / 2, halfHeight, viewWidth - thumbWidth / 2, halfHeight + barHeight);
        // The grey track covers every possible centre position; the selected segment is drawn over
        // it from lowX to highX, 1dp taller above and below.
        trackDrawable.draw(canvas);
        // 进度条
        selectedTrackDrawable.setBounds((int) lowX, halfHeight - StringUtil.dip2px(getContext(), 1f), (int) highX, halfHeight + barHeight + StringUtil.dip2px(getContext(), 1f));
        selectedTrackDrawable.draw(canvas);
        // Each thumb box is thumbWidth wide and centred on its centre coordinate, spanning offsetY
        // to offsetY + thumbHeight. Thumbs are drawn after the tracks so they cover them.
        lowThumbDrawable.setBounds((int) (lowX - thumbWidth / 2), offsetY, (int) (lowX + thumbWidth / 2), offsetY + thumbHeight);
        lowThumbDrawable.draw(canvas);
        highThumbDrawable.setBounds((int) (highX - thumbWidth / 2), offsetY, (int) (highX + thumbWidth / 2), offsetY + thumbHeight);
        highThumbDrawable.draw(canvas);

        // Turns a centre back into a value: (centre - half thumb) * count / trackWidth, rounded to
        // two decimals, times countValue, then truncated to int. Example: trackWidth 300,
        // thumbWidth 60 and lowX 171 give 141 * 100 / 300 = 47.
        int low  = (int) (roundToTwo((lowX - thumbWidth / 2)*  count / trackWidth) * countValue);//计算最低值的进度
        int high = (int) (roundToTwo((highX - thumbWidth / 2)*  count / trackWidth) * countValue);//计算最高值的进度
        int low_unit5  = 0;
        int high_unit5 = 0;
        // Rounds to the nearest multiple of 5. Remainders 0 to 2 round down and 3 to 4 round up,
        // so 47 becomes 45 and 48 becomes 50.
        if (low % 5 == 0 || low % 5 < 3){
            low_unit5 = low - low % 5;
        }else{
            low_unit5 = low + (5 - low % 5);
        }
        if (high % 5 == 0 || high % 5 < 3){
            high_unit5 = high - high % 5;
        }else{
            high_unit5 = high + (5 - high % 5);
        }
        // startValue shifts both bounds after rounding, so a startValue that is not a multiple of
        // 5 carries through to the label.
        low_unit5 += startValue;
        high_unit5 += startValue;
        // Keeps the drawn and reported upper bound from falling below the lower one.
        if (high_unit5 <= low_unit5){
            high_unit5 = low_unit5;
        }

        // 画筛选范围
        canvas.drawText(getContext().getResources().getString(com.pelvevik.R.string.str_rmb) + low_unit5 + "—" + getContext().getResources().getString(com.pelvevik.R.string.str_rmb) + high_unit5, 0f, StringUtil.dip2px(getContext(), 13f), paint);
        // Fires on every draw, including redraws not caused by touch, with the int bounds widened
        // to double.
        if (listener != null && !suppressCallback) {
            listener.onRangeChanged(this, low_unit5, high_unit5);

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTouch();//停止最外层滑动
                    suppressCallback = false;//重置初始为不屏蔽回调
                }
                // The code stays in pressedThumb for the move events that follow; codes 0 and 5
                // leave both thumbs where they are.
                pressedThumb = hitTest(event);//判断点击部位，决定拖动哪个滑块
                if (pressedThumb == 1) {
                    lowThumbDrawable.setState(PRESSED_STATE);//设置点击状态
                }
                else if (pressedThumb == 2) {
                    highThumbDrawable.setState(PRESSED_STATE);//设置点击状态
                }
                else if (pressedThumb == 3) {
                    lowThumbDrawable.setState(PRESSED_STATE);//设置点击状态
                    // A tap on the low side jumps the low thumb to the touch point, clamped at the
                    // left end. hitTest's midpoint limit keeps that point short of highX.
                    if (event.getX() < 0 || event.getX() <= thumbWidth / 2 ) {
                        lowX = thumbWidth / 2;
                    }else if (event.getX() > viewWidth - thumbWidth / 2) {
                        lowX = trackWidth + thumbWidth / 2;
                    }else {
                        lowX = roundToTwo(event.getX());
                    }
                }
                else if (pressedThumb == 4) {
                    highThumbDrawable.setState(PRESSED_STATE);//设置点击状态
                    // A tap on the high side jumps the high thumb to the touch point, clamped at
                    // the right end. Its lower limit comes from hitTest's midpoint test.
                    if (event.getX() >= viewWidth - thumbWidth / 2 ) {
                        highX = trackWidth + thumbWidth / 2;
                    }else {
                        highX = roundToTwo(event.getX());
                    }
                }
                refresh();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only codes 1 and 2, from a press that began on a thumb, drag on move. Codes 3
                // and 4 jump once on down and then ignore further movement.
                if (pressedThumb == 1) {
                    if (event.getX() < 0 || event.getX() <= thumbWidth / 2 ) {
                        lowX = thumbWidth / 2;
                    }else if (event.getX() >= viewWidth - thumbWidth / 2) {
                        // Dragging the low thumb past the right end parks both thumbs there.
                        lowX = trackWidth + thumbWidth / 2;
                        highX = lowX;
                    }else {
                        lowX = roundToTwo(event.getX());
                        // When the low thumb crosses the high one it pushes highX along with it,
                        // so lowX <= highX holds after the move.
                        if (highX - lowX <= 0) {
                            highX = lowX <= trackWidth + thumbWidth / 2 ? lowX : trackWidth + thumbWidth / 2;
                        }
                    }
                }
                else if (pressedThumb == 2) {
                    // Mirrors the low case: dragging past the left end collapses both thumbs
                    // there, and crossing the low thumb pulls lowX down with it.
                    if (event.getX() < thumbWidth / 2) {
                        highX = thumbWidth / 2;
                        lowX = thumbWidth / 2;
                    }else if (event.getX() > viewWidth - thumbWidth / 2) {
                        highX = trackWidth + thumbWidth / 2;
                    } else {
                        highX = roundToTwo(event.getX());
                        if (highX - lowX <= 0) {
                            lowX = highX >= thumbWidth / 2 ? highX : thumbWidth / 2;
                        }
                    }
                }
                refresh();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release or cancel clears the pressed look; pressedThumb keeps its code until the
                // next ACTION_DOWN replaces it.
                lowThumbDrawable.setState(EMPTY_STATE);//恢复状态
                highThumbDrawable.setState(EMPTY_STATE);//恢复状态
                if (listener != null) {
                    listener.onStopTouch();//开启最外层滑动
                }
            default:
                break;
        }
        // Returns true for every action so the whole gesture stays with this view.
        return true;
    }

    /**
     * 判断拖动哪个滑块的方法
     */
    public int hitTest(MotionEvent event) {

        // 竖直方向
        int top = offsetY;
        // Codes 1 to 4 all require the touch to be in the thumb band from offsetY to offsetY +
        // thumbHeight, so the label area above never selects a thumb. Thumb boxes are tested
        // before gaps, and the low thumb first, so where the thumbs overlap the low one wins.
        int btm = offsetY + thumbHeight;

        // 点击了左滑块
        if (event.getY() >= top && event.getY() <= btm
                && event.getX() >= lowX - thumbWidth / 2 && event.getX() <= lowX + thumbWidth / 2) { //竖直滑块范围内; 横向左滑块范围内
            return 1;
        }
        // 点击了右滑块
        if (event.getY() >= top && event.getY() <= btm//竖直滑块范围内;
                && event.getX() >= highX - thumbWidth / 2 && event.getX() <= highX + thumbWidth / 2) {//横向右滑块范围内
            return 2;
        }
        // 点击了左边的灰色区域 或 左边的选中区域
        if (event.getY() >= top && event.getY() <= btm//竖直滑块范围内;
                && (
                // 点击了左边的灰色区域
                (event.getX() >= 0 && event.getX() < lowX - thumbWidth / 2) || //横向左滑块的两边
                        (event.getX() > lowX + thumbWidth / 2 && event.getX() <= (highX + lowX) / 2)// 两滑块中间位置为界限
        )
                ){
            // Code 3 means left of the low thumb, or between it and the midpoint of the two
            // centres. Example: lowX 90, highX 330 and thumbWidth 60 give a midpoint of 210, so x
            // = 150 returns 3 and x = 250 returns 4.
            return 3;
        }
        // 点击了右边的灰色区域 或 右边的选中区域
        if (event.getY() >= top && event.getY() <= btm//竖直滑块范围内;
                && (
                // 点击了右边的选中区域
                (event.getX() > (highX + lowX) / 2 && event.getX() < highX - thumbWidth / 2) || //两滑块中间位置为界限
                        (event.getX() > highX + thumbWidth / 2 && event.getX() <= viewWidth)// 横向右滑块的两边
        )
                ){
            return 4;
        }

        // 点击在区域内的其他位置
        if ((event.getX() >= 0 && event.getX() <= viewWidth)//区域范围内;
                && event.getY() >= top && event.getY() <= btm//竖直滑块范围内;
                ) {
            // Code 0 covers any remaining point inside the band and width, and code 5 anything
            // outside them; neither code moves a thumb.
            return 0;
        }
        // 并非点击在区域内;
        return 5;
    }

    private void refresh() {
        // Only schedules a redraw; the values and the listener call come from the resulting
        // onDraw.
        invalidate();
    }

    /**
     * Set by setProgressLow/High so that programmatic changes are not reported back through
     * onDraw. ACTION_DOWN clears it, but only when a listener is set.
     */
    private boolean suppressCallback = false;

    public void setProgressLow(double lowProgressPrecents) {
        lowProgress = lowProgressPrecents;
        // Same centre formula as onMeasure. Before the first measure trackWidth is 0, so the
        // centre sits at thumbWidth/2 until onMeasure recomputes it from lowProgress.
        lowX = roundToTwo(lowProgress / 100 * trackWidth)  + thumbWidth / 2;//计算lowX的值在bar上的比例
        suppressCallback = true;
        refresh();
    }

    public void setProgressHigh(double highProgressPrecents) {
        highProgress = highProgressPrecents;
        highX = roundToTwo(highProgress / 100 * trackWidth)  + thumbWidth / 2;//计算highX的值在bar上的比例
        suppressCallback = true;
        refresh();
    }

    private OnRangeChangeListener listener;

    public void setOnSeekBarChangeListener(OnRangeChangeListener listener) {
        this.listener = listener;
    }

    public interface OnRangeChangeListener {
        void onStartTouch();//开始拖拽滑块
        /**
         * lower and higher are the rounded, startValue-shifted bounds from onDraw, not
         * percentages.
         */
        void onRangeChanged(SeekBarPressure simpleseekbar, double lower, double higher);//数值改变回调
        void onStopTouch();//松开滑块

    }

    /** 精确百分比小数点后两位 */
    public static double roundToTwo(double val) {
        // Zero is returned at once. Other values go through a BigDecimal built from the exact
        // double and are rounded half-up to two decimals, so 3.14159 becomes 3.14. Any exception
        // leaves the input unchanged.
        if (val == 0)
            return val;

        try {
            BigDecimal bgDecimal = new BigDecimal(val);
            bgDecimal = bgDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
            val = bgDecimal.doubleValue();
        } catch (Exception e) {
        }
        return val;
    }

    //重置bar的百分比（最大）
    public void setCount(int val) {
        // Changes only the values computed in onDraw; thumb positions stay percentage based.
        count = val;
    }
    //百分比比例
    public void setCountValue(int val) {
        countValue = val;
    }
    //设置价格的最小值
    public void setStatrValue(int val) {
        // Added to both bounds after rounding and used from the next draw.
        startValue = val;

    }
}
