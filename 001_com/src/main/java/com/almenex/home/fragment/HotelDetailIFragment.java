/*
 * Shows one hotel's detail page. It fetches the hotel's rooms, images, comments and policies for
 * the chosen dates, guest count and currency, binds them to a scrolling layout, and lets the user
 * favorite, share, call, open the map, change dates and start a booking. Server calls go through
 * HttpUtils.send with this fragment as the callback, and the integer request id (1 detail, 2 add
 * favorite, 3 remove favorite, 6 booking form) is what onBeforeRequest, onResponseSuccess and the
 * error handlers switch on. requestHotelDetail is the refresh path rerun after date, guest or
 * currency changes, retries, login and returns from booking; a successful reply stores
 * hotelDetail, settles moneyType and calls bindHotelDetail. Scroll callbacks from
 * MySrollViewMultiPointDD drive the title bar fade and a room title pinned under the action bar,
 * using window coordinates captured on the first touch.
 */
package com.almenex.home.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.R;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.BrowseHistoryUtils;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.UI.BaseActivity;
import com.pelvevik.UI.fragment.My.LoginFragment;
import com.pelvevik.UI.fragment.My.LoginResultListener;
import com.pelvevik.auth.ShareUtils;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.HotelDetailInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.PromotionSalesRoomInfo;
import com.pelvevik.hotel.HotelRouteActivity;
import com.pelvevik.hotel.fragment.HotelCommentFragment;
import com.pelvevik.hotel.fragment.SelectDateFragment;
import com.pelvevik.hotel.model.HotelRouteNeedInfo;
import com.pelvevik.hotel.view.GridViewInScollViewLDD;
import com.pelvevik.hotel.view.MySrollViewMultiPointDD;
import com.pelvevik.hotel.view.ScrollViewListener;
import com.pelvevik.widget.LoadHandler;
import com.pelvevik.widget.LoadingView;
import com.pelvevik.widget.TelPop;
import com.almenex.log.AppLogger;
import com.almenex.util.HotelStyleUtils;
import com.almenex.base.HotelDetailDto;
import com.almenex.base.HotelImageNew;
import com.almenex.base.HotelRoom;
import com.almenex.base.HotelRoomActivity;
import com.almenex.common.EventTracker;
import com.almenex.home.activity.HotelDetailViewPhotosIActivity;
import com.almenex.home.activity.HotelFacilitiesActivity;
import com.almenex.home.response.HotelDetailResponse;
import com.almenex.home.entity.HotelMessageEntity;
import com.almenex.home.homeview.GoToCheckInPopupWindow;
import com.almenex.home.homeview.RoomListLayI;
import com.almenex.hotel.HotelType;
import com.almenex.hotel.model.HotelCommentDetail;
import com.almenex.hotel.order.createorder.model.BookingFormDto;
import com.almenex.hotel.order.createorder.model.BookingFormResponse;
import com.almenex.hotel.order.createorder.oversea.PlaceOrderOverseaActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, login callback, option-popup listener and room-list
 * reservation listener, so taps, login results, popup choices and reservations all arrive as
 * methods on this instance. That lets each flow pick up shared fields such as selectedRoom,
 * guestPerRoom and moneyType.
 */
@NBSInstrumented
public class HotelDetailIFragment extends BaseFragment implements
        OnClickListener, LoginResultListener,
        GoToCheckInPopupWindow.OptionSelectListener,
        RoomListLayI.OnReservingListener {
    /**
     * Static, so it is shared by every instance and holds whatever the most recently created
     * instance chose in onCreate; it decides the comment display, the phone popup variant, price
     * styling in hideOtherRoom and the company-card booking rule in onReserve.
     */
    public static HotelType hotelType = HotelType.OverseaHotel;
    private LinearLayout nameLayout;
    private RelativeLayout commentLayout;
    private LinearLayout commentScoreLayout;
    private TextView commentScoreText;
    private TextView commentDescText;
    private TextView commentAmountText;
    private RelativeLayout addressLayout;
    private TextView addressText;
    private RelativeLayout calendarLayout;
    private TextView startDateText;
    private TextView endDateText;
    private TextView nightText;
    private LinearLayout shareLayout;
    private ImageView favoriteImage;
    private LinearLayout favoriteLayout;
    private FrameLayout fragmentParentLayout;
    private RoomListLayI roomList;

    /**
     * Search context passed in through the arguments bundle; it supplies the dates, city code and
     * guest count for requests, and onCreateView creates one with today and tomorrow when none was
     * passed.
     */
    private HotelQueryEntity queryEntity;

    private String hotelId;//酒店id
    /**
     * Null for the default oversea flow; "HourRoom" or "NightRoom" switch the endpoint, the date
     * display and whether the calendar can be opened.
     */
    private String promotionType;
    /**
     * Read from the "rentObj" argument; in onCreate its rent time range is only logged.
     */
    private PromotionSalesRoomInfo rentInfo;
    /**
     * Page label chosen in onCreate from the hotel type; it is passed as the category or label of
     * several tracking events.
     */
    private String pageTitle;
    private String source;

    private String activityId;

    /**
     * Window-space bottom of the head image area, captured on the first touch of the scroll view;
     * updateTitleBar compares the current bottom against it to decide how far the header has
     * scrolled.
     */
    private int headImageBottom;
    /**
     * Distance the head image bottom travels before it reaches the action bar bottom
     * (headImageBottom - actionBarBottom); it is the denominator of the title bar fade progress.
     */
    private int scrollRange;
    private ImageView detailImage;
    private TextView hotelNameEnText;

    private RelativeLayout peopleNumberLayout;
    private RelativeLayout moneyTypeLayout;
    private TextView peopleNumberText;

    private TextView moneyTypeText;
    private ImageView moneyTypeArrow;
    private TextView policyText;
    private RelativeLayout policyMoreLayout;
    /**
     * Last successfully parsed detail reply; null until the first request id 1 succeeds, which is
     * why many click paths check it before use.
     */
    private HotelDetailDto hotelDetail;
    /**
     * Rebuilt from hotelDetail.HotelImages on every bind; the first entry feeds the head image and
     * the rest feed the grid.
     */
    private ArrayList<HotelImageNew> imageList;
    /**
     * 0 while the guest-count popup is open and 1 while the currency popup is open;
     * onOptionSelected reads it to know which value the chosen string replaces.
     */
    private int selectType;
    /**
     * Room and rate plan picked in onReserve; they are kept so the booking-form request and the
     * order page launched on success use the same selection, even when a login round trip happens
     * in between.
     */
    private HotelRoom selectedRoom;
    private HotelRoomActivity selectedRoomActivity;
    private ImageView fullScreenImage;
    private View headerLine;
    private ViewStub peopleNumberStub;
    private ViewStub descStub;
    private ViewStub policyStub;
    private TextView descText;
    private RelativeLayout descMoreLayout;
    private RelativeLayout blackBgLayout;
    private LinearLayout homeLayout;
    private LinearLayout telLayout;

    private ImageView homeImage;
    private ImageView telImage;
    private ImageView shareImage;
    private LoadingView loadingView;
    private LoadingView errorLoadingView;
    /**
     * Window-space bottom edge of the action bar, captured on the first touch; rooms crossing this
     * line are the candidates for the pinned room title.
     */
    private int actionBarBottom;
    private boolean isTimeRoom;

    public int screenHeight;
    public int screenWidth;
    int bookingType;
    /**
     * Reference to the image list the grid adapter was last given; comparing it with a freshly
     * built imageList decides whether the adapter needs new data.
     */
    List<HotelImageNew> cachedImages;
    /**
     * Content top that the scroll view treats as its stopping point; fragmentDispatchTouchEvent
     * also uses it to decide when an enlarged content area goes back to full height.
     */
    int animationPosition;
    /**
     * Window-space bottom of the pinned room title, set to actionBarBottom plus the title height
     * whenever the title is placed, so upward scrolling can skip rooms that do not cross it.
     */
    int titleRoomBottom;
    /**
     * Previous window top of the sliding content; the difference from the current top gives the
     * signed scroll step passed to updateRoomTitleBar.
     */
    int lastContentTop;
    int contentTop;
    public Date checkInDate;
    public Date checkOutDate;
    long requestStartTime;
    private TextView hotelNameText;
    private TextView openTimeText;
    private ImageView valueCardImage;
    private LinearLayout iconsLayout;

    private final String hourRoomType = "HourRoom";//钟点房
    private final String nightRoomType = "NightRoom";//夜宵房
    RelativeLayout headImageLayout = null;
    GridViewInScollViewLDD imageGrid = null;
    LinearLayout moveContentLayout = null;
    private GridViewAdapterDDI gridAdapter = null;
    ImageView headImage = null;

    private boolean isTitleShown = false;
    private TextView titleBarHotelName = null;
    private boolean isEarlyMorning = false;// 是否为凌晨房

    /**
     * Set by onActivityResult when the photo viewer returns with "backmenu" true, so the next key
     * event reaching the root view is swallowed instead of closing the image grid.
     */
    private boolean skipBackKey = false;
    /**
     * Back handling for the image-grid mode: while the sliding content is hidden, back scrolls to
     * the top and restores the content, action icons and name, and the event is consumed. Any
     * other key, or back when the content is showing, returns false so the event continues to the
     * host.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean result = true;
            if (skipBackKey) {
                skipBackKey = false;
            } else {
                // A gone content layout with scrolling enabled means the grid has fully replaced
                // the content; during an animation scrolling is disabled, so back is not consumed
                // mid-transition.
                if (scrollView.isScrollIsEnable()
                        && moveContentLayout.getVisibility() == View.GONE) {// 当前gridview中显示图片列表
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        scrollView.scrollTo(0, 0);
                        moveContentLayout.clearAnimation();
                        moveContentLayout.setVisibility(View.VISIBLE);
                        scrollView.setMyAnimation(true);
                        backLayout.setVisibility(View.GONE);
                        favoriteLayout.setVisibility(View.VISIBLE);
                        shareLayout.setVisibility(View.VISIBLE);
                        telLayout.setVisibility(View.GONE);
                        iconsLayout.setVisibility(View.VISIBLE);
                        nameLayout.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(hotelDetail.Hotel_URL_360))
                            fullScreenImage.setVisibility(View.VISIBLE);
                    } else {
                        result = false;
                    }
                } else
                    result = false;
            }
            return result;
        }
    };
    private MySrollViewMultiPointDD scrollView = null;
    /**
     * Room row views taken from roomList after layout; null until the list has been laid out, and
     * updateRoomTitleBar returns early while it is null or empty.
     */
    private List<View> roomLayouts = null;

    private RelativeLayout facilitiesLayout;
    private LinearLayout facilitiesContentLayout;
    /**
     * False until the first touch on the scroll view records window positions; scroll callbacks
     * are ignored before then because the measured bars would still be zero.
     */
    private boolean isScrollInit = false;
    private RelativeLayout actionBarLayout;
    /**
     * Tracks whether the solid white title background has already been applied, so updateTitleBar
     * sets it once per crossing rather than on every scroll step.
     */
    private boolean isTitleTransparent = true;
    /**
     * Height the sliding content is stretched to on touch-down, the screen height minus the head
     * image height; for example a 1920 px screen and a 600 px header give 1320 px.
     */
    int maxMoveContentHeight = 0;
    public boolean gridViewEnabled = false;
    public boolean isResumed = false;

    private RelativeLayout roomTitleLayout = null;
    private LinearLayout backLayout = null;
    /**
     * Set whenever fresh data is requested or the page stops, so the next layout pass replaces
     * roomLayouts with the rows of the rebuilt list.
     */
    private boolean needRefreshRoomLayouts = false;
    /**
     * Currency shown and sent to the room list; after each detail reply it is replaced when the
     * hotel does not offer it.
     */
    private String moneyType = "CNY";

    /**
     * Runs while the sliding content animates back over the image grid; scrolling is blocked for
     * the duration and restored in onAnimationEnd.
     */
    Animation.AnimationListener showAnimListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            scrollView.setScrollIsEnable(false);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The grid is hidden and the content shown only after the animation, so the content
            // covers the grid before the grid disappears.
            if (imageGrid.getVisibility() == View.VISIBLE) {
                AppLogger.debug("test", "关闭gridview 显示滑动内容，返回动画");
                imageGrid.setVisibility(View.GONE);
                moveContentLayout.setVisibility(View.VISIBLE);
            }

            blackBgLayout.setVisibility(View.VISIBLE);
            LayoutParams params = (LayoutParams) moveContentLayout
                    .getLayoutParams();
            params.topMargin = 0;
            // If fragmentDispatchTouchEvent stretched the content to a fixed height, it is
            // returned to MATCH_PARENT here and the scroll view's flag is cleared, so the next
            // touch-down can stretch it again.
            if (scrollView.isChangeMoveContentHeight()) {
                params.height = LayoutParams.MATCH_PARENT;
                scrollView.setChangeMoveContentHeight(false);
            }
            moveContentLayout.setLayoutParams(params);
            scrollView.setScrollIsEnable(true);
        }
    };
    /**
     * Runs while the sliding content animates away to reveal the image grid; at the end the back
     * button appears and the overlaid name, icons and panorama button are hidden so the grid is
     * unobstructed.
     */
    Animation.AnimationListener hideAnimListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            scrollView.setScrollIsEnable(false);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The content's top margin is reset after the drag animation so that a later show
            // starts from its normal position.
            backLayout.setVisibility(View.VISIBLE);
            moveContentLayout.setVisibility(View.GONE);
            LayoutParams params = (LayoutParams) moveContentLayout
                    .getLayoutParams();
            params.topMargin = 0;
            if (scrollView.isChangeMoveContentHeight()) {
                params.height = LayoutParams.MATCH_PARENT;
                scrollView.setChangeMoveContentHeight(false);
            }
            moveContentLayout.setLayoutParams(params);
            scrollView.setScrollIsEnable(true);
            blackBgLayout.setVisibility(View.GONE);
            favoriteLayout.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
            telLayout.setVisibility(View.GONE);
            iconsLayout.setVisibility(View.GONE);
            nameLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(hotelDetail.Hotel_URL_360))
                fullScreenImage.setVisibility(View.GONE);
        }
    };
    /**
     * Enables the head image only once its bitmap has loaded, so tapping the placeholder cannot
     * open the photo viewer before an image exists.
     */
    ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String url, View view) {
        }

        @Override
        public void onLoadingFailed(String url, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
            ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
            view.setEnabled(true);
        }

        @Override
        public void onLoadingCancelled(String url, View view) {
        }
    };
    /**
     * Also replaced in onCreateView by the query's roomType when that is not blank, and changed by
     * the guest-count popup; it is sent with the detail and booking requests.
     */
    private String guestPerRoom = "1";// 每间入住人数-默认一人
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Head and grid images are cached on disk but not in memory and decoded as RGB_565, which uses
     * two bytes per pixel instead of four for ARGB_8888.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false).cacheOnDisc(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).build();
    /**
     * Guards against starting a second booking-form request while one is in flight; it is cleared
     * on resume, on any error reply, and on a non-successful reply.
     */
    private boolean isOrderCreating = false;

    /**
     * The fragment reads these values back in onCreate under the same keys, so a key renamed here
     * must be renamed there too.
     */
    public static HotelDetailIFragment newInstance(
            HotelQueryEntity queryEntity, String hotelID, String promotionType,
            PromotionSalesRoomInfo rentInfo, String source, String activityId,
            boolean isEarlyMorning) {
        HotelDetailIFragment mInstance = new HotelDetailIFragment();

        Bundle args = new Bundle();
        args.putParcelable("queryEntity", queryEntity);
        args.putString("hotelID", hotelID);
        args.putString("promotionType", promotionType);
        args.putSerializable("rentObj", rentInfo);
        args.putString("source", source);
        args.putString("activityid", activityId);
        args.putBoolean("isEarlyMorningRoom", isEarlyMorning);
        mInstance.setArguments(args);
        return mInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Screen size is read before any view exists because initViews uses screenHeight for the
        // stretch height and the scroll view's animation position.
        DisplayMetrics dm = new DisplayMetrics();

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        Bundle args = getArguments();
        // With no arguments every field keeps its default, leaving hotelId null and hotelType at
        // its static value.
        if (args != null) {
            HotelQueryEntity queryEntity = args
                    .getParcelable("queryEntity");
            PromotionSalesRoomInfo rentObj = (PromotionSalesRoomInfo) args
                    .getSerializable("rentObj");

            if (queryEntity != null) {
                this.queryEntity = queryEntity;
            }
            if (rentObj != null) {
                this.rentInfo = rentObj;
                AppLogger.debug(
                        "hb",
                        "酒店详情 ----:" + rentObj.RentRoomTimeFrom + " to "
                                + rentObj.RentRoomTimeTo);
            }

            this.hotelId = args.getString("hotelID");
            this.source = args.getString("source");
            this.promotionType = args.getString("promotionType");
            this.activityId = args.getString("activityid");
            this.isEarlyMorning = args.getBoolean("isEarlyMorningRoom");

            // The check on the hotel id wins over the promotion type; a promotion type other than
            // "HourRoom" or "NightRoom" leaves hotelType and pageTitle unchanged.
            if (CommonUtil2.isHworldHotel(hotelId)) {
                hotelType = HotelType.HworldHotel;
                pageTitle = "HWorld酒店详情页";
            } else if (!TextUtils.isEmpty(promotionType)) {
                if (promotionType.equals("HourRoom")) {
                    hotelType = HotelType.HourRoomHotel;
                    pageTitle = "时租酒店详情页";
                } else if (promotionType.equals("NightRoom")) {
                    hotelType = HotelType.NightRoomHotel;
                    pageTitle = "夜宵房酒店详情页";
                }
            } else {
                hotelType = HotelType.OverseaHotel;
                pageTitle = "悦途酒店详情页";
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The root view takes focus in touch mode so keyListener receives the back key before the
        // host handles it.
        view = inflater.inflate(R.layout.hoteldetail_main_fragment_i, null);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(keyListener);

        if (queryEntity != null && !StringUtils.isBlank(queryEntity.roomType)) {
            guestPerRoom = queryEntity.roomType;
        }

        // Without a check-in date the page defaults to one night starting today; for example a
        // call on the 10th yields check-in on the 10th and check-out on the 11th.
        boolean needInitTime = queryEntity == null ? true
                : TextUtils.isEmpty(queryEntity.checkInDate);
        if (needInitTime) {
            if (queryEntity == null)
                queryEntity = new HotelQueryEntity();
            Calendar calendar = Calendar.getInstance();
            queryEntity.checkInDate = CommonUtil2.formatDate(calendar);

            calendar.add(Calendar.DATE, 1);
            queryEntity.checkOutDate = CommonUtil2.formatDate(calendar);
        }

        // initViews must run first because updateDates writes into its text views and
        // requestHotelDetail reads roomTitleLayout.
        initViews();
        updateDates(queryEntity.checkInDate, queryEntity.checkOutDate);
        requestHotelDetail();
        return view;
    }

    /**
     * Builds the detail query from the current dates, city, guest count and a fixed room count of
     * 1, picks the endpoint from promotionType, resets the scroll and room-title state, and sends
     * it as request id 1.
     */
    private void requestHotelDetail() {
        String url = "";
        JSONObject jsonRequest = new JSONObject();
        // Forces the layout listener to pick up the new room rows once the refreshed list is laid
        // out.
        needRefreshRoomLayouts = true;
        try {
            jsonRequest.put("hotelid", hotelId);
            if (this.queryEntity != null) {
                jsonRequest.put("checkindate", this.queryEntity.checkInDate);
                jsonRequest.put("checkoutdate", this.queryEntity.checkOutDate);
                jsonRequest.put("cityCode", this.queryEntity.cityCode);
            }
            jsonRequest.put("guestPerRoom", guestPerRoom);
            jsonRequest.put("roomCount", "1");

            // Promotion requests carry cityCode even when no query entity exists, sent as an empty
            // string then; a null promotion type selects the oversea endpoint.
            if (promotionType != null) {
                jsonRequest.put("cityCode",
                        this.queryEntity == null ? "" : this.queryEntity.cityCode);
                if (promotionType.equals("HourRoom")) {
                    url = "/local/hotel/QueryRentHotelDetails/";//时租房
                } else if (promotionType.equals("NightRoom")) {
                    url = "/local/hotel/queryhotel/";
                }
            } else {
                url = "/local/Hotel/QueryOverseaHotelDetail/";
            }

            // Scrolling is disabled until the room list reports a usable height or the request
            // fails, and the old rows and pinned title are dropped so stale views are not tracked.
            if (scrollView != null)
                scrollView.setScrollIsEnable(false);
            roomLayouts = null;
            if (roomTitleLayout.getVisibility() == View.VISIBLE)
                roomTitleLayout.setVisibility(View.GONE);

            if (scrollView != null)
                scrollView.scrollTo(0, 0);

            // Request id 1 is what onBeforeRequest, onResponseSuccess and handleResponseError
            // switch on for this call.
            HttpUtils.send(activity, new RequestInfo(1, url,
                    jsonRequest, new HotelDetailResponse(), this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view, wires the click, touch, scroll and layout listeners, and hands the
     * grid, content and header views to the scroll view. It must run after onCreate has set
     * screenHeight and before any data is bound.
     */
    private void initViews() {
        fullScreenImage = (ImageView) view.findViewById(R.id.imgQuanJin);
        fullScreenImage.setOnClickListener(this);
        detailImage = (ImageView) view
                .findViewById(R.id.ivhoteldetail_detailimg);
        // 返回按钮
        backLayout = (LinearLayout) view
                .findViewById(R.id.hoteldetail_backbtnll);

        scrollView = (MySrollViewMultiPointDD) view.findViewById(R.id.myScroll);
        roomTitleLayout = (RelativeLayout) view
                .findViewById(R.id.roomToTitleLL);
        homeLayout = (LinearLayout) view
                .findViewById(R.id.btnHomeLL);
        telLayout = (LinearLayout) view
                .findViewById(R.id.telImgLL);
        homeImage = (ImageView) view.findViewById(R.id.btnHome);
        telImage = (ImageView) view.findViewById(R.id.telImg);
        shareImage = (ImageView) view
                .findViewById(R.id.hotelDetail_shareImg);
        titleBarHotelName = (TextView) view
                .findViewById(R.id.titlebarHotelName);
        blackBgLayout = (RelativeLayout) view.findViewById(R.id.hotel_black_bg_rl);

        // The back button is visible only in grid mode; it scrolls to the top and restores the
        // content and overlay controls. Its state changes must stay in line with keyListener and
        // homeLayout's listener.
        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (moveContentLayout.getVisibility() != View.VISIBLE) {
                    scrollView.smoothScrollTo(0, 0);
                    moveContentLayout.clearAnimation();
                    moveContentLayout.setVisibility(View.VISIBLE);
                    scrollView.setMyAnimation(true);
                    backLayout.setVisibility(View.GONE);
                    favoriteLayout.setVisibility(View.VISIBLE);
                    shareLayout.setVisibility(View.VISIBLE);
                    telLayout.setVisibility(View.GONE);
                    iconsLayout.setVisibility(View.VISIBLE);
                    nameLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(hotelDetail.Hotel_URL_360))
                        fullScreenImage.setVisibility(View.VISIBLE);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // In grid mode the home button returns to the content; otherwise, or while scrolling is
        // disabled during an animation or load, it closes the host activity with the back
        // transition.
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (scrollView.isScrollIsEnable()) {
                    if (moveContentLayout.getVisibility() != View.VISIBLE) {
                        scrollView.scrollTo(0, 0);
                        moveContentLayout.clearAnimation();
                        moveContentLayout.setVisibility(View.VISIBLE);
                        scrollView.setMyAnimation(true);
                        backLayout.setVisibility(View.GONE);
                        favoriteLayout.setVisibility(View.VISIBLE);
                        shareLayout.setVisibility(View.VISIBLE);
                        telLayout.setVisibility(View.GONE);
                        iconsLayout.setVisibility(View.VISIBLE);
                        nameLayout.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(hotelDetail.Hotel_URL_360))
                            fullScreenImage.setVisibility(View.VISIBLE);
                    } else {
                        activity.finish();
                        activity.overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                    }
                } else {
                    activity.finish();
                    activity.overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        telLayout.setOnClickListener(this);
        hotelNameText = (TextView) view.findViewById(R.id.txtHotelname);
        hotelNameEnText = (TextView) view
                .findViewById(R.id.txtHotelnameEn);
        valueCardImage = (ImageView) view
                .findViewById(R.id.ivCanPaycard);
        openTimeText = (TextView) view.findViewById(R.id.openTime);
        openTimeText.setVisibility(View.GONE);
        iconsLayout = (LinearLayout) view
                .findViewById(R.id.llicons_opentime);
        nameLayout = (LinearLayout) view.findViewById(R.id.llName);
        addressLayout = (RelativeLayout) view
                .findViewById(R.id.address_lay);
        addressText = (TextView) view.findViewById(R.id.txtAddress);
        commentLayout = (RelativeLayout) view
                .findViewById(R.id.comment_lay);
        commentLayout.setVisibility(View.GONE);
        commentScoreLayout = (LinearLayout) view
                .findViewById(R.id.hotel_commentscore);
        commentScoreText = (TextView) view
                .findViewById(R.id.txtCommentScore);
        commentAmountText = (TextView) view
                .findViewById(R.id.txtCommentAmount);
        commentDescText = (TextView) view
                .findViewById(R.id.tvCommentDesc);
        facilitiesLayout = (RelativeLayout) view
                .findViewById(R.id.facilities_textRL);
        facilitiesContentLayout = (LinearLayout) view
                .findViewById(R.id.facilities_lay);
        facilitiesContentLayout.setVisibility(View.GONE);
        calendarLayout = (RelativeLayout) view
                .findViewById(R.id.myCalendar);
        roomList = (RoomListLayI) view.findViewById(R.id.listRoom);
        headerLine = view
                .findViewById(R.id.hoteldetial_main_fragment_i_header_line_view_id);
        // Fires after every layout pass; it re-enables scrolling once the room list has a real
        // height and captures the row views that updateRoomTitleBar measures.
        roomList.getViewTreeObserver().addOnGlobalLayoutListener(

                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // 当房间列表的高度小于10的时候，需要重新计算一下高度
                        if (roomList.getVisibility() == View.VISIBLE
                                && roomList.getHeight() < 10) {
                            roomList.invalidate();
                            return;
                        }
                        // Scrolling is re-enabled here, after the request disabled it, so the page
                        // cannot be dragged before the rooms are laid out.
                        if (roomList.getVisibility() == View.VISIBLE) {
                            scrollView.setScrollIsEnable(true);
                            // 首次获取房间View列表引用，需要刷新时再重新获取
                            if (roomLayouts == null
                                    && roomList.getRoomLayouts() != null) {
                                roomLayouts = roomList.getRoomLayouts();
                            } else if (roomLayouts != null
                                    && needRefreshRoomLayouts) {
                                roomLayouts = roomList.getRoomLayouts();
                                needRefreshRoomLayouts = false;
                            }
                        }
                    }
                });
        startDateText = (TextView) view.findViewById(R.id.txtStartDate);
        endDateText = (TextView) view.findViewById(R.id.txtEndDate);
        nightText = (TextView) view.findViewById(R.id.night);
        shareLayout = (LinearLayout) view.findViewById(R.id.hotelDetail_shareImgLL);
        favoriteImage = (ImageView) view.findViewById(R.id.favoriteImg);
        favoriteLayout = (LinearLayout) view.findViewById(R.id.favoriteImgLL);
        fragmentParentLayout = (FrameLayout) view.findViewById(R.id.fragment_parent_layout);

        hotelNameText.setOnClickListener(this);

        // 海外特色设施
        facilitiesLayout.setOnClickListener(this);
        commentLayout.setEnabled(true);
        commentLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        calendarLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        favoriteLayout.setOnClickListener(this);

        loadingView = (LoadingView) view.findViewById(R.id.loadView);
        errorLoadingView = (LoadingView) view.findViewById(R.id.loadView1);
        // The error view's retry simply reruns the full detail request.
        errorLoadingView.setOnHandlerListener(new LoadHandler(activity) {
            @Override
            public void onTryAgain() {
                requestHotelDetail();
            }
        });

        // getDimension returns a float in pixels; it is cast down before subtraction.
        maxMoveContentHeight = screenHeight
                - (int) getResources().getDimension(
                R.dimen.hoteldetail_headimgheight);

        actionBarLayout = (RelativeLayout) view
                .findViewById(R.id.layoutActionBar);
        // Consuming the down event keeps touches on the action bar from reaching the scroll view
        // beneath it.
        actionBarLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_DOWN;
            }
        });

        headImageLayout = (RelativeLayout) view.findViewById(R.id.imghead_rl);
        headImage = (ImageView) view.findViewById(R.id.ivImgHead);
        // Disabled until imageLoadingListener reports a loaded bitmap.
        headImage.setEnabled(false);
        imageGrid = (GridViewInScollViewLDD) view.findViewById(R.id.img_gridview);
        moveContentLayout = (LinearLayout) view.findViewById(R.id.moveContent_ll);
        // The scroll view moves the grid, content and header itself; these references let it
        // animate between content and grid mode.
        scrollView.setGridview(imageGrid);
        scrollView.setMovecontent_ll(moveContentLayout);
        scrollView.setHeadImgRL(headImageLayout);

        scrollView.setScreenHeight(screenHeight);
        // Opens the photo viewer at the first image with request code 100; the viewer's result can
        // set skipBackKey.
        headImage.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                Intent intent = new Intent(getActivity(), HotelDetailViewPhotosIActivity.class);
                ArrayList<HotelImageNew> imgList = imageList;
                Bundle bundle = new Bundle();
                bundle.putSerializable("imglist", imgList);
                bundle.putInt("imgNumber", 0);
                bundle.putString("hotelID", hotelDetail.HotelId);
                intent.putExtras(bundle);
                startActivityForResult(intent, 100);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // Reacts to each scroll step once positions are known: it updates the title bar and,
        // outside hour-room pages and while content is visible, passes the content's signed
        // movement to updateRoomTitleBar.
        scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(int scrollX, int scrollY, int scrollSpaceX,
                                        int scrollSpaceY, int oldScrollY) {
                if (isScrollInit == false) {
                    return;// 代表还没有计算ScrollY
                }
                // 当处于滚动中时
                if (oldScrollY != 0 && oldScrollY != scrollSpaceX) {
                    // Title bar alpha and icons depend on the header's window position, so they
                    // are recomputed on every moving step.
                    updateTitleBar();

                    // Hour-room pages get no pinned room title.
                    if (promotionType == null
                            || !promotionType.trim().equals(hourRoomType)) {
                        if (moveContentLayout.getVisibility() == View.VISIBLE) {// 说明gridviews不显示在前端
                            contentTop = getViewTop(moveContentLayout);
                            // Negative when the content moved up; for example a previous top of
                            // 800 and a current top of 770 give -30, which takes the upward branch
                            // of updateRoomTitleBar.
                            int t = contentTop - lastContentTop;
                            lastContentTop = contentTop;

                            updateRoomTitleBar(t, scrollY, scrollSpaceX, scrollSpaceY,
                                    oldScrollY);
                        }
                    }
                } else {
                    // Outside a moving step only the baseline is refreshed, so the next delta
                    // starts from the current position rather than a stale one.
                    lastContentTop = getViewTop(moveContentLayout);
                }
            }
        });
        // Window positions are taken on the first touch because getLocationInWindow returns final
        // values only after layout; returning false leaves the touch to the scroll view.
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isScrollInit == false) {
                    actionBarBottom = getViewBottom(actionBarLayout);
                    headImageBottom = getViewBottom(headImageLayout);
                    scrollRange = headImageBottom - actionBarBottom;
                    scrollView.setHeadImgRLBottomInit(headImageBottom);
                    scrollView.setMoveTop_init(moveContentLayout.getTop());

                    // The stopping point sits 20% of the screen height below the content's initial
                    // top; for example a top of 500 on a 1920 px screen gives 500 + 384 = 884.
                    animationPosition = moveContentLayout.getTop()
                            + (int) (screenHeight * 0.2);
                    scrollView.setAnimationPosition(animationPosition);// 设置滑动停留位置
                    isScrollInit = true;
                }
                return false;
            }
        });
        scrollView.scrollTo(0, 0);

        // The action bar starts as fully transparent white, matching updateTitleBar's state when
        // the header is fully visible.
        actionBarLayout.setBackgroundColor(Color.argb(0,
                Integer.parseInt("ff", 16), Integer.parseInt("ff", 16),
                Integer.parseInt("ff", 16)));
        setTitleAlpha(0.8f);
        // These stubs are inflated lazily by showPeopleAndMoneyType, showHotelDesc and
        // showHotelPolicy once the data they need is known.
        peopleNumberStub = view.findViewById(R.id.room_people_number);
        descStub = view.findViewById(R.id.hotel_desc_vs);
        policyStub = view.findViewById(R.id.viewStub3);
    }

    /**
     * 显示入住人数和金额类型
     *
     * @param show
     */
    private void showPeopleAndMoneyType(boolean show) {
        // Inflates the guest/currency row at most once, since peopleNumberLayout stays non-null
        // afterwards; later refreshes reach these views through onOptionSelected instead.
        if (show && peopleNumberLayout == null) {
            peopleNumberStub.inflate();
            peopleNumberLayout = view
                    .findViewById(R.id.select_people_number_rl);
            moneyTypeLayout = view
                    .findViewById(R.id.select_money_type_rl);
            peopleNumberText = view
                    .findViewById(R.id.select_people_number_tv);
            moneyTypeText = view
                    .findViewById(R.id.select_money_type_tv);
            moneyTypeArrow = view
                    .findViewById(R.id.room_people_number_money_type_arrow_iv_id);
            // Shows the current guest count as a per-room label, e.g. "2人/间" for two guests.
            peopleNumberText.setText(guestPerRoom + "人/间");
            if (hotelDetail.HotelMoneyTypes != null) {
                moneyTypeText.setText(moneyType);
            }

            peopleNumberLayout.setOnClickListener(this);
            // The currency row is clickable, with its arrow shown, only when the hotel offers more
            // than one currency.
            if (hotelDetail != null && hotelDetail.HotelMoneyTypes != null
                    && hotelDetail.HotelMoneyTypes.size() > 1) {
                moneyTypeLayout.setOnClickListener(this);
                moneyTypeArrow.setVisibility(View.VISIBLE);
            } else {
                moneyTypeLayout.setOnClickListener(null);
                moneyTypeArrow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示酒店简介
     */
    private void showHotelDesc() {
        // Inflates the description block once, when the hotel has a description; on later binds
        // descText is non-null and the text is not replaced.
        if (!CommonUtil.isEmpty(hotelDetail.HotelDesc)
                && descText == null) {
            descStub.inflate();
            descText = view.findViewById(R.id.hotel_text_desc_txt);
            descMoreLayout = view.findViewById(R.id.hotel_text_desc_more_rl);
            descText.setText(hotelDetail.HotelDesc);
            descMoreLayout.setOnClickListener(this);
            // Posted so the line count is read after the text is laid out; more than two lines are
            // cut to two with an ellipsis and the "more" row is shown, which the click handler
            // expands.
            descText.post(new Runnable() {
                @Override
                public void run() {
                    if (descText.getLineCount() > 2) {
                        descText.setLines(2);
                        descText.setEllipsize(TextUtils.TruncateAt.END);
                        descMoreLayout.setVisibility(View.VISIBLE);
                    } else {
                        descMoreLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * 显示酒店政策
     */
    private void showHotelPolicy() {
        // Same lazy, one-time inflation as the description, for the policy list.
        if (hotelDetail != null && !CommonUtil.isEmpty(hotelDetail.HotelPolicy)
                && policyText == null) {
            policyStub.inflate();

            String policyStr = "";
            // Each policy entry ends with a newline, so ["A", "B"] becomes "A\nB\n".
            for (int i = 0; i < hotelDetail.HotelPolicy.size(); i++) {
                policyStr += hotelDetail.HotelPolicy.get(i) + "\n";
            }
            policyText = view.findViewById(R.id.hotel_text_policy_txt);
            policyMoreLayout = view.findViewById(R.id.hotel_text_policy_more_rl);
            policyText.setText(policyStr);
            policyMoreLayout.setOnClickListener(this);
            policyText.post(new Runnable() {
                @Override
                public void run() {
                    if (policyText.getLineCount() > 2) {
                        policyText.setLines(2);
                        policyText.setEllipsize(TextUtils.TruncateAt.END);
                        policyMoreLayout.setVisibility(View.VISIBLE);
                    } else {
                        policyMoreLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    // param是当前内容布局滑动的y偏移量
    private void updateRoomTitleBar(int param, int scrollY, int scrollSpaceX,
                                    int scrollSpaceY, int oldScrollY) {
        // Pins a copy of the room row that crosses the action bar into roomTitleLayout. param is
        // the content's signed movement: negative walks rows top-down, otherwise bottom-up.
        // Nothing happens until row views exist and the list has a usable height.
        if (roomLayouts == null || roomLayouts.size() <= 0)
            return;
        if (roomList.getVisibility() != View.VISIBLE
                || roomList.getHeight() < 10)
            return;

        // 获取标题的高度
        int titleBarHeight = getResources().getDimensionPixelSize(
                R.dimen.actionbar_height);
        // 当列表往上滑动的时候
        if (param < 0) {
            // Upward pass: only the row straddling the bottom of the pinned title, or of the
            // action bar when no title is shown, can change the pinned title.
            for (int i = 0; i < roomLayouts.size(); i++) {
                View roomLayout = roomLayouts.get(i);
                RelativeLayout roomButtomContentLayout = (RelativeLayout) roomLayout
                        .findViewById(R.id.main_room_lay);
                LinearLayout priceLayout = (LinearLayout) roomButtomContentLayout
                        .findViewById(R.id.pricelay);

                // Both edges are window coordinates, the same space as actionBarBottom and
                // titleRoomBottom.
                int roomLayoutTop = getViewTop(roomLayout);
                int roomLayoutBottom = getViewBottom(roomLayout);
                // 房间布局不在标题栏位置时，不需要重新计算距离和变换位置
                if (roomTitleLayout.getVisibility() == View.VISIBLE
                        && (roomLayoutTop > titleRoomBottom || roomLayoutBottom <= titleRoomBottom))
                    continue;
                else if (roomTitleLayout.getVisibility() != View.VISIBLE
                        && (roomLayoutTop > actionBarBottom || roomLayoutBottom <= actionBarBottom))
                    continue;
                // priceLayout.getTag(R.id.other_room_lay)不为null代表是房间内容布局
                if (priceLayout.getTag(R.id.other_room_lay) == null)
                    continue;
                // Rows beyond the initially shown count are skipped unless the list is expanded.
                if (i < roomList.getInitShowSize() || roomList.isExpand()) {
                    // 不断更新titleview的位置
                    if (roomTitleLayout.getVisibility() == View.VISIBLE
                            && roomLayoutTop >= actionBarBottom
                            && ((Integer) roomTitleLayout.getTag()).intValue() != i) {
                        // While a different row's title is pinned, the title is shifted by the
                        // scroll step so it moves with the content until the new row replaces it.
                        RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) roomTitleLayout
                                .getLayoutParams();
                        int toTop = p1.topMargin + param;
                        if (roomLayoutBottom != getViewBottom(roomTitleLayout)) {
                            p1.topMargin = toTop;
                        }
                        roomTitleLayout.setLayoutParams(p1);
                    }
                    // A false tag means hideOtherRoom has not collapsed that row; only such rows
                    // get a pinned title, and a collapsed row hides it.
                    if (roomLayoutTop <= actionBarBottom) {
                        if (!(Boolean) priceLayout
                                .getTag(R.id.other_room_lay)
                                && roomLayoutBottom > titleRoomBottom) {
                            if (roomTitleLayout.getVisibility() == View.VISIBLE
                                    && ((Integer) roomTitleLayout.getTag())
                                    .intValue() == i) {
                                // The pinned row is already showing; titleRoomBottom is only
                                // corrected if it fell at or above the action bar.
                                if (titleRoomBottom <= actionBarBottom)
                                    titleRoomBottom = actionBarBottom
                                            + roomTitleLayout.getHeight();
                            } else {
                                // A new row reached the bar: the old title is hidden, refilled
                                // from this row, placed just under the action bar and tagged with
                                // the row's index for later comparison.
                                if (roomTitleLayout.getVisibility() == View.VISIBLE) {
                                    roomTitleLayout.setVisibility(View.GONE);
                                }
                                showRoomTitle(roomLayout);
                                RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) roomTitleLayout
                                        .getLayoutParams();
                                p1.topMargin = titleBarHeight;
                                roomTitleLayout.setLayoutParams(p1);
                                roomTitleLayout.setVisibility(View.VISIBLE);
                                titleRoomBottom = actionBarBottom
                                        + roomTitleLayout.getHeight();
                                // 新增房间布局的tag
                                roomTitleLayout.setTag(Integer.valueOf(i));
                            }
                        } else {
                            roomTitleLayout.setVisibility(View.GONE);
                        }

                    }
                }
            }
        }
        // 当往下滚动的时候
        else {
            // 重新轮循所有房间布局，找到标识房间布局
            if (roomLayouts != null)
                for (int i = roomLayouts.size() - 1; i >= 0; i--) {
                    // Downward pass, bottom-up: the row whose span crosses the action bar bottom
                    // gets the pinned title; when the first row drops fully below the bar, the
                    // title is hidden.
                    View roomLayout = roomLayouts.get(i);
                    RelativeLayout roomButtomContentLayout = (RelativeLayout) roomLayout
                            .findViewById(R.id.main_room_lay);
                    LinearLayout priceLayout = (LinearLayout) roomButtomContentLayout
                            .findViewById(R.id.pricelay);
                    int roomLayoutTop = getViewTop(roomLayout);
                    int roomLayoutBottom = getViewBottom(roomLayout);
                    // priceLayout.getTag(R.id.other_room_lay)不为null代表是房间内容布局
                    if (roomLayoutTop < actionBarBottom
                            && roomLayoutBottom >= actionBarBottom
                            && priceLayout.getTag(R.id.other_room_lay) != null
                            && (i < roomList.getInitShowSize()
                            || roomList.isExpand())) {
                        // A pinned title belonging to a different index is hidden first, so the
                        // block below rebuilds it for this row.
                        if (!(Boolean) priceLayout
                                .getTag(R.id.other_room_lay)) {
                            if (roomTitleLayout.getVisibility() == View.VISIBLE
                                    && ((Integer) roomTitleLayout.getTag())
                                    .intValue() != i) {
                                roomTitleLayout.setVisibility(View.GONE);
                            }
                            // 生成标识房间布局
                            if (roomTitleLayout.getVisibility() == View.GONE) {
                                showRoomTitle(roomLayout);
                                RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) roomTitleLayout
                                        .getLayoutParams();
                                // On the way down the title is placed higher by the title's own
                                // height, the bar height minus its height, so it can slide down
                                // into place; its separator is shown during this state.
                                int roomTitlePadding = titleBarHeight
                                        - (int) getResources()
                                        .getDimension(
                                                R.dimen.hoteldetail_titleRoomHeight);
                                p1.topMargin = roomTitlePadding;

                                roomTitleLayout.setLayoutParams(p1);
                                roomTitleLayout.setVisibility(View.VISIBLE);
                                // 显示roomtitlelayout底部分隔线
                                roomTitleLayout
                                        .findViewById(R.id.mySeparatorView)
                                        .setVisibility(View.VISIBLE);
                                titleRoomBottom = actionBarBottom
                                        + roomTitleLayout.getHeight();
                                // 新增房间布局的tag
                                roomTitleLayout.setTag(Integer.valueOf(i));
                            }
                            RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) roomTitleLayout
                                    .getLayoutParams();
                            // While the row's bottom is inside the title zone the title follows
                            // the scroll step, capped at titleBarHeight; once the row extends
                            // further the title locks at titleBarHeight and the separator is
                            // hidden.
                            if (roomLayoutBottom <= actionBarBottom
                                    + roomTitleLayout.getHeight()) {
                                int toTop = p1.topMargin + param;
                                if (toTop > titleBarHeight) {
                                    toTop = titleBarHeight;
                                }
                                p1.topMargin = toTop;
                                roomTitleLayout.setLayoutParams(p1);
                            } else if (p1.topMargin <= titleBarHeight) {
                                p1.topMargin = titleBarHeight;
                                roomTitleLayout.setLayoutParams(p1);
                                // 隐藏掉titleroomlayout底部分隔线
                                roomTitleLayout.findViewById(
                                        R.id.mySeparatorView).setVisibility(
                                        View.GONE);
                            }
                        } else {
                            if (roomTitleLayout.getVisibility() == View.VISIBLE) {
                                roomTitleLayout.setVisibility(View.GONE);
                            }
                        }
                    } else if (i == 0 && roomLayoutTop >= actionBarBottom) {
                        // The first row moving fully below the bar means no room is under it, so
                        // no title is shown.
                        if (roomTitleLayout.getVisibility() == View.VISIBLE) {
                            roomTitleLayout.setVisibility(View.GONE);
                        }
                    }
                }
        }
    }

    /**
     * 隐藏其他房间容器
     *
     * @param roomLayout
     */
    private void hideOtherRoom(View roomLayout, HotelRoom room) {
        // Collapses a room row: hides its other-room container, flips the arrow icon, and for
        // non-HworldHotel types restores the price colour, clears paint flags and sets the "from"
        // suffix. The true tag is what updateRoomTitleBar tests to stop pinning this row.
        roomLayout.findViewById(R.id.other_room_lay)
                .setVisibility(View.GONE);

        ImageView openImage = (ImageView) roomLayout.findViewById(R.id.btn_open);
        TextView rmbText = (TextView) roomLayout.findViewById(R.id.txtRMB);
        LinearLayout priceLayout = (LinearLayout) roomLayout.findViewById(R.id.pricelay);
        TextView priceText = (TextView) roomLayout.findViewById(R.id.txtPrice);
        TextView priceEndDescText = (TextView) roomLayout.findViewById(R.id.txtPriceEndDesc);

        openImage.setImageResource(R.drawable.hoteldetail_opens);
        if (hotelType != HotelType.HworldHotel) {
            rmbText.setTextColor(getResources().getColor(R.color.color_5f274e));
            priceText.setTextColor(getResources().getColor(R.color.color_5f274e));
            priceText.getPaint().setFlags(0);
            priceEndDescText.setText(getResources().getString(R.string.hoteldetail_qi));
        }
        roomLayout.findViewById(R.id.pricelay).setTag(
                R.id.other_room_lay, Boolean.valueOf(true));
        roomTitleLayout.setVisibility(View.GONE);
    }

    /**
     * 显示钉在顶部的房间标题
     *
     * @param roomLayout
     */
    private void showRoomTitle(final View roomLayout) {
        // Fills the shared title view from a row; the row's room, rate plan, point flag and
        // booking type are read from tags stored on its name view, so those tags must be set
        // before a row can be pinned.
        TextView titleRoomName = (TextView) roomTitleLayout
                .findViewById(R.id.txtRoomName);
        final TextView roomNameView = (TextView) roomLayout.findViewById(R.id.txtRoomName);
        final HotelRoomActivity roomActivity = (HotelRoomActivity) roomNameView
                .getTag(R.id.roomDetail);
        final HotelRoom room = (HotelRoom) roomNameView
                .getTag(R.id.room);
        titleRoomName.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // A missing isPoint tag counts as false; bookingType is stored in the field, and
                // createBookingOrder later sends it.
                boolean isPoint = roomNameView.getTag(R.id.isPoint) == null ? false
                        : Boolean.parseBoolean(roomNameView
                        .getTag(R.id.isPoint).toString());
                bookingType = (Integer) roomNameView
                        .getTag(R.id.bookingType);
                openRoomDetail(room, roomActivity, isPoint, bookingType);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        TextView roomNumText = (TextView) roomTitleLayout.findViewById(R.id.tvRoomNum);
        TextView bedDescText = (TextView) roomTitleLayout.findViewById(R.id.beddesc);
        TextView squareText = (TextView) roomTitleLayout.findViewById(R.id.txtSquare);
        LinearLayout priceLayout = (LinearLayout) roomTitleLayout.findViewById(R.id.pricelay);
        TextView rmbText = (TextView) roomTitleLayout.findViewById(R.id.txtRMB);
        TextView priceText = (TextView) roomTitleLayout.findViewById(R.id.txtPrice);
        TextView priceEndDescText = (TextView) roomTitleLayout.findViewById(R.id.txtPriceEndDesc);
        ImageView openImage = (ImageView) roomTitleLayout.findViewById(R.id.btn_open);//往下、往上
        // The room number is hidden when there is no rate plan or on any promotion page.
        if ((roomActivity == null || roomNumText == null)
                || (!TextUtils.isEmpty(promotionType))) {
            roomNumText.setVisibility(View.GONE);
        }
        priceLayout.setVisibility(View.VISIBLE);
        rmbText.setTextColor(getResources().getColor(R.color.color_5f274e));
        priceText.setTextColor(getResources().getColor(R.color.color_5f274e));
        // An empty or negative lowest price hides the whole price block; a non-numeric price makes
        // Float.parseFloat throw NumberFormatException.
        if (TextUtils.isEmpty(room.HotelRoomLowPrice)
                || Float.parseFloat(room.HotelRoomLowPrice) < 0) {
            priceLayout.setVisibility(View.GONE);
            priceText.setVisibility(View.GONE);
            rmbText.setVisibility(View.GONE);
            priceEndDescText.setVisibility(View.GONE);
        } else {
            rmbText.setText(moneyType);
            priceLayout.setVisibility(View.VISIBLE);
            AppLogger.debug("qrs", "initRoom   显示最低价FloorPrice=" + room.HotelRoomLowPrice);
            priceText.setText(room.HotelRoomLowPrice);
        }

        priceEndDescText.setText(getResources().getString(R.string.hoteldetail_qi)); //起

        openImage.setImageResource(R.drawable.hoteldetail_closes);
        // Tapping the pinned bar collapses the underlying row, which also hides this bar.
        roomTitleLayout.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NBSEventTraceEngine.onClickEventEnter(v, this);
                hideOtherRoom(roomLayout, room);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        titleRoomName.setText(room.HotelRoomName);
        titleRoomName.setVisibility(View.VISIBLE);

        // With no room code, the bed and area lines are hidden; otherwise the code is shown in the
        // bed line and the area line keeps its previous visibility.
        if (room.HotelRoomCode == null
                || TextUtils.isEmpty(room.HotelRoomCode)) {
            bedDescText.setVisibility(View.GONE);
            squareText.setVisibility(View.GONE);
        } else {
            bedDescText.setVisibility(View.VISIBLE);
            bedDescText.setText(room.HotelRoomCode);
        }


    }

    /**
     * 显示/隐藏标题栏酒店名称、返回按钮、分享、收藏按钮，设置标题栏背景透明度
     */
    private void updateTitleBar() {
        // Two states keyed on whether the head image bottom is still below the action bar: fading
        // translucent bar with light icons, or solid white bar with dark icons and the hotel name.
        // Icons are swapped only when the name's visibility actually changes.
        int headImageLayoutBottom = getViewBottom(headImageLayout);
        if (headImageLayoutBottom > actionBarBottom) {
            if (titleBarHotelName.getVisibility() == View.VISIBLE) {
                titleBarHotelName.setVisibility(View.GONE);
                homeImage
                        .setImageResource(R.drawable.icon_back_white);
                telImage.setImageResource(R.drawable.hoteldetail_tel);
                shareImage
                        .setImageResource(R.drawable.hoteldetail_share);
                headerLine.setVisibility(View.GONE);
                if (hotelDetail != null && hotelDetail.HotelIsFavoriteOfBi == 1) {
                    favoriteImage
                            .setImageResource(R.drawable.hoteldetail_collected);
                } else {
                    favoriteImage
                            .setImageResource(R.drawable.hoteldetail_collect);
                }
            }
            // At or below its resting position the header is untouched and the bar stays fully
            // transparent.
            if (headImageLayoutBottom >= headImageBottom) {
                actionBarLayout.setBackgroundColor(Color.argb(0,
                        Integer.parseInt("ff", 16), Integer.parseInt("ff", 16),
                        Integer.parseInt("ff", 16)));
                setTitleAlpha(0.8f);
            } else {
                // Alpha grows with how far the header has risen; with headImageBottom 600,
                // actionBarBottom 150 and the current bottom at 375, progress is 225/450 = 0.5 and
                // alpha is (int)(0.5 * 255 * 0.8) = 102.
                float progress = (float) Math.abs(headImageBottom
                        - headImageLayoutBottom)
                        / scrollRange;

                actionBarLayout.setBackgroundColor(Color.argb(
                        (int) (progress * 255 * 0.8),
                        Integer.parseInt("ff", 16),
                        Integer.parseInt("ff", 16),
                        Integer.parseInt("ff", 16)));
                setTitleAlpha((float) Math.abs(headImageLayoutBottom
                        - actionBarBottom)
                        / scrollRange * 0.7f);
            }
            isTitleTransparent = false;
        } else {
            // The name is shown only when the detail has a Chinese name; without it the icons stay
            // in the light variant.
            if (titleBarHotelName.getVisibility() == View.GONE) {
                if (hotelDetail != null
                        && !StringUtils.isEmpty(hotelDetail.HotelNameCh)) {
                    titleBarHotelName.setText(hotelDetail.HotelNameCh);
                    titleBarHotelName.setVisibility(View.VISIBLE);
                    homeImage.setImageResource(R.drawable.icon_back);
                    telImage.setImageResource(R.drawable.hoteldetail_tel1);
                    shareImage
                            .setImageResource(R.drawable.hoteldetail_share1);
                    headerLine.setVisibility(View.VISIBLE);
                    if (hotelDetail != null
                            && hotelDetail.HotelIsFavoriteOfBi == 1) {
                        favoriteImage
                                .setImageResource(R.drawable.hoteldetail_collected1);
                    } else {
                        favoriteImage
                                .setImageResource(R.drawable.hoteldetail_collect1);
                    }
                }
            }
            if (isTitleTransparent == false) {
                actionBarLayout.setBackgroundColor(getResources().getColor(
                        R.color.white));
                setTitleAlpha(0.0f);
                isTitleTransparent = true;
            }
        }
    }

    private void setTitleAlpha(float alpha) {
    }

    /**
     * 返回View在窗口中的底部坐标
     *
     * @param v
     */
    public int getViewBottom(View v) {
        // Window coordinates let views in different parents, such as room rows and the action bar,
        // be compared directly.
        int[] location = new int[2];
        v.getLocationInWindow(location);
        return location[1] + v.getHeight();
    }

    public int getViewTop(View v) {
        int[] location = new int[2];
        v.getLocationInWindow(location);
        return location[1];
    }

    /**
     * On touch-down the content is stretched to maxMoveContentHeight so it can be dragged down
     * over the header; on touch-up above animationPosition it returns to MATCH_PARENT and the grid
     * is hidden. The scroll view's flag records that a stretch is active.
     */
    public void fragmentDispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN
                && moveContentLayout.getHeight() < maxMoveContentHeight
                && moveContentLayout.getVisibility() == View.VISIBLE
                && !scrollView.isChangeMoveContentHeight()) {
            LayoutParams params = (LayoutParams) moveContentLayout
                    .getLayoutParams();
            params.height = maxMoveContentHeight;
            moveContentLayout.setLayoutParams(params);
            scrollView.setChangeMoveContentHeight(true);
        }
        // For example, with animationPosition 884, lifting the finger while the content top is 700
        // restores full height; at 900 it stays stretched until the animation listeners reset it.
        if (scrollView.isChangeMoveContentHeight()
                && ev.getAction() == MotionEvent.ACTION_UP
                && moveContentLayout.getTop() < animationPosition
                && moveContentLayout.getVisibility() == View.VISIBLE) {
            LayoutParams params = (LayoutParams) moveContentLayout
                    .getLayoutParams();
            params.height = LayoutParams.MATCH_PARENT;
            moveContentLayout.setLayoutParams(params);
            imageGrid.setVisibility(View.GONE);
            scrollView.setChangeMoveContentHeight(false);
        }
    }

    private void checkHotelRooms(HotelQueryEntity queryEntity) {
        if ((queryEntity != null) && hotelDetail != null && hotelDetail != null
                && hotelDetail.HotelRooms != null) {
            hotelDetail.HotelRooms.size();
        }
    }

    /**
     * Reports a panorama event labelled memberId_hotelId, or _hotelId when no guest instance
     * exists; any exception is printed and swallowed so tracking cannot block opening the page.
     */
    private void trackPanoramaEvent(HotelDetailDto dto) {
        try {
            if (dto != null && GuestInfo.GetInstance() != null) {
                CommonUtil2.trackEvent(activity, "360全景", GuestInfo
                        .GetInstance().MemberID
                        + "_" + dto.HotelId, "", 0);
            } else if (dto != null && GuestInfo.GetInstance() == null) {
                CommonUtil2.trackEvent(activity, "360全景", "_"
                        + dto.HotelId, "", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports an event labelled with the member and hotel id joined by an underscore, or an
     * underscore and the hotel id without a guest; exceptions are printed and swallowed.
     */
    private void trackHotelEvent(HotelDetailDto dto, String action1,
                                 String action2) {
        try {
            if (dto != null && GuestInfo.GetInstance() != null) {
                CommonUtil2.trackEvent(activity, action1, action2, GuestInfo
                        .GetInstance().MemberID
                        + "_" + dto.HotelId, 0);
            } else if (dto != null && GuestInfo.GetInstance() == null) {
                CommonUtil2.trackEvent(activity, action2, action1, "_"
                        + dto.HotelId, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 得到格式化的评分
     *
     * @param commentScoreStr
     * @return
     */
    private double parseScore(String commentScoreStr) {
        // Caps the score at 5 and treats empty input as 0: "4.7" gives 4.7, "6" gives 5, "" gives
        // 0. Non-numeric text makes parseDouble throw NumberFormatException.
        double commentScore = 5;
        if (!TextUtils.isEmpty(commentScoreStr)) {
            commentScore = (Double.parseDouble(commentScoreStr) > commentScore) ? commentScore
                    : Double.parseDouble(commentScoreStr);
        } else {
            commentScore = 0;
        }
        return commentScore;
    }

    /**
     * 设置酒店暂无评分
     */
    private void showNoComment() {
        // Disabling the comment row stops onClick from opening the comment page, because onClick
        // returns early for disabled views.
        commentScoreLayout.setVisibility(View.GONE);

        commentAmountText.setVisibility(View.GONE);
        commentDescText.setVisibility(View.GONE);
        commentScoreText.setTextColor(getResources().getColor(
                R.color.color_666666));
        commentScoreText.setText("暂无评分");
        commentLayout.findViewById(R.id.imageArrow).setVisibility(
                View.GONE);
        commentLayout.setEnabled(false);
    }

    /**
     * 绑定酒店详情信息到UI上
     */
    private void bindHotelDetail() {

        // Binds a fresh detail reply to the page; it runs after every successful request id 1, so
        // its show and hide decisions must hold for repeated calls with different data.
        checkHotelRooms(queryEntity);
        loadingView.finished();
        if (hotelDetail != null) {
            roomList.setVisibility(View.VISIBLE);
            if (hotelDetail != null) {
                commentLayout.setVisibility(View.VISIBLE);
                // Picks the brand strip image from the numeric style; 504, 518, 519 and 520 share
                // one image and unknown styles clear it with resource 0.
                switch (hotelDetail.HotelStyle) {
                    case 500:
                        detailImage
                                .setImageResource(R.drawable.hoteldetail_bottombrand_500);
                        break;
                    case 501:
                        detailImage
                                .setImageResource(R.drawable.hoteldetail_bottombrand_501);
                        break;
                    case 502:
                        detailImage
                                .setImageResource(R.drawable.hoteldetail_bottombrand_502);
                        break;
                    case 503:
                        detailImage
                                .setImageResource(R.drawable.hoteldetail_bottombrand_503);
                        break;
                    case 504:
                    case 518:
                    case 519:
                    case 520:
                        detailImage
                                .setImageResource(R.drawable.hoteldetail_bottombrand_504);
                        break;
                    case 506:
                        detailImage
                                .setImageResource(R.drawable.hoteldetail_bottombrand_qj_506);
                        break;
                    case 513:
                        detailImage
                                .setImageResource(R.drawable.hoteldetail_bottombrand_ybs);
                        break;
                    case 514:
                        detailImage
                                .setImageResource(R.drawable.hoteldetail_bottombrand_514);
                        break;
                    default:
                        detailImage.setImageResource(0);
                        break;
                }
                detailImage.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(hotelDetail.Hotel_URL_360))
                {
                    fullScreenImage.setVisibility(View.VISIBLE);
                }
                else
                {
                    fullScreenImage.setVisibility(View.GONE);
                }
                // No count, or an HworldHotel page, shows "no score" and disables the row; fewer
                // than 10 comments show "no score" but keep the count and the row enabled; 10 or
                // more show stars and the capped score.
                if (hotelDetail.HotelCommentCount == 0
                        || hotelType == HotelType.HworldHotel) {
                    showNoComment();
                } else {
                    if (hotelDetail.HotelCommentCount < 10) {
                        commentDescText.setVisibility(View.GONE);
                        commentScoreText.setTextColor(getResources().getColor(
                                R.color.color_666666));
                        commentScoreText.setText("暂无评分");
                    } else {
                        CommonUtil2.showCommentStars(activity,
                                hotelDetail.HotelCommentScore, commentScoreLayout);
                        commentScoreText
                                .setText(String
                                        .valueOf(parseScore(hotelDetail.HotelCommentScore)));
                    }
                    commentLayout.setEnabled(true);
                    commentAmountText.setText(hotelDetail.HotelCommentCount
                            + "条评价");

                }
                hotelNameText.setText(hotelDetail.HotelNameCh);
                if (hotelDetail.HotelNameEn != null) {
                    hotelNameEnText.setText(hotelDetail.HotelNameEn);
                }

                // The card image is visible and loaded only when IsSupportValueCard is false;
                // Glide shows the bundled drawable while loading or when the URL is null, and is
                // skipped if the activity is finishing.
                valueCardImage
                        .setVisibility(hotelDetail.IsSupportValueCard ? View.GONE
                                : View.VISIBLE);
                if (activity != null && !hotelDetail.IsSupportValueCard) {
                    if (!DialogUtils.isActivityFinishing(activity)) {
                        Glide.with(activity)
                                .load(hotelDetail.ValueCardImgUrl)
                                .fallback(R.drawable.hoteldetail_canpaycard)
                                .placeholder(R.drawable.hoteldetail_canpaycard)
                                .into(valueCardImage);
                    }
                }

                // The address row keeps its previous visibility when the address is empty.
                if (!CommonUtil.isEmpty(hotelDetail.HotelAddressCh)) {
                    addressLayout.setVisibility(View.VISIBLE);
                    addressText.setText(hotelDetail.HotelAddressCh);
                }

                showHotelDesc();
                showHotelPolicy();
                // The guest/currency row appears only when the hotel lists both guest counts and
                // currencies.
                showPeopleAndMoneyType(hotelDetail.HotelPNumbers == null ? false
                        : hotelDetail.HotelMoneyTypes == null ? false : true);

                updateFavoriteIcon(hotelDetail.HotelIsFavoriteOfBi == 1 ? true
                        : false);
                // 如果房间数是0，滑动设置为真
                if (StringUtils.isEmpty(hotelDetail.HotelRooms)
                        || hotelDetail.HotelRooms.size() == 0)
                    scrollView.setScrollIsEnable(true);

                // The list receives the resolved currency and the Date fields from updateDates, so
                // those must be settled before this call.
                roomList.setData(hotelId, hotelDetail, promotionType,
                        activityId, this.checkInDate, this.checkOutDate,
                        isEarlyMorning, moneyType);
                roomList.setOnReservingListener(HotelDetailIFragment.this);
                roomList.setOnItemTouchListener(new RoomListLayI.OnItemTouchListener() {

                    @Override
                    public void onItemTouched(HotelRoom room,
                                              HotelRoomActivity roomActivity, boolean isPoint,
                                              int bookingType) {
                        openRoomDetail(room, roomActivity, isPoint, bookingType);
                    }
                });
                // A missing reservation flag counts as bookable; "-1" replaces the room list with
                // the empty view and locks the calendar, and scrolling is enabled because no room
                // layout will do it.
                if (hotelDetail.HotelResvFlag == null)
                    hotelDetail.HotelResvFlag = "1";
                if (hotelDetail.HotelResvFlag.equals("-1")) {
                    scrollView.setScrollIsEnable(true);
                    roomList.setVisibility(View.GONE);
                    view.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
                    calendarLayout.setEnabled(false);
                }
                // A copy is made, so the imageList reference changes on every bind, which the
                // adapter branch below relies on.
                imageList = new ArrayList<HotelImageNew>();
                if (hotelDetail.HotelImages != null
                        && hotelDetail.HotelImages.size() > 0) {
                    for (HotelImageNew hotelImage : hotelDetail.HotelImages) {
                        imageList.add(hotelImage);
                    }
                    if (cachedImages == null) {
                        cachedImages = imageList;
                    }
                    // The grid needs at least two images because the first is used by the head
                    // image; with five images the grid gets four.
                    if (imageList.size() > 1) {
                        trackHotelEvent(hotelDetail, "图片列表页", "进入页面");
                        imageGrid.setVisibility(View.GONE);
                        imageGrid.setFocusable(false);
                        if (gridAdapter == null) {
                            // The adapter is created once with the head image removed; later binds
                            // pass it the full new list, replacing the data.
                            ArrayList<HotelImageNew> sectorImgs = new ArrayList<>();
                            sectorImgs.addAll(imageList);
                            sectorImgs.remove(0);
                            gridAdapter = new GridViewAdapterDDI(sectorImgs,
                                    imageList, this, imageLoader,
                                    imageOptions, hotelDetail.HotelId);
                            imageGrid.setAdapter(gridAdapter);
                        } else {
                            if (imageList != cachedImages) {
                                cachedImages = imageList;
                                gridAdapter.setData(imageList);
                            }
                            gridAdapter.notifyDataSetChanged();
                        }
                        gridViewEnabled = true;
                        scrollView.setGridViewIsEnable(true);
                        scrollView.setMoveGoneListener(hideAnimListener);
                        scrollView.setMoveVisibleListener(showAnimListener);
                    } else {
                        gridViewEnabled = false;
                        scrollView.setGridViewIsEnable(false);

                    }
                }

                // The head image is disabled again before loading so a reload cannot be tapped
                // until imageLoadingListener re-enables it.
                if (!CommonUtil.isEmpty(imageList)) {//顶部的大hotel图片
                    headImage.setVisibility(View.VISIBLE);
                    headImage.setEnabled(false);
                    imageLoader.displayImage(imageList.get(0).HotelImageURL,

                            headImage, imageOptions, imageLoadingListener);
                }
            } else {
                gridViewEnabled = false;
                scrollView.setGridViewIsEnable(false);
                favoriteLayout.setVisibility(View.GONE);
                shareLayout.setVisibility(View.GONE);
                telLayout.setVisibility(View.GONE);
            }

            // The grid starts hidden and the page at the top after each bind, whatever mode it was
            // in before the refresh.
            imageGrid.setVisibility(View.GONE);
            scrollView.scrollTo(0, 0);
        }
    }

    /**
     * 打开房型和价格详情的Fragment
     *
     * @param room
     * @param roomActivity
     * @param isPoint
     * @param bookingType
     */
    private void openRoomDetail(HotelRoom room, HotelRoomActivity roomActivity,
                                boolean isPoint, int bookingType) {
        // Shows the room detail as a child fragment inside the overlay frame; closing it, or
        // pressing back through onKeyDown, pops the child back stack and hides the frame again.
        fragmentParentLayout.setVisibility(View.VISIBLE);
        HotelRoomDetailIFragment roomDetail = HotelRoomDetailIFragment.newInstance(
                this.hotelDetail, room, roomActivity, bookingType,
                queryEntity.checkInDate, activityId, this,
                new HotelRoomDetailIFragment.CloseCallback() {

                    @Override
                    public void onClose() {
                        getChildFragmentManager().popBackStack();
                        fragmentParentLayout.setVisibility(View.GONE);
                    }
                }, moneyType);
        CommonUtil2.replaceFragment(getChildFragmentManager(), roomDetail,
                R.id.fragmentFrameLay);
        AppLogger.debug("qrs", "启动房间及价格详情的fragment弹窗了");


    }

    /**
     * 更新入住天数
     *
     * @param startDate
     * @param endDate
     */
    private void updateDates(String startDate, String endDate) {
        // Parses the yyyy-style strings through CommonUtil2.dateFormat into checkInDate and
        // checkOutDate and writes the date row; a ParseException stops the method, leaving the
        // previous texts and dates in place.
        try {
            Date date = null;
            Calendar ce = Calendar.getInstance();

            if (!TextUtils.isEmpty(startDate)) {
                date = CommonUtil2.dateFormat.parse(startDate);
            } else {
                date = ce.getTime();
            }
            checkInDate = date;
            // Early-morning rooms show a fixed "check in before 6:00" text, lock the calendar and
            // return before checkOutDate is set.
            if (isEarlyMorning) {
                startDateText.setText(getResources().getString(R.string.CheckIn)
                        + CommonUtil2.displayDateFormat.format(date) + "  "
                        + "6:00前入住");
                calendarLayout.findViewById(R.id.imageArrow)
                        .setVisibility(View.GONE);
                calendarLayout.setEnabled(false);
                return;
            }

            if (!TextUtils.isEmpty(endDate)) {
                date = CommonUtil2.dateFormat.parse(endDate);
            } else {
                ce.add(Calendar.DATE, 1);
                date = ce.getTime();
            }
            checkOutDate = date;
            if (promotionType != null) {
                if (promotionType.trim().equals("HourRoom")) {
                    startDateText.setText(getResources().getString(R.string.CheckIn)
                            + CommonUtil2.displayDateFormat.format(checkInDate));
                } else if (promotionType.trim().equals("NightRoom")) {
                    startDateText.setText(getResources().getString(R.string.CheckIn)
                            + CommonUtil2.displayDateFormat.format(checkInDate));
                }
            } else {
                startDateText.setText(getResources().getString(R.string.CheckIn)
                        + CommonUtil2.displayDateFormat.format(checkInDate));
            }

            endDateText.setText(getResources().getString(R.string.hoteldetail_CheckOut)
                    + CommonUtil2.displayDateFormat.format(checkOutDate));

            // Whole days by integer division: check-in 00:00 on the 10th and check-out 00:00 on
            // the 12th give 172800000 / 86400000 = 2 nights; a span of 47 hours would give 1.
            int nightNum = (int) ((checkOutDate.getTime() - checkInDate.getTime())
                    / (1000 * 60 * 60 * 24));

            nightText.setText(String.format(
                    activity.getString(R.string.MSG_CHECKIN_NIGHT), nightNum));

            // 如果是时租房，隐藏离店日期
            if (!TextUtils.isEmpty(promotionType)
                    && promotionType.equals(hourRoomType)) {
                // Hour rooms have no check-out day, so the end date and arrow are hidden and the
                // night count is replaced with a rent-room label.
                endDateText.setVisibility(View.GONE);
                calendarLayout.findViewById(R.id.imageArrow)
                        .setVisibility(View.GONE);
                nightText.setText(getResources()
                        .getString(R.string.rent_room));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the room detail overlay when it is open; other keys and back without the
        // overlay go to the base class.
        boolean result = true;
        if (fragmentParentLayout.getVisibility() == View.VISIBLE
                && keyCode == KeyEvent.KEYCODE_BACK) {// 房型详情弹出时按返回键关闭fragment
            getChildFragmentManager().popBackStack();
            fragmentParentLayout.setVisibility(View.GONE);

        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


    /**
     * 跟踪点评页面
     *
     * @param dto
     */
    private void trackCommentPage(HotelDetailDto dto) {
        // Reports the comment-page event with name_id, score and count as indexed parameters.
        if (dto != null) {

            CommonUtil2.trackEventWithParams(activity, "酒店点评页 ", 1,
                    dto.HotelNameCh + "_" + dto.HotelId, 2, dto.HotelCommentScore,
                    3, dto.HotelCommentCount + "");

        }
    }

    private void showSelectPopup(List<String> joinList, int selectType) {
        // An empty or null option list opens nothing. The current guest count or currency is
        // passed so the popup can mark it, and selectType must be set by the caller first so
        // onOptionSelected knows which value changed.
        if (joinList != null && joinList.size() > 0) {
            GoToCheckInPopupWindow checkInPopup = new GoToCheckInPopupWindow(activity);

            if (selectType == 0) {
                checkInPopup.setTitleStr(getResources().getString(R.string.strs_142));
                checkInPopup.setData(joinList, guestPerRoom, selectType);
            } else {
                checkInPopup.setTitleStr(getResources().getString(R.string.strs_143));
                checkInPopup.setData(joinList, moneyType, selectType);

            }
            checkInPopup.show(view);
            checkInPopup.setOptionSelectListener(this);
        }
    }

    /**
     * 选择每间入住人数或金额类型后重新请求
     */
    @Override
    public void onOptionSelected(String val) {
        // Blank or literal "null" choices are ignored; any valid change to guests or currency
        // refetches the detail because prices depend on both.
        if (val != null && !val.equals("") && !val.equals("null")) {
            if (selectType == 0) {
                peopleNumberText.setText(val + "人/间");
                this.guestPerRoom = val;
                requestHotelDetail();
            } else {
                moneyTypeText.setText(val);
                this.moneyType = val;
                requestHotelDetail();
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Double taps are dropped before anything runs.
        if (CommonUtil2.isFastDoubleClick()) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }

        // Disabled rows, such as the comment row when there are no comments, are ignored here.
        if (!v.isEnabled()) {
            AppLogger.error("tester", "on click error, button is disabled");
            NBSEventTraceEngine.onClickEventExit();
            return;
        }


        // The first switch holds actions that work without the detail or check it themselves; the
        // second runs only once hotelDetail exists.
        switch (v.getId()) {
            case R.id.hotel_text_desc_more_rl://显示 酒店简介更多
                descText.setEllipsize(null);
                descText.setSingleLine(false);
                descMoreLayout.setVisibility(View.GONE);
                break;
            case R.id.hotel_text_policy_more_rl://显示 酒店政策更多
                policyText.setEllipsize(null);
                policyText.setSingleLine(false);
                policyMoreLayout.setVisibility(View.GONE);
                break;
            case R.id.telImgLL://拨打电话
                if (hotelDetail == null) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                if (queryEntity != null) {
                    CommonUtil2.trackEvent(activity, "电话联系",
                            hotelDetail.HotelNameCh != null ? hotelDetail.HotelNameCh
                                    : "_" + hotelDetail.HotelId != null ? hotelDetail.HotelId
                                    : "", pageTitle, 0);
                }
                // HworldHotel pages open the phone popup with an extra false argument; other types
                // use the default form.
                if (hotelType == HotelType.HworldHotel) {
                    TelPop.newInstance(activity,
                            hotelDetail.HotelTel, false).showPop(view);
                } else {
                    TelPop
                            .newInstance(activity, hotelDetail.HotelTel)
                            .showPop(view);
                }
                break;
            case R.id.select_people_number_rl://显示入住人数选项列表
                selectType = 0;
                showSelectPopup(hotelDetail.HotelPNumbers, selectType);
                break;
            case R.id.select_money_type_rl://显示金额类型选项列表
                selectType = 1;
                showSelectPopup(hotelDetail.HotelMoneyTypes, selectType);
                break;
        }

        // Everything below needs loaded detail data.
        if (hotelDetail == null) {
            NBSEventTraceEngine.onClickEventExit();
            return;
        }

        switch (v.getId()) {
            // Opens the route screen with the address, coordinates, style and transport info of
            // the loaded hotel.
            case R.id.address_lay://查看酒店位置
                Intent routePlanI = new Intent(activity,
                        HotelRouteActivity.class);
                routePlanI.putExtra(
                        "hotelRouteNeedInfo",
                        hotelDetail != null ? new HotelRouteNeedInfo(
                                hotelId,
                                hotelDetail.HotelAddressCh,
                                hotelDetail.HotelGeoInfo,
                                null,
                                hotelDetail.HotelStyle + "",
                                hotelDetail.HotelStyle,
                                hotelDetail.TransportationInfo)
                                : null);
                routePlanI.putExtra("isYaGao", true);
                startActivity(routePlanI);
                activity.overridePendingTransition(R.anim.activity_in,
                        R.anim.activity_out);
                break;
            case R.id.imgQuanJin: //360全景
                openPanoramaPage(hotelDetail);
                break;
            case R.id.comment_lay://点评
                trackCommentPage(hotelDetail);
                // Score, count and hotel id are copied from the detail, with the score capped by
                // parseScore.
                HotelDetailInfo info = new HotelDetailInfo();
                if (hotelDetail != null) {
                    info.hotelID = hotelDetail.HotelId;
                    info.commentCount = hotelDetail.HotelCommentCount;
                    info.commentScore = (float) parseScore(hotelDetail.HotelCommentScore);
                    info.facility = hotelDetail.facility;
                    info.sanitation = hotelDetail.sanitation;
                    info.service = hotelDetail.service;
                    info.network = hotelDetail.network;
                }

                // The comment page is opened with its own HotelCommentDetail (hotel, count, score).
                HotelCommentDetail commentDetail = new HotelCommentDetail();
                commentDetail.setHotelID(info.hotelID);
                commentDetail.setCommentCount(info.commentCount);
                commentDetail.setCommentScore(info.commentScore);
                showFragment(HotelCommentFragment.newInstance(commentDetail, pageNumStr));
                break;
            case R.id.facilities_textRL://查看酒店服务设施介绍

                if (queryEntity != null) {
                    CommonUtil2.trackEvent(activity, pageTitle, queryEntity.hotelName
                            + "_" + queryEntity.hotelID, "查看酒店服务设施介绍", 0);

                }
                // The facilities screen gets a copy of the hotel's descriptive fields plus the
                // current hotel type.
                HotelMessageEntity messageEntity = new HotelMessageEntity();
                if (hotelDetail != null) {
                    messageEntity.HotelNameCh = hotelDetail.HotelNameCh;
                    messageEntity.HotelNameEn = hotelDetail.HotelNameEn;
                    messageEntity.HotelDesc = hotelDetail.HotelDesc;
                    messageEntity.HotelPhone = hotelDetail.HotelTel;
                    messageEntity.HotelPlaceDesc = hotelDetail.HotelAddressCh;
                    messageEntity.HotelGeoInfo = hotelDetail.HotelGeoInfo;// 地理位置信息
                    messageEntity.HotelStyle = hotelDetail.HotelStyle + "";
                    messageEntity.HotelStyleInt = hotelDetail.HotelStyle;
                    messageEntity.TransportationInfo = hotelDetail.TransportationInfo;
                    messageEntity.Facilities = hotelDetail.Facilities;
                    messageEntity.HotelSupportWellet = hotelDetail.IsSupportValueCard;
                }

                messageEntity.currentHotelType = hotelType;
                Intent facilitiI = new Intent(activity,
                        HotelFacilitiesActivity.class);
                facilitiI.putExtra("hotelMessageEntity", messageEntity);

                if (hotelDetail != null) {
                    facilitiI.putExtra("hotelId", hotelDetail.HotelId);
                }
                facilitiI.putExtra("isOversea", true);
                startActivity(facilitiI);
                break;

            case R.id.myCalendar:
                CommonUtil2.isFastDoubleClick();
                // Promotion pages keep their fixed dates, so the picker does not open there.
                if (!TextUtils.isEmpty(promotionType)) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                CommonUtil2.trackEvent(activity, pageTitle, queryEntity.hotelName
                        + "_" + queryEntity.hotelID, "修改入住日期", 0);

                // The picker opens at the current dates; a selection writes the new dates into
                // queryEntity, refreshes the date row and refetches rooms. A parse failure on the
                // current dates is caught and the picker is not shown.
                try {
                    SelectDateFragment selectDateFragment = SelectDateFragment
                            .newInstance(
                                    new SelectDateFragment.DateSelectListener() {
                                        @Override
                                        public void onDateRangeSelected(Date startDate,
                                                                        Date endDate) {
                                            if (queryEntity != null) {
                                                queryEntity.checkInDate = CommonUtil2
                                                        .dateFormat.format(startDate);
                                                queryEntity.checkOutDate = CommonUtil2
                                                        .dateFormat.format(endDate);
                                                updateDates(
                                                        queryEntity.checkInDate,
                                                        queryEntity.checkOutDate);
                                            }
                                            checkInDate = startDate;
                                            requestHotelDetail();
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    },
                                    CommonUtil2.dateFormat.parse(queryEntity.checkInDate),
                                    CommonUtil2.dateFormat.parse(queryEntity.checkOutDate));
                    selectDateFragment.show(getFragmentManager(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.hotelDetail_shareImgLL://分享
                if (hotelDetail == null) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                // Shares the description, the photo URL resolved through CommonUtil2 and the
                // hotel's share URL.
                ShareUtils.ShareContent shareContent = new ShareUtils.ShareContent(
                        hotelDetail.HotelDesc,
                        CommonUtil2.getImageUrl(getActivity(),
                                hotelDetail.HotelPhoto),
                        hotelDetail.HotelShareUrl
                );
                new ShareUtils().init(activity,
                        shareContent, "酒店详情", pageNumStr).showSharePopup(view);
                break;

            case R.id.favoriteImgLL://收藏
                if (queryEntity != null) {
                    CommonUtil2.trackEvent(activity, pageTitle, queryEntity.hotelName
                            + "_" + queryEntity.hotelID, "收藏酒店", 0);

                }
                // Guests must log in first; login code 100 brings them back through onLoginSuccess
                // to requestFavorite.
                if (CommonUtil2.isLogin()) {
                    requestFavorite();
                } else {
                    LoginFragment.newInstance(100, this, null, pageNumStr).show(getFragmentManager(),
                            null);
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void openPanoramaPage(HotelDetailDto dto) {
        // Opens the panorama URL in the in-app browser activity with type 7; a null detail does
        // nothing.
        if (dto != null) {

            trackPanoramaEvent(dto);
            // 应用内部浏览器
            Intent openUrlIntent = new Intent(activity, BaseActivity.class);
            openUrlIntent.putExtra("URL", dto.Hotel_URL_360);
            openUrlIntent.putExtra("TITLE", "360全景");
            openUrlIntent.putExtra("isShowFlash", true);
            openUrlIntent.putExtra("TYPE", 7);
            activity.startActivity(openUrlIntent);
        }
    }

    private void showFragment(Fragment f) {
        // Adds the fragment over android.R.id.content through the fragment manager rather than
        // starting an activity.
        CommonUtil2.addFragment(getFragmentManager(), this, f,
                android.R.id.content, null, true);
    }

    private void requestFavorite() {
        int requestId;
        String method;
        String message;
        // Toggles the favorite: a hotel already marked as favorite, or with no detail, sends
        // removal id 3, otherwise addition id 2; the matching success case updates the icon and
        // stored flag.
        if (hotelDetail == null || hotelDetail.HotelIsFavoriteOfBi == 1) {
            requestId = 3;
            method = "/local/guest/DelUsualHotel/";
            message = "正在取消收藏...";
        } else {
            requestId = 2;
            method = "/local/guest/AddUsualHotel/";
            message = "正在添加收藏...";
        }

        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("hotelID", hotelId);

            HttpUtils
                    .send(activity, new RequestInfo(requestId, method,
                            jsonRequest, new ResponseResult(), this, true));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The loading dialog is shown after sending; onFinishRequest or showFavoriteResult
        // dismisses it.
        dialog = DialogUtils.createLoadingDialog(activity, message);
        VdsAgent.showDialog(dialog);
    }

    private void showFavoriteResult(boolean succeed) {
        // Shows the added message for true and the cancelled message for false, then drops the
        // loading dialog.
        if (succeed) {
            DialogUtils.show(activity, getResources().getString(
                    R.string.MSG_FavoritesOK));
        } else {
            DialogUtils.show(activity, getResources().getString(
                    R.string.MSG_FavoritesCANCEL));
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void updateFavoriteIcon(boolean favorite) {
        int iconId;
        // Stores the new flag in hotelDetail so the next requestFavorite picks the opposite call;
        // the light icon is used while the title name is hidden and content is visible, the dark
        // one otherwise.
        if (favorite) {
            if (hotelDetail != null)
                hotelDetail.HotelIsFavoriteOfBi = 1;

            if ((titleBarHotelName.getVisibility() == View.GONE && moveContentLayout
                    .getVisibility() == View.VISIBLE))
                iconId = R.drawable.hoteldetail_collected;
            else
                iconId = R.drawable.hoteldetail_collected1;
        } else {
            if (hotelDetail != null)
                hotelDetail.HotelIsFavoriteOfBi = 0;

            if ((titleBarHotelName.getVisibility() == View.GONE && moveContentLayout
                    .getVisibility() == View.VISIBLE))
                iconId = R.drawable.hoteldetail_collect;
            else
                iconId = R.drawable.hoteldetail_collect1;
        }
        favoriteImage.setImageResource(iconId);
    }

    @Override
    public boolean onBeforeRequest(int requestId) {
        // Only the detail request changes the page here: it notes the start time for load
        // tracking, hides any error view, shows loading and hides the room list until the reply is
        // bound.
        switch (requestId) {
            case 1:
                requestStartTime = System.currentTimeMillis();
                errorLoadingView.finished();
                loadingView.startLoading();
                roomList.setVisibility(View.GONE);
                break;
        }
        return super.onBeforeRequest(requestId);
    }

    @Override
    public boolean onResponseError(Throwable t, String strResult, int requestId) {
        // Any failed request releases the order lock; a failed detail request shows the retry view
        // and re-enables scrolling, which requestHotelDetail had disabled.
        isOrderCreating = false;
        if (requestId == 1) {
            errorLoadingView.showFaildView();
            if (scrollView != null) {
                AppLogger.debug("qrs1", "onResponseError  请求失败  可以滑动成功！");
                scrollView.setScrollIsEnable(true);
            }
        }
        AppLogger.debug("qrs1", "onResponseError  请求失败  可以滑动！");
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestId) {
        // Dismisses the favorite or booking dialog, if showing, after any request.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        return super.onFinishRequest(requestId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLogger.debug("h5", "酒店详情页回调：" + "requestCode" + requestCode);
        // Codes 4 and 6 come back from order creation: result 5 means an order was placed and
        // shows the confirm dialog, anything else refetches rooms. Code 5 reopens login with code
        // 101, and 100 comes from the photo viewer.
        switch (requestCode) {
            case 4:
            case 6:
                AppLogger.debug("yuetu", "酒店详情.onActivityResult()  REQUEST_ID_CreateChinaOrder");
                if (resultCode == 5) {
                    showOrderConfirm(data);
                } else {
                    requestHotelDetail();
                }
                break;
            case 5://登录后返回
                AppLogger.debug("yuetu", "酒店详情.onActivityResult()  REQUEST_LOGIN");
                LoginFragment.newInstance(101, this, null, "HotelDetail").show(
                        getFragmentManager(), null);
                break;
            case 100:
                // The viewer signals that it was left with the back key, so the matching key event
                // here is skipped.
                if (data != null && data.getBooleanExtra("backmenu", false)) {
                    skipBackKey = true;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void openOrderDetail(String orderId) {
        // Opens the order detail page as type 6, with an isJx flag of 1 or 0 from the query's
        // hotel style.
        Intent messageIntent = new Intent(activity, BaseActivity.class);
        messageIntent.putExtra("TYPE", 6);
        messageIntent.putExtra("isJx", HotelStyleUtils.isJxHotel(queryEntity.hotelStyle) ? 1 : 0);
        messageIntent.putExtra("hotelRegion", "outland");
        messageIntent.putExtra("orderId", orderId);
        messageIntent.putExtra("source", "酒店详情页");
        startActivity(messageIntent);
    }

    private void showOrderConfirm(final Intent data) {
        // The left button just closes the dialog; the right one opens the order whose id the order
        // page returned.
        DialogUtils.showConfirmDialog(
                activity,
                "您的订单正在确认中,请留意酒店发送的确认短信",
                "确认", new OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                },
                "查看订单详情", new OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        if (data != null) {
                            String orderId = data.getStringExtra("orderId");
                            openOrderDetail(orderId);
                        }
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
    }

    @Override
    public boolean onResponseSuccess(ResponseResult response, int requestId) {
        // A non-successful reply releases the order lock and goes to handleResponseError;
        // successful ones are dispatched by request id.
        if (response.isSuccess()) {
            switch (requestId) {
                case 1:
                    // Load time is measured from the start time recorded in onBeforeRequest.
                    CommonUtil2.trackLoadTime(activity, "酒店信息", "酒店详情-客房列表",
                            requestStartTime);
                    HotelDetailResponse detailResponse = (HotelDetailResponse) response;
                    this.hotelDetail = detailResponse.getHotelDetail();
                    // When the current currency is not offered, CNY is preferred if the hotel
                    // offers it, and the first offered currency is used otherwise.
                    if (hotelDetail != null && hotelDetail.HotelMoneyTypes != null
                            && !hotelDetail.HotelMoneyTypes.contains(moneyType)) {
                        // type stays 1 until CNY is found; for example, offered types
                        // ["USD","CNY"] with current "EUR" pick CNY, while ["USD","JPY"] fall back
                        // to USD.
                        int type = 1;
                        if (hotelDetail.HotelMoneyTypes != null)
                            for (int i = 0; i < hotelDetail.HotelMoneyTypes
                                    .size(); i++) {
                                if ("CNY".equals(hotelDetail.HotelMoneyTypes
                                        .get(i))) {
                                    this.moneyType = hotelDetail.HotelMoneyTypes
                                            .get(i);
                                    type = 0;
                                    break;
                                }
                            }
                        if (type != 0 && hotelDetail.HotelMoneyTypes != null
                                && hotelDetail.HotelMoneyTypes.size() > 0) {
                            this.moneyType = hotelDetail.HotelMoneyTypes.get(0);
                        }
                    }
                    // The currency is settled before binding so the room list and price labels use
                    // it; the hotel is recorded in browse history only when detail was returned.
                    bindHotelDetail();
                    if (hotelDetail != null) {
                        recordBrowse();
                    }
                    break;
                case 2:
                    // Favorite added: the message is shown and the icon and stored flag are set.
                    showFavoriteResult(true);
                    updateFavoriteIcon(true);
                    break;
                case 3:
                    showFavoriteResult(false);
                    updateFavoriteIcon(false);
                    break;
                case 6:
                    // The booking form opens the oversea order page with the query, the detail,
                    // the selected room and rate plan, and the first image when there is one; it
                    // returns through onActivityResult code 4.
                    BookingFormDto bookingForm = ((BookingFormResponse) response)
                            .getBookingForm();
                    if (bookingForm != null) {
                        Intent placeOrderI = new Intent(activity,
                                PlaceOrderOverseaActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("hotelQueryEntity", queryEntity);
                        placeOrderI.putExtra("hotelQueryEntityBundle", bundle);
                        placeOrderI.putExtra("hotelDetialInfo", hotelDetail);
                        placeOrderI.putExtra("hotelRoom", selectedRoom);
                        placeOrderI.putExtra("hotelRoomDetail",
                                selectedRoomActivity);
                        placeOrderI.putExtra("BookingFormDto", bookingForm);
                        placeOrderI.putExtra("promotionType", promotionType);
                        placeOrderI.putExtra("guestPerRoom", guestPerRoom);
                        if (!CommonUtil.isEmpty(imageList))
                            placeOrderI.putExtra("hotelImg",
                                    imageList.get(0).HotelImageURL);

                        startActivityForResult(placeOrderI, 4);
                        activity.overridePendingTransition(R.anim.activity_in,
                                R.anim.activity_out);
                    }
                    break;
            }
        } else {
            isOrderCreating = false;
            handleResponseError(requestId, response);
        }
        return false;
    }

    private void handleResponseError(int requestId, ResponseResult response) {
        // A failed detail request shows the retry view; a booking-form failure with code -100
        // refetches the room data. The server message is toasted in every case.
        if (requestId == 1) {
            errorLoadingView.showFaildView();
            if (scrollView != null) {
                scrollView.setScrollIsEnable(true);
            }
        } else if (requestId == 6 || requestId == 4) {
            if (response.getCode() == -100) {
                requestHotelDetail();
            }
        }
        ToastUtil.show(activity, response.getMessage());
    }

    @Override
    public void onStart() {
        super.onStart();

        // On each start, a check-in date earlier than today's midnight is moved to today and
        // tomorrow and rooms are refetched; for example a page reopened on the 12th with check-in
        // on the 10th moves to the 12th and 13th.
        Calendar calendar = Calendar.getInstance();
        long today = CommonUtil2.getZeroTime(calendar);

        try {
            if (queryEntity != null) {
                long checkInTime = CommonUtil2.dateFormat.parse(
                        queryEntity.checkInDate).getTime();
                if (checkInTime < today) {
                    queryEntity.checkInDate = CommonUtil2.dateFormat.format(calendar
                            .getTime());
                    calendar.add(Calendar.DATE, 1);
                    queryEntity.checkOutDate = CommonUtil2.dateFormat.format(calendar
                            .getTime());
                    updateDates(queryEntity.checkInDate,
                            queryEntity.checkOutDate);
                    requestHotelDetail();
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoginSuccess(int requestCode) {
        // Login request codes say what to resume: 100 the favorite toggle, 101 the booking, 102 a
        // room-data refetch after a login the room list asked for.
        switch (requestCode) {
            case 100:
                requestFavorite();
                break;
            case 101:
                checkAndCreateOrder();
                break;
            case 102:
                requestHotelDetail();
                break;
        }
    }

    @Override
    public void onLoginFailed(int requestCode) {

    }

    @Override
    public void onReserve(HotelRoom room, HotelRoomActivity roomActivity,
                          boolean isRentRoom, boolean needLogin) {
        // The selection is saved before any login prompt so checkAndCreateOrder can use it after
        // onLoginSuccess.
        selectedRoom = room;
        selectedRoomActivity = roomActivity;
        this.isTimeRoom = isRentRoom;
        if (roomTitleLayout.getVisibility() == View.VISIBLE)
            roomTitleLayout.setVisibility(View.GONE);
        if (needLogin) {
            LoginFragment.newInstance(102, this, null,
                    "HotelDetail").show(getFragmentManager(), null);
        } else {
            if (CommonUtil2.isLogin()) {//已经登录
                // Logged-in company card members at either card level are stopped from booking
                // hour or night rooms; everyone else goes on to the booking form.
                if (GuestInfo
                        .GetInstance().companyMemberLevel != null
                        && (GuestInfo.GetInstance().companyMemberLevel
                        .equals(CommonUtil2.COMPANY_CARD_LEVEL) || GuestInfo
                        .GetInstance().companyMemberLevel
                        .equals(CommonUtil2.COMPANY_CARD_PLUS_LEVEL))
                        && (hotelType == HotelType.HourRoomHotel || hotelType == HotelType.NightRoomHotel)) {
                    DialogUtils.ShowDialog(activity, "公司卡不能预订时租房!");
                } else {
                    checkAndCreateOrder();
                }
            } else {
                LoginFragment.newInstance(101, this, null,
                        "HotelDetail").show(getFragmentManager(), null);
            }
        }
    }

    private void checkAndCreateOrder() {
        // While a booking-form request is in flight the user is told to wait and its loading
        // dialog is shown again if it was hidden.
        if (isOrderCreating) {
            ToastUtil.show(activity, "订单正在创建中，请稍后");
            if (dialog != null && !dialog.isShowing()) {
                VdsAgent.showDialog(dialog);
            }
            return;
        }
        // With no selected room nothing is requested.
        if (selectedRoom != null) {
            EventTracker.onEvent(activity, "200006", selectedRoom.HotelRoomName);
            EventTracker.onEvent(activity, "200007");
            createBookingOrder();
        }
    }

    private void createBookingOrder() {
        // Shows the loading dialog and sets the lock before sending, so a second tap during the
        // request hits the guard in checkAndCreateOrder.
        dialog = DialogUtils.createLoadingDialog(activity, "正在创建订单...");
        VdsAgent.showDialog(dialog);
        isOrderCreating = true;
        if (selectedRoomActivity != null) {
            // The rate plan code is also stored on queryEntity, which is then passed to the order
            // page inside its bundle.
            queryEntity.ActivityCode = selectedRoomActivity.HotelRoomActivityCode;
        }

        try {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("bookingType", bookingType + "");
            if (hotelDetail != null) {
                jsonRequest.put("hotelID", hotelDetail.HotelId);
                jsonRequest.put("hotelStyle", hotelDetail.HotelStyle);
            }
            if (selectedRoom != null)
                jsonRequest.put("roomTypeId", selectedRoom.HotelRoomCode);
            if (queryEntity != null) {
                jsonRequest.put("checkInDate", queryEntity.checkInDate);
                jsonRequest.put("checkOutDate", queryEntity.checkOutDate);
            }
            jsonRequest.put("roomCount", "1");
            jsonRequest.put("guestPerRoom", guestPerRoom);
            if (selectedRoomActivity != null) {
                jsonRequest.put("ratePlanCode",
                        selectedRoomActivity.HotelRoomActivityCode);
            }

            if (promotionType != null) {
                jsonRequest.put("promotionType", promotionType);
            }

            if (!isTimeRoom) {
            }

            String url = "";
            // Rate plans whose target channel appears in the hotel's NewChannels use the newer
            // booking-form endpoint; both are sent as request id 6.
            if (isNewChannelHotel()) {
                url = "/local/resv/GetBookingFormModelC/";
            } else {
                url = "/local/resv/GetBookingForm/";
            }

            HttpUtils.send(activity, new RequestInfo(6,
                    url, jsonRequest, new BookingFormResponse(), this, true));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the page, for example after backing out of the order screen, releases the
        // order lock so booking can be tried again.
        isResumed = true;
        isOrderCreating = false;

    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    /**
     * 将浏览过的酒店添加到数据库记录
     */
    private void recordBrowse() {
        // Records the hotel in the "hotel_browse" table with its photo, address, name, id and the
        // current member id; the promotion type column gets the fixed value "OverName".
        ContentValues cv = new ContentValues();
        if (hotelDetail != null) {
            cv.put("hotel_image", hotelDetail.HotelPhoto);
            cv.put("hotel_address", hotelDetail.HotelAddressCh);
            cv.put("hotel_name", hotelDetail.HotelNameCh);
            cv.put("hotel_id", hotelDetail.HotelId);
        }
        cv.put("hotel_promotionType", "OverName");
        cv.put("hotel_userId", CommonUtil2.getMemberId());
        AppLogger.info("tzk", "是否已经添加到数据库。。。。。" + cv.toString());
        BrowseHistoryUtils.insert(cv, "hotel_browse");
    }


    @Override
    public void onStop() {
        super.onStop();
        // 如果“房间标题栏”可见，关闭它
        if (roomTitleLayout.getVisibility() == View.VISIBLE)
            roomTitleLayout.setVisibility(View.GONE);
        // Row views may be rebuilt while the page is stopped, so the next layout pass fetches them
        // again.
        needRefreshRoomLayouts = true;
    }

    /**
     * 是否是新渠道酒店
     *
     * @return true:走GetBookingFormModelC接口
     */
    public boolean isNewChannelHotel() {
        // A substring test: NewChannels "C1,C2" with target channel "C2" gives true; without
        // detail data, a selected rate plan or its channel the result is false.
        boolean isNew = false;
        if (hotelDetail != null) {
            String newChannelStr = hotelDetail.NewChannels;
            if (newChannelStr != null && selectedRoomActivity != null && selectedRoomActivity.TargetChannel != null) {
                if (newChannelStr.contains(selectedRoomActivity.TargetChannel)) {
                    isNew = true;
                }
            }
        }
        return isNew;
    }

}
