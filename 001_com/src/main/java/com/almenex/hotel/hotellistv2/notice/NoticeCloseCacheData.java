/*
 * Public-field record of one notice id's close history: a set of close dates, each stored once,
 * plus a separate running close count.
 */
package com.almenex.hotel.hotellistv2.notice;

import java.io.Serializable;
import java.util.Set;

public class NoticeCloseCacheData implements Serializable {

    public String id;

    public Set<String> closeDateList;
    /***
     * 一共关闭的次数
     */
    public int closeCount;
}
