package com.pelvevik.Common;



public class CountdownThread {
}
