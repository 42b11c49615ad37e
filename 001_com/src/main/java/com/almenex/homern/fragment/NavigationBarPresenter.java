/*
 * attachView stores the screen and sends the request at once, with an empty JSON body and
 * NavigationBar as the answer type, so each call sends another request. NavigationCallback chooses
 * between the two screen methods. showNavigationBar runs only for a successful answer of the right
 * type that has left tags. loadDefaultNavigation runs for every other answer, an auth change or an
 * error, and exactly one of the two runs per answer.
 */
package com.almenex.homern.fragment;

import android.content.Context;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.homern.model.AppHomePageData;

import org.json.JSONObject;

/**
 * Loads the home screen's navigation bar (the tabs on the left, the shortcut buttons on the right)
 * for {@link FMHomeV3}. An answer without tabs, or no answer, gives the default bar.
 */
public class NavigationBarPresenter {
    static final String REQUEST_URL = "/local/app/GetAppHomePage/";
    static final int REQUEST_NAVIGATION = 1;

    /** The screen that shows the bar. */
    public interface NavigationBarView {
        Context getContext();

        void showNavigationBar(AppHomePageData.NavigationBar navigationBar);

        void loadDefaultNavigation();
    }

    private NavigationBarView view;

    public void attachView(NavigationBarView view) {
        this.view = view;
        RequestSender.send(view.getContext(), new RequestInfo(REQUEST_NAVIGATION, REQUEST_URL, new JSONObject(),
                new ResponseResult(), new NavigationCallback(), false), AppHomePageData.NavigationBar.class);
    }

    private class NavigationCallback implements RequestCallback {
        @Override
        public boolean onBeforeRequest(int requestCode) {
            return false;
        }

        @Override
        public boolean onResponseSuccess(ResponseResult result, int requestCode) {
            Object data = result.getData();
            // Example: a successful answer whose leftNavigationTags is empty still falls back to
            // the default bar.
            if (result.isSuccess() && data instanceof AppHomePageData.NavigationBar
                    && !StringUtil.isEmpty(((AppHomePageData.NavigationBar) data).leftNavigationTags)) {
                view.showNavigationBar((AppHomePageData.NavigationBar) data);
            } else {
                view.loadDefaultNavigation();
            }
            return false;
        }

        @Override
        public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
            // Auth changes and errors fall back as well, so a failed load still leaves the screen
            // with a bar.
            view.loadDefaultNavigation();
            return false;
        }

        @Override
        public boolean onResponseError(Throwable error, String url, int requestCode) {
            view.loadDefaultNavigation();
            return false;
        }

        @Override
        public boolean onFinishRequest(int requestCode) {
            return false;
        }
    }
}
