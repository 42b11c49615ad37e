package com.pelvevik.Common;



public class ImageCache {
}
