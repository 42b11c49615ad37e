/*
 * Runs four independent server calls for the flight order detail, each sent with its own fixed
 * request code so onAnswer can route the answer to the matching listener method. The order and
 * ticket-notice queries share orderParams. The delivery and invoice calls share mailingParams, and
 * the delivery adds its fee. Every callback receives null on any failure, the error text is not
 * passed on, and nothing is delivered when no listener is set.
 */
package com.almenex.traval.presenter;

import android.app.Dialog;
import android.content.Context;

import com.almenex.traval.entity.FlightOrderInfo;
import com.almenex.traval.entity.FlightUpdateInvoiceInfo;
import com.almenex.traval.entity.QueryOrderDetailEntity;
import com.almenex.traval.entity.QueryOrderTicketDetailEntity;
import com.almenex.traval.request.entity.CreateDeliveryEntity;
import com.pelvevik.entity.InvoiceTitle;
import com.pelvevik.entity.MailAddress;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server calls of the flight order detail: the order, the ticket notice before a refund, the
 * itinerary mailing (a delivery with its fee) and the invoice of the mailing. Each answer (null
 * when the call failed) goes to its OnOrderDetailListener method.
 */
public class OrderDetailPresenter extends TravalRequester {

    static final String URL_ORDER_DETAIL = "/local/Flight/QueryOrderDetail/";
    static final String URL_TICKET_ALERT = "/local/Flight/QueryTicketAlert/";
    static final String URL_CREATE_DELIVERY = "/local/Flight/CreateDelivery/";
    static final String URL_UPDATE_INVOICE = "/local/Flight/UpdateInvoiceInfo/";

    /**
     * Request codes 1–4 must stay distinct, since onAnswer picks the callback by code alone; an
     * unknown code is ignored.
     */
    static final int ORDER_DETAIL = 1;
    static final int TICKET_ALERT = 2;
    static final int CREATE_DELIVERY = 3;
    static final int UPDATE_INVOICE = 4;

    private OnOrderDetailListener listener;

    public interface OnOrderDetailListener {
        void onGetOrder(QueryOrderDetailEntity orderDetail);

        void onGetTicketAlert(QueryOrderTicketDetailEntity ticketDetailEntity);

        void onCreateDelivery(CreateDeliveryEntity createDeliveryEntity);

        void onUpdateInvoiceInfo(FlightUpdateInvoiceInfo updateInvoiceInfo);
    }

    public OrderDetailPresenter(Context context, Dialog dialog, boolean showDialog) {
        super(context, dialog, showDialog);
    }

    public void setListener(OnOrderDetailListener listener) {
        this.listener = listener;
    }

    /**
     * Identifies an order by MainOrderId, AgentNo and PlatformId; order must not be null.
     */
    private static JSONObject orderParams(FlightOrderInfo order) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("MainOrderId", order.MainOrderId);
        params.put("AgentNo", order.AgentNo);
        params.put("PlatformId", order.PlatformId);
        return params;
    }

    public void queryOrderDetail(FlightOrderInfo order) throws JSONException {
        send(ORDER_DETAIL, URL_ORDER_DETAIL, orderParams(order), QueryOrderDetailEntity.class);
    }

    public void queryTicketAlert(FlightOrderInfo order) throws JSONException {
        send(TICKET_ALERT, URL_TICKET_ALERT, orderParams(order), QueryOrderTicketDetailEntity.class);
    }

    public void createDelivery(String mainOrderId, InvoiceTitle invoiceTitle, MailAddress address, String deliveryFee)
            throws JSONException {
        // Starts from the same fields as updateInvoiceInfo and adds DeliveryFee, so both calls
        // send identical mailing data.
        JSONObject params = mailingParams(mainOrderId, invoiceTitle, address);
        params.put("DeliveryFee", deliveryFee);
        send(CREATE_DELIVERY, URL_CREATE_DELIVERY, params, CreateDeliveryEntity.class);
    }

    public void updateInvoiceInfo(String mainOrderId, InvoiceTitle invoiceTitle, MailAddress address) throws JSONException {
        send(UPDATE_INVOICE, URL_UPDATE_INVOICE, mailingParams(mainOrderId, invoiceTitle, address), FlightUpdateInvoiceInfo.class);
    }

    /**
     * A null invoice title or address leaves its fields out of the request entirely rather than
     * sending them empty; with both null, the body holds only MainOrderId. The address's
     * ProvinceChs, CityChs and AreaChs go out under Province, City and Area.
     */
    private static JSONObject mailingParams(String mainOrderId, InvoiceTitle invoiceTitle, MailAddress address)
            throws JSONException {
        JSONObject params = new JSONObject();
        params.put("MainOrderId", mainOrderId);
        if (invoiceTitle != null) {
            params.put("InvoiceSign", invoiceTitle.Tid);
            params.put("InvoiceTitle", invoiceTitle.TaxpayerName);
        }
        if (address != null) {
            params.put("ReceiverName", address.ReceiverName);
            params.put("Mobile", address.Mobile);
            params.put("Province", address.ProvinceChs);
            params.put("City", address.CityChs);
            params.put("Area", address.AreaChs);
            params.put("Address", address.Address);
            params.put("ZipCode", address.ZipCode);
        }
        return params;
    }

    @Override
    protected void onAnswer(int requestCode, Object data, String error) {
        if (listener == null) {
            return;
        }
        switch (requestCode) {
            case ORDER_DETAIL:
                // An answer of another class is reported like a failure, as null.
                listener.onGetOrder(data instanceof QueryOrderDetailEntity ? (QueryOrderDetailEntity) data : null);
                break;
            case TICKET_ALERT:
                listener.onGetTicketAlert(data instanceof QueryOrderTicketDetailEntity ? (QueryOrderTicketDetailEntity) data : null);
                break;
            case CREATE_DELIVERY:
                listener.onCreateDelivery(data instanceof CreateDeliveryEntity ? (CreateDeliveryEntity) data : null);
                break;
            case UPDATE_INVOICE:
                listener.onUpdateInvoiceInfo(data instanceof FlightUpdateInvoiceInfo ? (FlightUpdateInvoiceInfo) data : null);
                break;
            default:
                break;
        }
    }
}
