/*
 * Serializable description of an app update: its download URL, description text, version and the
 * APK's SHA-256.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class AppUpdate implements Serializable{
	private static final long serialVersionUID = -3641203674632670754L;
	public String url;
	public String desc;
	public String ver;
    public String apkSha256;
}
