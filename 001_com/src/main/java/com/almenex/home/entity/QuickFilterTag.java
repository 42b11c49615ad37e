/*
 * Serializable quick-filter tag: two tags are equal when both class id and value match, and
 * identity is used when this tag lacks either.
 */
package com.almenex.home.entity;

import java.io.Serializable;

public class QuickFilterTag implements Serializable{

    public QuickFilterTag(String tagText){
        TagText= tagText;
    }
    public String TagText;
    public String TagValue;
    public String TagClass;
    public String TagClassId;


    @Override
    public boolean equals(Object obj) {
        // Only this tag's TagClassId and TagValue are null-checked; if the other tag has a null in
        // either field, the result is simply unequal.
        if (obj instanceof QuickFilterTag && obj != null && TagClassId != null
                && TagValue !=null) {
            return TagClassId.equals(((QuickFilterTag)obj).TagClassId) && TagValue.equals(((QuickFilterTag)obj).TagValue);
        }else{
            return super.equals(obj);
        }
    }
}
