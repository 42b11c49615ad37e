/*
 * One welfare entry: title, content text, link target and image URL.
 */
package com.almenex.hotel.order.bookingsuccess.model;

import java.io.Serializable;

public class CVAlmenexWelfareItem implements Serializable {
    public String Title;
    public String Content;
    public String LinkUrl;
    public String ImgUrl;
}
