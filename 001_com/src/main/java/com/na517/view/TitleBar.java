/*
 * Builds the flight screens' title bar in code inside a RelativeLayout: a back button on the left,
 * a centered title, and on the right an image button, a count text and a text label. The
 * right-side parts start hidden, and setters show and fill them. Clicks on the back and right
 * buttons go to one TitleBarListener through onClick.
 */
package com.na517.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.na517.util.ResourceUtil;

/**
 * Title bar of the flight screens: a back button on the left, the title in the middle, a
 * count text and an image button on the right (hidden until asked for).
 */
public class TitleBar extends RelativeLayout implements View.OnClickListener {

	private final ImageButton backButton;
	private final TextView titleText;
	private final TextView numberText;
	private final TextView loginText;
	private final ImageButton rightButton;
	private TitleBarListener listener;

	public TitleBar(Context context) {
		super(context);
		// 48dp in pixels serves as the bar's minimum height and as both sides of the square
		// buttons.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
				getResources().getDisplayMetrics());
		setMinimumHeight(height);
		setBackgroundColor(Color.WHITE);

		backButton = new ImageButton(context);
		// A missing drawable gives id 0, which leaves the button without an image.
		backButton.setImageResource(ResourceUtil.getResId(context, "drawable", "icon_back"));
		backButton.setBackgroundColor(Color.TRANSPARENT);
		backButton.setOnClickListener(this);
		LayoutParams backParams = new LayoutParams(height, height);
		backParams.addRule(ALIGN_PARENT_LEFT);
		backParams.addRule(CENTER_VERTICAL);
		addView(backButton, backParams);

		titleText = new TextView(context);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleText.setTextColor(Color.BLACK);
		titleText.setGravity(Gravity.CENTER);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		titleParams.addRule(CENTER_IN_PARENT);
		addView(titleText, titleParams);

		rightButton = new ImageButton(context);
		rightButton.setBackgroundColor(Color.TRANSPARENT);
		rightButton.setVisibility(View.GONE);
		rightButton.setOnClickListener(this);
		// The right button needs an id because the count text is placed LEFT_OF it, and the id
		// must be set before that rule is built.
		rightButton.setId(View.generateViewId());
		LayoutParams rightParams = new LayoutParams(height, height);
		rightParams.addRule(ALIGN_PARENT_RIGHT);
		rightParams.addRule(CENTER_VERTICAL);
		addView(rightButton, rightParams);

		numberText = new TextView(context);
		numberText.setTextColor(Color.GRAY);
		numberText.setVisibility(View.GONE);
		LayoutParams numberParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		numberParams.addRule(LEFT_OF, rightButton.getId());
		numberParams.addRule(CENTER_VERTICAL);
		addView(numberText, numberParams);

		loginText = new TextView(context);
		loginText.setTextColor(Color.BLACK);
		loginText.setVisibility(View.GONE);
		LayoutParams loginParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The text label also sits against the right edge, the same spot as the right button.
		loginParams.addRule(ALIGN_PARENT_RIGHT);
		loginParams.addRule(CENTER_VERTICAL);
		addView(loginText, loginParams);
	}

	public void setOnTitleBarClickListener(TitleBarListener listener) {
		this.listener = listener;
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	public String getTitle() {
		// Returns "" before any title is set.
		return titleText.getText().toString();
	}

	public void setLeftBtnUnVisible() {
		// INVISIBLE keeps the back button's 48dp slot in the layout; the centered title does not
		// move either way.
		backButton.setVisibility(View.INVISIBLE);
	}

	public void setRightButtonVivible(boolean visible) {
		rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setRightButtonDrawable(int drawable) {
		rightButton.setImageResource(drawable);
	}

	public void startTitleRightButtonMnim(int animId) {
		// The animation resource is loaded anew on each call, and stopTitleRightButtonMnim clears
		// it.
		rightButton.startAnimation(AnimationUtils.loadAnimation(getContext(), animId));
	}

	public void stopTitleRightButtonMnim() {
		rightButton.clearAnimation();
	}

	/** Shows or hides the count text next to the right button, e.g. "共(12)条". */
	public void setTextNumberVisible(boolean visible, String text) {
		numberText.setVisibility(visible ? View.VISIBLE : View.GONE);
		// The text is replaced on every call, including calls that hide it.
		numberText.setText(text);
	}

	/** The text on the right (hidden while empty). */
	public void setLoginBtnValue(String text) {
		loginText.setText(text);
		loginText.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Without a listener, clicks are ignored; onBackResult is never called from here.
		if (listener == null) {
			return;
		}
		// Views are matched by identity, since both buttons share this one click listener.
		if (v == backButton) {
			listener.onBackClick();
		} else if (v == rightButton) {
			listener.onRightClick();
		}
	}
}
