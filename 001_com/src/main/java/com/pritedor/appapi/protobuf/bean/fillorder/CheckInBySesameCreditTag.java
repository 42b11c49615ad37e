/*
 * Holds one tag's text and icon string, with no logic.
 */
package com.pritedor.appapi.protobuf.bean.fillorder;

/**
 * @Description: 底部的Tag内容
 */
public class CheckInBySesameCreditTag {
    public String content;
    public String icon;
}
