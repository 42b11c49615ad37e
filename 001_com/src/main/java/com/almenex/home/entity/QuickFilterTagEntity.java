/*
 * Serializable holder for a list of quick-filter tags.
 */
package com.almenex.home.entity;

import java.io.Serializable;
import java.util.List;

public class QuickFilterTagEntity implements Serializable{
    public List<QuickFilterTag> list;
}
