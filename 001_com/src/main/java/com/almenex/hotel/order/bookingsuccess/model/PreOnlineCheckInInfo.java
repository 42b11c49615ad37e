/*
 * Describes the pre-check-in entry: support type and flags, header icon and titles, tag list,
 * lower text, button label and redirect URL. It also holds jumpLink, hotelType and a lowercase
 * support flag kept apart from IsSupport.
 */
package com.almenex.hotel.order.bookingsuccess.model;

import java.io.Serializable;
import java.util.List;

public class PreOnlineCheckInInfo implements Serializable{
    public int SupportType;
    public boolean IsQuickCheckInActivityisOpen;
    public boolean IsSupport;
    public String UpperIcon;
    public String Title;
    public String UpperTitle;
    public List<PreOnlineCheckInTagInfo> Tags;
    public String LowerText;
    public String ButtonText;
    public String RedirectUrl;

    public String jumpLink; // 入口跳转链接

    public int hotelType;
    public boolean support; // 是否能按到预登记的按钮

}
