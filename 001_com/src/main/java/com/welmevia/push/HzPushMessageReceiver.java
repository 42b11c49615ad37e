/*
 * Handles IM push callbacks. A newly arrived notification always returns false. A clicked
 * notification opens LoadingActivity with the extra isFromPush set to "true" and returns true, but
 * only when AppUtils.PUSH_SETTING_OPEN is set and a context is present; otherwise it returns
 * false.
 */
package com.welmevia.push;

import android.content.Context;
import android.content.Intent;

import com.pelvevik.Common.AppUtils;
import com.almenex.loading.LoadingActivity;

import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/**
 * 融云消息接收远程推送监听类
 */
public class HzPushMessageReceiver extends PushMessageReceiver {

    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
	return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
	if (AppUtils.PUSH_SETTING_OPEN && context != null) {
	    Intent intent = new Intent(context, LoadingActivity.class);
	    // The receiver's context is not an activity, and starting an activity from such a context
	    // needs FLAG_ACTIVITY_NEW_TASK.
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    intent.putExtra("isFromPush", "true");
	    context.startActivity(intent);
	    return true;
	} else
	    return false;
    }

}
