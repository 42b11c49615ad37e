/*
 * Each public request method builds a JSON body, most with the order number under "resno", and
 * send hands it to RequestSender with this object as the callback. Every answer comes back through
 * onResponseSuccess, onResponseAuthChange or onResponseError and is funnelled into answer, which
 * picks the CheckInEditCallback method by request code and passes typed data or null. setCallback
 * and setStateViews belong before the first request: without a callback every answer is dropped,
 * and without the state views requestCheckInInfo skips the loading view. The dialog is shown and
 * hidden only around the submission.
 */
package com.almenex.hotel.order.bookingsuccess.presenter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.PermanentPeopleResponse;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.profile.model.CardCodeNumber;
import com.pelvevik.entity.PermanentPerson;
import com.almenex.hotel.onlinecheckin.model.RoomSelectModule;
import com.almenex.hotel.order.bookingsuccess.model.checkin.CheckInAddOnLieEntity;
import com.almenex.hotel.order.bookingsuccess.model.checkin.CheckInMainInfo;
import com.almenex.hotel.order.bookingsuccess.model.checkin.CheckInPeopleSubmitEntity;
import com.almenex.hotel.order.bookingsuccess.model.checkin.CheckInProductEntity;
import com.almenex.hotel.order.bookingsuccess.model.checkin.CheckInProductInfo;
import com.almenex.hotel.order.bookingsuccess.model.checkin.HealthRegistrationResp;
import com.almenex.hotel.order.listener.CheckInEditCallback;
import com.almenex.util.json.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The requests of the self check-in page (CheckInEditActivity): the order's check-in facts, the
 * room chosen, the member's usual guests, the health registration card, the goods one may buy
 * with the stay, and the submission (guests with their ID card numbers, goods with their counts).
 * While the check-in facts load, the loading view stands in the page's content.
 * The usual guests come from /local/Guest/GetUsualPassengerList/ (as the usual-guests page asks);
 * the other paths are named after the app's /local/Resv/ paths, no other file gives them.
 */
public class CheckInPresenter implements RequestCallback {

    static final String URL_CHECK_IN_INFO = "/local/Resv/GetOnlineCheckInInfo/";
    static final String URL_ROOM_SELECT = "/local/Resv/GetCheckInRoomSelect/";
    static final String URL_PERSONS = "/local/Guest/GetUsualPassengerList/";
    static final String URL_HEALTH = "/local/Resv/GetHealthRegistration/";
    static final String URL_PRODUCTS = "/local/Resv/GetCheckInProducts/";
    static final String URL_SUBMIT = "/local/Resv/SubmitOnlineCheckIn/";

    /**
     * The request codes tell the answers apart in answer; each must stay unique, since one
     * callback object serves every request.
     */
    static final int REQUEST_CHECK_IN_INFO = 1;
    static final int REQUEST_ROOM_SELECT = 2;
    static final int REQUEST_PERSONS = 3;
    static final int REQUEST_HEALTH = 4;
    static final int REQUEST_PRODUCTS = 5;
    static final int REQUEST_SUBMIT = 6;

    /** The ID card (the only card self check-in takes). */
    static final String ID_CARD = "C01";

    private final Context context;
    private final Dialog dialog;
    private CheckInEditCallback callback;
    private ViewGroup contentView;
    private View loadingView;
    private View errorView;

    public CheckInPresenter(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    public void setCallback(CheckInEditCallback callback) {
        this.callback = callback;
    }

    /** The page's content and the views that show loading and a failed load in it. */
    public void setStateViews(ViewGroup contentView, View loadingView, View errorView) {
        this.contentView = contentView;
        this.loadingView = loadingView;
        this.errorView = errorView;
    }

    public void requestCheckInInfo(String orderId) {
        // Both views must be set. Removing the error view first clears a failed earlier load. The
        // parent check keeps a second call from adding the loading view again, which Android
        // refuses for a view that already has a parent.
        if (contentView != null && loadingView != null) {
            contentView.removeView(errorView);
            if (loadingView.getParent() == null) {
                contentView.addView(loadingView);
            }
        }
        send(REQUEST_CHECK_IN_INFO, URL_CHECK_IN_INFO, order(orderId), new ResponseResult(), CheckInMainInfo.class, false);
    }

    public void requestRoomSelect(String orderId) {
        send(REQUEST_ROOM_SELECT, URL_ROOM_SELECT, order(orderId), new ResponseResult(), RoomSelectModule.class, false);
    }

    public void requestPersonList() {
        JSONObject params = new JSONObject();
        // The answer is parsed by PermanentPeopleResponse itself rather than into a data class, so
        // dataType is null here.
        put(params, "getType", "0");
        send(REQUEST_PERSONS, URL_PERSONS, params, new PermanentPeopleResponse(), null, false);
    }

    public void requestHealthRecord(String orderId, String hotelId) {
        JSONObject params = order(orderId);
        put(params, "hotelId", hotelId);
        send(REQUEST_HEALTH, URL_HEALTH, params, new ResponseResult(), HealthRegistrationResp.class, false);
    }

    public void requestProductInfo(String orderId) {
        send(REQUEST_PRODUCTS, URL_PRODUCTS, order(orderId), new ResponseResult(), CheckInProductInfo.class, false);
    }

    /** Submits the guests who check in (name and ID card number each) and the goods chosen. */
    public void submitCheckIn(String orderId, List<PermanentPerson> persons, List<CheckInProductEntity> products) {
        // Each guest becomes a name plus one certificate number from idCardNo; a null list sends
        // an empty guest list.
        List<CheckInPeopleSubmitEntity> peoples = new ArrayList<>();
        if (persons != null) {
            for (PermanentPerson person : persons) {
                CheckInPeopleSubmitEntity entity = new CheckInPeopleSubmitEntity();
                entity.Name = person.Name;
                entity.CertificateNo = idCardNo(person);
                peoples.add(entity);
            }
        }
        List<CheckInProductEntity> chosen = new ArrayList<>();
        if (products != null) {
            for (CheckInProductEntity product : products) {
                // Only goods with a positive count are sent: counts 0, 2 and 1 keep the second and
                // third product.
                if (product.currentCount > 0) {
                    chosen.add(product);
                }
            }
        }
        JSONObject params = order(orderId);
        // Both lists go in as JSON text under their keys, because put takes a String.
        put(params, "CheckInPeoples", JsonUtil.toJson(peoples));
        put(params, "Products", JsonUtil.toJson(chosen));
        // Only this request passes showDialog true; onBeforeRequest and onFinishRequest also show
        // and dismiss the page's dialog for it.
        send(REQUEST_SUBMIT, URL_SUBMIT, params, new ResponseResult(), CheckInAddOnLieEntity.class, true);
    }

    /**
     * Returns the number of the first non-null card in MultipleInfos whose type is ID_CARD. If
     * none matches or the list is null, it falls back to the person's CardNo, which may itself be
     * null.
     */
    private static String idCardNo(PermanentPerson person) {
        if (person.MultipleInfos != null) {
            for (CardCodeNumber card : person.MultipleInfos) {
                if (card != null && ID_CARD.equals(card.CardType)) {
                    return card.CardNo;
                }
            }
        }
        return person.CardNo;
    }

    private static JSONObject order(String orderId) {
        JSONObject params = new JSONObject();
        put(params, "resno", orderId);
        return params;
    }

    /**
     * A null value is written as an empty string, so the key is always present; a JSONException is
     * only printed and the key is left out.
     */
    private static void put(JSONObject params, String key, String value) {
        try {
            params.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void send(int requestCode, String url, JSONObject params, ResponseResult parser, Class<?> dataType,
                      boolean showDialog) {
        RequestInfo info = new RequestInfo(requestCode, url, params, parser, this, showDialog);
        // needLogin is set for every request of this page.
        info.needLogin = true;
        RequestSender.send(context, info, dataType);
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        // Shows the dialog only for the submission, and only if it isn't already showing.
        if (requestCode == REQUEST_SUBMIT && dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        // A null or unsuccessful result gives null data, the same null a network error gives. The
        // result is still passed on so the submission can show its message.
        boolean ok = result != null && result.isSuccess();
        Object data = ok ? result.getData() : null;
        answer(requestCode, data, result, ok);
        return false;
    }

    @SuppressWarnings("unchecked")
    private void answer(int requestCode, Object data, ResponseResult result, boolean ok) {
        // Without a callback every answer is dropped.
        if (callback == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CHECK_IN_INFO:
                // The instanceof guards keep a wrong or missing data type from throwing: anything
                // else reaches the callback as null.
                callback.onCheckInInfoLoaded(data instanceof CheckInMainInfo ? (CheckInMainInfo) data : null);
                break;
            case REQUEST_ROOM_SELECT:
                callback.onRoomSelected(data instanceof RoomSelectModule ? (RoomSelectModule) data : null);
                break;
            case REQUEST_PERSONS:
                // Usual guests come from the response parser itself rather than from getData, and
                // only when the answer succeeded.
                callback.onPersonsLoaded(ok && result instanceof PermanentPeopleResponse
                        ? ((PermanentPeopleResponse) result).getPeople() : null);
                break;
            case REQUEST_HEALTH:
                callback.onHealthRecordLoaded(data instanceof HealthRegistrationResp ? (HealthRegistrationResp) data : null);
                break;
            case REQUEST_PRODUCTS:
                callback.onProductInfoLoaded(data instanceof CheckInProductInfo ? (CheckInProductInfo) data : null);
                break;
            case REQUEST_SUBMIT:
                // The submission passes the server's message even on failure, with null data;
                // after a network error both are null.
                callback.onAddOnPayResult(data instanceof CheckInAddOnLieEntity ? (CheckInAddOnLieEntity) data : null,
                        result != null ? result.getMessage() : null);
                break;
        }
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
        // A changed sign-in state counts as a failure: every callback gets null, and the
        // submission also gets the result's message.
        answer(requestCode, null, result, false);
        return false;
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int requestCode) {
        // A network error has no result, so the callback gets null data and, for the submission, a
        // null message.
        answer(requestCode, null, null, false);
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        // Closes the dialog once the submission finishes, whatever its outcome.
        if (requestCode == REQUEST_SUBMIT && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        return false;
    }
}
