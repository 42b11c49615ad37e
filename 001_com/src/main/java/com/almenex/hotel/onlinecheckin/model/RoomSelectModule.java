/*
 * Holds the room-selection module as a serializable record. It has show, selected and support
 * flags, a list of strings and a title. It also holds button text, right-side text with its colour
 * string and a redirect URL. Accessors neither copy nor check anything, so null and empty values
 * pass through.
 */
package com.almenex.hotel.onlinecheckin.model;

import java.io.Serializable;
import java.util.List;

public class RoomSelectModule implements Serializable {

    /**
     * 是否展示
     */
    private boolean IsShow;
    /**
     * 是否选择
     */
    private boolean IsSelected;
    /**
     * 人名列表
     */
    private List<String> Rooms;
    /**
     * 按钮文案
     */
    private String ButtonText;
    /**
     * 右侧文案
     */
    private String SubText;
    /**
     * 链接地址
     */
    private String RedirectUrl;
    /**
     * 模块标题
     */
    private String Title;

    /**
     * Description: 是否支持选房(“true” / “false”)
     */
    private boolean IsSupport;
    /**
     * 子标题颜色(#f00)
     */
    private String SubTextColor;

    /**
     * IsShow, IsSelected and IsSupport are primitive booleans, so a module that never had them set
     * reports false for each.
     */
    public boolean isShow() {
        return IsShow;
    }

    public void setShow(boolean show) {
        IsShow = show;
    }

    public boolean isSelected() {
        return IsSelected;
    }

    public void setSelected(boolean selected) {
        IsSelected = selected;
    }

    /**
     * Returns the held list itself, so edits made through the result change this module; null
     * until setRooms is called.
     */
    public List<String> getRooms() {
        return Rooms;
    }

    public void setRooms(List<String> rooms) {
        Rooms = rooms;
    }

    public String getButtonText() {
        return ButtonText;
    }

    public void setButtonText(String buttonText) {
        ButtonText = buttonText;
    }

    public String getSubText() {
        return SubText;
    }

    public void setSubText(String subText) {
        SubText = subText;
    }

    public String getRedirectUrl() {
        return RedirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        RedirectUrl = redirectUrl;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public boolean isSupport() {
        return IsSupport;
    }

    public void setSupport(boolean support) {
        IsSupport = support;
    }

    /**
     * The colour is kept as a raw string such as #f00; nothing here parses or checks it, so a
     * malformed value only shows up where it is applied.
     */
    public String getSubTextColor() {
        return SubTextColor;
    }

    public void setSubTextColor(String subTextColor) {
        SubTextColor = subTextColor;
    }
}
