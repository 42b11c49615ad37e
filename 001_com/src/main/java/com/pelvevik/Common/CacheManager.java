package com.pelvevik.Common;



public class CacheManager {
}
