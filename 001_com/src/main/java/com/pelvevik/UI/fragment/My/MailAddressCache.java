/*
 * All three fields are static, so one value of each kind lives for the whole process and any
 * screen can read or replace it. A set overwrites the last value, and setting null clears it.
 */
package com.pelvevik.UI.fragment.My;

import com.pelvevik.entity.InvoiceTitle;
import com.pelvevik.entity.MailAddress;
import com.pelvevik.entity.PermanentPerson;

/**
 * Hands the traveller, mailing address or invoice title being added or edited from one screen to
 * the next (the list screens clear it, the edit screens put their result in, the list reads it back
 * in onActivityResult).
 */
public class MailAddressCache {
    /**
     * Null until an edit screen stores a person, or again after a list screen clears it.
     */
    private static PermanentPerson person;
    private static MailAddress mailAddress;
    private static InvoiceTitle invoiceTitle;

    public static void setPerson(PermanentPerson newPerson) {
        person = newPerson;
    }

    public static PermanentPerson getPerson() {
        return person;
    }

    public static void setMailAddress(MailAddress address) {
        mailAddress = address;
    }

    public static MailAddress getMailAddress() {
        return mailAddress;
    }

    public static void setInvoiceTitle(InvoiceTitle title) {
        invoiceTitle = title;
    }
}
