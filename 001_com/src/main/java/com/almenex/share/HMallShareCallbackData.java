/*
 * Serializable pair of status and url strings, set in the constructor and readable directly only
 * from classes in the same package.
 */
package com.almenex.share;

import java.io.Serializable;

public class HMallShareCallbackData implements Serializable {
    String status;
    String url;

    public HMallShareCallbackData(String status, String url) {
        this.status = status;
        this.url = url;
    }
}
