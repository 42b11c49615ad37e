/*
 * Hands out a fixed six-colour palette in turn, and init restarts the cycle.
 */
package com.almenex.util;

/**
 * Hands out the tag colours of a list in turn ("#RRGGBB"), starting again after the last.
 */
public class ColorHelper {
    private static final String[] COLORS = {"#FF8A65", "#4FC3F7", "#81C784", "#BA68C8", "#FFD54F", "#7986CB"};
    private int next;

    /** Starts again with the first colour. */
    public void init() {
        next = 0;
    }

    public String getColor() {
        // The modulo wraps the index: the seventh call has next 6 and gets COLORS[0] again.
        String color = COLORS[next % COLORS.length];
        next++;
        return color;
    }
}
