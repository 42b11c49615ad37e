/*
 * Shows one coupon, taken from intent extras or loaded by ticket number, and turns a "use" tap
 * into one of three routes: a redirect URL, one hotel's detail page, or a city hotel list filtered
 * by the coupon. onCreate binds views, reads the extras and fills the coupon card, asking
 * SingleCouponPresenter for details when needed. onCouponLoaded then stores the loaded entity,
 * builds the base coupon if none came in, and picks the gift or refund button. The city picker,
 * the date picker and the search handler share cityInfo, hotelId, checkInDate and checkOutDate,
 * which fillCouponData resets to today and tomorrow each time it runs.
 */
package com.almenex.hwallet.coupon;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.auth.ShareResultListener;
import com.pelvevik.hotel.fragment.SelectRoomDateFragment;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.util.DateUtils;
import com.almenex.util.Logger;
import com.almenex.util.UrlRouter;
import com.almenex.common.DateUtil;
import com.almenex.common.EventTracker;
import com.almenex.common.TrackUtil;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.hotel.hotellistv3.list.model.QuickTagFilterItem79;
import com.almenex.hotel.model.TransCityEntity;
import com.almenex.hotel.querycity.QueryCityNewCommonFragment;
import com.almenex.hotel.view.CVHotelDetailCheckinDateView;
import com.almenex.hwallet.coupon.entity.BaseCouponEntity;
import com.almenex.hwallet.coupon.entity.CouponTypeEntity;
import com.almenex.hwallet.coupon.entity.SingleCouponEntity;
import com.almenex.hwallet.view.CouponView;
import com.almenex.model.city.CityInfo;
import com.almenex.new_hotel.detail.HotelDetailNavigator;
import com.almenex.new_hotel.navigation.HotelNavigator;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class AlmeNexUseSingleCouponActivity extends AbstractBaseActivity implements SingleCouponPresenter.SingleCouponCallback
{
    private CouponView couponView;
    private LinearLayout contentLayout;
    private LinearLayout emptyLayout;
    private LinearLayout cityLayout;
    private CVHotelDetailCheckinDateView checkinDateView;
    private CityInfo cityInfo;
    private TextView cityTextView;
    private TextView noticeTitleView, noticeContentView, noticeView;
    private TextView searchView;
    private TextView hintView;
    private TextView refundView;
    private View splitLine;
    /**
     * Carries the current city and an empty keyword into the city picker; rebuilt on each tap of
     * the city row.
     */
    private TransCityEntity hotelQueryModel;
    private BaseCouponEntity baseCoupon;
    private SingleCouponPresenter presenter;
    /**
     * Only ever set to true, by fillCouponData when today is before the begin date; onCouponLoaded
     * reads it to hide the city and date pickers.
     */
    private boolean notYetUsable;//未生效
    /**
     * Color id from the coupon type extra; resolveColor checks it before it reaches the coupon
     * card.
     */
    private int colorId;
    private String couponTypeName;
    /**
     * Stays null until onCouponLoaded runs; the search, refund and gift-state checks all test it
     * for null first.
     */
    private SingleCouponEntity singleCouponEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Assigned before super.onCreate so it already holds this value while the base onCreate
        // runs; EventTracker calls later use it as the page id.
        this.pageNum = "1049";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hua_zhu_use_single_coupon);
        // Clearing this makes tracking ids built as pageNumStr + "001" etc. reduce to the bare
        // suffix.
        this.pageNumStr = "";
        // Views must be bound before initData, because fillCouponData writes into them straight
        // away; listeners are attached last.
        bindViews();
        initData();
        bindListeners();
    }

    private void bindViews()
    {
        couponView = findViewById(R.id.singlecoupon_coupon);
        contentLayout = findViewById(R.id.singlecoupon_contentlin);
        emptyLayout = findViewById(R.id.singlecoupon_emptylin);
        checkinDateView = findViewById(R.id.singlecoupon_checkdate);
        cityLayout = findViewById(R.id.singlecoupon_selectcity);
        cityTextView = findViewById(R.id.singlecoupon_selectcitytv);
        noticeTitleView = findViewById(R.id.singlecoupon_noticetitle);
        noticeContentView = findViewById(R.id.singlecoupon_noticecontent);
        noticeView = findViewById(R.id.singlecoupon_notice);
        searchView = findViewById(R.id.singlecoupon_search);
        refundView = findViewById(R.id.singlecoupon_refund);
        hintView = findViewById(R.id.singlecoupon_hint);
        splitLine = findViewById(R.id.singlecoupon_splitline);
        // The notice view is hidden here and nothing else in the activity shows it again.
        noticeView.setVisibility(View.GONE);
    }

    /**
     * Three cases: a base coupon extra fills the card at once and loads details only if it has no
     * usage rules; no base coupon but a ticket number loads by number alone; neither closes the
     * activity.
     */
    private void initData()
    {
        hotelQueryModel = new TransCityEntity();
        Intent intent = getIntent();
        CouponTypeEntity typeEntity = (CouponTypeEntity) intent.getSerializableExtra("singlecoupon_typeentity");
        baseCoupon = (BaseCouponEntity) intent.getSerializableExtra("singlecoupon_baseentity");
        String ticketNo = intent.getStringExtra("singlecoupon_ticketNo");
        if (baseCoupon != null)
        {
            if (typeEntity != null)
            {
                colorId = typeEntity.couponTypeColorId;
                couponTypeName = typeEntity.couponTypeName;
            }
            fillCouponData();
            // Usage rules already present means no request is made, and presenter stays null.
            if (StringUtil.isEmpty(baseCoupon.usageRules))
            {
                if (presenter == null)
                    presenter = new SingleCouponPresenter(context, this);
                presenter.loadCoupon(baseCoupon.TicketId, baseCoupon.TicketNo);
            }
        } else
        {
            // With no coupon and no ticket number there is nothing to show, so the activity
            // finishes.
            if (StringUtil.isEmpty(ticketNo))
                finish();
            else
            {
                if (presenter == null)
                    presenter = new SingleCouponPresenter(context, this);
                // The ticket id is unknown here, so only the number is sent; onCouponLoaded later
                // builds baseCoupon from the reply.
                presenter.loadCoupon(null, ticketNo);
            }
        }
    }

    /**
     * Returns the given id unchanged only if it appears in CouponTypeEntity.couponTypeColorIds;
     * otherwise returns the orange fallback. For example, with no type extra colorId is 0, so the
     * fallback is used unless 0 is in that list.
     */
    private int resolveColor(int couponcolor)
    {

        if (CouponTypeEntity.couponTypeColorIds != null && CouponTypeEntity.couponTypeColorIds.length > 0)
        {
            for (int color : CouponTypeEntity.couponTypeColorIds)
                if (couponcolor == color)
                    return color;
        }
        return R.color.color_common_organe;
    }

    /**
     * Sets check-in to the current date and check-out to one day later, and compares the current
     * date with the coupon's begin date to choose the normal layout or the not-yet-usable layout.
     * Because every call resets the dates, a later call from onCouponLoaded discards any dates the
     * user picked.
     */
    private void fillCouponData()
    {
        if (baseCoupon == null)
            return;
        couponView.setCouponData(baseCoupon, resolveColor(colorId), couponTypeName);
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(DateUtil.getCurrentDate());
        checkInDate = calendar.getTime();
        try
        {
            // If BeginDateString fails to parse, the exception is swallowed and both layouts keep
            // their current visibility.
            Date beginDate = AppUtils.dateFormat.parse(baseCoupon.BeginDateString);
            Calendar beginC = new GregorianCalendar();
            beginC.setTime(beginDate);
            // Compares full instants, time of day included. A coupon that begins tomorrow at 00:00
            // counts as not yet usable all of today.
            if (calendar.before(beginC))//未生效
            {
                searchView.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                // The day count comes from DateUtils.getDaysBetween and goes into the hint telling
                // the user how many days until the coupon can be used.
                int timeLine = DateUtils.getDaysBetween(beginDate, checkInDate);
                hintView.setText(timeLine + "天后才可使用喔~");
                notYetUsable = true;
            } else
            {
                contentLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }

        } catch (Exception e)
        {
        }
        // Rules that came with the extra are shown here; onCouponLoaded overwrites them with the
        // server's rules when those are non-empty.
        if (!StringUtil.isEmpty(baseCoupon.usageRules))
        {
            noticeContentView.setText(baseCoupon.usageRules);
            noticeTitleView.setVisibility(View.VISIBLE);
        }
        // calendar.getTime returns a new Date, so moving calendar forward one day leaves
        // checkInDate unchanged.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        checkOutDate = calendar.getTime();
        checkinDateView.setData(checkInDate, checkOutDate);

    }

    /**
     * Only the city row, the date bar and the search button get listeners here; refundView gets
     * its listener in onCouponLoaded, once the coupon's gift and refund state is known.
     */
    private void bindListeners()
    {

        checkinDateView.setTimeBarClickListener(timeBarClickListener);
        cityLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                // Returns without doing anything when NetworkUtil reports no network.
                if (!NetworkUtil.isNetworkAvailable(context))
                    return;
                hotelQueryModel = new TransCityEntity();
                hotelQueryModel.cityInfo = cityInfo;
                hotelQueryModel.keyword = "";
                TrackUtil.trackEvent(context, pageNumStr + "001");
                // The picker receives the ticket id, or null when there is no base coupon yet.
                QueryCityNewCommonFragment.GetInstance(new QueryCityNewCommonFragment.CityQueryListener()
                {
                    @Override
                    public void onCitySelected(CityInfo citySelected)
                    {
                        // A null selection keeps the previous city.
                        if (citySelected == null)
                        {
                            ToastUtil.show(context, "");
                            return;
                        }
                        // Text turns dark once a real city is chosen, so it no longer looks like a
                        // placeholder.
                        cityTextView.setTextColor(ActivityCompat.getColor(context, R.color.color_333333));
                        cityInfo = citySelected;
                        cityTextView.setText(citySelected.getCityName());
                    }

                    @Override
                    public void onCancel()
                    {
                    }
                }, 9, pageNumStr, hotelQueryModel, baseCoupon == null ? null : baseCoupon.TicketId).show(getSupportFragmentManager(), null);
            }
        });
        // Runs its checks in order: network, then gift already sent on (presentState "2") shows a
        // dialog and stops, then expiry, then one of three routes: redirect URL, single hotel, or
        // city hotel list.
        searchView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!NetworkUtil.isNetworkAvailable(context))
                    return;
                if (singleCouponEntity != null && "2".equals(singleCouponEntity.presentState))
                {
                    DialogBuilder.buildAlertDialog(context, (String) null, context.getString(R.string.str_prepay_coupon_giftresended), context.getString(R.string.str_469), (DialogInterface.OnClickListener) null).show();
                    return;
                }
                try
                {
                    // A negative count from getDaysFromNow is treated as expired. If EndDateString
                    // fails to parse, the trace is printed and the click goes on.
                    long day = DateUtils.getDaysFromNow(AppUtils.dateFormat.parse(baseCoupon.EndDateString));
                    if (day < 0)
                    {
                        ToastUtil.show(context, "优惠券已过期");
                        return;
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                // The redirect route needs useNowRedirect set, a non-empty URL, and a chosen city
                // with a name.
                if (singleCouponEntity != null && singleCouponEntity.useNowRedirect && !StringUtil.isEmpty(singleCouponEntity.useNowRedirectUrl))
                {
                    if (cityInfo != null && !TextUtils.isEmpty(cityInfo.getCityName()))
                    {
                        // Each route stores the current date and the chosen stay dates under the
                        // same preference keys, all formatted with AppUtils.dateFormat.
                        PreferenceUtils.putString("cacheCheckInOutDate", AppUtils.dateFormat.format(Calendar.getInstance().getTime()));
                        PreferenceUtils.putString("check_in_data", AppUtils.dateFormat.format(checkInDate.getTime()));
                        PreferenceUtils.putString("check_out_data", AppUtils.dateFormat.format(checkOutDate.getTime()));
                        Map map = new HashMap<>();
                        map.put("coupon_type", baseCoupon.DiscountType);
                        EventTracker.track(pageNum, "004", map);
                        // replaceParams fills the redirect URL with the city id and name and the
                        // formatted stay dates.
                        String url = SingleCouponEntity.replaceParams(singleCouponEntity.useNowRedirectUrl, cityInfo.getCityId(), cityInfo.getCityName(), AppUtils.dateFormat.format(checkInDate.getTime()), AppUtils.dateFormat.format(checkOutDate.getTime()));
                        UrlRouter.open(AlmeNexUseSingleCouponActivity.this, url);
                    } else
                        ToastUtil.show(context, "");
                } else if (!StringUtil.isEmpty(hotelId))
                {
                    // hotelId is non-empty only after onCouponLoaded saw range type 2 with at
                    // least one hotel id.
                    PreferenceUtils.putString("cacheCheckInOutDate", AppUtils.dateFormat.format(Calendar.getInstance().getTime()));
                    PreferenceUtils.putString("check_in_data", AppUtils.dateFormat.format(checkInDate.getTime()));
                    PreferenceUtils.putString("check_out_data", AppUtils.dateFormat.format(checkOutDate.getTime()));
                    HotelDetailNavigator.startHotelDetail(context, hotelId, "", AppUtils.dateFormat.format(checkInDate), AppUtils.dateFormat.format(checkOutDate), pageNumStr);
                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                } else
                {
                    // The city list route needs a city with a name; otherwise it shows a toast and
                    // stops.
                    if (cityInfo == null)
                    {
                        ToastUtil.show(context, "");
                        return;
                    }
                    if (TextUtils.isEmpty(cityInfo.getCityName()))
                    {
                        ToastUtil.show(context, "");
                        return;
                    }
                    PreferenceUtils.putString("cacheCheckInOutDate", AppUtils.dateFormat.format(Calendar.getInstance().getTime()));
                    PreferenceUtils.putString("check_in_data", AppUtils.dateFormat.format(checkInDate.getTime()));
                    PreferenceUtils.putString("check_out_data", AppUtils.dateFormat.format(checkOutDate.getTime()));
                    TrackUtil.trackEvent(context, pageNumStr + "003");
                    // The price tag comes from Amount. Values above 1 are used as they are. Values
                    // between 0 and 1 are multiplied by 10 and rounded half-up to one decimal, so
                    // 0.88 gives "8.8". Exactly 0, exactly 1, negative values and a missing coupon
                    // all give an empty string.
                    String price;
                    if (baseCoupon != null && baseCoupon.Amount > 1)
                        price = baseCoupon.Amount + "";
                    else if (baseCoupon != null && baseCoupon.Amount < 1 && baseCoupon.Amount > 0)
                        price = new BigDecimal(baseCoupon.Amount * 10).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "";
                    else if (baseCoupon != null && baseCoupon.Amount == 0)
                        price = "";
                    else
                        price = "";
                    // Hands the price and ticket id to the hotel list as a quick filter tag, with
                    // an empty id when there is no coupon.
                    QuickTagFilterItem79 item = new QuickTagFilterItem79(52, price, baseCoupon == null ? "" : baseCoupon.TicketId, "ecoupon");
                    Intent intent = HotelNavigator.createHotelListIntent(context, null, null, null, cityInfo.getCityId(), cityInfo.getCityName(), cityInfo.getCityType(), null, null, null, 1, cityInfo.getTimeZone(), null, item, null, false, null);
                    // A null intent from createHotelListIntent ends the click without navigating.
                    if (intent == null)
                        return;
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                }
            }
        });
    }

    View.OnClickListener timeBarClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // A rapid second tap is ignored; only the date bar id opens the date picker.
            if (AppUtils.isFastDoubleClick())
                return;
            switch (v.getId())
            {
                case R.id.hotelDetailTimeRL:
                    selectRoomDate();

                default:
                    break;
            }
        }
    };

    /**
     * 入住
     */
    public void selectRoomDate()
    {
        // Needs either a named city or a hotelId, otherwise it shows a toast and returns. With a
        // named city it opens the picker through newInstanceRent, passing the city's time zone,
        // city id and source-type flag. With only a hotel id it uses newInstance with dates alone,
        // and a named city takes precedence when both are present.
        if (!NetworkUtil.isNetworkAvailable(context))
            return;
        if (cityInfo == null || TextUtils.isEmpty(cityInfo.getCityName()))
        {
            if (StringUtil.isEmpty(hotelId))
            {
                ToastUtil.show(context, "");
                return;
            }
        }
        // Reached for a hotel-only coupon as well, so a city chosen earlier still sends the date
        // pick down the city path.
        if (cityInfo != null && !StringUtil.isEmpty(cityInfo.getCityName()))
        {
            // 选择入住那天的逻辑
            try
            {
                TrackUtil.trackEvent(context, pageNumStr + "002");
                SelectRoomDateFragment.newInstanceRent(new SelectRoomDateFragment.DateSelectionListener()
                        {

                            @Override
                            public void onRangeConfirmed(Date checkIn, Date checkOut)
                            {
                                // The confirmed range replaces the shared dates that the search
                                // handler reads, and refreshes the date bar.
                                checkInDate = checkIn;
                                checkOutDate = checkOut;
                                checkinDateView.setData(checkInDate, checkOutDate);
                            }

                            @Override
                            public void onClose()
                            {
                            }

                            @Override
                            public void onHourRentSelected(int preSelectPos, Date childDate)
                            {
                            }
                        }, checkInDate, checkOutDate, prePageNumStr, cityInfo.getTimeZone(), cityInfo.getCityId(), cityInfo.getCityId(), cityInfo.getSourceType() == 0, "0")
                        .show(fm, null);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        } else if (!StringUtil.isEmpty(hotelId))
        {
            // 选择入住那天的逻辑
            try
            {
                TrackUtil.trackEvent(context, pageNumStr + "002");
                SelectRoomDateFragment.newInstance(new SelectRoomDateFragment.DateSelectionListener()
                        {

                            @Override
                            public void onRangeConfirmed(Date checkIn, Date checkOut)
                            {
                                // Same update as the city path: the shared dates change and the
                                // bar is redrawn.
                                checkInDate = checkIn;
                                checkOutDate = checkOut;
                                checkinDateView.setData(checkInDate, checkOutDate);
                            }

                            @Override
                            public void onClose()
                            {
                            }

                            @Override
                            public void onHourRentSelected(int i, Date date)
                            {

                            }
                        }, checkInDate, checkOutDate, prePageNumStr)
                        .show(fm, null);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Package-private and null until fillCouponData first runs, which for a ticket-number launch
     * happens only in onCouponLoaded.
     */
    Date checkInDate = null, checkOutDate = null;
    /**
     * Empty by default; set only by onCouponLoaded for range type 2 coupons.
     */
    private String hotelId = "";


    /*****************************
     * 退款
     *****************************************
     */
    View.OnClickListener refundClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Does nothing without a loaded entity. With no alert text it opens the refund URL and
            // closes this screen at once; otherwise a confirm dialog shows the text, and its
            // listener does the same thing.
            if (singleCouponEntity == null)
                return;
            if (StringUtil.isEmpty(singleCouponEntity.refundAlertText))
            {
                UrlRouter.open(AlmeNexUseSingleCouponActivity.this, singleCouponEntity.refunRedirectUrl);
                finish();
            } else
            {
                DialogBuilder.getInstance().buildConfirmDialog(context, null, null, singleCouponEntity.refundAlertText, "", null, "", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        UrlRouter.open(AlmeNexUseSingleCouponActivity.this, singleCouponEntity.refunRedirectUrl);
                        finish();
                    }
                }).show();
            }


        }
    };

    /*******************************
     * 赠送
     ********************************************
     */
    View.OnClickListener giftClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Opens the gift dialog only when a base coupon exists, passing its ticket number,
            // both page ids, the window's decor view and shareListener.
            if (baseCoupon != null)
            {
                EventTracker.track(pageNum, "001", null);
                new AlmeNexCouponGiftDialog(AlmeNexUseSingleCouponActivity.this.pageNum, baseCoupon.TicketNo, AlmeNexUseSingleCouponActivity.this,
                        AlmeNexUseSingleCouponActivity.this.pageNumStr, getWindow().getDecorView(), shareListener).show(AlmeNexUseSingleCouponActivity.this.getSupportFragmentManager().beginTransaction(), "AlmeNexCouponGiftDialog");
            }

        }
    };
    /**
     * On any share result it reloads the coupon, so presentState and the gift or refund button
     * reflect the new state.
     */
    ShareResultListener shareListener = new ShareResultListener()
    {
        @Override
        public void OnShareResult(int shareResult)
        {
            if (baseCoupon != null)
            {
                presenter.loadCoupon(baseCoupon.TicketId, baseCoupon.TicketNo);
            }
        }
    };

    @Override
    public void onCouponLoaded(SingleCouponEntity couponEntity)
    {
        // Stored even when null, which leaves the search handler's entity checks false.
        this.singleCouponEntity = couponEntity;
        if (couponEntity == null)
            return;
        // A non-empty redirect URL opens a web page instead of filling this screen.
        if (!StringUtil.isEmpty(couponEntity.getRedirectUrl()))
        {
            openWebView(couponEntity.getRedirectUrl(), couponEntity.getTicketName());
        } else
        {
            // Happens when the activity was opened by ticket number alone: baseCoupon is built
            // from the reply so that fillCouponData, the gift dialog and the search handler have
            // data to use.
            if (baseCoupon == null)
            {
                baseCoupon = new BaseCouponEntity();
                baseCoupon.TicketName = couponEntity.getTicketName();
                baseCoupon.TicketId = couponEntity.getTicketId();
                baseCoupon.Amount = couponEntity.getAmount();
                baseCoupon.TicketNo = couponEntity.getTicketNo();
                baseCoupon.BeginDateString = couponEntity.getBeginDateString();
                baseCoupon.EndDateString = couponEntity.getEndDateString();
                baseCoupon.IsSoonPast = couponEntity.isSoonPast();
                baseCoupon.TicketDetailURL = couponEntity.getRedirectUrl();
                baseCoupon.DiscountType = couponEntity.getDiscountType();
                baseCoupon.TicketTypeName = couponEntity.getTicketTypeName();
                couponTypeName = couponEntity.getTicketTypeName();
            }
            // Runs again with the loaded data, which also resets the stay dates to today and
            // tomorrow.
            fillCouponData();
            if (!TextUtils.isEmpty(couponEntity.getUsedRules()))
            {
                Logger.d(TAG, couponEntity.getUsedRules());
                noticeContentView.setText(couponEntity.getUsedRules());
                noticeTitleView.setVisibility(View.VISIBLE);
            }
            // Range type 2 ties the coupon to hotels: the first listed hotel id becomes the search
            // target, and the city row and its divider are hidden.
            if (couponEntity.getRangeType() == 2)
            {
                if (!StringUtil.isEmpty(couponEntity.getUsedHotelIds()))
                {
                    hotelId = couponEntity.getUsedHotelIds().get(0);
                }
                cityLayout.setVisibility(View.GONE);
                splitLine.setVisibility(View.GONE);
            } else
            {
                cityLayout.setVisibility(View.VISIBLE);
                splitLine.setVisibility(View.VISIBLE);
            }
            // presentState "1" makes the button a gift action. Otherwise canRefund makes it a
            // refund action, which keeps the button's existing text.
            if ("1".equals(couponEntity.presentState))
            {
                refundView.setOnClickListener(giftClickListener);
                refundView.setText(getResources().getString(R.string.str_prepay_coupon_gifttitle));
                refundView.setVisibility(View.VISIBLE);
            } else if (couponEntity.canRefund)
            {
                refundView.setOnClickListener(refundClickListener);
                refundView.setVisibility(View.VISIBLE);
            }
            // presentState "2" also shows the gift button, and grays the search button, which
            // matches the dialog the search handler shows for this state.
            if ("2".equals(couponEntity.presentState))
            {
                refundView.setOnClickListener(giftClickListener);
                refundView.setText(getResources().getString(R.string.str_prepay_coupon_gifttitle));
                refundView.setVisibility(View.VISIBLE);
                searchView.setBackgroundResource(R.drawable.bg_gray_radius);
            }
            // For a coupon that is not yet usable, the content block is shown again, but the city
            // row, divider and date bar stay hidden and the button is restyled.
            if (notYetUsable)
            {
                refundView.setBackgroundResource(R.drawable.bg_6f008d_54r);
                refundView.setTextColor(Color.parseColor("#ffffff"));
                contentLayout.setVisibility(View.VISIBLE);
                cityLayout.setVisibility(View.GONE);
                splitLine.setVisibility(View.GONE);
                checkinDateView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the coupon page in the member-center web view, passing this page's id and
     * AppUtils.getParamMap; a null title becomes an empty string.
     */
    private void openWebView(String url, String title)
    {
        Intent intent = new Intent(context, MemberCenterWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("FragmentKind", MemberCenterWebViewActivity.defaultWebKind);
        bundle.putString("URL", url);
        bundle.putString("title", title == null ? "" : title);
        bundle.putString("source", "allEcoupon");
        bundle.putString("prePageNumStr", pageNumStr);
        bundle.putSerializable("map", AppUtils.getParamMap(context));
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
