package com.pelvevik.biz;



public class BannerItem {
}
