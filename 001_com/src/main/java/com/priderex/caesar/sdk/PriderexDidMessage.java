/*
 * Holder of a numeric status, message text and data string. PriderexDidSdk fills status 201 and a
 * message when a device ID request cannot start.
 */
package com.priderex.caesar.sdk;

public class PriderexDidMessage {

	private int status;
	
	private String message;
	
	private String data;

	public String getData() {
		return data;
	}

	public String getMessage() {
		return message;
	}

	public int getStatus() {
		return status;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
