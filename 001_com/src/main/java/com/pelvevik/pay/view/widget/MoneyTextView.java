/*
 * A TextView that shows amounts with two decimals, rounded half up, and switches between two text
 * colours. The float setText overloads without a colour flag go through the shared DecimalFormat,
 * while setText(String, float, boolean) joins the raw float to the prefix without formatting
 * before colouring.
 */
package com.pelvevik.pay.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.pelvevik.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * setText执行时，自定设置字体颜色
 */
public class MoneyTextView extends AppCompatTextView {
    private Context context;

    public MoneyTextView(Context context) {
        this(context, null);
    }

    public MoneyTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoneyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        // Pattern #0.00 keeps at least one integer digit and exactly two decimals, so 3.456f shows
        // as 3.46 and 0.5f as 0.50.
        decimalFormat = new DecimalFormat("#0.00");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
    }

    /**
     * Set in init, which every constructor reaches, so it is ready before any setText overload
     * uses it.
     */
    DecimalFormat decimalFormat;

    public void setText(String text, boolean isRed) {
        setText(text);
        if (isRed) {
            setTextColor(context.getResources().getColor(R.color.color_fb6e2b));
        } else {
            setTextColor(context.getResources().getColor(R.color.color_424242));
        }
    }

    public void setText(String preText, float value, boolean isRed) {
        // Plain concatenation, so 2.5f shows as 2.5 rather than 2.50.
        setText(preText + value);
        if (isRed) {
            setTextColor(context.getResources().getColor(R.color.color_fb6e2b));
        } else {
            setTextColor(context.getResources().getColor(R.color.color_424242));
        }
    }

    /**
     * Skips formatting and leaves the current text colour unchanged.
     */
    public void setDefaultText(String text) {
        super.setText(text);
    }

    public void setText(float value) {
        setText("", value);
    }

    public void setText(String preText, float value) {
        super.setText(preText + decimalFormat.format(value));
    }
}
