package com.pelvevik.entity;

import java.io.Serializable;

public class OrderPayWeixinInfo implements Serializable {
}
