/*
 * Serializable right entry with an int Sequence, an image URL and a description, plus a toString
 * listing all three.
 */
package com.almenex.profile.mycompany.model;

import java.io.Serializable;

public class UserCompanyRightModel implements Serializable{

    /**
     * Sequence defaults to 0 when never set; nothing here sorts a list by it.
     */
    private int Sequence;

    private String imageUrl;

    private String RightsDesc;

    public int getSequence() {
        return Sequence;
    }

    public void setSequence(int sequence) {
        Sequence = sequence;
    }

    public String getRightsDesc() {
        return RightsDesc;
    }

    public void setRightsDesc(String rightsDesc) {
        RightsDesc = rightsDesc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Unset strings print as null inside the quotes, for example imageUrl='null'.
     */
    @Override
    public String toString() {
        return "UserCompanyRightModel{" +
                "Sequence=" + Sequence +
                ", imageUrl='" + imageUrl + '\'' +
                ", RightsDesc='" + RightsDesc + '\'' +
                '}';
    }
}
