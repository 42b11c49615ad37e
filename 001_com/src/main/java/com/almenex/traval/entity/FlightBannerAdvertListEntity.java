/*
 * Serializable banner advert with private fields behind plain getters and setters;
 * FlightBannerInfo holds a list of them. The only extra state is the isDefault flag. Its setter
 * returns the object itself, so a caller can create and mark an entry in one expression.
 */
package com.almenex.traval.entity;

import java.io.Serializable;

@SuppressWarnings("serial")
public class FlightBannerAdvertListEntity implements Serializable {

    private int AdvertID;
    private int Category;
    private String Describe;
    private String PictureUrl;
    private String LinkUrl;
    private boolean Enabled;
    private int SortCode;
    private String Creator;
    private String CreateTime;
    private String ModifyDate;
    public int getAdvertID() {
        return AdvertID;
    }

    public void setAdvertID(int AdvertID) {
        this.AdvertID = AdvertID;
    }

    public int getCategory() {
        return Category;
    }

    public void setCategory(int Category) {
        this.Category = Category;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String Describe) {
        this.Describe = Describe;
    }

    public String getPictureUrl() {
        return PictureUrl;
    }

    public void setPictureUrl(String PictureUrl) {
        this.PictureUrl = PictureUrl;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String LinkUrl) {
        this.LinkUrl = LinkUrl;
    }

    /**
     * The boolean getter uses the is prefix, so bean-style tools see this property as enabled.
     */
    public boolean isEnabled() {
        return Enabled;
    }

    public void setEnabled(boolean Enabled) {
        this.Enabled = Enabled;
    }

    public int getSortCode() {
        return SortCode;
    }

    public void setSortCode(int SortCode) {
        this.SortCode = SortCode;
    }

    public String getCreator() {
        return Creator;
    }

    public void setCreator(String Creator) {
        this.Creator = Creator;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getModifyDate() {
        return ModifyDate;
    }

    public void setModifyDate(String ModifyDate) {
        this.ModifyDate = ModifyDate;
    }

    /**
     * Reads the isDefault flag declared at the bottom of the class; it is false unless setDefault
     * was called.
     */
    public boolean isDefault() {
        return isDefault;
    }

    /**
     * Returns this instead of void. For example, new
     * FlightBannerAdvertListEntity().setDefault(true) yields the marked object directly, unlike
     * every other setter here.
     */
    public FlightBannerAdvertListEntity setDefault(boolean aDefault) {
        isDefault = aDefault;
        return this;
    }

    private boolean isDefault;
}
