/*
 * Animates a three-character text, filling one more dot per 300 ms step and starting over from
 * none, for as long as playing is set; the view's own message queue runs the steps.
 */
package com.pelvevik.widget.waitdots;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Three dots that fill one after another while something is loading.
 */
public class DotsTextView extends TextView {

    private static final long STEP_MILLIS = 300;

    private int dots;
    private boolean playing;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (!playing)
                return;
            // Counts 0, 1, 2, 3 and back to 0; dotsText pads with spaces so the text always has
            // three characters, e.g. 2 gives two dots and a space.
            dots = (dots + 1) % 4;
            setText(dotsText(dots));
            postDelayed(this, STEP_MILLIS);
        }
    };

    public DotsTextView(Context context) {
        super(context);
    }

    public DotsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    static String dotsText(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 3; i++)
            sb.append(i < count ? '.' : ' ');
        return sb.toString();
    }

    public void start() {
        // The guard stops a second call from posting another chain of steps.
        if (playing)
            return;
        playing = true;
        post(step);
    }

    public void stop() {
        playing = false;
        removeCallbacks(step);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    public void showAndPlay() {
        show();
        start();
    }

    public void hideAndStop() {
        stop();
        hide();
    }
}
