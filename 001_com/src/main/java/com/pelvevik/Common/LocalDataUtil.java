package com.pelvevik.Common;



public class LocalDataUtil {
}
