/*
 * setData stores the text, and createBitmap encodes it with ZXing's Code128Writer into a BitMatrix
 * of the requested size. It then paints each cell black or white into an ARGB_8888 bitmap. setData
 * must come before createBitmap, and a later setData changes what the next bitmap shows.
 */
package com.almenex.htrip.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws the room card's bar code (CVRoomCard: the card's BarCodeMessage) as a Code 128 bitmap.
 */
public class BarCodeGenerator {

    private String data;

    /** The context the caller draws for; the bar code needs nothing of it. */
    public BarCodeGenerator(Context context) {
    }

    public void setData(String data) {
        this.data = data;
    }

    /** The bar code, width x height pixels; null without data or when it cannot be encoded. */
    public Bitmap createBitmap(int width, int height) {
        if (data == null || data.length() == 0 || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // A margin of 0 keeps the writer from adding a white quiet zone, so the bars fill the
        // whole width.
        hints.put(EncodeHintType.MARGIN, 0);
        try {
            BitMatrix matrix = new Code128Writer().encode(data, BarcodeFormat.CODE_128, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major: pixel (x, y) sits at y * width + x, so with width 300 the point
                    // (5, 2) is index 605.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
