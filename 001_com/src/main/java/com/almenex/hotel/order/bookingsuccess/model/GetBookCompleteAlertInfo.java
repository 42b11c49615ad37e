/*
 * Describes an overlay shown on booking completion; Enable decides whether it appears at all.
 */
package com.almenex.hotel.order.bookingsuccess.model;

import java.io.Serializable;

public class GetBookCompleteAlertInfo implements Serializable{
    public boolean Enable;         //  true:表示显示覆盖层    false:表示不显示覆盖层
    public String ImgUrl;          //  覆盖层图片URL
    public String Text;            //  覆盖层文案
    public String LinkUrl;         //  覆盖层图片点击跳转URL
}
