/*
 * Plain serializable holder for two public strings, a rights grade name and icon URL.
 */
package com.almenex.hotel.model;

import java.io.Serializable;

public class MemberRight implements Serializable{
    public String RightsGradeName;
    public String RightsGradeIconUrl;
}
