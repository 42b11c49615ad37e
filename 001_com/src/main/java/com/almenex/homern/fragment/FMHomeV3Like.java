/*
 * Shows the liked-hotels list as one tab of the home pager: a CVHomeLikeLiveView under a tab
 * background tinted from a colour string. The host pager calls refreshLikeHotels each time this
 * tab is selected.
 */
package com.almenex.homern.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.almenex.home.view.CVHomeLikeLiveView;

public class FMHomeV3Like extends BaseFragment {
    private View rootView;
    private View tabBackground;
    private CVHomeLikeLiveView likeView;
    private String backgroundColour;

    /** The FragmentManager builds the page again with this one; the colour comes back with the arguments. */
    public FMHomeV3Like() {
    }

    public FMHomeV3Like(String backgroundColour) {
        Bundle arguments = new Bundle();
        arguments.putString("backgroundColour", backgroundColour);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Taken from the arguments each time the view is first built. An empty colour, or one
            // that Color.parseColor rejects, leaves the layout's own background.
            backgroundColour = getArguments().getString("backgroundColour");
            rootView = LayoutInflater.from(activity).inflate(R.layout.fm_home_v3_like, null);
            likeView = rootView.findViewById(R.id.likeView);
            likeView.setIsAlsoAlpha(true);
            likeView.setFragmentManager(getChildFragmentManager());
            tabBackground = rootView.findViewById(R.id.tabBg);
            if (!StringUtils.isEmpty(backgroundColour)) {
                try {
                    tabBackground.setBackgroundColor(Color.parseColor(backgroundColour));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return rootView;
    }

    /**
     * Does nothing until onCreateView has created likeView.
     */
    public void refreshLikeHotels() {
        if (likeView != null) {
            likeView.refreshHotels(false);
        }
    }


}
