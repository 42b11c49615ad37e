/*
 * Each public method builds its JSON parameters and goes through send. send posts a RequestInfo
 * that carries one of the REQUEST_ codes, the path, the class the answer's data is parsed into,
 * and one LoaderCallback. Every outcome of that callback (success, server refusal, auth change,
 * error) ends in deliver, which switches on the code and casts the data. The listener must be set
 * before answers come back: with none set, answers are dropped. Each call sends its own request,
 * so two calls of the same method give two separate answers.
 */
package com.almenex.hello;

import android.content.Context;

import com.pelvevik.Common.ToastUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.guestcontrol.model.RoomDevList;
import com.almenex.hello.model.ChatAllTeam;
import com.almenex.hello.model.ChatAllTeamResponse;
import com.almenex.hello.model.ImageData;
import com.almenex.hotel.fillorder.model.MemberBuyCardInfosData;
import com.almenex.hotel.fillorder.model.MemberBuyCardResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The requests of the Hello tab ({@link FMHello}): the member's chat teams, the devices of the
 * room of a stay, the member cards on sale and the purchase of one, and the self room-selection
 * reminder. Each answer goes to the listener; the chat teams and room devices also answer null when
 * the request fails, the others only answer a successful request.
 */
public class HelloDataLoader {
    static final String URL_CHAT_TEAMS = "/local/Chat/GetAllTeam/";
    static final String URL_ROOM_DEVICES = "/local/RoomControl/GetListRoomDev/";
    static final String URL_MEMBER_CARD_INFOS = "/local/Guest/GetMemberBuyCardInfos/";
    static final String URL_BUY_MEMBER_CARD = "/local/Guest/BuyMemberCard/";
    static final String URL_SELECT_ROOM_INFO = "/local/resv/GetSelectRoomInfo/";

    /**
     * These codes go out with each request and come back in the callback. They must stay distinct
     * because deliver picks the listener method by them alone.
     */
    static final int REQUEST_CHAT_TEAMS = 1;
    static final int REQUEST_ROOM_DEVICES = 2;
    static final int REQUEST_MEMBER_CARD_INFOS = 3;
    static final int REQUEST_BUY_MEMBER_CARD = 4;
    static final int REQUEST_SELECT_ROOM_INFO = 5;

    public interface HelloDataListener {
        void onTeamsLoaded(ChatAllTeamResponse response);

        void onRoomDevicesLoaded(RoomDevList roomDevices);

        void onMemberCardInfosLoaded(MemberBuyCardInfosData data);

        void onBuyCardResult(MemberBuyCardResult buyCardResult);

        void onSelectRoomInfoLoaded(ImageData data);
    }

    private final Context context;
    /**
     * Not final and may be null. deliver checks it on every answer, so setting it late loses only
     * the answers that have already come back.
     */
    private HelloDataListener listener;

    public HelloDataLoader(Context context) {
        this.context = context;
    }

    public void setListener(HelloDataListener listener) {
        this.listener = listener;
    }

    public void loadChatTeams() {
        // Sent without the dialog flag; only the two member-card requests set it.
        send(REQUEST_CHAT_TEAMS, URL_CHAT_TEAMS, new JSONObject(), false, ChatAllTeam.class);
    }

    public void loadRoomDevices(String resvOrderId, String receiveOrderId, String hotelId) {
        JSONObject params = new JSONObject();
        try {
            params.put("resvOrderId", resvOrderId);
            params.put("receiveOrderId", receiveOrderId);
            params.put("hotelId", hotelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(REQUEST_ROOM_DEVICES, URL_ROOM_DEVICES, params, false, RoomDevList.class);
    }

    public void loadMemberCardInfos() {
        send(REQUEST_MEMBER_CARD_INFOS, URL_MEMBER_CARD_INFOS, new JSONObject(), true, MemberBuyCardInfosData.class);
    }

    /**
     * cardInfo must not be null: its fields are read directly.
     */
    public void buyMemberCard(MemberBuyCardInfosData.CardInfo cardInfo) {
        JSONObject params = new JSONObject();
        try {
            params.put("cardType", cardInfo.cardType);
            params.put("currency", cardInfo.currency);
            params.put("price", cardInfo.price);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(REQUEST_BUY_MEMBER_CARD, URL_BUY_MEMBER_CARD, params, true, MemberBuyCardResult.class);
    }

    public void loadSelectRoomInfo(String resno) {
        JSONObject params = new JSONObject();
        try {
            params.put("resno", resno);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(REQUEST_SELECT_ROOM_INFO, URL_SELECT_ROOM_INFO, params, false, ImageData.class);
    }

    /**
     * Every request shares a new ResponseResult and a new LoaderCallback. The data class decides
     * what result.getData() holds, and deliver checks that type with instanceof.
     */
    private void send(int requestCode, String url, JSONObject params, boolean showDialog, Class<?> dataType) {
        RequestSender.send(context, new RequestInfo(requestCode, url, params, new ResponseResult(),
                new LoaderCallback(), showDialog), dataType);
    }

    private void deliver(int requestCode, Object data) {
        if (listener == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CHAT_TEAMS:
                // Wraps the team data in a ChatAllTeamResponse. Anything else, including null from
                // a failure, leaves the response null, so the listener always gets a call.
                ChatAllTeamResponse response = null;
                if (data instanceof ChatAllTeam) {
                    response = new ChatAllTeamResponse();
                    response.obj = (ChatAllTeam) data;
                }
                listener.onTeamsLoaded(response);
                break;
            case REQUEST_ROOM_DEVICES:
                // Like the teams, failure still calls the listener, with null.
                listener.onRoomDevicesLoaded(data instanceof RoomDevList ? (RoomDevList) data : null);
                break;
            case REQUEST_MEMBER_CARD_INFOS:
                // The last three requests give no callback on failure, so a screen waiting on one
                // of them gets nothing.
                if (data instanceof MemberBuyCardInfosData) {
                    listener.onMemberCardInfosLoaded((MemberBuyCardInfosData) data);
                }
                break;
            case REQUEST_BUY_MEMBER_CARD:
                if (data instanceof MemberBuyCardResult) {
                    listener.onBuyCardResult((MemberBuyCardResult) data);
                }
                break;
            case REQUEST_SELECT_ROOM_INFO:
                if (data instanceof ImageData) {
                    listener.onSelectRoomInfoLoaded((ImageData) data);
                }
                break;
        }
    }

    private class LoaderCallback implements RequestCallback {
        @Override
        public boolean onBeforeRequest(int requestCode) {
            return false;
        }

        @Override
        public boolean onResponseSuccess(ResponseResult result, int requestCode) {
            if (result.isSuccess()) {
                deliver(requestCode, result.getData());
            } else {
                // Only the purchase shows the server's refusal message, as a toast. The other
                // requests fail silently.
                if (requestCode == REQUEST_BUY_MEMBER_CARD && result.getMessage() != null) {
                    ToastUtil.show(context, result.getMessage());
                }
                // Failure is delivered as null, and deliver decides per request whether the
                // listener hears of it.
                deliver(requestCode, null);
            }
            return false;
        }

        @Override
        public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
            // An auth change counts as a failure.
            deliver(requestCode, null);
            return false;
        }

        @Override
        public boolean onResponseError(Throwable error, String url, int requestCode) {
            deliver(requestCode, null);
            return false;
        }

        @Override
        public boolean onFinishRequest(int requestCode) {
            return false;
        }
    }
}
