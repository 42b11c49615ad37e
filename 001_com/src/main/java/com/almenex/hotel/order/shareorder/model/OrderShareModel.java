/*
 * Default share settings for an order. It travels between screens as the serializable
 * "orderShareModel" extra and is handed to both fragments. In the shown code only MaxShareCount is
 * read: FMShareOrderResultList subtracts the number of existing share results from it to get the
 * slots left. The other fields hold texts and per-level counts with plain accessors. All fields
 * are public, so code can set them directly as well as through the setters.
 */
package com.almenex.hotel.order.shareorder.model;

import java.io.Serializable;

/**
 * 默认分享信息
 */
public class OrderShareModel implements Serializable {
    public boolean IsSupportOrderShare;             //--是否可共享      请勿修改序列化后的字段
    public String OrderShareSubText;                      //--另开房共享说明（我的订单活动行灰色副标题） 请勿修改序列化后的字段
    public String OrderShareTitle;                        //--添加入住人（“共享订单”标题） 请勿修改序列化后的字段
    public int LevelACount;                         //--A级会员可添加几个人    请勿修改序列化后的字段
    public int LevelBCount;                         //--B级会员可添加几个人    请勿修改序列化后的字段
    /**
     * Read through getMaxShareCount. For example, 4 with one existing result leaves 3 slots, and 0
     * leaves none.
     */
    public int MaxShareCount;                       //--所有会员可添加几个人    请勿修改序列化后的字段
    public String ScenarioSubText;               //--适合场景下说明 请勿修改序列化后的字段
    public String ScenarioTitle;                 //--“适合场景”标题 请勿修改序列化后的字段
    public String MoreInfoTitle;                    //--“更多权益”标题 请勿修改序列化后的字段
    public String MoreInfoText;                  //--“更多权益”   请勿修改序列化后的字段
    public String CardInfoTitle;                    //--证件信息     请勿修改序列化后的字段
    public String CardInfoText;              //--证件信息     请勿修改序列化后的字段
    public String ScenarioButtonText;               //--“适合场景底部的按钮文本”   请勿修改序列化后的字段

    /**
     * Returns the field as it is, so an unset value of 0 makes the result list refuse every add
     * request.
     */
    public int getMaxShareCount() {
        return MaxShareCount;
    }

    public void setMaxShareCount(int maxShareCount) {
        MaxShareCount = maxShareCount;
    }

    /**
     * The flag is only stored and returned, and nothing in the shown code checks it before
     * sharing.
     */
    public boolean isSupportOrderShare() {
        return IsSupportOrderShare;
    }

    public void setSupportOrderShare(boolean supportOrderShare) {
        IsSupportOrderShare = supportOrderShare;
    }

    public String getOrderShareSubText() {
        return OrderShareSubText;
    }

    public void setOrderShareSubText(String orderShareSubText) {
        OrderShareSubText = orderShareSubText;
    }

    public String getOrderShareTitle() {
        return OrderShareTitle;
    }

    public void setOrderShareTitle(String orderShareTitle) {
        OrderShareTitle = orderShareTitle;
    }

    /**
     * The level A and level B counts are separate from MaxShareCount, and the shown code uses
     * neither of them.
     */
    public int getLevelACount() {
        return LevelACount;
    }

    public void setLevelACount(int levelACount) {
        LevelACount = levelACount;
    }

    public int getLevelBCount() {
        return LevelBCount;
    }

    public void setLevelBCount(int levelBCount) {
        LevelBCount = levelBCount;
    }

    public String getScenarioSubText() {
        return ScenarioSubText;
    }

    public void setScenarioSubText(String scenarioSubText) {
        ScenarioSubText = scenarioSubText;
    }

    public String getScenarioTitle() {
        return ScenarioTitle;
    }

    public void setScenarioTitle(String scenarioTitle) {
        ScenarioTitle = scenarioTitle;
    }

    public String getMoreInfoTitle() {
        return MoreInfoTitle;
    }

    public void setMoreInfoTitle(String moreInfoTitle) {
        MoreInfoTitle = moreInfoTitle;
    }

    public String getMoreInfoText() {
        return MoreInfoText;
    }

    public void setMoreInfoText(String moreInfoText) {
        MoreInfoText = moreInfoText;
    }

    public String getCardInfoTitle() {
        return CardInfoTitle;
    }

    public void setCardInfoTitle(String cardInfoTitle) {
        CardInfoTitle = cardInfoTitle;
    }

    public String getCardInfoText() {
        return CardInfoText;
    }

    public void setCardInfoText(String cardInfoText) {
        CardInfoText = cardInfoText;
    }

    public String getScenarioButtonText() {
        return ScenarioButtonText;
    }

    public void setScenarioButtonText(String scenarioButtonText) {
        ScenarioButtonText = scenarioButtonText;
    }
}
