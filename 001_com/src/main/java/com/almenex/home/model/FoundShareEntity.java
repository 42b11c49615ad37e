/*
 * Holds a share item's id, its title text and a result code.
 */
package com.almenex.home.model;

import java.io.Serializable;

public class FoundShareEntity implements Serializable {
    public String id;
    public String msg;  //分享内容标题
    public int code; //	1：无结果  2：有结果
}
