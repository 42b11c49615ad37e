/*
 * Serializable container for the whole home-page payload: banner and recommendation image groups,
 * selected hotels, backgrounds, promotions, travel notes, destinations, city and hotel counts,
 * activity lists, room-type times, service-time and compensation text, and app definitions. Each
 * value is a public field with a getter and setter pair, and both routes read and write the same
 * field. The accessors pass list and object references through as they are, so changes made
 * through a returned list show up here.
 */
package com.almenex.home.entity;

import com.almenex.home.manager.model.AllAppsItem;
import com.almenex.home.manager.model.AppsDefinition;

import java.io.Serializable;
import java.util.List;

public class HomeData implements Serializable {
    /**
     * 酒店图片列表
     */
    public ImageItemsMore brands;
    /**
     * 精选酒店
     */
    public HomeSelectedHotels selectedHotels;
    /**
     * 度假推荐
     */
    public ImageItemsMore vacationRecommends;
    /**
     * 亚告推荐
     */
    public ImageItemsMore yagaoRecommends;
    /**
     * 管家推荐
     */
    public ImageItemsMore hManagerRecommends;

    /**
     * 背景图,返回多组背景图数组
     */
    public List<ImageItem> homeBackground;
    /**
     * 促销活动
     */
    public PromotionActivities promotionActivities;
    /**
     * 游记全部展示
     */
    public List<ImageItem> travels;

    /**
     * 推荐目的地列表
     */
    public List<HomeDestination> recommendDestinations;

    /**
     * 支持的 城市数量
     */
    public String cityNum;
    /**
     * 支持的 酒店数量
     */
    public String hotelNum;

    /**
     * 首页 - 最近活动列表
     */
    public List<HomeActivitiesItem> homeActivitiesItems;

    /**
     * 小驿站
     */
    public ImageItemsMore homeMicroHotelInfo;

    /**
     * 赔付文案
     */
    public String CompensateText;

    /**
     * Room-type time entries, each with an id, a time, a description and image strings.
     */
    public List<HomeRoomType> homeRoomTypeTime;

    /**
     * 当前服务时间范围
     */
    public String CurrentServiceTime;

    //目的地
    public ImageItemsMore Destinations;

    /**
     * App definitions shown by default, kept next to AllApps, the full list of app items.
     */
    public List<AppsDefinition> DefaultApps;

    public List<AllAppsItem> AllApps;

    /**
     * Getters return the stored reference itself with no copy, and return null if the field was
     * never set.
     */
    public List<ImageItem> getHomeBackground() {
        return homeBackground;
    }

    /**
     * Setters store the given reference as is, including null.
     */
    public void setHomeBackground(List<ImageItem> homeBackground) {
        this.homeBackground = homeBackground;
    }

    public PromotionActivities getPromotionActivities() {
        return promotionActivities;
    }

    public void setPromotionActivities(PromotionActivities promotionActivities) {
        this.promotionActivities = promotionActivities;
    }

    public List<ImageItem> getTravels() {
        return travels;
    }

    public void setTravels(List<ImageItem> travels) {
        this.travels = travels;
    }

    public ImageItemsMore gethManagerRecommends() {
        return hManagerRecommends;
    }

    public void sethManagerRecommends(ImageItemsMore hManagerRecommends) {
        this.hManagerRecommends = hManagerRecommends;
    }

    public ImageItemsMore getYagaoRecommends() {
        return yagaoRecommends;
    }

    public void setYagaoRecommends(ImageItemsMore yagaoRecommends) {
        this.yagaoRecommends = yagaoRecommends;
    }

    public ImageItemsMore getVacationRecommends() {
        return vacationRecommends;
    }

    public void setVacationRecommends(ImageItemsMore vacationRecommends) {
        this.vacationRecommends = vacationRecommends;
    }

    public HomeSelectedHotels getSelectedHotels() {
        return selectedHotels;
    }

    public void setSelectedHotels(HomeSelectedHotels selectedHotels) {
        this.selectedHotels = selectedHotels;
    }

    public ImageItemsMore getBrands() {
        return brands;
    }

    public void setBrands(ImageItemsMore brands) {
        this.brands = brands;
    }

    public List<HomeDestination> getRecommendDestinations() {
        return recommendDestinations;
    }

    public void setRecommendDestinations(List<HomeDestination> recommendDestinations) {
        this.recommendDestinations = recommendDestinations;
    }

    /**
     * City and hotel counts are kept as strings, so any numeric use needs parsing by the caller.
     */
    public String getCityNum() {
        return cityNum;
    }

    public void setCityNum(String cityNum) {
        this.cityNum = cityNum;
    }

    public String getHotelNum() {
        return hotelNum;
    }

    public void setHotelNum(String hotelNum) {
        this.hotelNum = hotelNum;
    }

    public List<HomeActivitiesItem> getHomeActivitiesItems() {
        return homeActivitiesItems;
    }

    public void setHomeActivitiesItems(List<HomeActivitiesItem> homeActivitiesItems) {
        this.homeActivitiesItems = homeActivitiesItems;
    }

    public ImageItemsMore getHomeMicroHotelInfo() {
        return homeMicroHotelInfo;
    }

    public void setHomeMicroHotelInfo(ImageItemsMore homeMicroHotelInfo) {
        this.homeMicroHotelInfo = homeMicroHotelInfo;
    }

    public String getCompensateText() {
        return CompensateText;
    }

    /**
     * Field and parameter differ only in case, so the assignment needs no this prefix.
     */
    public void setCompensateText(String compensateText) {
        CompensateText = compensateText;
    }

    public List<HomeRoomType> getHomeRoomTypeTime() {
        return homeRoomTypeTime;
    }

    public void setHomeRoomTypeTime(List<HomeRoomType> homeRoomTypeTime) {
        this.homeRoomTypeTime = homeRoomTypeTime;
    }

    /**
     * The service-time range is held as a single unparsed string.
     */
    public String getCurrentServiceTime() {
        return CurrentServiceTime;
    }

    public void setCurrentServiceTime(String currentServiceTime) {
        CurrentServiceTime = currentServiceTime;
    }

    /**
     * Destinations shares the ImageItemsMore shape with brands and the recommendation groups: an
     * image list plus a more-link URL.
     */
    public ImageItemsMore getDestinations() {
        return Destinations;
    }

    public void setDestinations(ImageItemsMore destinations) {
        Destinations = destinations;
    }

    public List<AppsDefinition> getDefaultApps() {
        return DefaultApps;
    }

    public void setDefaultApps(List<AppsDefinition> defaultApps) {
        DefaultApps = defaultApps;
    }

    /**
     * AllApps and DefaultApps are independent lists, and nothing here keeps them in step.
     */
    public List<AllAppsItem> getAllApps() {
        return AllApps;
    }

    public void setAllApps(List<AllAppsItem> allApps) {
        AllApps = allApps;
    }


}
