/*
 * Builds a request with the order id under the key OrderId, sends it through Requester as request
 * 1 for an OnlineCheckinGuideData answer, and hands the answer to the listener from answer. The
 * dialog given to the constructor goes to Requester. setListener should run before the answer
 * comes, since answer reads the listener only at that moment.
 */
package com.almenex.hotel.onlinecheckin;

import android.app.Dialog;
import android.content.Context;

import com.almenex.common.Requester;
import com.almenex.hotel.onlinecheckin.model.OnlineCheckinGuideData;

import org.json.JSONObject;

/**
 * Loads the online check-in guide of an order (its texts, video and steps); the listener hears
 * the guide, null when it could not be had. The host's loading dialog shows meanwhile.
 * The path is named after the capitalized /local/ answers (OnlineCheckinGuideData); no
 * other file gives it.
 */
public class GuideDataLoader extends Requester {

    static final String URL_GUIDE = "/local/Order/GetOnlineCheckInGuide/";

    private GuideDataListener listener;

    public GuideDataLoader(Context context, Dialog dialog) {
        super(context, dialog);
    }

    public void setListener(GuideDataListener listener) {
        this.listener = listener;
    }

    public void load(String orderId) {
        JSONObject params = new JSONObject();
        put(params, "OrderId", orderId);
        send(1, URL_GUIDE, params, true, true, OnlineCheckinGuideData.class);
    }

    @Override
    protected void answer(int requestCode, Object data) {
        if (listener != null) {
            // Anything that is not an OnlineCheckinGuideData, a null answer included, reaches the
            // listener as null, so the listener has one case to check.
            listener.onLoaded(data instanceof OnlineCheckinGuideData ? (OnlineCheckinGuideData) data : null);
        }
    }

    public interface GuideDataListener {
        void onLoaded(OnlineCheckinGuideData data);
    }
}
