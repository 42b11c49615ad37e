package com.pelvevik.widget;



public interface IXListViewPullClickListener {
}
