/*
 * Fragment form of MyReactActivity's React host: subclasses name the module through getModuleName.
 * The view is built once and reused on later onCreateView calls, and the bundle is requested
 * through ReactLinkReader when it is first built. The static ReactInstanceManager is shared with
 * MyReactActivity and built through initReactInstance when the bundle is ready. Title and action
 * bar callbacks apply only when the layout has an action bar.
 */
package com.pelvevik.reactnative;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.R;
import com.almenex.widget.swiperefresh.MyRefreshImageBgLayout;

public abstract class MyReactFragment extends BaseFragment implements ReactLinkReader.BundleCallback {
    private ActionBar actionBar;
    private ReactRootView reactRootView;
    private MyRefreshImageBgLayout refreshLayout;
    private ReactLinkReader bundleLoader;
    private View rootView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is cached, so the bundle is requested only once per fragment instance even
        // when the view is created again.
        if (rootView == null) {
            rootView = createContentView(inflater, container, savedInstanceState);
            actionBar = (ActionBar) rootView.findViewById(R.id.actionBar);
            reactRootView = (ReactRootView) rootView.findViewById(R.id.fl_content_rn);
            refreshLayout = (MyRefreshImageBgLayout) rootView.findViewById(R.id.smartRefreshLayout);
            // The null checks let an overridden createContentView supply a layout without a
            // refresh layout or action bar.
            if (refreshLayout != null)
                refreshLayout.setRefreshEnable(false);
            bundleLoader = new ReactLinkReader();
            bundleLoader.load(getModuleName(), this);
        }
        return rootView;
    }

    /**
     * Subclasses may override this; a layout without fl_content_rn makes the start call in
     * onBundleReady fail, and the error is only logged.
     */
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.rn_act_common, null);
    }

    @Override
    public void onBundleReady(String moduleName, Bundle launchOptions) {
        try {
            MyReactActivity.initReactInstance(getActivity().getApplication());
            reactRootView.startReactApplication(MyReactActivity.reactInstanceManager, moduleName, launchOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Throws and is only logged when the shared manager or its context does not exist yet,
            // as on a resume before the bundle is ready.
            MyReactActivity.reactInstanceManager.getCurrentReactContext().onHostResume(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if (reactRootView != null) {
            // Unmounting here rather than when the view is torn down fits the cached root view
            // being reused across view recreation.
            reactRootView.unmountReactApplication();
        }
        super.onDestroy();
    }

    @Override
    public void showTitle(String title) {
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public void hideActionBar() {
        if (actionBar != null) {
            actionBar.setVisibility(View.GONE);
        }
    }

    public abstract String getModuleName();
}
