/*
 * A side index bar that draws a column of labels ("历史", "热门" and A to Z by default) and turns a
 * vertical touch into the label under the finger. dispatchTouchEvent maps the touch y to an index
 * and highlights it through selectedIndex. showLetter tells the listener and shows the label in a
 * centered popup. When the finger lifts, the selection clears and the popup is dismissed 500 ms
 * later. onDraw and the touch code both split the height into equal slots, one per label.
 */
package com.na517.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

public class BladeView extends View {
	private String[] letters = { "历史", "热门", "A","B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z" };
	int selectedIndex = -1;

	Paint paint = new Paint();
	boolean touching = false;
	
	private TextView hintView;
	
	public BladeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BladeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (touching) {
			canvas.drawColor(Color.parseColor("#00DDDDDD"));	//触摸侧边导航时的背景颜色
		}

		int viewHeight = getHeight();
		int viewWidth = getWidth();
		// Each label gets an equal, truncated share of the height; with a height of 560 and 28
		// labels, each slot is 20px.
		int itemHeight = viewHeight / letters.length;

		for (int i = 0; i < letters.length; i++) {
			paint.setColor(Color.parseColor("#999999"));	//右侧侧边导航默认颜色
			paint.setTypeface(Typeface.DEFAULT);
			paint.setFakeBoldText(true);
			// With a 20px slot the text size is 20 / 1.5, about 13.3px.
			paint.setTextSize(itemHeight / 1.5F);//右侧侧边导航显示文字大小
			paint.setAntiAlias(true);
			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#3399ff"));	//右侧侧边导航选中颜色
			}

			// Each label is centered horizontally and its baseline sits at the bottom of its slot,
			// so label i draws at y = itemHeight × (i + 1).
			float xPos = viewWidth / 2 - paint.measureText(letters[i]) / 2;
			float yPos = itemHeight * i + itemHeight;

			canvas.drawText(letters[i], xPos, yPos, paint);
			// reset clears the highlight color, so each label starts again from the settings made
			// at the top of the loop.
			paint.reset();
		}

	}

	private OnLetterChangedListener listener;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float y = event.getY();
		int oldSelectedIndex = selectedIndex;
		// Uses the same slot division as onDraw: y = 45 with 20px slots gives index 2, which is
		// "A" with the default labels.
		int letterIndex = (int) (y / (getHeight() / letters.length));

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touching = true;

			// Only a change of slot calls showLetter and redraws, so moving within one slot does
			// not notify the listener again.
			if (oldSelectedIndex != letterIndex) {
				if (letterIndex >= 0 && letterIndex <= letters.length) {
					showLetter(letterIndex);
					selectedIndex = letterIndex;
					invalidate();
				}
			}

			break;

		case MotionEvent.ACTION_MOVE:
			if (oldSelectedIndex != letterIndex) {
				if (letterIndex >= 0 && letterIndex <= letters.length) {
					showLetter(letterIndex);
					selectedIndex = letterIndex;
					invalidate();
				}
			}

			break;

		case MotionEvent.ACTION_UP:
			touching = false;
			selectedIndex = -1;
			// The popup is dismissed 500 ms after the finger lifts.
			handler.postDelayed(hideHintTask, 500);
			invalidate();
			break;

		}
		// Returning true without calling super consumes every event here, so dispatch never
		// reaches onTouchEvent.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void setOnLetterChangedListener(OnLetterChangedListener listener) {
		this.listener = listener;
	}
	
	private Handler handler = new Handler();
	PopupWindow popup;
	
	Runnable hideHintTask = new Runnable() {

		@Override
		public void run() {
			if (popup != null) {
				popup.dismiss();
			}
		}
	};

	private void showLetter(int letterIndex) {
		// Nothing is reported or shown when no listener is set or the index falls outside the
		// labels.
		if (listener != null && letterIndex >= 0 && letterIndex < letters.length){
			listener.onLetterChanged(letters[letterIndex]);
			// The popup and its 110×110 pixel text view are created on first use and then reused.
			if (popup == null){
				handler.removeCallbacks(hideHintTask);
				hintView = new TextView(getContext());
				hintView.setBackgroundColor(Color.GRAY);
				hintView.setTextColor(Color.CYAN);
				hintView.setTextSize(18);
				hintView.setGravity(Gravity.CENTER);
				popup = new PopupWindow(hintView, 110,110);
			}
			String letter = letters[letterIndex];
			hintView.setText(letter);
			if (popup.isShowing()) {
				popup.update();
			}else
				popup.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
			
		}
	}
	
	/**
	 * Replaces the labels; slot height follows the new count on the next draw and the next touch.
	 */
	public void setLetters(String[] letters){
		this.letters = letters;
	}

}
