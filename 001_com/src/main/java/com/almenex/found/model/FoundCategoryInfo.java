/*
 * Serializable bean for one content entry in a category, with ids, texts, link and image URLs and
 * counters. Most fields are private behind getters and setters. Read is public and also has
 * accessors. Share, IsLike and isDefault are public fields with no accessors.
 */
package com.almenex.found.model;

import java.io.Serializable;

public class FoundCategoryInfo implements Serializable {
    private String Id;
    private String CategoryId;
    private String CategoryName;
    private String LinkUrl;
    private String Summary;
    /**
     * Public and also wrapped by getRead and setRead, so both ways read and write the same field.
     */
    public int Read;
    /**
     * Private like-count, reached only through getLike and setLike, unlike the public Read and
     * Share.
     */
    private int Like;
    /**
     * Share and IsLike have no getters or setters, so callers must use the fields directly.
     */
    public int Share;
    public boolean IsLike;
    private String Title;
    private String ViceTitle;
    private String ImgUrl;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String CategoryId) {
        this.CategoryId = CategoryId;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String CategoryName) {
        this.CategoryName = CategoryName;
    }

    /**
     * Plain public flag placed among the accessors; it stays false unless set directly.
     */
    public boolean isDefault;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getViceTitle() {
        return ViceTitle;
    }

    public void setViceTitle(String viceTitle) {
        ViceTitle = viceTitle;
    }

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String Summary) {
        this.Summary = Summary;
    }

    public int getRead() {
        return Read;
    }

    public void setRead(int Read) {
        this.Read = Read;
    }

    public int getLike() {
        return Like;
    }

    public void setLike(int Like) {
        this.Like = Like;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String LinkUrl) {
        this.LinkUrl = LinkUrl;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String ImgUrl) {
        this.ImgUrl = ImgUrl;
    }
}
