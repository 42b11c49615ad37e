/*
 * Holds an image list and a link string; only the link field has a DecodeDefault value, while the
 * list has none and starts null.
 */
package com.pritedor.appapi.protobuf.bean.hmallrecommend;

import com.pritedor.appapi.protobuf.base.annotation.DecodeDefault;

import java.util.List;

public class GetHmallRecommendResponse {

    /**
     * 推荐Image列表
     */
    public List<HmallRecommendImage> imageList;

    @DecodeDefault("https://mall.example/index?APP_NeedLoginInfo=True&utm_source=APP&utm_medium=QIANBAO&utm_campaign=gengduohmallshouye190118&utm_content=JF")
    public String moreLinkUrl;

}
