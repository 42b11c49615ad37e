/*
 * Builds one ImageView per page on demand and removes it when the pager drops it. Like the other
 * banners, it stretches several pictures into a long range and folds positions back with a modulo.
 */
package com.almenex.new_hotel.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelvevik.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a hotel detail special banner, one page per picture address. With several pictures the
 * pages repeat (the banner starts at size*100 and folds positions back with a modulo).
 */
public class BannerPagerAdapter extends PagerAdapter {

    /**
     * How often the pictures repeat when there are several.
     */
    private static final int LOOPS = 1000;

    private Context context;
    private List<String> data = new ArrayList<>();

    public BannerPagerAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<String> data) {
        // Null becomes an empty list, so getCount never sees null; a non-null list is kept as
        // given, not copied.
        this.data = data == null ? new ArrayList<String>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One picture gives one page and no loop; 3 pictures give 3000 pages.
        return data.size() > 1 ? data.size() * LOOPS : data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Example: with 3 addresses, position 301 loads data.get(1); an empty list gives a count
        // of 0, so no page is built with size 0.
        Glide.with(context).load(data.get(position % data.size())).placeholder(R.drawable.bg_default_d).error(R.drawable.bg_default_d).into(imageView);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
