package com.pelvevik.Common;



public class HotelBrowseHistory {
}
