package com.pelvevik.Common;



public class ImageFileUtils {
}
