package com.pelvevik.biz;



public class DefaultImageLoadListener {
}
