/*
 * Reads the stored-value card's ledger from the list and its balance from obj. Both are filled
 * only after the base parse.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.CreditDetailInfo;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stored-value card's ledger ("list") and its balance (obj "Balance").
 */
public class CardCreditResponse extends ResponseResult {

    private List<CreditDetailInfo> creditList;
    private int balance;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        creditList = listAs(CreditDetailInfo.class);
        // With no obj the balance is 0. optInt also gives 0 when Balance is missing or cannot be
        // read as a number, while a text value such as "120" gives 120.
        balance = objJson() != null ? objJson().optInt("Balance") : 0;
    }

    public List<CreditDetailInfo> getCreditList() {
        return creditList;
    }

    public int getBalance() {
        return balance;
    }
}
