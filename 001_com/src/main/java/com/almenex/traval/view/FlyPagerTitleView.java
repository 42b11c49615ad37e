/*
 * Gives the tab titles their own class and keeps SimplePagerTitleView's behaviour unchanged; only
 * the one-argument constructor exists.
 */
package com.almenex.traval.view;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/** A tab title (机票 / 火车票) of the flight/train search page's tab bar. */
public class FlyPagerTitleView extends SimplePagerTitleView {

    public FlyPagerTitleView(Context context) {
        super(context);
    }
}
