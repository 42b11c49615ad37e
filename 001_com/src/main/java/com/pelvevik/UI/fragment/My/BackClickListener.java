/*
 * A single no-argument callback; the page that implements it decides what back does.
 */
package com.pelvevik.UI.fragment.My;

/**
 * The back button of the sign-in page, handed to LoginFragment by the page that shows it.
 */
public interface BackClickListener {
    void onBackClick();
}
