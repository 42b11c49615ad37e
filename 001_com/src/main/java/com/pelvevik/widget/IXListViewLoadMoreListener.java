package com.pelvevik.widget;



public interface IXListViewLoadMoreListener {
}
