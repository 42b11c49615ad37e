/*
 * Turns the header pager's horizontal offset into a blended background colour and reports it to a
 * ColorChangeListener. setColors must have supplied both colours before onScrolled reports
 * anything. reset clears both colours, and reports stop until they are set again. One page width
 * is taken to be the screen width, and a settled pager snaps to whichever page is nearer.
 */
package com.almenex.profile.profilemain.helper;

import android.content.res.Resources;
import android.graphics.Color;

import com.pelvevik.Common.AppUtils;

/**
 * Blends the profile page's background colour while the header pager moves between the personal
 * page (first) and the company page (second): the colour goes from the personal colour to the
 * company colour as the pager's horizontal offset goes from 0 to one page width.
 */
public class ScrollColorHelper {

    private final ColorChangeListener listener;
    /**
     * null until setColors gets a valid text; onScrolled needs both colours.
     */
    private Integer personalColor;
    private Integer companyColor;

    public ScrollColorHelper(ColorChangeListener listener) {
        this.listener = listener;
    }

    /** A colour text ("#RRGGBB") for either page; null or an invalid text keeps the one known. */
    public void setColors(String personal, String company) {
        if (AppUtils.isValidColor(personal)) {
            personalColor = Color.parseColor(personal);
        }
        if (AppUtils.isValidColor(company)) {
            companyColor = Color.parseColor(company);
        }
    }

    public void reset() {
        personalColor = null;
        companyColor = null;
    }

    /**
     * @param settled one page fills the pager
     * @param dx      the last scroll step
     * @param offset  the pager's horizontal scroll offset (0 on the first page)
     */
    public void onScrolled(boolean settled, int dx, int offset) {
        if (personalColor == null || companyColor == null || listener == null) {
            return;
        }
        // The screen width stands for one page width.
        int pageWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        // Example: a width of 1080 and an offset of 270 give 0.25. Offsets below 0 or past 1080
        // clamp to 0 or 1, and a width of 0 gives 0.
        float fraction = pageWidth > 0 ? Math.min(1f, Math.max(0f, offset / (float) pageWidth)) : 0f;
        if (settled) {
            // Snaps to the nearer page; exactly 0.5 counts as the company page.
            fraction = fraction < 0.5f ? 0f : 1f;
        }
        listener.onColorChanged(blend(personalColor, companyColor, fraction));
    }

    private static int blend(int from, int to, float fraction) {
        // Each channel moves linearly and the cast truncates: red going from 0 to 200 gives 50 at
        // 0.25 and 66 at 0.33.
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(a, r, g, b);
    }

    public interface ColorChangeListener {
        void onColorChanged(int color);
    }
}
