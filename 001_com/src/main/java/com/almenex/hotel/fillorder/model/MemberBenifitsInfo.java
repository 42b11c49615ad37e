/*
 * Holds member benefit data: a list of BenefitsInfoItem entries and two image strings, one for
 * confirm and one for deny, each stored and returned as given.
 */
package com.almenex.hotel.fillorder.model;

import java.io.Serializable;
import java.util.List;

public class MemberBenifitsInfo implements Serializable {
    private List<BenefitsInfoItem> benefitsInfo;
    private String denyImg;
    private String comfirmImg;

    /**
     * Returns the stored list itself, not a copy; it is null until set.
     */
    public List<BenefitsInfoItem> getBenefitsInfo() {
        return benefitsInfo;
    }

    public void setBenefitsInfo(List<BenefitsInfoItem> benefitsInfo) {
        this.benefitsInfo = benefitsInfo;
    }

    public String getComfirmImg() {
        return comfirmImg;
    }

    public void setComfirmImg(String comfirmImg) {
        this.comfirmImg = comfirmImg;
    }

    public String getDenyImg() {
        return denyImg;
    }

    public void setDenyImg(String denyImg) {
        this.denyImg = denyImg;
    }
}
