/*
 * Serializable entry: image string list, time and description text, int id.
 */
package com.almenex.home.homeEntity;

import java.io.Serializable;
import java.util.List;

public class HomeRoomType implements Serializable {
    public List<String> img;
    public String time;
    public String des;
    public int id;

}
