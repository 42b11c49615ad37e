package com.pelvevik.Common;



public class NumberUtils {
}
