package com.pelvevik.entity;

import java.io.Serializable;

public class OrderSummary implements Serializable {
}
