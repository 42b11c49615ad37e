package com.almenex.profile.model;

import java.io.Serializable;

public class RecommendBannerInfo implements Serializable{

    public String imageUrl;
    public String linkUrl;
    public String defaultColor;
}
