package com.pelvevik.biz;



public class RoomImageItem {
}
