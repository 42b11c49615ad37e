package com.pelvevik.Common;



public class AMapUtil {
}
