/*
 * Serializable wrapper around a list of PasswordSettingInfo entries, one per member, stored and
 * returned as given without copying, so it stays null until set.
 */
package com.almenex.profile.securitycenter.model;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：密码设置model集合
 */
public class PasswordSettingInfos implements Serializable {
    /// <summary>
    /// 成员密码信息集合
    /// </summary>
    private List<PasswordSettingInfo> passwordSettingInfos;

    public List<PasswordSettingInfo> getPasswordSettingInfos() {
        return passwordSettingInfos;
    }

    public void setPasswordSettingInfos(List<PasswordSettingInfo> passwordSettingInfos) {
        this.passwordSettingInfos = passwordSettingInfos;
    }
}
