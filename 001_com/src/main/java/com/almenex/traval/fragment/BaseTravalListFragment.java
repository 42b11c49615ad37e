/*
 * Abstract base for a list fragment hosted by FlyTravalListActivity, where A is the adapter type a
 * subclass chooses. onCreateView creates a loading dialog and inflates the shared list layout. It
 * registers this fragment as the list's item-click and scroll-direction listener.
 * onActivityCreated then calls queryData, and scroll-direction changes are passed on to an
 * optional ScrollDirectionListener. On teardown, clearView runs before the view is destroyed, and
 * clearData plus dialog dismissal run before the fragment is destroyed.
 */
package com.almenex.traval.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.DialogUtil;
import com.pelvevik.R;
import com.almenex.traval.activity.FlyTravalListActivity;
import com.almenex.traval.view.DirectionListView;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public abstract class BaseTravalListFragment<A> extends BaseFragment implements AdapterView.OnItemClickListener, DirectionListView.DirectionChangeListener {

    public NBSTraceUnit _nbs_trace;

    public boolean showHighAndLowLL;

    public abstract void clearView();

    public abstract void clearData();

    public abstract void bindAdapter();

    public abstract void queryData();

    /**
     * Loading dialog created in onCreateView from the attached activity. It is dismissed in
     * onDestroy only if it is still showing.
     */
    public Dialog dialog;

    /**
     * Assigned only when the host is a FlyTravalListActivity. Any other host leaves it unchanged,
     * which is null on first attach.
     */
    public FlyTravalListActivity activity;

    public View view;

    public DirectionListView listView;

    /**
     * Not assigned in this class, so subclasses must set it.
     */
    public A listAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof FlyTravalListActivity) {
            this.activity = (FlyTravalListActivity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.almenex.traval.fragment.BaseTravalListFragment", container);
        // The superclass's returned view is discarded. This fragment returns the layout inflated
        // below instead.
        super.onCreateView(inflater, container, savedInstanceState);

        // Relies on onAttach having run first, so the activity field is set by this point.
        dialog = DialogUtil.createLoadingDialog(activity);

        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // container.
        view = inflater.inflate(R.layout.fly_traval_list_fragment, null);

        // The cast assumes the listView id in this layout is a DirectionListView. Any other view
        // type throws ClassCastException.
        listView = (DirectionListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        // Scroll-direction changes come back to onScorllDeirectionChange below, which forwards
        // them outward.
        listView.setOnScorllDeirectionChangeListener(this);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.almenex.traval.fragment.BaseTravalListFragment");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called after the host activity is created, so subclasses can load data knowing the list
        // view already exists.
        queryData();
    }

    @Override
    public void onDestroyView() {
        clearView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        clearData();

        // dialog stays null if onCreateView never ran, so the check guards both that case and an
        // already dismissed dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        super.onDestroy();
    }


    @Override
    public void onScorllDeirectionChange(boolean isScrollUp, float alphaValue) {
        // 将滚动方向变化转发给外部监听者
        if (null != onListViewScorllDeirectionChangeListener){
            // When no listener is set the change is dropped. Otherwise isScrollUp and alphaValue
            // are passed through unchanged.
            onListViewScorllDeirectionChangeListener.onDirectionChanged(isScrollUp, alphaValue);
        }
    }

    /**
     * Holds only one listener. Setting a new one replaces the old, and setting null stops
     * forwarding.
     */
    public ScrollDirectionListener onListViewScorllDeirectionChangeListener;

    public void setOnListViewScorllDeirectionChangeListener(ScrollDirectionListener onListViewScorllDeirectionChangeListener) {
        this.onListViewScorllDeirectionChangeListener = onListViewScorllDeirectionChangeListener;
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
                "com.almenex.traval.fragment.BaseTravalListFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),
                "com.almenex.traval.fragment.BaseTravalListFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "com.almenex.traval.fragment.BaseTravalListFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.almenex.traval.fragment.BaseTravalListFragment");
    }

    /**
     * Callback for code outside the fragment. It receives the scroll direction and alpha value
     * exactly as DirectionListView reports them to this fragment.
     */
    public interface ScrollDirectionListener{
        void onDirectionChanged(boolean isUp, float alphaValue);
    }
}
