/*
 * Serializable data holder whose only value is the address of a tab's page.
 */
package com.almenex.main.model;

import java.io.Serializable;

/**
 * One entry of the bottom tab bar in the home data (home.entity.BottomObj.BottomList), in the
 * order of the tabs: the address of the tab's page.
 */
public class BottomList implements Serializable {
    public String pageUrl;
}
