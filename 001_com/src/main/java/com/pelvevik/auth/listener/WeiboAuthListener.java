package com.pelvevik.auth.listener;



public class WeiboAuthListener {
}
