/*
 * Holds the target of a dialog tap: where to go, which image to show, the jump type, extra data
 * and the dialog's id.
 */
package com.almenex.home.model;

import java.io.Serializable;

public class HomeDialogClickInfo implements Serializable {
    public String directurl; //链接；类型为3时是url；类型为2时是id号
    public String imgurl;
    public String type;  //跳转类型；1:兑换；2：消费券；3：网页
    public String extraInfo;    //	选填	消费券id号
    public String alertId;
}
