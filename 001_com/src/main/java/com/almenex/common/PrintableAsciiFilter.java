/*
 * Cuts each inserted range down to the characters from space through '~', so newlines, tabs and
 * other control characters are removed too.
 */
package com.almenex.common;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter of the remark of an English-only booking: printable ASCII characters only, so no
 * Chinese text or emoji gets in.
 */
public class PrintableAsciiFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            // 0x20 is space and 0x7f is DEL. An emoji is two surrogate chars far above this range,
            // so both halves are dropped.
            if (c >= 0x20 && c < 0x7f) {
                kept.append(c);
            }
        }
        return kept.length() == end - start ? null : kept.toString();
    }
}
