package io.rong.push.notification;

/**
 * Stand-in for the RongCloud push notification (io.rong.push.notification.PushNotificationMessage).
 */
public class PushNotificationMessage {
    private final String targetId;
    private final String pushContent;

    public PushNotificationMessage(String targetId, String pushContent) {
        this.targetId = targetId;
        this.pushContent = pushContent;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getPushContent() {
        return pushContent;
    }
}
