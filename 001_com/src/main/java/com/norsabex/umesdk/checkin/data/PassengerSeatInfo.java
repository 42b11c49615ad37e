/*
 * A mutable bean shared by reference between SeatView and its screen; SeatView writes the seat
 * fields as seats are chosen and freed. row and column are grid indexes in which 0 is the header
 * row or column, so 0 means no seat. selectedSeatNum is null while no seat is chosen. A non-empty
 * reservedSeatNum locks the passenger to that seat.
 */
package com.norsabex.umesdk.checkin.data;

import java.io.Serializable;

/**
 * A passenger on the seat map: his ticket, frequent-flyer card, reserved and chosen seat (row/column/deck in the seat grid).
 */
public class PassengerSeatInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String coupon;
    private String tktNum;
    private String ffpNo;
    private String ffpType;
    private String reservedSeatNum;
    /**
     * The row label plus the column label, such as "12C"; SeatView sets it back to null when the
     * seat is freed.
     */
    private String selectedSeatNum;
    private int row;
    private int column;
    /**
     * The deck shown when the seat was taken; a "$" cell counts as this passenger's seat only on
     * the same deck.
     */
    private int deckIndex;

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getTktNum() {
        return tktNum;
    }

    public void setTktNum(String tktNum) {
        this.tktNum = tktNum;
    }

    public String getFfpNo() {
        return ffpNo;
    }

    public void setFfpNo(String ffpNo) {
        this.ffpNo = ffpNo;
    }

    public String getFfpType() {
        return ffpType;
    }

    public void setFfpType(String ffpType) {
        this.ffpType = ffpType;
    }

    public String getReservedSeatNum() {
        return reservedSeatNum;
    }

    public void setReservedSeatNum(String reservedSeatNum) {
        this.reservedSeatNum = reservedSeatNum;
    }

    public String getSelectedSeatNum() {
        return selectedSeatNum;
    }

    public void setSelectedSeatNum(String selectedSeatNum) {
        this.selectedSeatNum = selectedSeatNum;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getDeckIndex() {
        return deckIndex;
    }

    public void setDeckIndex(int deckIndex) {
        this.deckIndex = deckIndex;
    }
}
