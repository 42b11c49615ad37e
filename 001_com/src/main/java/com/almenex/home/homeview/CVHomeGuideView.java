/*
 * Full-screen, two-step guide overlay for the home screen. init inflates the guide layout and
 * makes it consume every touch. It positions the background hole and the detail image for step
 * one, and connects the next and skip controls to one shared click listener. The isNext flag
 * records whether step one is showing: the first next press moves the hole and swaps the images
 * for step two, and the second press hides the overlay. An optional GuideListener can stop the
 * guide through onNext and is told when the user skips.
 */
package com.almenex.home.homeview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.R;
import com.almenex.widget.HomeGuideBgView;

public class CVHomeGuideView extends FrameLayout {

    private HomeGuideBgView guideBg;
    private ImageView guideDetailIV;
    private ImageView guideNextIV;
    private TextView guideSkipTV;
    /**
     * True while step one is showing; it becomes false when the view switches to step two and is
     * never reset.
     */
    private boolean isNext = true;
    private GuideListener listener;

    public GuideListener getListener() {
        return listener;
    }

    public void setListener(GuideListener listener) {
        this.listener = listener;
    }

    public CVHomeGuideView(Context context) {
        this(context,null);
    }

    public CVHomeGuideView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CVHomeGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CVHomeGuideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
    /**
     * Every constructor ends here, so each instance builds the same view tree.
     */
    private void init(Context context) {
        // The layout is inflated with no root and then added with explicit MATCH_PARENT params, so
        // the overlay fills this FrameLayout whatever the layout root declares.
        View view = LayoutInflater.from(context).inflate(R.layout.cv_home_guide_layout,null);
        guideBg = (HomeGuideBgView) view.findViewById(R.id.guideBg);
        guideDetailIV = (ImageView) view.findViewById(R.id.guideDetailIV);
        guideNextIV = (ImageView) view.findViewById(R.id.guideNextIV);
        guideSkipTV = (TextView) view.findViewById(R.id.guideSkipTV);
        //阻止点击效应往下层传递
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // The step-one hole is offset from the same homne_search_topmargin dimension that sets the
        // detail image margin below, so the two shift together if that dimension changes.
        guideBg.setHoleRect(2*getResources().getDimensionPixelSize(R.dimen.dp40),
                getResources().getDimensionPixelSize(R.dimen.homne_search_topmargin) - getResources().getDimensionPixelSize(R.dimen.dp15),
                3*getResources().getDimensionPixelSize(R.dimen.dp16));

        // This cast needs guideDetailIV's parent in the layout to be a RelativeLayout; any other
        // parent type throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guideDetailIV.getLayoutParams();
        if(layoutParams != null) {
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.homne_search_topmargin)
                    + getResources().getDimensionPixelSize(R.dimen.dp17) * 2
                    + getResources().getDimensionPixelSize(R.dimen.dp3);
            guideDetailIV.setLayoutParams(layoutParams);
        }

        addView(view , new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Both controls share one listener, which dispatches on the clicked view's id.
        guideNextIV.setOnClickListener(click);
        guideSkipTV.setOnClickListener(click);
    }


    private OnClickListener click = new OnClickListener(){

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.guideNextIV:                    //下一步
                    if (listener != null) {
                        // The listener is asked first, with the current step. If it returns false,
                        // the overlay hides at once and the step is not changed.
                        if (!listener.onNext(isNext)) {
                            setVisibility(GONE);
                            return;
                        }
                    }

                    // On the second press onNext has already been called with false, so the
                    // overlay hides whether the listener returned true or false.
                    if (isNext) {
                        isNext = false;
                        guideBg.setHoleRect((int) (0.7*getResources().getDimensionPixelSize(R.dimen.dp40)),
                                getResources().getDimensionPixelSize(R.dimen.homne_search_topmargin) + 2 * getResources().getDimensionPixelSize(R.dimen.dp15),
                                3 * getResources().getDimensionPixelSize(R.dimen.dp18));
                        guideDetailIV.setImageResource(R.drawable.ic_home_guide_bussiness_tips);

                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guideDetailIV.getLayoutParams();
                        if (layoutParams != null) {
                            // For step two the detail image drops to the search margin plus
                            // 2*dp16, 3*dp18 and dp3, below its step-one position.
                            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.homne_search_topmargin)
                                    + getResources().getDimensionPixelSize(R.dimen.dp16) * 2
                                    + getResources().getDimensionPixelSize(R.dimen.dp18) * 3
                                    + getResources().getDimensionPixelSize(R.dimen.dp3);
                            guideDetailIV.setLayoutParams(layoutParams);
                        }
                        guideNextIV.setImageResource(R.drawable.ic_home_guide_isee);
                    } else {
                        setVisibility(GONE);
                    }
                    break;
                case R.id.guideSkipTV:                    //跳过
                    // The overlay is hidden before the listener is notified, so onSkip sees the
                    // view already GONE.
                    setVisibility(GONE);
                    if(listener != null)
                        listener.onSkip();
                    break;
            }
        }
    };
    public interface  GuideListener{
        /**
         * 点击下一步
         * @param isNext true 第一步，false 最后一步
         * @return false 时隐藏引导页
         */
        boolean onNext(boolean isNext);
        void onSkip();
    }

}
