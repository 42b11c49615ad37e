/*
 * Holds one bubble: a data id, a target address, and its back, icon and title strings.
 */
package com.almenex.home.model;

import java.io.Serializable;

public class BubbleListObj implements Serializable {
    public int DataId;
    public String TargetUrl;
    public String Back;
    public String Icon;
    public String Title;
}
