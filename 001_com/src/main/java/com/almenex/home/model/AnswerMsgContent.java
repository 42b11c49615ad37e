/*
 * Holds one answer message as three public fields: its type, its text and a CustomMessageData
 * payload.
 */
package com.almenex.home.model;

import com.almenex.hello.model.CustomMessageData;

import java.io.Serializable;

public class AnswerMsgContent implements Serializable {
    public String type;//AnswerText,AnswerList,AnswerHotelCompare(hotel_compare),SearchHotelList(hotel_list)
    public String msg;
    public CustomMessageData data;

}
