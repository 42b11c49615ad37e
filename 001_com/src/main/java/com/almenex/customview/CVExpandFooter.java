/*
 * Clickable footer row that toggles between an expanded and a collapsed state, swapping its label
 * and an up or down arrow and reporting each change to an optional listener. The starting state
 * and both labels come only from the four-argument constructor; the other constructors start
 * collapsed with empty labels.
 */
package com.almenex.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.R;

public class CVExpandFooter extends LinearLayout {
    /**
     * Called after every tap with the new state, once the label and icon have already been
     * updated.
     */
    public interface ExpandListener {
        public void onExpandChanged(boolean isExpand);
    }

    private TextView titleTv;
    private ImageView iconIv;
    private ExpandListener listener;

    private boolean isExpand = false;
    private String expandTitleStr = "";
    private String unExpandTitleStr = "";

    public CVExpandFooter(Context context) {
        super(context);
        init(context);
    }

    public CVExpandFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVExpandFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Fields are assigned before init because init reads them to pick the first label and arrow.
     */
    public CVExpandFooter(Context context,String unExpandTitleStr,String expandTitleStr,boolean isExpand) {
        super(context);
        this.isExpand = isExpand;
        this.expandTitleStr = expandTitleStr;
        this.unExpandTitleStr = unExpandTitleStr;
        init(context);
    }

    /**
     * May be called at any time; with no listener, taps only change the view itself.
     */
    public void setListener(ExpandListener listener){
        this.listener = listener;
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.cv_expand_footer, this);
        titleTv = (TextView)findViewById(R.id.cv_expand_footer_title_tv_id);
        iconIv = (ImageView)findViewById(R.id.cv_expand_footer_icon_iv_id);

        titleTv.setText(isExpand?expandTitleStr :unExpandTitleStr);
        iconIv.setImageResource(isExpand? R.drawable.icon_grey_arrow_up: R.drawable.icon_grey_arrow_down);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the state first, so the branch below and the listener both see the new
                // value.
                isExpand = !isExpand;
                if(isExpand){
                    titleTv.setText(expandTitleStr);
                    iconIv.setImageResource(R.drawable.icon_grey_arrow_up);
                }else {
                    titleTv.setText(unExpandTitleStr);
                    iconIv.setImageResource(R.drawable.icon_grey_arrow_down);
                }

                if(listener != null){
                    listener.onExpandChanged(isExpand);
                }

            }
        });
    }
}
