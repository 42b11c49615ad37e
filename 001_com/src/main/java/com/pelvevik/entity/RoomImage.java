/*
 * Pairs an image name with its URL as a serializable value with no logic.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class RoomImage implements Serializable {
    private static final long serialVersionUID = -2476533493971850680L;
    /**
     * 图片名称
     */
    public String ImageName;
    /**
     * 图片地址
     */
    public String ImageURL;
}
