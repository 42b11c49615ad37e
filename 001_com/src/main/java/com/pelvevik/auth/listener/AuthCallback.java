package com.pelvevik.auth.listener;



public interface AuthCallback {
}
