/*
 * Hosts a ViewPager of route pages below an ActionBar whose title and action title follow the
 * selected page. The starting page comes from the INIT_TYPE extra. When that extra is missing, it
 * is chosen by the distance between the current location and the passed coordinates.
 * PageChangeListener keeps selectedPage in step with the pager, and the action-bar listener reads
 * it to switch to the other page.
 */
package com.pelvevik.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.CommonUtils;
import com.pelvevik.R;
import com.pelvevik.UI.WebViewFragment;

import java.util.ArrayList;

public class RouteActivity extends AbstractBaseActivity {

	ViewPager pager;
	private ActionBar actionBar;
	int selectedPage;
	private RoutePagerAdapter pagerAdapter;
	private final String airlineName = "南方航空";
	private final String bookingUrl = "http://m.csair.com/touch/com.csair.mbp.index/index.html#com.csair.mbp.booking_new/";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_activity);
		Intent intent = getIntent();
		// -1 marks that no page was requested, which turns on the distance-based choice below.
		selectedPage = intent.getIntExtra("INIT_TYPE", -1);
		boolean select = selectedPage == -1;
		if (select) {
			selectedPage = 0;
			String latitude = intent.getStringExtra("latitude");
			String longitude = intent.getStringExtra("longitude");
			// The choice needs both a known current location and non-empty target coordinates;
			// otherwise page 0 stays.
			if (CommonUtils.currentLocation != null
					&& !TextUtils.isEmpty(latitude)
					&& !TextUtils.isEmpty(longitude)) {
				// geoinfo holds two numbers separated by "|". point[1] goes in the latitude
				// position and point[0] in the longitude position.
				String[] point = CommonUtils.currentLocation.geoinfo
						.split("\\|");
				try {
					selectedPage = 0;
					// The result divided by 1000 is compared with 800: a getDistance result of
					// 900000 gives 900, selecting page 1; 500000 gives 500, keeping page 0.
					double distance = CommonUtils.getDistance(
							Double.parseDouble(point[1]),
							Double.parseDouble(point[0]),
							Double.parseDouble(latitude),
							Double.parseDouble(longitude)) / 1000;
					if (distance >= 800) {
						selectedPage = 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		initViews();
	}

	private void initViews() {
		actionBar = (ActionBar) findViewById(R.id.actionBar);
		actionBar.setOnClickActionListener(new ActionBarClickListener(this));
		pager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new RoutePagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		pager.setPageMargin(0);
		// Up to two pages on each side stay alive off screen, so switching does not recreate them.
		pager.setOffscreenPageLimit(2);
		PageChangeListener pageChangeListener = new PageChangeListener();
		pager.setOnPageChangeListener(pageChangeListener);
		pager.setOnTouchListener(new ViewTouchListener(this));
		pager.setCurrentItem(selectedPage);
		// Called directly so the titles are set even when the current item does not change. A
		// page type other than 0 or 1 hits the default branch and leaves the titles untouched.
		pageChangeListener.onPageSelected(selectedPage);
		// The extra defaults to true, so the action bar is hidden only when "isShow" is explicitly
		// false.
		if (!getIntent().getBooleanExtra("isShow", true)) {
			actionBar.setVisibility(View.GONE);
		}
	}

	public class RoutePagerAdapter extends FragmentPagerAdapter {

		/**
		 * The list is built once, in the constructor, so getItem hands back the same fragment
		 * instances each time.
		 */
		public ArrayList<Fragment> fragments;

		public RoutePagerAdapter(FragmentManager fm) {
			super(fm);
			fragments = new ArrayList<Fragment>();
			fragments.add(WebViewFragment.newInstance(bookingUrl, airlineName, true, ""));
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return object != null && ((Fragment) object).getView() == view;
		}
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {

			switch (position) {
			case 0:// 火车票
				actionBar.setTitle("火车票");
				actionBar.setActionTitle("机票");
				selectedPage = 0;
				break;
			case 1:// 机票
				actionBar.setTitle("机票");
				actionBar.setActionTitle("火车票");
				selectedPage = 1;
				break;
			default:
				break;
			}
		}

		/**
		 * Once a scroll settles, the WebViewFragment now shown is told via onShow.
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
			int index = pager.getCurrentItem();
			switch (state) {
			case ViewPager.SCROLL_STATE_IDLE:
				Fragment fragment = pagerAdapter.fragments.get(index);
				if (fragment != null) {
					if (fragment instanceof WebViewFragment) {
						((WebViewFragment) fragment).onShow();
					}
				}
				break;
			default:
				break;
			}
		}
	}


	/** The action title names the other page: a tap shows it. */
	static class ActionBarClickListener implements View.OnClickListener {
		private final RouteActivity activity;

		ActionBarClickListener(RouteActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Toggles between pages 0 and 1 from the selectedPage value that onPageSelected keeps
			// current.
			activity.pager.setCurrentItem(activity.selectedPage == 0 ? 1 : 0);
		}
	}

	/** The pages change with the action title only, not by swiping. */
	static class ViewTouchListener implements View.OnTouchListener {
		private final RouteActivity activity;

		ViewTouchListener(RouteActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// a move would swipe the pager: it is kept here
			return event.getAction() == MotionEvent.ACTION_MOVE;
		}
	}

}
