package com.almenex.profile.model;

import java.io.Serializable;

public class ProductDetail implements Serializable{

    public String Name;
    public int Count;
    public float Price;
}
