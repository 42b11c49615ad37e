/*
 * Serializable invitation with a title, content text, an image URL and a link URL, all public
 * strings.
 */
package com.almenex.profile.mycompany.model;

import java.io.Serializable;

public class CompanyInviteEntity implements Serializable {
    public String InvitatoryTitle;

    public String InvitatoryContent;

    public String InvitatoryImgUrl;

    public String InvitatoryLinkUrl;
}
