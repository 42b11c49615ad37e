package com.pelvevik.widget.stickylistheader;



public interface PinyinSortable {
}
