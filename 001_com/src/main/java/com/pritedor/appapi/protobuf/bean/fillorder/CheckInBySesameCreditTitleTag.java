/*
 * Title tag data whose three string fields carry DecodeDefault strings; isShow has none and starts
 * false.
 */
package com.pritedor.appapi.protobuf.bean.fillorder;

import com.pritedor.appapi.protobuf.base.annotation.DecodeDefault;

/**
 * @Description: 标题右边的Tag
 */
public class CheckInBySesameCreditTitleTag {

    @DecodeDefault("首单立减")
    public String content;

    @DecodeDefault("#FE645A")
    public String borderColor;

    /**
     * Same default string as borderColor.
     */
    @DecodeDefault("#FE645A")
    public String tagColor;

    public boolean isShow;
}
