/*
 * Holds one dialog as six public fields: whether to show it, its id, its image, its text, its jump
 * address and an extra id.
 */
package com.almenex.home.model;

import java.io.Serializable;

public class HomeDialogInfo implements Serializable {
    public boolean IsAlert;         //是否弹框
    public String AlertId;          //弹框id
    public String ImgUrl;           //图片地址
    public String ImgText;          //弹框文字
    public String DirectUrl;        //跳转链接
    public String ExtraInfo;        //跳转类型为2时extraInfo为消费券的id号；跳转类型为3时extraInfo为有点活动的id号
}
