package com.pelvevik.UI.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.UI.BaseWebViewFragment;

public class CheckinWebViewFragment extends BaseWebViewFragment {

	private ImageView backButton;
	private TextView titleText;
	private ImageView gotoOrderButton;
	
	/**
	 * One listener serves both the back and the go-to-order buttons. It is created with the
	 * fragment, before any view exists.
	 */
	private View.OnClickListener clickListener = new NavigationClickListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// view is assigned before the base onCreateView is called; keep this order.
		view = inflater.inflate(R.layout.checkin_webview, container, false);
		
		super.onCreateView(inflater, container, savedInstanceState);
		
		backButton = (ImageView) view.findViewById(R.id.btnback);
		titleText = (TextView) view.findViewById(R.id.title);
		gotoOrderButton = (ImageView) view.findViewById(R.id.imgGotoOrder);
		
		backButton.setOnClickListener(clickListener);
		gotoOrderButton.setOnClickListener(clickListener);
		
		titleText.setText(titleName);
		
		return view;
	}
}
