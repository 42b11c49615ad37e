package com.almenex.widget.listview;

import android.content.Context;
import com.pelvevik.Common.AppUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.pelvevik.Common.StringUtil;

/**
 * HZListView<br>
 * 功能：这是一个可以监听滑动方向，上划下拉或者触碰屏幕的监听器<br>
 */
public class HZListView extends ListView {

	//记录起始点坐标
	private float startY;
	//记录当前的Y轴
	private float currentY;
	
	private HZListViewListener hzListViewListener;
	private Context mContext;
	
	public void setHzListViewListener(HZListViewListener hzListViewListener) {
		this.hzListViewListener = hzListViewListener;
	}

	public HZListView(Context context) {
		super(context);
		this.mContext = context;
	}

	public HZListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public HZListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			//记录起始的Y轴
			startY = ev.getRawY();
			currentY = ev.getRawY();
			
			if (hzListViewListener != null) {
				hzListViewListener.onTouchDown();
			}

			break;

		case MotionEvent.ACTION_MOVE:
			// jianju is the distance from the current start point; zhenduanjianju is measured from
			// the previous move event.
			float jianju = ev.getRawY() - startY;
			float zhenduanjianju = ev.getRawY() - currentY;
			
			// When the direction of movement reverses the start point is reset, so
			// jianju starts again from this event.
			if ((jianju > 0 && zhenduanjianju < 0) || (jianju < 0 && zhenduanjianju > 0)) {
				//记录新的起始点坐标
				startY = ev.getRawY();
			}
			currentY = ev.getRawY();
			
			// 一定要调试好距离，太小了上拉下拉会很敏感
			if (hzListViewListener != null) {
				// Thresholds are not symmetric: down fires past 3dp, up only past 8dp. Both fire
				// on every move event beyond the threshold, not once per gesture.
				if (jianju > AppUtils.dip2px(mContext, 3.0F)) {
					hzListViewListener.onPullDown();
				} else if (jianju < AppUtils.dip2px(mContext, -8.0F)) {
					hzListViewListener.onPullUp();
				}
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			//保存最后的坐标，为坐标更新起始点坐标做准备
			currentY = ev.getRawY();
			//上下滑动完毕后恢复起始点坐标为0
			startY = 0;
			break;
		}
		// The listener only observes; touch handling is always passed on to ListView.
		return super.onTouchEvent(ev);
	}

	
	public interface HZListViewListener {
		void onPullUp();
		
		void onPullDown();
		
		void onTouchDown();
	}
}
