package com.almenex.profile.model;

import java.io.Serializable;

public class CheckIdentityComfirmed implements Serializable{
    public int code;
    public String msg;
}
