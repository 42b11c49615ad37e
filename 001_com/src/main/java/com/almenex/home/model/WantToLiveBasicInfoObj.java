/*
 * Holds basic display settings: background, title, subtitle and rank images, a subtitle text and a
 * guide text, a city list with a selected and a default city name, and two flags for showing the
 * city list and the date. All fields are private and are reached through plain getters and
 * setters.
 */
package com.almenex.home.model;

import java.io.Serializable;
import java.util.List;

public class WantToLiveBasicInfoObj implements Serializable {
    private String backImage;
    private List<WantToLiveCity> cityList;
    private String titleImage;
    private String subtitleText;
    private String rankImage;

    /**
     * selectedCityName and defaultCityName are separate fields. Nothing here keeps them in step or
     * checks that either one appears in cityList.
     */
    private String selectedCityName;
    /**
     * The boolean getters are named isBeShowCityList and isBeShowDate, keeping the be prefix of
     * their fields.
     */
    private boolean beShowCityList;
    private String defaultCityName;
    private String guideText;
    private String subtitleImage;
    /**
     * Starts false, like beShowCityList, until a setter or a mapping sets it.
     */
    private boolean beShowDate;

    public String getBackImage() {
        return backImage;
    }

    public void setBackImage(String backImage) {
        this.backImage = backImage;
    }

    /**
     * Returns the stored list itself, so any change a caller makes to it shows up in this object.
     */
    public List<WantToLiveCity> getCityList() {
        return cityList;
    }

    public void setCityList(List<WantToLiveCity> cityList) {
        this.cityList = cityList;
    }

    public String getTitleImage() {
        return titleImage;
    }

    public void setTitleImage(String titleImage) {
        this.titleImage = titleImage;
    }

    public String getSubtitleText() {
        return subtitleText;
    }

    public void setSubtitleText(String subtitleText) {
        this.subtitleText = subtitleText;
    }

    public String getRankImage() {
        return rankImage;
    }

    public void setRankImage(String rankImage) {
        this.rankImage = rankImage;
    }

    public String getSelectedCityName() {
        return selectedCityName;
    }

    public void setSelectedCityName(String selectedCityName) {
        this.selectedCityName = selectedCityName;
    }

    public boolean isBeShowCityList() {
        return beShowCityList;
    }

    public void setBeShowCityList(boolean beShowCityList) {
        this.beShowCityList = beShowCityList;
    }

    public String getDefaultCityName() {
        return defaultCityName;
    }

    public void setDefaultCityName(String defaultCityName) {
        this.defaultCityName = defaultCityName;
    }

    public String getGuideText() {
        return guideText;
    }

    public void setGuideText(String guideText) {
        this.guideText = guideText;
    }

    public String getSubtitleImage() {
        return subtitleImage;
    }

    public void setSubtitleImage(String subtitleImage) {
        this.subtitleImage = subtitleImage;
    }

    public boolean isBeShowDate() {
        return beShowDate;
    }

    public void setBeShowDate(boolean beShowDate) {
        this.beShowDate = beShowDate;
    }
}
