package com.almenex.hotel.order.shareorder.model;

import java.io.Serializable;
import java.util.List;

/**
 * 共享成功信息列表
 */

public class OrderShareResultListModel implements Serializable {
    //-- 共享结果标题      请勿修改序列化后的字段
    public String ShareResultTitle;
    //-- 已添加人数的文本    请勿修改序列化后的字段
    public String ShareResultSubText;
    //-- 共享结果列表      请勿修改序列化后的字段
    public List<ShareResultItemModel> ShareResults;
}
