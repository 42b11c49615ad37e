/*
 * Wraps one name and number, with sort keys computed once in the constructor: pinyin for ordering
 * and grouping through PinyinSortable, and pinyinShort for search by initials. Equality and
 * hashing use only the name and number, so two entries that differ only in sort key count as one.
 */
package com.pelvevik.contacts.logic;

import android.text.TextUtils;

import com.pelvevik.widget.stickylistheader.PinyinSortable;

import java.io.Serializable;

/**
 * One phone number of a contact on the device, with the pinyin of the name (the provider's sort
 * key when it gives one) and its initials, by which the contact list sorts, groups and searches.
 * Two items are equal when name and number are.
 */
public class ContactItem implements PinyinSortable, Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String number;
    private String pinyin;
    private String pinyinShort;

    public ContactItem(String name, String number) {
        this(name, number, null);
    }

    public ContactItem(String name, String number, String sortKey) {
        this.name = name;
        this.number = number;
        String full = Pinyin4jUtil.toPinyinString(name);
        // The sort key is used, upper-cased, only when it starts with an ASCII letter: "li"
        // becomes "LI", while a key that starts with a Chinese character falls back to the name's
        // pinyin.
        this.pinyin = !TextUtils.isEmpty(sortKey) && Character.isLetter(sortKey.charAt(0)) && sortKey.charAt(0) < 128
                ? sortKey.toUpperCase() : full;
        this.pinyinShort = Pinyin4jUtil.toPinyinInitials(name);
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        // The number is part of equals and hashCode, so changing it while the item sits in a hash
        // set or map loses the item there.
        this.number = number;
    }

    @Override
    public String getPinyin() {
        return pinyin;
    }

    public String getPinyinShort() {
        return pinyinShort;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ContactItem))
            return false;
        ContactItem other = (ContactItem) o;
        return TextUtils.equals(name, other.name) && TextUtils.equals(number, other.number);
    }

    @Override
    public int hashCode() {
        // Null fields hash as 0, which agrees with TextUtils.equals treating two nulls as equal.
        return (name == null ? 0 : name.hashCode()) * 31 + (number == null ? 0 : number.hashCode());
    }

    @Override
    public String toString() {
        return name + " " + number + " " + pinyin;
    }
}
