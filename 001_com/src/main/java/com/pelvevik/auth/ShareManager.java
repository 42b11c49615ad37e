package com.pelvevik.auth;



public class ShareManager {
}
