/*
 * A full-screen error panel for hotel details. Construction inflates the error layout into this
 * view, stretches the inner RelativeLayout to the screen height and wires the close text to a
 * CloseListener. The listener can be set after construction, because the click handler reads the
 * field at click time and does nothing while it is null.
 */
package com.almenex.hotel.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;

/**
 * 酒店详情错误
 */
public class CVHotelErrorLayout extends LinearLayout {
	private Context context;
	private View view;
	private TextView closeView;
	private RelativeLayout rl;

	public void setListener(CloseListener listener) {
		this.listener = listener;
	}

	/**
	 * Package-private; besides setListener, code in the same package can assign it directly.
	 */
	CloseListener listener;

	public CVHotelErrorLayout(Context context) {
		super(context);
		init(context);
	}

	public CVHotelErrorLayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CVHotelErrorLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context pContext) {
		this.context = pContext;
		// View.inflate with this as the root attaches the layout and returns this, so view refers
		// to this container.
		view = View.inflate(context, R.layout.layout_hotelerrorview, this);

		initView();
		initData();
	}

	private void initView() {
		closeView = (TextView) view.findViewById(R.id.layout_hoteldetail_errtxt2);
		rl = (RelativeLayout) view.findViewById(R.id.layout_hoteldetail_errrl);
	}

	private void initData() {
		// The cast works only if rl's layout params are LinearLayout.LayoutParams, which means rl
		// must sit directly inside a LinearLayout.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl.getLayoutParams();
		layoutParams.height = AppUtils.getScreenHeight(context);
		rl.setLayoutParams(layoutParams);

		closeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClose();
				}
			}
		});
	}

	public interface CloseListener {
		void onClose();
	}

}
