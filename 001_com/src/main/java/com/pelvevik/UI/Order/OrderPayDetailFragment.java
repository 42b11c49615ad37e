/*
 * Shows the order payment detail layout, loading slide_in_from_top when it enters and
 * slide_out_from_top when it leaves; it holds no data of its own.
 */
package com.pelvevik.UI.Order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pelvevik.Common.BaseFragment;
import com.pelvevik.R;

public class OrderPayDetailFragment extends BaseFragment {

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// transit and nextAnim are ignored, so every transition of this fragment uses these two
		// animations.
		return enter ? AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_top) :
			AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_from_top) ;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout params are not resolved against the
		// container.
		view = inflater.inflate(R.layout.orderpaydetail_fragment, null);

		return view;
	}

}
