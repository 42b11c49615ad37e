package com.pelvevik.auth.listener;



public class QqAuthHandler {
}
