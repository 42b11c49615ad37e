/*
 * Serializable pair that ties a display number to a string resource ID. IconfontListAdapter reads
 * both to build each row's text, and the setters let either change after construction.
 */
package com.almenex.hzdebug.iconfont;

import java.io.Serializable;

public class IconFontDisplayItem implements Serializable {

    /**
     * 显示的序号
     */
    private int index;
    /**
     * 图标字符串资源ID
     */
    private int strResId;

    public IconFontDisplayItem(int index, int strResId) {
        this.index = index;
        this.strResId = strResId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getStrResId() {
        return strResId;
    }

    public void setStrResId(int strResId) {
        this.strResId = strResId;
    }
}
