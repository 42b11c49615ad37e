/*
 * Abstract base for city-selection dialog fragments that leaves loading, binding and teardown to
 * subclasses but fixes when each one runs. queryData is called once the host activity has been
 * created. clearView runs before the view is torn down, and clearData runs before the fragment is
 * destroyed. onStart also finds the action bar in the inherited view and links it back to this
 * fragment. Each lifecycle override wraps its super call in NBS tracing calls that report the
 * runtime class name and this base class name.
 */
package com.almenex.traval.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseDialogFragment;
import com.pelvevik.R;
import com.pelvevik.widget.stickylistheader.StickyListHeadersListView;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * 城市选择
 */
@NBSInstrumented
public abstract class BaseQueryCityFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener,
		StickyListHeadersListView.OnHeaderClickListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener {

	public NBSTraceUnit _nbs_trace;

	public abstract void clearView();

	public abstract void clearData();

	public abstract void bindData();

	public abstract void queryData();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
				"com.almenex.traval.fragment.BaseQueryCityFragment", container);
		View createdView = super.onCreateView(inflater, container, savedInstanceState);
		NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
				"com.almenex.traval.fragment.BaseQueryCityFragment");
		return createdView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Data is queried here rather than in onCreate, so subclasses can rely on the host
		// activity having finished its own creation.
		queryData();
	}

	@Override
	public void onDestroyView() {
		// clearView runs before super.onDestroyView, so subclasses can still reach their views
		// while releasing them.
		clearView();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// clearData runs before super.onDestroy, while the fragment is still in a usable state.
		clearData();
		super.onDestroy();
	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance()
				.fragmentSessionStarted(getClass().getName(), "com.almenex.traval.fragment.BaseQueryCityFragment");
		// view and actionBar are inherited fields. The lookup runs only while actionBar is null,
		// so a bar assigned earlier is kept.
		if (view != null) {
			view.setDrawingCacheEnabled(true);
			if (actionBar == null) {
				actionBar = (ActionBar) view.findViewById(R.id.actionBar);
			}
		}
		if (actionBar != null) {
			// This runs even when view is null, as long as an action bar was assigned earlier.
			actionBar.setFragment(this);
		}
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.almenex.traval.fragment.BaseQueryCityFragment");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracingInFragment(getClass().getName());
		super.onCreate(savedInstanceState);
		NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
	}

	@Override
	public void onPause() {
		NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
		super.onPause();
	}

	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
				"com.almenex.traval.fragment.BaseQueryCityFragment");
		super.onResume();
		NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
				"com.almenex.traval.fragment.BaseQueryCityFragment");
	}
}
