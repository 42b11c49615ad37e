/*
 * Wraps a list of MailAddress entries; the getter returns the stored list itself, and the setter
 * keeps the reference it is given.
 */
package com.almenex.hwallet.model;

import com.pelvevik.entity.MailAddress;

import java.io.Serializable;
import java.util.List;

public class MailAddresses implements Serializable {

    private List<MailAddress> list;

    public List<MailAddress> getList() {
        return list;
    }

    public void setList(List<MailAddress> list) {
        this.list = list;
    }

}
