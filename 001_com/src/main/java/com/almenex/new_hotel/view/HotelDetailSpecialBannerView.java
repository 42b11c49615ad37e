/*
 * Shows a swipeable strip of images, given as strings, with a dot indicator. init connects a
 * BannerPagerAdapter to the ViewPager and prepares a white CircleNavigator. setViews hands the
 * list to the adapter and moves the pager to a far position. Only for two or more images does it
 * show the dots and keep them in step with the pager. It does this by taking the selected position
 * modulo the list size.
 */
package com.almenex.new_hotel.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvevik.R;
import com.almenex.new_hotel.adapter.BannerPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;

public class HotelDetailSpecialBannerView extends LinearLayout {
    private List<String> mViews=new ArrayList<>();
    private ViewPager viewPager;
    private BannerPagerAdapter adapter;
    private CircleNavigator circleNavigator;
    private MagicIndicator indicator;
    private Context context;
    private View view;

    public HotelDetailSpecialBannerView(Context context) {
        super(context);
        init(context);
    }

    public HotelDetailSpecialBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public HotelDetailSpecialBannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    private void init(Context context) {
        this.context=context;
        view= View.inflate(context, R.layout.layout_hoteldetail_specialbanneritem, this);
        viewPager=view.findViewById(R.id.layout_hoteldetail_specialbanner);
        indicator=view.findViewById(R.id.layout_hoteldetail_specialbannerindicator);
        adapter=new BannerPagerAdapter(context);
        circleNavigator=new CircleNavigator(context);
        circleNavigator.setCircleColor(Color.WHITE);
        // Keeps one page on each side of the current one built ahead of a swipe.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
    }

    public void setViews(final List<String> views) {
        mViews=views;
        adapter.setData(views);
        // Starts at size*100 so that the modulo mapping below lands on the first dot. With 3
        // images the pager opens at 300, and 300 % 3 = 0.
        viewPager.setCurrentItem(views.size()*100);
        if(views!=null&&views.size()>1){
            indicator.setVisibility(VISIBLE);
            // Dots change only when a page is selected, not while a drag is in progress.
            circleNavigator.setFollowTouch(false);
            circleNavigator.setCircleCount(views.size());
            indicator.setNavigator(circleNavigator);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Any pager position maps back to a dot. With 3 images, position 304 gives 304
                    // % 3 = 1, the second dot.
                    circleNavigator.onPageSelected(position%views.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }else {
            // With a single image the dots are hidden and no page listener is added.
            indicator.setVisibility(GONE);
        }
    }
}
