/*
 * Holds a response's payload nodes as raw strings, together with status fields. toString returns
 * obj unless it is blank, and list otherwise, so a caller gets whichever payload node the response
 * filled.
 */
package com.almenex.base;

import com.pelvevik.Common.StringUtil;

import java.io.Serializable;

/**
 * 接口返回数据，采用Json节点二次解析，将json字符串存入此类
 */
public class AlmeNexJsonObject implements Serializable {
    public String list;
    public String obj;

    /**
     * 刷新令牌
     */
    public String RefreshedToken;

    /**
     * 当前服务时间
     */
    public String CurrentServiceTime;
    public int ResultType = -1; // -1 失败

    /**
     * 失败后错误提示信息信息
     */
    public String Message;

    @Override
    public String toString() {
        if (StringUtil.isBlank(obj)) {
            return list;
        } else {
            return obj;
        }
    }
}
