/*
 * Serializable holder pairing a more-link string with a list of image service items.
 */
package com.almenex.customview.model;

import java.io.Serializable;
import java.util.List;

public class CustomService implements Serializable {
    public String MoreLink;
    public List<CustomServiceItem> List;
}
