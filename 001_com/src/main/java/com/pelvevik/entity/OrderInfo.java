package com.pelvevik.entity;

import java.io.Serializable;

public class OrderInfo implements Serializable {
}
