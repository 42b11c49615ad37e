/*
 * One service entry: display name, image URL and link URL, all strings.
 */
package com.almenex.hotel.order.bookingsuccess.model;

import java.io.Serializable;

public class ServiceItem implements Serializable {
    public String ServiceName;
    public String ImgUrl;
    public String LinkUrl;
}
