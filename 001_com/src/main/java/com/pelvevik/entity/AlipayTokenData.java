/*
 * Holds an access token, a refresh token and an expiry, all as strings, for serialization.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class AlipayTokenData implements Serializable{

	private static final long serialVersionUID = 4024743663608212337L;
	public String AccessToken;
	public String ExpiresInTime;
	public String RefreshToken;
}
