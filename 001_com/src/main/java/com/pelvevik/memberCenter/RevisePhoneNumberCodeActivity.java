/*
 * Activity whose onCreate only passes creation through to AbstractBaseActivity; it sets no layout
 * and adds no behaviour of its own.
 */
package com.pelvevik.memberCenter;

import android.os.Bundle;

import com.pelvevik.Common.AbstractBaseActivity;

/**
 * @Description:  VIP中心 修改手机号码 第二步
 * @FileName: com.pelvevik.memberCenter.RevisePhoneNumberCodeActivity.java
 */
public class RevisePhoneNumberCodeActivity extends AbstractBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
