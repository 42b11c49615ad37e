/*
 * Requests the points tip with an empty body, passing a null dialog and false. Only a parsed
 * FlyPointEntity reaches the listener, so the listener hears nothing on failure.
 */
package com.almenex.traval.presenter;

import android.content.Context;

import com.almenex.traval.entity.FlyPointEntity;

import org.json.JSONObject;

/** The signed-in member's points tip of the flight search page. */
public class FlyPointLoader extends TravalRequester {

    static final String URL_QUERY_POINT = "/local/Flight/QueryMemberPoint/";

    private FlyPointListener listener;

    public interface FlyPointListener {
        /** Only called with an answer. */
        void onPointLoaded(FlyPointEntity pointEntity);
    }

    public FlyPointLoader(Context context) {
        super(context, null, false);
    }

    public void setPointListener(FlyPointListener listener) {
        this.listener = listener;
    }

    public void loadPoint() {
        send(0, URL_QUERY_POINT, new JSONObject(), FlyPointEntity.class);
    }

    @Override
    protected void onAnswer(int requestCode, Object data, String error) {
        // hide is passed through untouched; deciding whether to show the tip is left to the
        // listener.
        if (listener != null && data instanceof FlyPointEntity) {
            listener.onPointLoaded((FlyPointEntity) data);
        }
    }
}
