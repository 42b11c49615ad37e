package com.netease.nim.uikit.model;

/**
 * Stand-in for the NIM UI kit's title bar options (com.netease.nim.uikit.model.ToolBarOptions):
 * a centre title, a left title, and whether a back button is shown (by default yes).
 */
public class ToolBarOptions {
    public String titleString;
    public String leftTitleString;
    public boolean isNeedNavigate = true;
}
