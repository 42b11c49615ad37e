/*
 * Serializable state of one push-notification switch group: its code, its display name and whether
 * it is enabled. NotificationSettingAdapter shows the name and the enabled flag in each row, and
 * toString prints all three fields.
 */
package com.almenex.profile.setting.model;

import java.io.Serializable;

/**
 * 描述：接收推送开关状态
 */
public class NoticeSwitchGroup implements Serializable {
    /// <summary>
    /// 开关组代码
    /// </summary>
    private String SwitchGroupCode;
    /// <summary>
    /// 开关组名
    /// </summary>
    private String SwitchGroupName;
    /// <summary>
    /// 开关是否开启
    /// </summary>
    private boolean SwitchGroupEnable;

    public String getSwitchGroupCode() {
        return SwitchGroupCode;
    }

    public void setSwitchGroupCode(String switchGroupCode) {
        SwitchGroupCode = switchGroupCode;
    }

    public String getSwitchGroupName() {
        return SwitchGroupName;
    }

    public void setSwitchGroupName(String switchGroupName) {
        SwitchGroupName = switchGroupName;
    }

    public boolean isSwitchGroupEnable() {
        return SwitchGroupEnable;
    }

    public void setSwitchGroupEnable(boolean switchGroupEnable) {
        SwitchGroupEnable = switchGroupEnable;
    }

    /**
     * Strings are wrapped in single quotes. For example, code A1, name News and enabled true print
     * as NoticeSwitchGroup{SwitchGroupCode='A1', SwitchGroupName='News', SwitchGroupEnable=true}.
     */
    @Override
    public String toString() {
        return "NoticeSwitchGroup{"
                + "SwitchGroupCode='" + SwitchGroupCode + '\''
                + ", SwitchGroupName='" + SwitchGroupName + '\''
                + ", SwitchGroupEnable=" + SwitchGroupEnable
                + '}';
    }
}
