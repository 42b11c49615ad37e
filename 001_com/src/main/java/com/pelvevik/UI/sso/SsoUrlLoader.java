/*
 * Runs two independent requests through the app's HttpClient. requestSsoUrl calls back only on a
 * successful answer that carries an address. setDataListener caches the member code in foundData,
 * so later calls answer at once without a request. The cache lives as long as this loader and is
 * dropped only by reset.
 */
package com.pelvevik.UI.sso;

import android.app.Activity;

import com.almenex.base.BaseModel;
import com.net.http.HttpClient;
import com.net.http.callback.ApiCallback;
import com.pelvevik.UI.model.WebFoundEntity;
import com.pritedor.appapi.protobuf.bean.ApiResult;

import okhttp3.Call;

/**
 * Single sign-on of the web pages: the app's server turns a page's SSO address into one that signs
 * the member in (requestSsoUrl), and gives the member's code for the "found" pages (setDataListener,
 * after reset() once the member changed).
 */
public class SsoUrlLoader {

    public interface SsoUrlListener {
        void onGetSsoUrl(String url);
    }

    public interface DataListener {
        void onDataListener(WebFoundEntity data);
    }

    /** Answer of the SSO address request: obj is the signed-in address. */
    public static class SsoUrlResp extends BaseModel {
        public String obj;
    }

    /** Answer of the member code request. */
    public static class FoundDataResp extends BaseModel {
        public WebFoundEntity obj;
    }

    private final Activity activity;
    /** The member's code, once asked for; reset() drops it. */
    private WebFoundEntity foundData;

    public SsoUrlLoader(Activity activity) {
        this.activity = activity;
    }

    /** Asks the server for the signed-in address of ssoUrl; the listener gets it when there is one. */
    public void requestSsoUrl(String ssoUrl, final SsoUrlListener listener) {
        HttpClient.post().tag(activity).url("/client/guest/getSsoUrl/")
                .addParam("ssoUrl", ssoUrl).build()
                .execute(new ApiCallback<SsoUrlResp, ApiResult>(SsoUrlResp.class) {
                    @Override
                    public void onError(Call call, Exception e, int id, Object o, int flag) {
                    }

                    @Override
                    public void onResponse(SsoUrlResp result, int id, Object o) {
                        // Every condition must hold; with a null listener the answer goes unused.
                        if (result != null && result.isResultSuccess() && result.obj != null && listener != null) {
                            listener.onGetSsoUrl(result.obj);
                        }
                    }
                });
    }

    /** Forgets the member's code (another member signed in). */
    public void reset() {
        foundData = null;
    }

    /** Hands the member's code to the listener, asking the server when it is not known yet. */
    public void setDataListener(final DataListener listener) {
        // The listener must not be null, because every path below calls it without a check.
        if (foundData != null) {
            // With a cached code the answer is synchronous, before setDataListener returns.
            listener.onDataListener(foundData);
            return;
        }
        HttpClient.post().tag(activity).url("/client/guest/getFoundMemberCode/")
                .addParam("", "").build()
                .execute(new ApiCallback<FoundDataResp, ApiResult>(FoundDataResp.class) {
                    @Override
                    public void onError(Call call, Exception e, int id, Object o, int flag) {
                        // Unlike requestSsoUrl, a failure still answers, with null, so the caller
                        // always hears back exactly once.
                        listener.onDataListener(null);
                    }

                    @Override
                    public void onResponse(FoundDataResp result, int id, Object o) {
                        if (result != null && result.isResultSuccess()) {
                            // An unsuccessful answer leaves foundData null and the listener gets
                            // null; only a success is cached.
                            foundData = result.obj;
                        }
                        listener.onDataListener(foundData);
                    }
                });
    }
}
