package com.almenex.profile.model;

import java.io.Serializable;

/**
 * 会员身份认证
 *
 */
public class MemberIdentityValid implements Serializable {
    public String title;
    public boolean identityConfirmed;
    public String identity;
    public boolean nameConfirmed;
    public String name;
}
