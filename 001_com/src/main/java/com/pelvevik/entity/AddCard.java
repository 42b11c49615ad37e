/*
 * Holds one bound bank card as a row of a swipeable list; the row's SlideView is transient, so
 * serializing the card drops it.
 */
package com.pelvevik.entity;

import com.pelvevik.widget.ListViewCompat;
import com.pelvevik.widget.SlideView;

import java.io.Serializable;

public class AddCard implements ListViewCompat.SlideItem, Serializable {
    public String CardType;
    public String AccountCardNumber;
    public String BankShortName;
    public String BindId;
    public int Discount;
    public transient SlideView slideView;

    @Override
    public SlideView getSlideView() {
        return slideView;
    }

}
