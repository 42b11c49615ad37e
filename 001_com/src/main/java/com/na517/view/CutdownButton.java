/*
 * A button that starts a 60-second resend countdown as soon as it is constructed. It disables
 * itself and greys its text, then a worker thread posts one message a second to a handler, whose
 * callback updates the label and enables the button again at zero.
 */
package com.na517.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

import com.na517.util.ResourceUtil;

/**
 * @功能 倒计时按钮
 */
public class CutdownButton extends Button {
	Context context;
	
	public CutdownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		startCountdown();

	}

	public CutdownButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		startCountdown();
	}
	
	private void startCountdown(){
		setText("60秒后重发");
		setTextColor(getResources().getColor(ResourceUtil.getResId(context, "color",
				"na_gray")));
		setEnabled(false);
		new Thread(new CountdownTask(CutdownButton.this)).start();	//倒计时线程开启
	}
	
	/**
	 * Field initializers run before the constructor body, so the handler already exists when
	 * startCountdown starts the thread. It is bound to the creating thread's looper, so the
	 * callback changes the button on that thread.
	 */
	final Handler handler = new Handler(new CountdownCallback(this));

	/** Counts the 60 seconds down on a worker thread, one message a second. */
	static final class CountdownTask implements Runnable {
		private final CutdownButton button;

		CountdownTask(CutdownButton button) {
			this.button = button;
		}

		@Override
		public void run() {
			// The first message arrives after one second and carries 59; the 60th arrives after 60
			// seconds and carries 0.
			for (int left = 59; left >= 0; left--) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// An interrupt ends the countdown with no further message, so the button stays
					// disabled.
					return;
				}
				button.handler.sendMessage(button.handler.obtainMessage(0, left, 0));
			}
		}
	}

	/** Shows the seconds left; at 0 the button can be pressed again. */
	static final class CountdownCallback implements Handler.Callback {
		private final CutdownButton button;

		CountdownCallback(CutdownButton button) {
			this.button = button;
		}

		@Override
		public boolean handleMessage(android.os.Message msg) {
			// arg1 carries the seconds left.
			if (msg.arg1 > 0) {
				button.setText(msg.arg1 + "秒后重发");
			} else {
				button.setText("重新发送");
				button.setTextColor(android.graphics.Color.BLACK);
				button.setEnabled(true);
			}
			return true;
		}
	}
}
