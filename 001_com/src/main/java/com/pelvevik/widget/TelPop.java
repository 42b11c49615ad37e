package com.pelvevik.widget;



public class TelPop {
}
