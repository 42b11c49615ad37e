package com.pelvevik.auth;



public interface ShareCallback {
}
