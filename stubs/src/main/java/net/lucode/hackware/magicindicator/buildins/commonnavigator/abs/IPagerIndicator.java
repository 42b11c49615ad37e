/*
 * Stand-in for MagicIndicator's indicator interface (commonnavigator.a.c in the obfuscated build):
 * the mark under the tab titles. The navigator gives it the titles' bounds after each layout.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The bounds of the title views, and of their text, in the navigator's content. */
    void onPositionDataProvide(List<Rect> titleBounds, List<Rect> contentBounds);
}
