/*
 * Holds one image address, the only field of NewUserGuideObj's Type4.
 */
package com.almenex.home.model;

import java.io.Serializable;

public class Type4Obj implements Serializable {
    public String Image; //图标地址
}
