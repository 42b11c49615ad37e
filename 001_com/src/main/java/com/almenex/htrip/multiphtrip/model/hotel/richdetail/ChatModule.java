/*
 * Serializable holder of a team id and a visibility flag.
 */
package com.almenex.htrip.multiphtrip.model.hotel.richdetail;

import java.io.Serializable;

/**
 * 聊天模块
 */
public class ChatModule implements Serializable {
    public String teamId;

    public boolean Visible;
}
