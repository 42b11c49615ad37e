/*
 * One recommended image entry pairing an image string with a link string, each annotated with a
 * list of DecodeDefault strings.
 */
package com.pritedor.appapi.protobuf.bean.hmallrecommend;

import com.pritedor.appapi.protobuf.base.annotation.DecodeDefault;

/**
 * Each field's annotation lists four strings in order; in the linkUrl list the third and fourth
 * entries are the same string.
 */
public class HmallRecommendImage {

    /**
     * 图片
     */
    @DecodeDefault({"http://203.0.113.66/statics/image/group1/M00/00/2A/CmT5Qlx_cNWAaOk_AABvAWNIGvg771.jpg",
            "http://203.0.113.66/statics/image/group1/M00/00/2A/CmT5Qlx_cNyAbsBuAADVVayybPM225.jpg",
            "http://203.0.113.66/statics/image/group1/M00/00/2A/CmT5Qlx_bSmAHfICAABM82V1_Dk010.jpg",
            "http://203.0.113.66/statics/image/group1/M00/00/2B/CmT5QlyAipOAPkiAAAHJN_X7erw808.png"})
    public String imgUrl;

    /**
     * 跳转链接
     */
    @DecodeDefault({"aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa",
            "https://mall-test.example/product/goods/detail/19639",
            "https://mall-test.example/product/goods/detail/12315",
            "https://mall-test.example/product/goods/detail/12315"})
    public String linkUrl;

}
