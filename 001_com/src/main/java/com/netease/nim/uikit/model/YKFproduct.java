/*
 * Serializable data holder for a category's ID, name, unit, and maximum and minimum values.
 */
package com.netease.nim.uikit.model;

import java.io.Serializable;

public class YKFproduct implements Serializable {
    public int CataId;
    public String CataName;
    public int Max;
    public int Min;
    public String CataUnit;
}
