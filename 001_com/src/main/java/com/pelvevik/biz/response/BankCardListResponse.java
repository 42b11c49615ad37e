/*
 * Reads the member's bank cards and the banks that can be bound. The cards come from the top-level
 * list and the banks from a member of obj, both after the shared parse.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.AddCard;
import java.util.List;
import com.pelvevik.entity.BankInfo;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's bank cards ("list"), and the banks that can be bound (obj "BankList").
 */
public class BankCardListResponse extends ResponseResult {

    private List<AddCard> cardList;
    private List<BankInfo> bankList;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        cardList = listAs(AddCard.class);
        // The banks are nested inside obj under BankList rather than in the top-level list, which
        // is why objListAs is used here and not listAs.
        bankList = objListAs("BankList", BankInfo.class);
    }

    public List<AddCard> getCardList() {
        return cardList;
    }

    public List<BankInfo> getBankList() {
        return bankList;
    }
}
