/*
 * Serializable description of a gifts detail page: a header picture, header and lower tip lists, a
 * choice label, and GiftImageDesc lists for the story images and for the products.
 */
package com.almenex.hgifts.entity;

import java.io.Serializable;
import java.util.List;

/**************************************
 * 礼品详情页面描述类
 **************************************/

public class GiftsPageDesc implements Serializable {

    public  String HeadPicture;
    public List<GiftImageDesc> LowerImgs;
    public List<GiftImageDesc> Products;
    public List<String> LowerTips;
    public List<String> HeadTips;
    public String ChooseText;
}
