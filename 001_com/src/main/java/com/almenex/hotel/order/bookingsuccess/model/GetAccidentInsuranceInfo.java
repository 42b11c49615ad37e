/*
 * Carries the insured person's choice as four plain strings behind getters and setters with no
 * checks, so any of them may be null until set. Being Serializable, it can be passed whole in an
 * Intent or Bundle.
 */
package com.almenex.hotel.order.bookingsuccess.model;

import java.io.Serializable;

/**
 * What the booking-end page's insurance pop sends to take the free accident insurance: the chosen
 * product and the insured's name, birthday and gender.
 */
public class GetAccidentInsuranceInfo implements Serializable {

    private String productCode;
    private String name;
    private String birthday;
    private String gender;

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
