/*
 * Serializable block of member rights: a more-rights link, a list of ImageTextModel rights, a
 * content string and a company-card flag. The boolean field isCompanyCard goes through
 * isCompanyCard/setCompanyCard, so accessor-based tools see a property named companyCard.
 */
package com.almenex.profile.profilemain.model;

import java.io.Serializable;
import java.util.List;

public class MemberRightsData implements Serializable {
    private String moreRightsLink;
    private List<ImageTextModel> rights;
    //会员等级说明连接
    private String content;
    //是否是新商务白金
    private boolean isCompanyCard;

    public String getMoreRightsLink() {
        return moreRightsLink;
    }

    public void setMoreRightsLink(String moreRightsLink) {
        this.moreRightsLink = moreRightsLink;
    }

    public List<ImageTextModel> getRights() {
        return rights;
    }

    public void setRights(List<ImageTextModel> rights) {
        this.rights = rights;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isCompanyCard() {
        return isCompanyCard;
    }

    public void setCompanyCard(boolean companyCard) {
        isCompanyCard = companyCard;
    }
}
