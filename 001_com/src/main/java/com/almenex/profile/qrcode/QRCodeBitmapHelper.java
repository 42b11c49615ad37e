/*
 * Encodes a text as a QR code with ZXing's QRCodeWriter and copies the resulting module matrix
 * into an ARGB bitmap, painting each cell black if it is set and white if it is not.
 */
package com.almenex.profile.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a QR code (the invoice title's QR text on QRCodeCreateActivity) into a bitmap.
 */
public class QRCodeBitmapHelper {

    /** The QR code of the text, width x height pixels; null for an empty text or when it cannot be encoded. */
    public Bitmap createQrCode(String text, int width, int height) {
        // No ZXing work is done for a null or empty text or a non-positive size, so a zero-width
        // view gets null.
        if (text == null || text.length() == 0 || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // MARGIN is the quiet zone in modules, so 1 keeps only a thin white border around the
        // code.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            // The pixel array is row-major: for 200 x 200 it holds 40000 ints, and cell (x 3, y 1)
            // lands at index 1 * 200 + 3 = 203.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            // An encoding failure is only printed and gives the same null as an empty text.
            e.printStackTrace();
            return null;
        }
    }
}
