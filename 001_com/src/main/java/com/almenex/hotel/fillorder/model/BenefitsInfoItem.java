/*
 * A plain bean holding a member right's tip text, its kind code and whether the booking includes
 * it.
 */
package com.almenex.hotel.fillorder.model;

import java.io.Serializable;

/**
 * A member right shown on the fill-order page: its tip, its kind and whether the booking includes it.
 */
public class BenefitsInfoItem implements Serializable {
    private String tips;
    private int type;
    private boolean contained;

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Read through getContained, since this getter is named without the usual is prefix.
     */
    public boolean getContained() {
        return contained;
    }

    public void setContained(boolean contained) {
        this.contained = contained;
    }

}
