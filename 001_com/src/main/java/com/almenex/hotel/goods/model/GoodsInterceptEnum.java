package com.almenex.hotel.goods.model;

/**
 * Reason a goods click may be blocked before acting.
 */
public enum GoodsInterceptEnum {
    NONE,//没有任何拦截
    ALICREDIT,//阿里信用住拦截
    USEFREECOUPON;//使用免费券拦截
}
