/*
 * Describes one hotel style choice: its name, its search code and four image strings. There is one
 * image for the checked state and one for the unchecked state, each in a 2x and a 3x variant. All
 * six are plain strings set through setters, and each starts null.
 */
package com.almenex.hotel.hotellistv2.filter.model;

import java.io.Serializable;

public class SearchItemHotelStyleItem implements Serializable {

    private String HotelStyleName;
    private String SearchCode;
    private String ImgChecked2x;
    private String ImgChecked3x;
    private String ImgUnchecked2x;
    private String ImgUnchecked3x;

    public String getHotelStyleName() {
        return HotelStyleName;
    }

    public void setHotelStyleName(String hotelStyleName) {
        HotelStyleName = hotelStyleName;
    }

    public String getSearchCode() {
        return SearchCode;
    }

    public void setSearchCode(String searchCode) {
        SearchCode = searchCode;
    }

    /**
     * Each getter returns its string unchanged; choosing between the 2x and 3x variant is left to
     * the caller.
     */
    public String getImgChecked2x() {
        return ImgChecked2x;
    }

    public void setImgChecked2x(String imgChecked2x) {
        ImgChecked2x = imgChecked2x;
    }

    public String getImgChecked3x() {
        return ImgChecked3x;
    }

    public void setImgChecked3x(String imgChecked3x) {
        ImgChecked3x = imgChecked3x;
    }

    public String getImgUnchecked2x() {
        return ImgUnchecked2x;
    }

    public void setImgUnchecked2x(String imgUnchecked2x) {
        ImgUnchecked2x = imgUnchecked2x;
    }

    public String getImgUnchecked3x() {
        return ImgUnchecked3x;
    }

    public void setImgUnchecked3x(String imgUnchecked3x) {
        ImgUnchecked3x = imgUnchecked3x;
    }
}
