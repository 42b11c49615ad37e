/*
 * Title bar that fades in as content scrolls. It inflates layout_callservicebar into itself and
 * starts with a fully transparent white bar. setScollview maps each scroll offset onto the bar's
 * white background alpha and onto the gray of the title and left icon text. setScrollheight sets
 * the span the fade is measured against; the value is used as pixels with no dp conversion, and is
 * 400 until set.
 */
package com.almenex.home.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.almenex.widget.iconfont.ICFontTextView;

public class CVCallServiceBarView extends LinearLayout{

    private View view;
    private int imageheight=400;
    public ICFontTextView leftImg;
    public TextView title;
    RelativeLayout actionBar;
    /**
     * True once the offset has passed imageheight, so the opaque state is applied only on the
     * first such call; any offset back within range clears it.
     */
    private boolean isbottom=false;
    /**
     * 45dp in pixels; the fade completes this far before imageheight.
     */
    private int toolbarheight;
    private int currentColor;

    public CVCallServiceBarView(Context context) {
        super(context);
        init(context);
    }

    public CVCallServiceBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVCallServiceBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        view= View.inflate(context, R.layout.layout_callservicebar,this);
        initView();
        initData();
        initListener();
    }
    private void initView() {
        actionBar=  (RelativeLayout) view.findViewById(R.id.homebar_actionbar);
        title= (TextView)view. findViewById(R.id.homebar_titletxt);
        leftImg= (ICFontTextView) view.findViewById(R.id.servicebar_leftimg);

        actionBar.setBackgroundColor(Color.argb(0,255,255,255));
    }

    private void initData() {
        toolbarheight=  AppUtils.dip2px(getResources(),45);

    }

    public void setScrollheight(int height){
        imageheight=height;
    }

    // 根据滚动距离调整标题栏背景透明度和文字颜色
    public void setScollview(int y){
        if(y<=imageheight)
        {
            isbottom=false;
            // E.g. imageheight 400 and toolbarheight 90 (45dp at density 2): y 155 gives alpha
            // 155/310 = 0.5 and currentColor 102, so the background alpha is 102 and the text is
            // rgb(153,153,153).
            float alpha=(float)y*1.0f/(imageheight-toolbarheight);
            if (alpha <= 1f) {
                if (alpha < 0f) {
                    alpha = 0f;
                }
                currentColor = (int) (204f * alpha);
                if (currentColor > 204) {
                    currentColor = 204;
                }

            }
            else {
                alpha=1.0f;
            }
            // Offsets from imageheight minus toolbarheight up to imageheight land here with alpha
            // 1, giving an opaque white bar and text at gray 51.
            if (alpha>=1.0f) {
                setImageDrawable(204);
               actionBar.setBackgroundColor(Color.argb(255,255,255,255));
            } else {
                setImageDrawable(currentColor);
                actionBar.setBackgroundColor(Color.argb(currentColor,255,255,255));
            }
        }
        else
        {

            if (!isbottom) {
                isbottom=true;
                setImageDrawable(204);
                actionBar.setBackgroundColor(Color.argb(255,255,255,255));


            }
        }
    }

    /**
     * Sets both text colors to the gray 255 - a, so 0 keeps white and 204 gives rgb(51,51,51).
     */
    public void setImageDrawable(int a){
        title.setTextColor(Color.rgb(255-a, 255-a, 255-a));
        leftImg.setTextColor(Color.rgb(255-a, 255-a, 255-a));

    }


    private void initListener() {
    }
}
