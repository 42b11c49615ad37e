/*
 * Serializable notification message mapped by fastjson from capitalised keys. id has no annotation
 * and maps by its own name. The class also declares five int constants from 1 to 5, named by
 * message kind.
 */
package com.na517.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class BaseMsg implements Serializable {

    private static final long serialVersionUID = 1L;
    @JSONField(name = "NotifyID")
    public String notifyID;//主键ID
    @JSONField(name = "MsgTitle")
    public String title;//标题
    @JSONField(name = "MsgDesc")
    public String msgDesc;//消息内容
    @JSONField(name = "Time")
    public String time;//消息时间
    @JSONField(name = "NotifyMsgType")
    public int notifyMsgType;//消息跳转的类型
    public int id;
    /**
     * No code in this class compares these constants with notifyMsgType.
     */
    public final static int MSG_OTHER = 1;
    public final static int MSG_SYSTEM = 2;
    public final static int MSG_TICKET = 3;
    public final static int MSG_FLIGHT_CHANGE = 4;
    public final static int MSG_REFUND = 5;
}
