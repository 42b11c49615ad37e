/*
 * Custom LinearLayout that shows one text tag and reports that tag string to a listener when
 * tapped. Every constructor funnels into init, which inflates the layout into this view and then
 * looks up the text and background children, so they exist before setText is called. setText both
 * stores the tag for the click callback and picks the fa6721 style or the 808080 style based on
 * the text.
 */
package com.almenex.traval.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * Description:单人多订单使用的tag项
 */
public class AirBertchSignDescView extends LinearLayout {
    private TagClickListener tagClickListener;
    private Context context;
    private LinearLayout linearLayout;
    private String tag;
    private View view;
    private TextView textView;

    public AirBertchSignDescView(Context context) {
        super(context);
        init(context);
    }

    public AirBertchSignDescView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AirBertchSignDescView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Passing this as root attaches the inflated layout to this view, so the returned view is
        // this layout itself and findViewById searches its children.
        view = View.inflate(context, R.layout.item_airbertchsigndescview, this);
        initView();
    }

    private void initView() {
        textView = (TextView) view.findViewById(R.id.item_airbertchsigndesc_text);
        linearLayout = (LinearLayout) view.findViewById(R.id.item_airbertchsigndesc_lin);
        // The listener covers the whole view and reads tag at click time, so it reports the latest
        // setText value, or null if setText was never called.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if(tagClickListener!=null){
                    tagClickListener.onTagClick(tag);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * value must be non-null because contains is called on it. A match on any of the three
     * substrings selects the fa6721 style, otherwise the 808080 style is used; for example
     * "行程单+差额发票" contains the third keyword and is highlighted.
     */
    public void setText(String value) {
        tag = value;
        if (value.contains("全额发票") || value.contains("全额行程单") || value.contains("行程单+差额发票")) {
            linearLayout.setBackgroundResource(R.drawable.stoke_fa6721_corner2);
            textView.setTextColor(context.getResources().getColor(R.color.color_fa6721));

        } else {
            linearLayout.setBackgroundResource(R.drawable.shape_808080_redius2);
            textView.setTextColor(context.getResources().getColor(R.color.color_808080));
        }
        textView.setText(value);
    }

    /**
     * Passing null turns callbacks off, because the click handler checks for null.
     */
    public void setTagClickListener(TagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }

    public interface TagClickListener {
        void onTagClick(String tag);
    }
}
