/*
 * Reads the chat user id from ImSession, which is null until ImManager's sign-in has stored one.
 */
package com.welmevia.utils;

import com.welmevia.session.ImSession;

/**
 * The chat id of the signed-in member (empty before the chat sign-in), which the conversation
 * list needs before it shows the member's teams and services.
 */
public class ImUserUtil {

    public static String getImUserId() {
        return ImSession.getUserId();
    }
}
