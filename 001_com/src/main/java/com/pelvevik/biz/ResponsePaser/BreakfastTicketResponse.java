/*
 * After the base parse it reads three things: the ticket list from "list", and Remark and
 * PointPaySupport from "obj", which objJson also accepts when it arrives as JSON text.
 */
package com.pelvevik.biz.ResponsePaser;

import com.pelvevik.entity.BreakfastTicketResult;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The breakfast tickets on sale ("list"), with the remark and whether points can pay (obj "Remark", "PointPaySupport").
 */
public class BreakfastTicketResponse extends ResponseResult {

    private List<BreakfastTicketResult> tickets;
    private String remark;
    private boolean pointPaySupport;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        tickets = listAs(BreakfastTicketResult.class);
        // Both obj reads guard against a missing or unreadable obj. remark is then null and
        // pointPaySupport false, and a missing PointPaySupport also gives false.
        remark = objJson() != null ? optText(objJson(), "Remark") : null;
        pointPaySupport = objJson() != null && objJson().optBoolean("PointPaySupport");
    }

    public List<BreakfastTicketResult> getTickets() {
        return tickets;
    }

    public String getRemark() {
        return remark;
    }

    public boolean getPointPaySupport() {
        return pointPaySupport;
    }
}
