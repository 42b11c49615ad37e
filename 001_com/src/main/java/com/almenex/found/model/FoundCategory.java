/*
 * Serializable bean for one content category, holding paging counters, a style code, a sort code,
 * a more-title and a list of FoundCategoryInfo entries. Every field is reached through a plain
 * getter and setter with no checks.
 */
package com.almenex.found.model;

import java.io.Serializable;
import java.util.List;

public class FoundCategory implements Serializable {

    /**
     * Page size, current page and total count are stored as given; nothing here checks their
     * ranges or derives a page count.
     */
    private int PageSize;
    private int PageCurrent;
    private int TotalCount;
    private String StyleCode;
    private int SortCode;
    private String MoreTitle;

    /**
     * Null until setInfos is called; getInfos returns this same reference, so changes to the
     * returned list change the bean.
     */
    private List<FoundCategoryInfo> Infos;

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int PageSize) {
        this.PageSize = PageSize;
    }

    public int getPageCurrent() {
        return PageCurrent;
    }

    public void setPageCurrent(int PageCurrent) {
        this.PageCurrent = PageCurrent;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int TotalCount) {
        this.TotalCount = TotalCount;
    }

    public String getStyleCode() {
        return StyleCode;
    }

    public void setStyleCode(String StyleCode) {
        this.StyleCode = StyleCode;
    }

    public int getSortCode() {
        return SortCode;
    }

    public void setSortCode(int SortCode) {
        this.SortCode = SortCode;
    }

    public List<FoundCategoryInfo> getInfos() {
        return Infos;
    }

    public void setInfos(List<FoundCategoryInfo> Infos) {
        this.Infos = Infos;
    }

    public String getMoreTitle() {
        return MoreTitle;
    }

    /**
     * The lower-case parameter is assigned to the capitalised MoreTitle field.
     */
    public void setMoreTitle(String moreTitle) {
        MoreTitle = moreTitle;
    }
}
