/*
 * Shows a route-planning panel that pairs the hotel with one other address, lets the user swap
 * which end is the start, and asks a host listener to run the route query and move the map.
 * initData places the hotel and, when the last known location is in the hotel's city, uses it as
 * the other end; otherwise the embedded traffic-station view lists points or locates the user, and
 * its onPoiLocated callback fills the other end through setAnotherSelectAddress. Once
 * hasStartAndEndAdd is true, every change ends in startQueryRoute, and the host answers by calling
 * setRoutePlanGuideData with the routes to show as tabs. The flags hasStartAndEndAdd and
 * isHotelArriveAddress, plus whichever hotel row is visible (top or bottom), together decide what
 * each click and each text swap does. removeHandler clears delayed swap messages when the panel
 * goes away.
 */
package com.almenex.hotel.around.view;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.almenex.RoomDataBase.dao.AddressDao;
import com.almenex.RoomDataBase.database.RoomInfoDataBase;
import com.almenex.common.EventTracker;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.around.model.AddressSelectItemDataInfo;
import com.almenex.hotel.around.model.NearPoiData;
import com.almenex.hotel.around.model.NearPoiItem;
import com.almenex.hotel.around.model.PoiLocation;
import com.almenex.hotel.around.model.RoutePlanDisplayItemData;

import java.util.List;

/**
 * 点击交通站弹出的路径规划view
 */
public class CVHotelAroundRoutePlanning extends LinearLayout {

    /**
     * Receives every outward request; each call site checks it for null, so the panel still works,
     * though silently, before a listener is set.
     */
    private RoutePlanningListener routePlanningListener;

    /**
     * The hotel name sits in either hotelAddressUpTv or hotelAddressDownTv, and only one of them
     * is shown at a time; the visibility of upChangeAddressTv is what later code checks to know
     * which layout is active.
     */
    private TextView anotherAddressTv, hotelAddressUpTv, hotelAddressDownTv, upChangeAddressTv, downChangeAddressTv, hotelAddressIconTv, goNavi;
    private LinearLayout routeGuidePlanContenView, routeGuideRootView;
    private CVHotelAroundRouteTrafficStation cvTrafficStation;
    private RelativeLayout hotelAddressRootView;
    private ProgressBar queryRoutePb;

    private View hotelAddressBaseView, toAddressFlagView, upAddressDivider, downAddressDivider, telView, footerView, noRouteView;

    private Context mContext;
    /**
     * selectLocationPoint is the non-hotel end and may be null until a location or address is
     * chosen; hotelLocationPoint is built in initData and is what the hotel-name text comparisons
     * read.
     */
    private PoiLocation selectLocationPoint, hotelLocationPoint;
    /**
     * pageNum is passed to EventTracker, while pageNumStr is used as a prefix for TrackUtil click
     * ids and is also handed to the station view.
     */
    private String pageNum, pageNumStr;

    //别一个选择地址是否选择，默认未选择时候，选择的地址为酒店地址，那么另一个地址则为交通站点选择的地址
    private boolean hasStartAndEndAdd = false;
    /**
     * The only message id the handler below reacts to; it performs the delayed text swap during
     * the swap animation.
     */
    private static final int MSG_WHAT_CHANGE_START_END_ADDRESS = 1;
    //终点为是否是酒店，
    private boolean isHotelArriveAddress = true;
    //导航地址是上面还是下面,true 上面，false下面
    private boolean isSelectAddressUp = true;

    /**
     * The panel does no routing, calling or map work itself; each of these callbacks hands that
     * work to the host.
     */
    public interface RoutePlanningListener {
        /**
         * 拨打电话
         */
        void onTelRequested();

        /**
         * 显示选择地址view
         */
        void onSelectAddressRequested();

        /**
         * 路线切换
         *
         * @param type
         */
        void onRouteTypeSelected(int type);

        /**
         * 开始查询路线
         *
         * @param locationPoint
         * @param isHotelArrivePoint 终点是否为酒店
         */
        void onRoutePlanRequested(PoiLocation locationPoint, boolean isHotelArrivePoint);

        /**
         * 开始导航
         *
         * @param endPointName 终点名称
         */
        void onGoNaviRequested(String endPointName);

        /**
         * view的变化,改变dialog的高度和mapview的中心点
         *
         * @param height 总布局的高度
         */
        void onMapHeightChanged(int height);

        /**
         * 关闭当前路径规划view
         */
        void onTrafficStationHidden();

        /**
         * 点击左侧的地址icon
         */
        void onAddressIconClicked();
    }

    /**
     * All three constructors end in init, so the layout and click wiring exist however the view is
     * created.
     */
    public CVHotelAroundRoutePlanning(Context context) {
        super(context);
        init(context);
    }

    public CVHotelAroundRoutePlanning(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHotelAroundRoutePlanning(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 设置回调监听
     *
     * @param listener 回调
     */
    public void setRoutePlanningListener(RoutePlanningListener listener) {
        this.routePlanningListener = listener;
    }

    /**
     * One listener serves every clickable child, and init registers it; it dispatches on the view
     * id.
     */
    View.OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cvRoutePlanAnotherAddressTv://点击修改终点
                    EventTracker.trackEvent(pageNum, "005", null);
                    // The picker opens unless both ends are set and this row currently shows the
                    // hotel name after a swap; in that case the editable address is in the hotel
                    // row, which is handled in the hotel-address case below.
                    if (!hasStartAndEndAdd || hotelLocationPoint == null || anotherAddressTv.getText() == null ||
                            !anotherAddressTv.getText().equals(hotelLocationPoint.getPointName())) {
                        if (routePlanningListener != null) {
                            routePlanningListener.onSelectAddressRequested();
                        }
                    }
                    break;
                case R.id.cvRoutePlanChangeAddressUpTv://点击上面的交换按钮
                case R.id.cvRoutePlanChangeAddressDownTv://点击下面的交换按钮
                    EventTracker.trackEvent(pageNum, "007", null);
                    TrackUtil.trackClick(mContext, pageNumStr + "007");
                    // With both ends known, the swap runs an animation and the handler flips the
                    // direction. Before that, the swap only moves the hotel row: the top button
                    // sends the hotel to the bottom as destination, and the bottom button brings
                    // it to the top as start.
                    if (hasStartAndEndAdd) {
                        startChangeStartEndAddressAnim();
                    } else {
                        //交换起点终点
                        isHotelArriveAddress = v.getId() == R.id.cvRoutePlanChangeAddressUpTv;
                        if ((v.getId() == R.id.cvRoutePlanChangeAddressUpTv)) {
                            hideRouteUpAddressView();
                        } else {
                            showRouteUpAddressView();
                        }
                    }
                    break;
                case R.id.cvRoutePlanHotelAddressUpTv:
                case R.id.cvRoutePlanHotelAddressDownTv://点击酒店地址
                    EventTracker.trackEvent(pageNum, "006", null);
                    // Until a second address exists, the hotel rows are not editable and only show
                    // a message.
                    if (!hasStartAndEndAdd) {
                        ToastUtil.show(mContext, R.string.msg_215);
                        return;
                    }
                    // After a swap, anotherAddressTv holds the hotel name and the hotel rows hold
                    // the chosen address, so only then does a tap on a hotel row open the picker.
                    if (hotelLocationPoint != null && anotherAddressTv.getText() != null && anotherAddressTv.getText().equals(hotelLocationPoint.getPointName())) {
                        if (routePlanningListener != null) {
                            routePlanningListener.onSelectAddressRequested();
                        }
                    } else {
                        ToastUtil.show(mContext, R.string.msg_215);
                    }
                    break;
                case R.id.cvHotelAroundTelView://点击电话
                    if (routePlanningListener != null) {
                        routePlanningListener.onTelRequested();
                    }
                    break;
                case R.id.cvHotelAddressIFTv:
                    if (routePlanningListener != null) {
                        routePlanningListener.onAddressIconClicked();
                    }
                    break;
                case R.id.cvHotelAroundRoutePlanGoNavi:
                    if (routePlanningListener != null) {
                        // Passes the chosen point's name as the end-point name whichever direction
                        // is set; the method reads selectLocationPoint without a null check.
                        routePlanningListener.onGoNaviRequested(selectLocationPoint.getPointName());
                    }
                    break;
            }
        }
    };

    /**
     * Cancels pending swap messages in this view and in the station view; call it before the panel
     * is discarded so that a delayed message does not update views that are gone.
     */
    public void removeHandler() {
        if (cvTrafficStation != null) {
            cvTrafficStation.removeHandler();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The handler is created with the thread that builds the view, normally the UI thread, so
     * handleMessage may touch views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT_CHANGE_START_END_ADDRESS:
                    //交换起点终点
                    isHotelArriveAddress = !isHotelArriveAddress;
                    // The visible layout decides which pair of TextViews trades text: the top
                    // hotel row with the other address, or the other address with the bottom hotel
                    // row.
                    if (upChangeAddressTv.getVisibility() == VISIBLE) {
                        if (isHotelArriveAddress) {
                            hotelAddressUpTv.setText(selectLocationPoint.getPointName());
                            hotelAddressUpTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
                            anotherAddressTv.setText(hotelLocationPoint.getPointName());
                            anotherAddressTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
                        } else {
                            hotelAddressUpTv.setText(hotelLocationPoint.getPointName());
                            hotelAddressUpTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
                            anotherAddressTv.setText(selectLocationPoint.getPointName());
                            anotherAddressTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
                        }
                    } else {
                        if (isHotelArriveAddress) {
                            anotherAddressTv.setText(selectLocationPoint.getPointName());
                            anotherAddressTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
                            hotelAddressDownTv.setText(hotelLocationPoint.getPointName());
                            hotelAddressDownTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
                        } else {
                            anotherAddressTv.setText(hotelLocationPoint.getPointName());
                            anotherAddressTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
                            hotelAddressDownTv.setText(selectLocationPoint.getPointName());
                            hotelAddressDownTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
                        }
                    }
                    // The direction has changed, so the route is queried again with the new
                    // isHotelArriveAddress.
                    startQueryRoute();
                    break;
            }
        }
    };

    /**
     * 另一个地址和酒店地址交换时候动画
     */
    private void startChangeStartEndAddressAnim() {
        // Each row moves by exactly one row height, so the two rows look as if they trade places.
        int toHeight = anotherAddressTv.getHeight();
        TranslateAnimation toTopAnimation = new TranslateAnimation(0, 0, 0, toHeight);
        toTopAnimation.setDuration(300);
        TranslateAnimation toBottomAnimation = new TranslateAnimation(0, 0, 0, -toHeight);
        toBottomAnimation.setDuration(300);
        toTopAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The text swap is posted 200 ms into the 300 ms move. TranslateAnimation leaves
                // the layout positions alone, so when the rows snap back they already show the
                // swapped text.
                handler.sendEmptyMessageDelayed(MSG_WHAT_CHANGE_START_END_ADDRESS, 200);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Clearing earlier animations lets a quick second tap restart the move instead of stacking
        // on the first one.
        anotherAddressTv.clearAnimation();
        hotelAddressDownTv.clearAnimation();
        // With the hotel on top, the hotel row slides down and the other address slides up;
        // otherwise the other address slides down and the bottom hotel row slides up.
        if (upChangeAddressTv.getVisibility() == VISIBLE) {
            hotelAddressUpTv.startAnimation(toTopAnimation);
            anotherAddressTv.startAnimation(toBottomAnimation);
        } else {
            anotherAddressTv.startAnimation(toTopAnimation);
            hotelAddressDownTv.startAnimation(toBottomAnimation);
        }
    }

    /**
     * The layout is inflated with this view as root, so every child lookup below resolves inside
     * this panel; the station listener is attached last, after all fields it touches are set.
     */
    private void init(Context context) {
        this.mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.cv_hotel_around_route_planning, this);
        upChangeAddressTv = view.findViewById(R.id.cvRoutePlanChangeAddressUpTv);
        downChangeAddressTv = view.findViewById(R.id.cvRoutePlanChangeAddressDownTv);
        anotherAddressTv = view.findViewById(R.id.cvRoutePlanAnotherAddressTv);
        hotelAddressDownTv = view.findViewById(R.id.cvRoutePlanHotelAddressDownTv);
        routeGuideRootView = view.findViewById(R.id.cvRoutePlanGuideRouteView);
        telView = view.findViewById(R.id.cvHotelAroundTelView);
        hotelAddressIconTv = view.findViewById(R.id.cvHotelAddressIFTv);
        hotelAddressUpTv = view.findViewById(R.id.cvRoutePlanHotelAddressUpTv);
        upAddressDivider = view.findViewById(R.id.cvRoutePlanHotelAddressUpDivider);
        downAddressDivider = view.findViewById(R.id.cvRoutePlanHotelAddressButtomDivider);
        routeGuidePlanContenView = view.findViewById(R.id.cvHotelAroundRoutePlanContent);
        cvTrafficStation = view.findViewById(R.id.cvRoutePlanTrafficStation);
        hotelAddressRootView = view.findViewById(R.id.cvHotelAddressRootView);
        hotelAddressBaseView = view.findViewById(R.id.cvHotelAroundRoutAddressView);
        footerView = view.findViewById(R.id.cvHotelAroundRoutePlanFooterView);
        queryRoutePb = view.findViewById(R.id.cvHotelAroundRoutePlanLoadingPb);
        noRouteView = view.findViewById(R.id.hotelAroundNoRoutePlanView);
        toAddressFlagView = view.findViewById(R.id.cvHotelRoundRoutePlanToAddressFlagView);
        goNavi = view.findViewById(R.id.cvHotelAroundRoutePlanGoNavi);
        downChangeAddressTv.setOnClickListener(onClickListener);
        telView.setOnClickListener(onClickListener);
        hotelAddressIconTv.setOnClickListener(onClickListener);
        upChangeAddressTv.setOnClickListener(onClickListener);
        anotherAddressTv.setOnClickListener(onClickListener);
        hotelAddressUpTv.setOnClickListener(onClickListener);
        hotelAddressDownTv.setOnClickListener(onClickListener);
        goNavi.setOnClickListener(onClickListener);
        cvTrafficStation.setCvTrafficStationListener(getCvTrafficStationListener());
    }

    /**
     * @param hotelLat    酒店纬度
     * @param hotelLon    酒店经度
     * @param hotelName   酒店名称
     * @param hotelCity   酒店所在城市名称
     * @param addressType 1 上面默认为用户地址 其他 下面默认为用户地址
     * @param pageNum     pageNum
     */

    public void initData(double hotelLat, double hotelLon, String hotelName, String hotelCity, int addressType, String pageNumStr, String pageNum) {
        this.pageNumStr = pageNumStr;
        this.pageNum = pageNum;
        //显示地址
        if (addressType == 1) {
            // With addressType 1 the hotel row is shown above the other address and the hotel is
            // the start; any other value places it below as the destination.
            isHotelArriveAddress = false;
            hotelAddressUpTv.setVisibility(VISIBLE);
            upAddressDivider.setVisibility(VISIBLE);
            upChangeAddressTv.setVisibility(VISIBLE);
            hotelAddressDownTv.setVisibility(GONE);
            downAddressDivider.setVisibility(GONE);
            downChangeAddressTv.setVisibility(GONE);
        } else {
            isHotelArriveAddress = true;
            hotelAddressUpTv.setVisibility(GONE);
            upAddressDivider.setVisibility(GONE);
            upChangeAddressTv.setVisibility(GONE);
            hotelAddressDownTv.setVisibility(VISIBLE);
            downAddressDivider.setVisibility(VISIBLE);
            downChangeAddressTv.setVisibility(VISIBLE);
        }
        //定位了的话，不再调用定位功能
        if (this.isLocationAndHotelSameCity(hotelCity)) {
            // geoinfo is expected as two parts split on "|", longitude first and latitude second;
            // for example "116.4|39.9" gives lat 39.9 and lon 116.4. A part that is not numeric
            // makes Double.parseDouble throw a NumberFormatException.
            if (AppUtils.currentLocation != null && AppUtils.currentLocation.geoinfo != null) {
                String[] loctions = AppUtils.currentLocation.geoinfo.split("\\|");
                // A malformed value leaves the other end empty and asks the station view to locate
                // the user; progress and results return through the station listener callbacks.
                if (StringUtil.isEmpty(loctions) || loctions.length != 2) {
                    this.selectLocationPoint = null;
                    //开启定位功能
                    this.cvTrafficStation.startLocation();
                } else {
                    this.selectLocationPoint = new PoiLocation(Double.parseDouble(loctions[1]), Double.parseDouble(loctions[0]), AppUtils.currentLocation.showText);
                    anotherAddressTv.setText(selectLocationPoint.getPointName());
                    hasStartAndEndAdd = true;
                }
            } else {
                // When the hotel is in another city, this branch is skipped entirely:
                // selectLocationPoint keeps its value and hasStartAndEndAdd stays false, so the
                // station list drives the selection.
                this.selectLocationPoint = null;
            }
        }
        //酒店位置
        this.hotelLocationPoint = new PoiLocation(hotelLat, hotelLon, hotelName);
        hotelAddressDownTv.setText(hotelName);
        hotelAddressUpTv.setText(hotelName);
        //如果有起点终点，开始查询路径
        if (this.hasStartAndEndAdd) {
            this.startQueryRoute();
        }
    }

    /**
     * 显示地址view的动画
     */
    ValueAnimator addressFlagAnimation;

    private void toAddressFlagSlideUp() {
        if (addressFlagAnimation == null) {
            addressFlagAnimation = new ValueAnimator();
            // On first creation the bottom padding of the flag view grows from 0 to the station
            // height minus 3dp; later calls reuse the animator with the full station height as the
            // target.
            addressFlagAnimation = ValueAnimator.ofInt(0, cvTrafficStation.getHeight() - StringUtil.dip2px(mContext, 3));
            addressFlagAnimation.setDuration(500);
            addressFlagAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    // Bottom padding lifts the flag view's content above the station list as the
                    // list height changes.
                    toAddressFlagView.setPadding(0, 0, 0, value);
                }
            });
        } else {
            addressFlagAnimation.setIntValues(0, cvTrafficStation.getHeight());
        }
        if (addressFlagAnimation.isRunning()) {
            addressFlagAnimation.cancel();
        }
        addressFlagAnimation.start();
    }

    private void toAddressFlagSlideDown() {
        if (addressFlagAnimation == null) {
            addressFlagAnimation = new ValueAnimator();
            // Shrinks the padding from the station height back to 0 when the hotel row moves to
            // the bottom.
            addressFlagAnimation = ValueAnimator.ofInt(cvTrafficStation.getHeight(), 0);
            addressFlagAnimation.setDuration(500);
            addressFlagAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    toAddressFlagView.setPadding(0, 0, 0, value);
                }
            });
        } else {
            addressFlagAnimation.setIntValues(cvTrafficStation.getHeight(), 0);
        }
        if (addressFlagAnimation.isRunning()) {
            addressFlagAnimation.cancel();
        }
        addressFlagAnimation.start();
    }

    private void showRouteUpAddressView() {
        LayoutTransition layoutTransition = new LayoutTransition();
        // The animator has no target because LayoutTransition applies it to each appearing child,
        // which slides in from 45dp above over 500 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(null, View.TRANSLATION_Y, -StringUtil.dip2px(mContext, 45), 0);
        layoutTransition.setDuration(LayoutTransition.APPEARING, 500);
        layoutTransition.setAnimator(LayoutTransition.APPEARING, animator);
        // The transition is set before the visibility changes, so these changes are the ones that
        // animate.
        hotelAddressRootView.clearAnimation();
        hotelAddressRootView.setLayoutTransition(layoutTransition);
        upChangeAddressTv.setVisibility(VISIBLE);
        downChangeAddressTv.setVisibility(GONE);
        upAddressDivider.setVisibility(VISIBLE);
        hotelAddressUpTv.setVisibility(VISIBLE);

        toAddressFlagSlideUp();
    }

    private void hideRouteUpAddressView() {
        LayoutTransition layoutTransition = new LayoutTransition();
        // The same 45dp slide-in is used here, so the hotel row appearing at the bottom animates
        // the same way.
        ObjectAnimator animator = ObjectAnimator.ofFloat(null, View.TRANSLATION_Y, -StringUtil.dip2px(mContext, 45), 0);
        layoutTransition.setDuration(LayoutTransition.APPEARING, 500);
        layoutTransition.setAnimator(LayoutTransition.APPEARING, animator);
        hotelAddressRootView.clearAnimation();
        hotelAddressRootView.setLayoutTransition(layoutTransition);
        upChangeAddressTv.setVisibility(GONE);
        upAddressDivider.setVisibility(GONE);
        hotelAddressDownTv.setVisibility(VISIBLE);
        downAddressDivider.setVisibility(VISIBLE);
        downChangeAddressTv.setVisibility(VISIBLE);
        hotelAddressUpTv.setVisibility(GONE);

        toAddressFlagSlideDown();
    }

    /**
     * 更新路线规划数据
     *
     * @param routeList 路线规划列表
     */
    public void setRoutePlanGuideData(List<RoutePlanDisplayItemData> routeList) {
        // The old tabs, spinner and route area are reset first, so a second result replaces the
        // first instead of adding to it.
        routeGuidePlanContenView.removeAllViews();
        queryRoutePb.setVisibility(GONE);
        routeGuideRootView.setVisibility(GONE);
        // A null or empty list keeps the footer and shows the no-route view instead of tabs.
        if (StringUtil.isEmpty(routeList)) {
            footerView.setVisibility(VISIBLE);
            noRouteView.setVisibility(VISIBLE);
        } else {
            footerView.setVisibility(GONE);
            routeGuideRootView.setVisibility(VISIBLE);
            // The tabs share the screen width less 20dp, after 10dp per tab for the margins.
            // Example: 1080 px at density 3 with 3 routes gives (1080 - 60 - 90) / 3 = 310 px, and
            // with 15 px on each side the total is 3 × 340 = 1020 px.
            int poiNameWidth = (AppUtils.getScreenWidth(mContext) - StringUtil.dip2px(mContext, 20) - routeList.size() * StringUtil.dip2px(mContext, 10)) / routeList.size();
            int marginValue = StringUtil.dip2px(mContext, 5);
            for (int i = 0; i < routeList.size(); i++) {
                CVHotelAroundRoutePlanItem routePlanItem = new CVHotelAroundRoutePlanItem(mContext);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(poiNameWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(marginValue, 0, marginValue, 0);
                routePlanItem.setLayoutParams(layoutParams);
                // The tag holds the route data, which both the click listener and changeRouteGuide
                // read back.
                routePlanItem.setTag(routeList.get(i));
                routePlanItem.setDataInfo(routeList.get(i));
                routePlanItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() != null && v.getTag() instanceof RoutePlanDisplayItemData) {
                            RoutePlanDisplayItemData itemData = (RoutePlanDisplayItemData) v.getTag();
                            TrackUtil.trackClick(mContext, pageNumStr + "008" + mContext.getResources().getString(itemData.getTypeNameResId()));
                            changeRouteGuide(itemData.getType());
                            if (routePlanningListener != null) {
                                routePlanningListener.onRouteTypeSelected(itemData.getType());
                            }
                        }
                    }
                });
                // The first tab is selected and reported to the listener, so the map draws the
                // first route without a tap.
                routePlanItem.setSelect(i == 0);
                routeGuidePlanContenView.addView(routePlanItem);
                //显示第个一线路
                if (i == 0 && routePlanningListener != null) {
                    routePlanningListener.onRouteTypeSelected(routeList.get(i).getType());
                }
            }
        }
    }

    /**
     * 线路指引切换
     *
     * @param tabType
     */
    private void changeRouteGuide(int tabType) {
        // Selects every tab whose type equals tabType and clears the rest; children without route
        // data in their tag are skipped.
        int childCount = routeGuidePlanContenView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = routeGuidePlanContenView.getChildAt(i);
            if (childView == null || !(childView instanceof CVHotelAroundRoutePlanItem) || childView.getTag() == null
                    || !(childView.getTag() instanceof RoutePlanDisplayItemData)) {
                continue;
            }
            RoutePlanDisplayItemData itemData = (RoutePlanDisplayItemData) childView.getTag();
            ((CVHotelAroundRoutePlanItem) childView).setSelect(itemData.getType() == tabType);
        }
    }

    /**
     * mapview位置要更新
     */
    private void startQueryRoute() {
        // The message is only a notice: the method continues and passes selectLocationPoint to the
        // listener even when it is null.
        if (selectLocationPoint == null || hotelLocationPoint == null) {
            ToastUtil.show(mContext, "起始点不全");
        }
        // The footer enters a loading state (spinner on, no-route view off) that lasts until
        // setRoutePlanGuideData arrives.
        footerView.setVisibility(VISIBLE);
        noRouteView.setVisibility(GONE);
        queryRoutePb.setVisibility(VISIBLE);
        // The panel height is reported first, so the map can resize around the footer while the
        // query runs.
        toChangeMapviewHeight();
        if (routePlanningListener != null) {
            routePlanningListener.onRoutePlanRequested(selectLocationPoint, isHotelArriveAddress);
        }
    }

    /**
     * 判断定位的地址的城市名称与酒店城市名称是否一致
     *
     * @param hotelCity
     * @return
     */
    private boolean isLocationAndHotelSameCity(String hotelCity) {
        // A null or empty hotel city gives false, so initData skips the stored location.
        if (StringUtil.isEmpty(hotelCity)) {
            return false;
        }
        if (AppUtils.currentLocation != null && AppUtils.currentLocation.cityName != null) {
            // Names match ignoring case or when either contains the other; for example, a location
            // city "Springfield City" matches a hotel city "Springfield".
            if (AppUtils.currentLocation.cityName.equalsIgnoreCase(hotelCity) || AppUtils.currentLocation.cityName.contains(hotelCity) || hotelCity.contains(AppUtils.currentLocation.cityName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置交通站列表数据
     */

    public void setTrafficStationInfo(NearPoiData info) {
        //已选择另一个地址，不再显示交通站
        if (hasStartAndEndAdd) {
            return;
        }
        cvTrafficStation.setData(info, 2, pageNumStr);
    }


    /**
     * 设置底部View基础高度值
     *
     * @param baseHeight
     */
    void setHotelAddressBaseViewHeight(int baseHeight) {
        // Padding is applied only while the station list is still shown and the hotel row is on
        // top, so the flag view sits above the list.
        if (!hasStartAndEndAdd && hotelAddressDownTv.getVisibility() != VISIBLE) {
            toAddressFlagView.setPadding(0, 0, 0, baseHeight);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hotelAddressBaseView.getLayoutParams();
        // The base view is the station height plus 90dp for the address rows; a 300 px station
        // list at density 3 gives 570 px.
        params.height = baseHeight + StringUtil.dip2px(mContext, 90);
        hotelAddressBaseView.setLayoutParams(params);
        hotelAddressBaseView.requestLayout();
        hotelAddressBaseView.invalidate();
    }

    @NonNull
    private CVHotelAroundRouteTrafficStation.TrafficStationListener getCvTrafficStationListener() {
        return new CVHotelAroundRouteTrafficStation.TrafficStationListener() {
            @Override
            public void onLocationStart() {
                // Until a point is chosen, anotherAddressTv also serves as the status line for
                // locating.
                anotherAddressTv.setText("正在获取您的位置…");
            }

            @Override
            public void onLocationFailed() {
                anotherAddressTv.setText("获取位置失败，请重试");
            }

            @Override
            public void onPermissionDenied() {
                // Without location permission there is nothing to plan from, so the host is asked
                // to close the panel.
                if (routePlanningListener != null) {
                    routePlanningListener.onTrafficStationHidden();
                }
            }

            @Override
            public void onPoiLocated(NearPoiItem poiData) {
                if (poiData == null) {
                    return;
                }
                if (poiData.getLocation() == null) {
                    ToastUtil.show(mContext, "所选地址经纬度不全");
                    return;
                }
                String selectAddressName = poiData.getName();
                // When the name equals this resource string, the address text is displayed instead
                // and nothing is saved. Otherwise, any stored entry with the same name and address
                // is deleted before the insert, so the recent-address table keeps one copy.
                // Database errors are caught and ignored, so the selection still goes ahead.
                if (mContext.getResources().getString(R.string.str_753).equalsIgnoreCase(poiData.getName())) {
                    selectAddressName = poiData.getAddress();
                } else {
                    try {
                        AddressDao dao = RoomInfoDataBase.getInstance(MyApplication.getInstance()).getAddressDao();
                        dao.deleteAddress(poiData.getName(), poiData.getAddress());
                        dao.insertAddress(new AddressSelectItemDataInfo(poiData.getName(), poiData.getAddress(), poiData.getLocation().getLat(), poiData.getLocation().getLon()));
                    } catch (Exception ex) {
                    }
                }
                setAnotherSelectAddress(selectAddressName, poiData.getLocation().getLat(), poiData.getLocation().getLon());
            }

            @Override
            public void onHeightChanged(int height) {
                // A height change in the station list resizes the base view, then reports the
                // panel height so the map can adjust.
                cvTrafficStation.requestLayout();
                cvTrafficStation.invalidate();
                setHotelAddressBaseViewHeight(height);
                toChangeMapviewHeight();
            }
        };
    }

    /**
     * 更新mapview视图高度和中心点的高度
     */
    void toChangeMapviewHeight() {
        // Posting waits for the pending layout pass, so getHeight returns the new size instead of
        // the old one.
        post(new Runnable() {
            @Override
            public void run() {
                if (routePlanningListener != null) {
                    routePlanningListener.onMapHeightChanged(getHeight());
                }
            }
        });
    }

    /**
     * 修改地址
     */
    public void setSelectAddress(String address, double lat, double lon) {
        // Used when the host returns from the address picker. Once both ends exist, the new name
        // goes to whichever row now holds the non-hotel end: the hotel rows after a swap, or
        // anotherAddressTv otherwise.
        if (hasStartAndEndAdd) {
            if (hotelLocationPoint != null && anotherAddressTv.getText() != null && anotherAddressTv.getText().equals(hotelLocationPoint.getPointName())) {
                hotelAddressUpTv.setText(address);
                hotelAddressDownTv.setText(address);
            } else {
                anotherAddressTv.setText(address);
            }
            // The existing point is updated in place, so it keeps the same object while its name
            // and coordinates change.
            if (selectLocationPoint == null) {
                selectLocationPoint = new PoiLocation();
            }
            selectLocationPoint.setPointName(address);
            selectLocationPoint.setLat(lat);
            selectLocationPoint.setLon(lon);
            startQueryRoute();
        } else {
            // The first address goes through the full setup, which also hides the station list.
            setAnotherSelectAddress(address, lat, lon);
        }
    }

    /**
     * 设置另一个地址
     *
     * @param address 地址名称
     * @param lat     纬度
     * @param lon     经度
     */
    private void setAnotherSelectAddress(String address, double lat, double lon) {
        // Setting this flag ends station mode: setTrafficStationInfo returns early from now on,
        // and the swap buttons animate instead of moving rows.
        hasStartAndEndAdd = true;
        if (selectLocationPoint == null) {
            selectLocationPoint = new PoiLocation();
        }
        selectLocationPoint.setPointName(address);
        selectLocationPoint.setLat(lat);
        selectLocationPoint.setLon(lon);
        anotherAddressTv.setText(address);
        // 数据列表
        cvTrafficStation.setVisibility(GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hotelAddressBaseView.getLayoutParams();
        params.height = StringUtil.dip2px(mContext, 90);
        hotelAddressBaseView.setLayoutParams(params);
        toAddressFlagView.setPadding(0, 0, 0, 0);
        // Posting on the base view lets its new height apply before the panel height is reported.
        hotelAddressBaseView.post(new Runnable() {
            @Override
            public void run() {
                toChangeMapviewHeight();
            }
        });
        startQueryRoute();
    }

    /**
     * 开始定位
     */
    public void startLoaction() {
        // Lets the host start locating again through the station view, whose callbacks then update
        // anotherAddressTv.
        cvTrafficStation.startLocation();
    }
}
