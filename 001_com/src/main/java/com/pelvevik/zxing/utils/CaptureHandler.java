package com.pelvevik.zxing.utils;



public class CaptureHandler {
}
