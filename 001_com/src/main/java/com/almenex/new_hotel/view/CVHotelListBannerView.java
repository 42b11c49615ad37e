/*
 * Hotel-list advertisement banner: a horizontal RecyclerView that snaps one page at a time, with a
 * dot indicator beneath it that tracks the current page. setBannerData builds the adapter and snap
 * helper on the first call and only swaps data after that, then rebuilds the indicator for the new
 * item count. The scroll listener maps the visible adapter position back to a dot index with a
 * modulo of the real item count. startAutoScroll and stopAutoScroll pass through to the list and
 * depend on setBannerData having created the adapter.
 */
package com.almenex.new_hotel.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelvevik.R;
import com.almenex.new_hotel.Entity.HotelListAdvertisement;
import com.almenex.new_hotel.adapter.BannerAdapter;
import com.almenex.widget.pageindicator.WidenCircelNavigator;
import com.almenex.widget.recycleview.TransverseRecyclerView;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 酒店列表广告轮播，用于广告展示
 */

public class CVHotelListBannerView extends RelativeLayout {

    private TransverseRecyclerView bannerRcv;
    private BannerAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private MagicIndicator indicator;
    private WidenCircelNavigator circleNavigator;

    public CVHotelListBannerView(Context context) {
        this(context, null);
    }

    public CVHotelListBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CVHotelListBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CVHotelListBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    /**
     * Context from construction, used later when setBannerData first creates the adapter.
     */
    private Context ctx;

    private void init(Context context) {
        ctx = context;
        View view = View.inflate(ctx, R.layout.cv_hotellist_bannerview, this);
        bannerRcv = (TransverseRecyclerView) view.findViewById(R.id.hotelListBannerRCV);
        indicator = (MagicIndicator) view.findViewById(R.id.hotelListBannerIndicator);
        linearLayoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false);
        bannerRcv.setLayoutManager(linearLayoutManager);

        circleNavigator = new WidenCircelNavigator(context);
        circleNavigator.setIndicatorParams(ctx.getResources().getDimensionPixelSize(R.dimen.dp2), ctx.getResources().getDimensionPixelSize(R.dimen.dp10), ctx.getResources().getDimensionPixelSize(R.dimen.dp4));

        // Hidden until initIndicator receives more than one item.
        indicator.setVisibility(GONE);
        bannerRcv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int position = linearLayoutManager.findFirstVisibleItemPosition();
                // Updates the dot only when the first and last visible positions match, meaning a
                // single page fills the view, and only while the indicator is shown for more than
                // one real item.
                if(position == linearLayoutManager.findLastVisibleItemPosition() && indicator != null && indicator.getVisibility() == VISIBLE && adapter.getRealItemCount() > 1){
                    // Maps the large list position to a dot index, e.g. with 3 real items position
                    // 3001 gives 3001 % 3 = 1, the second dot.
                    indicator.onPageSelected(position % adapter.getRealItemCount());
                }
            }
        });
    }

    private void initIndicator(int size) {
        if (size > 1) {
            indicator.setVisibility(VISIBLE);
            // Detaches the navigator, then re-sets the same instance after its circle count and
            // selection have been updated.
            indicator.setNavigator(null);
            circleNavigator.setCircleCount(size);
            circleNavigator.onPageSelected(0);
            indicator.setNavigator(circleNavigator);
            // Starts at size * 1000, a multiple of size, so the modulo in the scroll listener
            // gives dot 0, matching onPageSelected(0): with 3 items the list opens at 3000, and
            // 3000 % 3 = 0.
            bannerRcv.scrollToPosition(size*1000);
        } else {
            indicator.setVisibility(GONE);
        }
    }


    public void setBannerData(List<HotelListAdvertisement> bannerImages, String url) {
        if (adapter == null) {
            adapter = new BannerAdapter(ctx, bannerImages, url);
            bannerRcv.setAdapter(adapter);
            // The snap helper is attached only on this first pass, because attaching a second
            // helper to a RecyclerView that already has a fling listener throws
            // IllegalStateException.
            new PagerSnapHelper().attachToRecyclerView(bannerRcv);
        } else {
            adapter.setData(bannerImages);
        }
        // A null list counts as size 0, which hides the indicator.
        initIndicator(bannerImages != null ? bannerImages.size() : 0);
    }

    public void startAutoScroll() {
        // Does nothing until setBannerData has created the adapter, or when the adapter holds at
        // most one item.
        if (bannerRcv != null && adapter != null && adapter.getItemCount() > 1) {
            bannerRcv.startAutoScroll();
        }
    }

    public void stopAutoScroll() {
        if (bannerRcv != null) {
            bannerRcv.stopAutoScroll();
        }
    }


}
