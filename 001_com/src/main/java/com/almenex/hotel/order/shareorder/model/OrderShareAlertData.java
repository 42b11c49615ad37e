/*
 * Serializable holder for the alert data given when sharing fails, delivered through onShareAlert.
 * It has only getters and setters with no checks, and unset fields keep Java defaults: null for
 * the strings and the list, false and 0 for the rest.
 */
package com.almenex.hotel.order.shareorder.model;

import java.io.Serializable;
import java.util.List;

/**
 * 共享失败信息
 */
public class OrderShareAlertData implements Serializable {
    private boolean IsAlert;
    private String Title;
    private String Text;
    /**
     * getTags returns the stored list reference itself, so changes made through it affect this
     * object, and it may be null.
     */
    private List<String> Tags;
    private String ButtonText;
    /**
     * This is a second, separate button label. Both texts are returned exactly as stored.
     */
    private String ButtonText2;
    private String OrderId;
    private String RedirectUrl;
    /**
     * No meaning is attached to the AlertType values here, and 0 is returned when it was never
     * set.
     */
    private int AlertType;
    private int ShareId;
    /**
     * Unlike the int ShareId, the member id is a String, matching the shareMemberId argument of
     * onOperateShareOrders.
     */
    private String ShareMemberId;

    public boolean isAlert() {
        return IsAlert;
    }

    public void setAlert(boolean alert) {
        IsAlert = alert;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public List<String> getTags() {
        return Tags;
    }

    public void setTags(List<String> tags) {
        Tags = tags;
    }

    public String getButtonText() {
        return ButtonText;
    }

    public void setButtonText(String buttonText) {
        ButtonText = buttonText;
    }

    public String getButtonText2() {
        return ButtonText2;
    }

    public void setButtonText2(String buttonText2) {
        ButtonText2 = buttonText2;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getRedirectUrl() {
        return RedirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        RedirectUrl = redirectUrl;
    }

    public int getAlertType() {
        return AlertType;
    }

    public void setAlertType(int alertType) {
        AlertType = alertType;
    }

    public int getShareId() {
        return ShareId;
    }

    public void setShareId(int shareId) {
        ShareId = shareId;
    }

    public String getShareMemberId() {
        return ShareMemberId;
    }

    public void setShareMemberId(String shareMemberId) {
        ShareMemberId = shareMemberId;
    }
}
