package com.pelvevik.contacts.logic;



public class ContactItem {
}
