/*
 * Common response fields shared by every result class that extends it.
 */
package com.pritedor.appapi.protobuf.bean;

public class ApiResult {

    public int resultType;

    public String message;

    public String moreInfo;

    public String refreshedToken;

    public String currentServiceTime;
}
