package com.pelvevik.widget;



public interface ListScrollListener {
}
