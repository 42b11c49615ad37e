/*
 * Reads the member's wallet. After the shared parse, obj is mapped to a WalletEntity, and that
 * object stays in place until parseData runs again.
 */
package com.pelvevik.biz.ResponsePaser;

import com.pelvevik.entity.WalletEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's wallet ("obj").
 */
public class WalletResponse extends ResponseResult {

    private WalletEntity walletEntity;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        walletEntity = objAs(WalletEntity.class);
    }

    public WalletEntity getWalletEntity() {
        return walletEntity;
    }
}
