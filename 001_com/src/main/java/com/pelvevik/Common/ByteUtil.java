package com.pelvevik.Common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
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
        if (data == null || data.length == 0)
            return new byte[0];
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1)
                out.write(buffer, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
