/*
 * Holds the settings a CommonBarView is built from. The setters return this, so a caller can chain
 * them in one expression, and any field whose setter is never called keeps its default.
 */
package com.almenex.model;

import com.almenex.widget.CommonBarView;

/**
 * How a CommonBarView looks: its left text, title and right text (each can be hidden), the
 * height in dp over which it fades in while the page scrolls, the end alpha of its background,
 * and its click listener.
 */
public class CommonBarLayoutInfo {
    public String leftRs;
    public String title;
    public String rightStr;
    public boolean leftShow;
    /**
     * By default the title and right text are shown and the left text is not.
     */
    public boolean centerShow = true;
    public boolean rightShow = true;
    /**
     * 0 until setMaxHeight is called.
     */
    public int maxHeight;
    /**
     * Defaults to 255, the full alpha value.
     */
    public int endAlpha = 255;
    /**
     * This class has no setter for it, so it always stays 255.
     */
    private int endGroundColor = 255;
    private boolean lineShow;
    private CommonBarView.BarListener listener;

    /**
     * Each setter returns this, for example new
     * CommonBarLayoutInfo().setTitle(text).setLeftShow(true).
     */
    public CommonBarLayoutInfo setLeftRs(String leftRs) {
        this.leftRs = leftRs;
        return this;
    }

    public CommonBarLayoutInfo setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonBarLayoutInfo setRightStr(String rightStr) {
        this.rightStr = rightStr;
        return this;
    }

    public CommonBarLayoutInfo setLeftShow(boolean leftShow) {
        this.leftShow = leftShow;
        return this;
    }

    public CommonBarLayoutInfo setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public CommonBarLayoutInfo setEndAlpha(int endAlpha) {
        this.endAlpha = endAlpha;
        return this;
    }

    public int getEndGroundColor() {
        return endGroundColor;
    }

    public CommonBarLayoutInfo setLineShow(boolean lineShow) {
        this.lineShow = lineShow;
        return this;
    }

    public boolean isLineShow() {
        return lineShow;
    }

    public CommonBarLayoutInfo setListener(CommonBarView.BarListener listener) {
        this.listener = listener;
        return this;
    }

    public CommonBarView.BarListener getListener() {
        return listener;
    }
}
