/*
 * Shows hotel evaluations as a list with a header row, inside a layout with its own action bar.
 * onCreateView inflates the layout, then initViews finds the views and adds the header; the
 * overridden onCreate and onSaveInstanceState only call through.
 */
package com.pelvevik.UI.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.R;

public class HotelEvaluationFragment extends BaseFragment {

	private ListView evaluationList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		view = inflater.inflate(R.layout.hotel_evaluation, null);

		initViews();
		initListeners();
		return view;
	}

	private void initViews() {
		actionBar = (ActionBar) view.findViewById(R.id.actionBar);

		evaluationList = (ListView) view
				.findViewById(R.id.listviewHotelEval);

		View headerView = LayoutInflater.from(activity).inflate(
				R.layout.hotel_evaluation_head, null);
		// The header is added before any adapter is set, which ListView on older Android versions
		// requires.
		evaluationList.addHeaderView(headerView);

	}

	private void initListeners() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
