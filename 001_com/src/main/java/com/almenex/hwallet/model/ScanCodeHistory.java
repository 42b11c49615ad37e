/*
 * One scan-code history entry: a hotel user id, a title and a URL.
 */
package com.almenex.hwallet.model;

import java.io.Serializable;

public class ScanCodeHistory implements Serializable {
	
	public String hotel_userId;
	
	public String title;
	
	public String url;

}
