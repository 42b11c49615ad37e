/*
 * A web page fragment for check-in whose title bar has a back button and an order button. Back
 * finishes the hosting activity, and the order button opens BaseActivity with TYPE_ORDER_LIST. The
 * layout is inflated into the inherited view before the base class's onCreateView runs, and the
 * title text is then set from the inherited pageTitle.
 */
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
	 * One listener serves both buttons and chooses its action by view id.
	 */
	private View.OnClickListener clickListener = new NavigationClickListener(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.checkin_webview, container, false);
		
		super.onCreateView(inflater, container, savedInstanceState);
		
		backButton = (ImageView) view.findViewById(R.id.btnback);
		titleText = (TextView) view.findViewById(R.id.title);
		gotoOrderButton = (ImageView) view.findViewById(R.id.imgGotoOrder);
		
		backButton.setOnClickListener(clickListener);
		gotoOrderButton.setOnClickListener(clickListener);
		
		titleText.setText(pageTitle);
		
		return view;
	}

	/** Back closes the check-in page; the order button opens the order list. */
	static class NavigationClickListener implements View.OnClickListener {
		private final CheckinWebViewFragment fragment;

		NavigationClickListener(CheckinWebViewFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			// Once the fragment has no activity, there is nothing to finish or start, so the click
			// is dropped.
			if (fragment.getActivity() == null) {
				return;
			}
			if (v.getId() == R.id.btnback) {
				fragment.getActivity().finish();
			} else if (v.getId() == R.id.imgGotoOrder) {
				android.content.Intent intent = new android.content.Intent(fragment.getActivity(), com.pelvevik.UI.BaseActivity.class);
				intent.putExtra("TYPE", com.pelvevik.UI.BaseActivity.TYPE_ORDER_LIST);
				fragment.startActivity(intent);
			}
		}
	}
}
