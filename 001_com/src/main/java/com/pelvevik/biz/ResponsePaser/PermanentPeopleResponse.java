/*
 * After the base parse it reads the answer's "list" into PermanentPerson objects, using fastjson
 * through listAs.
 */
package com.pelvevik.biz.ResponsePaser;

import com.pelvevik.entity.PermanentPerson;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's usual guests ("list").
 */
public class PermanentPeopleResponse extends ResponseResult {

    private List<PermanentPerson> people;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // Never null: a missing list, a JSON null or a value that is not an array gives an empty
        // list.
        people = listAs(PermanentPerson.class);
    }

    public List<PermanentPerson> getPeople() {
        return people;
    }
}
