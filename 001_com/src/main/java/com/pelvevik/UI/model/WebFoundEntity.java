/*
 * Serializable holder that carries a single public member code string.
 */
package com.pelvevik.UI.model;

import java.io.Serializable;

public class WebFoundEntity implements Serializable{
    public String memberCode;
}
