package com.pelvevik.auth;



public class ShareUtils {
}
