/*
 * Sends a flight order-list query for one order kind and hands the parsed list back to a listener.
 * The kind goes into the body under "OrderType" and also serves as the request code, so the answer
 * can name the kind it belongs to. TravalRequester handles the dialog and reduces every outcome to
 * one onAnswer call.
 */
package com.almenex.traval.presenter;

import android.app.Dialog;
import android.content.Context;

import com.almenex.traval.entity.OrderList;

import org.json.JSONException;
import org.json.JSONObject;

/** The member's flight orders of one kind: 1 domestic, 2 international. */
public class OrderListLoader extends TravalRequester {

    static final String URL_QUERY_ORDER_LIST = "/local/Flight/QueryOrderList/";

    private OrderListListener listener;

    public interface OrderListListener {
        /** orderList null on failure, message then says why; orderType is the kind asked for. */
        void onOrderListLoaded(OrderList orderList, String message, int orderType);
    }

    public OrderListLoader(Context context, Dialog dialog, boolean showDialog) {
        super(context, dialog, showDialog);
    }

    public void setListener(OrderListListener listener) {
        this.listener = listener;
    }

    public void requestOrderList(int orderType) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("OrderType", orderType);
        // Because the order type is the request code, onOrderListLoaded can report which kind each
        // answer is for, even when several loads are in flight.
        send(orderType, URL_QUERY_ORDER_LIST, params, OrderList.class);
    }

    @Override
    protected void onAnswer(int requestCode, Object data, String error) {
        if (listener != null) {
            // Any data that is not an OrderList, including the null of a failure, reaches the
            // listener as null.
            listener.onOrderListLoaded(data instanceof OrderList ? (OrderList) data : null, error, requestCode);
        }
    }
}
