package com.pelvevik.Common;



public interface OnSelectedListener {
}
