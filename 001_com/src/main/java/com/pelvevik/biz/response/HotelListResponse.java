/*
 * Reads one page of hotel search results from the members of obj. The hotels, styles, district
 * names and promotion tags are lists. The total count is a number. Promotion rooms and
 * early-morning rooms are single objects. Everything is filled after the shared parse, and each
 * getter returns its field unchanged, while dawnRoomInfo is read directly as a public field.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.HotelInfo;
import java.util.List;
import com.pelvevik.entity.HworldStyle;
import com.pelvevik.entity.HotelListDawnRoomInfo;
import com.pelvevik.entity.PromotionSalesRoomInfo;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of hotels: obj holds "HotelList", "TotalCount", "HworldStyles", "DistrictNames", "PromotionTags", "RoomInfo" and "DawnRoomInfo".
 */
public class HotelListResponse extends ResponseResult {

    /** The early-morning rooms of the city, when the query asked for them. */
    public HotelListDawnRoomInfo dawnRoomInfo;
    private List<HotelInfo> hotelList;
    private int totalCount;
    private List<HworldStyle> hworldStyles;
    private List<String> districtNames;
    private List<String> promotionTags;
    private PromotionSalesRoomInfo roomInfo;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        // The hotels are nested in obj under HotelList, not in the top-level list, so a single
        // page carries both the hotels and their filters.
        hotelList = objListAs("HotelList", HotelInfo.class);
        JSONObject obj = objJson();
        // With no obj, or no number under TotalCount, the count is 0. With 35 matches, for
        // example, this is 35 whatever the page holds.
        totalCount = obj != null ? obj.optInt("TotalCount") : 0;
        hworldStyles = objListAs("HworldStyles", HworldStyle.class);
        // Both district names and promotion tags are lists of plain strings, so String.class is
        // passed instead of an entity type.
        districtNames = objListAs("DistrictNames", String.class);
        promotionTags = objListAs("PromotionTags", String.class);
        // The two room fields are single objects inside obj, which is why objMemberAs is used here
        // and not objListAs.
        roomInfo = objMemberAs("RoomInfo", PromotionSalesRoomInfo.class);
        dawnRoomInfo = objMemberAs("DawnRoomInfo", HotelListDawnRoomInfo.class);
    }

    public List<HotelInfo> getHotelList() {
        return hotelList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<HworldStyle> getHworldStyles() {
        return hworldStyles;
    }

    public List<String> getDistrictNames() {
        return districtNames;
    }

    public List<String> getPromotionTags() {
        return promotionTags;
    }

    public PromotionSalesRoomInfo getRoomInfo() {
        return roomInfo;
    }
}
