/*
 * Stand-in for MagicIndicator's navigator interface (a.a in the obfuscated build): what a
 * MagicIndicator shows and tells of page changes.
 */
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    void onPageSelected(int position);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageScrollStateChanged(int state);
}
