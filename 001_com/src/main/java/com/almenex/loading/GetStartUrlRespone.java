/*
 * Serializable bean carrying a single RedirectUrl string through a getter and setter.
 */
package com.almenex.loading;

import java.io.Serializable;

public class GetStartUrlRespone implements Serializable {
    private String RedirectUrl;

    public String getRedirectUrl() {
        return RedirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        RedirectUrl = redirectUrl;
    }
}
