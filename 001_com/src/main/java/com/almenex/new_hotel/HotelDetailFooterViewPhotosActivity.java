/*
 * Builds its whole layout in code: a black FrameLayout holding a ViewPager with a counter text on
 * top. The addresses come from the intent's extras and are copied into a local list that both the
 * pager adapter and the page listener read. Each page is an ImageView that Glide fills only when
 * the network is available, and a tap on any page finishes the activity.
 */
package com.almenex.new_hotel;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a hotel detail item full screen ("imglist": their addresses), opened at
 * "imgNumber", with the place in the list ("2/5"); a tap closes it.
 */
public class HotelDetailFooterViewPhotosActivity extends AbstractBaseActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // A fresh list, so the adapter never holds the extra's list; final because the inner
        // classes below read it.
        final List<String> images = new ArrayList<>();
        int start = 0;
        if (extras != null) {
            List<String> list = (List<String>) extras.getSerializable("imglist");
            if (list != null) {
                images.addAll(list);
            }
            start = extras.getInt("imgNumber", 0);
        }
        // No extras, no list and an empty list all end here, before any view is built.
        if (images.isEmpty()) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xff000000);
        ViewPager pager = new ViewPager(this);
        final TextView place = new TextView(this);
        place.setTextColor(0xffffffff);
        // Keeps the counter 20dp below the top edge.
        place.setPadding(0, StringUtil.dip2px(this, 20f), 0, 0);
        root.addView(pager);
        root.addView(place, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Without a network this page instance stays blank.
                if (NetworkUtil.isNetworkAvailable(context)) {
                    Glide.with(context).load(images.get(position)).into(image);
                }
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are removed as the pager drops them, so only pages near the current one
                // stay in the container.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are 0-based, so the second of five pages shows 2/5.
                place.setText((position + 1) + "/" + images.size());
            }
        });
        // Clamps the start index into range: with 5 pictures, imgNumber 9 becomes 4 and -1 becomes
        // 0.
        int current = Math.max(0, Math.min(start, images.size() - 1));
        pager.setCurrentItem(current);
        // The opening label is set directly rather than left to the page listener.
        place.setText((current + 1) + "/" + images.size());
        setContentView(root);
    }
}
