package com.pelvevik.Common;



public class Utils {
}
