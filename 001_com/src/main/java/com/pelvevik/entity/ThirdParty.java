/*
 * Holds a ticket id returned by a third party together with its source.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class ThirdParty implements Serializable {
    private static final long serialVersionUID = -6854323493513657970L;
    /**
     * 票券ID（返回数据）
     */
    public String TID;

    /**
     * 来源
     */
    public String Source;
}
