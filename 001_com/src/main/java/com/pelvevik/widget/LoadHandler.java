package com.pelvevik.widget;



public abstract class LoadHandler {
}
