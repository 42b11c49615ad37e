/*
 * Lists the member's e-coupons, lets the user bind a new coupon by its number, and opens a
 * coupon's rules page in a web view. On creation the list is restored from the saved "DATA" state
 * if present; otherwise it is fetched from the server. Both the fetch and the bind report to
 * onResponseSuccess. A successful bind clears the input and fetches again, and a list response
 * updates the list before BindData switches between the empty view and the list. A web page
 * callback either opens a hotel's detail page or shows an error toast.
 */
package com.pelvevik.UI.fragment.My;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.UI.BaseWebViewFragment;
import com.pelvevik.UI.My.EcouponListAdapter;
import com.pelvevik.UI.WebViewFragment;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.EcouponResponseParser;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.EcouponInfo;
import com.almenex.new_hotel.detail.HotelDetailNavigator;
import com.sina.weibo.sdk.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EcouponListFragment extends BaseFragment implements AdapterView.OnItemClickListener
{
    /**
     * These request codes tell onResponseSuccess whether a response is the list fetch or the bind.
     */
    public static final int REQUEST_ID_GetEcouponList=1;
    public static final int Bind_Coupon_No=2; //绑定后查询
    private List<EcouponInfo> list = null;
    private View emptyView=null;
    private EcouponResponseParser getEcouponParser;
    private ListView listView;
    private EditText couponText;
    private Button couponBtn;

    public EcouponListFragment()
    {

    }

    private EcouponListAdapter adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.ecouponlist_fragment, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        emptyView = view.findViewById(R.id.emptyView);//为空时显示提醒
        couponText = (EditText) view.findViewById(R.id.coupon_edittext);
        actionBar = (ActionBar) view.findViewById(R.id.actionBar);
        actionBar.setFragment(this);
        actionBar.setOnClickActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromotionTicketListFragment ecouponListFragment = new PromotionTicketListFragment();

                AppUtils.addFragment(getFragmentManager(), EcouponListFragment.this, ecouponListFragment, android.R.id.content, null, true);

            }
        });
        couponBtn = (Button) view.findViewById(R.id.mycoupon_btn);
        couponBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind();
            }
        });
        // Restoring the saved list avoids a network call; when nothing was saved, or null was
        // saved, the list is fetched instead.
        if (savedInstanceState != null && savedInstanceState.getParcelableArrayList("DATA") != null)
        {
            list = savedInstanceState.getParcelableArrayList("DATA");
            BindData();
        }
        else
            onRefresh();
        return view;
    }

    /**
     * 绑定数据
     */
    private void BindData(){
        // The list must be set before this runs, because its size decides whether the empty view
        // or the list layout is shown.
        if(list.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.list_lay).setVisibility(View.GONE);
        }else{
            emptyView.setVisibility(View.GONE);
            view.findViewById(R.id.list_lay).setVisibility(View.VISIBLE);
        }
        // The adapter is created once; later calls swap its list and notify it, so the ListView
        // keeps the same adapter.
        if(adapter == null){
            adapter = new EcouponListAdapter(list,activity);
            listView.setAdapter(adapter);
        }else {
            adapter.list = list;
            adapter.notifyDataSetChanged();
        }
    }

    private void onRefresh()
    {
        dialog = NetworkUtil.createLoadingDialog(getActivity(), this.getResources().getString(R.string.MSG_MYHTINNS_078));
        // A new dialog is created on every refresh and shown only if it is not already showing.
        if (dialog != null && !dialog.isShowing())
            dialog.show();
        try
        {
            RequestSender.send(activity,new RequestInfo(REQUEST_ID_GetEcouponList,
                    "/local/guest/GetEcouponList/",
                    new JSONObject().put("ecouponType", "0"),
                    new EcouponResponseParser(), this,true));

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    private void bind()
    {
       final String couponText = this.couponText.getText().toString().trim();

        // Empty or whitespace-only input returns without a request or a message.
        if (TextUtils.isEmpty(couponText))
        {
            return;
        }

        dialog = NetworkUtil.createLoadingDialog(getActivity(), this.getResources().getString(R.string.MSG_MYHTINNS_066));
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        try
        {
            RequestSender.send(activity,new RequestInfo(Bind_Coupon_No,
                    "/local/guest/BindTicketNoToMember/",
                    new JSONObject().put("ticketNo", couponText),
                    new ResponseResult(), this,true));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Always returns false, so touch events are never consumed here.
     */
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {


        }
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode)
    {
        // The dialog is dismissed for every response, whether it is a bind or a list fetch.
        if (dialog != null)
            dialog.dismiss();
        if(requestCode == Bind_Coupon_No){ //绑定后刷新
            if (!result.isSuccess()) {
                NetworkUtil.show(activity, result.getMessage());
            }else{
                couponText.setText("");
                NetworkUtil.show(activity, "");
            	onRefresh();
            }
        }else{
            // Any code other than the bind code is treated as a list response, so only requests
            // sent with EcouponResponseParser should end up in this branch.
            getEcouponParser = (EcouponResponseParser) result;
            // A failed fetch keeps a list that is already held, but when no list exists yet the
            // parser's list is taken even on failure.
            if(list == null || result.isSuccess())list = getEcouponParser.getCouponList();
            BindData();
        }
        return super.onResponseSuccess(result, requestCode);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The keyboard is closed first because the coupon input may still have focus when the web
        // page opens.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.view.getWindowToken(), 0);


        EcouponInfo ecouponInfo = list.get(position);
        WebViewFragment fragment = WebViewFragment.newInstance(ecouponInfo.CouponRulesURL,ecouponInfo.name, ecouponInfo.CallbackURL, true,  new BaseWebViewFragment.OnCallBackListener() {

            @Override
            public void onCallBack(String params) {
                // The callback params are parsed into a Bundle. If both code and msg are empty,
                // the hotel with the given hotelId is opened. If only msg is empty, "bad request"
                // is shown. Otherwise both are shown: code "E1" with msg "expired" gives
                // "(errorCode:E1),errorMsg:expired".
                Bundle bundle = Utility.parseUrl(params);
                String errorCode = bundle.getString("code");
                String errorMsg = bundle.getString("msg");
                if(TextUtils.isEmpty(errorCode) && TextUtils.isEmpty(errorMsg)){
                    String hotelID = bundle.getString("hotelId");
                    HotelDetailNavigator.openHotelDetail(activity, hotelID, "");
                }else if(TextUtils.isEmpty(errorMsg)){
                    ToastUtil.show(activity,"bad request");
                }else{
                    String msgInfo = "(errorCode:" + errorCode + "),errorMsg:" + errorMsg;
                    ToastUtil.show(activity, msgInfo);
                }
            }

            @Override
            public void onPrePageCallBack(String url,String urlParams) {

            }
        },pageNumStr);


        AppUtils.addFragment(getFragmentManager(), EcouponListFragment.this, fragment, android.R.id.content, null, true);

    }
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // The cast requires the list to be an ArrayList of Parcelable entries; a null list is
        // saved as null and leads to a fresh fetch on restore.
        outState.putParcelableArrayList("DATA", (ArrayList<? extends Parcelable>) list);
        super.onSaveInstanceState(outState);
    }
}
