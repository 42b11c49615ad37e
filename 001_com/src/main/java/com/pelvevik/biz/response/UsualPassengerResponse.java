/*
 * Reads the member's usual guests from the list part of an answer as PermanentPerson items, after
 * the base class has parsed it.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.PermanentPerson;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's usual guests for a booking ("list").
 */
public class UsualPassengerResponse extends ResponseResult {

    private List<PermanentPerson> passengers;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        passengers = listAs(PermanentPerson.class);
    }

    public List<PermanentPerson> getPassengers() {
        // The parsed list itself, not a copy; null before parseData.
        return passengers;
    }
}
