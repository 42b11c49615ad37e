package com.pelvevik.contacts.logic;

/**
 * The pinyin helpers under the name some screens use; see {@link Pinyin4jUtil}.
 */
public class ContactNameSplitter extends Pinyin4jUtil {
}
