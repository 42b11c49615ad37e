/*
 * Span that draws and measures its text in one given Typeface, and fakes bold or italic when the
 * paint asks for a style that typeface lacks.
 */
package com.almenex.widget.iconfont;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan{
	private final Typeface typeface;
	
	public CustomTypefaceSpan(String family,Typeface typeface) {
		super(family);
		this.typeface = typeface;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		applyTypeface(ds, typeface);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		applyTypeface(paint, typeface);
	}

	private static void applyTypeface(Paint paint,Typeface tf){
		int oldStyle;
		Typeface old = paint.getTypeface();
		if(old==null){
			oldStyle = 0;
		}else{
			oldStyle = old.getStyle();
		}
		// These are the style bits the old paint had that tf does not provide. For example, an old
		// BOLD_ITALIC (3) with tf NORMAL (0) gives 3, so both fakes are applied.
		int fake = oldStyle &~ tf.getStyle();
		if((fake&Typeface.BOLD) !=0){
			paint.setFakeBoldText(true);
		}
		if((fake&Typeface.ITALIC)!=0){
			paint.setTextSkewX(-0.25f);
		}
		paint.setTypeface(tf);
	}
}
