/*
 * After the base parse it reads the answer's "list" into CityShopEntity objects, using fastjson
 * through listAs.
 */
package com.pelvevik.biz.ResponsePaser;

import com.pelvevik.entity.CityShopEntity;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The places around a hotel ("list").
 */
public class CityShopListParser extends ResponseResult {

    private List<CityShopEntity> shops;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // Never null: a missing list, a JSON null or a value that is not an array gives an empty
        // list.
        shops = listAs(CityShopEntity.class);
    }

    public List<CityShopEntity> getShops() {
        return shops;
    }
}
