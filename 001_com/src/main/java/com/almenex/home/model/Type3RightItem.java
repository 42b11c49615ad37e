/*
 * Holds one right in Type3Obj's list: an image address and a text.
 */
package com.almenex.home.model;

import java.io.Serializable;

public class Type3RightItem implements Serializable {
    public String ImgUrl;
    public String Text; //权益文字
}
