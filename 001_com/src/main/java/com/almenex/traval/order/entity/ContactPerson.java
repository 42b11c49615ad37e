/*
 * Serializable holder for a contact's name, confirmation style, gender and nested ContactInfo.
 */
package com.almenex.traval.order.entity;

import java.io.Serializable;

/**
 * Description: 联系人 实体
 */

public class ContactPerson implements Serializable {
    public String PersonName;
    public String ConfirmStyle;

    public String Gender;

    public ContactInfo ContactInfo;
}
