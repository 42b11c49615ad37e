/*
 * Every request goes through send(), which wraps the body in a RequestInfo marked needLogin and
 * pairs it with a fresh PresenterRequestCallback. The request code then decides whether the shared
 * loading dialog shows and which PresenterCallback method receives the answer. A successful trip
 * list always triggers the popup request, so popups follow the list and are never loaded on their
 * own. The paired *_LOADING codes let the same call run with or without the dialog and tell the
 * callback which one ran. reset() cancels the requests sent with this activity and closes the
 * dialog.
 */
package com.almenex.htrip.htripv2;

import android.app.Activity;
import android.app.Dialog;

import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.hotel.onlinecheckin.model.RoomSelectModule;
import com.almenex.htrip.htripv2.model.PopupNotice;
import com.almenex.htrip.multiphtrip.model.ScenarioListResp;
import com.almenex.profile.comment.model.CommentResultRes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server side of the trip tab (FMHtripBaseV2): loads the member's trips (hotel and travel
 * scenarios with the recommendation card), the activity popup, deletes a trip, submits the
 * review written on the trip card, and asks for the room selection of an order that can check in
 * online. Every answer goes to the PresenterCallback on the main thread.
 */
public class HtripPresenter {

    static final String URL_SCENARIO_LIST = "/local/Scenario/GetScenarioList/";
    static final String URL_POPUP_NOTICE = "/local/Scenario/GetPopupNotice/";
    static final String URL_DELETE_SCENARIO = "/local/Scenario/DeleteScenario/";
    static final String URL_SUBMIT_COMMENT = "/local/guest/SubmitComment/";
    static final String URL_SELECT_ROOM_INFO = "/local/resv/GetSelectRoomInfo/";

    /**
     * Codes come back unchanged in every callback method. Each *_LOADING code differs from its
     * partner only in showing the dialog; delete and comment always show it.
     */
    static final int REQUEST_SCENARIO_LIST = 1;
    static final int REQUEST_SCENARIO_LIST_LOADING = 2;
    static final int REQUEST_POPUP_NOTICE = 3;
    static final int REQUEST_DELETE = 4;
    static final int REQUEST_COMMENT = 5;
    static final int REQUEST_SELECT_ROOM = 6;
    static final int REQUEST_SELECT_ROOM_LOADING = 7;

    private final Activity activity;
    private final PresenterCallback callback;
    /**
     * Shared by all requests; created in onBeforeRequest when the caller passed null.
     */
    private Dialog dialog;
    /** Ids of the popups already shown, "a,b,": the server offers none of them again. */
    private String popupIds = "";

    public HtripPresenter(Activity activity, PresenterCallback callback, Dialog dialog) {
        this.activity = activity;
        this.callback = callback;
        this.dialog = dialog;
    }

    public void setPopupIds(String popupIds) {
        this.popupIds = popupIds == null ? "" : popupIds;
    }

    /** Loads the trips; with showLoading a loading dialog shows until the answer. */
    public void loadData(boolean showLoading) {
        // The body is an empty JSON object; as with every request here, needLogin is set in send.
        send(showLoading ? REQUEST_SCENARIO_LIST_LOADING : REQUEST_SCENARIO_LIST, URL_SCENARIO_LIST,
                new JSONObject(), showLoading, ScenarioListResp.class);
    }

    /**
     * Private: it runs only after a successful trip list, never directly from the page.
     */
    private void loadPopupNotice() {
        JSONObject params = new JSONObject();
        try {
            params.put("ActivityIds", popupIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent without the dialog, and onFinishRequest skips closing for this code, so a popup
        // request that finishes late cannot hide a dialog another request opened.
        send(REQUEST_POPUP_NOTICE, URL_POPUP_NOTICE, params, false, PopupNotice.class);
    }

    public void deleteTrip(String tripId) {
        JSONObject params = new JSONObject();
        try {
            // The Android JSONObject removes a key when put with null, so a null tripId leaves the
            // body empty.
            params.put("ScenarioId", tripId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No model type is given: a success only triggers onNeedRefresh, and the page reloads the
        // list itself.
        send(REQUEST_DELETE, URL_DELETE_SCENARIO, params, true, null);
    }

    public void submitComment(String hotelId, String orderId, String contact, String checkIn, String checkOut,
            String roomScore, String channelCode, String comment, String score, String tags, String source,
            String recommend, String roomCheck, String images) {
        JSONObject params = new JSONObject();
        try {
            // All values are put as given, scores included. Any null argument drops its key
            // instead of setting it.
            params.put("HotelID", hotelId);
            params.put("ResvOrderID", orderId);
            params.put("Contact", contact);
            params.put("CheckInDate", checkIn);
            params.put("CheckOutDate", checkOut);
            params.put("RoomScore", roomScore);
            params.put("ChannelCode", channelCode);
            params.put("Content", comment);
            params.put("Score", score);
            params.put("Tags", tags);
            params.put("Source", source);
            params.put("Recommend", recommend);
            params.put("RoomCheck", roomCheck);
            params.put("Images", images);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Shows the dialog. A refusal is shown as a toast and the page hears nothing.
        send(REQUEST_COMMENT, URL_SUBMIT_COMMENT, params, true, CommentResultRes.class);
    }

    /**
     * For the recommendation card of an order that checks in online: when the room selection is
     * shown, asks for it; the answer (or none) goes to onRoomSelectResult with shouldRefresh.
     */
    public void showOnlineCheckIn(String orderId, boolean canOnlineCheckin, boolean isShowSelfSelect, boolean shouldRefresh) {
        // When no room selection is shown, the callback is answered at once with null and no
        // request is sent.
        if (!isShowSelfSelect) {
            callback.onRoomSelectResult(null, shouldRefresh);
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("resno", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // shouldRefresh both picks the code that shows the dialog and comes back as the second
        // argument of onRoomSelectResult.
        send(shouldRefresh ? REQUEST_SELECT_ROOM_LOADING : REQUEST_SELECT_ROOM, URL_SELECT_ROOM_INFO, params,
                shouldRefresh, RoomSelectModule.class);
    }

    /** Stops the requests still running for the page and closes the loading dialog. */
    public void reset() {
        RequestSender.cancelRequests(activity);
        closeDialog();
    }

    private void closeDialog() {
        // The liveness check avoids dismissing a dialog whose screen is already finished.
        if (dialog != null && dialog.isShowing() && NetworkUtil.isContextAlive(activity)) {
            dialog.dismiss();
        }
    }

    private void send(int requestCode, String url, JSONObject params, boolean showDialog, Class<?> dataType) {
        // A new callback object per request; all of them share the presenter's dialog and
        // callback.
        RequestInfo info = new RequestInfo(requestCode, url, params, new ResponseResult(), new PresenterRequestCallback(), showDialog);
        info.needLogin = true;
        if (dataType == null) {
            RequestSender.send(activity, info);
        } else {
            RequestSender.send(activity, info, dataType);
        }
    }

    private class PresenterRequestCallback implements RequestCallback {
        @Override
        public boolean onBeforeRequest(int code) {
            // This set of codes matches the showDialog flag each method passes to send.
            if ((code == REQUEST_SCENARIO_LIST_LOADING || code == REQUEST_DELETE || code == REQUEST_COMMENT
                    || code == REQUEST_SELECT_ROOM_LOADING) && NetworkUtil.isContextAlive(activity)) {
                if (dialog == null) {
                    dialog = NetworkUtil.createLoadingDialog(activity);
                } else if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
            return false;
        }

        @Override
        public boolean onResponseSuccess(ResponseResult result, int code) {
            // Unsuccessful answers yield null data, so the instanceof checks below also screen out
            // failures.
            boolean ok = result != null && result.isSuccess();
            Object data = ok ? result.getData() : null;
            switch (code) {
                case REQUEST_SCENARIO_LIST:
                case REQUEST_SCENARIO_LIST_LOADING:
                    if (ok) {
                        // A success with data of another type still reaches onScenarioLoaded, with
                        // null, and the popup is still requested.
                        callback.onScenarioLoaded(data instanceof ScenarioListResp ? (ScenarioListResp) data : null,
                                code == REQUEST_SCENARIO_LIST_LOADING);
                        loadPopupNotice();
                    } else {
                        callback.onScenarioError(result != null ? result.getMessage() : null);
                    }
                    break;
                case REQUEST_POPUP_NOTICE:
                    // Failures and answers without a popup are dropped without telling the page.
                    if (data instanceof PopupNotice) {
                        callback.onPopupNotice((PopupNotice) data);
                    }
                    break;
                case REQUEST_DELETE:
                    if (ok) {
                        // The page reloads after a delete; a refusal shows the server message and
                        // no callback runs.
                        callback.onNeedRefresh();
                    } else if (result != null) {
                        ToastUtil.show(activity, result.getMessage());
                    }
                    break;
                case REQUEST_COMMENT:
                    if (ok) {
                        callback.onCommentReceived(data instanceof CommentResultRes ? (CommentResultRes) data : null);
                    } else if (result != null) {
                        ToastUtil.show(activity, result.getMessage());
                    }
                    break;
                case REQUEST_SELECT_ROOM:
                case REQUEST_SELECT_ROOM_LOADING:
                    // Success and failure both report here, with a null module on failure;
                    // onResponseError does the same, so the page always hears back.
                    callback.onRoomSelectResult(data instanceof RoomSelectModule ? (RoomSelectModule) data : null,
                            code == REQUEST_SELECT_ROOM_LOADING);
                    break;
            }
            return false;
        }

        @Override
        public boolean onResponseAuthChange(ResponseResult result, int code) {
            // A login change during the list load reports a null list rather than an error; other
            // requests hear nothing.
            if (code == REQUEST_SCENARIO_LIST || code == REQUEST_SCENARIO_LIST_LOADING) {
                callback.onScenarioLoaded(null, code == REQUEST_SCENARIO_LIST_LOADING);
            }
            return false;
        }

        @Override
        public boolean onResponseError(Throwable ex, String url, int code) {
            if (code == REQUEST_SCENARIO_LIST || code == REQUEST_SCENARIO_LIST_LOADING) {
                // Transport errors on the list show a fixed network message through
                // onScenarioError. Delete, comment and popup errors are not reported to the page.
                callback.onScenarioError("网络不给力，请稍后再试");
            } else if (code == REQUEST_SELECT_ROOM || code == REQUEST_SELECT_ROOM_LOADING) {
                callback.onRoomSelectResult(null, code == REQUEST_SELECT_ROOM_LOADING);
            }
            return false;
        }

        @Override
        public boolean onFinishRequest(int code) {
            // Every request except the popup closes the dialog when it ends, even ones that never
            // opened it, such as the list without loading.
            if (code != REQUEST_POPUP_NOTICE) {
                closeDialog();
            }
            return false;
        }
    }

    /** What the trip tab hears of. */
    public interface PresenterCallback {
        void onPopupNotice(PopupNotice popupNotice);

        void onScenarioLoaded(ScenarioListResp resp, boolean showLoading);

        void onScenarioError(String errorMsg);

        void onNeedRefresh();

        void onCommentReceived(CommentResultRes result);

        void onRoomSelectResult(RoomSelectModule module, boolean shouldRefresh);
    }
}
