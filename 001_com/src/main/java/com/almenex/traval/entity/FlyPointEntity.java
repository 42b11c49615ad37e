/*
 * Carries the points tip as public fields filled from the points query's answer; only msg has a
 * getter.
 */
package com.almenex.traval.entity;

import java.io.Serializable;

/**
 * The member's points tip on the flight search page: msg is a format text whose two
 * placeholders take point and pointOffset; jmpUrl is the tip's image and link; hide says not to
 * show it.
 */
@SuppressWarnings("serial")
public class FlyPointEntity implements Serializable {
    public String msg;
    public String point;
    public String pointOffset;
    public String jmpUrl;
    public boolean hide;

    /**
     * Returns the raw format text, with its placeholders still unfilled.
     */
    public String getMsg() {
        return msg;
    }
}
