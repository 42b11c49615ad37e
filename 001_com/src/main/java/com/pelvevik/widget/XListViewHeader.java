/*
 * Builds a list header that holds a search box. Taps on the box are forwarded to a
 * HeaderClickListener instead of starting text entry. Its visible height is set and read through
 * the inflated container, so the owning list can grow or shrink the header. The keyword shown can
 * be set from outside.
 */
package com.pelvevik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelvevik.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 列表头部视图，内含一个搜索框
 */
@NBSInstrumented
public class XListViewHeader extends LinearLayout implements View.OnClickListener {
	/**
	 * 正常、准备、刷新中 3种状态
	 */
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	public interface HeaderClickListener {
		public void onHeaderClick(View v);
	}

	/**
	 * Inflated root from xlistview_header. Height changes are applied to this container and not to
	 * the header itself.
	 */
	private LinearLayout mContainer;
	private EditText searchEdt;
	private int mState = STATE_NORMAL;

	// 搜索框点击回调
	private HeaderClickListener listener;

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * 初始化XListViewHeader
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		// LayoutInflater实例化一个xml layout resource到它所相应的View对象
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.xlistview_header, null);
		addView(mContainer, lp);
		setGravity(Gravity.CENTER);
		searchEdt = (EditText)findViewById(R.id.txtKeyWord);
		// Making the box non-focusable and non-long-clickable means a tap does not open the
		// keyboard or text selection; it only fires onClick.
		searchEdt.setLongClickable(false);
		searchEdt.setFocusable(false);
		searchEdt.setOnClickListener(this);
	}

	/**
	 * 设置Header的onClickLinster
	 * @param listener
	 */
	public void setOnClickListener(HeaderClickListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 设置ListHeader的内容
	 */
	public void setEditText(String keyword){
		searchEdt.setText(keyword);
	}

	/**
	 * 设置ListHeader可视的高度
	 * @param h
	 */
	public void setVisiableHeight(int h) {
		// Negative heights are clamped to 0. For example, -20 gives a collapsed header.
		if (h < 0)
			h = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer
				.getLayoutParams();
		lp.height = h;
		mContainer.setLayoutParams(lp);
	}
	
	/**
	 * 获取ListHeader可视的高度
	 * @return
	 */
	public int getVisiableHeight() {
		// Returns the laid-out height, so a value set through setVisiableHeight shows here only
		// after the next layout pass.
		return mContainer.getHeight();
	}

	@Override
	public void onClick(View v) {
		NBSActionInstrumentation.onClickEventEnter(v, this);
		if (listener != null) {
			listener.onHeaderClick(v);
		}
		NBSActionInstrumentation.onClickEventExit();
	}

}
