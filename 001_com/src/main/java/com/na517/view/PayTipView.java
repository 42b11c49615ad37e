/*
 * A pay bar that shows a pay price and passes taps to a PayConfirmListener. The pay button becomes
 * onPayClick, and the info icon becomes onPriceDetailClick with a toggled expanded flag. collapse
 * resets that flag and sets the icon's down image, while the toggle itself leaves the image
 * unchanged.
 */
package com.na517.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.na517.util.ResourceUtil;

public class PayTipView extends RelativeLayout {
	private TextView payPriceText;
	private TextView totalPriceText;
	private Button payButton;
	ImageView infoIcon;
	/**
	 * Starts false, so the first info tap reports true and the next reports false; collapse sets
	 * it back to false.
	 */
	boolean expanded = false;
	Context context;
	PayConfirmListener listener;

	public PayTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with this view as root, so the layout's views become children of this
		// RelativeLayout.
		View view = inflater.inflate(
				ResourceUtil.getResId(this.context, "layout", "view_pay_tip"),
				this);
		payPriceText = (TextView) view.findViewById(ResourceUtil.getResId(
				this.context, "id", "view_pay_price"));
		totalPriceText = (TextView) view.findViewById(ResourceUtil.getResId(
				this.context, "id", "view_total_price"));
		payButton = (Button) view.findViewById(ResourceUtil.getResId(
				this.context, "id", "view_pay_btn"));
		infoIcon = (ImageView) view.findViewById(ResourceUtil.getResId(
				this.context, "id", "view_pay_all_info"));
		infoIcon.setOnClickListener(new PayInfoClickListener(this));
		payButton.setOnClickListener(new PayButtonClickListener(this));
	}

	public final void setListener(PayConfirmListener listener) {
		this.listener = listener;
	}

	public final void collapse() {
		expanded = false;
		infoIcon.setImageResource(ResourceUtil.getResId(context, "drawable",
				"pay_hide_down"));
	}

	public final void setPayPrice(Object price) {
		// Accepts any object; e.g. 12.5 is shown as "12.5", and null is shown as "null".
		this.payPriceText.setText(String.valueOf(price));
	}


	/** The info icon opens or closes the price details. */
	static final class PayInfoClickListener implements OnClickListener {
		private final PayTipView view;

		PayInfoClickListener(PayTipView view) {
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			view.expanded = !view.expanded;
			// Without a listener the flag still flips, but nothing is notified.
			if (view.listener != null) {
				view.listener.onPriceDetailClick(view.expanded);
			}
		}
	}

	static final class PayButtonClickListener implements OnClickListener {
		private final PayTipView view;

		PayButtonClickListener(PayTipView view) {
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			// Taps are ignored until setListener has been called.
			if (view.listener != null) {
				view.listener.onPayClick();
			}
		}
	}
}
