/*
 * Holds the two strings title_unchoose and title_chosed as a Serializable bean with plain getters
 * and setters, and does no checking or defaulting of either value.
 */
package com.almenex.hotel.fillorder.model;

import java.io.Serializable;

public class BenefitsInfosText implements Serializable {
    private String title_unchoose;
    private String title_chosed;

    public String getTitle_unchoose() {
        return title_unchoose;
    }

    public void setTitle_unchoose(String title_unchoose) {
        this.title_unchoose = title_unchoose;
    }

    public String getTitle_chosed() {
        return title_chosed;
    }

    public void setTitle_chosed(String title_chosed) {
        this.title_chosed = title_chosed;
    }
}
