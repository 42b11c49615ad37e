/*
 * Carries the data for one scenario recommendation: a display mode, comment and sharing flags,
 * text labels, and nested hotel, scenario header, self-check-in, cleaner-award, room-selection,
 * online-check-in and order-sharing objects. Every accessor stores or returns its field directly,
 * with no defaults beyond Java's own, so unset ints read 0, booleans read false and objects read
 * null. The two boolean flags use is-prefixed getters, which by JavaBeans naming gives properties
 * called canCommentHotel and canShareOrder.
 */
package com.almenex.htrip.htripv2.model;

import com.almenex.htrip.multiphtrip.model.hotel.HotelSimpleInfo;
import com.almenex.htrip.multiphtrip.model.hotel.ScenarioListHeader;

import java.io.Serializable;

public class ScenarioRecommendOperation implements Serializable {

    /**
     * 展示模式
     */
    private int ShowMode;
    /**
     * Defaults to false, so commenting stays off until the flag is set to true.
     */
    private boolean CanCommentHotel;//是否能点评, true为能点评
    private String DefaultTitleText;
    private String SubmitButtonText;
    private String HotelCommentDefaultText;
    private String RecommendName;//推荐名字
    /**
     * Kept as a raw int; nothing here checks which values are valid, and an unset value reads 0.
     */
    private int RecommendType;//推荐类型

    private HotelSimpleInfo HotelSimpleInfo;
    private ScenarioListHeader ScenarioData;
    private ScenarioRecommendSelfCheckin ScenarioRecommendSelfCheckin;//酒店自助入住推荐信息
    private CleanerAward CleanerAward;  /** 清扫员评选*/
    /**
     * This field and OnlineCheckinModule are the only two whose types come from the online
     * check-in model package, and both are passed through untouched.
     */
    private com.almenex.hotel.onlinecheckin.model.RoomSelectModule RoomSelectModule;

    private com.almenex.hotel.onlinecheckin.model.OnlineCheckInModule OnlineCheckinModule;

    /** 是否显示 订单分享 */
    private boolean IsCanShareOrder;
    /** 订单分享model */
    private com.almenex.hotel.order.shareorder.model.OrderShareModel orderShareModel;
    /**订单分享时发起的请求[ShareOrderRequest]*/
    private String ShareOrderRequest;

    public int getShowMode() {
        return ShowMode;
    }

    public void setShowMode(int showMode) {
        ShowMode = showMode;
    }

    /**
     * Returns false unless setCanCommentHotel(true) has been called.
     */
    public boolean isCanCommentHotel() {
        return CanCommentHotel;
    }

    public void setCanCommentHotel(boolean canCommentHotel) {
        CanCommentHotel = canCommentHotel;
    }

    public String getDefaultTitleText() {
        return DefaultTitleText;
    }

    public void setDefaultTitleText(String defaultTitleText) {
        DefaultTitleText = defaultTitleText;
    }

    /**
     * Returns the raw type code; nothing in this class ties it to RecommendName.
     */
    public int getRecommendType() {
        return RecommendType;
    }

    public void setRecommendType(int recommendType) {
        RecommendType = recommendType;
    }

    public String getRecommendName() {
        return RecommendName;
    }

    public void setRecommendName(String recommendName) {
        RecommendName = recommendName;
    }

    public ScenarioListHeader getScenarioData() {
        return ScenarioData;
    }

    public void setScenarioData(ScenarioListHeader scenarioData) {
        ScenarioData = scenarioData;
    }

    public ScenarioRecommendSelfCheckin getScenarioRecommendSelfCheckin() {
        return ScenarioRecommendSelfCheckin;
    }

    public void setScenarioRecommendSelfCheckin(ScenarioRecommendSelfCheckin scenarioRecommendSelfCheckin) {
        ScenarioRecommendSelfCheckin = scenarioRecommendSelfCheckin;
    }

    public CleanerAward getCleanerAward() {
        return CleanerAward;
    }

    public void setCleanerAward(CleanerAward cleanerAward) {
        CleanerAward = cleanerAward;
    }

    public HotelSimpleInfo getHotelSimpleInfo() {
        return HotelSimpleInfo;
    }

    public void setHotelSimpleInfo(HotelSimpleInfo hotelSimpleInfo) {
        HotelSimpleInfo = hotelSimpleInfo;
    }

    public String getHotelCommentDefaultText() {
        return HotelCommentDefaultText;
    }

    public void setHotelCommentDefaultText(String hotelCommentDefaultText) {
        HotelCommentDefaultText = hotelCommentDefaultText;
    }

    public String getSubmitButtonText() {
        return SubmitButtonText;
    }

    public void setSubmitButtonText(String submitButtonText) {
        SubmitButtonText = submitButtonText;
    }

    public com.almenex.hotel.onlinecheckin.model.RoomSelectModule getRoomSelectModule() {
        return RoomSelectModule;
    }

    public void setRoomSelectModule(com.almenex.hotel.onlinecheckin.model.RoomSelectModule roomSelectModule) {
        RoomSelectModule = roomSelectModule;
    }

    public com.almenex.hotel.onlinecheckin.model.OnlineCheckInModule getOnlineCheckinModule() {
        return OnlineCheckinModule;
    }

    public void setOnlineCheckinModule(com.almenex.hotel.onlinecheckin.model.OnlineCheckInModule onlineCheckinModule) {
        OnlineCheckinModule = onlineCheckinModule;
    }

    /**
     * Reads IsCanShareOrder; by JavaBeans naming this pair exposes a property called
     * canShareOrder, not isCanShareOrder.
     */
    public boolean isCanShareOrder() {
        return IsCanShareOrder;
    }

    /**
     * Writes IsCanShareOrder; the setter drops the Is prefix so it matches the isCanShareOrder
     * getter.
     */
    public void setCanShareOrder(boolean canShareOrder) {
        IsCanShareOrder = canShareOrder;
    }

    /**
     * Unlike the other fields, orderShareModel starts in lowercase, so the field name and its bean
     * property name are the same.
     */
    public com.almenex.hotel.order.shareorder.model.OrderShareModel getOrderShareModel() {
        return orderShareModel;
    }

    public void setOrderShareModel(com.almenex.hotel.order.shareorder.model.OrderShareModel orderShareModel) {
        this.orderShareModel = orderShareModel;
    }

    /**
     * Returns the share request string exactly as stored; nothing here builds or parses it.
     */
    public String getShareOrderRequest() {
        return ShareOrderRequest;
    }

    public void setShareOrderRequest(String shareOrderRequest) {
        ShareOrderRequest = shareOrderRequest;
    }
}
