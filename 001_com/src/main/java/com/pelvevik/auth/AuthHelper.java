package com.pelvevik.auth;



public class AuthHelper {
}
