package com.pelvevik.biz;



public class DefaultImageLoadingListener {
}
