package com.pelvevik.Common;

import android.support.v4.view.ViewPager;

public abstract class PageChangeListener implements ViewPager.OnPageChangeListener {
}
