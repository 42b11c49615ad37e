package com.pelvevik.UI.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvevik.R;
import com.pelvevik.UI.BaseWebViewFragment;

/**
 * Shows the select_hotel layout through BaseWebViewFragment and adds no views of its own.
 */
public class SelectHotelFragment extends BaseWebViewFragment {

	private View.OnClickListener clickListener = new SelectHotelClickListener(SelectHotelFragment.this);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.select_hotel, container, false);
		super.onCreateView(inflater, container, savedInstanceState);
		
		
		
		return view;
	}

	/**
	 * Click listener of the page's own views; the page attaches it to none, the web page does the work.
	 */
	static class SelectHotelClickListener implements View.OnClickListener {
		private final SelectHotelFragment fragment;

		SelectHotelClickListener(SelectHotelFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
		}
	}
}
