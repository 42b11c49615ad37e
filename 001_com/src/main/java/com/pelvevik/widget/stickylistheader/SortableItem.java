package com.pelvevik.widget.stickylistheader;

/**
 * A pinyin-sorted item under the name some models use; see {@link PinyinSortable}.
 */
public interface SortableItem extends PinyinSortable {
}
