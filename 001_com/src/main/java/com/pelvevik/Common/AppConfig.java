package com.pelvevik.Common;



public class AppConfig {
}
