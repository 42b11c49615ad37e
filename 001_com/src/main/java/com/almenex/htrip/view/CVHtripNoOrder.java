/*
 * A full-screen panel shown when there are no orders: it inflates its layout and sends taps on its
 * two buttons to a listener. It also snaps the scroll view to either of two positions when a drag
 * is released, and pulses three star images one after another through a chain of handler messages.
 * The touch listener keeps state between events: startY is recorded on finger down and compared on
 * finger up, and one shared Matrix resets the background and star images. startCloudAndStarAnim
 * must run before clearCloudAndStarAnimation, because only the first creates the animations that
 * the second cancels.
 */
package com.almenex.htrip.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.R;
import com.almenex.common.EventTracker;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.lang.ref.WeakReference;

/**
 * 
 * 行程页无订单时的视图
 * 
 *
 */
public class CVHtripNoOrder extends LinearLayout{
	private final String TAG = CVHtripNoOrder.class.getSimpleName();
	private Context context;
	private ImageView bgIv;
	
	private TextView bookingHotelTv, addCheckinInfo;
	
	private CVHtripNoOrderListener cvHtripNoOrderListener;
	
	private Animation alphaDownAnimation, alphaUpAnimation,leftToRightTranslateAnim, rightToLeftTranslateAnim;
	/**
	 * One Matrix is shared by the background and all three stars, so a single setScale resets them
	 * all together.
	 */
	private Matrix matrix;
	private float scale = 1.0f;
	private View topTransView ;
	
	private ScrollView myScrollView;
	/**
	 * The cast means the root content layout must sit directly inside a FrameLayout, otherwise
	 * findViewIds throws ClassCastException.
	 */
	FrameLayout.LayoutParams rootLayoutViewParams;
	
	private View rootLayout;
	/**
	 * Y position of the latest ACTION_DOWN, read again on ACTION_UP to measure the drag direction.
	 */
	private float startY = 0.0f;
	/**
	 * AUTO_MOVE_DISTANCE is the 10dp minimum drag that triggers a snap; MOVE_DISTANCE starts at
	 * 265dp but is recomputed on every touch event.
	 */
	private int AUTO_MOVE_DISTANCE,MOVE_DISTANCE;
	
	/**
	 * Codes 1 to 3 drive the star chain and codes 4 to 7 drive the cloud chain; handleMessage
	 * switches on them.
	 */
	private final static int SPLASH_STAR_ONE = 1;//启动动画Handler信息标识
	private final static int SPLASH_STAR_TWO = 2;//启动动画Handler信息标识
	private final static int SPLASH_STAR_THREE = 3;//启动动画Handler信息标识
	private final static int TRANSLATE_CLOUD_A = 4;
	private final static int TRANSLATE_CLOUD_B = 5;
	private final static int TRANSLATE_CLOUD_C = 6;
	private final static int TRANSLATE_CLOUD_D = 7;
	
	private ImageView starOneIv, starTwoIv, starThreeIv, cloudOne, cloudTwo,
					cloudThree,cloudFour;
	
	
	public CVHtripNoOrder(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public CVHtripNoOrder(Context context) {
		super(context);
		init(context);
	}

	public CVHtripNoOrder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * A null listener is allowed; taps are then ignored and no tracking event is sent.
	 */
	public void SetCVHtripNoOrderListener(CVHtripNoOrderListener cvHtripNoOrderListener){
		this.cvHtripNoOrderListener = cvHtripNoOrderListener;
	}
	
	private void init(Context context){
		this.context = context;
		// Passing this as root attaches the inflated children to this layout; findViewIds must
		// fill the fields before anything below uses them.
		View view = LayoutInflater.from(context).inflate(R.layout.fm_htrip_no_order, this);
		findViewIds(view);
		
		AUTO_MOVE_DISTANCE = CommonUtil.dip2px(context, 10);
		MOVE_DISTANCE = CommonUtil.dip2px(context, 265);
		matrix = new Matrix();
		// MATRIX scale type is required, otherwise setImageMatrix on touch release has no effect.
		bgIv.setScaleType(ImageView.ScaleType.MATRIX);
		starOneIv.setScaleType(ImageView.ScaleType.MATRIX);
		myScrollView.setOnTouchListener(getScrollViewTouchListener());
		bookingHotelTv.setOnClickListener(new OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// A fast repeat tap is dropped, and onClickEventExit still runs first so each
				// trace enter has a matching exit.
				if(CommonUtil2.isFastDoubleClick()){
					NBSEventTraceEngine.onClickEventExit();
					return ;
				}
				
				if(cvHtripNoOrderListener != null){
					// The tracking event is recorded only when a listener exists to handle the
					// tap.
					EventTracker.onEvent(context, "004001");
					cvHtripNoOrderListener.onBookingHotelClick();
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		// Guarded because the layout may not contain this view, in which case findViewById
		// returned null.
		if(addCheckinInfo != null){
			addCheckinInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View view) {
					VdsAgent.onClick(this, view);
					NBSEventTraceEngine.onClickEventEnter(view, this);
					if(CommonUtil2.isFastDoubleClick()){
						NBSEventTraceEngine.onClickEventExit();
						return ;
					}
					
					if(cvHtripNoOrderListener != null){
						cvHtripNoOrderListener.onAddCheckinClick();
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}
	}
	
	
	private OnTouchListener getScrollViewTouchListener(){
    	return new OnTouchListener() {
			
			@Override
			public boolean onTouch(final View v, MotionEvent evt) {
				// Snap target is 75dp plus the header's current height; at density 2 with a 200px
				// header that gives 150 + 200 = 350px.
				MOVE_DISTANCE = CommonUtil.dip2px(context, 75) + topTransView.getHeight();
				switch(evt.getAction()){		
				case MotionEvent.ACTION_DOWN:
					startY = evt.getY();
					break;
				case MotionEvent.ACTION_UP :
					// On release the root margin and image scale go back to defaults before the
					// snap decision is made.
					rootLayoutViewParams.topMargin = 0;
					rootLayout.setLayoutParams(rootLayoutViewParams);
					
					scale = 1.0f;
					matrix.setScale(scale, scale);
					bgIv.setImageMatrix(matrix);
					starOneIv.setImageMatrix(matrix);
					starTwoIv.setImageMatrix(matrix);
					starThreeIv.setImageMatrix(matrix);
					float endY = evt.getY();
					// Upward drag: at density 2 the threshold is 20px, so startY 500 and endY 470
					// give 30 > 20, and while scrollY is below MOVE_DISTANCE the view snaps to
					// MOVE_DISTANCE. Returning true consumes the UP event so the ScrollView adds
					// no fling of its own.
					if((startY - endY) > AUTO_MOVE_DISTANCE && v.getScrollY() < MOVE_DISTANCE){//上滑趋势
						myScrollView.smoothScrollTo(0, MOVE_DISTANCE);
						return true;
					}
						
					// A downward drag of the same size, also only while above MOVE_DISTANCE, snaps
					// back to the top.
					if((endY - startY) > AUTO_MOVE_DISTANCE && v.getScrollY() < MOVE_DISTANCE){//下滑趋势
						myScrollView.smoothScrollTo(0, 0);
						return true;
					}
					break;
				}
				
				// Returning false leaves all other events to the ScrollView's normal scrolling.
				return false;
			}
		};
     }

    @Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	/**
	 * Animations are created only once, but duration, interpolator and repeat settings are applied
	 * again on every call; REVERSE with INFINITE makes the alpha swing back and forth without end.
	 */
	public void startCloudAndStarAnim(){
		if(alphaDownAnimation == null) {
			alphaDownAnimation = new AlphaAnimation(1, 0);
		}
		alphaDownAnimation.setDuration(2500);
		alphaDownAnimation.setInterpolator(new LinearInterpolator());
		alphaDownAnimation.setRepeatMode(Animation.REVERSE);
		alphaDownAnimation.setRepeatCount(Animation.INFINITE);
		
		
		if(alphaUpAnimation == null) {
			alphaUpAnimation = new AlphaAnimation(0, 1);
		}
		alphaUpAnimation.setInterpolator(new LinearInterpolator());
		alphaUpAnimation.setDuration(2500);
		alphaUpAnimation.setRepeatMode(Animation.REVERSE);
		alphaUpAnimation.setRepeatCount(Animation.INFINITE);
		
		if(leftToRightTranslateAnim == null) {
			// Horizontal travel runs from 26dp to the screen width minus 26dp. Both Y values are
			// RELATIVE_TO_SELF 1f, so the vertical offset stays fixed at one view height.
			leftToRightTranslateAnim = new TranslateAnimation(Animation.ABSOLUTE, CommonUtil.dip2px(context, 26),
					Animation.ABSOLUTE, CommonUtil2.getScreenWidth(context) - CommonUtil.dip2px(context, 26),
					Animation.RELATIVE_TO_SELF, 1f,
					Animation.RELATIVE_TO_SELF, 1f);
		}
		// 25.5 seconds for each direction; a repeat count of -1 equals Animation.INFINITE.
		leftToRightTranslateAnim.setDuration(25500);
		leftToRightTranslateAnim.setRepeatMode(Animation.REVERSE);
		leftToRightTranslateAnim.setRepeatCount(-1);
		
		if(rightToLeftTranslateAnim == null) {
			// Moves from the full screen width back to 26dp, the opposite way to
			// leftToRightTranslateAnim.
			rightToLeftTranslateAnim = new TranslateAnimation(Animation.ABSOLUTE, CommonUtil2.getScreenWidth(context),
					Animation.ABSOLUTE, CommonUtil.dip2px(context, 26),
					Animation.RELATIVE_TO_SELF, 1f,
					Animation.RELATIVE_TO_SELF, 1f);
		}
		rightToLeftTranslateAnim.setDuration(25500);
		rightToLeftTranslateAnim.setRepeatMode(Animation.REVERSE);
		rightToLeftTranslateAnim.setRepeatCount(-1);
		
		// Starts the chain: star one after 1ms, star two 1ms later, star three 200ms after that.
		handler.sendEmptyMessageDelayed(SPLASH_STAR_ONE, 1);
	}
	
	/**
	 * Assumes startCloudAndStarAnim has already run, since it dereferences the alpha animations
	 * without a null check.
	 */
	public void clearCloudAndStarAnimation() {
		alphaDownAnimation.cancel();
		alphaUpAnimation.cancel();
		starOneIv.clearAnimation();
		starTwoIv.clearAnimation();
		starThreeIv.clearAnimation();
	}
	
	
	/**
	 * Holds the Activity only through a WeakReference; its own handleMessage just delegates to
	 * Handler.
	 */
	private static class ActivityHandler extends Handler {
		private final WeakReference activityRef;

		public ActivityHandler(Activity activity) {
			this.activityRef = new WeakReference(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that builds this view.
	 * Each case starts one animation and may schedule the next code.
	 */
	private ActivityHandler handler = new ActivityHandler((Activity)context) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
				case SPLASH_STAR_ONE:
					starOneIv.startAnimation(alphaDownAnimation);
					handler.sendEmptyMessageDelayed(SPLASH_STAR_TWO, 1);
					break;
				case SPLASH_STAR_TWO:
					// Stars two and three share alphaUpAnimation, so they fade in step once both
					// are running.
					starTwoIv.startAnimation(alphaUpAnimation);
					handler.sendEmptyMessageDelayed(SPLASH_STAR_THREE, 200);
					break;
				case SPLASH_STAR_THREE:
					starThreeIv.startAnimation(alphaUpAnimation);
					break;
				case TRANSLATE_CLOUD_A:
					cloudOne.startAnimation(leftToRightTranslateAnim);
					handler.sendEmptyMessageDelayed(TRANSLATE_CLOUD_B, 200);
					break;
				case TRANSLATE_CLOUD_B:
					cloudTwo.startAnimation(leftToRightTranslateAnim);
					break;
				case TRANSLATE_CLOUD_C:
					cloudThree.startAnimation(rightToLeftTranslateAnim);
					break;
				case TRANSLATE_CLOUD_D:
					// Cloud four starts at once and cloud three follows 200ms later, both using
					// rightToLeftTranslateAnim.
					handler.sendEmptyMessageDelayed(TRANSLATE_CLOUD_C, 200);
					cloudFour.startAnimation(rightToLeftTranslateAnim);
					break;
			}
		};
	};
	
	
	/**
	 * Caches every child view once; the ids must exist in fm_htrip_no_order, and
	 * rootLayoutViewParams is read from the inflated root content layout.
	 */
	private void findViewIds(View view){
		bgIv = (ImageView)view.findViewById(R.id.fm_htrip_no_order_bg_iv_id);
		myScrollView = (ScrollView) view.findViewById(R.id.fm_htrip_no_order_scroll_view_id);
		bookingHotelTv = (TextView)view.findViewById(R.id.fm_htrip_goto_booking_hotel_tv_id);
		addCheckinInfo = (TextView)view.findViewById(R.id.fm_htrip_goto_addcheckin_info_tv_id);
		rootLayout = view.findViewById(R.id.fm_htrip_no_order_content_root_layout_id);
		rootLayoutViewParams = (FrameLayout.LayoutParams)rootLayout.getLayoutParams();
		starOneIv = (ImageView) view.findViewById(R.id.fm_htrip_no_order_star_one_iv_id);
		starTwoIv = (ImageView) view.findViewById(R.id.fm_htrip_no_order_star_two_iv_id);
		starThreeIv = (ImageView) view.findViewById(R.id.fm_htrip_no_order_star_three_iv_id);
		
		cloudOne = (ImageView) view.findViewById(R.id.fm_htrip_no_order_cloud_a_iv_id);
		cloudTwo = (ImageView) view.findViewById(R.id.fm_htrip_no_order_cloud_b_iv_id);
		cloudThree = (ImageView) view.findViewById(R.id.fm_htrip_no_order_cloud_c_iv_id);
		cloudFour = (ImageView) view.findViewById(R.id.fm_htrip_no_order_cloud_d_iv_id);
		topTransView = view.findViewById(R.id.fm_htrip_no_order_trans_view_id);
	}
		
	public interface CVHtripNoOrderListener{//无订单页点击监听接口
		void onBookingHotelClick();
		
		void onAddCheckinClick();
	}
	
}
