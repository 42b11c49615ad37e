/*
 * Builds a popup menu whose rows are stacked in one vertical LinearLayout created by the
 * constructor. populateQuickActions turns each QuickAction into a TextView row and highlights the
 * row at initSelectIndex. It also keeps a weak reference from each action to its row, and the
 * shared click handler matches the clicked view against those references to report the row's
 * index, then may dismiss. onMeasureAndLayout places the panel above or below the anchor, on
 * whichever side has more screen space. onClearQuickActions empties the panel so the rows can be
 * rebuilt.
 */
package com.pelvevik.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.DisplayUtil;
import com.pelvevik.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * A popup that displays a vertical list of quick actions anchored to a view.
 */
public class QuickActionBar extends QuickActionWidget {
	
	/**
	 * Index of the row drawn as selected; an index outside the list leaves every row in the
	 * default style.
	 */
	private int initSelectIndex;
	/**
	 * Animation style resource for the popup, or -1 for none.
	 */
	private int animationId;
	private List<QuickAction> mQuickActions;
    private ViewGroup parentView;

	/**
	 * This is an internal click listener which will map the view that was
	 * clicked and notify the client of its position. It also dismisses the
	 * menu when dismiss-on-click is enabled.
	 */
	private View.OnClickListener mClickHandlerInternal = new View.OnClickListener() {
		@Override
		@Instrumented
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			VdsAgent.onClick(this, v);
			final OnQuickActionClickListener listener = getOnQuickActionClickListener();
			if (listener != null) {
				// Views are matched by identity; a row whose weak reference has been cleared never
				// matches, so no index is reported for it.
				final int N = mQuickActions.size();
				for (int i = 0; i < N; i++) {
					if (v == mQuickActions.get(i).mView.get()) {
						listener.onQuickActionClick(QuickActionBar.this, i);
						break;
					}
				}
			}

			// Dismissal follows the listener call and also happens when no listener is set.
			if (getDismissOnClick()) {
				dismiss();
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	};

	public QuickActionBar(Context context,int initSelectIndex) {
		// Passing -1 means prepareAnimationStyle sets no animation style.
		this(context,initSelectIndex, -1);
	}

	/**
	 * Defaults: the almenex_49 background, an 18dp horizontal arrow offset and a 5px vertical one.
	 */
	public QuickActionBar(Context context,int initSelectIndex, int animationId) {
		this(context, initSelectIndex, R.drawable.almenex_49, animationId,
				DisplayUtil.dip2px(context, 18), 5);
	}
	public QuickActionBar(Context context, int initSelectIndex,
			int backgroundDrawableId, int animationId, int arrowOffsetX,
			int arrowOffsetY) {
		super(context);
		this.initSelectIndex = initSelectIndex;
		this.animationId = animationId;
		LinearLayout panel = new LinearLayout(context);
		panel.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		panel.setGravity(Gravity.CENTER);
		panel.setPadding(20, 20, 20, 20);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundResource(backgroundDrawableId);
		setArrowOffsetX(arrowOffsetX);
		setArrowOffsetY(arrowOffsetY);
		setContentView(panel);
		parentView = panel;
	}

	@Override
	public void show(View anchor) {
		super.show(anchor);
	}
	@Override
	protected void onMeasureAndLayout(Rect anchorRect, View contentView) {
		contentView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		contentView.measure(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int rootHeight = contentView.getMeasuredHeight();
		int rootWidth = contentView.getMeasuredWidth();

		int offsetY = getArrowOffsetY();

		int screenHeight = getScreenHeight();

		int yPos, xPos;

		// Above is chosen when more room lies over the anchor than under it; e.g. on a 1920 px
		// screen an anchor spanning 1500-1600 has 1500 px above and 320 below, so the popup goes
		// above.
		boolean onTop = anchorRect.top > screenHeight - anchorRect.bottom;
		if (onTop) {
			// The arrow Y offset makes the panel overlap the anchor's edge, by 5 px with the
			// default, on either side.
			yPos = anchorRect.top - rootHeight + offsetY;
		} else {
			yPos = anchorRect.bottom - offsetY;
		}

		// Horizontally the panel's left edge sits arrowOffsetX left of the anchor's center,
		// whether the panel is above or below.
		if (onTop) {
			xPos = anchorRect.centerX()- getArrowOffsetX();
		} else {
			xPos = anchorRect.centerX()- getArrowOffsetX();
		}

		setWidgetSpecs(xPos, yPos, onTop);
	}

	@Override
	protected void populateQuickActions(List<QuickAction> quickActions) {
		// cache the action items
		int padding = DisplayUtil.dip2px(mContext, 10);
		int drawPadding = DisplayUtil.dip2px(mContext, 5);
        mQuickActions = quickActions;
		final int N = quickActions.size();
		for (int i = 0; i < N; i++) {
			final QuickAction action = quickActions.get(i);
			final TextView tv = new TextView(mContext);
			tv.setText(action.mTitle);
			tv.setPadding(padding, padding, padding, padding);
			 
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,mContext
					.getResources().getDimensionPixelSize(
							R.dimen.hotel_list_sort_item_text_size));
			
			// The selected row gets blue text with selectedDrawable on its left; every other row
			// uses the title color and defaultDrawable.
			if(initSelectIndex==i){
				tv.setCompoundDrawablesWithIntrinsicBounds(action.selectedDrawable,
						null, null, null);
				tv.setCompoundDrawablePadding(drawPadding);
				tv.setTextColor(mContext.getResources().getColor(R.color.blue));
			}else{
				tv.setCompoundDrawablesWithIntrinsicBounds(action.defaultDrawable,
						null, null, null);
				tv.setCompoundDrawablePadding(drawPadding);
				tv.setTextColor(mContext.getResources().getColor(R.color.title));
			}

			tv.setOnClickListener(mClickHandlerInternal);

            parentView.addView(tv);
			// The click handler compares against this weak reference to find the row's index.
			action.mView = new WeakReference<View>(tv);
		}
	}

    @Override
    protected void onClearQuickActions() {
        super.onClearQuickActions();
        // Removing the rows here keeps a later populateQuickActions from appending duplicates.
        parentView.removeAllViews();
    }

	@Override
	protected void prepareAnimationStyle(int requestedX, boolean onTop,int arrowx) {
		// The position arguments are ignored; only a configured animation resource is applied.
		if(animationId!=-1){
			setAnimationStyle(animationId);
		}		
	}

}
