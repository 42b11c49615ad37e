/*
 * Serializable record for one search entry: text fields, a highlight flag, an int Type and two
 * nested serializable objects.
 */
package com.almenex.home.homeEntity;

import java.io.Serializable;

public class GeneralSearch implements Serializable {

    public String Code;
    public boolean Highlight;
    public String Jiancheng;
    public String Name;
    public String CityName;
    public String Payload;
    public String Pingyin;
    public String Rank;
    public int Type;
    public String Comment;
    public String SearchType;
    /**
     * The fields share their type names, so in expressions inside this class the bare names
     * BrandEntity and PayloadHotCommentEntity resolve to the fields.
     */
    public BrandEntity BrandEntity;
    public PayloadHotCommentEntity PayloadHotCommentEntity;
}
