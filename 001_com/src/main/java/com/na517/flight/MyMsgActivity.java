/*
 * Shows a messages screen with a radio group of message categories, and looks up its layout, title
 * and views by name through the application context. While the flight-change radio button is
 * checked and a keyHandler is set, each dispatched key event is passed to that handler. Normal
 * dispatch still follows in every case.
 */
package com.na517.flight;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.na517.util.ResourceUtil;

/**
 * 我的消息
 */
public class MyMsgActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	private RadioGroup radioGroup;
	private RadioButton flightChangeRadio; // 机票改签按钮
    private KeyEventHandler keyHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResId(getApplication(),"layout", "activity_my_msg"));
		
		setTitleByRes(ResourceUtil.getResId(getApplication(), "string", "my_msg"));
		
		radioGroup = (RadioGroup) findViewById(ResourceUtil.getResId(getApplication(), "id", "radio_group"));
		radioGroup.setOnCheckedChangeListener(this);
		
		flightChangeRadio = (RadioButton) findViewById(ResourceUtil.getResId(getApplication(), "id", "rb_flight_change_msg"));
		ResourceUtil.getResId(getApplication(), "id", "rb_flight_change_msg");
		
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
	}

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        Log.d("YL", "OnKey事件");
        // Forwarding does not consume the event: super.dispatchKeyEvent runs either way and its
        // result is returned.
        if (flightChangeRadio.isChecked() && keyHandler != null) {
            keyHandler.handleKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

	/** Receives the key events while the flight-change messages are shown. */
	interface KeyEventHandler {
		void handleKeyEvent(KeyEvent event);
	}
}
