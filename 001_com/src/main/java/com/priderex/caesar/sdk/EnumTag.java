package com.priderex.caesar.sdk;

/**
 * Scene tag of a device-id request; the loaded SDK accepts only these names.
 */
public enum EnumTag {
	/**
	 * 其他场景
	 */
	OTHERS
}
