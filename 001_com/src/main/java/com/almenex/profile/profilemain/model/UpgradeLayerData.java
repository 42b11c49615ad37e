/*
 * Holds the upgrade layer's data. Nothing here ties the fields together, so the code using it
 * reads and checks needLayer, the rights and the delay text. needLayer is false until set, so a
 * fresh object asks for no layer.
 */
package com.almenex.profile.profilemain.model;

import java.io.Serializable;
import java.util.List;

/**
 * The member-level upgrade layer: whether it is to be shown (needLayer), its title, the rights the
 * new level brings, until when, and its button; or, when the upgrade is delayed, the text saying so.
 */
public class UpgradeLayerData implements Serializable {
    private boolean needLayer;
    private String title;
    /**
     * setRights stores the given list itself, not a copy, so later changes to that list show here;
     * null when never set.
     */
    private List<ImageTextModel> rights;
    private String dateInfo;
    private String buttonText;
    private String buttonLink;
    /**
     * Set independently of the other fields; nothing here decides whether the delay text or the
     * rights are shown.
     */
    private String upgradeDelayText;

    public boolean isNeedLayer() {
        return needLayer;
    }

    public void setNeedLayer(boolean needLayer) {
        this.needLayer = needLayer;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ImageTextModel> getRights() {
        return rights;
    }

    public void setRights(List<ImageTextModel> rights) {
        this.rights = rights;
    }

    public String getDateInfo() {
        return dateInfo;
    }

    public void setDateInfo(String dateInfo) {
        this.dateInfo = dateInfo;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getButtonLink() {
        return buttonLink;
    }

    public void setButtonLink(String buttonLink) {
        this.buttonLink = buttonLink;
    }

    public String getUpgradeDelayText() {
        return upgradeDelayText;
    }

    public void setUpgradeDelayText(String upgradeDelayText) {
        this.upgradeDelayText = upgradeDelayText;
    }
}
