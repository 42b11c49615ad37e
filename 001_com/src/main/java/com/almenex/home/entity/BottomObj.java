/*
 * Pairs the bottom area's background settings with its list of bottom entries.
 */
package com.almenex.home.entity;

import com.almenex.main.model.BottomList;

import java.io.Serializable;
import java.util.List;

public class BottomObj implements Serializable {
    public BottomBackgroundObj BottomBackground;
    public List<BottomList> BottomList;
}
