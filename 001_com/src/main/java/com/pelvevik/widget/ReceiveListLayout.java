/*
 * A relative layout that shows a list of order summaries as swipeable cards in a JazzyViewPager,
 * with a row of dot indicators under it. The card views come from the attached fragment, chosen by
 * each order's type, so setFragment has to be called before setData gives the adapter any items.
 * setData swaps in the list and refreshes the adapter, and because getItemPosition returns
 * POSITION_NONE every page is then rebuilt. It also rebuilds the dots when there is more than one
 * order, and the page listener moves the enabled dot to the selected page. At setup, reflection
 * replaces the pager's scroller with one that scrolls for a fixed time.
 */
package com.pelvevik.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.pelvevik.R;
import com.pelvevik.entity.OrderSummary;
import com.pelvevik.main.MainHotelFragmentNew;

import java.lang.reflect.Field;
import java.util.List;

public class ReceiveListLayout extends RelativeLayout{
	 private JazzyViewPager mJazzy;
	private Context context;
	private LayoutInflater mInflater;
    /**
     * One dot per order, at the same index as the list; null until setData first gets more than
     * one order.
     */
    private View[] buttons;
	private LinearLayout pointLayout;
	/**
	 * Reads orderList directly, so replacing the list means calling notifyDataSetChanged.
	 */
	pageAdapter adapter;
	List<OrderSummary> orderList;
	/**
	 * Builds the card views and handles card clicks; the adapter calls it with no null check.
	 */
	MainHotelFragmentNew  fragment;
	private boolean mIsTouchMove = false;
	

	/**
	 * Only stores the list; unlike setData it does not refresh the adapter or the dots.
	 */
	public void setOrderSummaryList(List<OrderSummary> orderList) {
		this.orderList = orderList;
	}

	public void setFragment(MainHotelFragmentNew  fragment) {
		this.fragment = fragment;
	}

	public ReceiveListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	    this.context = context;
	    mInflater=LayoutInflater.from(context);
	    // Attaching to this layout on inflate is what lets inits find the pager and dot layout.
	    mInflater.inflate(R.layout.receive_list, this, true);
	    inits();
	}
	
	private void inits(){
		mJazzy = (JazzyViewPager) findViewById(R.id.jazzy_pager);
		mJazzy.setPageMargin(0);   //布局之间的间隙设置
		
		
		   mJazzy.setOnPageChangeListener(new GuidePageChangeListener());   //滑动的监听事件
		   pointLayout = (LinearLayout) findViewById(R.id.bottom_points);
		 
		try {
			adapter = new pageAdapter();
			// The adapter is set before the reflective swap, so if that swap throws, the pager
			// still works with its default scroller.
			mJazzy.setAdapter(adapter);
			// 控制滑动速度
			Field mField = mJazzy.getClass().getSuperclass().getDeclaredField("mScroller");
			mField.setAccessible(true);
			FixedSpeedScroller mScroller = new FixedSpeedScroller(context, new AccelerateInterpolator());
			mField.set(mJazzy, mScroller);
		} catch (Exception ex) {
			ex.printStackTrace();

		}
	}
	
	//设置样式
	public void setStyle(JazzyViewPager.TransitionEffect effect){
		mJazzy.setTransitionEffect(effect);
	}

	
	
	  /**
	   * Both startScroll overloads replace the requested duration with mDuration (400 ms unless
	   * setmDuration changes it), so swipe settling and setCurrentItem animations all take the
	   * same time.
	   */
	  public class FixedSpeedScroller extends Scroller { 
		     private int mDuration = 400 ; 
		        public FixedSpeedScroller(Context context) { 
		           super (context); 
		        }  
		        public FixedSpeedScroller(Context context, Interpolator interpolator) { 
		           super (context, interpolator); 
		        }   
		        @Override  
		        public void startScroll( int startX, int startY, 
		              int dx, int dy, int duration) { 
		           // Ignore received duration, use fixed one instead 
		           super . startScroll(startX, startY, dx, dy, mDuration); 
		        }  
		        @Override 
		         public void startScroll( int startX, int startY, 
		              int dx, int dy) { 
		           // Ignore received duration, use fixed one instead 
		           super . startScroll(startX, startY, dx, dy, mDuration); 
		        }   
		        public void setmDuration( int time) { 
		           mDuration  = time; 
		        }   
		        public int getmDuration() { 
		           return  mDuration ; 
		        } 
		  }

	  
	public void setData(List<OrderSummary> orderList) {
		// A null or empty list is ignored, which keeps the previous list and pages.
		if (orderList == null || orderList.size() == 0) {
			return;
		}
		this.orderList = orderList;
		// With POSITION_NONE this removes and re-creates every page.
		adapter.notifyDataSetChanged();
		mJazzy.setOnPageChangeListener(new GuidePageChangeListener());   //滑动的监听事件
		// With a single order the dots are hidden and not rebuilt, and onPageSelected skips them
		// too.
		if (this.orderList.size()>1) {
			pointLayout.setVisibility(View.VISIBLE);
			initBottomPoints();
			// Page 0 matches dot 0, which initBottomPoints enables.
			mJazzy.setCurrentItem(0);
		}else {
			pointLayout.setVisibility(View.GONE);
		}
	}
	
	
	/**
     * 底部小点图片
     */
    private void initBottomPoints() {
    	pointLayout.removeAllViews();
		buttons = new View[orderList.size()];
		int point_Oval_width=context.getResources().getDimensionPixelSize(R.dimen.bottom_oval_size);
		int point_Oval_margin=context.getResources().getDimensionPixelSize(R.dimen.bottom_oval_margin);
		// One params object is shared by all dots, so the first dot gets the left margin as well.
		LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(point_Oval_width, point_Oval_width);
		params.leftMargin=point_Oval_margin;
		for (int i = 0; i < orderList.size(); i++) {
			buttons[i] = new View(context);

			buttons[i].setBackgroundResource(R.drawable.point_back);
			// The enabled state marks the current page: every dot starts disabled and then only
			// the first is enabled.
			buttons[i].setEnabled(false);
			pointLayout.addView(buttons[i], params);
		}
		if (buttons!=null && buttons.length>0) {
			buttons[0].setEnabled(true);
		}
    }
	
	/**
	 * Order types 1 and 2 get the checking and checkout cards; any type other than 0 to 3 gives
	 * null.
	 */
	private View getViewByOrderType(OrderSummary order){
		View view = null;
		if (order!=null) {
			// 订单类型0和3使用同一种卡片
			if (order.OrderType==0 || order.OrderType==3) {
				view = fragment.createNoCheckInCard(order);
			}else if (order.OrderType==1) {
				view = fragment.createCheckingCard(order);
			}else if (order.OrderType==2) {
				view = fragment.createCheckoutCard(order);
			}
		}
		return view;
	}
	
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		 
	        @Override
	        public void onPageSelected(int position) {
	            if (orderList.size() > 1) {
		            for (int i = 0; i < orderList.size(); i++) {
	                    // Modulo maps a position onto a dot, e.g. 3 orders and position 4 gives
	                    // dot 1; since getCount equals the list size, positions stay below it.
	                    if (position % orderList.size() == i) {
	                    	buttons[i].setEnabled(true);
	                    } else {
	                    	buttons[i].setEnabled(false);
	                    }
		            }
	            }
	        }
	 
	        
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
	 
	        @Override
	        public void onPageScrolled(int arg0, float arg1, int arg2) {
	
	        }
	    }
	/*
	 * 订单卡片adapter
	 */
	class pageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return (orderList == null) ? 0 : orderList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Makes the pager drop every existing page on each data change and rebuild them all
			// through instantiateItem.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself as the page key.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = getViewByOrderType(orderList.get(position));
			if (view!=null) {
				// -1 is MATCH_PARENT, so the card fills the pager in both directions.
				container.addView(view, -1, -1);
			}
			
			// Checkout cards (type 2) take no click; any other type opens the details. An unknown
			// type gives a null view, which gets no listener.
			if(view!=null && orderList.get(position).OrderType!=2){
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The list is read again when the card is clicked, and the size check
						// skips a position that a shorter, newer list no longer has.
						if (orderList!=null && orderList.size()>position) {
							OrderSummary order = orderList.get(position);
							if (order!=null) {
								fragment.openScenarioDetails(orderList,order);
							}
						}
					}
				});
			}
			
			
	        return view;
		}

		/**
		 * The key here is the view that instantiateItem added.
		 */
		@Override
		public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}
	}
	
	
}
