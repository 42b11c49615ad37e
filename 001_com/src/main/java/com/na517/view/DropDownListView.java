/*
 * Wraps a ScrollOverListView in a vertical LinearLayout, adds a footer row with status text and a
 * spinner for load-more, and acts as the list's OnScrollOverListener. Load-more runs only while
 * canLoadMore is set (through setLoading or a footer click) and no load is in progress.
 * checkLoadMore then sets loading and calls onLoadMore, and the caller must call onLoadFinished to
 * clear loading. Pull-down refresh goes through the static ScrollOverListView.pulledDown flag,
 * which is cleared before onRefresh is called.
 */
package com.na517.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.na517.util.ResourceUtil;

/**
 * 支持到了降序加载更多的ListView封装
 */
public class DropDownListView extends LinearLayout implements
		OnScrollOverListener {

	ScrollOverListView listView;
	TextView footerText;
	ProgressBar footerProgress;
	private RelativeLayout footerView;
	private Context context;

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);

		LayoutInflater layinflater = LayoutInflater.from(context);
		footerView = (RelativeLayout) layinflater.inflate(
				ResourceUtil.getResId(this.context, "layout","dorpdown_listview_footer"), null);
		footerText = (TextView) footerView
				.findViewById(ResourceUtil.getResId(this.context, "id","pulldown_footer_text"));
		footerProgress = (ProgressBar) footerView
				.findViewById(ResourceUtil.getResId(this.context, "id","pulldown_footer_loading"));

		// 点击加载更多
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A footer click turns load-more on before checking, even if setLoading(false) had
				// turned it off.
				canLoadMore = true;
				checkLoadMore();
			}
		});
		listView = new ScrollOverListView(context);
		listView.setOnScrollOverListener(this);
		listView.setCacheColorHint(0);	//快速滚动时的背景色
		listView.setDivider(null);		//分割线
		listView.setDividerHeight(0);		//分割线的高度
		listView.setFadingEdgeLength(0);	//超过ListView滑动范围后的渐变长度
		listView.setCacheColorHint(getResources().getColor(
				ResourceUtil.getResId(this.context, "color","activity_bg_color")));
		listView.setFooterDividersEnabled(false);	//是否显示底部分割线
		addView(listView,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);

		// The footer counts in getCount and getFooterViewsCount; checkLoadMore subtracts it from
		// both.
		listView.addFooterView(footerView);
	}

	public void showFooter() {
		Message message = new Message();
		message.what = 3;
		// When called on the handler's own thread, this message is handled later, after the
		// setLoading text below, so the footer ends up showing "获取数据".
		handler.sendMessage(message);
		
		footerView.setVisibility(View.VISIBLE);
		footerText.setVisibility(View.VISIBLE);
		footerProgress.setVisibility(View.VISIBLE);
		this.setLoading(true);
	}

	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 2://footer加载完全
			{
				footerText.setText("获取数据");
				footerProgress.setVisibility(View.GONE);	//加载到最后转圈关闭
				break;	
			}
			case 3://footer开始加载
			{
				footerText.setText("获取数据");
				footerProgress.setVisibility(View.VISIBLE);	//显示转圈
				break;	
			}
			default:
				break;
			
			}
			// Returning false lets the Handler's own handleMessage run too; by default that does
			// nothing.
			return false;
		}
	});
	
	OnLoadListener loadListener;

	public void setOnLoadListener(OnLoadListener loadListener) {
		this.loadListener = loadListener;
	}

	public ListView getListView() {
		return listView;
	}


	boolean loading;

	/**
	 * 设置是否可加载更多
	 */
	public void setLoading(boolean loading) {
		if (loading) {
			listView.prepareLoadMore();
			footerText.setText("正在获取数据...");
			footerProgress.setVisibility(View.VISIBLE);
		} else {
			footerProgress.setVisibility(View.GONE);
		}
		// Only canLoadMore follows the argument; a load already in progress stays marked by
		// loading.
		canLoadMore = loading;
	}
	

	public void onLoadFinished() {
		loading = false;
    	footerText.setText("获取数据");
		footerProgress.setVisibility(View.GONE);
	}

	@Override
	public boolean checkLoadMore() {
		if (canLoadMore && !loading) {
			int firstPosition = listView.getFirstVisiblePosition();
			int lastPosition = listView.getLastVisiblePosition();
			// Compares visible rows to total rows, without the footer on either side. With
			// positions 0 to 9 visible, one footer and 30 items, 9 < 30, so a load starts; with 10
			// items and the footer all visible, 10 < 10 is false.
			boolean moreItemsThanShown = (lastPosition - listView.getFooterViewsCount() - firstPosition) + 1 < (listView.getCount() - listView.getFooterViewsCount());
			
			if (moreItemsThanShown) {
				loading = true;
				footerText.setText("数据获取中...");
				footerProgress.setVisibility(View.VISIBLE);
				if (loadListener != null) {
					loadListener.onLoadMore();
				}
				return true;
			}
		}
		return false;
	}

	private boolean canLoadMore;
	private boolean interceptDisabled;
	private float downY;

	@Override
	public boolean onInterceptDown(MotionEvent ev) {
		interceptDisabled = false;
		// Raw screen y is kept, so the distance test below does not depend on the list's own
		// scroll.
		downY = ev.getRawY();
		return false;
	}

	@Override
	public boolean shouldInterceptMove(MotionEvent ev) {
		// True while the vertical distance from the down point is under 50px, for example 30px;
		// interceptDisabled forces true and is cleared on every down.
		return interceptDisabled || (int) Math.abs(ev.getRawY()-downY) < 50;
	}

	@Override
	public boolean onScrollStop() {
		// The flag is static, so it is shared by every ScrollOverListView; clearing it before
		// onRefresh means a later onScrollStop will not refresh again for the same pull.
		if (ScrollOverListView.pulledDown) {
			ScrollOverListView.pulledDown = false;
			if (loadListener != null) {
				loadListener.onRefresh();
			}
		}
		return false;
	}

	public void onScrollEnd() {
		// Unlike onScrollStop, this always clears the flag and refreshes, whatever the flag held.
		listView.finishPullDown();
		ScrollOverListView.pulledDown = false;
		if (loadListener != null) {
			loadListener.onRefresh();
		}
	}
	
	public void disablePullDown() {
		listView.pullDownEnabled = false;
	}
	
	public void enablePullDown() {
		listView.pullDownEnabled = true;
	}

	public void hideFooter() {
		footerView.setVisibility(View.GONE);
		footerText.setVisibility(View.GONE);
		footerProgress.setVisibility(View.GONE);
		// setLoading(false) also clears canLoadMore, so scrolling starts no loads until
		// setLoading(true) or showFooter is called.
		this.setLoading(false);
	}

}
