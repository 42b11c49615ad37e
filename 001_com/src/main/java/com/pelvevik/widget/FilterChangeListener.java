package com.pelvevik.widget;



public interface FilterChangeListener {
}
