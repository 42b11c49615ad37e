/*
 * A custom view that draws a rounded 0–10 rating bar with a draggable thumb. All layout geometry
 * is worked out once in init from dimension resources. A touch runs a chain: press animation, then
 * idle (a blink when the value is above 6, otherwise a 250 ms delay), then settle, and settle
 * tells the listener. Drawing reads the shared thumb fields and also writes them: drawThumb clamps
 * thumbX and recomputes selectedValue, which snapThumb and getSelectedValue then read.
 */
package com.almenex.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelvevik.R;

public class CVNumberSelectionBar extends View {
    int minValue = 0;// 最小值
    int maxValue = 10; // 最大值

    /**
     * Overwritten in init from a dimension resource; the thumb and text positions are all derived
     * from it.
     */
    int barHeight = 64;
    private int barTop;
    int textSize;
    int textPadding = 10;
    int thumbWidth;
    int thumbHeight;

    /**
     * Pulled from the dp2 resource; used as the thumb outline stroke width, as extra inset at the
     * bar ends and in the measured height.
     */
    private int gap;
    Paint paint;
    Path path;

    int backgroundColor; // 滑动条背景色
    int unselectedColor; // 未选中数字颜色
    int selectedColor; // 选中颜色
    int selectedTextColor; // 选中数字颜色

    /**
     * -1 means no thumb is drawn; it stays so until the first touch or after reset.
     */
    private int thumbX; // 滑块x
    private int thumbTop; // 滑块top

    /**
     * Thumb top when it is centred on the bar at its resting height baseThumbWidth.
     */
    int expandedTop;
    /**
     * Thumb top when it is raised up to just below the number row, where it reaches its full
     * height expandedHeight.
     */
    int collapsedTop;

    int expandedHeight;
    int baseThumbWidth;
    Context context;
    private int contentWidth;

    private Bitmap smile1Bitmap;
    private Bitmap smile2Bitmap;
    private Bitmap smile3Bitmap;
    private Bitmap smile2SelectedBitmap;
    private Bitmap smile3SelectedBitmap;

    public interface OnSelectListener{
        void onSelect();
    }

    public OnSelectListener getListener() {
        return listener;
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    private OnSelectListener listener;

    public CVNumberSelectionBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CVNumberSelectionBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        setClickable(true);
        backgroundColor = Color.parseColor("#F6F6F6");
        unselectedColor = Color.parseColor("#CCCCCC");
        selectedColor = Color.parseColor("#FFA700");
        selectedTextColor = Color.parseColor("#FFFFFF");

        paint = new Paint();
        paint.setColor(backgroundColor);
        path = new Path();
        barHeight = getResources().getDimensionPixelSize(R.dimen.numSelectBarHeight);
        textSize = getResources().getDimensionPixelSize(R.dimen.numSelectBarTextSize);
        textPadding = getResources().getDimensionPixelSize(R.dimen.numSelectBarTextPadding);
        // Example with barHeight 50: expandedHeight 90, thumbWidth 60, so barTop sits 20 below the
        // raised thumb top plus textPadding.
        expandedHeight = (int)(barHeight*1.8);
        thumbHeight = expandedHeight;
        thumbWidth  = (int)(barHeight*1.2);
        baseThumbWidth = thumbWidth;
        paint.setTextSize(textSize);
        // Each of the 11 cells gets the wider of the text "10" and the thumb. With a 60 px thumb
        // that gives 660 px plus padding, used only when the parent lets the view choose its
        // width.
        contentWidth =  Math.max( (int)paint.measureText(String.valueOf(maxValue)), thumbWidth)*(maxValue+1)+getPaddingLeft()+getPaddingRight();
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        barTop = (int) (fontMetrics.bottom - fontMetrics.top )+ textPadding +(expandedHeight - barHeight)/2+ getPaddingTop();
        // baseThumbWidth is 1.2×barHeight, so this lifts the thumb by 0.1×barHeight. The square
        // thumb is then centred on the bar: with barHeight 50 it spans barTop-5 to barTop+55.
        expandedTop = barTop - (baseThumbWidth- barHeight)/2;

        collapsedTop = (int) (fontMetrics.bottom - fontMetrics.top ) + getPaddingTop();
        thumbTop = collapsedTop;

        gap = getResources().getDimensionPixelSize(R.dimen.dp2);
        thumbX = -1;
        smile1Bitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,R.drawable.icon_evaluation_smile1)).getBitmap();
        smile2Bitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,R.drawable.icon_evaluation_smile2)).getBitmap();
        smile3Bitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,R.drawable.icon_evaluation_smile3)).getBitmap();
        smile2SelectedBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,R.drawable.icon_evaluation_smile2_1)).getBitmap();
        smile3SelectedBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context,R.drawable.icon_evaluation_smile3_1)).getBitmap();
    }

    private ValueAnimator pressAnimator;
    /**
     * Raises the thumb from expandedTop to collapsedTop over 200 ms. Its height grows in
     * proportion from baseThumbWidth to expandedHeight. When it ends (also after a cancel, as
     * Animator calls onAnimationEnd then too), the idle stage starts.
     */
    private void startPressAnimation() {
        blinkOn = false;
        pressAnimator = ValueAnimator.ofInt(expandedTop,collapsedTop);
        pressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                thumbTop = (int) animator.getAnimatedValue();
                // Progress is the distance travelled divided by the full travel, done in double so
                // it is not truncated. Halfway with heights 60 and 90 gives 75.
                thumbHeight = (int)(baseThumbWidth + Math.abs(thumbTop-expandedTop) * 0.1 * 10 / (double) Math.abs(collapsedTop-expandedTop) * (expandedHeight-baseThumbWidth));

                invalidate();
            }
        });
        pressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                startIdleAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        pressAnimator.setDuration(200);
        pressAnimator.start();
    }

    private ValueAnimator settleAnimator;
    /**
     * Lowers the thumb back onto the bar over 300 ms while shrinking it from expandedHeight to
     * baseThumbWidth, then reports the selection.
     */
    private void startSettleAnimation() {
        if(settleAnimator != null && settleAnimator.isRunning())
            settleAnimator.cancel();
        blinkOn = false;
        settleAnimator = ValueAnimator.ofInt(collapsedTop,expandedTop);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                thumbTop = (int) animator.getAnimatedValue();
                thumbHeight = (int)(expandedHeight - Math.abs(thumbTop-collapsedTop) * 0.1 * 10 / (double) Math.abs(expandedTop-collapsedTop) * (expandedHeight-baseThumbWidth));

                invalidate();
            }
        });
        settleAnimator.addListener(new Animator.AnimatorListener() {
            // Each settle run gets a fresh listener, so this flag only covers its own animator. A
            // cancelled settle therefore never calls onSelect.
            private boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (listener != null && !cancelled)
                    listener.onSelect();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        settleAnimator.setDuration(300);
        settleAnimator.start();
    }

    /**
     * Checks settleEnabled when it runs, not when it is posted. A finger that goes down within the
     * 250 ms delay keeps the thumb raised.
     */
    Runnable settleRunnable = new Runnable() {
        @Override
        public void run() {
            if (settleEnabled)
                startSettleAnimation();
        }
    };

    private boolean blinkOn = false;
    private ValueAnimator idleAnimator;
    /**
     * Values 0–6 skip the blink and settle after 250 ms. Values 7–10 animate 1 to 4 over 600 ms:
     * odd steps 1 and 3 set blinkOn, so the face swaps between plain and selected bitmaps before
     * settling.
     */
    private void startIdleAnimation(){
        if(selectedValue<=6) {
            postDelayed(settleRunnable,250);
            return;
        }
        idleAnimator = ValueAnimator.ofInt(1,4);
        idleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                blinkOn = (int)animator.getAnimatedValue()%2==1;
                invalidate();
            }
        });
        idleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (settleEnabled)
                    startSettleAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        idleAnimator.setDuration(600);
        idleAnimator.start();
    }

    private int measureWidth(int measureSpec){
        int result = 0;
        int specModel = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        switch (specModel){
            case View.MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case View.MeasureSpec.AT_MOST:
                // With AT_MOST the content width is used but never more than the parent allows;
                // with UNSPECIFIED the full content width is used.
                result = Math.min(contentWidth, specSize);
                break;
            default:
                result = contentWidth;
                break;
        }
        return result;
    }

    private int measureHeight(int measureSpec){
        int result = 0;
        int specModel = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        switch (specModel){
            case View.MeasureSpec.EXACTLY:
                // Even an exact height is raised to the minimum the raised thumb needs, so the
                // view can end up taller than requested.
                result = Math.max(collapsedTop + expandedHeight+getPaddingBottom(), specSize);
                break;
            case View.MeasureSpec.AT_MOST:
                // AT_MOST does not cap the height: it is the raised thumb bottom plus four gap
                // widths and bottom padding.
                result = collapsedTop + expandedHeight+gap*4+getPaddingBottom();
                break;
            default:
                 result = collapsedTop + expandedHeight+gap*4+getPaddingBottom();
                break;
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The grey bar and grey numbers are always painted first; the thumb pass paints over them
        // in orange and white.
        drawBar(canvas);
        if (thumbX != -1)
            drawThumb(canvas);
    }

    /**
     * 绘制并更新滑块位置
     * @param canvas
     */
    private void drawThumb(Canvas canvas) {
        // 判断thumbx区间，修正范围
        if (thumbX <= getPaddingLeft() +thumbWidth /2){
            // Pulls the centre in by half of thumbWidth plus gap, so the thumb and its outline
            // stay inside the padding. snapThumb uses the same end positions.
            thumbX = getPaddingLeft() +(thumbWidth +gap)/2;
        } else if (thumbX >getWidth()-getPaddingRight()-thumbWidth /2){
            thumbX = getWidth() -getPaddingRight() -(thumbWidth +gap)/2;
        }

        // 背景层
        paint.setColor(selectedColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // Near the left edge the filled part is narrower than its corner radius, so a circle the
        // bar's height is drawn instead of a round rect.
        if(thumbX <= getPaddingLeft()+barHeight){
            canvas.drawCircle(getPaddingLeft()+barHeight/2 ,barTop +barHeight /2, barHeight/2, paint);
        }else {
            RectF rectF = new RectF(getPaddingLeft(), barTop, thumbX, barTop + barHeight);
            canvas.drawRoundRect(rectF, barHeight / 2, barHeight / 2, paint);
        }
        // Repaints, in white, only the numbers left of the thumb, over the orange fill.
        drawNumbers(canvas, thumbX);
        // 滑块
        paint.setColor(Color.WHITE);
        RectF thumbRectF = new RectF(thumbX-thumbWidth /2, thumbTop, thumbX + thumbWidth/2, thumbTop +thumbHeight);
        canvas.drawRoundRect(thumbRectF, thumbWidth /2, thumbWidth /2, paint);
        paint.setColor(selectedColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(gap);
        RectF thumbRectF2 = new RectF(thumbX-thumbWidth /2, thumbTop, thumbX + thumbWidth/2, thumbTop +thumbHeight);
        canvas.drawRoundRect(thumbRectF2, thumbWidth /2, thumbWidth /2, paint);
        paint.setAntiAlias(true);
        // The selection is recomputed on every draw from the clamped thumbX. snapThumb and the
        // face choice depend on this draw having happened.
        selectedValue = getSelectedTxtValue();
        canvas.drawBitmap(
                getSmileBitmap(),
                new Rect(0, 0, getSmileBitmap().getWidth(), getSmileBitmap().getHeight()),
                new Rect(thumbX-thumbWidth /2, thumbTop, thumbX + thumbWidth/2, thumbTop+thumbWidth),
                paint);
        paint.setStrokeWidth(0);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);

        // Draws the current value above the thumb, clamped so it never goes to a negative
        // coordinate.
        canvas.drawText(String.valueOf(selectedValue), (float)(thumbX>0?thumbX:0.0), (float)(thumbTop-textPadding>0?thumbTop-textPadding:0.0), paint);
    }

    private Bitmap getSmileBitmap(){
        // 0–6 use the first face, 7–8 the second and 9–10 the third. The last two show their
        // selected variant while blinkOn is set.
        if(selectedValue<=6)
            return smile1Bitmap;
        else if(selectedValue<=8)
            return (blinkOn)?smile2SelectedBitmap:smile2Bitmap;
        return (blinkOn)?smile3SelectedBitmap:smile3Bitmap;
    }

    private int getSelectedTxtValue(){
        if(thumbX<=getPaddingLeft())
            return 0;
        // Example: 660 px inside the padding over 11 values gives 60 px cells. A thumbX 185 px
        // past the left padding floors to 3, and anything past the last cell is capped at
        // maxValue.
        int txWidth = (getWidth() - getPaddingLeft() -getPaddingRight()) / (maxValue - minValue + 1);
        selectedValue = (int)(Math.floor((thumbX-getPaddingLeft())*0.1*10/ (double)txWidth));
        if(selectedValue>maxValue)
            selectedValue=maxValue;
        return selectedValue;
    }

    private int selectedValue=-1;

    public int getSelectedValue() {
        // A thumbX of -1 is always left of the padding, so this returns -1 before the first touch
        // and after reset.
        if (thumbX < getPaddingLeft()) {
            return -1;
        }else {
            return selectedValue;
        }
    }



    /**
     * 绘制数字
     * @param canvas
     * @param thumbX 绘制截止位置，-1 表示全部绘制
     */
    private void drawNumbers(Canvas canvas, int thumbX) {
        // 每个数字单元格宽度
        int txWidth = (getWidth() - getPaddingLeft() -getPaddingRight()) / (maxValue + 1);
        // 未超thumb部分为灰色
        if (thumbX==-1){
            paint.setColor(unselectedColor);
        } else {
            // 颜色为选中值颜色
            paint.setColor(selectedTextColor);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        for (int i = minValue; i <= maxValue; i++) {
            String text = String.valueOf(i);
            float textX;
            // Align.CENTER makes textX the text's centre. The first number shifts right by a third
            // of its width, middle numbers by the same third, and the last stays at its cell
            // centre.
            if (i == minValue){
                textX = getPaddingLeft() + txWidth /2 + paint.measureText(text)/3;
            } else if (i == maxValue){
                textX = getPaddingLeft() + maxValue * txWidth + txWidth /2;
            } else {
                textX = getPaddingLeft() + i * txWidth + (txWidth - paint.measureText(text)) / 2 + paint.measureText(text)/3;
            }
            // In the thumb pass the loop stops at the first number whose centre passes the thumb,
            // leaving later numbers grey.
            if (thumbX>-1 && textX > thumbX){
                // 直到thumb区间
                break;
            }
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Centres the baseline on the bar. With barTop 100, barHeight 50, top -30 and bottom
            // 8, this gives (250-8+30)/2 = 136.
            float offsetY  = (barTop+barTop+barHeight - fontMetrics.bottom - fontMetrics.top)/2 ;
            canvas.drawText(text,(textX>0?textX:0.0f), (offsetY>0?offsetY:0.0f), paint);
        }
    }

    /**
     * Stops any running stage of the chain. A settleRunnable already posted by startIdleAnimation
     * is not removed here.
     */
    public void cancelAnimations(){
        if(settleAnimator != null && settleAnimator.isRunning())
            settleAnimator.cancel();
        if(pressAnimator != null && pressAnimator.isRunning())
            pressAnimator.cancel();
        if(idleAnimator != null && idleAnimator.isRunning())
            idleAnimator.cancel();
    }

    float touchX;
    /**
     * False while a finger is down, so delayed or chained settle steps do nothing until the
     * gesture ends.
     */
    private boolean settleEnabled = true;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Disable settling first, because cancelling the press animator runs its end
                // callback and starts the idle stage.
                settleEnabled = false;
                touchX = event.getX();
                cancelAnimations();
                thumbTop = expandedTop;
                thumbHeight = baseThumbWidth;
                thumbX = (int)touchX;
                startPressAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                // Ignores moves of 5 px or less from the last applied position, which cuts down
                // redraws.
                if ((Math.abs(event.getX() - touchX) > 5)) {
                    touchX = event.getX();
                    thumbX = (int)touchX;
                    invalidate();

                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                settleEnabled = true;

                // Uses the selectedValue from the last draw to move thumbX to that cell's centre
                // or to a clamped end.
                snapThumb();
                    // If the press or idle animator is still running, its end callback continues
                    // the chain, so a second idle run is not started.
                    if((pressAnimator==null || !pressAnimator.isRunning()) &&(idleAnimator==null || !idleAnimator.isRunning()))
                        startIdleAnimation();
                break;
        }
        // The view is set clickable in init, so the base class takes the whole gesture and later
        // move and up events keep coming here.
        return super.onTouchEvent(event);
    }

    public void reset(){
        selectedValue = -1;
        thumbX = -1;
        // postInvalidate can be called off the UI thread; the next draw shows only the bar because
        // thumbX is -1.
        postInvalidate();
    }


    /**
     * 绘制滑动条
     * @param canvas
     */
    private void drawBar(Canvas canvas) {
        // 背景层
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        RectF backRectF = new RectF(getPaddingLeft(), barTop, getWidth()-getPaddingRight(), barTop + barHeight);
        canvas.drawRoundRect(backRectF, barHeight /2, barHeight /2, paint);
        // 绘制数字
        drawNumbers(canvas, -1);
    }

    private void snapThumb(){
        if(selectedValue == minValue){
            thumbX = getPaddingLeft()+(thumbWidth +gap)/2;
        }else if(selectedValue == maxValue){
            thumbX = getWidth() - getPaddingRight() -(thumbWidth +gap)/2;
        }else {
            int txWidth = (getWidth() - getPaddingLeft() -getPaddingRight()) / (maxValue + 1);
            // Example: with 60 px cells a selected value of 3 puts the thumb at left padding + 180
            // + 30 = 210.
            thumbX = getPaddingLeft()+selectedValue*txWidth+txWidth/2;
        }
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 父view不拦截touch事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // 父view拦截touch事件
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(event);
    }

}
