/*
 * Serializable holder of an address's code, city, name and integer type, with no logic.
 */
package com.na517.model;

import java.io.Serializable;

public class Address implements Serializable {

    private static final long serialVersionUID = 1L;
    public String code;
    public String city;
    public String name;
    public int type;
}
