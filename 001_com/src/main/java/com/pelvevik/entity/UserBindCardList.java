/*
 * Serializable wrapper around a list of AddCard entries for bound cards.
 */
package com.pelvevik.entity;

import java.io.Serializable;
import java.util.List;

public class UserBindCardList implements Serializable {
	public List<AddCard> list;
}
