package com.pelvevik.zxing.image;



public class ImageFileUtils {
}
