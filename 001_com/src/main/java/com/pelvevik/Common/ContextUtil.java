package com.pelvevik.Common;



public class ContextUtil {
}
