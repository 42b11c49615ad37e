/*
 * Drives a decode loop between the main thread and a background "decode" thread. The constructor
 * starts the preview and asks the camera for a frame, which arrives on the decode thread as
 * MSG_FRAME. decode crops and reads the frame, then posts MSG_DECODED or MSG_FAILED back to this
 * main-looper handler. A failure requests the next frame, and the first success stops the loop and
 * hands the Result to the activity. The running flag gates every result, and quitSynchronously
 * clears it and ends the thread.
 */
package com.pelvevik.zxing.utils;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.pelvevik.zxing.CaptureActivity;
import com.pelvevik.zxing.camera.CameraManager;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the scan: asks the camera for frames, decodes them (zxing) on a thread of its own within
 * the activity's crop rectangle, and gives the activity the first code found.
 */
public class CaptureHandler extends Handler {

    /** Bar codes only. */
    public static final int BARCODE_MODE = 0x100;
    /** QR codes only. */
    public static final int QRCODE_MODE = 0x200;
    /** Both (768). */
    public static final int ALL_MODE = 0x300;

    /**
     * MSG_FRAME goes to decodeHandler with the YUV bytes in obj and width and height in arg1 and
     * arg2; the other two messages come back to this handler.
     */
    static final int MSG_FRAME = 1;
    static final int MSG_DECODED = 2;
    static final int MSG_FAILED = 3;

    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    /**
     * Used only from the decode thread; its hints are set once in the constructor.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean running = true;

    public CaptureHandler(CaptureActivity activity, CameraManager cameraManager, int decodeMode) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        // decodeMode is a bit mask: ALL_MODE (0x300) sets both bits and gives all six formats,
        // while a mode with neither bit leaves the format list empty.
        if ((decodeMode & BARCODE_MODE) != 0) {
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.CODE_39);
            formats.add(BarcodeFormat.EAN_13);
            formats.add(BarcodeFormat.EAN_8);
            formats.add(BarcodeFormat.UPC_A);
        }
        if ((decodeMode & QRCODE_MODE) != 0)
            formats.add(BarcodeFormat.QR_CODE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_FRAME)
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
            }
        };
        // The preview has to run before a frame can be requested.
        cameraManager.startPreview();
        cameraManager.requestPreviewFrame(decodeHandler, MSG_FRAME);
    }

    void decode(byte[] data, int width, int height) {
        Result result = null;
        // The crop is read again for every frame, so a changed crop applies to the next frame;
        // null or empty means the full frame, and a crop from (100,200) to (500,600) reads a
        // 400x400 window.
        Rect crop = activity.getCropRect();
        try {
            PlanarYUVLuminanceSource source = crop == null || crop.isEmpty()
                    ? new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)
                    : new PlanarYUVLuminanceSource(data, width, height, crop.left, crop.top, crop.width(), crop.height(), false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            result = null;
        } finally {
            // decodeWithState keeps state in the reader, so it is reset after every frame, success
            // or not.
            reader.reset();
        }
        // Posting to this handler moves the result from the decode thread back to the main looper.
        if (result != null)
            obtainMessage(MSG_DECODED, result).sendToTarget();
        else
            obtainMessage(MSG_FAILED).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        // Drops results that arrive after a decode or a quit.
        if (!running)
            return;
        if (msg.what == MSG_DECODED) {
            // Cleared before handleDecode so any later result is dropped and no new frame is
            // requested; nothing sets it back to true, so scanning again needs a new
            // CaptureHandler.
            running = false;
            activity.handleDecode((Result) msg.obj, new Bundle());
        } else if (msg.what == MSG_FAILED) {
            cameraManager.requestPreviewFrame(decodeHandler, MSG_FRAME);
        }
    }

    /** Stops decoding and the camera preview. */
    public void quitSynchronously() {
        // Cleared first so a message already queued is ignored even before removeMessages runs.
        running = false;
        cameraManager.stopPreview();
        // quit ends the decode looper; join then waits at most 500 ms for a decode in progress,
        // and an interrupt is passed on by setting the flag again.
        decodeThread.quit();
        try {
            decodeThread.join(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Removes any result the decode thread posted before it stopped.
        removeMessages(MSG_DECODED);
        removeMessages(MSG_FAILED);
    }
}
