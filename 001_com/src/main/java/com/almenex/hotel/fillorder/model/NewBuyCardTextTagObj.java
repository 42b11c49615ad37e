/*
 * One entry of NewBuyCardTextObj.Tags, pairing an image URL with its text.
 */
package com.almenex.hotel.fillorder.model;

import java.io.Serializable;

public class NewBuyCardTextTagObj implements Serializable {
    public String ImgUrl;
    public String Text;
}
