package com.pelvevik.biz;



public class CycleImageItem {
}
