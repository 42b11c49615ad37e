/*
 * Hosts the hotel detail fragment as the whole screen and feeds it the launch data. onCreate reads
 * a query entity from a nested bundle plus several string, serializable and boolean extras, and
 * hands them all to the fragment factory. The fragment field is set on a fresh start, or recovered
 * after recreation, and is then used to forward touch events and back-key presses to that
 * fragment. If the field stays null, both forwarders fall through to the base class.
 */
package com.almenex.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.CommonUtils;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.PromotionSalesRoomInfo;
import com.almenex.common.EventTracker;
import com.almenex.home.fragment.HotelDetailIFragment;

/**
 * 酒店详情容器
 */
public class HotelDetailIActivity extends AbstractBaseActivity {

	/**
	 * Stays null after a recreation when the content container holds something other than a detail
	 * fragment; each use below checks for null first.
	 */
	private HotelDetailIFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtils.trackPage(this, "酒店详情");

		Intent intent = getIntent();
		HotelQueryEntity entity = null;
		Bundle bundle = intent.getBundleExtra("bundle");
		if (bundle != null) {
			// The bundle can only unparcel the entity if its class is resolvable, so the loader is
			// set before getParcelable; with no bundle the entity stays null and is passed to the
			// fragment as null.
			bundle.setClassLoader(HotelQueryEntity.class.getClassLoader());
			entity = bundle.getParcelable("data");
		}
		String hotelID = intent.getStringExtra("hotelID");
		String activityId = intent.getStringExtra("activityid");
		String promotionType = intent.getStringExtra("promotionType");// 活动类型
		PromotionSalesRoomInfo promotionSalesRoomInfo = (PromotionSalesRoomInfo) intent.getSerializableExtra("promotionObj");
		String source = intent.getStringExtra("source");
		boolean isEarlyMorningRoom = intent.getBooleanExtra("isEarlyMorningRoom", false);
		handleSource(entity, source);

		EventTracker.trackEvent(this,"200005");
		// Runs only on a fresh start. After a recreation from saved state, the restored fragment
		// is looked up instead.
		if (savedInstanceState == null) {
			fragment = HotelDetailIFragment.newInstance(entity, hotelID, promotionType, promotionSalesRoomInfo, source, activityId, isEarlyMorningRoom);
			fm.beginTransaction().replace(android.R.id.content, fragment).commit();
		} else if (fm.findFragmentById(android.R.id.content) instanceof HotelDetailIFragment) {
			fragment = (HotelDetailIFragment) fm.findFragmentById(android.R.id.content);
		}
	}

	private void handleSource(HotelQueryEntity entity, String source) {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The fragment sees each touch first only while its grid flag is on and it is resumed. Its
		// result is ignored: the event is still dispatched normally and the base class alone
		// decides the return value.
		if ((fragment != null) && fragment.gridViewEnabled && fragment.isResumed)
			fragment.fragmentDispatchTouchEvent(event);

		return super.dispatchTouchEvent(event);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a back-key down event is offered to the fragment; if the fragment returns true the
		// press is consumed and the activity stays open, otherwise the base class handles it.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			if (fragment != null && fragment.onKeyDown(keyCode, event)) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
