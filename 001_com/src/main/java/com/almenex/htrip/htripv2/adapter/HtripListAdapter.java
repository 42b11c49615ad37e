/*
 * Feeds a ListView with a trip timeline of hotel stays and train or flight legs built from
 * HZOrderInfo rows, optionally preceded by one full-screen header card for self-selected rooms or
 * comments. setRecommendOperation decides whether that header row exists, and setData replaces the
 * rows and refreshes the list. getCount, getItem, getItemViewType and getView all shift positions
 * by one when the header is present. getView picks a layout by view type (0 for hotel, 1 to 3 for
 * travel, 10 and 11 for the header), fills it through a holder, and wires clicks to an
 * OnItemActionListener whose int arguments are indexes into the data list. Dates are parsed with
 * DisplayUtil formats and labeled today, tomorrow or by date, plus the weekday.
 */
package com.almenex.htrip.htripv2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.DisplayUtil;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.R;
import com.pelvevik.entity.AppEntity;
import com.almenex.htrip.htripv2.model.ScenarioRecommendOperation;
import com.almenex.htrip.htripv2.view.CVListBigCardComment;
import com.almenex.htrip.htripv2.view.CVListBigCardSelfSelectRoom;
import com.almenex.htrip.multiphtrip.model.HZOrderInfo;
import com.almenex.htrip.multiphtrip.model.hotel.HotelSimpleInfo;
import com.almenex.htrip.multiphtrip.model.hotel.ScenarioListHeader;
import com.almenex.htrip.multiphtrip.model.travel.TravelScenariolListHeader;
import com.almenex.htrip.multiphtrip.view.CVPassengerInfo;
import com.almenex.traval.FlightUtils;
import com.almenex.utils.DeviceModeUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Keeps the order rows in its own list, so later changes to a list passed to setData do not show
 * up until setData is called again.
 */
public class HtripListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The adapter's own copy of the rows; it is cleared and refilled by setData and is never null.
     */
    private List<HZOrderInfo> hzOrderInfos = new ArrayList<>();
    private Context context;
    /**
     * Screen density used to pick the room photo size suffix; 2 is only a starting value and is
     * replaced in the constructor.
     */
    private float density = 2f;
    private OnItemActionListener listener;
    /**
     * Passed through unchanged to the self-select room header card on each bind.
     */
    private String pageNum;
    /**
     * True when a header row sits at adapter position 0, so each data row then lives at its
     * adapter position minus one.
     */
    private boolean isAddCommentOrSelfSelectItem;
    private ScenarioRecommendOperation recommendOperation;

    public HtripListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.density = DisplayUtil.getDensity(context);
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public boolean isAddCommentOrSelfSelectItem() {
        return isAddCommentOrSelfSelectItem;
    }

    /**
     * Only recommend types 1 and 2 add the header row; null or any other type removes it. The flag
     * is reset first so a later call can drop a header that an earlier call added. No refresh is
     * triggered here, so the row count changes on the next notify, such as the one setData sends.
     */
    public void setRecommendOperation(ScenarioRecommendOperation recommendOperation) {
        this.recommendOperation = recommendOperation;
        isAddCommentOrSelfSelectItem = false;
        if (recommendOperation != null) {
            if (recommendOperation.getRecommendType() == 1 || recommendOperation.getRecommendType() == 2) {
                isAddCommentOrSelfSelectItem = true;
            }
        }
    }

    /**
     * Replaces all rows and stores the page number; a null or empty list leaves no data rows, but
     * the header row stays if one is set.
     */
    public void setData(List<HZOrderInfo> data, String pageNum) {
        this.pageNum = pageNum;
        hzOrderInfos.clear();
        if (!CommonUtil.isEmpty(data)) {
            hzOrderInfos.addAll(data);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The header adds one row: five orders with a header give six rows, without one five.
        return isAddCommentOrSelfSelectItem ? hzOrderInfos.size() + 1 : hzOrderInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // With a header, position 0 yields the marker string "ListHeader" instead of an order and
        // position n yields order n - 1; without one, position n is order n.
        Object object = null;
        if (isAddCommentOrSelfSelectItem) {
            if (position == 0) {
                return "ListHeader";
            } else {
                object = hzOrderInfos.get(position - 1);
            }
        }
        return object == null ? hzOrderInfos.get(position) : object;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Header type 1 maps to view type 11 (the self-select room card) and type 2 to 10 (the
        // comment card); data rows use the order's scenario type, which getView reads as 0 for
        // hotel and 1 to 3 for travel.
        int viewType;
        if (isAddCommentOrSelfSelectItem) {
            if (position == 0) {
                if (recommendOperation.getRecommendType() == 1) {
                    return 11;
                } else {
                    if (recommendOperation.getRecommendType() == 2) {
                        return 10;
                    }
                }
            }
            // Offset by one because the header takes position 0: at adapter position 3 with a
            // header this reads order 2.
            viewType = hzOrderInfos.get(position - 1).getScenarioType();
        } else {
            viewType = hzOrderInfos.get(position).getScenarioType();
        }
        return viewType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final HotelItemHolder hotelViewHolder;
        final TravelItemHolder travelViewHolder;
        final CommentHolder commentHolder;
        final SelfSelectRoomHolder selfSelectRoomHolder;

        // The view type chooses the layout; dataPos undoes the header offset, and the bounds check
        // leaves hzOrderInfo null for the header row or an out-of-range position.
        int routeNum = getItemViewType(position);
        HZOrderInfo hzOrderInfo = null;
        int dataPos = isAddCommentOrSelfSelectItem ? (position - 1) : position;
        if (dataPos >= 0 && !CommonUtil.isEmpty(hzOrderInfos) && dataPos < hzOrderInfos.size()) {
            hzOrderInfo = hzOrderInfos.get(dataPos);
        }
        switch (routeNum) {
            case 0:
                // A recycled view is reused only when its tag is the holder for this layout;
                // otherwise a fresh layout is inflated and its child views are looked up into a
                // new holder.
                if (view == null || !(view.getTag() instanceof HotelItemHolder)) {
                    hotelViewHolder = new HotelItemHolder();
                    view = inflater.inflate(R.layout.htrip_list_hotel_item, null);
                    findHotelOrderView(view, hotelViewHolder);
                } else {
                    hotelViewHolder = (HotelItemHolder) view.getTag();
                }
                // position, not dataPos, is passed so the first-row check inside can tell whether
                // a header sits above this row.
                setHotelOrderInfo(position, view, hzOrderInfo, hotelViewHolder);
                break;
            case 1:
            case 2:
            case 3:
                if (view == null || !(view.getTag() instanceof TravelItemHolder)) {
                    travelViewHolder = new TravelItemHolder();
                    view = inflater.inflate(R.layout.htrip_list_travel_item, null);
                    findTravelView(view, travelViewHolder);
                } else {
                    travelViewHolder = (TravelItemHolder) view.getTag();
                }
                // routeNum decides between the train and flight layouts inside setTravelData.
                setTravelData(position, routeNum, hzOrderInfo, travelViewHolder);
                break;
            case 10:
                if (view == null || !(view.getTag() instanceof CommentHolder)) {
                    commentHolder = new CommentHolder();
                    view = inflater.inflate(R.layout.htrip_list_comment, null);
                    commentHolder.commentView = (CVListBigCardComment) view.findViewById(R.id.htripListCommentHeaderView);
                    // The card is sized to the screen width and to the screen height minus the
                    // status bar, action bar and bottom menu, so it fills the area between the
                    // bars: a 1920 px screen with a 60 px status bar, 144 px action bar and 150 px
                    // bottom menu gives 1566 px.
                    LinearLayout.LayoutParams commentParams = (LinearLayout.LayoutParams) commentHolder.commentView.getLayoutParams();
                    commentParams.width = DisplayUtil.getScreenWidth(context);
                    commentParams.height = (int) (DisplayUtil.getScreenHeight(context)
                            - DisplayUtil.getStatusBarHeight()
                            - context.getResources().getDimension(R.dimen.actionbar_height)
                            - context.getResources().getDimension(R.dimen.bottommenu_height));
                    commentHolder.commentView.setLayoutParams(commentParams);
                } else {
                    commentHolder = (CommentHolder) view.getTag();
                }
                // A new listener is set on every bind; only the next-click is forwarded, as
                // onCommentHeaderClick, while submit events are dropped here.
                commentHolder.commentView.setListener(new CVListBigCardComment.CommentSubmitListener() {
                    @Override
                    public void onSubmit(String memberId, String source, String order, String filter, int pageIndex,
                                  String pageNum, int curPageSize, String route, String traceId) {
                    }

                    @Override
                    public void onNextClick() {
                        if (listener != null) {
                            listener.onCommentHeaderClick();
                        }
                    }
                });
                break;
            case 11:
                if (view == null || !(view.getTag() instanceof SelfSelectRoomHolder)) {
                    selfSelectRoomHolder = new SelfSelectRoomHolder();
                    view = inflater.inflate(R.layout.htrip_list_self_select_room, null);
                    selfSelectRoomHolder.selfSelectRoomView = (CVListBigCardSelfSelectRoom) view.findViewById(R.id.htripListSelfSelectRoomView);
                    // Same sizing as the comment card, so both header kinds fill the visible area
                    // between the bars.
                    LinearLayout.LayoutParams selfSelectRoomParams = (LinearLayout.LayoutParams) selfSelectRoomHolder.selfSelectRoomView.getLayoutParams();
                    selfSelectRoomParams.width = DisplayUtil.getScreenWidth(context);
                    selfSelectRoomParams.height = (int) (DisplayUtil.getScreenHeight(context)
                            - DisplayUtil.getStatusBarHeight()
                            - context.getResources().getDimension(R.dimen.actionbar_height)
                            - context.getResources().getDimension(R.dimen.bottommenu_height));
                    selfSelectRoomHolder.selfSelectRoomView.setLayoutParams(selfSelectRoomParams);
                } else {
                    selfSelectRoomHolder = (SelfSelectRoomHolder) view.getTag();
                }
                // The card gets the current recommend operation and page number on each bind, so a
                // reused view shows the latest values.
                selfSelectRoomHolder.selfSelectRoomView.setData(recommendOperation, pageNum);
                // Room submission, map request and next page map to onSelfSelectRoomClick,
                // onSelfSelectMoreClick and onCommentHeaderClick; the last is the same callback
                // the comment card uses for its next step.
                selfSelectRoomHolder.selfSelectRoomView.setListener(new CVListBigCardSelfSelectRoom.SelfSelectRoomListener() {
                    @Override
                    public void onRoomsSubmitted(String hotelCode, String source) {
                        if (listener != null) {
                            listener.onSelfSelectRoomClick(hotelCode, source);
                        }
                    }

                    @Override
                    public void onMapSelectRequested() {
                        if (listener != null) {
                            listener.onSelfSelectMoreClick();
                        }
                    }

                    @Override
                    public void onNextPageRequested() {
                        if (listener != null) {
                            listener.onCommentHeaderClick();
                        }
                    }
                });
                break;
        }

        return view;
    }

    /**
     * Holds the child views of one hotel row so binding does not repeat findViewById calls.
     */
    class HotelItemHolder {
        ImageView startImage;// 开始的图片
        TextView checkinDateText;// 入住的日期

        ImageView brandImage;// 图标
        ImageView roomPhotoImage;// 房间图片
        TextView hotelNameText;// 酒店名字
        TextView roomNumText;// 房间号
        TextView addressText;// 地址
        View guideView;// 酒店向导

        TextView checkInDateText;// 入住的时间
        TextView nightNumText;// 晚间
        TextView checkOutDateText;// 离店时间

        TextView moreText;
    }

    /**
     * Looks up every child of the hotel layout into the holder; an id missing from
     * htrip_list_hotel_item leaves its field null.
     */
    private void findHotelOrderView(View view, HotelItemHolder holder) {
        holder.startImage = (ImageView) view.findViewById(R.id.htripListHotelItemStartIv);// 酒店项目开始的图片
        holder.checkinDateText = (TextView) view.findViewById(R.id.htripListHotelCheckinDateTv);// 酒店入住的日期
        holder.brandImage = (ImageView) view.findViewById(R.id.htripListHotelBrandIv);// 酒店品牌标识
        holder.roomPhotoImage = (ImageView) view.findViewById(R.id.htripListHotelRoomPhotoIv);// 酒店房间图片

        holder.hotelNameText = (TextView) view.findViewById(R.id.htripListHotelNameTv);
        holder.roomNumText = (TextView) view.findViewById(R.id.htripListHotelRoomNumTv);
        holder.addressText = (TextView) view.findViewById(R.id.htripListAddressTv);
        holder.guideView = view.findViewById(R.id.htripListGuideView);

        holder.checkInDateText = (TextView) view.findViewById(R.id.htripListCheckInDateTv);
        holder.nightNumText = (TextView) view.findViewById(R.id.htripListNightNumTv);

        holder.checkOutDateText = (TextView) view.findViewById(R.id.htripListCheckOutDateTv);
        holder.moreText = (TextView) view.findViewById(R.id.htripListMoreTv);
    }

    /**
     * Fills a hotel row from the order's hotel info; when that info is null only the separator
     * image is set and no click handlers are attached.
     */
    private void setHotelOrderInfo(final int position, View view, HZOrderInfo hzOrderInfo, HotelItemHolder holder) {
        ScenarioListHeader hotelItemInfo = hzOrderInfo.getHotelOrderInfo();

        // Only the very first row of the list, with no header above it, gets the circle marker and
        // 20 dp top padding that start the timeline; every other row resets to the plain separator
        // and zero padding, which matters because rows are reused.
        if (!isAddCommentOrSelfSelectItem && position == 0) {
            holder.startImage.setPadding(0, CommonUtil.dip2px(context, 20.0F), 0, 0);
            holder.startImage.setImageResource(R.drawable.htrip_seperator_circle);
        } else {
            holder.startImage.setPadding(0, 0, 0, 0);
            holder.startImage.setImageResource(R.drawable.htrip_seperator);
        }
        // The raw strings are kept as fallbacks so a parse failure still shows the dates as
        // received.
        String checkInDateStr = hotelItemInfo != null ? hotelItemInfo.getCheckInDate() : null;
        String checkOutDateStr = hotelItemInfo != null ? hotelItemInfo.getCheckOutDate() : null;
        // Defaults to now, so if parsing fails the top date label reads today.
        Date checkInDate = new Date();
        if (hotelItemInfo != null) {
            // Order types 0 and 3 read as not checked in, 1 shows the room number, and other types
            // leave the text as it was.
            switch (hotelItemInfo.getOrderType()) {
                case 0:
                case 3:
                    holder.roomNumText.setText("未入住");
                    break;
                case 1:
                    holder.roomNumText.setText("房间" + hotelItemInfo.getRoomNo());
                    break;
            }

            try {
                // Both dates must parse for the formatted strings and the night count to be set;
                // if only the check-out date fails, checkInDate is already parsed but both labels
                // keep the raw strings.
                checkInDate = DisplayUtil.dateFormat.parse(hotelItemInfo.getCheckInDate());
                Date checkOutDate = DisplayUtil.dateFormat.parse(hotelItemInfo.getCheckOutDate());
                checkInDateStr = DisplayUtil.displayDateFormat.format(checkInDate);
                checkOutDateStr = DisplayUtil.displayDateFormat.format(checkOutDate);
                holder.nightNumText.setText(nightCount(checkInDate, checkOutDate) + "晚");
            } catch (ParseException e) {
                // 解析失败时显示原始日期字符串
            }
            holder.checkinDateText.setText(getDayStr(checkInDate) + " " + getDayOfWeekStr(checkInDate));

            holder.checkInDateText.setText(checkInDateStr);
            holder.checkOutDateText.setText(checkOutDateStr);
            HotelSimpleInfo hotelSimpleInfo = hotelItemInfo.getHotelSimpleInfo();
            if (hotelSimpleInfo != null) {
                holder.brandImage.setImageResource(DeviceModeUtils.getHotelStyleIcon(String.valueOf(hotelSimpleInfo.getHotelStyle()), false));
                holder.hotelNameText.setText(hotelSimpleInfo.getHotelName());
                holder.addressText.setText(hotelSimpleInfo.getHotelAddressShort());

                // A room photo is loaded only when image loading is allowed and a URL exists;
                // otherwise the error drawable is shown right away.
                if (!NetworkUtil.isImageLoadDisabled(context) && !CommonUtil.isEmpty(hotelSimpleInfo.getRoomPhoto())) {
                    String photoUrl = hotelSimpleInfo.getRoomPhoto();
                    // Photos on the listed domains accept a size suffix: density 3 or more asks
                    // for 795-450, 1.5 or less for 230-120, and anything between, such as 2.0, for
                    // 675-375.
                    if (AppEntity.GetInstance() != null && AppEntity.GetInstance().isPhoteInDomainList(photoUrl)) {//拼上参数，请求合适的图片
                        if (density >= 3) {
                            photoUrl = hotelSimpleInfo.getRoomPhoto() + ".795-450.jpg";
                        } else if (density <= 1.5) {
                            photoUrl = hotelSimpleInfo.getRoomPhoto() + ".230-120.jpg";
                        } else {
                            photoUrl = hotelSimpleInfo.getRoomPhoto() + ".675-375.jpg";
                        }
                    }
                    // Without a network no request is made and the image view keeps what it showed
                    // before.
                    if (NetworkUtil.isNetworkAvailable(context)
                            ) {
                        Glide.with(context)
                                .load(photoUrl)
                                .placeholder(R.drawable.bg_default_g)
                                .error(R.drawable.bg_default_error)
                                .centerCrop()
                                .dontAnimate()
                                .dontTransform()
                                .into(holder.roomPhotoImage);
                    }
                } else {
                    holder.roomPhotoImage.setImageResource(R.drawable.bg_default_error);
                }
            }

            // Listeners get the index in the data list, not the adapter position: with a header,
            // adapter position 3 reports 2.
            final int dataPos = isAddCommentOrSelfSelectItem ? (position - 1) : position;
            holder.guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onHotelGuideClick(dataPos);
                    }
                }
            });
            // Tapping anywhere on the row reports the hotel item, while the guide view reports its
            // own click.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onHotelItemClick(dataPos);
                    }
                }
            });
        }
    }

    /**
     * Fills a train or flight row; the separator and action click handlers are set even when the
     * travel info is null, while the texts are only filled when it is present.
     */
    private void setTravelData(int position, int routeNum, HZOrderInfo hzOrderInfo, TravelItemHolder holder) {
        TravelScenariolListHeader travelItemInfo = hzOrderInfo.getHtripOrderInfo();
        if (!isAddCommentOrSelfSelectItem && position == 0) {
            holder.startImage.setPadding(0, CommonUtil.dip2px(context, 20.0F), 0, 0);
            holder.startImage.setImageResource(R.drawable.htrip_seperator_circle);
        } else {
            holder.startImage.setPadding(0, 0, 0, 0);
            holder.startImage.setImageResource(R.drawable.htrip_seperator);
        }
        if (travelItemInfo != null) {
            Date startDate = null;
            Date arriveDate = null;
            // Departure and arrival are tried with dateTimeFormat first; if either fails, both are
            // retried with the alternate format, and a time that neither format parses leaves its
            // labels unchanged.
            try {
                startDate = DisplayUtil.dateTimeFormat.parse(travelItemInfo.getPlanDepartTime());
                arriveDate = DisplayUtil.dateTimeFormat.parse(travelItemInfo.getPlanArriveTime());
            } catch (ParseException e1) {
                // 换用备用格式再解析
                try {
                    startDate = DisplayUtil.DATE_TIME_FORMAT_ALT.parse(travelItemInfo.getPlanDepartTime());
                    arriveDate = DisplayUtil.DATE_TIME_FORMAT_ALT.parse(travelItemInfo.getPlanArriveTime());
                } catch (ParseException e) {
                }
            }
            if (startDate != null) {
                holder.checkinDateText.setText(getDayStr(startDate) + " " + getDayOfWeekStr(startDate));
                holder.startTimeText.setText(DisplayUtil.TIME_FORMAT.format(startDate));
            }

            if (arriveDate != null) {
                holder.arriveTimeText.setText(DisplayUtil.TIME_FORMAT.format(arriveDate));
            }
            holder.startStationText.setText(travelItemInfo.getDepartStation());
            holder.arriveStationText.setText(travelItemInfo.getArriveStation());
            holder.passengerInfoView.setData(travelItemInfo.getPassengerList());
            holder.trainNumberText.setVisibility(View.VISIBLE);
            holder.trainNumberText.setText(travelItemInfo.getTrainFlightNumber());

            holder.needTimeText.setVisibility(View.VISIBLE);
            // useTime is in minutes and splits into hours and leftover minutes: 135 gives 2时15分,
            // 120 gives 2时, 45 gives 45分, and 0 gives an empty string.
            int needTime = travelItemInfo.getUseTime();
            String needTimeStr = "";
            if (needTime >= 60) {
                needTimeStr = needTime / 60 + "时";
            }
            int leftMin = needTime % 60;
            if (leftMin > 0) {
                needTimeStr = needTimeStr + leftMin + "分";
            }
            holder.needTimeText.setText(needTimeStr);
            // Route 2 is the train layout, where timetable and transfer links appear only when
            // their URLs are set; routes 1 and 3 use the flight layout with carrier icon and name.
            // Both branches set the visibility of all eight optional views, so a reused row never
            // keeps the other kind's controls.
            if (routeNum == 2) {
                holder.airplaneImage.setVisibility(View.GONE);
                holder.typeIcon.setImageResource(R.drawable.icon_htrip_train);
                holder.deleteTravelText.setVisibility(View.GONE);
                holder.shuttleAirplaneText.setVisibility(View.GONE);
                holder.flightInfoText.setVisibility(View.GONE);
                holder.bookingTicketText.setVisibility(View.GONE);
                holder.airPlanInfoText.setVisibility(View.GONE);
                holder.timeTableText.setVisibility(CommonUtil.isEmpty(travelItemInfo.getTimeLinePageUrl()) ? View.GONE : View.VISIBLE);
                holder.shuttleTrainText.setVisibility(CommonUtil.isEmpty(travelItemInfo.getTransferUrl()) ? View.GONE : View.VISIBLE);
            } else {
                holder.airplaneImage.setVisibility(View.VISIBLE);
                holder.airplaneImage.setImageResource(FlightUtils.getCarrierIconRes(travelItemInfo.getCarrierCode()));
                holder.typeIcon.setImageResource(R.drawable.icon_htrip_ariplane);
                holder.shuttleTrainText.setVisibility(View.GONE);
                holder.timeTableText.setVisibility(View.GONE);
                // Hidden first and shown again only for route 3, so a reused row does not keep the
                // delete link.
                holder.deleteTravelText.setVisibility(View.GONE);
                if (routeNum == 3) {
                    holder.deleteTravelText.setVisibility(View.VISIBLE);
                }
                holder.flightInfoText.setVisibility(View.VISIBLE);
                holder.bookingTicketText.setVisibility(View.VISIBLE);
                holder.airPlanInfoText.setVisibility(View.VISIBLE);
                holder.airPlanInfoText.setText(travelItemInfo.getCarrierShortName());
                holder.shuttleAirplaneText.setVisibility(CommonUtil.isEmpty(travelItemInfo.getTransferUrl()) ? View.GONE : View.VISIBLE);
            }
        }
        setOnClickListener(position, holder);
    }

    /**
     * Child views of one travel row, shared by the train and flight layouts.
     */
    class TravelItemHolder {

        ImageView startImage;// 开始的图片
        TextView checkinDateText;// 出发的日期

        ImageView airplaneImage;// 航空公司标识
        TextView airPlanInfoText;// 飞机信息

        CVPassengerInfo passengerInfoView;// 乘客信息

        TextView startTimeText;// 起始的时间
        TextView startStationText;// 起始站名
        TextView needTimeText;// 花费的时间

        TextView trainNumberText;// 车次或航班号

        ImageView typeIcon;// 类型图片标识

        TextView arriveTimeText;// 达到的时间
        TextView arriveStationText;// 达到的站名

        TextView shuttleTrainText;// 周转列车
        TextView timeTableText;// 时刻表
        TextView deleteTravelText;// 删除行程
        TextView shuttleAirplaneText;// 周转机票
        TextView flightInfoText;// 飞行信息
        TextView bookingTicketText;// 预定机票
    }

    /**
     * Wraps the full-screen comment card used as the header row.
     */
    public class CommentHolder {
        CVListBigCardComment commentView;
    }

    /**
     * Wraps the full-screen self-select room card used as the header row.
     */
    public class SelfSelectRoomHolder {
        CVListBigCardSelfSelectRoom selfSelectRoomView;
    }

    /**
     * Looks up each travel child into the holder; setTravelData and setOnClickListener use every
     * field, so each id has to exist in htrip_list_travel_item.
     */
    private void findTravelView(View view, TravelItemHolder holder) {
        holder.startImage = (ImageView) view.findViewById(R.id.htripListTravelItemStartIv);
        holder.airPlanInfoText = (TextView) view.findViewById(R.id.htripListTravelAirPlanInfoTv);
        holder.checkinDateText = (TextView) view.findViewById(R.id.htripListTravelCheckinDateTv);

        holder.airplaneImage = (ImageView) view.findViewById(R.id.htripListTravelAirPlanImgTv);

        holder.passengerInfoView = (CVPassengerInfo) view.findViewById(R.id.htripListPassengerInfoView);

        holder.startTimeText = (TextView) view.findViewById(R.id.htripListTravelStartTimeTv);
        holder.startStationText = (TextView) view.findViewById(R.id.htripListTravelStartStationTv);

        holder.trainNumberText = (TextView) view.findViewById(R.id.htripListTrainNumTv);

        holder.typeIcon = (ImageView) view.findViewById(R.id.htripListTravelTypeIconIv);

        holder.arriveTimeText = (TextView) view.findViewById(R.id.htripListArriveTimeTv);
        holder.arriveStationText = (TextView) view.findViewById(R.id.htripListArriveStationTv);

        holder.shuttleTrainText = (TextView) view.findViewById(R.id.htripListTravelShuttleTrainTv);
        holder.timeTableText = (TextView) view.findViewById(R.id.htripListTravelTimeTableTv);
        holder.deleteTravelText = (TextView) view.findViewById(R.id.htripListDeleteTravelTv);
        holder.shuttleAirplaneText = (TextView) view.findViewById(R.id.htripListShuttleAirPlaneTv);
        holder.flightInfoText = (TextView) view.findViewById(R.id.htripListFlightInfoTv);
        holder.bookingTicketText = (TextView) view.findViewById(R.id.htripListBookingTicketTv);
        holder.needTimeText = (TextView) view.findViewById(R.id.htripListTravelNeedTimeTv);
    }

    /**
     * Callbacks to the host; each int argument is an index into the data list given to setData,
     * never an adapter position.
     */
    public interface OnItemActionListener {
        void onSelfSelectMoreClick();// 行程行前页自选房加载更多

        void onSelfSelectRoomClick(String hotelCode,String source);// 行程行前页自选房

        public void onCommentHeaderClick();// 行程行前页评论栏

        void onHotelGuideClick(int pos);// 酒店向导点击

        void onHotelItemClick(int pos);// 酒店项目点击

        void onTravelDeleteClick(int pos);// 交通删除点击

        void onShuttleAirplaneClick(int pos);// 周转机票点击

        void onFlightInfoClick(int pos);// 飞行信息点击

        void onBookingTicketClick(int pos);// 预订机票点击

        void onShuttleTrainClick(int pos);// 周转列车点击

        void onTimeTableClick(int pos);// 查看时刻表点击
    }

    /**
     * One listener is shared by the six action texts and dispatches on the clicked view's id;
     * dataPos is captured at bind time, so a reused row gets a fresh listener carrying its new
     * index.
     */
    private void setOnClickListener(final int position, TravelItemHolder holder) {
        final int dataPos = isAddCommentOrSelfSelectItem ? (position - 1) : position;
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.htripListTravelShuttleTrainTv:// 周转列车
                        if (listener != null) {
                            listener.onShuttleTrainClick(dataPos);
                        }
                        break;
                    case R.id.htripListTravelTimeTableTv:// 查看时刻表
                        if (listener != null) {
                            listener.onTimeTableClick(dataPos);
                        }
                        break;
                    case R.id.htripListDeleteTravelTv:// 删除交通
                        if (listener != null) {
                            listener.onTravelDeleteClick(dataPos);
                        }
                        break;
                    case R.id.htripListShuttleAirPlaneTv:// 周转机票
                        if (listener != null) {
                            listener.onShuttleAirplaneClick(dataPos);
                        }
                        break;
                    case R.id.htripListFlightInfoTv:// 飞行信息
                        if (listener != null) {
                            listener.onFlightInfoClick(dataPos);
                        }
                        break;
                    case R.id.htripListBookingTicketTv:// 预定机票
                        if (listener != null) {
                            listener.onBookingTicketClick(dataPos);
                        }
                        break;
                }
            }
        };
        holder.shuttleTrainText.setOnClickListener(onClickListener);
        holder.timeTableText.setOnClickListener(onClickListener);
        holder.deleteTravelText.setOnClickListener(onClickListener);
        holder.shuttleAirplaneText.setOnClickListener(onClickListener);
        holder.flightInfoText.setOnClickListener(onClickListener);
        holder.bookingTicketText.setOnClickListener(onClickListener);
    }

    /**
     * Returns today or tomorrow, also for a tomorrow that crosses into the next year; any other
     * day is shown in the display date format. A null date gives an empty string.
     */
    private String getDayStr(Date selectedDate) {
        if (selectedDate == null) {
            return "";
        }
        // Today's year and day of year are read before the calendar is moved to the selected date;
        // only the date part is compared, so any time on the current day counts as today.
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentYearDay = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTime(selectedDate);
        if (calendar.get(Calendar.YEAR) == currentYear) {
            int yearDay = calendar.get(Calendar.DAY_OF_YEAR);
            if (currentYearDay == yearDay) {
                return "今天";
            }
        }
        // The day before the selected date is today for any tomorrow, also across the year end.
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        // Example: today is 31 December and the selected date is 1 January; one day back lands on
        // 31 December of the current year, so it reads tomorrow.
        if (calendar.get(Calendar.YEAR) == currentYear && calendar.get(Calendar.DAY_OF_YEAR) == currentYearDay) {
            return "明天";
        }
        // Anything else, including past days, falls back to the display date format.
        return DisplayUtil.displayDateFormat.format(selectedDate);
    }

    /**
     * Maps the calendar weekday to string resources str_360 to str_366, Monday through Sunday; the
     * default branch would give an empty string.
     */
    private String getDayOfWeekStr(Date selectedDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(selectedDate);
        int weekDay = cal.get(Calendar.DAY_OF_WEEK);
        String weekDayStr = "";

        switch (weekDay) {
            case Calendar.MONDAY:
                weekDayStr = context.getResources().getString(R.string.str_360);
                break;
            case Calendar.TUESDAY:
                weekDayStr = context.getResources().getString(R.string.str_361);
                break;
            case Calendar.WEDNESDAY:
                weekDayStr = context.getResources().getString(R.string.str_362);
                break;
            case Calendar.THURSDAY:
                weekDayStr = context.getResources().getString(R.string.str_363);
                break;
            case Calendar.FRIDAY:
                weekDayStr = context.getResources().getString(R.string.str_364);
                break;
            case Calendar.SATURDAY:
                weekDayStr = context.getResources().getString(R.string.str_365);
                break;
            case Calendar.SUNDAY:
                weekDayStr = context.getResources().getString(R.string.str_366);
                break;
            default:
                break;
        }
        return weekDayStr;
    }

    /**
     * Counts whole 24-hour spans between the two instants, truncated: check-in on the 10th at
     * 00:00 and check-out on the 12th at 00:00 differ by 172,800,000 ms, which is 2 nights; a
     * 36-hour gap still gives 1, and a check-out before check-in gives zero or a negative count.
     */
    private int nightCount(Date startDate, Date endDate) {
        long starTime = startDate.getTime();
        long endTime = endDate.getTime();
        long interval = endTime - starTime;
        return (int) (interval / (24 * 60 * 60 * 1000));
    }
}
