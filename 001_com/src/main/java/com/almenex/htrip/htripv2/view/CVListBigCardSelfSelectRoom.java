/*
 * Shows a full-height card where the guest picks rooms for self check-in from a recommended list,
 * submits the picks, or opens a web page to choose a room on a map. setData rebuilds the room rows
 * from the model and resets the selection. Each row's checkbox adds its room to selectRooms or
 * removes it, and the list is held at needChooseRoomCount by dropping the oldest pick. Submit
 * joins the picked room numbers with "|" and passes them to SelfSelectRoomListener with the order
 * id. The "more rooms" link asks CheckInUrlRequester for a check-in URL and opens
 * SelectCheckInRoomActivity with it, or tells the listener to open map selection when the request
 * fails.
 */
package com.almenex.htrip.htripv2.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.UI.SelectCheckInRoomActivity;
import com.pelvevik.widget.CircleImageView;
import com.almenex.common.DateUtil;
import com.almenex.common.TrackUtil;
import com.almenex.htrip.htripv2.model.ScenarioRecommendOperation;
import com.almenex.htrip.htripv2.model.ScenarioRecommendSelfCheckin;
import com.almenex.htrip.htripv2.model.ScenarioRecommendSelfCheckinRoomInfo;
import com.almenex.htrip.multiphtrip.model.hotel.HotelSimpleInfo;
import com.almenex.selfselectroom.CheckInUrlRequester;
import com.almenex.selfselectroom.GetCheckInUrlResp;
import com.almenex.selfselectroom.SelectRoomResultResp;
import com.almenex.util.HotelImageUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CVListBigCardSelfSelectRoom extends LinearLayout {
    private TextView titleTv;
    private CircleImageView brandIv;
    private TextView hotelNameTv;
    private TextView remindTv;
    private TextView moreRoomsTv;
    private LinearLayout recommendRoomsLayout;
    private ImageView nextPageIv;
    View rootView;
    private Context mContext;
    private TextView submitTv;
    private SelfSelectRoomListener listener;
    /**
     * Maximum number of rooms the guest may pick, read from the model in setData; it is 0 until a
     * valid model arrives.
     */
    private int needChooseRoomCount;
    /**
     * Rooms currently checked, in the order they were checked. Index 0 is the room dropped when a
     * new pick goes over the limit.
     */
    private List<ScenarioRecommendSelfCheckinRoomInfo> selectRooms = new ArrayList<>();
    /**
     * Kept from the latest setData, even when that model was rejected, because submit and the map
     * request read the order id from it.
     */
    private ScenarioRecommendOperation recommendOperation;
    private String pageNum;

    public CVListBigCardSelfSelectRoom(Context context) {
        super(context);
        this.init(context);
    }

    public CVListBigCardSelfSelectRoom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public CVListBigCardSelfSelectRoom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    /**
     * All three constructors call this. The height is computed in pixels once, so the card does
     * not follow later screen changes.
     */
    private void init(Context context) {
        this.mContext = context;
        this.rootView = LayoutInflater.from(context).inflate(R.layout.cv_list_big_card_self_select_room, this);
        this.titleTv = (TextView)this.findViewById(R.id.bigCardSelfSelectRoomTitleTv);
        this.brandIv = (CircleImageView)this.findViewById(R.id.bigCardSelfSelectRoomHotelImgIv);
        this.hotelNameTv = (TextView)this.findViewById(R.id.bigCardSelfSelectHotelNameTv);
        this.remindTv = (TextView)this.findViewById(R.id.bigCardSelfSelectRemindTv);
        this.moreRoomsTv = (TextView)this.findViewById(R.id.bigCardSelfSelectMoreRoomTv);
        this.recommendRoomsLayout = (LinearLayout)this.findViewById(R.id.bigCardSelfSelectRecommenRoomsLayout);
        this.submitTv = (TextView)this.findViewById(R.id.bigCardSelfSelectSubmmitTv);
        this.nextPageIv = (ImageView)this.findViewById(R.id.htripListSelfSelectRoomNextIv);
        // card fills the screen minus status bar, action bar and bottom menu
        int height = (int)((float)AppUtils.getScreenHeight(context) - AppUtils.getStatusBarHeight() - context.getResources().getDimension(R.dimen.actionbar_height) - context.getResources().getDimension(R.dimen.bottommenu_height));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        this.rootView.setLayoutParams(layoutParams);
        this.nextPageIv.setOnClickListener(this.onClickListener);
        this.moreRoomsTv.setOnClickListener(this.onClickListener);
        this.submitTv.setOnClickListener(this.onClickListener);
    }

    /**
     * Each tracked click uses pageNum with a fixed suffix; for example, pageNum "12" records
     * "12046" for the more-rooms link.
     */
    OnClickListener onClickListener = new OnClickListener() {
        public void onClick(View v) {
            switch(v.getId()) {
                default:
                    break;
                case R.id.bigCardSelfSelectMoreRoomTv:
                    TrackUtil.trackClick(CVListBigCardSelfSelectRoom.this.mContext, CVListBigCardSelfSelectRoom.this.pageNum + "046");
                    CVListBigCardSelfSelectRoom.this.gotoH5MapSelectRoom();
                    break;
                case R.id.bigCardSelfSelectSubmmitTv:
                    TrackUtil.trackClick(CVListBigCardSelfSelectRoom.this.mContext, CVListBigCardSelfSelectRoom.this.pageNum + "045");
                    if (CVListBigCardSelfSelectRoom.this.recommendOperation != null && CVListBigCardSelfSelectRoom.this.recommendOperation.getScenarioRecommendSelfCheckin() != null) {
                        CVListBigCardSelfSelectRoom.this.recommendOperation.getScenarioRecommendSelfCheckin();

                        // The checkbox handler already trims the list to the limit, so this toast
                        // is a second check made at submit time.
                        if (CVListBigCardSelfSelectRoom.this.selectRooms.size() > CVListBigCardSelfSelectRoom.this.needChooseRoomCount) {
                            ToastUtil.show(CVListBigCardSelfSelectRoom.this.mContext, "您只能选择 " + CVListBigCardSelfSelectRoom.this.needChooseRoomCount + "间房！");
                        } else {
                            if (CVListBigCardSelfSelectRoom.this.listener != null) {
                                // Rooms 801 and 802 checked in that order give "801|802". With
                                // nothing checked, an empty string is still submitted.
                                String roomNos = "";

                                for(int i = 0; i < CVListBigCardSelfSelectRoom.this.selectRooms.size(); ++i) {
                                    roomNos = roomNos + CVListBigCardSelfSelectRoom.this.selectRooms.get(i).getRoomNo();
                                    if (i != CVListBigCardSelfSelectRoom.this.selectRooms.size() - 1) {
                                        roomNos = roomNos + "|";
                                    }
                                }

                                // Without scenario data there is no order id, so nothing is submitted.
                                if (CVListBigCardSelfSelectRoom.this.recommendOperation.getScenarioData() != null) {
                                    CVListBigCardSelfSelectRoom.this.listener.onRoomsSubmitted(CVListBigCardSelfSelectRoom.this.recommendOperation.getScenarioData().getRsvnOrderId(), roomNos);
                                }
                            }

                        }
                    }
                    break;
                // This last case ends the switch, so it needs no break.
                case R.id.htripListSelfSelectRoomNextIv:
                    if (CVListBigCardSelfSelectRoom.this.listener != null) {
                        CVListBigCardSelfSelectRoom.this.listener.onNextPageRequested();
                    }
            }

        }
    };

    public void setListener(SelfSelectRoomListener listener) {
        this.listener = listener;
    }

    /**
     * The model is stored and the selection cleared before the checks. A null model, a type other
     * than 1, or a missing self check-in part returns early and leaves the old rows, texts and
     * limit on screen.
     */
    public void setData(ScenarioRecommendOperation model, String pageNum) {
        this.pageNum = pageNum;
        this.recommendOperation = model;
        this.selectRooms.clear();
        if (model == null || model.getRecommendType() != 1 || model.getScenarioRecommendSelfCheckin() == null) {
            return;
        }

        String bgColor = "#0175ca";
        if (this.recommendOperation.getScenarioData() != null && this.recommendOperation.getScenarioData().getHotelSimpleInfo() != null && !StringUtil.isBlank(this.recommendOperation.getScenarioData().getHotelSimpleInfo().getHotelStyleBGColor())) {
            bgColor = this.recommendOperation.getScenarioData().getHotelSimpleInfo().getHotelStyleBGColor();
        }

        // When the date parses, a check-in of today reads "今天即将入住" and tomorrow reads "明天即将入住".
        // When it doesn't parse, the raw date string is shown with the suffix.
        if (this.recommendOperation.getScenarioData() != null) {
            String text = this.recommendOperation.getScenarioData().getCheckInDate();

            try {
                Date checkinDate = AppUtils.dateFormat.parse(text);
                text = this.getDayStr(checkinDate);
            } catch (ParseException e) {
            }

            this.remindTv.setText(text + "即将入住");
        }

        this.rootView.setBackgroundColor(Color.parseColor(bgColor));
        // Read before the rows are built, so the checkbox handlers compare against this model's
        // limit.
        this.needChooseRoomCount = model.getScenarioRecommendSelfCheckin().getNeedChooseRoomCnt();
        this.titleTv.setText(model.getRecommendName());
        if (model.getScenarioData() != null && model.getScenarioData().getHotelSimpleInfo() != null) {
            HotelSimpleInfo hotelSimpleInfo = model.getScenarioData().getHotelSimpleInfo();
            // Picks the style image for the hotel's style from a list cached in preferences under
            // "hotelStyleImageList". If the load fails, the default icon is shown.
            Glide.with(this.mContext).load(HotelImageUtil.toImageUrl(HotelImageUtil.pickStyleImage(HotelImageUtil.parseImageList(PreferenceUtils.getString("hotelStyleImageList", (String)null)), hotelSimpleInfo.getHotelStyle(), false))).error(R.drawable.icon_map_almenex).dontAnimate().dontTransform().into(this.brandIv);
            this.hotelNameTv.setText(hotelSimpleInfo.getHotelName());
        }

        ScenarioRecommendSelfCheckin selfCheckin = model.getScenarioRecommendSelfCheckin();
        // Rows are rebuilt from scratch. Each room's index is set to its row position, and the
        // checkbox handler uses it to find the child row to uncheck.
        this.recommendRoomsLayout.removeAllViews();
        if (selfCheckin != null && !StringUtil.isEmpty(selfCheckin.getRooms())) {
            for(int i = 0; i < selfCheckin.getRooms().size(); ++i) {
                ScenarioRecommendSelfCheckinRoomInfo room = selfCheckin.getRooms().get(i);
                room.setIndex(i);
                CVListBigCardSelfSelectRoomItem item = new CVListBigCardSelfSelectRoomItem(this.mContext);
                item.setData(room);
                if (i == selfCheckin.getRooms().size() - 1) {
                    item.hideDividerView();
                }

                // The room object is stored on the checkbox tag, so the handler finds its room
                // without holding a reference to the row.
                item.getSelectCheckBox().setTag(room);
                item.getSelectCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        ScenarioRecommendSelfCheckinRoomInfo item = (ScenarioRecommendSelfCheckinRoomInfo)buttonView.getTag();
                        ScenarioRecommendSelfCheckinRoomInfo removeItem;
                        // With a limit of 2, checking A, B and then C adds C, removes A from index
                        // 0 and unchecks A's row. That uncheck re-enters this handler, finds A no
                        // longer in the list and does nothing. With a limit of 0, a box unchecks
                        // itself as soon as it is checked.
                        if (isChecked) {
                            if (!CVListBigCardSelfSelectRoom.this.selectRooms.contains(item.getRoomNo())) {
                                CVListBigCardSelfSelectRoom.this.selectRooms.add(item);
                            }

                            // over the limit: drop the earliest selection and uncheck its box
                            if (!StringUtil.isEmpty(CVListBigCardSelfSelectRoom.this.selectRooms) && CVListBigCardSelfSelectRoom.this.selectRooms.size() > CVListBigCardSelfSelectRoom.this.needChooseRoomCount) {
                                removeItem = CVListBigCardSelfSelectRoom.this.selectRooms.get(0);
                                CVListBigCardSelfSelectRoom.this.selectRooms.remove(0);
                                CVListBigCardSelfSelectRoomItem cbxItem = (CVListBigCardSelfSelectRoomItem)CVListBigCardSelfSelectRoom.this.recommendRoomsLayout.getChildAt(removeItem.getIndex());
                                cbxItem.getSelectCheckBox().setChecked(false);
                            }
                        } else if (CVListBigCardSelfSelectRoom.this.selectRooms.contains(item)) {
                            CVListBigCardSelfSelectRoom.this.selectRooms.remove(item);
                        }

                    }
                });
                this.recommendRoomsLayout.addView(item);
            }
        }

    }

    /**
     * Compares the calendar day (year and day of year) with today and tomorrow.
     */
    private String getDayStr(Date date) {
        // A null date gives an empty string.
        if (date == null) {
            return "";
        } else {
            Calendar nowCal = Calendar.getInstance();
            Calendar dateCal = Calendar.getInstance();
            dateCal.setTime(date);
            if (DateUtil.isSameDay(nowCal, dateCal)) {
                return "今天";
            } else {
                // Moving nowCal forward one day turns the second comparison into a test for
                // tomorrow. Calendar.add rolls into the next month or year, so 31 December becomes
                // 1 January.
                nowCal.add(Calendar.DAY_OF_MONTH, 1);
                return DateUtil.isSameDay(nowCal, dateCal) ? "明天" : AppUtils.displayDateFormat.format(date);
            }
        }
    }

    /**
     * Does nothing without scenario data, because the request needs the order id. Only
     * onCheckInUrl acts; the other callbacks are empty.
     */
    private void gotoH5MapSelectRoom() {
        if (this.recommendOperation != null && this.recommendOperation.getScenarioData() != null) {
            CheckInUrlRequester requester = new CheckInUrlRequester(this.mContext, null, new CheckInUrlRequester.CheckInUrlCallback() {
                @Override
                public void onNoRoom() {
                }

                @Override
                public void onSelectRoomResult(SelectRoomResultResp resultResp) {
                }

                @Override
                public void onCheckInUrl(GetCheckInUrlResp urlResp, boolean callFailed) {
                    // A failed call falls back to the listener's map selection. A successful reply
                    // with an empty URL does nothing.
                    if (callFailed) {
                        if (CVListBigCardSelfSelectRoom.this.listener != null) {
                            CVListBigCardSelfSelectRoom.this.listener.onMapSelectRequested();
                        }
                    } else if (urlResp != null) {
                        String url = urlResp.getCheckinUrl();
                        if (!StringUtil.isEmpty(url)) {
                            CVListBigCardSelfSelectRoom.this.gotoH5SelectRoom(true, urlResp.getCheckinUrl(), CVListBigCardSelfSelectRoom.this.recommendOperation.getScenarioData().getRsvnOrderId(), (String)null, "自助选房");
                        }
                    }

                }

                @Override
                public void onError(String errorMsg) {
                }

                @Override
                public void onFinished(boolean isLoading) {
                }
            });
            requester.request(this.recommendOperation.getScenarioData().getRsvnOrderId());
        }
    }

    /**
     * The query joiner depends on whether the URL already has a "?". So "page" becomes
     * "page?frompg=3&isMapCheckin=1", and "page?a=1" becomes "page?a=1&frompg=3&isMapCheckin=1". A
     * null URL starts nothing.
     */
    private void gotoH5SelectRoom(boolean isMapCheckin, String url, String orderId, String callbackUrl, String title) {
        if (url != null) {
            if (url.contains("?")) {
                url = url + "&frompg=3";
            } else {
                url = url + "?frompg=3";
            }

            if (isMapCheckin) {
                url = url + "&isMapCheckin=1";
            }

            Intent intent = new Intent(this.getContext(), SelectCheckInRoomActivity.class);
            intent.putExtra("URL", url);
            intent.putExtra("TITLE", "自助选房");
            intent.putExtra("orderId", orderId);
            if (callbackUrl != null) {
                intent.putExtra("callBackUrl", callbackUrl);
            }

            // This second put replaces the earlier TITLE extra, so the activity receives the title
            // argument.
            intent.putExtra("TITLE", title);
            this.getContext().startActivity(intent);
        }

    }

    /**
     * GONE rather than INVISIBLE, so a hidden arrow gives up its space in the layout.
     */
    public void setNextPageArrowVisiable(boolean visibility) {
        this.nextPageIv.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public interface SelfSelectRoomListener {
        void onMapSelectRequested();

        void onNextPageRequested();

        void onRoomsSubmitted(String orderId, String roomNos);
    }
}
