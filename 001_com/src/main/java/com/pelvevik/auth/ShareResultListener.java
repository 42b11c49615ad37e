package com.pelvevik.auth;



public interface ShareResultListener {
}
