/*
 * Home title bar that stays invisible until the page is scrolled, then fades in. The title's view
 * alpha and the bar background drawable's alpha start at 0, and setScollview raises them together
 * with the scroll offset. setScrollheight takes dp and converts it to pixels for the fade span;
 * before that call the span is 400 pixels.
 */
package com.almenex.home.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;

public class CVHomeBarView extends LinearLayout{
    private View view;
    private int imageheight=400;
    TextView title;
    LinearLayout actionBar;
    private boolean isbottom=false;
    private boolean isTop = false;
    private int toolbarheight;
    private int currentColor;
    private Context context;
    private int dp20, dp100;
    private int currentHeight = 0;

    public CVHomeBarView(Context context) {
        super(context);
        init(context);
    }

    public CVHomeBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHomeBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        view= View.inflate(context, R.layout.layout_homebar,this);
        dp20 =  AppUtils.dip2px(context.getResources(),160);
        dp100 =  AppUtils.dip2px(context.getResources(),110);
        initView();
        initData();
        initListener();
    }
    private void initView() {
        actionBar=  (LinearLayout) view.findViewById(R.id.homebar_actionbar);
        title= (TextView)view. findViewById(R.id.homebar_titletxt);

        title.setAlpha(0.0f);
        // Needs the layout's bar to have a background drawable; the alpha is set on the drawable,
        // not on the view.
        actionBar.getBackground().setAlpha(0);
    }

    private void initData() {
        toolbarheight=  AppUtils.dip2px(getResources(),45);

    }

    public void setScrollheight(int height){
        imageheight= AppUtils.dip2px(context.getResources(),height);
    }

    public void setScollview(int y){

        // The offset is shifted back by twice the 110dp value, so below 220dp of scrolling height
        // is negative and alpha clamps to 0.
        int height = y - (2* dp100);
        if(height<=imageheight)
        {
            isbottom=false;
            // E.g. at density 2, 2*dp100 is 440 and toolbarheight is 90. With the default span
            // 400, y 600 gives height 160 and alpha 160/220 ≈ 0.73, so the title alpha is 0.73 and
            // the background alpha is 185.
            float alpha=(float)height*1.0f/(imageheight-2*toolbarheight);
            if (alpha <= 1f) {
                if (alpha < 0f) {
                    alpha = 0f;
                }
                currentColor = (int) (255f * alpha);
                if (currentColor > 255) {
                    currentColor = 255;
                }

            }

            else {
                alpha=1.0f;
            }

            if (alpha>=1.0f) {
                title.setAlpha(1.0f);
                actionBar.getBackground().setAlpha(255);

            }
            else {


                title.setAlpha(alpha);
                actionBar.getBackground().setAlpha(currentColor);
            }

        }
        else
        {

            // Full opacity is applied only on the first offset beyond the span; isbottom clears
            // once the offset comes back within it.
            if (!isbottom) {
                isbottom=true;
                title.setAlpha(1.0f);
                actionBar.getBackground().setAlpha(255);

            }


        }

    }



    private void initListener() {
    }
}
