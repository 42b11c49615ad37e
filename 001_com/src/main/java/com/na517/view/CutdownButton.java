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
		// The countdown starts as soon as the button is built. It begins disabled and grey.
		startCountdown();

	}

	public CutdownButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		startCountdown();
	}
	
	private void startCountdown(){
		setText("60秒后重发");
		setTextColor(getResources().getColor(ResourceUtil.getResourceId(context, "color",
				"na_gray")));
		setEnabled(false);
		new Thread(new CountdownTask(CutdownButton.this)).start();	//倒计时线程开启
	}
	
	/**
	 * Field initialisers run before the constructor body, so this handler exists before the
	 * countdown thread starts. It is bound to the constructing thread's looper.
	 */
	final Handler handler = new Handler(new CountdownCallback(this));
}
