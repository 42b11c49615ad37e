/*
 * Decodes URL-encoded text without failing on malformed escapes. Consecutive escapes are collected
 * in a byte buffer and turned into text only when a literal character or the end of the input
 * arrives. Because of this, a character written as several escaped UTF-8 bytes decodes as one
 * character.
 */
package com.almenex.traval;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * URL decoding that tolerates a text the strict decoder refuses: each well-formed "%XX" is
 * decoded (bytes as UTF-8), "+" becomes a space, and a stray "%" stays as it is.
 */
public class UrlDecodeUtil {

    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            // Both characters after "%" must be hex digits; "100%" or "%zz" passes through
            // unchanged as literal text.
            if (c == '%' && i + 2 < text.length() && isHex(text.charAt(i + 1)) && isHex(text.charAt(i + 2))) {
                bytes.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 3;
                continue;
            }
            flush(bytes, out);
            // Only a literal "+" becomes a space; "%2B" is decoded as a byte and stays "+". For
            // example, "a+b%20c" gives "a b c".
            out.append(c == '+' ? ' ' : c);
            i++;
        }
        flush(bytes, out);
        return out.toString();
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    private static void flush(ByteArrayOutputStream bytes, StringBuilder out) {
        if (bytes.size() == 0) {
            return;
        }
        try {
            out.append(bytes.toString("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform's default charset.
            out.append(bytes.toString());
        }
        bytes.reset();
    }
}
