package com.pelvevik.Common;

import android.support.v4.view.PagerAdapter;

public abstract class GuidePageAdapter extends PagerAdapter {
}
