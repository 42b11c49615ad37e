package com.pelvevik.zxing.util;



public class FileUtil {
}
