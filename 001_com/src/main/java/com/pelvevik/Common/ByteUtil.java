package com.pelvevik.Common;



public class ByteUtil {
}
