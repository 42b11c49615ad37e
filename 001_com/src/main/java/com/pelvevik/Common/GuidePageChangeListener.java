package com.pelvevik.Common;

import android.support.v4.view.ViewPager;

public abstract class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
}
