/*
 * Serializable holder of display texts for a buy-card offer: several text lines, a switch title
 * and text, breakfast, tag and other texts, a Type string, and a list of image-and-text tags.
 */
package com.almenex.hotel.fillorder.model;

import java.io.Serializable;
import java.util.List;

public class NewBuyCardTextObj implements Serializable {
    public String BlackText;
    public String RedText;
    public String SecondLineText;
    public String SwitchTitle;
    public String SwitchText;
    public String BreakfastText;
    public String TagText;
    public String FunnyText;
    public String Type;
    public List<NewBuyCardTextTagObj> Tags;
}
