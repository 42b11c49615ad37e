/*
 * Lets a Dialog's content layout tell a swipe from a tap: a gesture that ends to the right of
 * where it started dismisses the attached Dialog, and any other completed gesture calls
 * DialogClickListener. The dialog and the listener are both optional.
 */
package com.almenex.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ShotDialogLinearlayout extends LinearLayout {

	private float mPosX;
	private float mCurPosX;
	private boolean mScrolling;
	private Dialog dialog;


	public ShotDialogLinearlayout(Context context) {
		super(context);
	}

	public ShotDialogLinearlayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public ShotDialogLinearlayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Stops ancestors from intercepting, so a parent does not take the horizontal drag before
		// UP arrives.
		requestDisallowInterceptTouchEvent(true);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPosX = ev.getX();
			mCurPosX = mPosX;
			// Returning true on DOWN is what keeps MOVE and UP events coming to this view.
			mScrolling = true;
			break;
		case MotionEvent.ACTION_MOVE:
			mCurPosX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			// Only a net rightward move dismisses; without any MOVE, mCurPosX equals the
			// DOWN position.
			if (mPosX < mCurPosX) {
				mScrolling = true;
				if(null != dialog){
					dialog.dismiss();
				}
			} else {
				mScrolling = false;
				if(null != onDialogClickListener){
					onDialogClickListener.onDialogClick();
				}
			}
			break;
		default:
			break;
		}
		// UP returns true only for a swipe; other actions, such as CANCEL, return the flag left by
		// the previous event.
		return mScrolling;
	}

	private DialogClickListener onDialogClickListener;

	public interface DialogClickListener {
		void onDialogClick();
	}

	public void setOnDialogClickListener(DialogClickListener onDialogClickListener) {
		this.onDialogClickListener = onDialogClickListener;
	}
}
