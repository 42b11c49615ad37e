/*
 * Serializable holder of two flags, visibility and whether checkout is allowed, read and written
 * through accessors; unset flags read as false.
 */
package com.almenex.htrip.multiphtrip.model.hotel.richdetail;

import java.io.Serializable;

/**
 * 退房模块
 */

public class OutRoomModule implements Serializable {
	private boolean Visible;
	private boolean IsCanCheckout;

	public boolean isVisible() {
		return Visible;
	}

	public void setVisible(boolean visible) {
		Visible = visible;
	}

	public boolean isCanCheckout() {
		return IsCanCheckout;
	}

	public void setCanCheckout(boolean canCheckout) {
		IsCanCheckout = canCheckout;
	}
}
