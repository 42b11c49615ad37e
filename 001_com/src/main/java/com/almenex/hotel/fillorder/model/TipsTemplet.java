/*
 * Holds seven display text strings with a getter and setter each: card title and subtitle, invoice
 * message, top subtitle, bound and unbound texts, and a reduction text. The class does no
 * formatting or choosing.
 */
package com.almenex.hotel.fillorder.model;

import java.io.Serializable;

public class TipsTemplet implements Serializable {
    /**
     * Each field is null until its setter runs, so callers must handle a missing text.
     */
    private String cardTitle;
    private String cardSubTitle;
    private String invoiceMsg;
    private String topSubTitle;
    /**
     * binded and noBind are separate strings, one for each binding state. The class never picks
     * between them, so the caller decides which to show.
     */
    private String binded;
    private String noBind;
    /**
     * A plain text value like the others, set and read only through the accessors below.
     */
    private String reduce;

    public String getReduce() {
        return reduce;
    }

    public void setReduce(String reduce) {
        this.reduce = reduce;
    }

    public String getNoBind() {
        return noBind;
    }

    public void setNoBind(String noBind) {
        this.noBind = noBind;
    }

    public String getBinded() {
        return binded;
    }

    public void setBinded(String binded) {
        this.binded = binded;
    }

    public String getTopSubTitle() {
        return topSubTitle;
    }

    public void setTopSubTitle(String topSubTitle) {
        this.topSubTitle = topSubTitle;
    }

    public String getInvoiceMsg() {
        return invoiceMsg;
    }

    public void setInvoiceMsg(String invoiceMsg) {
        this.invoiceMsg = invoiceMsg;
    }

    public String getCardTitle() {
        return cardTitle;
    }

    public void setCardTitle(String cardTitle) {
        this.cardTitle = cardTitle;
    }

    public String getCardSubTitle() {
        return cardSubTitle;
    }

    public void setCardSubTitle(String cardSubTitle) {
        this.cardSubTitle = cardSubTitle;
    }
}
