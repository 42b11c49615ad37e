package com.pelvevik.entity;

import java.io.Serializable;

public class OauthURL implements Serializable {
}
