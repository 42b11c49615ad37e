package com.pelvevik.widget;



public interface PullLoadListener {
}
