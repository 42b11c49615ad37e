package com.pelvevik.Common;



public class CountdownTimer {
}
