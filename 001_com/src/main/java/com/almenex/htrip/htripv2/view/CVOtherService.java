/*
 * Lists extra hotel services and sends a tap on one to a web page, to the NFC scan screen or to
 * the DiDi flow. setData stores the order and hotel context, filters the incoming list and gives
 * the filtered list to the adapter. The click listener set in init reads the same otherServices
 * list by position, so a tapped row maps to the entry shown in it. The click path reads pageNum,
 * roomNum, receiveOrderId, orderType and hotelSimpleInfo, which only setData fills, so setData
 * must run before taps do anything useful.
 */
package com.almenex.htrip.htripv2.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.pelvevik.UI.ScanNFCTagActivity;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.common.TrackUtil;
import com.almenex.customview.BottomPopwindow;
import com.almenex.htrip.htripv2.adapter.HtripDetailOtherServiceAdapter;
import com.almenex.htrip.htripv2.model.OtherServiceList;
import com.almenex.htrip.multiphtrip.model.hotel.HotelSimpleInfo;
import com.almenex.htrip.multiphtrip.model.hotel.richdetail.OtherService;
import com.sdu.didi.openapi.DiDiWebActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CVOtherService extends LinearLayout {
    private TextView titleTv;
    private ListView listView;
    private HtripDetailOtherServiceAdapter adapter;
    private Context mContext;

    /**
     * Filtered services: filled by setData, passed to the adapter, and indexed by the click
     * listener by position.
     */
    private List<OtherService> otherServices = new ArrayList<>();
    private String receiveOrderId;
    private String roomNum;
    private String pageNum;//页码

    public CVOtherService(Context context) {
        super(context);
        init(context);
    }

    public CVOtherService(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVOtherService(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.fm_htrip_detail_other_service, this);
        titleTv = (TextView) findViewById(R.id.htripDetaiOtherServiceTitleTv);
        listView = (ListView) findViewById(R.id.htripDetaiOtherServiceLv);
        adapter = new HtripDetailOtherServiceAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores a click when the list is empty or the position is out of range, for
                // example after setData has cleared and refilled it.
                if (StringUtil.isEmpty(otherServices) || position < 0 || position >= otherServices.size()) {
                    return;
                }
                OtherService otherService = otherServices.get(position);

                // Every click first logs the event id pageNum + "006" with the service name and
                // its H5 URL; a pageNum of "12" gives "12006".
                Map<String, String> eventValue = new HashMap<String, String>();
                eventValue.put("url", otherService.getH5Url());
                TrackUtil.trackEvent(context, pageNum + "006", otherService.getName(), eventValue);

                if ("wifitip".equalsIgnoreCase(otherService.getServiceId())) {
                    TrackUtil.trackEvent(context, orderType == 1 ? pageNum + "" : pageNum + "", otherService.getName());
                } else if ("baibaoxiang".equalsIgnoreCase(otherService.getServiceId())) {
                    TrackUtil.trackEvent(context, orderType == 1 ? pageNum + "" : pageNum + "", otherService.getName());
                } else if ("".equalsIgnoreCase(otherService.getName())) {
                    TrackUtil.trackEvent(context, orderType == 1 ? pageNum + "" : pageNum + "", otherService.getName());
                } else if ("didichuxing".equalsIgnoreCase(otherService.getServiceId())) {
                    TrackUtil.trackEvent(context, orderType == 1 ? pageNum + "" : pageNum + "", otherService.getName());
                } else if ("yongche".equalsIgnoreCase(otherService.getServiceId())) {
                    TrackUtil.trackEvent(context, orderType == 1 ? pageNum + "" : pageNum + "", otherService.getName());
                }
                // A non-empty H5 URL takes priority over the service id, so an NFC or didichuxing
                // entry that also has a URL opens the web page instead.
                if (!StringUtil.isEmpty(otherService.getH5Url())) {
                    gotoWebView(context, MemberCenterWebViewActivity.defaultWebKind, otherService.getH5Url(), otherService.getName(), "");
                } else if ("NFC".equalsIgnoreCase(otherService.getServiceId())) {
                    // Logs pageNum + "080", then passes the room number and receive order id as
                    // extras; setData only keeps NFC entries when a room number is present.
                    TrackUtil.trackClick(mContext, pageNum + "080");
                    Intent nfcIntent = new Intent(context, ScanNFCTagActivity.class);
                    nfcIntent.putExtra("roomNumber", roomNum);
                    nfcIntent.putExtra("RecieveOrderID", receiveOrderId);
                    context.startActivity(nfcIntent);
                } else if ("didichuxing".equalsIgnoreCase(otherService.getServiceId())) {
                    onClickDidi();
                }
            }
        });
    }

    /**
     * Set by setData and read by onClickDidi: values 0 and 3 make one direct call, 1 shows a
     * choice popup, and any other value does nothing.
     */
    private int orderType;//订单类型

    public void setData(OtherServiceList otherServiceList, String receiveOrderId, String roomNum, int orderType, HotelSimpleInfo hotelSimpleInfo, String pageNum) {
        // pageNum is stored before the null check so tracking uses the newest page even when the
        // view is hidden; the other fields keep their earlier values on that path.
        this.pageNum = pageNum;
        if (otherServiceList == null) {
            this.setVisibility(GONE);
            return;
        }
        this.hotelSimpleInfo = hotelSimpleInfo;
        this.receiveOrderId = receiveOrderId;
        this.roomNum = roomNum;
        this.orderType = orderType;
        this.setVisibility(VISIBLE);
        // Cleared before refilling so entries from an earlier setData call do not pile up.
        otherServices.clear();
        if (!StringUtil.isEmpty(otherServiceList.getList())) {
            for (OtherService otherService : otherServiceList.getList()) {
                // NFC entries are dropped when the device has no NFC adapter or no room number is
                // known; didichuxing entries are dropped on Android 10 (Q) and above.
                if ("NFC".equalsIgnoreCase(otherService.getServiceId()) &&
                        (!isNfcEnabled() || StringUtil.isEmpty(roomNum))) {
                    continue;
                }
                if ("didichuxing".equalsIgnoreCase(otherService.getServiceId()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    continue;
                }
                otherServices.add(otherService);
            }
        }
        adapter.setData(otherServices);
    }

    /**
     * Reports only whether an NFC adapter exists, not whether the user has switched NFC on;
     * returns false on FROYO and below or when the system service is missing.
     */
    private boolean isNfcEnabled() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            return false;
        }
        NfcManager manager = (NfcManager) (mContext.getApplicationContext().getSystemService(Context.NFC_SERVICE));
        if (manager == null) {
            return false;
        }
        NfcAdapter adapter = manager.getDefaultAdapter();
        return adapter != null;
    }

    private HotelSimpleInfo hotelSimpleInfo;
    /**
     * Filled by splitting the hotel's geo info on "|", so "31.2|121.4" gives two parts; it keeps
     * its earlier value when the geo info is empty.
     */
    String[] latlng = new String[]{};
    BottomPopwindow didiPopwindow;

    /**
     * Returns early when setData has not supplied hotel info.
     */
    private void onClickDidi() {
        if (hotelSimpleInfo == null) return;
        if (!StringUtil.isEmpty(hotelSimpleInfo.getGeoInfo()))
            latlng = hotelSimpleInfo.getGeoInfo().split("\\|");
        switch (orderType) {
            case 0:
            case 3:
                HashMap<String, String> params = new HashMap<>();
                // Coordinates are sent only when the split gave exactly two parts; the address and
                // hotel name are sent either way.
                if (!StringUtil.isEmpty(latlng) && latlng.length == 2) {
                    params.put("tolat", latlng[0]);
                    params.put("tolng", latlng[1]);
                }
                params.put("toaddr", hotelSimpleInfo.getHotelAddressShort());
                params.put("toname", hotelSimpleInfo.getHotelName());
                params.put("", "1");
                params.put("maptype", "");
                if (GuestInfo.GetInstance() != null && !StringUtil.isEmpty(GuestInfo.GetInstance().Mobile))
                    params.put("phone", GuestInfo.GetInstance().Mobile);
                // Any exception from this call is swallowed silently, unlike the popup path, which
                // shows a toast.
                try {
                    DiDiWebActivity.a(mContext, params);
                } catch (Exception e) {
                }
                break;
            // The popup has three rows: position 0 sends the hotel under the from keys, position 1
            // under the to keys, and position 2 sends neither before making the same call.
            case 1:
                List<String> items = new ArrayList<>();
                items.add("");
                items.add("");
                items.add("");
                didiPopwindow = new BottomPopwindow(mContext, items, new BottomPopwindow.ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The popup is dismissed first so it closes even when the call below
                        // throws.
                        didiPopwindow.dismiss();
                        HashMap<String, String> params = new HashMap<>();
                        switch (position) {
                            case 0:
                                if (!StringUtil.isEmpty(latlng) && latlng.length == 2) {
                                    params.put("fromlat", latlng[0]);
                                    params.put("fromlng", latlng[1]);
                                }
                                params.put("fromaddr", hotelSimpleInfo.getHotelAddressShort());
                                params.put("fromname", hotelSimpleInfo.getHotelName());
                                break;
                            case 1:
                                if (!StringUtil.isEmpty(latlng) && latlng.length == 2) {
                                    params.put("tolat", latlng[0]);
                                    params.put("tolng", latlng[1]);
                                }
                                params.put("toaddr", hotelSimpleInfo.getHotelAddressShort());
                                params.put("toname", hotelSimpleInfo.getHotelName());
                                break;
                        }
                        params.put("", "1");
                        params.put("maptype", "");
                        if (GuestInfo.GetInstance() != null && !StringUtil.isEmpty(GuestInfo.GetInstance().Mobile)) {
                            params.put("phone", GuestInfo.GetInstance().Mobile);
                        }
                        try {
                            DiDiWebActivity.a(mContext, params);
                        } catch (Exception e) {
                            ToastUtil.show(mContext.getApplicationContext(), "唤起滴滴失败！");
                        }
                    }
                });
                // The context is cast to Activity to anchor the popup on its decor view, so this
                // view must be built with an Activity context or the cast throws
                // ClassCastException.
                didiPopwindow.show(((Activity) mContext).getWindow().getDecorView());
                break;
        }
    }

    /**
     * Does nothing for an empty URL; otherwise it bundles the kind, URL, title (null becomes ""),
     * source, the parameter map from AppUtils.getParamMap and the current pageNum as
     * prePageNumStr.
     */
    private void gotoWebView(Context context, int FragmentKind, String url, String title, String preOut) {
        if (StringUtil.isEmpty(url)) {
            return;
        }
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, MemberCenterWebViewActivity.class);
        bundle.putInt("FragmentKind", FragmentKind);
        bundle.putString("URL", url);
        bundle.putString("title", title == null ? "" : title);
        bundle.putString("source", preOut);
        bundle.putSerializable("map", AppUtils.getParamMap(context));
        bundle.putString("prePageNumStr", pageNum);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
