/*
 * Broadcast receiver that reacts to the close-system-dialogs broadcast and uses its "reason" extra
 * to tell a home key press from opening the recent apps list; any other or missing reason is
 * ignored.
 */
package com.na517.log.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.na517.agent.AgentConfig;
import com.na517.util.LogUtil;

/**
 * 监听Home键的广播
 *
 */
public class HomeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
			// 获取关闭系统对话框的原因
			String reason = intent.getStringExtra("reason");
			if (reason != null) {
				// 表示按了home键,程序直接进入到后台
				if ("homekey".equalsIgnoreCase(reason)) {
					// The press moment is kept in milliseconds in AgentConfig.homePressTime,
					// whereas the recent-apps case only writes a log line.
					AgentConfig.homePressTime = System.currentTimeMillis();
					LogUtil.debug("MobLogAgent", "Home按键被按下，计时开始");
				}
				// 打开最近使用的程序列表
				else if ("recentapps".equalsIgnoreCase(reason)) {
					LogUtil.debug("MobLogAgent", "Home按键被按下，最近应用被打开");
				}

			}
		}
	}

}
