/*
 * Reads a checked bank card. The base class parses the answer, then obj is mapped to the AddCard
 * that getAddCard returns.
 */
package com.pelvevik.biz.ResponsePaser;

import com.pelvevik.entity.AddCard;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The checked bank card ("obj").
 */
public class ValidateCardResponse extends ResponseResult {

    private AddCard addCard;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        addCard = objAs(AddCard.class);
    }

    public AddCard getAddCard() {
        return addCard;
    }
}
