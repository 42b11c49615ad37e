package com.pelvevik.Common;



public class BitmapManager {
}
