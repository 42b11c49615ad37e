/*
 * Broadcast receiver for push SDK events that switches on the integer action in the intent extras.
 * For payload messages it acknowledges the message through PushManager, parses the payload JSON
 * into GetuiReceiverData with Gson and, for message type 1, posts a system notification whose tap
 * opens GetuiReceiverProcessActivity. After posting, openTargetIntent may also open that same
 * activity at once, when the message's intent URI targets DisplayUtil.htripComponentName with the
 * red-circle flag set and the app is showing MainActivity in the foreground. The other handled
 * actions only read and log a value.
 */
package com.almenex.getui;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.pelvevik.Common.CacheHelper;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.DisplayUtil;
import com.almenex.util.json.JsonUtil;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.R;
import com.almenex.main.MainActivity;
import com.almenex.utils.DeviceModeUtils;
import com.almenex.utils.LogUtils;
import com.igexin.sdk.PushManager;

import java.net.URISyntaxException;
import java.util.List;

public class GetuiPushReceiver extends BroadcastReceiver {
    private final String TAG = GetuiPushReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Intents with no extras are ignored; a missing action key reads as 0 and falls through to
        // default.
        if (bundle != null) {
            LogUtils.d(TAG, "onReceive() action=" + bundle.getInt("action"));
            switch (bundle.getInt("action")) {
                //透明消息
                case 10001:
                    // Payload, task id and message id come from the SDK extras; the task and
                    // message ids are passed back unchanged in the feedback call.
                    byte[] payload = bundle.getByteArray("payload");
                    String taskid = bundle.getString("taskid");
                    String messageid = bundle.getString("messageid");

                    LogUtils.d(TAG, "receiver taskid : " + taskid + ", messageid :" + messageid);

                    // 第三方回执调用接口
                    boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                    LogUtils.i(TAG, "第三方回执接口调用" + (result ? "" : ""));

                    // The feedback call above runs before the payload is checked, so a message is
                    // acknowledged even when its payload is null or empty.
                    if (payload != null) {
                        // Bytes are decoded with the platform default charset.
                        String data = new String(payload);
                        LogUtils.d(TAG, "receiver payload : " + data);

                        if (!CommonUtil.isEmpty(data)) {
                            Gson gson = JsonUtil.getGson();
                            GetuiReceiverData receiverData = gson.fromJson(data, GetuiReceiverData.class);
                            if (receiverData != null) {
                                // Only MessageType 1 is acted on; any other type is parsed and
                                // then dropped.
                                switch (receiverData.getMessageType()) {
                                    // 1,通知(标题和内容),
                                    case 1:
                                        showNotification(context, receiverData);
                                        break;
                                }
                            }
                        }
                    }
                    break;
                //返回值是CID
                case 10002:
                    String cid = bundle.getString("clientid");
                    LogUtils.d(TAG, "receiver cid : " + cid);
                    break;
                //在线状态
                case 10007:
                    boolean onlineState = bundle.getBoolean("onlineState");
                    LogUtils.d(TAG, "online = " + onlineState);
                    break;
                case 10009:
                    String sn = bundle.getString("");
                    String code = bundle.getString("code");

                    String text = "";
                    switch (Integer.valueOf(code)) {
                        case 0:
                            text = "";
                            break;
                        case 20001:
                             text = "";
                            break;
                        case 20002:
                             text = "";
                            break;
                        case 20003:
                             text = "";
                            break;
                        case 20004:
                             text = "";
                            break;
                        case 20005:
                             text = "";
                            break;
                        case 20006:
                             text = "";
                            break;
                        case 20008:
                             text = "";
                            break;
                        case 20009:
                             text = "";
                            break;
                        case 20010:
                             text = "";
                            break;
                    }
                    LogUtils.d(TAG, "settag result sn = " + sn + ", code = " + code);
                    LogUtils.d(TAG, "settag result sn = " + text);
                    break;

                default:
                    break;
            }
        }
    }

    private void showNotification(Context context, GetuiReceiverData receiverData) {
        // Builds the tap target first: processIntent carries the whole GetuiReceiverData as a
        // Serializable extra, and it needs a new task because a receiver's context is not an
        // activity.
        Intent processIntent = new Intent(context, GetuiReceiverProcessActivity.class);
        processIntent.putExtra(GetuiReceiverProcessActivity.getuiReceiverExtraKey, receiverData);
        processIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//必须的否则页面无法跳转
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its extras are
        // replaced by the newest message's data.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                0, processIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Ticker text falls back in order: status-bar title, then title, then a fixed default
        // string; title and message fall back to empty.
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.pelvevik)
                .setTicker(receiverData.getStausbarTitle() != null ? receiverData.getStausbarTitle() : (receiverData.getTitle() == null ? "您收到一条来自示例品牌的新消息" : receiverData.getTitle()))
                .setContentTitle(receiverData.getTitle() == null ? "" : receiverData.getTitle())
                .setContentText(receiverData.getMessage() == null ? "" : receiverData.getMessage())
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_ALL);

        Notification notification = builder.getNotification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;  //Will be cancelled
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Fixed id 1 means each new notification replaces the one still showing instead of
        // stacking.
        if (mNotificationManager != null)
            mNotificationManager.notify(1, notification);

        // The same intent is handed on so openTargetIntent can open the page directly, without
        // waiting for a tap.
        openTargetIntent(context, receiverData, processIntent);
    }

    private void openTargetIntent(Context context, GetuiReceiverData receiverData, final Intent atyIntent) {
        // Requires a non-empty URI in intent-scheme form; a parse failure is only printed and
        // nothing opens.
        if (receiverData != null && !CommonUtil.isEmpty(receiverData.getURI())) {
            try {
                Intent intent = Intent.parseUri(receiverData.getURI(), Intent.URI_INTENT_SCHEME);
                if (intent != null && intent.getComponent() != null) {
                    String component1 = intent.getComponent().toString();
                    // Only a component equal to DisplayUtil.htripComponentName is handled; other
                    // targets are ignored.
                    if (DisplayUtil.htripComponentName.equals(component1)) {
                        Boolean isNeedShowHtripRedCircle = intent.getBooleanExtra("IsNeedShowHtripRedCircle",false);
                        // The flag is cached whether true or false, so a later message can clear
                        // it.
                        CacheHelper.putBoolean("isShowHtripRedCircle",isNeedShowHtripRedCircle);
                        if (isNeedShowHtripRedCircle) {
                            //app处于前台
                            if (isAppOnForeground(context)) {
                                // Opens directly only when the current activity is MainActivity
                                // and getDeviceMode returns 1; otherwise the user reaches the page
                                // through the notification.
                                if (MyApplication.getInstance().getCurrentActivity() instanceof MainActivity && DeviceModeUtils.getDeviceMode() == 1) {
                                    context.startActivity(atyIntent);
                                }
                            }
                        }

                    }
                }

            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 判断app 是否前台
     */
    private boolean isAppOnForeground(Context context) {
        // Scans the running processes for one named like this package with IMPORTANCE_FOREGROUND;
        // a missing manager or process list counts as not foreground.
        ActivityManager activityManager =(ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        if(activityManager == null){
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null){
            LogUtils.i("MyReceiver", "isAppOnForeground is false");
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance ==ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ) {
                LogUtils.i("MyReceiver", "isAppOnForeground is true");
                return true;
            }
        }
        LogUtils.i("MyReceiver", "isAppOnForeground is false");
        return false;
    }
}
