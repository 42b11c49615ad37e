/*
 * Shows a hotel's facilities screen, used for both domestic and overseas hotels (isOversea).
 * onCreate reads a HotelMessageEntity from the intent and finishes if it is missing. It then
 * inflates the layout, binds names, opening and renovation text, service info, phone, address and
 * description, and asks HotelFacilitiesPresenter to load facilities by hotelId. When the load
 * returns, onMessageLoaded copies three lists into the same entity and redraws the facilities.
 * Tapping the phone number asks for CALL_PHONE first and shows the call popup only once it is
 * granted. Tapping the address opens the route screen, and isOversea selects which route data and
 * popup setup are used.
 */
package com.almenex.home.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.pelvevik.hotel.HotelRouteActivity;
import com.pelvevik.hotel.model.HotelRouteNeedInfo;
import com.pelvevik.widget.LoadHandler;
import com.pelvevik.widget.LoadingView;
import com.pelvevik.widget.TelPop;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.customview.CVAlmenexService;
import com.almenex.home.presenter.HotelFacilitiesPresenter;
import com.almenex.home.entity.HotelMessageEntity;
import com.almenex.home.view.CVHotelFacilitiesView;
import com.almenex.permission.PermissionChecker;
import com.almenex.permission.PermissionRequest;

/**
 *
 * 目前该页面用于国内和海外的酒店设施页面的展示
 *
 */
public class HotelFacilitiesActivity extends AbstractBaseActivity implements HotelFacilitiesPresenter.ViewCallback{
    private CVHotelFacilitiesView facilitiesView;
    private TextView hotelNameTv,hotelEnNameTv,openTimeTv,notSupportValueCardTv;
    private CVAlmenexService almenexServiceView;
    private TextView telTv;
    private View telAddressDivider;
    private TextView addressTv;
    private TextView desTitleTv;
    private View desView;
    private TextView desInfoTv;
    private TextView desMoreTv;

    private HotelMessageEntity hotelMessage;
    private String hotelId;
    private boolean isOversea;

    private HotelFacilitiesPresenter facilitiesPresenter;
    private LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The page number is assigned before super.onCreate, so it is already set while the base
        // class initialises; it is also passed on for tracking and to the route screen.
        pageNumStr = "755";
        super.onCreate(savedInstanceState);
        hotelMessage= (HotelMessageEntity) getIntent().getSerializableExtra("hotelMessageEntity");
        // bindData dereferences hotelMessage everywhere, so without it the screen closes before
        // any layout is inflated.
        if(hotelMessage==null){
            finish();
            return;
        }
        isOversea=getIntent().getBooleanExtra("isOversea",false);
        hotelId=getIntent().getStringExtra("hotelId");
        setContentView(R.layout.hotel_facilities_activity);
        initViews();
        bindData();
        // The presenter is created after bindData. This works because the retry handler installed
        // there only reads facilitiesPresenter when the user retries, by which time it is
        // assigned.
        facilitiesPresenter=new HotelFacilitiesPresenter(context,this,dialog,loadingView);
        facilitiesPresenter.loadFacilities(hotelId);
    }


    private void initViews(){
        facilitiesView= (CVHotelFacilitiesView) findViewById(R.id.hotel_facilities_act_facilities_view_id);
        hotelNameTv= (TextView) findViewById(R.id.hotel_facilities_act_hotel_name_tv_id);
        hotelEnNameTv= (TextView) findViewById(R.id.hotel_facilities_act_hotel_en_name_tv_id);
        openTimeTv= (TextView) findViewById(R.id.hotel_facilities_act_hotel_open_time_tv_id);
        notSupportValueCardTv= (TextView) findViewById(R.id.hotel_facilities_act_hotel_not_support_value_card_tv_id);
        almenexServiceView= (CVAlmenexService) findViewById(R.id.hotel_facilities_act_almenex_service_view_id);
        telTv= (TextView) findViewById(R.id.hotel_facilities_act_tel_tv_id);
        telAddressDivider=findViewById(R.id.hotel_facilities_act_tel_address_divider_id);
        addressTv= (TextView) findViewById(R.id.hotel_facilities_act_address_tv_id);
        desView=findViewById(R.id.hotel_facilities_act_des_view_id);
        desTitleTv= (TextView) findViewById(R.id.hotel_facilities_act_des_title_tv_id);
        desInfoTv= (TextView) findViewById(R.id.hotel_facilities_act_des_info_tv_id);
        desMoreTv= (TextView) findViewById(R.id.hotel_facilities_act_des_more_tv_id);
        loadingView= (LoadingView) findViewById(R.id.facilities_loadingView);

    }


    private void bindData(){
        // Each optional field only changes its view when present, so a missing English name leaves
        // that view in its layout-defined state.
        if(!StringUtil.isEmpty(hotelMessage.HotelNameCh)){
            hotelNameTv.setText(hotelMessage.HotelNameCh);
        }
        if(!StringUtil.isEmpty(hotelMessage.HotelNameEn)){
            hotelEnNameTv.setVisibility(View.VISIBLE);
            hotelEnNameTv.setText(hotelMessage.HotelNameEn);
        }
        String openTimeText= buildOpenTimeText();
        if(!StringUtil.isEmpty(openTimeText)){
            openTimeTv.setVisibility(View.VISIBLE);
            openTimeTv.setText(openTimeText);
        }else{
            openTimeTv.setVisibility(View.GONE);
        }

        almenexServiceView.setData(hotelMessage.almenexService,pageNumStr);
        // The divider is hidden when either the phone or the address is missing, so it only shows
        // when both exist.
        if(StringUtil.isEmpty(hotelMessage.HotelPhone)){
            telTv.setVisibility(View.GONE);
            telAddressDivider.setVisibility(View.GONE);
        }else{
            telTv.setVisibility(View.VISIBLE);
            telTv.setText(hotelMessage.HotelPhone);
            telTv.setOnClickListener(clickListener);
        }

        if(StringUtil.isEmpty(hotelMessage.HotelPlaceDesc)){
            addressTv.setVisibility(View.GONE);
            telAddressDivider.setVisibility(View.GONE);
        }else{
            addressTv.setVisibility(View.VISIBLE);
            addressTv.setText(hotelMessage.HotelPlaceDesc);
            addressTv.setOnClickListener(clickListener);
        }

        if(StringUtil.isEmpty(hotelMessage.HotelDesc)){
            desView.setVisibility(View.GONE);
            desTitleTv.setVisibility(View.GONE);
        }else{
            desView.setVisibility(View.VISIBLE);
            desTitleTv.setVisibility(View.VISIBLE);
            desInfoTv.setText(hotelMessage.HotelDesc);
            // getLineCount is only meaningful after layout, so the check is posted. For example, a
            // 9-line description is clamped to 5 lines with an ending ellipsis and the "more" link
            // is shown, while a 3-line one hides the link.
            desInfoTv.post(new Runnable() {
                @Override
                public void run() {
                    if(desInfoTv.getLineCount()>5){
                        desInfoTv.setLines(5);
                        desInfoTv.setEllipsize(TextUtils.TruncateAt.END);
                        desMoreTv.setVisibility(View.VISIBLE);
                    }else{
                        desMoreTv.setVisibility(View.GONE);
                    }
                }
            });
            desMoreTv.setOnClickListener(clickListener);
        }
        refreshFacilities();
        // Retry from the loading view repeats the same facilities request for the same hotelId.
        loadingView.setOnHandlerListener(new LoadHandler(this){
            @Override
            public void onTryAgain() {
                super.onTryAgain();
                facilitiesPresenter.loadFacilities(hotelId);
            }
        });
    }

    private void refreshFacilities(){
        // The "value card not supported" notice appears when HotelSupportWellet is false.
        notSupportValueCardTv.setVisibility(hotelMessage.HotelSupportWellet?View.GONE:View.VISIBLE);
        facilitiesView.setData(hotelMessage);
    }

    @Override
    public void onMessageLoaded(HotelMessageEntity hotelMessageEntity) {
        // A null result keeps the facilities bound from the intent data.
        if(hotelMessageEntity==null){
            return;
        }
        // Only these three lists are replaced; every other field keeps the value passed in through
        // the intent.
        hotelMessage.HotelMessageDescs=hotelMessageEntity.HotelMessageDescs;
        hotelMessage.BaseServices=hotelMessageEntity.BaseServices;
        hotelMessage.Facilities=hotelMessageEntity.Facilities;
        refreshFacilities();
    }

    /**
     * Created lazily on the first phone tap and reused after that.
     */
    PermissionChecker permissionChecker;

    View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.hotel_facilities_act_tel_tv_id:
                    if(permissionChecker==null){
                        permissionChecker=new PermissionChecker(HotelFacilitiesActivity.this);
                    }
                    if (!permissionChecker.hasPermission(Manifest.permission.CALL_PHONE)) {
                        // Request code 1 must match the check in onRequestPermissionsResult, which
                        // shows the popup once permission is granted.
                        PermissionRequest.with(HotelFacilitiesActivity.this)
                                .requestCode(1)
                                .permissions(Manifest.permission.CALL_PHONE).request();
                    } else {
                        showTelPop();
                    }
                    break;
                case R.id.hotel_facilities_act_address_tv_id:
                    openRoute();
                    break;
                case R.id.hotel_facilities_act_des_more_tv_id:
                    // Clearing the ellipsis and calling setSingleLine(false) is the step used to
                    // lift the five-line clamp set in bindData; the "more" link then disappears
                    // for good.
                    desInfoTv.setEllipsize(null);
                    desInfoTv.setSingleLine(false);
                    desMoreTv.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private void openRoute() {
        Intent intent = new Intent(HotelFacilitiesActivity.this, HotelRouteActivity.class);
        HotelRouteNeedInfo route =null;
        // Overseas routes carry TransportationInfo and no short name, while domestic routes use
        // the short-name constructor without transport info.
        if(isOversea){
            route = new HotelRouteNeedInfo(hotelId, hotelMessage.HotelPlaceDesc, hotelMessage.HotelGeoInfo,
                    null, hotelMessage.HotelStyle, hotelMessage.HotelStyleInt,hotelMessage.TransportationInfo);
        }else{
            route = new HotelRouteNeedInfo(hotelId, hotelMessage.HotelPlaceDesc, hotelMessage.HotelGeoInfo,
                    hotelMessage.hotelShortName, hotelMessage.HotelStyle, hotelMessage.HotelStyleInt);
        }
        intent.putExtra("prePageNumStr", pageNumStr);
        intent.putExtra("hotelRouteNeedInfo", route);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    private void showTelPop() {
        // The overseas branch uses the init overload with an extra false flag; both branches
        // anchor the popup to the window's decor view.
        if(isOversea){
            TelPop telPop=new TelPop();
            telPop.init((Activity) context, hotelMessage.HotelPhone,false, pageNumStr).showPop(((Activity)context).getWindow().getDecorView());
        }else{
            TelPop telPop=new TelPop();
            telPop.init((Activity) context, hotelMessage.HotelPhone,pageNumStr).showPop(((Activity)context).getWindow().getDecorView());
        }
    }

    /**
     * With creation time X and overhaul time Y-Z the result is "X开业,Y/Z重新装修", with dashes turned
     * into slashes. With only X it is "X开业". With neither it is empty, which hides openTimeTv.
     */
    private String buildOpenTimeText() {
        StringBuffer sb = new StringBuffer();
        if (!StringUtils.isEmpty(hotelMessage.HotelOverhaulTime)) {
            if (!StringUtils.isEmpty(hotelMessage.HotelCreateTime)) {
                sb.append(hotelMessage.HotelCreateTime + "开业,");
            }
            String changeStr = hotelMessage.HotelOverhaulTime.replace(
                    "-", "/");
            sb.append(changeStr);
            sb.append("重新装修");
        } else {
            if (!StringUtils.isEmpty(hotelMessage.HotelCreateTime) && StringUtils.isEmpty(hotelMessage.HotelOverhaulTime)) {
                sb.append(hotelMessage.HotelCreateTime);
                sb.append("开业");

            }
        }
        return sb.toString();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1, the CALL_PHONE request, is handled.
        if(requestCode== 1){
            if(PermissionChecker.isAllGranted(grantResults)){
                showTelPop();
            }else {
                // If the system will not show a rationale, a plain message dialog with a single
                // acknowledge button is shown instead.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                    DialogBuilder.createDialog(context,(String) null, getResources().getString(R.string.msg_200), "知道了", (DialogInterface.OnClickListener) null).show();
                }
            }
        }
    }
}
