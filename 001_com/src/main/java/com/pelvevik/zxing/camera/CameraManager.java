package com.pelvevik.zxing.camera;



public class CameraManager {
}
