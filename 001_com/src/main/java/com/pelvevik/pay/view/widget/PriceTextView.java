/*
 * Renders a price as one styled line built from a PriceInfo prefix and suffix, each with its own
 * colour and size. setMoney fills missing PriceInfo fields with defaults, writing them back into
 * the passed object, then puts one colour span and one size span on each part.
 */
package com.pelvevik.pay.view.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.pelvevik.R;
import com.almenex.model.PriceInfo;

public class PriceTextView extends android.support.v7.widget.AppCompatTextView {
    private Context context;

    public PriceTextView(Context context) {
        this(context, null);
    }

    public PriceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PriceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
    }

    public void setMoney(PriceInfo priceInfo) {
        // The text is left as it was when priceInfo is null or the prefix and suffix are both
        // empty.
        if (priceInfo == null) return;
        // Null parts become empty strings on the caller's object, so the concatenation below never
        // produces the text null.
        if (priceInfo.getPrefix() == null) priceInfo.setPrefix("");
        if (priceInfo.getSuffix() == null) priceInfo.setSuffix("");

        String per = priceInfo.getPrefix();
        String tail = priceInfo.getSuffix();
        if ((per + tail).length() == 0) return;

        // getTextSize is in pixels, so a 0 size is converted back to scaled units before it is
        // set here and used in AbsoluteSizeSpan with dip true.
        if (priceInfo.getTextSize() == 0) priceInfo.setTextSize(Math.round(getTextSize() / getResources().getDisplayMetrics().scaledDensity));
        setTextSize(priceInfo.getTextSize());
        // Without its own size, the prefix uses the main text size.
        if (priceInfo.getPrefixSize() == 0) priceInfo.setPrefixSize(priceInfo.getTextSize());
        // A 0 colour means unset and falls back to a colour resource id, which getColor resolves
        // below, so these fields hold resource ids rather than ARGB values.
        if (priceInfo.getPrefixColor() == 0) priceInfo.setPrefixColor(R.color.color_ff5722);
        if (priceInfo.getSuffixColor() == 0) priceInfo.setSuffixColor(R.color.color_ff5722);

        SpannableString ss = new SpannableString(per + tail);
        AbsoluteSizeSpan asp = new AbsoluteSizeSpan(priceInfo.getPrefixSize(), true);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(priceInfo.getPrefixColor())),
                0, per.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//前缀 文字前景色
        ss.setSpan(asp, 0, per.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);//前缀 文字大小asp
        // The suffix uses the main text size, so with textSize 14 and prefixSize 10 the prefix
        // renders at 10 and the rest at 14.
        AbsoluteSizeSpan asp2 = new AbsoluteSizeSpan(priceInfo.getTextSize(), true);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(priceInfo.getSuffixColor())),
                per.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//后缀 文字前景色
        ss.setSpan(asp2, per.length(), ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);//后缀 文字大小asp

        setText(ss);
    }
}
