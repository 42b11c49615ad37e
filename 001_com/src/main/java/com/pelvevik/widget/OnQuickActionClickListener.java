package com.pelvevik.widget;



public interface OnQuickActionClickListener {
}
