/*
 * Holds the token and user id that ImManager.connect copies into ImSession.
 */
package com.welmevia.model;

import java.io.Serializable;

/**
 * The chat sign-in of a member (obj of LoginResultResp): the chat token and the member's chat user id.
 */
public class LoginResult implements Serializable {
    public String Token;
    public String UserId;
}
