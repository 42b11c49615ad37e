/*
 * Plain serializable holder for one nearby place, filled field by field through its setters. Any
 * field may stay null, since no constructor sets one. The location is a separate PoiLocation
 * object held by reference, so its coordinates travel with the item when it is serialized.
 */
package com.almenex.hotel.around.model;

import java.io.Serializable;

/**
 * A place around the hotel (hotelNearInfo, per kind of place): name, address, where it lies, its kind and
 * what the around page shows of it (rating, price, tag, transit lines, cuisine, distance, photo).
 */
public class NearPoiItem implements Serializable {
    private String name;
    private String address;
    /**
     * The coordinates live in PoiLocation, not on the item itself; this is null until setLocation
     * runs, so readers must check it before taking lat or lon.
     */
    private PoiLocation location;
    private String type;
    private String typeDes;
    /**
     * Rating and price are Strings too: they are kept and shown as given, and nothing here parses
     * them.
     */
    private String rating;
    private String price;
    private String tag;
    /**
     * The transit lines are one String, not a list.
     */
    private String lineName;
    private String cityName;
    private String cuisine;
    /**
     * The distance is ready text rather than a number, so nothing here can sort or compare places
     * by it.
     */
    private String distanceText;
    private String photoUrl;
    private String snippet;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public PoiLocation getLocation() {
        return location;
    }

    public void setLocation(PoiLocation location) {
        this.location = location;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeDes() {
        return typeDes;
    }

    public void setTypeDes(String typeDes) {
        this.typeDes = typeDes;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCuisine() {
        return cuisine;
    }

    public void setCuisine(String cuisine) {
        this.cuisine = cuisine;
    }

    public String getDistanceText() {
        return distanceText;
    }

    public void setDistanceText(String distanceText) {
        this.distanceText = distanceText;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }
}
