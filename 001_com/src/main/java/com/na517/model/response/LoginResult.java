/*
 * Adds the login outcome code, mobile number, user name and email to the base response.
 */
package com.na517.model.response;

/**
 * 登录结果
 */
public class LoginResult extends BaseResult {
    /**
     * 序列号
     */
    private static final long serialVersionUID = 1L;

    public int Result;
    public String MTel;
    public String UName;
    public String Email;
}
