package com.pelvevik.entity;

import java.io.Serializable;

public class OrderPayWebAlipayInfo implements Serializable {
}
