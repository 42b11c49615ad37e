/*
 * After the base parse it reads the answer's "list" into MailAddress objects, using fastjson
 * through listAs.
 */
package com.pelvevik.biz.ResponsePaser;

import com.pelvevik.entity.MailAddress;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's mailing addresses ("list").
 */
public class MailAddressListResponse extends ResponseResult {

    private List<MailAddress> addresses;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // Never null: a missing list, a JSON null or a value that is not an array gives an empty
        // list.
        addresses = listAs(MailAddress.class);
    }

    public List<MailAddress> getAddresses() {
        return addresses;
    }
}
