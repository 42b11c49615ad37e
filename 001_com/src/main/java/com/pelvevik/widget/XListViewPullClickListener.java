package com.pelvevik.widget;



public interface XListViewPullClickListener {
}
