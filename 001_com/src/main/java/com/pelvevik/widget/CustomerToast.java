package com.pelvevik.widget;



public class CustomerToast {
}
