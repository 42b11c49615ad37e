package com.pelvevik.widget;



public interface ScrollToBottomListener {
}
