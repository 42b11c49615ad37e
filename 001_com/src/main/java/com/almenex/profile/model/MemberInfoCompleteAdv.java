package com.almenex.profile.model;

import java.io.Serializable;

public class MemberInfoCompleteAdv implements Serializable{

    public String bgImg;
    public String leftImg;
    public String msg;
    public String jmpUrl;
}
