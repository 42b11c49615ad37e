/*
 * Supplies the key that section lookups match an item against.
 */
package com.pelvevik.widget.stickylistheader;

/**
 * An item of a list sorted and indexed by pinyin.
 */
public interface PinyinSortable {
    String getPinyin();
}
