/*
 * A mutable bean for a member card the guest can buy, with its level, description, price and the
 * room price that goes with it. Every field has a plain getter and setter.
 */
package com.almenex.hotel.fillorder.model;

import java.io.Serializable;

/**
 * A member card the guest can buy on the fill-order page (memberTypeList): its level, description and price, and
 * the room price the stay costs with it.
 */
public class MemberTypeListItem implements Serializable {
    private String memberLevel;
    private String description;
    /**
     * The card's own price, held as a float.
     */
    private float price;
    /**
     * The room price that goes with this card, held as is.
     */
    private MemberRoomPriceListItem memberRoomPriceListItem;

    public String getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(String memberLevel) {
        this.memberLevel = memberLevel;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public MemberRoomPriceListItem getMemberRoomPriceListItem() {
        return memberRoomPriceListItem;
    }

    public void setMemberRoomPriceListItem(MemberRoomPriceListItem memberRoomPriceListItem) {
        this.memberRoomPriceListItem = memberRoomPriceListItem;
    }
}
