package com.pelvevik.Common;



public class RoutePlanner {
}
