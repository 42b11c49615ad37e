/*
 * Stores the chat token and user id in static fields for the whole process. Both start null and
 * change only through update, which sets them together.
 */
package com.welmevia.session;

/**
 * The signed-in member's chat session: the chat token and chat user id ImManager got for them.
 * Empty while the member is not signed in to chat.
 */
public class ImSession {
    /**
     * Null until the first successful chat sign-in and again after update(null, null).
     */
    private static String token;
    private static String userId;

    public static String getToken() {
        return token;
    }

    public static String getUserId() {
        return userId;
    }

    /** Set by ImManager when a member signs in to chat (null, null when they sign out). */
    public static void update(String newToken, String newUserId) {
        token = newToken;
        userId = newUserId;
    }
}
