/*
 * Lets the user drag a TopBottomStatusScrollView down by growing its top margin while it is
 * scrolled to the top, then returns it to 0 on release. onInterceptTouchEvent takes over the
 * gesture once a vertical move beyond the touch slop begins at the top. onTouchEvent then keeps
 * adjusting the margin, and on release animates a margin above 50 back to 0 or sets a smaller one
 * to 0 at once. setTopScrollView() must be called first, since both the params and the scroll view
 * come from it. ChangeListener hears when a pull starts, when the finger lifts and when the margin
 * is back at 0.
 */
package com.almenex.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

public class HideTopBgRelativeLayout extends RelativeLayout {
	private int touchSlop;
	/**
	 * The scroll view's own LayoutParams object, changed in place and reapplied with
	 * setLayoutParams after each change.
	 */
	private RelativeLayout.LayoutParams myParam;
	float lastY;
	private TopBottomStatusScrollView scrollView;
	/**
	 * Set on each ACTION_DOWN so that onPullStart() fires once per gesture.
	 */
	private boolean isNeedChange;
	private ChangeListener changeListener;

	public void setChangeListener(ChangeListener changeListener) {
		this.changeListener = changeListener;
	}


	public HideTopBgRelativeLayout(Context context) {
		super(context);
		init(context);
	}

	public HideTopBgRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HideTopBgRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public void setTopScrollView(TopBottomStatusScrollView scrollView){
		this.scrollView = scrollView;
		myParam = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
	}
	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				isNeedChange = true;
				lastY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (null != myParam && null != scrollView && scrollView.isScrolledToTop()) {
					if (Math.abs(ev.getY() - lastY) > touchSlop) {
						// While intercepting, a downward move shifts the view by half the finger
						// distance; an upward move applies only while a margin remains.
						if (ev.getY() - lastY > 0) {
							myParam.topMargin = (myParam.topMargin + (int) (ev.getY() - lastY) / 2);
							scrollView.setLayoutParams(myParam);
							return true;
						} else if (ev.getY() - lastY < 0 && myParam.topMargin > 0) {
							myParam.topMargin = (myParam.topMargin + (int) (ev.getY() - lastY));
							scrollView.setLayoutParams(myParam);
							return true;
						} else {
							lastY = ev.getY();
						}
					}
				}
				break;
			default:
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}


	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
			case MotionEvent.ACTION_UP:
				isNeedChange=false;
				// Margins over 50 animate back over 500 ms; smaller non-zero ones reset at once.
				if (myParam.topMargin > 50) {
					actionUpAnim(myParam.topMargin);
				} else {
					if (myParam.topMargin != 0) {
						myParam.topMargin = 0;
						scrollView.setLayoutParams(myParam);
						changeListener.onTopReset();
					}
				}
				if(changeListener!=null){
					changeListener.onTouchReleased();
				}
				break;

			case MotionEvent.ACTION_MOVE:
				// Moves within a quarter of the touch slop are ignored without updating lastY, so
				// small moves add up until they pass it.
				if (!(Math.abs(ev.getY() - lastY) > touchSlop / 4)) {
					break;
				}
				if (ev.getY() - lastY > 0) {
					//头部下移距离为手指滑动距离的0.7倍
					myParam.topMargin = (myParam.topMargin + (int) ((ev.getY() - lastY) * 0.7));
					scrollView.setLayoutParams(myParam);
					if(isNeedChange && changeListener!=null) {
						isNeedChange = false;
						changeListener.onPullStart();
					}
				} else if (ev.getY() - lastY < 0 && myParam.topMargin > 0) {
					myParam.topMargin = (myParam.topMargin + (int) (ev.getY() - lastY));
					scrollView.setLayoutParams(myParam);
				}
				lastY = ev.getY();
				break;
		}
		return super.onTouchEvent(ev);
	}

	ValueAnimator animator;

	private void actionUpAnim(int currentTopMargin) {
		// A release during a running animation lets that animation finish instead of restarting
		// it.
		if (null != animator && animator.isRunning()) {
			return;
		}
		animator = ValueAnimator.ofInt(currentTopMargin, 0);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				myParam.topMargin = (int) valueAnimator.getAnimatedValue();
				scrollView.setLayoutParams(myParam);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animator) {
				super.onAnimationEnd(animator);
				changeListener.onTopReset();
			}
		});
		animator.setDuration(500);
		animator.start();
	}

	public  interface ChangeListener {
		public void onPullStart();
		public void onTouchReleased();
		public void onTopReset();
	}
}
