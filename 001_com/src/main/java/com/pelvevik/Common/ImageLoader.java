package com.pelvevik.Common;



public class ImageLoader {
}
