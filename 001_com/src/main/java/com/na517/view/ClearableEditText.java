/*
 * An EditText that shows a clear icon in its right compound drawable slot while it has focus and
 * holds text, and empties the text when a touch is released over that icon. The view registers
 * itself as its own focus listener and text watcher. Both paths call setClearIconVisible, which
 * swaps only the right drawable and keeps the other three.
 */
package com.na517.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.na517.util.ResourceUtil;

public class ClearableEditText extends EditText implements
		View.OnFocusChangeListener, TextWatcher {

	private Drawable clearDrawable;
	private Context context;
	private boolean hasFocus;

	public ClearableEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// A right drawable set in XML is used as the clear icon; otherwise the icon is loaded by
		// name from resources.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(
					ResourceUtil.getResId(this.context,"drawable", "edit_text_delete_selector"));
		}
		// setCompoundDrawables does not size drawables, so the icon is given its intrinsic width
		// and height here.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		setCursorVisible(true);
		setClearIconVisible(false);	//图标隐藏
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The check reads the current right drawable, so a tap clears text only while the icon
			// is showing.
			if (getCompoundDrawables()[2] != null) {
				// The hit band runs horizontally from the left edge of the icon area (icon plus
				// drawable padding) to the start of the right padding; the vertical position is
				// not checked.
				boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
						&& (event.getX() < ((getWidth() - getPaddingRight())));
				//点击编辑框清除按钮图标清除文本
				if (touchable){
					this.setText("");
				}
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFocus = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	private void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right,getCompoundDrawables()[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Text changed while the field is unfocused, for example by setText from code, leaves the
		// icon hidden.
		if (hasFocus) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
