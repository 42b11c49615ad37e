/*
 * Aggregates all home-screen sections into one serializable object: image lists, ImageItemsMore
 * groups, promotions, activity items, destinations, selected hotels and room-type entries, plus a
 * few plain strings. It has no logic, and any section not assigned stays null, so readers must
 * check before use.
 */
package com.almenex.home.homeEntity;

import java.io.Serializable;
import java.util.List;

public class HomeData implements Serializable {

    public List<ImageItem> homeBackground;
    public ImageItemsMore hManagerRecommends;
    public ImageItemsMore yagaoRecommends;
    public PromotionActivities promotionActivities;
    public List<HomeActivitiesItem> homeActivitiesItems;
    public List<HomeDestination> recommendDestinations;
    public HomeSelectedHotels selectedHotels;
    public List<ImageItem> travels;
    public ImageItemsMore brands;
    public ImageItemsMore vacationRecommends;
    public List<HomeRoomType> homeRoomTypeTime;
    public ImageItemsMore homeMicroHotelInfo;


    //This is top description
    public String CompensateText;

    //current time;
    public String CurrentServiceTime;

    //This is Hotel num
    public String hotelNum;
    public String cityNum;


}
