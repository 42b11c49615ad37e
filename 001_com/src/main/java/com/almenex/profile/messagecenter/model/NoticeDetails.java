package com.almenex.profile.messagecenter.model;

import java.io.Serializable;
import java.util.List;

public class NoticeDetails implements Serializable{

    private List<NoticeDetail> list;

    public List<NoticeDetail> getList() {
        return list;
    }

    public void setList(List<NoticeDetail> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "NoticeDetails{" +
            "list=" + list +
            '}';
    }
}
