/*
 * Parses a ticket answer by running the base parse and then reading the object part as a
 * TicketEntity, which getTicket returns.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.TicketEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A ticket ("obj").
 */
public class TicketIdResponse extends ResponseResult {

    private TicketEntity ticket;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        ticket = objAs(TicketEntity.class);
    }

    public TicketEntity getTicket() {
        // Null until parseData has run.
        return ticket;
    }
}
