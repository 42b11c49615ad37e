package com.pelvevik.widget;



public interface OnLoadMoreListener {
}
