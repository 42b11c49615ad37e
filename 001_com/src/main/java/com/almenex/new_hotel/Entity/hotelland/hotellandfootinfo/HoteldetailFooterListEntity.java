/*
 * Serializable footer item with title, subtitle, content, picture URL, button text with link URL,
 * and an information code.
 */
package com.almenex.new_hotel.Entity.hotelland.hotellandfootinfo;

import java.io.Serializable;

public class HoteldetailFooterListEntity implements Serializable {
    //配套设施的小标题
    public String SubTitle;
    public String Title;
    public String Content;

    public String PicUrl;

    public String ButtonText;

    public String LinkUrl;

    public String InformationCode;
}
