package com.almenex.htrip.model;

import java.io.Serializable;

/**
 * 房卡摘要数据模型
 */
public class RoomCardSummary implements Serializable
{
    /**
     * 头部文本
     */
    public String Header;
    /**
     * 尾部文本
     */
    public String Footer;
    /**
     * 条形码文本
     */
    public String BarCodeMessage;
}
