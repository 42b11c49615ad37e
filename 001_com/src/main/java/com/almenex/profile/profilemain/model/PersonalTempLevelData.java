/*
 * Holds the texts and counts for reaching an upgrade level, filled by public fields. formatData()
 * prepares them for display: it parses the room count into upDays, trims the room text and fills
 * in the day placeholder. formatData() should run once after the fields are set, because the text
 * rewrites are not idempotent.
 */
package com.almenex.profile.profilemain.model;

import com.pelvevik.Common.StringUtil;

import java.io.Serializable;

public class PersonalTempLevelData implements Serializable {
    public boolean tempMember;
    public boolean isBriefText;//表达方式

    public String upgradeLevel;//升级会员等级
    public String upgradeLevelName; //升级会员名称
    public String upgradeRooms;//升级所需间夜
    public String upgradeText;//升级所需间夜提示文案
    public String upgradeDays;//升级所需天数
    public String upgradeTimeText;//升级所需天数提示文案

    public float upDays;
    public float currentRooms;
    public float targetRooms;

    public void formatData() {
        if (!StringUtil.isBlank(upgradeRooms)) {
            upDays = Float.parseFloat(upgradeRooms);
        }

        if (!StringUtil.isBlank(upgradeText)) {
            upgradeText = upgradeText.replace("{room}", "##");

            // For example, "Need {room} nights {x}" becomes "Need ## nights {x}" and then "Need ##
            // nights ", keeping only the text before the first remaining brace.
            String[] arrays = upgradeText.split("\\{");
            if (arrays!=null && arrays.length>0){
                upgradeText = arrays[0];
            }
        }

        if (!StringUtil.isBlank(upgradeTimeText)){
            // upgradeDays must be non-null here, because String.replace throws a
            // NullPointerException on a null replacement. A non-numeric upgradeRooms likewise
            // makes parseFloat above throw.
            upgradeTimeText = upgradeTimeText.replace("{day}", upgradeDays);
        }
    }
}
