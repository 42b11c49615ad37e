/*
 * Shows the edit_new_phone_number_fragment layout and nothing more: clicks are received but
 * ignored, and server replies go straight to the base class.
 */
package com.pelvevik.UI.fragment.My;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvevik.Common.BaseFragment;
import com.pelvevik.R;
import com.pelvevik.biz.ResponsePaser.ResponseResult;

public class EditNewPhoneNumberFragment extends BaseFragment implements
		View.OnClickListener {

	private View rootView;

	public EditNewPhoneNumberFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent and returned as is, for the fragment system to attach.
		rootView = inflater.inflate(R.layout.edit_new_phone_number_fragment, null);

		return rootView;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onResponseSuccess(ResponseResult response, int requestType) {

		return super.onResponseSuccess(response, requestType);
	}

}
