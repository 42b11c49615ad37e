package com.pelvevik.Common;



public class MapLauncher {
}
