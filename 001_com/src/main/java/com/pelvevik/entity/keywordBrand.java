package com.pelvevik.entity;

import java.io.Serializable;

public class keywordBrand implements Serializable {
}
