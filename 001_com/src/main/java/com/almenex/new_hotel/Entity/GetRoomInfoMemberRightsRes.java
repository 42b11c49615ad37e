/*
 * A Serializable response describing one member-rights block. isShow decides whether the rest is
 * used at all, and rightList stays null until set.
 */
package com.almenex.new_hotel.Entity;

import com.almenex.profile.profilemain.model.ImageTextModel;

import java.io.Serializable;
import java.util.List;

/**
 * The member rights shown above a hotel's rooms: whether to show them, their title, the member's
 * level and the rights (picture and text each).
 */
public class GetRoomInfoMemberRightsRes implements Serializable {
    /**
     * The field is named isShow but the setter is setShow, so code working with bean-style
     * property names sees a property called "show".
     */
    private boolean isShow;
    private String title;
    private String memberLevelName;
    private List<ImageTextModel> rightList;

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMemberLevelName() {
        return memberLevelName;
    }

    public void setMemberLevelName(String memberLevelName) {
        this.memberLevelName = memberLevelName;
    }

    public List<ImageTextModel> getRightList() {
        return rightList;
    }

    public void setRightList(List<ImageTextModel> rightList) {
        this.rightList = rightList;
    }
}
