package com.pelvevik.Common;



public class FileUtil {
}
