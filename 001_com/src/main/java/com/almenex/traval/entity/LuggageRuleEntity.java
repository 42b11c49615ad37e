package com.almenex.traval.entity;

import java.io.Serializable;

/**
 * 免费行李额详细信息
 */

public class LuggageRuleEntity implements Serializable {
    /**
     * 类型，例如收费行李,免费行李
     */
    public int Type;
    /**
     * 携带件数
     */
    public int Number;
    /**
     * 携带重量，例如20.00(公斤)
     */
    public String Weight;
    /**
     * 行李体积，例如0(立方)
     */
    public String Volume;
    /**
     * 第一种描述
     */
    public String Desc1;
    /**
     * 第二种描述
     */
    public String Desc2;
}
