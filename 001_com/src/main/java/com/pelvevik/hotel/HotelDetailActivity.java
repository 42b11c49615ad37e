/*
 * Hosts HotelDetailFragment as the whole content of the screen, filling it from the launching
 * intent's extras. Search parameters come as a Parcelable inside a nested "bundle" extra; the
 * hotel id, promotion data, source and early-morning flag come as plain extras. After setup the
 * activity keeps a reference to the fragment and passes touch and back-key events to it, so the
 * fragment can react before normal dispatch.
 */
package com.pelvevik.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.CommonUtils;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.PromotionSalesRoomInfo;
import com.pelvevik.hotel.fragment.HotelDetailFragment;
import com.almenex.analytics.AnalyticsHelper;

public class HotelDetailActivity extends AbstractBaseActivity {
    private HotelDetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        CommonUtils.trackPage(this, "酒店详情");
        Bundle param = null;
        Intent intent = getIntent();
        // The search parameters come as a nested Bundle. If that Bundle is absent, hotelQueryParam
        // stays null and is passed on as null.
        param = intent.getBundleExtra("bundle");
        HotelQueryEntity hotelQueryParam = null;
        if (param != null) {
            // Setting the class loader first lets the Bundle rebuild HotelQueryEntity, an app
            // class, when getParcelable unmarshals it.
            param.setClassLoader(HotelQueryEntity.class.getClassLoader());
            hotelQueryParam = (HotelQueryEntity) param
                    .getParcelable("data");
        }
        String hotelID = intent.getStringExtra("hotelID");
        String activityid = intent.getStringExtra("activityid");
        String promotionType = intent.getStringExtra("promotionType");
        PromotionSalesRoomInfo roomInfo = (PromotionSalesRoomInfo) intent
                .getSerializableExtra("promotionObj");
        String source = intent.getStringExtra("source");
        // When the launcher did not send the flag, it defaults to false, meaning a regular room.
        boolean isEarlyMorningRoom = intent.getBooleanExtra(
                "isEarlyMorningRoom", false);
        // The source is only recorded when search parameters arrived. The fragment receives the
        // source either way.
        if (hotelQueryParam != null) {
            recordSource(hotelQueryParam, source);
        }
        AnalyticsHelper.trackEvent(this,
                "200005");
        // The fragment is created only on first launch. After recreation the restored instance is
        // looked up among the restored fragments (pages such as the comments may have been added
        // over it), so the touch and key overrides below keep forwarding to it.
        if (savedInstanceState == null) {

            detailFragment = HotelDetailFragment.newInstance(
                    hotelQueryParam, hotelID, promotionType, roomInfo, source,
                    activityid, isEarlyMorningRoom);
            // Replacing into android.R.id.content makes the fragment fill the window without a
            // layout file.
            fm.beginTransaction().replace(android.R.id.content, detailFragment).commit();
        } else {
            for (Fragment fragment : fm.getFragments()) {
                if (fragment instanceof HotelDetailFragment)
                    detailFragment = (HotelDetailFragment) fragment;
            }
        }
    }

    private void recordSource(HotelQueryEntity pareme,
                              String source) {


    }

    /**
     * While the fragment's grid is enabled and it is resumed, every touch goes to the fragment
     * first. Its result is ignored, and the event still gets normal dispatch, so both see it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent evt) {
        if (detailFragment != null
                && detailFragment.gridViewEnabled && detailFragment.isResumed) {
            detailFragment
                    .fragmentDispatchTouchEvent(evt);
        }
        return super.dispatchTouchEvent(evt);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back-key press is offered to the fragment. If the fragment returns true, the
        // press is consumed; otherwise the default handling runs, which is also what happens when
        // no fragment has been found.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && detailFragment != null
                && detailFragment.onKeyDown(keyCode, event)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
