package com.pelvevik.Common;



public class AppHelper {
}
