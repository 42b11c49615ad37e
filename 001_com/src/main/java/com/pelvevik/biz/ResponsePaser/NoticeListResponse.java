/*
 * After the base parse it reads the answer's "list" into Letter objects, using fastjson through
 * listAs.
 */
package com.pelvevik.biz.ResponsePaser;

import com.pelvevik.entity.Letter;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's notices ("list").
 */
public class NoticeListResponse extends ResponseResult {

    private List<Letter> letters;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // Never null: a missing list, a JSON null or a value that is not an array gives an empty
        // list.
        letters = listAs(Letter.class);
    }

    public List<Letter> getLetters() {
        return letters;
    }
}
