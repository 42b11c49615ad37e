/*
 * Empty dialog fragment type that adds nothing to DialogFragment.
 */
package com.almenex.home.fragment;

import android.app.DialogFragment;

public class CityDialogFragment extends DialogFragment{
}
