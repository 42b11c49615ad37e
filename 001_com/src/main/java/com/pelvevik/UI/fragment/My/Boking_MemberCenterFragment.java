/*
 * Looks up a company-card booking by order number and opens its detail screen. Tapping submit
 * sends the trimmed order number as "resno" to the outland order detail endpoint. The request
 * framework then calls onBeforeRequest to show a loading dialog, and later onResponseSuccess. That
 * callback either pushes a HotelOrderDetailFragment built from the parsed PayInfoResponse over the
 * activity content or shows the server message as a toast. The header shows the name from the
 * current GuestInfo.
 */
package com.pelvevik.UI.fragment.My;
import com.pelvevik.Common.ToastUtil;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.R;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.PayInfoResponse;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.memberCenter.LogoutListener;
import com.almenex.profile.order.HotelOrderDetailFragment;
import com.almenex.util.HotelStyleUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Boking_MemberCenterFragment extends BaseFragment implements
        View.OnClickListener,LogoutListener {

    private EditText orderNumberEdit;
    private Button submitButton;
    private TextView companyNameView;

    private LogoutListener logOutListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already set while the base class's
        // onCreate runs.
        pageNum = "1017";
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.booking_membercenter_fragment,
                container, false);
        actionBar = (ActionBar) view.findViewById(R.id.actionBar);

        GuestInfo guestInfo = GuestInfo.GetInstance();
        companyNameView = (TextView) view.findViewById(R.id.txtCompanyName);
        // A null GuestInfo clears the text instead of throwing.
        companyNameView.setText(guestInfo != null ? guestInfo.Name : null);

        orderNumberEdit = (EditText) view.findViewById(R.id.edittxtOrderNumber);
        submitButton = (Button) view.findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Taps on a disabled view are dropped before the id switch.
        if (!v.isEnabled()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btnSubmit:
                String order = orderNumberEdit.getText().toString().trim();
                // 订单号为空时不查询
                if (TextUtils.isEmpty(order)) {
                    return;
                }
                queryOrder(order);
                break;
            default:
                break;
        }
    }

    private void queryOrder(String resno) {
        try {
            JSONObject json = new JSONObject();

            json.put("resno", resno);
            // Passing this routes onBeforeRequest and onResponseSuccess back to this fragment, and
            // PayInfoResponse is the parser for the reply.
            RequestSender.send(this.activity, new RequestInfo(
                    "/local/Resv/GetOutlandOrderDetail/", json, new PayInfoResponse(),
                    this, true));
        } catch (JSONException e) {
            // Only put can throw here, and in that case the request is not sent.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBeforeRequest(int requestId) {
        // The loading dialog is kept in the inherited dialog field before the call is handed to
        // the base implementation.
        dialog = NetworkUtil.createLoadingDialog(activity, R.string.MSG_BOOKING_QUERY);
        dialog.show();

        return super.onBeforeRequest(requestId);
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestId) {
        // Both outcomes still pass through the base implementation, which decides the return
        // value.
        if (result.isSuccess()) {
            openOrderDetail(((PayInfoResponse) result).getOrderInfo());
        } else {
            ToastUtil.show(activity, result.getMessage());
        }

        return super.onResponseSuccess(result, requestId);
    }

    private void openOrderDetail(OrderInfo order) {
        // The style argument is 1 when checkHotelStyle accepts order.hotelStyle and 0 otherwise;
        // the new fragment is then added over android.R.id.content.
        HotelOrderDetailFragment fragment = HotelOrderDetailFragment.newInstanceBasic(
                order.resno, order.orderId, "公司卡订单查询",HotelStyleUtils.checkHotelStyle(order.hotelStyle) ? 1 : 0, order.HotelRegion, pageNumStr);
        AppUtils.addFragment(getFragmentManager(), this, fragment, android.R.id.content, null, true);
    }

    @Override
    public void OnLogOutSuccess(int success) {
        if (logOutListener != null) {
            logOutListener.OnLogOutSuccess(1);
        }
    }
}
