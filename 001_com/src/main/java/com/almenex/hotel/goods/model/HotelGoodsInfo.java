/*
 * Serializable header for a set of goods offers: title, subtitle, "more" link text and icon, tip
 * text and icon, and the list of products. HotelGoodsContainerView reads Title and SubTitle, takes
 * the products out after filtering them, and leaves this object with an empty list.
 */
package com.almenex.hotel.goods.model;

import java.io.Serializable;
import java.util.List;

public class HotelGoodsInfo implements Serializable{

    /**
     * Title : 您预订的房间有多款礼品可选
     * SubTitle : 可优惠%s元
     * MoreTitle : 查看所有礼品
     * MoreIcon :
     * Products :
     */

    private String Title;
    /**
     * Used as a template: the container view replaces each "%s" with half the room price.
     */
    private String SubTitle;
    private String MoreTitle;
    private String MoreIcon;
    /**
     * MoreText has no entry in the field notes above.
     */
    private String MoreText;
    /**
     * Can be null or empty; the container ignores the whole object in that case.
     */
    private List<HotelGoodsModel> Products;
    private String TipIcon;
    private String TipText;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String SubTitle) {
        this.SubTitle = SubTitle;
    }

    public String getMoreTitle() {
        return MoreTitle;
    }

    public void setMoreTitle(String MoreTitle) {
        this.MoreTitle = MoreTitle;
    }

    public String getMoreIcon() {
        return MoreIcon;
    }

    public void setMoreIcon(String MoreIcon) {
        this.MoreIcon = MoreIcon;
    }

    public String getMoreText() {
        return MoreText;
    }

    public void setMoreText(String moreText) {
        MoreText = moreText;
    }

    public List<HotelGoodsModel> getProducts() {
        return Products;
    }

    public void setProducts(List<HotelGoodsModel> Products) {
        this.Products = Products;
    }

    public String getTipIcon() {
        return TipIcon;
    }

    public void setTipIcon(String tipIcon) {
        TipIcon = tipIcon;
    }

    public String getTipText() {
        return TipText;
    }

    public void setTipText(String tipText) {
        TipText = tipText;
    }
}
