package com.pelvevik.biz;



public class AnimateFirstDisplayListener {
}
