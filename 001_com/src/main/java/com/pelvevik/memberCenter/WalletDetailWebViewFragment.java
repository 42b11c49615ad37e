/*
 * Shows a web page in a fragment that slides in and out from the top. It hides the bottom bar and
 * the optional view, and shows a loading dialog while the page loads. When the inherited
 * dismissDialogEagerly flag is set, the first progress event closes the dialog; otherwise full
 * progress does. Geolocation requests from pages are granted without being retained.
 */
package com.pelvevik.memberCenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.R;
import com.pelvevik.UI.BaseWebViewFragment;

public class WalletDetailWebViewFragment extends BaseWebViewFragment{

    /**
     * When false, onCreateView hides the action bar.
     */
    private boolean showActionBar=true;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_top);
        } else {
            return AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_from_top);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inherited view field is set before super.onCreateView, whose return value is
        // discarded; this method returns its own inflated layout.
        view = inflater.inflate(R.layout.webview, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        actionBar = (ActionBar) view.findViewById(R.id.actionBar);
        view.findViewById(R.id.lay_bottombar)
                .setVisibility(View.GONE);
        actionBar.setFragment(this);
        if(!showActionBar){
            actionBar.setVisibility(View.GONE);
        }
        optionalView.setVisibility(View.GONE);
        dialog = DialogUtils.createLoadingDialog(activity, activity.getString(R.string.MSG_003), true, false);
        dialog.show();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // With the flag off, progress 40 leaves the dialog up and calls super, while 100
                // dismisses it without calling super. With the flag on, every event dismisses, so
                // the first one closes it.
                if (newProgress==100&&!dismissDialogEagerly) {
                    dialog.dismiss();
                } else {
                	if(dismissDialogEagerly){
                		dialog.dismiss();
                	}
                    super.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Allows the origin with retain set to false, so the grant is not remembered.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        return view;
    }
}
