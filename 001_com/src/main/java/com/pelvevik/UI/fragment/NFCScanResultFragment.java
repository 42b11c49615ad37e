/*
 * Shows a scan result text in a TextView of its own layout.
 */
package com.pelvevik.UI.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.R;

public class NFCScanResultFragment extends BaseFragment
{
	private String resultText;
	private TextView nfcDateView;
	private ActionBar nfcActionBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.nfc_scan_result, container, false);
		bindViews();
		return view;
	}

	/**
	 * bindViews copies the text into the view only once, during onCreateView. It must therefore be
	 * set before the view is created; later calls leave the shown text unchanged.
	 */
	public void setResultText(String resultText)
	{
		this.resultText = resultText;
	}

	private void bindViews()
	{
		nfcDateView = (TextView) view.findViewById(R.id.tvnfcDate);
		nfcDateView.setText(resultText);
		nfcActionBar = (ActionBar) view.findViewById(R.id.actionNfcBar);
	}
}
