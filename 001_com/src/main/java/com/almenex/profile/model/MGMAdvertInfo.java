package com.almenex.profile.model;

import java.io.Serializable;

public class MGMAdvertInfo implements Serializable{

    public String ImageUrl;
    public String title;
    public String LinkUrl;
}
