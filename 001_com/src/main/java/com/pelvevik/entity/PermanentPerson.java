/*
 * Describes one frequent traveller and also serves as a row in a slidable list. It implements
 * ListViewCompat.SlideItem by handing back whatever slideView holds. Alongside the traveller data
 * it keeps UI flags for selecting entries and for choosing entries to delete.
 */
package com.pelvevik.entity;

import com.pelvevik.widget.ListViewCompat;
import com.pelvevik.widget.SlideView;
import com.almenex.profile.model.CardCodeNumber;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: PermanentPerson
 * @Description: 常住人Model
 */
public class PermanentPerson implements ListViewCompat.SlideItem, Serializable {

    private static final long serialVersionUID = -6407133585658287827L;

    public String CRMID;//常旅客所属会员CRMID
    public String Name;//姓名
    public String Mobile;
    public String Birthday;
    public String Email;
    public String Sex;
    public String CardType;//证件类型
    public String CardNo;
    public String CardTypeName;
    public String CardExpiryDate;//证件有效期
    public String FirstNameEn;
    public String LastNameEn;
    public String PassengerType;//乘客类型
    public String PassengerTypeName;

    public String PlaceOfIssue;//签证地
    public String CreateDate;
    public String LastModifyDate;
    public int Id;

    public List<CardCodeNumber> MultipleInfos;
    public String checkType;
    public String warningMsgStr;
    /**
     * Transient, so it is skipped on serialization and is null after deserialization. getSlideView
     * then returns null until the field is assigned again.
     */
    public transient SlideView slideView;

    /**
     * Plain UI state that defaults to false and, unlike slideView, is serialized with the record.
     */
    public boolean selectState = false;

    public boolean isCanSelected = false;//是否可被选中，用于删除常住人

    public boolean isSelectDelete = false;//是否选中删除,用于删除常住人

    public boolean isAdd;

    public PermanentPerson() {
    }

    public PermanentPerson(String uname) {
        Name = uname;
    }

    /**
     * Sets only Name and Mobile. Every other field keeps its Java default (null, 0 or false).
     */
    public PermanentPerson(String uname, String umobile) {
        Mobile = umobile;
        Name = uname;
    }

    @Override
    public String toString() {
        return "";
    }

    @Override
    public SlideView getSlideView() {
        return slideView;
    }

    public CardCodeNumber build() {
        CardCodeNumber cardCode = new CardCodeNumber();

        return cardCode;
    }

    /** Country calling code of Mobile ("86" when empty). */
    public String MobilePlace;
}
