package com.pelvevik.Common;



public class HttpFactory {
}
