/*
 * Shows the guide images in a ViewPager and reveals the start button on the last page. A tap
 * clears the guide flag and either continues to MainActivity or just closes. The adapter builds
 * one full-size ImageView per page on demand. The two static listener classes hold the activity
 * and reach back into its startButton field and enter method.
 */
package com.pelvevik.UI;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.almenex.main.MainActivity;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.R;

/**
 * 引导页: pages swiped one after the other; the last one offers the way in. Opened from the
 * start (extra "isStart", with the push data to hand on) it goes on to the home page; opened from
 * the about page it just closes. Once passed, the start shows it no more ("6.2.2").
 */
public class GuideActivity extends AbstractBaseActivity {

    /**
     * Page order and count both come from this array, and the button appears at index PAGES.length
     * - 1; with three images it shows on the third page.
     */
    private static final int[] PAGES = { R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3 };

    ViewPager pager;
    /**
     * The button's visibility changes only in onPageSelected, which the pager does not call for
     * the page it opens on, so its first state comes from the layout.
     */
    Button startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_activity);
        pager = (ViewPager) findViewById(R.id.guidePager);
        startButton = (Button) findViewById(R.id.btnGuideStart);
        pager.setAdapter(new GuidePagerAdapter());
        pager.addOnPageChangeListener(new GuidePageChangeListener(this));
        startButton.setOnClickListener(new StartClickListener(this));
    }

    /**
     * The flag is written before anything else, so it is cleared whether or not isStart is set.
     * Extras and data are copied on to MainActivity so push data reaches the home page, and the
     * guide finishes in both cases.
     */
    final void enter() {
        PreferenceUtils.putBoolean("6.2.2", false);
        if (getIntent().getBooleanExtra("isStart", false)) {
            Intent intent = new Intent(this, MainActivity.class);
            if (getIntent().getExtras() != null)
                intent.putExtras(getIntent().getExtras());
            if (getIntent().getData() != null)
                intent.setData(getIntent().getData());
            startActivity(intent);
        }
        finish();
    }

    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return PAGES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page view is created when the pager asks for it and removed in destroyItem.
            // isViewFromObject works by identity because the view itself is returned as the key.
            ImageView page = new ImageView(GuideActivity.this);
            page.setScaleType(ImageView.ScaleType.FIT_XY);
            page.setImageResource(PAGES[position]);
            container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** The way in shows on the last page only. */
    static class GuidePageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        private final GuideActivity activity;

        GuidePageChangeListener(GuideActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageSelected(int position) {
            // Swiping back from the last page hides the button again.
            activity.startButton.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
        }
    }

    static class StartClickListener implements View.OnClickListener {
        private final GuideActivity activity;

        StartClickListener(GuideActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.enter();
        }
    }
}
