/*
 * Maps a member level code to a freshly built LevelShow holding the drawable and color resource
 * ids and the display name used to style a member card. Codes "P", "A", "B" and "I" each pick
 * their own set of icons, and any other code falls through to a company-card style.
 */
package com.pelvevik.entity;

import com.pelvevik.R;

public class LevelShowFactory {
    /**
     * Matching uses level.equals, so a null level throws NullPointerException, and matching is
     * case-sensitive: "p" gets the fallback style, not the "P" style.
     */
    public static LevelShow getShowStyle(String level) {
        LevelShow showStyle = new LevelShow();
        if (level.equals("P")) {
            // Every branch, the fallback included, sets cardBgId to person_bg, so only the icons,
            // font color and name tell the levels apart.
            showStyle.cardBgId = R.drawable.person_bg;
            showStyle.editIconId = R.drawable.ecard_edit;
            showStyle.levelIconId = R.drawable.e;
            showStyle.cardNoIconId = R.drawable.ecard_id;
            showStyle.mobileIconId = R.drawable.ecard_phone;
            showStyle.fontColorId = R.color.mc_e;
            showStyle.cardTailIcon = R.drawable.icone;
            showStyle.name = "星会员权益";
        } else if (level.equals("A")) {
            showStyle.cardBgId = R.drawable.person_bg;
            showStyle.editIconId = R.drawable.puka_edit;
            showStyle.levelIconId = R.drawable.puka;
            showStyle.cardNoIconId = R.drawable.puka_id;
            showStyle.mobileIconId = R.drawable.puka_phone;
            showStyle.fontColorId = R.color.mc_puka;
            showStyle.cardTailIcon = R.drawable.iconpuka;
            showStyle.name = "银会员权益";
        } else if (level.equals("B")) {
            showStyle.cardBgId = R.drawable.person_bg;
            showStyle.editIconId = R.drawable.jinka_edit;
            showStyle.levelIconId = R.drawable.jinka;
            showStyle.cardNoIconId = R.drawable.jinka_id;
            showStyle.mobileIconId = R.drawable.jinka_phone;
            showStyle.fontColorId = R.color.mc_bojin;
            showStyle.cardTailIcon = R.drawable.iconbojin;
            showStyle.name = "金会员权益";
        } else if (level.equals("I")) {
            showStyle.cardBgId = R.drawable.person_bg;
            showStyle.editIconId = R.drawable.bojin_edit;
            showStyle.levelIconId = R.drawable.bojin;
            showStyle.cardNoIconId = R.drawable.bojin_id;
            showStyle.mobileIconId = R.drawable.bojin_phone;
            showStyle.fontColorId = R.color.mc_bojin;
            showStyle.cardTailIcon = R.drawable.iconbojin;
            showStyle.name = "铂金会员权益";
        } else {
            showStyle.cardBgId = R.drawable.person_bg;
            showStyle.editIconId = R.drawable.bojin_edit;
            showStyle.levelIconId = android.R.color.transparent;
            showStyle.cardNoIconId = R.drawable.bojin_id;
            showStyle.mobileIconId = R.drawable.bojin_phone;
            showStyle.fontColorId = R.color.mc_bojin;
            showStyle.cardTailIcon = R.drawable.iconbojin;
            showStyle.name = "公司卡权益";
        }
        return showStyle;
    }
}
