/*
 * Serializable room-type entry: an id, time and description strings, and image strings.
 */
package com.almenex.home.entity;

import java.io.Serializable;
import java.util.List;

public class HomeRoomType implements Serializable {
    public int id;
    public String time;
    public String des;
    public List<String> img;
}
