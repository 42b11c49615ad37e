/*
 * Sends two requests through one callback, told apart by request code: loading the service items,
 * whose ToolsServiceInfo (or null) goes to onServiceInfoLoaded, and pushing the needs. pushNeeds
 * first flattens the items of every need into pushedItems, then sends the needs as a JSON array
 * under "batch". On success, startChat receives those flattened items, so a new push before the
 * answer arrives replaces what the chat will open with. params is shared with
 * ServiceCallPresenter, so both screens send the same four fields.
 */
package com.almenex.customerneed.presenter;

import android.content.Context;

import com.pelvevik.Common.ToastUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.customerneed.model.ToolsServiceInfo;
import com.almenex.hello.model.YKFCustomerNeed;
import com.almenex.hello.model.YKFCustomerNeeds;
import com.almenex.util.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The item list of a borrow / cleaning request (ToolsListActivity): loads what the hotel offers
 * for the room and sends the guest's request; once the hotel has it, the guest's chat with the
 * hotel opens with the request.
 */
public class ToolsPresenter implements RequestCallback {

    static final String URL_SERVICE_INFO = "/local/CustomerNeed/GetServiceItems/";
    static final String URL_PUSH_NEEDS = "/local/CustomerNeed/PushCustomerNeeds/";

    static final int REQUEST_SERVICE_INFO = 1;
    static final int REQUEST_PUSH_NEEDS = 2;

    private final Context context;
    private ToolsListView callback;
    /**
     * Items of the last push, read back when its answer arrives; each push replaces the list
     * instead of adding to it.
     */
    private List<YKFCustomerNeed> pushedItems = new ArrayList<>();

    public ToolsPresenter(Context context) {
        this.context = context;
    }

    public void setCallback(ToolsListView callback) {
        this.callback = callback;
    }

    public void loadServiceInfo(String hotelId, String category, String roomId, String pmsOrderId) {
        RequestSender.send(context, new RequestInfo(REQUEST_SERVICE_INFO, URL_SERVICE_INFO,
                params(hotelId, category, roomId, pmsOrderId), new ResponseResult(), this, true), ToolsServiceInfo.class);
    }

    public void pushNeeds(List<YKFCustomerNeeds> needs) {
        // A null or empty batch sends nothing and leaves the previous pushedItems unchanged.
        if (needs == null || needs.isEmpty()) {
            return;
        }
        pushedItems = new ArrayList<>();
        // For example, two needs with items [A] and [B, C] give pushedItems [A, B, C]; null needs
        // and needs with no items are skipped here but still go out in the batch.
        for (YKFCustomerNeeds n : needs) {
            if (n != null && n.items != null) {
                pushedItems.addAll(n.items);
            }
        }
        JSONObject params = new JSONObject();
        try {
            // If serialising fails, the request still goes out, without the batch key.
            params.put("batch", new JSONArray(JsonUtil.toJson(needs)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestSender.send(context, new RequestInfo(REQUEST_PUSH_NEEDS, URL_PUSH_NEEDS, params, new ResponseResult(), this, true));
    }

    /**
     * Null arguments become empty strings, so all four keys are always present in the request.
     */
    static JSONObject params(String hotelId, String category, String roomId, String pmsOrderId) {
        JSONObject params = new JSONObject();
        try {
            params.put("hotelId", hotelId == null ? "" : hotelId);
            params.put("category", category == null ? "" : category);
            params.put("roomId", roomId == null ? "" : roomId);
            params.put("pmsOrderId", pmsOrderId == null ? "" : pmsOrderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public boolean onBeforeRequest(int code) {
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int code) {
        // Without a callback the answer is dropped, including the failure toast of a push.
        if (callback == null) {
            return false;
        }
        if (code == REQUEST_SERVICE_INFO) {
            Object data = result != null && result.isSuccess() ? result.getData() : null;
            callback.onServiceInfoLoaded(data instanceof ToolsServiceInfo ? (ToolsServiceInfo) data : null);
        } else if (code == REQUEST_PUSH_NEEDS) {
            // Only a successful push opens the chat; a failed answer shows the server's message,
            // or a generic retry text when there is none.
            if (result != null && result.isSuccess()) {
                callback.startChat(pushedItems);
            } else {
                ToastUtil.show(context, result != null && result.getMessage() != null ? result.getMessage() : "发送失败,请重试");
            }
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int code) {
        return false;
    }

    @Override
    public boolean onResponseError(Throwable ex, String url, int code) {
        // A network error on the push shows the retry toast; an error while loading the items is
        // not reported to the view.
        if (code == REQUEST_PUSH_NEEDS) {
            ToastUtil.show(context, "发送失败,请重试");
        }
        return false;
    }

    @Override
    public boolean onFinishRequest(int code) {
        return false;
    }

    /** What the item list hears of. */
    public interface ToolsListView {
        void onServiceInfoLoaded(ToolsServiceInfo info);

        /** The hotel has the request: the chat opens with the requested items. */
        void startChat(List<YKFCustomerNeed> selected);
    }
}
