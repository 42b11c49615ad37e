package com.quabelio.hudata.base;

import android.support.v4.app.DialogFragment;

/**
 * Root of the app's dialog fragments (Base{Center,Bottom,Full}DialogFragment); they build their
 * window, content and page tracking themselves.
 */
public class BaseHUDDialogFragment extends DialogFragment {
}
