/*
 * Turns answer bytes into text or unpacked bytes. decodeBytes wraps the data in a GZIPInputStream
 * and passes it to readAll, which drains any stream into memory and then closes it.
 */
package com.pelvevik.Common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;

/** Bytes of the protobuf answers. */
public class ByteUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** The bytes as UTF-8 text ("" for null). */
    public static String bytesToString(byte[] data) {
        return data == null ? "" : new String(data, UTF8);
    }

    /** Unpacks gzip-compressed bytes (the answers whose flag byte is 1). */
    public static byte[] decodeBytes(byte[] data) throws IOException {
        // Empty input gives an empty array, not the IOException the gzip header read would raise.
        if (data == null || data.length == 0)
            return new byte[0];
        return readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
    }

    /** All bytes of the stream, which is closed after (none for null). */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null)
            return out.toByteArray();
        try {
            // Reads in 8 KB chunks until read reports -1; the finally block closes the stream even
            // when a read throws.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1)
                out.write(buffer, 0, n);
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
