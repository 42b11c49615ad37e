/*
 * Carries a failure's code and message as public mutable fields; HttpClient fills them from the
 * HTTP status and its text, or from the IOException.
 */
package com.na517.net;

/**
 * Why a request to the flight server failed: NETWORK (9999) when no answer came, else the HTTP
 * status of the answer. The screens show codes above 63 with the message as it is.
 */
public class NetError {

	/** No connection or no answer. */
	public static final int NETWORK = 9999;

	public int code;
	public String message;

	public NetError(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
