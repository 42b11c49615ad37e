package com.pelvevik.Common;



public class MD5 {
}
