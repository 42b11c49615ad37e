/*
 * Holds a card-purchase layer as public fields with no accessors: whether it shows, a title, a
 * text and a list of card choices.
 */
package com.almenex.hotel.fillorder.model;

import java.io.Serializable;
import java.util.List;

public class MemberBuyCardInfosData implements Serializable {

    public boolean showLayer;
    public String title;
    public String text;
    public List<CardInfo> cardInfos;


    /**
     * A non-static inner class, so creating a CardInfo needs an enclosing MemberBuyCardInfosData
     * instance.
     */
    public class CardInfo implements Serializable{

        public String cardType;
        public String currency;
        public String price;
        public String title;
        public boolean beDefault;
        public String text;
    }
}
