/*
 * Each load method wraps one request in send(). It builds a RequestInfo with an empty JSON body
 * and the given parser, and routes the callbacks into an Answer: a successful result's data goes
 * to onAnswer, and a failed result, an auth change or an error goes to onNoAnswer. Nothing is
 * delivered while no listener is set, so setListener must come before the load calls. The
 * configuration and the ads are written to preferences before the listener hears them. The ad and
 * H5 calls stay silent on failure.
 */
package com.almenex.loading;

import android.app.Dialog;
import android.content.Context;

import com.almenex.home.model.AppH5IndexData;
import com.almenex.loading.model.LoadingAdEntity;
import com.almenex.util.json.JsonUtil;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.AppStartResponse;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.AppEntity;

import org.json.JSONObject;

/**
 * The start-up calls of the splash screen: the app configuration, the start link, the start-page
 * ads, the H5 index data, and the IM sync. Each answer goes to the listener; the configuration and
 * the ads are also kept in the preferences for the next start.
 */
public class StartupRequester {
    static final String URL_APP_CONFIG = "/local/app/start/";
    static final String URL_START_URL = "/local/app/GetStartUrl/";
    static final String URL_LOADING_AD = "/local/app/GetStartPage/";
    static final String URL_H5_INDEX = "/local/app/GetH5IndexData/";
    static final String PREF_APP_CONFIG = "APPCONFIG";
    static final String PREF_START_PAGES = "newStartLoading";

    /** What the start-up calls answer. */
    public interface StartupListener {
        void onImSync();

        void onAppEntity(AppEntity app);

        void onAppEntityFailed();

        void onStartUrl(GetStartUrlRespone response);

        void onStartUrlFailed();

        void onLoadingAd(LoadingAdEntity loadingAdEntity);

        void onH5IndexData(AppH5IndexData appH5IndexData);
    }

    private final Context context;
    private final Dialog dialog;
    /**
     * May be null: send's callbacks check it before any Answer runs, and the Answer bodies then
     * call it directly.
     */
    private StartupListener listener;

    public StartupRequester(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    public void setListener(StartupListener listener) {
        this.listener = listener;
    }

    /** The IM unread counts are synced by the listener. */
    public void loadImService() {
        if (listener != null) {
            // No request is made here; with no listener this does nothing.
            listener.onImSync();
        }
    }

    /** The app configuration; without an answer the kept one, else onAppEntityFailed. */
    public void loadAppConfig() {
        send(URL_APP_CONFIG, new AppStartResponse(), AppEntity.class, new Answer() {
            @Override
            void onAnswer(Object data) {
                if (data instanceof AppEntity) {
                    AppEntity app = (AppEntity) data;
                    // Saved and set as the shared instance before the listener runs, so the
                    // listener and the next start see the same configuration.
                    PreferenceUtils.putString(PREF_APP_CONFIG, JsonUtil.toJson(app));
                    AppEntity.setInstance(app);
                    listener.onAppEntity(app);
                } else {
                    // Data of another type counts as no answer, so the kept configuration is still
                    // tried.
                    onNoAnswer();
                }
            }

            @Override
            void onNoAnswer() {
                // Falls back to whatever AppEntity instance is already set; the listener hears a
                // failure only when none is.
                AppEntity kept = AppEntity.GetInstance();
                if (kept != null) {
                    listener.onAppEntity(kept);
                } else {
                    listener.onAppEntityFailed();
                }
            }
        });
    }

    public void loadStartUrl() {
        send(URL_START_URL, new ResponseResult(), GetStartUrlRespone.class, new Answer() {
            @Override
            void onAnswer(Object data) {
                if (data instanceof GetStartUrlRespone) {
                    listener.onStartUrl((GetStartUrlRespone) data);
                } else {
                    onNoAnswer();
                }
            }

            @Override
            void onNoAnswer() {
                listener.onStartUrlFailed();
            }
        });
    }

    /** The start-page ads; their list is kept for the next start. */
    public void loadLoadingAd() {
        send(URL_LOADING_AD, new ResponseResult(), LoadingAdEntity.class, new Answer() {
            @Override
            void onAnswer(Object data) {
                if (data instanceof LoadingAdEntity) {
                    LoadingAdEntity entity = (LoadingAdEntity) data;
                    // A null list leaves the previously kept list in place; an empty list still
                    // overwrites it.
                    if (entity.startPageList != null) {
                        PreferenceUtils.putString(PREF_START_PAGES, JsonUtil.toJson(entity.startPageList));
                    }
                    // The listener gets the entity even when its list is null.
                    listener.onLoadingAd(entity);
                }
            }

            @Override
            void onNoAnswer() {
            }
        });
    }

    public void loadH5IndexData() {
        send(URL_H5_INDEX, new ResponseResult(), AppH5IndexData.class, new Answer() {
            @Override
            void onAnswer(Object data) {
                if (data instanceof AppH5IndexData) {
                    listener.onH5IndexData((AppH5IndexData) data);
                }
            }

            @Override
            void onNoAnswer() {
            }
        });
    }

    /**
     * Result handling for one start-up call: each load method supplies its own handling of data
     * and of failure.
     */
    private abstract static class Answer {
        abstract void onAnswer(Object data);

        abstract void onNoAnswer();
    }

    private void send(String url, ResponseResult parser, Class<?> type, final Answer answer) {
        // Every start-up call goes out with request code 0 and an empty JSON body.
        RequestInfo info = new RequestInfo(0, url, new JSONObject(), true, parser, new RequestCallback() {
            @Override
            public boolean onBeforeRequest(int requestCode) {
                return false;
            }

            @Override
            public boolean onResponseSuccess(ResponseResult result, int requestCode) {
                if (listener != null) {
                    if (result.isSuccess()) {
                        // getData() is what the parser produced; each onAnswer checks its type
                        // itself.
                        answer.onAnswer(result.getData());
                    } else {
                        answer.onNoAnswer();
                    }
                }
                return false;
            }

            @Override
            public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
                if (listener != null) {
                    answer.onNoAnswer();
                }
                return false;
            }

            @Override
            public boolean onResponseError(Throwable error, String failedUrl, int requestCode) {
                if (listener != null) {
                    answer.onNoAnswer();
                }
                return false;
            }

            @Override
            public boolean onFinishRequest(int requestCode) {
                return false;
            }
        });
        // The class passed here is the one each onAnswer expects the data to be an instance of.
        RequestSender.send(context, info, type);
    }
}
