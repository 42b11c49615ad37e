package com.pelvevik.Common;



public class MapNavigator {
}
