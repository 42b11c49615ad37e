/*
 * Callback receiving the new on or off state of the switch.
 */
package com.na517.view;

/** Told when a SwichSlideView is switched on or off (by the user or by setChecked). */
public interface SwitchListener {
	void onSwitchChanged(boolean isOpen);
}
