/*
 * Header content; ServiceCallActivity shows msg as notice text and background as image.
 */
package com.almenex.customerneed.model;

import java.io.Serializable;
import java.util.List;

/**
 * 召唤店员头部内容
 */
public class ToolsServiceMediaItem implements Serializable{
    public String background;
    public String avatar;
    public List<String> msg;
}
