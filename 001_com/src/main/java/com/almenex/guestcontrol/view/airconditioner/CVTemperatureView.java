/*
 * Draws a horizontal row of tick bars for picking an air-conditioner temperature; the user can
 * drag a selector icon along the bars or tap a tick. refreshData sets the range and rebuilds the
 * view: setViewParamsData works out widths from the screen width and creates the icon, then
 * addtemperrateView builds the bars and places the icon. Touches are watched in
 * onInterceptTouchEvent. Drags, releases and taps all go through setCurrentTemperature, which
 * recolours the bars through changeTemperature and reports to the TemperatureViewListener. Every
 * position uses one pitch, scaleWidth + scaleSpageWidth, so tick i sits at left margin i * pitch
 * and stands for baseTemperature + i.
 */
package com.almenex.guestcontrol.view.airconditioner;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;

/**
 * 空调调温度组合控件
 */

public class CVTemperatureView extends RelativeLayout {
    private Context mContext;

    /**
     * Optional receiver of touch-start, drag and selection events; every place that calls it
     * checks it for null first.
     */
    private TemperatureViewListener temperatureViewListener;
    public void setTemperatureViewListener(TemperatureViewListener temperatureViewListener) {
        this.temperatureViewListener = temperatureViewListener;
    }

    public CVTemperatureView(Context context) {
        super(context);
        initView(context);
    }


    public CVTemperatureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CVTemperatureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 刻度数量
     */
    int scaleLength = 15;
    /**
     * 当前温度
     */
    int currentTemperature = 25;
    /**
     * 底部最小温度
     */
    int baseTemperature = 16;
    /**
     * 最小高度
     */
    int miniTemperatureHeight = 12;
    /**
     * 最大高度
     */
    int maxTmeperatureHeight = 60;
    /**
     * 每个温度上升的高度
     */
    int setpTemperatureHeight;


    /**
     * 刻度的宽度
     */
    int scaleWidth;
    /**
     * 刻度间隔长度
     */
    int scaleSpageWidth;


    /**
     * 刻度控件总长度
     */
    int temperatureViewWidth;

    /**
     * 选择刻度图标
     */
    ImageView temperatureSelectIv;

    
    private void initView(Context context) {
        mContext = context;
        miniTemperatureHeight = StringUtil.dip2px(mContext, 4f);
        maxTmeperatureHeight = StringUtil.dip2px(mContext, 20f);
        // Height added per tick, so the bars rise evenly from the minimum height to the maximum.
        // This is integer division: for example, 8px to 40px over 15 ticks gives 32 / 14 = 2px. It
        // is worked out here from the scaleLength in effect at construction.
        setpTemperatureHeight = (maxTmeperatureHeight - miniTemperatureHeight) / (scaleLength - 1);

        setGravity(RelativeLayout.CENTER_VERTICAL);

        // Widths and the icon must exist before the bars are built, because addtemperrateView
        // positions the icon by pitch.
        setViewParamsData();

        addtemperrateView();
    }

    private void setViewParamsData() {
        // The strip spans 201/375 of the screen width; for example, 1080 * 201 / 375 = 578px after
        // truncation.
        temperatureViewWidth = AppUtils.getScreenWidth(mContext) * 201 / 375;

        // The gap shares out the width left over after all bars across scaleLength - 1 gaps, and
        // Math.max stops a one-tick range from dividing by zero. For example, (578 - 4 * 15) / 14
        // = 37, which gives a pitch of 41.
        scaleWidth = StringUtil.dip2px(mContext, 1.5f);
        //刻度间隔长度
        scaleSpageWidth = (temperatureViewWidth - scaleWidth * scaleLength) / Math.max(1, scaleLength - 1);

        // A new icon is created on every call, so a refresh replaces the one previously attached.
        temperatureSelectIv = new ImageView(mContext);
        temperatureSelectIv.setImageResource(R.drawable.temperature_select);
        // The padding centres the icon's image within one pitch-wide cell so that it lines up over
        // the bar it marks.
        int padding = (scaleWidth + scaleSpageWidth - StringUtil.dip2px(mContext, 4.5f)) / 2;
        temperatureSelectIv.setPadding(padding, 0, padding, 0);
    }

    /**
     * Touch x at ACTION_DOWN; a drag moves the icon by the distance from this point.
     */
    float selectIvDownX = 0f;
    /**
     * The icon's left edge at ACTION_DOWN, which is the base the drag offset is added to.
     */
    int touchDownSelectIvLeftMargin;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Events are only observed here. Returning the super result lets them go on to the child
        // cells, so the cells' click listeners still work.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (temperatureViewListener != null) {
                    temperatureViewListener.onTouchStart();
                }
                selectIvDownX = event.getX();
                touchDownSelectIvLeftMargin = temperatureSelectIv.getLeft();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                int newLeftMargin = (int) (touchDownSelectIvLeftMargin + moveX - selectIvDownX);

                // Clamped between the first tick (0) and the last ((scaleLength - 1) * pitch) so
                // the icon cannot leave the strip.
                if (newLeftMargin < 0) newLeftMargin = 0;
                if (newLeftMargin > (scaleLength - 1) * (scaleWidth + scaleSpageWidth))
                    newLeftMargin = (scaleLength - 1) * (scaleWidth + scaleSpageWidth);
                RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) temperatureSelectIv.getLayoutParams();
                rp.setMargins(newLeftMargin, 0, 0, 0);
                temperatureSelectIv.setLayoutParams(rp);
                // During a drag the temperature is the tick at or to the left of the icon (integer
                // division), and it is reported as a change, not a selection.
                setCurrentTemperature(newLeftMargin / (scaleWidth + scaleSpageWidth) + baseTemperature, true);
                break;
            case MotionEvent.ACTION_UP:
                int viewLeft = temperatureSelectIv.getLeft();
                int temperture = viewLeft / (scaleWidth + scaleSpageWidth);
                // Rounds to the nearest tick. With pitch 41, left 100 leaves a remainder of 18,
                // which is not over 20, so it stays at tick 2; left 105 leaves 23, so it moves to
                // tick 3 at margin 123.
                if (viewLeft % (scaleWidth + scaleSpageWidth) > (scaleWidth + scaleSpageWidth) / 2)
                    temperture++;
                int snapLeftMargin = temperture * (scaleWidth + scaleSpageWidth);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) temperatureSelectIv.getLayoutParams();
                layoutParams.setMargins(snapLeftMargin, 0, 0, 0);
                temperatureSelectIv.setLayoutParams(layoutParams);
                // A release reports the final value as a selection.
                setCurrentTemperature(temperture + baseTemperature, false);
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    private void addtemperrateView() {
        // Clears the old bars and icon so that repeated refreshes don't stack views.
        removeAllViews();

        //未选中的刻度透明度为 51，选中范围内的刻度逐级加深
        int currentIndex = currentTemperature - baseTemperature;
        // 255 * 4 / 5 = 204 of opacity is shared among the ticks up to the current one. For
        // example, current 25 and base 16 give index 9 and step 204 / 10 = 20, so the bars run
        // from alpha 51 up to 51 + 9 * 20 = 231 and never reach 255.
        int alphaStep = 255 * 4 / 5 / (currentIndex + 1);
        //添加一个 线性布局
        temperateRootView = new LinearLayout(mContext);
        RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        vp.addRule(RelativeLayout.CENTER_VERTICAL);
        temperateRootView.setLayoutParams(vp);
        temperateRootView.setOrientation(LinearLayout.HORIZONTAL);
        temperateRootView.setGravity(RelativeLayout.CENTER_VERTICAL);
        // The bar row is added first, so the icon added later is drawn on top of it.
        addView(temperateRootView);


        // Each cell is one pitch wide and as tall as the tallest bar. This keeps cell i at offset
        // i * pitch and each bar vertically centred.
        LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(scaleWidth + scaleSpageWidth, maxTmeperatureHeight);
        for (int i = 0; i < scaleLength; i++) {
            // The icon is attached when the loop reaches currentIndex, so its starting margin
            // matches the current tick.
            if (i == currentIndex) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins((scaleWidth + scaleSpageWidth) * i, 0, 0, 0);
                addView(temperatureSelectIv, layoutParams);
            }


            LinearLayout itemBgL = new LinearLayout(mContext);
            itemBgL.setGravity(Gravity.CENTER);
            View temperture = new View(mContext);
            // Bar height grows by setpTemperatureHeight per tick, so higher temperatures show
            // taller bars.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(scaleWidth, miniTemperatureHeight + setpTemperatureHeight * i);
            if (i > currentIndex) {
                temperture.setBackgroundColor(Color.argb((int) (0.2 * 255), 0, 0, 0));
            } else {
                temperture.setBackgroundColor(Color.argb((int) (0.2 * 255) + i * alphaStep, 0, 0, 0));
            }
            temperture.setLayoutParams(lp);

            itemBgL.addView(temperture);
            // The tag holds this tick's temperature, which the click handler reads back.
            itemBgL.setTag(baseTemperature + i);
            temperateRootView.addView(itemBgL, sp);

            itemBgL.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() != null && v.getTag() instanceof Integer) {
                        if (temperatureViewListener != null) {
                            temperatureViewListener.onTouchStart();
                        }
                        // A tap moves the icon straight to the tapped tick's margin and reports it
                        // as a selection, after signalling a touch start the same way a drag does.
                        int t = (int) v.getTag();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) temperatureSelectIv.getLayoutParams();
                        layoutParams.setMargins(((t - baseTemperature)) * (scaleWidth + scaleSpageWidth), 0, 0, 0);
                        temperatureSelectIv.setLayoutParams(layoutParams);
                        setCurrentTemperature(t, false);
                    }
                }
            });
        }
    }

    /**
     * Shared end point for drags, releases and taps. It stores the value and recolours the bars,
     * then calls onTemperatureChanged when isMoving is true and onTemperatureSelected otherwise.
     */
    private void setCurrentTemperature(int currentTemperature, boolean isMoving) {
        this.currentTemperature = currentTemperature;
        changeTemperature();
        if (isMoving) {
            if (temperatureViewListener != null) {
                temperatureViewListener.onTemperatureChanged(currentTemperature);
            }
        }else{
            if (temperatureViewListener != null) {
                temperatureViewListener.onTemperatureSelected(currentTemperature);
            }
        }
    }

    /**
     * Row holding one cell per tick; each child's index equals its tick index, which
     * changeTemperature relies on.
     */
    LinearLayout temperateRootView;

    /**
     * Recolours the existing bars in place for the current temperature without rebuilding them,
     * and does nothing before the row exists.
     */
    private void changeTemperature() {
        if (temperateRootView == null) return;
        //未选中的刻度透明度为 51，选中范围内的刻度逐级加深
        int currentIndex = currentTemperature - baseTemperature;
        int alphaStep = 255 * 4 / 5 / (currentIndex + 1);
        int count = temperateRootView.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = temperateRootView.getChildAt(i);
            if (v == null) continue;

            if (v instanceof LinearLayout) {
                LinearLayout itemBgL = (LinearLayout) v;
                if (itemBgL.getChildCount() > 0) {
                    View standardView = itemBgL.getChildAt(0);
                    if (standardView == null) continue;

                    // Same colouring rule as addtemperrateView: alpha 51 for ticks above the
                    // current one, rising by alphaStep per tick up to it.
                    if (i > currentIndex) {
                        standardView.setBackgroundColor(Color.argb((int) (0.2 * 255), 0, 0, 0));
                    } else {
                        standardView.setBackgroundColor(Color.argb((int) (0.2 * 255) + i * alphaStep, 0, 0, 0));
                    }
                }
            }
        }
    }

    /**
     * @param max 最高温度
     * @param min 最低温度
     * @param c   原选中温度
     */
    public void refreshData(int max, int min, int c) {

        // A non-positive max leaves the view unchanged.
        if (max <= 0) return;
        // A non-positive c keeps the previously shown temperature, which is then clamped into
        // [min, max].
        if (c > 0) {
            this.currentTemperature = c;
        }
        if (currentTemperature > max) {
            currentTemperature = max;
        }
        if (currentTemperature < min) {
            currentTemperature = min;
        }

        // For example, min 16 and max 30 give 15 ticks covering 16 to 30.
        baseTemperature = min;
        scaleLength = max - min + 1;
        // Order matters: widths and the new icon come first, then the rebuild that places the icon
        // at the clamped value.
        setViewParamsData();
        addtemperrateView();
        changeTemperature();

        // A refresh reports its value through onTemperatureChanged, not onTemperatureSelected.
        if (temperatureViewListener != null) {
            temperatureViewListener.onTemperatureChanged(currentTemperature);
        }
    }


    /**
     * onTouchStart fires on a press or tap, onTemperatureChanged during drags and refreshes, and
     * onTemperatureSelected on a release or tap.
     */
    public interface TemperatureViewListener {

        /**
         * 按下刻度条
         */
        void onTouchStart();

        /**
         * 只有 选中刻度的时候才会调用
         */
        void onTemperatureSelected(int temperatrue);

        /**
         * 温度改变，拖动时调用
         */
        void onTemperatureChanged(int temperatrue);
    }


}
