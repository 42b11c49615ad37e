/*
 * Passes the row's adapter position so the list can remove that item.
 */
package com.pelvevik.UI.fragment.My;

/**
 * The delete button of a swiped row in the frequent guest / invoice title / mail address lists.
 */
public interface DeleteListener {
    void onDelete(int position);
}
