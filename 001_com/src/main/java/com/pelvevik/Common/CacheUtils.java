package com.pelvevik.Common;



public class CacheUtils {
}
