/*
 * A full-screen help popup for the detail page, filled from a list of strings. When the list has
 * more than one entry, the first is the title and each later entry becomes a content row. show
 * places the popup at the window's top-left and animates the background and the content in. The
 * "know it" button plays the exit animations, and the popup is dismissed when the background fade
 * ends.
 */
package com.almenex.hotel.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

/**
 * 详情页通用说明弹窗
 */
public class CVHotelCommonHelpDialog extends PopupWindow{
	private Context mContext;
	/**
	 * 背景颜色
	 */
	private ImageView backgroudColorIv;
	/**
	 * 弹窗根布局
	 */
	private View rootView;
	/**
	 * 弹窗标题View控件
	 */
	private TextView titleTv;
	/**
	 * 弹窗内容根布局View
	 */
	private LinearLayout contentRootView;
	/**
	 * 知道了
	 */
	private TextView okText;
	
	public CVHotelCommonHelpDialog(Context context){
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		// The view is inflated without a parent; setWindowLayoutMode below supplies the popup's
		// size.
		View view = LayoutInflater.from(context).inflate(R.layout.hoteldetail_common_help_dialog, null);
		backgroudColorIv = (ImageView) view.findViewById(R.id.common_help_dialog_bg_iv_id);
		rootView = view.findViewById(R.id.common_help_dialog_root_view_id);
		titleTv = (TextView) view.findViewById(R.id.common_help_dialog_title_tv_id);
		contentRootView = (LinearLayout) view.findViewById(R.id.common_help_dialog_content_tv_id);
		okText = (TextView) view.findViewById(R.id.common_help_dialog_ok_tv_id);
		okText.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				closePopupWindow();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		setContentView(view);
		// Both dimensions match the parent, so the background image can cover the whole window.
		setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.setBackgroundDrawable(null);
		// Touches outside the popup do not dismiss it; it closes through the button or through
		// code that calls dismiss.
		setOutsideTouchable(false);
		update();
    }

	public void setData(List<String> descriptions) {
		// A null or empty list leaves the title and the rows from before.
		if(CommonUtil.isEmpty(descriptions)){
			return;
		}
		int start = 0;
		// With a single entry no title is set and that entry becomes the only row; for example,
		// ["Policy","a","b"] gives the title "Policy" and two rows.
		if(descriptions.size() > 1){
			titleTv.setText(descriptions.get(0));
			start = 1;
		}
		// Old rows are removed so that calling setData again replaces the content instead of
		// adding to it.
		contentRootView.removeAllViews();
		for(int index = start; index<descriptions.size(); index++){
			CVHotelCommonHelpDialogContentItem item = new CVHotelCommonHelpDialogContentItem(mContext, descriptions.get(index));
			contentRootView.addView(item);
		}
	}
	
	/**
	 * 显示弹窗
	 * @param anchor 提供所在窗口的控件，弹窗显示在窗口左上角(0,0)
	 */
	public void show(View anchor){
		// It returns early when the popup is already showing or the activity is finishing, so the
		// popup is never shown twice or shown on a closing window.
		if(this == null || this.isShowing() || mContext == null || DialogUtils.isActivityFinishing(mContext)){
			return;
		}
		if (!(this instanceof PopupWindow)) {
			showAtLocation(anchor, 0, 0, 0);
		} else {
			// Gravity 0 with offsets 0, 0 puts the popup at the top-left (0,0) of the anchor's
			// window.
			VdsAgent.showAtLocation((PopupWindow) this, anchor, 0, 0, 0);
		}
		backgroudColorIv.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.flip_horizontal_in_alpha));
		// setAnimation only attaches the animation, which starts when the view is next drawn; the
		// background animation starts at once.
		rootView.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.flip_horizontal_in_allscale));
	}
	
	/**
	 * 关闭弹窗
	 */
	public void closePopupWindow(){
		if(this == null || !this.isShowing() ||  mContext==null || DialogUtils.isActivityFinishing(mContext)) return;
			Animation colorAnimation = AnimationUtils.loadAnimation(mContext, R.anim.flip_horizontal_out_alpha);
			colorAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// Dismissing waits for the background fade to end, so the exit animations can
					// be seen before the window goes away.
					dismiss();
				}
			});
			backgroudColorIv.startAnimation(colorAnimation);
			// The content scale-out runs in parallel, but only the end of the background animation
			// triggers dismiss.
			rootView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.system_dialog_out_scale));
	}
}
