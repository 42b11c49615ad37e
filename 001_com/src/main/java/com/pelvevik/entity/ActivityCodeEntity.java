/*
 * Holds an activity code's ID and Name, and can be written and read whole through Serializable.
 */
package com.pelvevik.entity;

import java.io.Serializable;

/**
 * An activity code a booking can use.
 */
public class ActivityCodeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public String ID;
    public String Name;
}
