/*
 * Serializable pair of a category code and a category name.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class Category implements Serializable {
    private static final long serialVersionUID = 8042571507503244208L;

    public String categoryCode, categoryName;
}
