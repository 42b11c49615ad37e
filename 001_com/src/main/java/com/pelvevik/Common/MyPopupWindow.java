package com.pelvevik.Common;



public class MyPopupWindow {
}
