package com.pelvevik.Common;



public class PageTracker {
}
