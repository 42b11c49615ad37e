/*
 * Hosts the React Native main home page inside a pull-to-refresh layout and passes state both
 * ways. Pulling down writes an onRefresh value for React. Resumes after the first, and selection
 * of this tab by the host pager, write an onResume value. React in turn sends values under a fixed
 * key that turn pull-to-refresh on or off. The listener for that key is registered when the
 * content view is built and removed in onDestroy.
 */
package com.almenex.homern.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.pelvevik.reactnative.MyReactFragment;
import com.pelvevik.reactnative.ReactModuleEvent;
import com.pelvevik.reactnative.ReactModuleState;
import com.almenex.widget.swiperefresh.MyRefreshLayout;

public class FMHomeV3Main extends MyReactFragment {
    private MyRefreshLayout refreshLayout2;
    private ReactRootView reactRootView2;
    private View tabBackground;
    /**
     * A value of "0" allows pull-to-refresh; any other value, null included, blocks it.
     */
    private ReactModuleEvent.EventListener refreshEventListener = new ReactModuleEvent.EventListener() {

        @Override
        public void onValue(String val) {
            if ("0".equals(val)) {
                refreshLayout2.setCanRefresh(true);
            } else {
                refreshLayout2.setCanRefresh(false);
            }
        }

        @Override
        public String getKey() {
            return "keyMainRefreshLayoutCanRefresh";
        }

    };
    private String backgroundColour;
    private boolean resumedOnce = false;

    /** The FragmentManager builds the page again with this one; the colour comes back with the arguments. */
    public FMHomeV3Main() {
    }

    public FMHomeV3Main(String backgroundColour) {
        Bundle arguments = new Bundle();
        arguments.putString("backgroundColour", backgroundColour);
        setArguments(arguments);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The colour comes from the arguments set by the one-argument constructor; an empty
        // colour, or one Color.parseColor rejects, leaves the layout's own background.
        backgroundColour = getArguments().getString("backgroundColour");
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fm_home_v3_main,null);
        reactRootView2 = (ReactRootView) rootView.findViewById(R.id.fl_content_rn);
        tabBackground = rootView.findViewById(R.id.tabBg);
        if(!StringUtils.isEmpty(backgroundColour)) {
            try {
                tabBackground.setBackgroundColor(Color.parseColor(backgroundColour));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        refreshLayout2 = (MyRefreshLayout) rootView.findViewById(R.id.pull_refresh);
        refreshLayout2.setOnRefreshListener(createRefreshListener());
        // Starts enabled and stays so until React sends a value under the refresh key.
        refreshLayout2.setCanRefresh(true);
        refreshLayout2.setRefreshImageType(true);

        // Registered here and removed in onDestroy, using the same key and the same listener
        // instance.
        ReactModuleEvent.registeEventApp(refreshEventListener.getKey(), refreshEventListener);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ReactModuleEvent.unsubscribeEventApp(refreshEventListener.getKey(), refreshEventListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume is skipped, and each later one notifies React.
        if(resumedOnce) {
            notifyResumeToReact();
        }

        resumedOnce = true;
    }

    public void notifyResumeToReact() {
        ReactModuleState.onWriteData("pubSubKeyRefreshResume","onResume",true);
    }

    @Override
    public String getModuleName() {
        // Module name handed to MyReactFragment for this page's React content; the query part is
        // kept as part of the string.
        return "RNHanting://Hotel/MainPage?needHideNav=hide";
    }

    @NonNull
    private MyRefreshLayout.RefreshListener createRefreshListener() {
        return new MyRefreshLayout.RefreshListener() {
            @Override
            public void onRefreshStart() {
                // Resets the refresh state as soon as a pull starts; the reload itself is left to
                // React, which is told through onRefresh.
                refreshLayout2.resetRefreshState();
            }

            @Override
            public void onRefresh() {
                ReactModuleState.onWriteData("pubSubKeyRefresh","onRefresh",true);
            }

            @Override
            public void onProgress(float cur) {

            }
        };
    }
}
