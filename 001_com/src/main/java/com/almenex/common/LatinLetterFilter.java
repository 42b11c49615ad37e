/*
 * Keeps only ASCII letters and spaces from each inserted range, in their order, and drops every
 * other character.
 */
package com.almenex.common;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter of the name fields of an English-only booking: only Latin letters and spaces get
 * through.
 */
public class LatinLetterFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == ' ') {
                kept.append(c);
            }
        }
        // Null tells the framework to accept the input unchanged; otherwise the shortened text
        // replaces it, so "Zoë" becomes "Zo".
        return kept.length() == end - start ? null : kept.toString();
    }
}
