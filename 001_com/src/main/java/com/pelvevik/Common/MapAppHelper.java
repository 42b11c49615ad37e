package com.pelvevik.Common;



public class MapAppHelper {
}
