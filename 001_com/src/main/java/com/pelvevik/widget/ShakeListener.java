package com.pelvevik.widget;



public class ShakeListener {
}
