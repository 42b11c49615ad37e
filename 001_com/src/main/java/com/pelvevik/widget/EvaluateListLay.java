/*
 * Shows a list of orders awaiting evaluation, with the first few visible and the rest folded
 * behind a "more" footer that toggles them. setData splits the orders between two vertical child
 * containers: the first initShowSize go in the top one and the remainder in the bottom one, which
 * starts hidden. Each row's root layout and its evaluate button carry the OrderInfo as a view tag.
 * Tapping the row reports that order to ItemTouchListener, and tapping the button reports it to
 * EvaluateListener, with fast repeated taps ignored.
 */
package com.pelvevik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.pelvevik.entity.OrderInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.text.ParseException;
import java.util.List;

@NBSInstrumented
public class EvaluateListLay extends LinearLayout implements View.OnClickListener ,View.OnTouchListener {

	private LinearLayout topLay;
	private LinearLayout bottomLay;
	private View footerView;
	private ImageView footerImg;
	private TextView footerTxt;
	/**
	 * True while the bottom container is shown. It is reset to false on every setData.
	 */
	private boolean isExpand;
	private List<OrderInfo> orderinfos;
	/**
	 * Number of orders always visible before the footer is needed.
	 */
	private int initShowSize = 1;
	private ItemTouchListener onItemTouchListener;
	private EvaluateListener onEvaluateListener = null;
	private Context context;
	private LayoutInflater inflater;

	public EvaluateListLay(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(context);
		init();
	}

	private void init() {
		this.setOrientation(VERTICAL);
		topLay = initParentLay();
		bottomLay = initParentLay();
		footerView = inflater.inflate(R.layout.evaluate_list_footer, null);
		footerTxt = (TextView) footerView.findViewById(R.id.txt);
		footerImg = (ImageView) footerView.findViewById(R.id.img);
		// Adding the views in this order keeps the folded orders directly below the visible ones,
		// with the footer last.
		addView(topLay);
		addView(bottomLay);
		addView(footerView);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if (isExpand) {
					bottomLay.setVisibility(View.GONE);
					footerTxt.setText("更多");
					footerImg.setImageResource(R.drawable.more_arrow);
					isExpand = false;
				} else {
					bottomLay.setVisibility(View.VISIBLE);
					footerTxt.setText("收起");
					footerImg.setImageResource(R.drawable.moreshou);
					isExpand = true;
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		initFooterViewStatus();
	}
	
	/**
	 * Puts the footer back to its collapsed label and arrow. setData calls it so that a new list
	 * never opens already expanded.
	 */
	private void initFooterViewStatus() {
		isExpand = false;
		footerTxt.setText("更多");
		footerImg.setImageResource(R.drawable.more_arrow);
	}

	public void setData(List<OrderInfo> list) {
		// A null or empty list only hides the whole view, and rows from the previous list stay
		// attached. For example, 3 orders with initShowSize 1 put order 0 in the top container and
		// orders 1 and 2 in the hidden bottom one, and show the footer.
		if (list == null || list.size() == 0) {
			this.setVisibility(View.GONE);
		} else {
			initFooterViewStatus();
			// Must be stored before the loops, because getItem reads rows from this field by
			// index.
			this.orderinfos = list;
			this.setVisibility(View.VISIBLE);
			topLay.removeAllViews();
			bottomLay.removeAllViews();
			int size = list.size();
			// With no more orders than initShowSize, nothing is folded, so both the bottom
			// container and the footer are hidden.
			if (size <= initShowSize) {
				bottomLay.setVisibility(View.GONE);
				footerView.setVisibility(View.GONE);
				for (int i = 0; i < size; i++) {
					topLay.addView(getItem(i));
					// Every row, including the last, is followed by a divider line.
					topLay.addView(getSplitLine());
				}
			} else {
				bottomLay.setVisibility(View.GONE);
				footerView.setVisibility(View.VISIBLE);
				for (int i = 0; i < size; i++) {
					if (i < initShowSize) {
						topLay.addView(getItem(i));
						topLay.addView(getSplitLine());
					} else {
						bottomLay.addView(getItem(i));
						bottomLay.addView(getSplitLine());
					}
				}
			}
		}
	}

	private LinearLayout initParentLay() {
		LinearLayout lay = new LinearLayout(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lay.setLayoutParams(params);
		lay.setOrientation(LinearLayout.VERTICAL);
		return lay;
	}

	private View getItem(int index) {
		View view = inflater.inflate(R.layout.evaluatelist_item, null);
		RelativeLayout evaluate_main = (RelativeLayout) view.findViewById(R.id.main_evaluate_lay);
		initEvaluateItem(orderinfos.get(index), evaluate_main);
		return view;
	}
	
	private View getSplitLine() {
		return inflater.inflate(R.layout.solid_line_colorccc_paddingleft_right, null);
	}

	private void initEvaluateItem(OrderInfo info, RelativeLayout evaluate_main) {
		// A null order leaves the inflated row with its layout defaults and no tag or listeners.
		if (info == null) {
			return;
		}
		evaluate_main.setTag(R.id.orderinfo, info);
			evaluate_main.setOnTouchListener(this);
			TextView hotelNameTv = (TextView) evaluate_main.findViewById(R.id.hotel_name);
			TextView checkinDateTv = (TextView) evaluate_main.findViewById(R.id.checkinDate);
			Button evaluateBtn = (Button) evaluate_main.findViewById(R.id.evaluate_btn);

			hotelNameTv.setText(info.hotelName);
			try {
				// The start date is parsed with one AppUtils format and reshown with another. On a
				// ParseException, the check-in text keeps its layout default.
				checkinDateTv.setText(AppUtils.displayDateFormat.format(AppUtils.dateFormat.parse(info.startDate)) + "成功入住");
			} catch (ParseException e) {
				e.printStackTrace();
			}
			evaluateBtn.setTag(R.id.orderinfo, info);
			evaluateBtn.setOnClickListener(this);
	}

		

	@Override
	public void onClick(View view) {
		NBSActionInstrumentation.onClickEventEnter(view, this);
		// Rapid repeated taps are dropped so the evaluate callback is not fired twice.
		if (AppUtils.isFastDoubleClick()) {
			NBSActionInstrumentation.onClickEventExit();
			return;
		}

		if (onEvaluateListener != null) {
			OrderInfo info = (OrderInfo) view.getTag(R.id.orderinfo);
			onEvaluateListener.onEvaluate(info);
		}		
		NBSActionInstrumentation.onClickEventExit();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Always returns false, so the touch is never consumed and the row still gets its normal
		// touch handling. Only the finger-up action triggers the row callback.
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP: {
				// Shares the fast-tap guard with onClick, so a row tap closely following a button
				// tap (or the reverse) may be ignored.
				if (AppUtils.isFastDoubleClick()) {
					return false;
				}

				OrderInfo item = (OrderInfo) v.getTag(R.id.orderinfo);
				if (onItemTouchListener != null) {
					onItemTouchListener.onItemTouch(item);
				}
				break;
			}
			default:
				return false;
		}
		return false;
	}

	public void setEvaluateOnItemTouchListener(ItemTouchListener onItemTouchListener) {
		this.onItemTouchListener = onItemTouchListener;
	}

	public void setOnEvaluateListener(EvaluateListener onEvaluateListener) {
		this.onEvaluateListener = onEvaluateListener;
	}
	

	public interface ItemTouchListener {
		public void onItemTouch(OrderInfo entity);
	}

	public interface EvaluateListener {
		public void onEvaluate(OrderInfo entity);
	}

}
