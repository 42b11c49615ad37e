/*
 * A collapsible list row with a header showing an address and a distance, and a content area below
 * it. Releasing a touch on the header toggles the content area. Tapping the content area copies
 * the route description from the row's HotelRoute tag. showOrHideContent is the only place that
 * changes the isShowContent flag, and it also swaps the arrow icon to match.
 */
package com.pelvevik.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.pelvevik.entity.HotelRoute;

public class RouteItemLayout extends LinearLayout{
	private Context mContext;
	private TextView txtAddress,txtDistance;
	private ImageView arrow;
	private LayoutInflater inflater;
	private FrameLayout contentLay;
	private RelativeLayout titleLay;
	/**
	 * Whether the content area is currently expanded.
	 */
	private boolean isShowContent;
	public RouteItemLayout(Context context) {
		super(context);
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		// The layout is attached to this view, so inits can find its children; inits must run
		// after this inflation.
		inflater.inflate(R.layout.route_item_lay, this,true);
		inits();
	}

	private void inits(){
		txtAddress = (TextView) findViewById(R.id.txtAddress);
		txtDistance = (TextView) findViewById(R.id.txtDistance);
		arrow = (ImageView) findViewById(R.id.arrow);
		titleLay = (RelativeLayout) findViewById(R.id.titleLay);
		contentLay = (FrameLayout) findViewById(R.id.contentLay);
		contentLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int[] location = new int[2];
				contentLay.getLocationInWindow(location);
				// The tag must be a HotelRoute or null; a null tag copies an empty string.
				HotelRoute route = (HotelRoute) getTag();
				// The content area's vertical position in the window is passed along with the text
				// to be copied.
				AppUtils.copyText(mContext, route == null ? "" : route.RouteDesc,"已复制路线",location[1]);
			}
		});
		titleLay.setClickable(true);
		titleLay.setFocusable(true);
		titleLay.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()){
					case MotionEvent.ACTION_UP:
						// The row expands only when it is collapsed and has content; otherwise it
						// collapses, so a row with no content always stays hidden.
						if(!isShowContent && contentLay.getChildCount()>0){
							showOrHideContent(true);
						}else{
							showOrHideContent(false);
						}
						break;
				}
				// Returning false leaves the event unconsumed, so the header's normal click
				// handling still runs.
				return false;
			}
		});
	}

	/**
	 * This overload keeps the content collapsed at first.
	 */
	public void setContent(String title,String distance,View view){
		 setContent(title,distance,view,false);
	}

	private void showOrHideContent(boolean isShow){
		if(isShow){
			contentLay.setVisibility(VISIBLE);
			arrow.setImageResource(R.drawable.moreshou);
			this.isShowContent = true;
		}else{
			this.isShowContent = false;
			contentLay.setVisibility(GONE);
			arrow.setImageResource(R.drawable.more_arrow);
		}
	}
	public void setContent(String title,String distance,View view,boolean needShow){
		txtAddress.setText(title);
		txtDistance.setText(distance);
		// A null view leaves the content area and its visibility unchanged.
		if(view!=null){
			// Each call adds another child, and earlier content is not removed, so repeated calls
			// stack views in the content area.
			contentLay.addView(view);
			showOrHideContent(needShow);
		}
	}



}
