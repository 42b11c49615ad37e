package com.pelvevik.contacts.logic;

/**
 * The device contacts under the name some screens use; see {@link ContactDataSource}.
 */
public class ContactLoader extends ContactDataSource {
}
