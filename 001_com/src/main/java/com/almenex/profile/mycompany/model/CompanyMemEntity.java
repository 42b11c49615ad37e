/*
 * Serializable pair of a public name and a nullable Integer color.
 */
package com.almenex.profile.mycompany.model;

import android.support.annotation.IdRes;

import java.io.Serializable;

public class CompanyMemEntity implements Serializable {
    public String name;

    @IdRes
    public Integer color;
}
