/*
 * Upload policies with integer codes 0 to 2; getEnumName maps a code back to its constant.
 */
package com.priderex.caesar.sdk;

/**
 * 上传方式
 *
 */
public enum EnumUploadPolicy {
	/**
	 * 默认方式
	 */
	STAT_POLICY_DEFAULT(0),

	/**
	 * 实时传输
	 */
	STAT_POLICY_REALTIME(1),

	/**
	 * 批量传输
	 */
	STAT_POLICY_BATCH(2);

	private int code = 0;

	private EnumUploadPolicy(int _code) {
		this.code = _code;
	}

	/**
	 * Linear scan over values(); returns null for any code without a constant, such as 3 or -1.
	 */
	public static EnumUploadPolicy getEnumName(int nEunmValue) {
		EnumUploadPolicy[] buffer = EnumUploadPolicy.values();
		int nCount = buffer.length;

		for (int i = 0; i < nCount; ++i) {
			if (buffer[i].value() == nEunmValue) {
				return buffer[i];
			}
		}

		return null;
	}

	public int value() {
		return this.code;
	}
}
