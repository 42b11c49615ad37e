/*
 * Serializable response model: obj holds a target string and a MainGroup of four string entries
 * for the home page, its navigation bar, its bottom bar and the hotel list.
 */
package com.almenex.common.membergroup;

import com.almenex.base.BaseModel;

import java.io.Serializable;

public class MemberGroupResp extends BaseModel implements Serializable{
    public static class MainGroup implements Serializable{
        public String HomePage;
        public String HomePageNavigationBar;
        public String HomePageBottomBar;
        public String HotelList;
    }
    public static class OBJ implements Serializable{
        public MainGroup groups;
        public String target;
    }
    public OBJ obj;
}
