package com.pelvevik.entity;

import java.io.Serializable;

public class OrderPayInfo implements Serializable {
}
