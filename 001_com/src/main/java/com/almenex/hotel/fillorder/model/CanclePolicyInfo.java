/*
 * Public title, content and trailing strings, read and written directly.
 */
package com.almenex.hotel.fillorder.model;

import java.io.Serializable;

//取消政策
public class CanclePolicyInfo implements Serializable {
    public String title;
    public String content;
    public String trailing;
}
