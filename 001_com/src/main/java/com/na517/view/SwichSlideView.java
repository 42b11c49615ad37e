/*
 * Switch subclass that adapts the platform checked-change callback to a SwitchListener that gets
 * only the new state.
 */
package com.na517.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

/** The on/off slide switch of the order form (delivery, casualty insurance) and the DK settings. */
public class SwichSlideView extends Switch {

	public SwichSlideView(Context context) {
		super(context);
	}

	public SwichSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedListener(final SwitchListener listener) {
		// A null listener clears the callback; otherwise every state change, programmatic ones
		// included, reaches it.
		setOnCheckedChangeListener(listener == null ? null : new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				listener.onSwitchChanged(isChecked);
			}
		});
	}
}
