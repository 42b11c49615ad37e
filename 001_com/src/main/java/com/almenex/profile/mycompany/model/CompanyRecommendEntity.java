/*
 * Serializable recommendation entry with Titel, SubTitle, ImgUrl, ImgLinkUrl and Sequence, all
 * public strings.
 */
package com.almenex.profile.mycompany.model;

import java.io.Serializable;

public class CompanyRecommendEntity implements Serializable {
    public String Titel;
    public String ImgUrl;
    public String ImgLinkUrl;
    public String Sequence;
    public String SubTitle;
}
