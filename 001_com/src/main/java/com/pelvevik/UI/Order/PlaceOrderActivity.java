/*
 * Reads the hotel, query, room, room detail, promotion, order result, point-pay and rent extras
 * from the starting Intent. It passes all of them to a PlaceOrderFragment that fills the whole
 * content area under the tag "placeOrderFragment". Back key presses go to that fragment first,
 * found again by the same tag, and reach the default handling only when the fragment does not
 * consume them. Each onCreate reports a page view, but only when the query, hotel and room data,
 * including the room's details, are all present.
 */
package com.pelvevik.UI.Order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.entity.CreateOrderResult;
import com.pelvevik.entity.HotelDetailInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.HotelRoomDetail;
import com.pelvevik.entity.HotelRooms;
import com.pelvevik.entity.PromotionSalesRoomInfo;

public class PlaceOrderActivity extends AbstractBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        HotelDetailInfo mDetailInfo = (HotelDetailInfo) intent
                .getSerializableExtra("HOTEL");

        HotelQueryEntity mEntity = intent
                .getParcelableExtra("QueryEntity");
        HotelRooms roomInfo = (HotelRooms) intent.getSerializableExtra("ROOM");
        HotelRoomDetail currentSelectRoomDetail = (HotelRoomDetail) intent.getSerializableExtra("currentSelectRoomDetail");
        String alias = intent.getStringExtra("promotionType");

        final CreateOrderResult mCreateOrderResult = (CreateOrderResult) intent
                .getSerializableExtra("CREATEORDERRESULT");

        boolean isPointPay = intent.getBooleanExtra("isPointPay", false);

        String hBookingPointActivityID = intent.getStringExtra("hBookingPointActivityID");

        PromotionSalesRoomInfo rentObj = (PromotionSalesRoomInfo) intent.getSerializableExtra("rentObj");

        PlaceOrderFragment placeOrderFragment = null;

        // After recreation the fragment manager restores the earlier fragment, so a new one is
        // added only on a fresh start; otherwise placeOrderFragment stays null.
        if (savedInstanceState == null) {
            placeOrderFragment = PlaceOrderFragment.newInstance(intent.getStringExtra("isCanPillow"),
                    intent.getBooleanExtra("isSelfReceptionGuide", false), mEntity,
                    mDetailInfo, roomInfo, mCreateOrderResult, isPointPay, hBookingPointActivityID, alias,rentObj,currentSelectRoomDetail);
            // This tag must match the one onKeyDown uses to look up the fragment.
            fm.beginTransaction().replace(android.R.id.content, placeOrderFragment, "placeOrderFragment").commit();
        }

        // Runs on every onCreate, recreation included, so a rotation reports the page again.
        trackOrderPage(mEntity, mDetailInfo, roomInfo);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下键盘上返回按钮
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            Fragment fragment = getSupportFragmentManager().findFragmentByTag("placeOrderFragment");
            if (fragment != null && fragment instanceof PlaceOrderFragment) {
                // A true result consumes the back press, so the activity does not reach the
                // default back handling.
                if(((PlaceOrderFragment) fragment).onKeyDown(keyCode, event))
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * 订单填写页
     *
     * @param mEntity    查询参数
     * @param mDetailInfo 酒店信息
     * @param roomInfo   房型信息
     */
    private void trackOrderPage(HotelQueryEntity mEntity, HotelDetailInfo mDetailInfo, HotelRooms roomInfo) {
        // Every value dereferenced below is checked first; roomInfo.Details is needed for the room
        // count sent last.
        if(mEntity!=null && mDetailInfo!=null && roomInfo!=null && roomInfo.Details!=null){
            // The arguments after the title alternate an index and a value, from 1 to 8, and the
            // room count is sent as a string.
            AppUtils.trackPage(PlaceOrderActivity.this,"订单填写页",1,"酒店详情页",2,mDetailInfo.hotelName+"_"+mDetailInfo.hotelID,
                    3,mDetailInfo.hotelStyle,4,mDetailInfo.cityName,5,mEntity.checkInDate,6,
                    mEntity.checkOutDate,7,roomInfo.roomType,8,roomInfo.Details.size()+"");
        }
    }

}
