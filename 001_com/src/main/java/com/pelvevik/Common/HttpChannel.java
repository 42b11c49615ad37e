package com.pelvevik.Common;



public class HttpChannel {
}
