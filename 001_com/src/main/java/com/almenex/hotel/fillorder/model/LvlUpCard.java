/*
 * Holds the text of a level-up card: a title and subtitle, separate title and subtitle variants
 * for a folded-closed and a folded-open state, and an isXlevel flag. Some fields are declared
 * between the accessors, but all behave as plain properties with no logic.
 */
package com.almenex.hotel.fillorder.model;

import java.io.Serializable;

public class LvlUpCard implements Serializable {
    private String title;
    private String subTitle;
    /**
     * The fold_close_ and fold_open_ values are kept apart from title and subTitle; no getter
     * falls back from one to another, so each must be set on its own.
     */
    private String fold_close_subTitle;

    public String getFold_close_subTitle() {
        return fold_close_subTitle;
    }

    public void setFold_close_subTitle(String fold_close_subTitle) {
        this.fold_close_subTitle = fold_close_subTitle;
    }

    public String getFold_open_subTitle() {
        return fold_open_subTitle;
    }

    public void setFold_open_subTitle(String fold_open_subTitle) {
        this.fold_open_subTitle = fold_open_subTitle;
    }

    private String fold_open_subTitle;

    public String getFold_close_title() {
        return fold_close_title;
    }

    public void setFold_close_title(String fold_close_title) {
        this.fold_close_title = fold_close_title;
    }

    public String getFold_open_title() {
        return fold_open_title;
    }

    public void setFold_open_title(String fold_open_title) {
        this.fold_open_title = fold_open_title;
    }

    private String fold_close_title;
    private String fold_open_title;
    /**
     * Primitive flag, false until setXlevel is called.
     */
    private boolean isXlevel;

    public boolean isXlevel() {
        return isXlevel;
    }

    public void setXlevel(boolean Xlevel) {
        isXlevel = Xlevel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
}
