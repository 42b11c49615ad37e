/*
 * Serializable data holder for one brand filter entry; both check flags start false, and the 2x
 * and 3x icon pairs are separate fields for a caller to pick from.
 */
package com.pelvevik.entity;

import java.io.Serializable;

/**
 * A hotel brand to filter by, with its icons; isCheck: chosen, isCheckMore: chosen under "more".
 */
public class keywordBrand implements Serializable {

    private static final long serialVersionUID = 1L;

    public String BrandCode;
    public String Name;
    public String ImgChecked2x;
    public String ImgUnchecked2x;
    public boolean isCheck;
    public boolean isCheckMore;

    public String ImgChecked3x;
    public String ImgUnchecked3x;
}
