package com.pelvevik.auth;



public class AccessTokenKeeper {
}
