/*
 * A TextView drawn as a badge: bold white text on a rounded red background, placed in one of five
 * spots through FrameLayout gravity and margins. init sets the defaults (top-right spot, 5dp
 * margins and padding, fade animations) and then shows the badge. show keeps any background
 * already set and rebuilds the layout params from position. hide and isShown track visibility
 * through the shown flag rather than through the view hierarchy.
 */
package com.na517.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

/**
 * 名 称：右上角带数字的红色圆角view ※※※※※※※※※※※※※※※※※※※※※※※※ 说 明：继承自Textview，通过layout参数，在用户指定视图（Target）的四个角显示一个带数字的红色圆角提示图标,该类自动判断
 * Target属性，有判断不同情况来加载图标效果到Target View上,默认居于TabWidget的Tab项右上角。
 */
public class BadgeView extends TextView {
	/**
	 * Shared by every instance; each init replaces them with new 200 ms fades, fading in from 0 to
	 * 1 and out from 1 to 0.
	 */
	private static Animation hideAnimation, showAnimation;

	private Context context;
	private View target;
	private int position, targetTabIndex, horizontalMargin,verticalMargin, backgroundColor;
	private ShapeDrawable background;
	private boolean shown;

	private static final int badgeColor = Color.parseColor("#CCFF0000");

	public BadgeView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, (byte) 0);
	}

	/**
	 * Both public constructors end here, so init runs once per instance.
	 */
	private BadgeView(Context context, AttributeSet attrs, int defStyle, byte t) {
		super(context, attrs, defStyle);
		init(context);

	}

	private void init(Context context) {
		this.context = context;
		target = null;
		targetTabIndex = 0;
		position = 2;	// 右上角
		// 5dp is converted to pixels for the current screen density, for example 10px at density
		// 2.0.
		horizontalMargin = dipToPx(5);
		verticalMargin = horizontalMargin;
		backgroundColor = badgeColor;
		setTypeface(Typeface.DEFAULT_BOLD);
		int paddingPixels = dipToPx(5);
		setPadding(paddingPixels, 0, paddingPixels, 0);
		setTextColor(Color.WHITE);
		showAnimation = new AlphaAnimation(0, 1);
		showAnimation.setInterpolator(new DecelerateInterpolator());
		showAnimation.setDuration(200);
		
		hideAnimation = new AlphaAnimation(1, 0);
		hideAnimation.setInterpolator(new AccelerateInterpolator());
		hideAnimation.setDuration(200);
		shown = false;
		if (target != null) {
			View targetView = target;
			ViewGroup.LayoutParams params = targetView.getLayoutParams();
			ViewParent parent = targetView.getParent();
			FrameLayout container = new FrameLayout(context);
			// A TabWidget target is replaced by its tab at targetTabIndex, and the badge goes into
			// a full-size FrameLayout added inside that tab.
			if (targetView instanceof TabWidget) {
				targetView = ((TabWidget) targetView).getChildTabViewAt(targetTabIndex);
				target = targetView;
				((ViewGroup) targetView).addView(container, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
				this.setVisibility(GONE);
				container.addView(this);
			} else {
				// Any other target is swapped out of its parent for a FrameLayout at the same
				// index with the same layout params, which holds the target and then the hidden
				// badge drawn over it.
				ViewGroup group = (ViewGroup) parent;
				int index = group.indexOfChild(targetView);
				group.removeView(targetView);
				group.addView(container, index, params);
				container.addView(targetView);
				this.setVisibility(GONE);
				container.addView(this);
				group.invalidate();
			}

		} else {
			// With no target, the badge becomes visible at once.
			show();
		}
	}

	/**
	 * 功 能：显示
	 */
	public void show() {
		// A background already set, for example from XML, is kept; the rounded default is built
		// only once and then reused.
		if (getBackground() == null) {
			if (background == null) {
				background = getDefaultBackground();
			}
			setBackgroundDrawable(background);
		}
		// New params are built on every call, so a position changed since the last show takes
		// effect here; values outside 1 to 5 leave WRAP_CONTENT with no gravity and no margins.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		switch (position) {
		case 1:	// 左上
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			lp.setMargins(horizontalMargin, verticalMargin, 0, 0);
			break;
		case 2:	// 右上
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			lp.setMargins(0, verticalMargin, horizontalMargin, 0);
			break;
		case 3:	// 左下
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			lp.setMargins(horizontalMargin, 0, 0, verticalMargin);
			break;
		case 4:	// 右下
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			lp.setMargins(0, 0, horizontalMargin, verticalMargin);
			break;
		case 5:	// 居中
			lp.gravity = Gravity.CENTER;
			lp.setMargins(0, 0, 0, 0);
			break;
		default:
			break;
		}
		setLayoutParams(lp);

		this.setVisibility(View.VISIBLE);
		shown = true;
	}

	/**
	 * 功 能：隐藏
	 */
	public void hide() {
		setVisibility(GONE);
		shown = false;
	}
	
	@Override
	public boolean isShown() {
		return shown;
	}


	/**
	 * 功 能：把角标位置重置为右上角
	 */
	public void resetPosition() {
		// Only the field changes; the badge moves when show is next called.
		position = 2;
	}

	private int dipToPx(int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dip, getResources().getDisplayMetrics());
	}

	/**
	 * 功 能：默认背景效果
	 */
	private ShapeDrawable getDefaultBackground() {

		int r = dipToPx(8);
		// RoundRectShape takes an x and a y radius for each of the four corners, so all eight
		// values get the same 8dp radius.
		float[] outerR = new float[] { r, r, r, r, r, r, r, r };

		RoundRectShape rr = new RoundRectShape(outerR, null, null);
		ShapeDrawable drawable = new ShapeDrawable(rr);
		drawable.getPaint().setColor(backgroundColor);// 背景色
		return drawable;
	}
}
