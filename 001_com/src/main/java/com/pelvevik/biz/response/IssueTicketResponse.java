/*
 * Reads the id of an issued ticket from obj after the shared parse.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The id of the issued ticket (obj "TicketID").
 */
public class IssueTicketResponse extends ResponseResult {

    private String ticketId;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // The id is null when obj is missing. Otherwise optText reads TicketID from obj.
        ticketId = objJson() != null ? optText(objJson(), "TicketID") : null;
    }

    public String getTicketId() {
        return ticketId;
    }
}
