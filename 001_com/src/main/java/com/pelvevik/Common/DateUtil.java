package com.pelvevik.Common;



public class DateUtil {
}
