/*
 * Cancels a hotel order from a dialog. The cancel button sends the order-cancel request (type 1).
 * If that succeeds and the order carries a booking product id, a product-cancel request (type 2)
 * follows. Once the order cancel has succeeded, the flow ends in handleCancelResult: it shows the
 * first response's message, credits exchanged points back to the cached guest, raises the refresh
 * flag, tells the listener and dismisses. A loading dialog is shown before either request and
 * closed on success, error or finish. A failed product cancel that comes with a phone number
 * offers a call to customer service, asking for CALL_PHONE first.
 */
package com.pelvevik.UI.Order;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseDialogFragment;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.OrderInfo;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.hotel.goods.model.CancelGoodsInfo;
import com.almenex.permission.PermissionChecker;
import com.almenex.permission.PermissionRequest;
import com.almenex.util.Logger;
import com.almenex.util.json.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelOrderFragment extends BaseDialogFragment implements View.OnClickListener{
    private OnCancelListener callback;
    private OrderInfo orderInfo;
    /**
     * Successful order-cancel response, stored before the product cancel is sent, so every later
     * handleCancelResult shows this message rather than the product response.
     */
    private ResponseResult response;

    /**
     * Listener and order are set on the instance, not put in the arguments Bundle; a null order
     * makes the cancel button do nothing.
     */
    public static CancelOrderFragment newInstance(OnCancelListener onCancelListener,
                                                  OrderInfo orderDetailInfo) {
        CancelOrderFragment fragment = new CancelOrderFragment();
        fragment.callback = onCancelListener;
        fragment.orderInfo = orderDetailInfo;
        return fragment;
    }


    private void bindViews() {
        cancelButton = (Button) view.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
    }

    Button cancelButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place when the base method runs.
        pageNumStr = "532";
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent into the view field, which bindViews then searches for the
        // button.
        view = inflater.inflate(R.layout.cancel_order, null);
        bindViews();
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btnCancel:
                cancelOrder();
                break;
            default:
                break;
        }
    }

    private PermissionChecker permissionChecker;
    /**
     * Product-cancel answer kept so the permission callback, which gets no such argument of its
     * own, can still dial its phone number.
     */
    private CancelGoodsInfo cancelGoodsInfo;
    /**
     * Request code that onRequestPermissionsResult matches to resume dialing.
     */
    private final int PERMISSION_REQUEST_CALL_PHONE = 1;    //打电话

    /**
     * Adds the points spent on a point-exchange order back to the cached guest; for example,
     * exPoint 100 with PointExchangeAmount "20" becomes 120.0.
     */
    private void refundPoints()
    {
        GuestInfo guestInfo = GuestInfo.GetInstance();
        if(guestInfo!=null) {
            if(orderInfo!=null&&orderInfo.IsActivityPointExchange) {
                Logger.log("h1","积分返回....."+orderInfo.PointExchangeAmount);
                float value = Float.parseFloat(orderInfo.PointExchangeAmount);
                guestInfo.exPoint += value;
            }
        }
        // The guest is serialized and cached after the checks, whether or not points were added.
        GuestInfo.SaveCache(JsonUtil.toJson(guestInfo));
    }
    /**
     * 处理订单或产品取消结果
     */
    private void handleCancelResult(ResponseResult responseResult) {
        // Final step after a successful order cancel, reached directly, after the product cancel,
        // or from the call-service dialog.
        NetworkUtil.show(activity, responseResult.getMessage());
        //积分
        refundPoints();
        // Raises the app-wide refresh flag before order listeners are notified.
        MyApplication.refreshFlag = 1;
        AppUtils.notifyOrderChanged();
        if (callback != null) {
           callback.onCancelled();
        }
        // dismissAllowingStateLoss lets the dialog close even if the host state was already saved,
        // since this can run from network and dialog callbacks.
        dismissAllowingStateLoss();
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        // Without an order there is nothing to send, so the click is ignored and no loading dialog
        // appears.
        if (orderInfo == null) {
            return;
        }
        try {
            JSONObject request = new JSONObject();
            request.put("resno", orderInfo.resno);
            request.put("hotelID", orderInfo.hotelID);
            String requestPath="/local/resv/OrderCancel/";
            // Putting the literal first keeps a null HotelRegion on the default path; only
            // "outland" orders switch endpoint.
            if("outland".equals(orderInfo.HotelRegion)){
                requestPath="/local/Resv/CancelOutlandOrder/";
            }
            // Request type 1 ties this call to the order-cancel branch of the callbacks below.
            RequestSender.send(getActivity(), new RequestInfo(1, requestPath, request,
                    new ResponseResult(), this, true));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消订单附带的产品
     */
    private void cancelBookingProduct() {
        try {
            JSONObject request = new JSONObject();
            // BookingProducts is not checked here; the only caller, onResponseSuccess, has already
            // confirmed that it and its ProductOrderId are non-empty.
            request.put("productOrderId", orderInfo.BookingProducts.ProductOrderId);
            String requestPath = "/local/resv/CancelBookingProduct/";
            // The class argument is the type onResponseSuccess expects from getData() for type 2,
            // checked there with instanceof.
            RequestSender.send(getActivity(), new RequestInfo(2, requestPath, request,
                    new ResponseResult(), this, true), CancelGoodsInfo.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBeforeRequest(int requestType) {
        if (1 == requestType||2 == requestType) {
            // One loading dialog is created lazily and reused for both requests; touches outside
            // it can't close it.
            if (dialog == null) {
                dialog = NetworkUtil.createLoadingDialog(activity);
                dialog.setCanceledOnTouchOutside(false);
            }
            // Showing it on a finishing activity, or showing it again while it is open, is
            // skipped.
            if (dialog != null && !NetworkUtil.isActivityFinishing(activity) && !dialog.isShowing()) {
                dialog.show();
            }
        }
        return super.onBeforeRequest(requestType);
    }

    @Override
    public boolean onResponseError(Throwable e, String content, int requestType) {
        // Dismissed in the error, finish and success callbacks alike, so whichever arrives closes
        // the spinner; the isShowing check makes repeats harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        return super.onResponseError(e, content, requestType);
    }

    @Override
    public boolean onFinishRequest(int requestType) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        return super.onFinishRequest(requestType);
    }

    @Override
    public boolean onResponseSuccess(ResponseResult responseResult, int requestType) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        // Type 1 is the order cancel itself; a failure only shows a toast and leaves this dialog
        // open for another try.
        if (1 == requestType) {
            if (responseResult.isSuccess()) {
                response = responseResult;
                // For an order with a booking product, the product is cancelled next and the flow
                // finishes in the type 2 branch; otherwise it finishes now.
                if (orderInfo.BookingProducts != null && !TextUtils.isEmpty(orderInfo.BookingProducts.ProductOrderId)) {
                    //主动关闭产品
                    cancelBookingProduct();
                } else {
                    handleCancelResult(responseResult);
                }
            } else {
                ToastUtil.show(activity, responseResult.getMessage());
            }
        } else if(2 == requestType) {
            // Type 2: the order is already cancelled, so every branch but the call-service dialog
            // ends in handleCancelResult(response) at once, and that dialog's buttons lead there
            // too.
            if (responseResult.isSuccess()) {
                if (responseResult.getData() != null && responseResult.getData() instanceof CancelGoodsInfo){
                    final CancelGoodsInfo cancelGoodsInfo = (CancelGoodsInfo) responseResult.getData();
                    if (cancelGoodsInfo != null) {
                        this.cancelGoodsInfo = cancelGoodsInfo;
                        if(!cancelGoodsInfo.isSuccess()){
                            // Error type 1 with a phone number gets a two-button dialog; any other
                            // product failure is toasted and the order cancel still completes.
                            if(cancelGoodsInfo.getErrorType()==1&&!TextUtils.isEmpty(cancelGoodsInfo.getPhone())){
                                DialogBuilder.getInstance().createDialog(activity, null, "",
                                        cancelGoodsInfo.getMessage(), "知道了",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // "知道了" (got it) simply finishes the order cancel.
                                                handleCancelResult(response);
                                            }
                                        },
                                        "联系客服",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                if (permissionChecker == null) {
                                                    permissionChecker = new PermissionChecker(activity);
                                                }
                                                // "联系客服" dials at once when CALL_PHONE is held;
                                                // otherwise it asks for the permission, and dialing
                                                // continues in onRequestPermissionsResult with the
                                                // stored cancelGoodsInfo.
                                                boolean check = permissionChecker.hasPermission(Manifest.permission.CALL_PHONE);
                                                if (!check) {
                                                    PermissionRequest.with(CancelOrderFragment.this)
                                                            .requestCode(PERMISSION_REQUEST_CALL_PHONE)
                                                            .permissions(new String[]{Manifest.permission.CALL_PHONE})
                                                            .request();
                                                } else {
                                                    callPhone(cancelGoodsInfo);
                                                }
                                            }
                                        }).show();
                            }else {
                                ToastUtil.show(activity,cancelGoodsInfo.getMessage());
                                handleCancelResult(response);
                            }
                        }else{
                            handleCancelResult(response);
                        }
                    } else {
                        handleCancelResult(response);
                    }
                }else {
                    handleCancelResult(response);
                }
            } else {
                ToastUtil.show(activity, responseResult.getMessage());
                handleCancelResult(response);
            }
        }
        // The base handler runs after the type-specific work, for every request type.
        return super.onResponseSuccess(responseResult, requestType);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CALL_PHONE:
                // Dials with the stored product answer on any result for this code; callPhone
                // finishes the cancel whether the call starts or throws.
                callPhone(cancelGoodsInfo);
                break;
        }
    }

    /**
     * Starts an ACTION_CALL with the phone value as the intent data, then finishes the cancel; a
     * null cancelGoodsInfo skips the call but still finishes.
     */
    private void callPhone(CancelGoodsInfo cancelGoodsInfo){
        try {
            if (cancelGoodsInfo != null) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse(cancelGoodsInfo.getPhone()));
                activity.startActivity(callIntent);
            }
            handleCancelResult(response);
        } catch (Exception e) {
            // If starting the call throws, the user is told to dial by hand, and the flow still
            // reaches handleCancelResult.
            ToastUtil.show(activity, "打开失败，请手动打开拨号键盘拨号");
            handleCancelResult(response);
        }
    }

    /**
     * Told once the cancel flow finishes, just before the dialog dismisses itself.
     */
    public interface OnCancelListener {
        void onCancelled();
    }
}
