package com.pelvevik.Common;



public class CollectionUtil {
}
