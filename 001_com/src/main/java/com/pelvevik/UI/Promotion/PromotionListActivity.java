/*
 * Shows promotions as a swipeable row of banner pages with one indicator dot per page. onResume
 * starts a plain thread that queries the promotions while a progress view is shown. The result
 * comes back to the main thread as message 1 on handler, which builds a PromotionPagerAdapter and
 * creates the dots; page changes come back through GuidePageChangeListener to setCurrentPoint. The
 * adapter inflates and caches one view per position and loads each banner on BitmapManager's pool.
 * The adapter reads the activity's list, width, height and context, so list must be loaded before
 * the adapter is built.
 */
package com.pelvevik.UI.Promotion;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BitmapManager;
import com.pelvevik.Common.BusinessLogic;
import com.pelvevik.Common.GuidePageChangeListener;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.R;
import com.pelvevik.UI.WebViewActivity;
import com.pelvevik.entity.IPageChange;
import com.pelvevik.entity.Promotions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromotionListActivity extends AbstractBaseActivity implements
		IPageChange {

	/**
	 * Set to this activity in onCreate; the adapter inflates with it, and handler casts it to
	 * Activity to check isFinishing.
	 */
	private Context context;  
	private LinearLayout mainPress;
	private ViewPager viewPager; 
	/**
	 * One dot per promotion; the enabled dot marks the current page.
	 */
	private ImageView[] buttons;
	/**
	 * Position of the enabled dot; setPoint reads it to disable the previous dot.
	 */
	private int currentIndex = 0;
	private LinearLayout pointLayout;
	private PromotionPagerAdapter adapter; 
	/**
	 * Null until the loader thread gets a non-null result; onResume uses null to decide whether to
	 * load.
	 */
	private List<Promotions> list;
	private ActionBar actionBar; 
	private int width;
	private int height;

	/**
	 * Clears the old dots first so that a second load does not add a second row.
	 */
	private void initPoints(int count) { 
		pointLayout.removeAllViews();
		buttons = new ImageView[count];
		for (int i = 0; i < count; i++) {
			buttons[i] = new ImageView(context);
			buttons[i].setImageDrawable(context.getResources().getDrawable(
					R.drawable.point_back));
			buttons[i].setEnabled(false);
			buttons[i].setPadding(5, 0, 5, 0);
			pointLayout.addView(buttons[i]);
		}
		// With count 0 the array is empty and no dot is enabled.
		if (buttons != null && buttons.length > 0) {
			buttons[0].setEnabled(true);
		}
	} 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.promotionlist); 
		context = this;  
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display d = wm.getDefaultDisplay();
		width = d.getWidth(); 
		// Keeps banners at a 1.8:1 ratio to the screen width, e.g. a width of 1080 gives
		// (int)(1080 / 1.8) = 600.
		height = (int)(width / 1.8);
		
		actionBar = (ActionBar) findViewById(R.id.actionBar);
		actionBar.setTitleDrawAble(R.drawable.almenex_title); 
		actionBar.setOnClickActionListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(PromotionListActivity.this,
						PromotionDetailActivity.class);
				startActivity(i);
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right); 
			}
		}); 

		viewPager = (ViewPager) findViewById(R.id.guidePages);
		pointLayout = (LinearLayout) findViewById(R.id.point_layout);
		mainPress = (LinearLayout) findViewById(R.id.main_progress_lay);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press opens the exit dialog, not auto-repeats; Exit calls MyApplication's
		// exit, and Cancel only closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.MSG_001)
					.setPositiveButton(R.string.Exit,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									MyApplication.getInstance().exit();
								}
							}).setNegativeButton(R.string.Cancel, null).show();
			return true;
		}
		// The back key is consumed once the dialog is shown; other keys get the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads once per activity instance: after a successful load, list is non-null and later
		// resumes keep the existing pages.
		if (list == null) {
			mainPress.setVisibility(View.VISIBLE);
			new Thread(run).start();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) { 
			// Leaves the views untouched once the activity is finishing.
			if (!Thread.currentThread().isInterrupted()
					&& !((Activity) context).isFinishing()) { 
				// Hidden for every message, so failure code 0 also removes the progress view.
				mainPress.setVisibility(View.GONE);
				switch (msg.what) {
				case 1: {
					adapter = new PromotionPagerAdapter(list);
					viewPager.setAdapter(adapter);
					viewPager
							.setOnPageChangeListener(new GuidePageChangeListener(
									PromotionListActivity.this));
					initPoints(list.size());
					viewPager.setCurrentItem(0);
					// currentIndex starts at 0, so setPoint returns early here; initPoints has
					// already enabled dot 0.
					setCurrentPoint(0);
				}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * Runs on a plain thread; on an exception the handler hides the progress view and list stays
	 * null, so the next onResume tries again.
	 */
	private Runnable run = new Runnable() {

		@Override
		public void run() {
			try {
				list = BusinessLogic.QueryPromotionInfo(context, "main",
						"c", null);
				// A null result sends no message, so the progress view stays visible until a later
				// resume loads again.
				if (list != null) {
					handler.sendEmptyMessage(1);
				}
			} catch (Exception ex) {
				handler.sendEmptyMessage(0);
			}
		}
	};

	/**
	 * Called through GuidePageChangeListener when the pager moves to another page.
	 */
	@Override
	public void setCurrentPoint(int index) {
		setPoint(index);
	}

	/**
	 * Out-of-range positions and the current position are ignored. Otherwise, e.g. moving from 0
	 * to 2 enables dot 2, disables dot 0 and sets currentIndex to 2.
	 */
	private void setPoint(int positon) {
		if (positon < 0 || positon > list.size() - 1
				|| currentIndex == positon) {
			return;
		}
		buttons[positon].setEnabled(true);
		if (currentIndex != positon) {
			buttons[currentIndex].setEnabled(false);
			currentIndex = positon;
		}
	}

	private class PromotionPagerAdapter extends PagerAdapter {

		private List<Promotions> data = null;

		public PromotionPagerAdapter(List<Promotions> data) {
			this.data = data;
		}

		// Receives a loaded banner bitmap; msg.what is the page position
		private Handler bannerHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.obj != null) {
					LinearLayout layout = (LinearLayout) viewMap.get(msg.what);
					ImageView view = (ImageView) layout
							.findViewById(R.id.img_hotel);
					view.setImageBitmap((Bitmap) msg.obj);
					view.setScaleType(ImageView.ScaleType.FIT_XY);
				}
			};
		};

		/**
		 * Caches the inflated page for each position. destroyItem only detaches a view, so
		 * reopening a page reuses it and does not fetch the banner again; bannerHandler also finds
		 * the page here by position.
		 */
		private Map<Integer, View> viewMap = new HashMap<Integer, View>();

		@Override
		public void destroyItem(View view, int pos, Object arg2) {
			if (viewMap.get(pos) != null)
				((ViewPager) view).removeView(viewMap.get(pos));
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public int getItemPosition(Object object) { 
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(View arg0, final int index) { 
			View view;
			// First visit to this position: inflate the page, size it to the banner and start the
			// banner fetch.
			if (viewMap.get(index) == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.promotionmain_layout_item, null);

				RelativeLayout mainLayout = (RelativeLayout) view
						.findViewById(R.id.main_layout);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mainLayout
						.getLayoutParams();
				layoutParams.width = width;
				layoutParams.height = height;
				ImageView photo = (ImageView) view.findViewById(R.id.img_hotel);
				photo.getLayoutParams().height = height;

				// Reads the activity's list, which is the same list the adapter was given as data.
				final String bannerUrl = list.get(index).imgBanner;
				Runnable run = new Runnable() {
					
					@Override
					public void run() { 
						Bitmap bitmap = BitmapManager.GetBitmap(bannerUrl);
						if (bitmap != null) {
							// The message is obtained from the activity's handler but sent through
							// bannerHandler, which is the one that handles it.
							Message msg = handler.obtainMessage();
							msg.obj = bitmap;
							msg.what = index;
							bannerHandler.sendMessage(msg);
						}
					}
				};
				// Loads on the shared pool; the bitmap comes back to the main thread through
				// bannerHandler.
				BitmapManager.pool.submit(run);
				
				mainLayout.setLayoutParams(layoutParams); 
				viewMap.put(index, view);
			} else {
				view = viewMap.get(index);
			}
			((ViewPager) arg0).addView(view);

			// Texts and click handlers are bound on every instantiation, including for cached
			// views.
			final Promotions entity = data.get(index);

			ImageView img = (ImageView)view.findViewById(R.id.link_ico);
			// Only a page with a non-empty link shows the link icon and reacts to clicks; both the
			// whole page and main_view open WebViewActivity with the link and title.
			if (!TextUtils.isEmpty(entity.link)) { 
				img.setVisibility(View.VISIBLE);
				view.setOnClickListener(new View.OnClickListener() { 
					@Override
					public void onClick(View arg0) {
						Intent i = new Intent(context, WebViewActivity.class); 
						String url = entity.link;
						String appParams = "&IsAPPInstall=true&IsNewVersion=true";
						if (url.indexOf("?") > -1) {
							url = url + appParams;
						} else {
							url = url + "?" + appParams;
						}
						i.putExtra("URL", entity.link);
						i.putExtra("TITLE", entity.title);
						PromotionListActivity.this.startActivity(i);
						PromotionListActivity.this.overridePendingTransition(
								android.R.anim.slide_in_left,
								android.R.anim.slide_out_right);
					}
				});
				view.findViewById(R.id.main_view).setOnClickListener(new View.OnClickListener() { 
					@Override
					public void onClick(View arg0) {
						Intent i = new Intent(context, WebViewActivity.class); 
						String url = entity.link;
						String appParams = "&IsAPPInstall=true&IsNewVersion=true";
						if (url.indexOf("?") > -1) {
							url = url + appParams;
						} else {
							url = url + "?" + appParams;
						}
						i.putExtra("URL", entity.link);
						i.putExtra("TITLE", entity.title);
						PromotionListActivity.this.startActivity(i);
						PromotionListActivity.this.overridePendingTransition(
								android.R.anim.slide_in_left,
								android.R.anim.slide_out_right);
					}
				});
			}else{
				img.setVisibility(View.GONE);
			}
			
			TextView title = (TextView)view.findViewById(R.id.promotion_title);
			title.setText(entity.title);
			
			TextView content = (TextView)view.findViewById(R.id.promotion_content);
			content.setText(entity.descript);
			
			TextView date = (TextView)view.findViewById(R.id.date_content);
			date.setText(entity.dateInfo);
			
			TextView citylist = (TextView)view.findViewById(R.id.city_list);
			citylist.setText(entity.cityInfo);
			return view;
		}

		/**
		 * instantiateItem returns the page view itself, so the key object and the view are
		 * compared by identity.
		 */
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}
}
