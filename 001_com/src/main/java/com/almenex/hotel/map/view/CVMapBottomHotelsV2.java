/*
 * A bottom panel for a hotel map that inflates its own layout, shows hotels as pages of a
 * ViewPager, and reports page changes, item clicks and the locate button to one
 * OnHotelSelectListener. setData refills the hotelInfos copy that page selection reads and gives
 * the same hotels to the adapter, so it should run before setHotelIndex, which looks up a position
 * in that copy. A loading view spins while shown. The pager slides in and out with animations, and
 * hiding it reports a null hotel once the slide-out ends.
 */
package com.almenex.hotel.map.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.UI.BaseActivity;
import com.pelvevik.entity.HotelInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.almenex.hotel.listener.HotelListActionListener;
import com.almenex.hotel.map.adapter.HotelMapListAdapter;
import com.almenex.hotel.order.createorder.model.UsualHotelHelper;

import java.util.ArrayList;
import java.util.List;

public class CVMapBottomHotelsV2 extends LinearLayout {
    private Context mContex;

    private ViewPager hotelListRv;
    private ImageView locationIv;
    private HotelMapListAdapter hoteMapListAdapter;
    /**
     * Holds the hotels in pager order; onPageSelected and setHotelIndex index into it, and setData
     * clears and refills this same list instead of replacing it.
     */
    private List<HotelInfo> hotelInfos = new ArrayList<>();
    private String pageNum;

    /**
     * Single receiver for every panel event; each callback checks it for null, so events that
     * arrive before setListener are dropped.
     */
    private OnHotelSelectListener listener;
    private View loadingView;

    public CVMapBottomHotelsV2(Context context) {
        super(context);
        init(context);
    }

    public CVMapBottomHotelsV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVMapBottomHotelsV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setListener(OnHotelSelectListener listener) {
        this.listener = listener;
    }

    private void init(Context context) {
        mContex = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as root attaches the layout's children to this LinearLayout, so
        // the findViewById lookups below search this panel.
        View rootView = inflater.inflate(R.layout.cv_hotel_map_bottom_hotel_list_v2, this);
        loadingView = rootView.findViewById(R.id.act_mobile_main_search_progress_layout_id);
        locationIv = (ImageView) rootView.findViewById(R.id.hotelMapModeLocationIv);

        hotelListRv = (ViewPager) rootView.findViewById(R.id.hotelMapBottomHotelListRv);
        hoteMapListAdapter = new HotelMapListAdapter(context);
        hoteMapListAdapter.setActionListener(new HotelListActionListener() {
            @Override
            public void onItemLongClick(int position) {
            }

            @Override
            public void onShowEffect(boolean open) {

            }

            @Override
            public void onItemClick(int position) {
                if (listener != null)
                    listener.onItemClick(position);
            }

            @Override
            public void onOpenUrl(String url) {
                if (!StringUtil.isEmpty(url)) {
                    // Only a url that StringUtil does not count as empty opens BaseActivity, with
                    // the url, a fixed title, a flash flag and TYPE 7 as extras; otherwise the
                    // call does nothing.
                    Intent itPanorama = new Intent(mContex, BaseActivity.class);
                    itPanorama.putExtra("URL", url);
                    itPanorama.putExtra("TITLE", "360全景");
                    itPanorama.putExtra("isShowFlash", true);
                    itPanorama.putExtra("TYPE", 7);
                    mContex.startActivity(itPanorama);
                }
            }
        });
        hotelListRv.setAdapter(hoteMapListAdapter);

        locationIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onLocateClick();
            }
        });

        hotelListRv.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The selected page index is used directly as an index into hotelInfos, so the
                // pager and that list must share one order.
                if (listener != null)
                    listener.onHotelSelected(hotelInfos.get(i));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Marks each hotel whose hotelID UsualHotelHelper recognises by setting isUsualHotel to 1,
     * copies the hotels into hotelInfos, then passes them with the query to the adapter. An empty
     * hotels list leaves hotelInfos empty.
     */
    public void setData(List<HotelInfo> hotels, String pageNum, HotelQueryEntity queryEntity) {
        this.pageNum = pageNum;

        hotelInfos.clear();
        if (!StringUtil.isEmpty(hotels)) {
            for (HotelInfo hotelInfo : hotels) {
                // The flag is written on the passed-in HotelInfo objects, so the caller's list
                // sees it too.
                if (UsualHotelHelper.isUsualHotel(hotelInfo.hotelID)) {
                    hotelInfo.isUsualHotel = 1;
                }
            }
            hotelInfos.addAll(hotels);
        }

        hoteMapListAdapter.setHotels(hotels, queryEntity);
    }

    /**
     * Moves the pager to the first hotel whose hotelID equals hotelCode ignoring case, skipping
     * null entries. With no match index stays 0, so the first page shows; with ids A, B, C and
     * code "b" the pager goes to page 1.
     */
    public void setHotelIndex(String hotelCode) {
        int index = 0;
        for (int i = 0; i < hotelInfos.size(); i++) {
            HotelInfo info = hotelInfos.get(i);
            if (info != null && hotelCode.equalsIgnoreCase(info.hotelID)) {
                index = i;
                break;
            }
        }
        hotelListRv.setCurrentItem(index);
    }

    public void hideLoadingView() {
        if (loadingView == null)
            return;

        // Stops the rotation started by showLoadingView before hiding the view.
        loadingView.clearAnimation();
        loadingView.setVisibility(GONE);
    }

    public void showLoadingView() {
        if (loadingView == null)
            return;

        // The rotation is loaded afresh on each call and given a linear interpolator so it spins
        // at a constant speed.
        Animation animation = AnimationUtils.loadAnimation(mContex, R.anim.anim_roat_360);
        LinearInterpolator lir = new LinearInterpolator();
        animation.setInterpolator(lir);

        loadingView.setVisibility(VISIBLE);
        loadingView.startAnimation(animation);
    }

    public void showListViewWithAnim() {
        // Any running slide is cancelled first; if the list is already visible nothing more
        // happens, so repeated calls do not replay the slide-in.
        hotelListRv.clearAnimation();
        if (hotelListRv.getVisibility() == View.VISIBLE)
            return;

        Animation animation = AnimationUtils.loadAnimation(mContex, R.anim.slide_in_from_bottom_300);
        hotelListRv.startAnimation(animation);
        hotelListRv.setVisibility(View.VISIBLE);
    }

    public void hideListViewWithAnim() {
        // Returns early when the list is not visible, so no slide-out runs and no null hotel is
        // reported.
        hotelListRv.clearAnimation();
        if (hotelListRv.getVisibility() != View.VISIBLE)
            return;

        Animation animation = AnimationUtils.loadAnimation(mContex, R.anim.slide_out_from_bottom_300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only after the slide-out finishes is a null hotel reported and the list set to
                // GONE.
                if (listener != null)
                    listener.onHotelSelected(null);
                hotelListRv.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        hotelListRv.startAnimation(animation);
    }

    /**
     * Cancels any slide on the list without changing its visibility.
     */
    public void clearAnim() {
        hotelListRv.clearAnimation();
    }

    /**
     * Callbacks for the locate button, an item click with its adapter position, and the selected
     * hotel, which is null after the list slides out.
     */
    public interface OnHotelSelectListener {
        void onLocateClick();

        void onItemClick(int pos);

        void onHotelSelected(HotelInfo hotel);
    }
}
