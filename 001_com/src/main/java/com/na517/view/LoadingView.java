/*
 * Shows a looping loading image. At construction it keeps a frame animation already supplied by
 * the layout, or else sets a drawable by resource name, and then starts the animation on a later
 * turn of the UI thread's message queue.
 */
package com.na517.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.na517.util.ResourceUtil;

public class LoadingView extends ImageView {

	private Context context;

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		startLoadingAnimation();
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		startLoadingAnimation();
	}

	private void startLoadingAnimation() {
		// An AnimationDrawable set through XML attributes is kept; any other drawable, or none, is
		// replaced by the named one.
		if (getDrawable() == null || (getDrawable() instanceof AnimationDrawable) == false) {
			setScaleType(ScaleType.CENTER_INSIDE);
			setImageResource(ResourceUtil.getResId(context, "drawable", "banner_loading"));
		}
		AnimationDrawable animationDrawable = (AnimationDrawable) getDrawable();
		if (animationDrawable != null) {
			// Starting is posted rather than done inside the constructor, so it runs only after
			// construction returns.
			post(new AnimationStarter(this, animationDrawable));
		}
	}

	/** Starts the spinner's frame animation. */
	static final class AnimationStarter implements Runnable {
		private final AnimationDrawable drawable;

		AnimationStarter(LoadingView view, AnimationDrawable drawable) {
			this.drawable = drawable;
		}

		@Override
		public void run() {
			drawable.start();
		}
	}
}
