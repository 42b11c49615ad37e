package com.pelvevik.entity;

import java.io.Serializable;

public class ActivityCodeEntity implements Serializable {
}
