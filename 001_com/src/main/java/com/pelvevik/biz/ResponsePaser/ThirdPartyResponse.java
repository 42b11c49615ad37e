/*
 * Reads a member's linked third-party accounts. The base class parses first, then the top-level
 * list is mapped to ThirdParty items that getThirdParties hands back.
 */
package com.pelvevik.biz.ResponsePaser;

import com.pelvevik.entity.ThirdParty;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The third-party accounts bound to the member ("list").
 */
public class ThirdPartyResponse extends ResponseResult {

    private List<ThirdParty> thirdParties;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // This runs after super.parseData, so listAs works on what the base class has just parsed.
        thirdParties = listAs(ThirdParty.class);
    }

    public List<ThirdParty> getThirdParties() {
        return thirdParties;
    }
}
