package com.pelvevik.Common;



public class LoginUtil {
}
