/*
 * After the base parse it reads the answer's "list" into Category objects, using fastjson through
 * listAs.
 */
package com.pelvevik.biz.ResponsePaser;

import com.pelvevik.entity.Category;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The kinds of places around a hotel ("list").
 */
public class CityCategoryParser extends ResponseResult {

    private List<Category> categories;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // Never null: a missing list, a JSON null or a value that is not an array gives an empty
        // list.
        categories = listAs(Category.class);
    }

    public List<Category> getCategories() {
        return categories;
    }
}
