/*
 * A sliding panel that keeps its content scrolled off-screen and moves it in and out by changing
 * its scroll offset. show and hide run Scroller animations spanning FlightListActivity.requestCode
 * pixels, and computeScroll applies each step. Touches drag the content and, on release, either
 * finish hiding or snap back. isShow records the state, notifyListener reports it to the
 * FilterViewListener, and animating blocks show and hide while a scroll runs.
 */
package com.na517.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.na517.flight.FlightListActivity;

public class FliterFlightView extends RelativeLayout {
	
	private int screenHeight = 0;//屏幕高度
	private Scroller scroller;
	private int touchDownY = 0; //按下时的Y坐标
	private int touchY = 0; //当前触摸点的Y坐标
	private int deltaY = 0; //   间距
	private Boolean animating = false;//是否有动画执行
	public boolean isShow = false;//显示标示
	public boolean touchEnabled = true;//是否开启触摸
	public boolean slideEnabled = true;//是否开启滑动
	public FilterViewListener listener;//事件监听
	private int scrollDuration = 800;//滑动时间
	
	public FliterFlightView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	public FliterFlightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);//子View优先获得焦点
		setFocusable(true); //设置View能够获得焦点
		scroller = new Scroller(context);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);//获取Window管理器
		DisplayMetrics outMetrics = new DisplayMetrics();//获取屏幕信息
		wm.getDefaultDisplay().getMetrics(outMetrics);
		screenHeight = outMetrics.heightPixels;//屏幕高度
		// A positive y offset of one full screen height moves the content up out of view.
		scrollTo(0, screenHeight);	//滑动View到相对于(0, screenHeight)坐标的位置
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With touchEnabled false this view never intercepts, so child views still get their
		// touches.
		return touchEnabled ? super.onInterceptTouchEvent(ev) : false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touchDownY = (int)event.getY();
				// While shown, the down event returns here without reaching RelativeLayout's own
				// handling.
				if (isShow)
					return result;
				break;
			case MotionEvent.ACTION_MOVE:
				touchY = (int)event.getY();
				deltaY = touchY - touchDownY;
				// Dragging down while shown moves the content down by the drag distance; dragging
				// up while hidden only applies once screenHeight - getTop() is within requestCode.
				if(deltaY > 0){
				   if(isShow){
				     scrollTo(0,-Math.abs(deltaY));
				   }
				}
				else{
				   if((screenHeight - getTop()) <= FlightListActivity.requestCode
						&& !isShow){
				     // deltaY is negative here, so the offset is requestCode plus the drag
				     // distance; a 40px drag up gives requestCode + 40.
				     scrollTo(0,Math.abs(FlightListActivity.requestCode - deltaY));
				   }
				}
				break;
			case MotionEvent.ACTION_UP:
				if(isShow){
					// Scroll offsets are negative while dragged down. Past half of requestCode,
					// the Scroller ends at 2 × scrollY − requestCode and the panel counts as
					// hidden; otherwise it scrolls back to 0 and stays shown.
					if(getScrollY() <= -(FlightListActivity.requestCode/2)) {
						smoothScrollTo(getScrollY(), -(FlightListActivity.requestCode - getScrollY()), scrollDuration);
						isShow = false;
						Log.d("isShow", "false");
					} else {
						smoothScrollTo(getScrollY(), -getScrollY(), scrollDuration);
						isShow = true;
						Log.d("isShow", "true");
					}
				}
				// The listener is told on every release, even when the state did not change.
				notifyListener();
				break;
		}
		result = super.onTouchEvent(event);
		return result;
	}
	
	// 弹出滑动动画
	private void smoothScrollTo(int fromY, int dY, int duration) {
		animating = true;
		scroller.startScroll(0, fromY, 0, dY, duration);//开始滚动
		invalidate();//重绘自定义View
	}
	
	// 重写computeScroll()方法，实现不断的重绘和真正的移动
	@Override
	public void computeScroll() {
		if(scroller.computeScrollOffset()) {
			// The framework calls computeScroll while drawing; postInvalidate asks for another
			// frame until the Scroller finishes, and only then is animating cleared.
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
			animating = true;
		} else {
			animating = false;
		}
		super.computeScroll();
	}
	
	/**
	 * @功能 显示 
	 */
	public void show() {
		if (!isShow && !animating) {
			// Scrolls from −requestCode back to offset 0, where the content is fully in place.
			smoothScrollTo(-FlightListActivity.requestCode, FlightListActivity.requestCode, scrollDuration);
			isShow = true;
			Log.d("isShow", "true");
			notifyListener();
		}
	}
	

	/**
	 * @功能 隐藏 
	 */
	public void hide() {
		if (isShow && !animating) {
			// Scrolls from offset 0 to −requestCode.
			smoothScrollTo(0, -FlightListActivity.requestCode, scrollDuration);
			isShow = false;
			notifyListener();
		}
	}
	
	private void notifyListener()
	{
		if(listener != null)
		{
			if(isShow)
				listener.onFilterShow();
			else listener.onFilterHide();
		}
	}
}
