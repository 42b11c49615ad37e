/*
 * Holds an icon, an amount and a currency, all as strings.
 */
package com.almenex.home.model;

import java.io.Serializable;

public class Type2Obj implements Serializable {
    public String Icon;
    public String Amount; //券面额
    public String Currency;   //	货币	1：人民币
}
