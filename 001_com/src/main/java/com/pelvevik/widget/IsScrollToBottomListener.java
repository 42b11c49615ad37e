package com.pelvevik.widget;



public interface IsScrollToBottomListener {
}
