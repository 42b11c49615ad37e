/*
 * Serializable bean for one hotel row, whose accessors only store or return their field, with no
 * parsing, copying or checks. Prices, score, comment count, coordinates and the point count stay
 * strings, so any number formatting or parsing is left to whoever reads them. Distance is a float
 * and cleanLevel an int. Lists and nested objects stay null when never set, and the getters hand
 * out the held list itself.
 */
package com.almenex.hotel.hotellistv3.list.model;

import java.io.Serializable;
import java.util.List;

/**
 * One hotel of the hotel list v3 answer (/client/hotel/getHotelList/, "hotels"): name, pictures, price,
 * score and comments, distance, tags, markers and activities of the row.
 */
public class HotelInfo79 implements Serializable {
    private String hotelId;
    private String name;
    private String image;    // 列表小图
    /**
     * Only the list reference is held, so later changes to the passed list show up here.
     */
    private List<String> bigImages;    // 大图模式的图片
    private String imageType;    // "1": 大图
    private String hotelStyle;
    /**
     * hotelBrandLogo, hotelStyle and starIcon are plain strings; nothing here resolves them to
     * images.
     */
    private String hotelBrandLogo;
    private String hotelShortInfo;
    /**
     * lowPrice and gatePrice are kept as the given text beside currency; no rounding or conversion
     * happens in this class.
     */
    private String lowPrice;
    private String gatePrice;    // 门市价
    private String currency;
    private String discountText;
    private String stockTipText;
    /**
     * overBooked and isPointExchange default to false when they are never set.
     */
    private boolean overBooked;    // 满房
    private boolean isPointExchange;    // 积分兑换
    /**
     * The String point count, read and written through getPointExchange and setPointExchange,
     * apart from the boolean flag above.
     */
    private String pointExchange;    // 积分数
    private boolean lowestPointFull;
    private String score;
    /**
     * score, scoreText and noScoreText are kept independently; nothing here picks between them.
     */
    private String scoreText;
    private String noScoreText;
    private String starIcon;
    private boolean newReviews;
    /**
     * Text, so a count such as 1200 arrives and stays as the string "1200".
     */
    private String commentAmount;
    private String commentText;
    /**
     * An int, so an absent value reads as 0.
     */
    private int cleanLevel;    // 卫生等级
    /**
     * The held list of area names, null when absent.
     */
    private List<String> areas;    // 商圈
    /**
     * 0 when never set, which cannot be told apart from a hotel at zero metres.
     */
    private float distance;    // 米
    private String distanceName;
    private String distanceText;
    private String needToDescription;
    /**
     * Coordinates are held as strings; turning them into numbers is up to the reader.
     */
    private String latitude;
    private String longitude;
    /**
     * Passed through untouched; this class never reads or builds it.
     */
    private String extraInfos;    // 传给详情页的 hotelInfoExt
    /**
     * Stored by reference and null when never set.
     */
    private HotelDetailShowPattern hotelDetailShowPattern;
    /**
     * tags, listMarker and listActivity hold the row's items in the order they were given.
     */
    private List<HotelInfoTagItem> tags;
    private List<HotelListMarkerItem> listMarker;
    private List<HotelInfoListActivity> listActivity;

    public String getHotelId() {
        return hotelId;
    }

    /**
     * No check is made for a null or empty id.
     */
    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<String> getBigImages() {
        return bigImages;
    }

    public void setBigImages(List<String> bigImages) {
        this.bigImages = bigImages;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public String getHotelStyle() {
        return hotelStyle;
    }

    public void setHotelStyle(String hotelStyle) {
        this.hotelStyle = hotelStyle;
    }

    public String getHotelBrandLogo() {
        return hotelBrandLogo;
    }

    public void setHotelBrandLogo(String hotelBrandLogo) {
        this.hotelBrandLogo = hotelBrandLogo;
    }

    public String getHotelShortInfo() {
        return hotelShortInfo;
    }

    public void setHotelShortInfo(String hotelShortInfo) {
        this.hotelShortInfo = hotelShortInfo;
    }

    public String getLowPrice() {
        return lowPrice;
    }

    public void setLowPrice(String lowPrice) {
        this.lowPrice = lowPrice;
    }

    public String getGatePrice() {
        return gatePrice;
    }

    public void setGatePrice(String gatePrice) {
        this.gatePrice = gatePrice;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDiscountText() {
        return discountText;
    }

    public void setDiscountText(String discountText) {
        this.discountText = discountText;
    }

    public String getStockTipText() {
        return stockTipText;
    }

    public void setStockTipText(String stockTipText) {
        this.stockTipText = stockTipText;
    }

    public boolean isOverBooked() {
        return overBooked;
    }

    public void setOverBooked(boolean overBooked) {
        this.overBooked = overBooked;
    }

    public boolean isPointExchange() {
        return isPointExchange;
    }

    /**
     * Named setIsPointExchange after the field, so it does not clash with setPointExchange, which
     * takes the String point count.
     */
    public void setIsPointExchange(boolean isPointExchange) {
        this.isPointExchange = isPointExchange;
    }

    /**
     * Returns the String point count, while isPointExchange returns the boolean flag.
     */
    public String getPointExchange() {
        return pointExchange;
    }

    public void setPointExchange(String pointExchange) {
        this.pointExchange = pointExchange;
    }

    public boolean isLowestPointFull() {
        return lowestPointFull;
    }

    public void setLowestPointFull(boolean lowestPointFull) {
        this.lowestPointFull = lowestPointFull;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScoreText() {
        return scoreText;
    }

    public void setScoreText(String scoreText) {
        this.scoreText = scoreText;
    }

    public String getNoScoreText() {
        return noScoreText;
    }

    public void setNoScoreText(String noScoreText) {
        this.noScoreText = noScoreText;
    }

    public String getStarIcon() {
        return starIcon;
    }

    public void setStarIcon(String starIcon) {
        this.starIcon = starIcon;
    }

    public boolean isNewReviews() {
        return newReviews;
    }

    public void setNewReviews(boolean newReviews) {
        this.newReviews = newReviews;
    }

    public String getCommentAmount() {
        return commentAmount;
    }

    public void setCommentAmount(String commentAmount) {
        this.commentAmount = commentAmount;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public int getCleanLevel() {
        return cleanLevel;
    }

    public void setCleanLevel(int cleanLevel) {
        this.cleanLevel = cleanLevel;
    }

    public List<String> getAreas() {
        return areas;
    }

    public void setAreas(List<String> areas) {
        this.areas = areas;
    }

    /**
     * Metres as a float, so a value such as 1234.5 keeps its fraction for whoever formats it.
     */
    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public String getDistanceName() {
        return distanceName;
    }

    public void setDistanceName(String distanceName) {
        this.distanceName = distanceName;
    }

    public String getDistanceText() {
        return distanceText;
    }

    public void setDistanceText(String distanceText) {
        this.distanceText = distanceText;
    }

    public String getNeedToDescription() {
        return needToDescription;
    }

    public void setNeedToDescription(String needToDescription) {
        this.needToDescription = needToDescription;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getExtraInfos() {
        return extraInfos;
    }

    public void setExtraInfos(String extraInfos) {
        this.extraInfos = extraInfos;
    }

    public HotelDetailShowPattern getHotelDetailShowPattern() {
        return hotelDetailShowPattern;
    }

    public void setHotelDetailShowPattern(HotelDetailShowPattern hotelDetailShowPattern) {
        this.hotelDetailShowPattern = hotelDetailShowPattern;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this hotel's tags.
     */
    public List<HotelInfoTagItem> getTags() {
        return tags;
    }

    public void setTags(List<HotelInfoTagItem> tags) {
        this.tags = tags;
    }

    public List<HotelListMarkerItem> getListMarker() {
        return listMarker;
    }

    public void setListMarker(List<HotelListMarkerItem> listMarker) {
        this.listMarker = listMarker;
    }

    /**
     * Null when no activities were set; no empty list is put in its place.
     */
    public List<HotelInfoListActivity> getListActivity() {
        return listActivity;
    }

    /**
     * Stores the reference as it is, without copying.
     */
    public void setListActivity(List<HotelInfoListActivity> listActivity) {
        this.listActivity = listActivity;
    }
}
