package com.pelvevik.Common;



public class BrowseHistoryUtils {
}
