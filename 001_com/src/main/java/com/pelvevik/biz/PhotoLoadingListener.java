package com.pelvevik.biz;



public class PhotoLoadingListener {
}
