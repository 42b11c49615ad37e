package com.pelvevik.Common;



public class ViewUtil {
}
