/*
 * Holds the benefits module as a serializable record: a title, the benefits themselves and a
 * redirect link.
 */
package com.almenex.hotel.onlinecheckin.model;

import java.io.Serializable;

/**
 * Description: 权益模块
 */
public class ProductsModuleData implements Serializable {

    /**
     * 标题
     */
    private String Title;
    /**
     * 权益列表
     */
    private String Products;
    /**
     * 跳转链接
     */
    private String RedirectUrl;

    /**
     * Products is one String, not a list, so splitting it into separate benefits is left to the
     * code that reads it.
     */
    public String getProducts() {
        return Products;
    }

    public void setProducts(String products) {
        Products = products;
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
}
