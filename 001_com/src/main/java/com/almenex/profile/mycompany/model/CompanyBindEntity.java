/*
 * Serializable bind response with a code and two description strings, all public.
 */
package com.almenex.profile.mycompany.model;

import java.io.Serializable;

public class CompanyBindEntity implements Serializable {
    public String ResponseCode;
    public String FailedDesc;
    public String CustomerDesc;
}
