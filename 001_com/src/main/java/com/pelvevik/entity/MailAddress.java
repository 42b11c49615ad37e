/*
 * Holds a member's address in two parallel field sets, one capitalised and one lower-case, which
 * nothing here keeps in step; the sliding list reaches the row through getSlideView.
 */
package com.pelvevik.entity;

import com.pelvevik.widget.ListViewCompat;
import com.pelvevik.widget.SlideView;

import java.io.Serializable;

/**
 * A mailing address of the member (for invoices). The gen-1 screens use the lower-case names.
 */
public class MailAddress implements ListViewCompat.SlideItem, Serializable {

    private static final long serialVersionUID = 1L;

    public int Id;
    public String ReceiverName;
    public String Mobile;
    public String ProvinceChs;
    public String CityCode;
    public String CityChs;
    public String AreaCode;
    public String AreaChs;
    public String Address;
    public String ZipCode;
    /**
     * The boolean form of the default flag; the string isDefault below is a separate field and is
     * not derived from it.
     */
    public boolean IsDefault;
    public String name;
    public String mobile;
    public String address;
    /** "1" for the default address. */
    public String isDefault;
    /** The list row that shows it; not kept. */
    public transient SlideView slideView;

    @Override
    public SlideView getSlideView() {
        return slideView;
    }
}
