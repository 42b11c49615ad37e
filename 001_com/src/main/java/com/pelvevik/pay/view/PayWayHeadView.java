/*
 * Builds the header row for a payment-method section by inflating a layout with a title, a sign
 * view under it and a notice text, then adding it as the only child. The title comes only from the
 * first attribute of the PayWayHeadView styleable, so it is read only by the constructor that
 * receives XML attributes. When a title is present, the sign view is sized to the title's text
 * width. Callers toggle the sign with setLineShow and show a notice with setNoticeMsg.
 */
package com.pelvevik.pay.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.R;

public class PayWayHeadView extends LinearLayout {

    // 上下文环境
    public Context context;

    // 装配器
    public LayoutInflater inflater;

    // 主布局容器
    public View viewContent;

    private String title;

    public TextView found_head_title_tv;

    public View found_head_check_sign;

    public TextView found_head_notice_tv;

    /**
     * This constructor reads no attributes, so title stays null and neither the title text nor the
     * sign width is set.
     */
    public PayWayHeadView(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        init();
    }

    public PayWayHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PayWayHeadView, 0, 0);
        title = typedArray.getString(0);
        inflater = LayoutInflater.from(context);
        init();
    }

    public void init() {
        // Inflated with a null root, so the layout_ attributes on the layout's root are not
        // applied, and addView below gives it default layout params.
        viewContent = inflater.inflate(R.layout.payway_head_view, null);
        found_head_title_tv = (TextView) viewContent.findViewById(R.id.found_head_title_tv);
        found_head_check_sign = viewContent.findViewById(R.id.found_head_check_sign);
        found_head_notice_tv = (TextView) viewContent.findViewById(R.id.found_head_notice_tv);
        if (title != null) {
            found_head_title_tv.setText(title);

            try {
                // Sign width is the sum of each character's width rounded up, plus 6 px: widths
                // 10.2 and 9.5 give 11 + 10 + 6 = 27. If this throws, the sign keeps its width
                // from the layout.
                int width = getTextWidth(found_head_title_tv.getPaint(), found_head_title_tv.getText().toString());
                ViewGroup.LayoutParams layoutParams = found_head_check_sign.getLayoutParams();
                layoutParams.width = width + 6;
                found_head_check_sign.setLayoutParams(layoutParams);
            } catch (Exception e) {

            }
        }

        // INVISIBLE keeps the notice's space in the layout until a message is set.
        found_head_notice_tv.setVisibility(INVISIBLE);

        addView(viewContent);
    }

    public void setLineShow(boolean b) {
        if (b) {
            found_head_check_sign.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the header height the same whether or not the sign
            // shows.
            found_head_check_sign.setVisibility(INVISIBLE);
        }
    }

    public void setNoticeMsg(String message) {
        // A null or empty message leaves the notice as it was; an earlier message is not hidden
        // again.
        if (!TextUtils.isEmpty(message)) {
            found_head_notice_tv.setVisibility(View.VISIBLE);
            found_head_notice_tv.setText(message);
        }
    }

    private Paint paint;

    public int getTextWidth(Paint paint, String str) {
        int iRet = 0;
        // Null or empty text returns 0.
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

}
