/*
 * Hosts the home-page search and filter fragment. A city id, an address string, a flag and an
 * optional query entity are read from the intent and passed to the fragment, which is created only
 * on a fresh start. The activity also keeps a list of location observers that holds at most one
 * observer per class. The back key closes the screen with an exit animation.
 */
package com.almenex.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.R;
import com.pelvevik.entity.HotelQueryEntity;
import com.almenex.home.fragment.HotelSearchFragment;
import com.almenex.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页筛选容器
 */
public class HotelSearchActivity extends AbstractBaseActivity {
	
	/**
	 *  定位数据通知接口
	 */
	private List<MainActivity.LocationObserver> locationObservers = new ArrayList<MainActivity.LocationObserver>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String citId = intent.getStringExtra("cityNum");
		String address = intent.getStringExtra("hotelNum");
		boolean isYaGaoHotelSearch = intent.getBooleanExtra("isYaGaoHotelSearch", false);
		Bundle bundle = intent.getBundleExtra("bundle");
		HotelQueryEntity msg = null;
		if (null != bundle) {
			// The parcelable's class must be resolvable before getParcelable; without a bundle the
			// fragment receives a null entity.
			bundle.setClassLoader(HotelQueryEntity.class.getClassLoader());
			msg = (HotelQueryEntity) bundle.getParcelable("hotelQueryEntity");
		}

		
		// After recreation the fragment manager restores the earlier fragment, so no new one is
		// created.
		if (savedInstanceState == null) {
			HotelSearchFragment searchFragment = HotelSearchFragment.getInstance(citId, address, msg, isYaGaoHotelSearch);
			fm.beginTransaction().replace(android.R.id.content, searchFragment).commit();
		}
	}
	
	/**
	 * 定位代理
	 * @param observer
	 */
	public void attachLocationObserver(MainActivity.LocationObserver observer) {
		// Null observers are ignored and never stored.
		if(observer == null) {
			return;
		}
		// An existing observer of the same concrete class is removed before the new one is added,
		// so the newest wins; attaching a second instance of class X replaces the first.
		for(int i = 0; i < locationObservers.size(); i++) {
			if(locationObservers.get(i).getClass().getName().equals(observer.getClass().getName())) {
				locationObservers.remove(i);
			}
		}
		locationObservers.add(observer);
	}
	public void detachLocationObserver(MainActivity.LocationObserver observer) {
		// Removes by equality and does nothing if the observer is absent.
		locationObservers.remove(observer);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			this.finish();
			// Finishes with no enter animation and the exit animation; returning true stops the
			// base class from handling the press.
			this.overridePendingTransition(0, R.anim.dialog_exit_anim);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
