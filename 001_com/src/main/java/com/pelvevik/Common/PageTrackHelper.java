package com.pelvevik.Common;



public class PageTrackHelper {
}
