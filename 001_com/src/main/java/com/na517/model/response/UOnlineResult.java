/*
 * Envelope pairing the UOnline payload d with the codes err and r.
 */
package com.na517.model.response;

public class UOnlineResult {
	public UOnline d;
	public int err;
	public int r;
}
