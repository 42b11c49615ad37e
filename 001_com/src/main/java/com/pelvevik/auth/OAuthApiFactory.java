package com.pelvevik.auth;



public class OAuthApiFactory {
}
