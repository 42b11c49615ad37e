/*
 * Carries one benefit entry as a flat Serializable bean: a set of string fields plus a selected
 * flag, each with a plain getter and setter and no logic between them.
 */
package com.almenex.hotel.fillorder.model;

import java.io.Serializable;

/**
 * Every field is a String or a boolean, so default Java serialization covers the whole object
 * without custom code.
 */
public class BenefitsListItem implements Serializable {
	    private String memberBenefitsType;
    private String memberBenefitsValue;
    private String memberBenefitsMsg;
    private String campainCode;
    private String hotelId;
    /**
     * begin and end are kept as raw strings; nothing here parses them or checks that begin comes
     * before end, so any date handling belongs to callers.
     */
    private String begin;
    private String end;
    private String ticketCode;
    private String vno;
    /**
     * The only non-String field; it starts false, and because its accessors are isSelected and
     * setSelected, bean-style tools see the property as selected, not isSelected.
     */
    private boolean isSelected;
    private String ticketDesc;
    private String memberBenefitsUnit;
    private String memberBenefitsShort;

    public String getMemberBenefitsType() {
        return memberBenefitsType;
    }

    public void setMemberBenefitsType(String memberBenefitsType) {
        this.memberBenefitsType = memberBenefitsType;
    }

    public String getMemberBenefitsValue() {
        return memberBenefitsValue;
    }

    public void setMemberBenefitsValue(String memberBenefitsValue) {
        this.memberBenefitsValue = memberBenefitsValue;
    }

    public String getMemberBenefitsMsg() {
        return memberBenefitsMsg;
    }

    public void setMemberBenefitsMsg(String memberBenefitsMsg) {
        this.memberBenefitsMsg = memberBenefitsMsg;
    }

    public String getCampainCode() {
        return campainCode;
    }

    public void setCampainCode(String campainCode) {
        this.campainCode = campainCode;
    }

    public String getHotelId() {
        return hotelId;
    }

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public String getBegin() {
        return begin;
    }

    public void setBegin(String begin) {
        this.begin = begin;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getTicketCode() {
        return ticketCode;
    }

    public void setTicketCode(String ticketCode) {
        this.ticketCode = ticketCode;
    }

    public String getVno() {
        return vno;
    }

    public void setVno(String vno) {
        this.vno = vno;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getTicketDesc() {
        return ticketDesc;
    }

    public void setTicketDesc(String ticketDesc) {
        this.ticketDesc = ticketDesc;
    }

    public String getMemberBenefitsUnit() {
        return memberBenefitsUnit;
    }

    public void setMemberBenefitsUnit(String memberBenefitsUnit) {
        this.memberBenefitsUnit = memberBenefitsUnit;
    }

    public String getMemberBenefitsShort() {
        return memberBenefitsShort;
    }

    public void setMemberBenefitsShort(String memberBenefitsShort) {
        this.memberBenefitsShort = memberBenefitsShort;
    }
}
