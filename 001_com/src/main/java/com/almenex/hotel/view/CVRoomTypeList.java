/*
 * Renders a hotel's room types as a vertical list in which each room row shows a photo, name,
 * description and a lowest or hourly price, and non-hourly rows expand to list their rates with
 * booking buttons, tags and gift perks. Callers feed data through setData, or through
 * setDataOversea, which first rewrites every price into the selected currency and drops rooms or
 * rates that lack it. Both paths rebuild all rows in setRoomTypeData, which puts the first
 * visibleItemMax rows in an always-shown container and the rest in a collapsed one that a footer
 * toggles. Discount labels registered during the build are filled later by setRoomDiscountInfo.
 * One shared click listener sends taps back through RoomClickListener, using indices and models
 * stored in view tags.
 */
package com.almenex.hotel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.widget.flow.FlowLayoutRoomPriceGift;
import com.almenex.common.EventTracker;
import com.almenex.common.TrackUtil;
import com.almenex.common.dialog.CommonDialog;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.common.dialog.view.DialogListScrollContentView;
import com.almenex.hotel.hotellistv3.list.model.HotelInfoTagItem;
import com.almenex.hotel.model.ActivityPrice;
import com.almenex.hotel.model.ActivityTagsObj;
import com.almenex.hotel.model.HornorgiftProduct;
import com.almenex.hotel.model.PriceDescTags;
import com.almenex.hotel.model.PriceListObj;
import com.almenex.hotel.model.RoomDiscountInfoObj;
import com.almenex.hotel.model.RoomInfo;
import com.almenex.hotel.model.RoomModuleInfo;
import com.almenex.profile.profilemain.model.ImageTextModel;
import com.almenex.util.PriceFormatter;
import com.almenex.widget.flowlinesize.LineFlowLayout;
import com.almenex.widget.imageview.CommonRoundImageView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Holds three children, added in init in this order: the visible rows container, the collapsed
 * rows container and the footer, so the footer always lays out below both.
 */
public class CVRoomTypeList extends LinearLayout {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * visibleItemLL receives rows whose index is below visibleItemMax; hideItemLL receives the
     * rest and stays GONE until the footer expands it.
     */
    private LinearLayout visibleItemLL, hideItemLL;
    /**
     * Number of rows shown before folding; setData takes it from ShowCount and falls back to 1
     * when ShowCount is zero or negative.
     */
    private int visibleItemMax = 1;
    private View footerView;
    private TextView footerOpenBtnTV;
    private float density;
    /**
     * Same list object as the Rooms of the RoomModuleInfo passed to setData, so sorting, pruning
     * and onDestory's clear all act on the caller's list; the row indices kept in click tags index
     * into it.
     */
    private List<RoomInfo> rooms;
    private boolean isHourRoom;
    /**
     * Prefix for TrackUtil event codes; each action appends its own suffix.
     */
    private String pageNumStr;
    /**
     * Page key passed to EventTracker when the footer expands or collapses.
     */
    private String hzPageNum;
    private RoomClickListener roomClickListener;
    private boolean isInternational;
    /**
     * Only replaced when setDataOversea receives a non-empty value, so an empty argument keeps the
     * previously chosen currency.
     */
    private String selectedCurrency;//当前选中的币种
    /**
     * The help popup content and its dialog are created on the first showHelpPoup call and reused
     * afterwards.
     */
    private DialogListScrollContentView commonHelpPop = null;
    private CommonDialog commonHelpDialog = null;

    /**
     * True only when the room module asks for big pictures and the list is not hourly; it selects
     * the row layout, the image size suffix, the value passed with the photo URL and the tracking
     * codes.
     */
    private boolean bigPicStyle;

    public CVRoomTypeList(Context context) {
        super(context);
        init(context);
    }

    /**
     * Every constructor ends in init, which must run before any setter because it creates the
     * containers, the footer and the coupon label list.
     */
    public CVRoomTypeList(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * When no listener is set, booking, photo, detail and member-rights taps produce no callback.
     */
    public void setRoomClickListener(RoomClickListener roomClickListener) {
        this.roomClickListener = roomClickListener;
    }

    /**
     * Delegates with defStyleAttr 0, so inflating the view from XML also runs init exactly once.
     */
    public CVRoomTypeList(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        mContext = context;
        density = AppUtils.getDensity(context);
        inflater = LayoutInflater.from(context);
        // Created here, before any row is built, because setRoomTypeData and setPriceItem add
        // discount labels to it.
        listViewCouponNotice = new ArrayList<>();
        initRoomTypeItemLayout();

        footerView = inflater.inflate(R.layout.hotel_roomtype_list_footer, null);
        footerOpenBtnTV = (TextView) footerView.findViewById(R.id.footerOpenBtnTV);
        addView(footerView);
        // Stays hidden until setRoomTypeData finds rows in hideItemLL.
        footerView.setVisibility(GONE);
        //点击展开按钮
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag stays null until setRoomTypeData marks the footer, so taps before the
                // first build with folded rows are ignored.
                if (v.getTag() == null) {
                    return;
                }
                // Tag true means this tap expands; the tag is flipped at the end, so a tap on true
                // expands and stores false, and the next tap collapses and stores true again.
                boolean isOpen = (boolean) v.getTag();

                //展开更多房型
                if (isOpen) {
                    TrackUtil.onEvent(mContext, pageNumStr + (bigPicStyle ? "025" : "041"));
                    hideItemLL.setVisibility(VISIBLE);
                    footerOpenBtnTV.setText(R.string.str_526);
                    EventTracker.trackEvent(hzPageNum, "010", null);
                } else {
                    TrackUtil.onEvent(mContext, pageNumStr + (bigPicStyle ? "026" : "042"));
                    footerOpenBtnTV.setText(R.string.str_525);
                    EventTracker.trackEvent(hzPageNum, "011", null);
                    hideItemLL.setVisibility(GONE);
                }
                v.setTag(!isOpen);
            }
        });
    }

    /**
     * 初始化房型列表容器：默认显示的房型和折叠隐藏的房型
     */
    private void initRoomTypeItemLayout() {
        visibleItemLL = new LinearLayout(mContext);
        visibleItemLL.setOrientation(LinearLayout.VERTICAL);
        // Both containers fill the width and wrap their rows' height.
        addView(visibleItemLL, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        hideItemLL = new LinearLayout(mContext);
        hideItemLL.setOrientation(LinearLayout.VERTICAL);
        addView(hideItemLL, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Folded rows start hidden; setData also forces this back to GONE on every refresh.
        hideItemLL.setVisibility(GONE);
    }

    /**
     * 重置房型列表界面
     **/
    public void resetRoomTypeList() {
        // Only views are cleared here; the rooms list, the coupon label list and the stored flags
        // are left unchanged.
        if (visibleItemLL != null) {
            visibleItemLL.removeAllViews();
        }
        if (hideItemLL != null) {
            hideItemLL.removeAllViews();
        }
        if (footerView != null) {
            footerView.setVisibility(GONE);
        }
    }

    /**
     * Set in setPriceItem when any rendered rate has isLastRoom; reset at the start of every
     * setData call, so it reflects only the latest build.
     */
    private boolean hasLastRoom = false;//是否有房仅剩X间可显示

    /**
     * 更新列表当前币种价格
     */
    private void refreshRoomTypeLowestPrice(RoomInfo roomInfo) {
        // Scans every entry, so when several share the selected currency the last one wins; with
        // no match LowestPrice and LowestMarketPrice keep their old values. Example: Price 100
        // with TaxAmount 12.5 in the chosen currency gives LowestPrice 112.5.
        if (roomInfo != null && !StringUtil.isEmpty(roomInfo.LowestPriceList)) {
            for (PriceListObj priceListObj : roomInfo.LowestPriceList) {
                // Only the selected currency is trimmed; the entry's Currency has to equal the
                // trimmed value exactly.
                if (!StringUtil.isEmpty(selectedCurrency) && selectedCurrency.trim().equals(priceListObj.Currency)) {
                    roomInfo.LowestPrice = priceListObj.Price + priceListObj.TaxAmount;
                    roomInfo.LowestMarketPrice = priceListObj.MarketPrice;
                }
            }
        } else {
            return;
        }
    }

    /**
     * 获取当前币种的价格信息
     */
    private PriceListObj getCurrencyPrice(ActivityPrice activityPrice) {
        // Returns the first entry of Prices whose Currency equals the trimmed selected currency
        // and caches it in currentPrice. It returns null when the rate is null, has no prices or
        // has no matching entry, and currentPrice is then left as it was.
        if (activityPrice == null) {
            return null;
        }

        List<PriceListObj> mPricelistObjs = activityPrice.Prices;
        if (!StringUtil.isEmpty(mPricelistObjs)) {
            for (PriceListObj priceListObj : mPricelistObjs) {
                if (!StringUtil.isEmpty(selectedCurrency) && selectedCurrency.trim().equals(priceListObj.Currency)) {
                    activityPrice.currentPrice = priceListObj;
                    return priceListObj;
                }
            }
        }
        return null;

    }

    /**
     * 刷新对应币种价格
     *
     * @return 是否有改变
     */
    private boolean updatePriceByCurrency(ActivityPrice activityPrice, PriceListObj mPricelistObj) {
        // Copies the chosen currency's figures onto the rate, so rendering can read Price,
        // Currency, showTaxAmount and SavedPrice without knowing about currencies. The displayed
        // Price includes tax: 200 plus 18 tax becomes 218. Returns false only when either argument
        // is null.
        if (mPricelistObj == null || activityPrice == null) {
            return false;
        }
        activityPrice.Price = mPricelistObj.Price + mPricelistObj.TaxAmount;
        activityPrice.Currency = mPricelistObj.Currency;
        activityPrice.showTaxAmount = mPricelistObj.TaxAmount;
        activityPrice.SavedPrice = mPricelistObj.Saved;
        return true;
    }

    /**
     * 重定所有价格信息，包括价格，币种，优惠节省
     */
    private void refreshOverseaPrice(List<RoomInfo> rooms, boolean isCheapest) {
        if (StringUtil.isEmpty(rooms)) {
            return;
        }
        // An explicit Iterator is used because rooms are removed while the list is walked;
        // removing inside a for-each loop would throw ConcurrentModificationException.
        for (Iterator<RoomInfo> it = rooms.iterator(); it.hasNext(); ) {
            RoomInfo roomInfo = it.next();
            PriceListObj mPriceListObj = null;
            boolean hasUpdate = false;//是否有更新，不然要将该房间删除
            // The room's currency label is replaced before any price check, so room-level prices
            // display the selected code.
            roomInfo.Currency = selectedCurrency;//更新房间币种类型

            // For hourly rooms only the first activity, copied into Cheapest, is considered; with
            // no activities the existing Cheapest is used. The room survives only if that rate has
            // a price in the selected currency.
            if (isCheapest) {//重定钟点房价格
                if (!StringUtil.isEmpty(roomInfo.Activities)) {
                    roomInfo.Cheapest = roomInfo.Activities.get(0);
                }
                ActivityPrice activityPrice = roomInfo.Cheapest;
                mPriceListObj = getCurrencyPrice(activityPrice);
                hasUpdate = updatePriceByCurrency(activityPrice, mPriceListObj);
                if (mPriceListObj != null) {
                    roomInfo.LowestMarketPrice = mPriceListObj.MarketPrice;
                }
            } else if (!StringUtil.isEmpty(roomInfo.Activities)) {
                // Each rate without the selected currency is removed. hasUpdate can only become
                // true in this loop, so one matching rate keeps the room; a room whose rates are
                // all priced in other currencies loses them all and is then removed itself.
                for (Iterator<ActivityPrice> it2 = roomInfo.Activities.iterator(); it2.hasNext(); ) {
                    ActivityPrice activityPrice = it2.next();
                    mPriceListObj = getCurrencyPrice(activityPrice);
                    if (mPriceListObj != null) {
                        hasUpdate = updatePriceByCurrency(activityPrice, mPriceListObj);
                    } else {
                        it2.remove();//移除没有当前币种价格的报价
                    }

                }
            }
            if (!hasUpdate) {
                // This removal changes the caller's Rooms list, which setDataOversea then passes
                // on to setData.
                it.remove();
            }
        }
        return;
    }

    /**
     * Converts prices to the chosen currency before rendering, then always renders in
     * international mode; setData then sets visibility from the pruned list.
     */
    public void setDataOversea(String pageNumStr, String hzPageNum, RoomModuleInfo roomModule, boolean isHourRoom, String ProvinceId, String CityId, String hotelId, String selectCurrency) {
        if (roomModule == null || StringUtil.isEmpty(roomModule.Rooms)) {
            setVisibility(View.GONE);
        } else {

            if (!StringUtil.isEmpty(selectCurrency)) {
                this.selectedCurrency = selectCurrency;
            }
            rooms = roomModule.Rooms;
            // isHourRoom selects the Cheapest-based repricing path instead of the per-rate one.
            refreshOverseaPrice(rooms, isHourRoom);
            setData(pageNumStr, hzPageNum, roomModule, isHourRoom, ProvinceId, CityId, hotelId, true);
        }
    }


    /**
     * @param isInternational 是否是国际
     */
    public void setData(String pageNumStr, String hzPageNum, RoomModuleInfo roomModule, boolean isHourRoom, String ProvinceId, String CityId, String hotelId, boolean isInternational) {
        // hasLastRoom is reset even when the module turns out to be empty.
        hasLastRoom = false;
        if (roomModule == null || StringUtil.isEmpty(roomModule.Rooms)) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            this.isInternational = isInternational;
            this.bigPicStyle = roomModule.IsShowBigPic && !isHourRoom;
            this.pageNumStr = pageNumStr;
            this.hzPageNum = hzPageNum;
            //对房型重新排序
            Collections.sort(roomModule.Rooms);
            for (int i = 0; i < roomModule.Rooms.size(); i++) {
                if (!StringUtil.isEmpty(roomModule.Rooms.get(i).Activities)) {
                    Collections.sort(roomModule.Rooms.get(i).Activities);
                }
            }

            rooms = roomModule.Rooms;
            this.isHourRoom = isHourRoom;
            // Example: ShowCount 3 with 5 rooms shows rooms 0 to 2 and folds rooms 3 and 4 behind
            // the footer; ShowCount 0 shows only the first room.
            if (roomModule.ShowCount > 0) {
                visibleItemMax = roomModule.ShowCount;
            } else {
                visibleItemMax = 1;
            }
            // Resets the footer label and collapses the folded rows, so a refresh always starts
            // folded, which matches the footer tag true set during the build.
            footerOpenBtnTV.setText(R.string.str_525);
            hideItemLL.setVisibility(GONE);
            setRoomTypeData();
        }
    }

    /**
     * Appends a size suffix only to URLs that AppEntity reports as in its domain list. At density
     * 3 or more, big style gets the 1024-768 suffix and small style the 640-500 one; otherwise
     * 800-600 and 265-265. Big style passes 5dp and small style 2dp, converted to pixels. Without
     * network nothing is requested. An empty URL sets the style's empty placeholder instead.
     */
    private void setPhoto(CommonRoundImageView imageView, String photoUrl, int width, int height) {
        if (!StringUtil.isEmpty(photoUrl)) {
            if (AppEntity.GetInstance() != null && AppEntity.GetInstance().isPhoteInDomainList(photoUrl)) {
                if (density >= 3.f) {
                    photoUrl += (bigPicStyle ? ".1024-768.jpg" : ".640-500.jpg");
                } else {
                    photoUrl += (bigPicStyle ? ".800-600.jpg" : ".265-265.jpg");
                }
            }

            if (NetworkUtil.isNetworkAvailable(mContext)) {
                if (bigPicStyle) {
                    imageView.setFailureRes(R.drawable.icon_hoteldetail_roomnotpicture_outland);
                    imageView.setImageViewByWidthHeight(photoUrl, AppUtils.dip2px(mContext.getResources(), 5), width, height);
                } else {
                    imageView.setErrshowImage(R.drawable.icon_roomtype_def_pic);
                    imageView.setFailureRes(R.drawable.icon_hoteldetail_roomnotpicture);
                    imageView.setImageViewByWidthHeight(photoUrl, AppUtils.dip2px(mContext.getResources(), 2), width, height);

                }
            }
        } else {
            if (bigPicStyle) {
                imageView.setEmptyImg(R.drawable.icon_hoteldetail_roomnotpicture_outland);
            } else {
                imageView.setEmptyImg(R.drawable.icon_hoteldetail_roomnotpicture);
            }

        }
    }

    /**
     * 设置房间描述：面积、窗户、床型
     */
    private void setRoomDetailInfo(RoomInfo room, TextView detailTV) {
        // Joins area, window and bed with single spaces and skips empty parts, so area and bed
        // alone give "Area Bed"; when all three are empty the view is hidden.
        StringBuilder sb = new StringBuilder();
        if (!StringUtil.isEmpty(room.Area)) {
            sb.append(room.Area);
            sb.append(" ");
        }
        if (!StringUtil.isEmpty(room.Window)) {
            sb.append(room.Window);
            sb.append(" ");
        }
        if (!StringUtil.isEmpty(room.Bed)) {
            sb.append(room.Bed);
        }
        if (sb.length() > 0) {
            detailTV.setText(sb.toString());
            detailTV.setVisibility(View.VISIBLE);
        } else {
            detailTV.setVisibility(View.GONE);
        }

    }


    /**
     * Labels that setRoomDiscountInfo fills later: room-level labels tagged with their RoomInfo
     * and rate-level labels tagged with their ActivityPrice, both under tag_key_detail_discount.
     * Cleared at the start of each build so it holds only views from the current rows.
     */
    private List<TextView> listViewCouponNotice;

    /**
     * 设置包房和钟点房的房型列表信息主逻辑
     */
    private void setRoomTypeData() {

        // Rebuilds every row from rooms; both containers are emptied first so repeated calls do
        // not stack rows.
        if (visibleItemLL.getChildCount() > 0) {
            visibleItemLL.removeAllViews();
        }
        if (hideItemLL.getChildCount() > 0) {
            hideItemLL.removeAllViews();
        }
        if (!StringUtil.isEmpty(listViewCouponNotice)) {
            listViewCouponNotice.clear();
        }
        if (StringUtil.isEmpty(rooms)) {
            return;
        }
        // One params object is shared by every row added at the end of the loop.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //图片尺寸
        int imgWidth = bigPicStyle ? 1024 : getResources().getDimensionPixelSize(R.dimen.room_type_icon_width);
        int imgHeight = bigPicStyle ? getResources().getDimensionPixelSize(R.dimen.room_type_icon_internation_height) :
                getResources().getDimensionPixelSize(R.dimen.room_type_icon_height);


        // These hourly-only views are looked up only for the standard layout. nameMoreTV is
        // declared outside the loop and keeps its last value from row to row.
        TextView hourRoomInfoTV = null;//钟点房的可住时段
        View hourRentRightBtnLL = null;//钟点房预定按钮
        TextView hourRentBtnTV = null;//钟点房预定按钮 顶部
        TextView hourRentBtnBottomTV = null;//钟点房预定按钮 底部
        TextView hourRentPriceTaxTV = null;//钟点房价格下方文字
        TextView nameMoreTV = null;

        for (int i = 0, len = rooms.size(); i < len; i++) {
            RoomInfo room = rooms.get(i);

            View itemView = null;

            //根据类型决定采用的布局

            if (!isHourRoom && bigPicStyle) {

                // The picture area's height is set to 38% of the screen width, so a 1080-pixel
                // screen gives 410 pixels.
                itemView = inflater.inflate(R.layout.item_hotel_roomtypelist_internation, null);
                nameMoreTV = (TextView) itemView.findViewById(R.id.roomTypeNameMoreTV);
                View pictureRL = itemView.findViewById(R.id.roomTypePictureRL);
                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) pictureRL.getLayoutParams();
                if (lp2 != null) {
                    lp2.height = (int) (AppUtils.getScreenWidth(mContext) * 0.38f);
                    pictureRL.setLayoutParams(lp2);
                }
                // The row index in the tag lets the click handler fetch rooms.get(index) for the
                // detail callback.
                nameMoreTV.setTag(i);
                nameMoreTV.setOnClickListener(click);
            } else {

                // The standard layout serves both hourly rows and small-picture rows.
                itemView = inflater.inflate(R.layout.item_hotel_roomtypelist, null);

                //开始处理钟点房的的可住时段
                hourRoomInfoTV = (TextView) itemView.findViewById(R.id.roomTypeHourRoomInfoTV);
                hourRentRightBtnLL = itemView.findViewById(R.id.roomTypeHourRentRightBtnLL);
                hourRentBtnTV = (TextView) itemView.findViewById(R.id.roomTypeHourRentBtnTV);
                hourRentBtnBottomTV = (TextView) itemView.findViewById(R.id.roomTypeHourRentBtnBottomTV);
                hourRentPriceTaxTV = (TextView) itemView.findViewById(R.id.roomTypeHourRentPriceTaxTV);

            }

            ImageView expandIV = (ImageView) itemView.findViewById(R.id.roomTypeExpandIV);
            TextView priceUnitTV = (TextView) itemView.findViewById(R.id.roomTypePriceUnitTV);
            TextView lowestPriceTV = (TextView) itemView.findViewById(R.id.roomTypeLowestPriceTV);
            TextView priceEndDescTV = (TextView) itemView.findViewById(R.id.roomTypePriceEndDescTV);
            TextView marketPriceDescTV = (TextView) itemView.findViewById(R.id.roomTypeMarketPriceDescTV);
            TextView marketPriceTV = (TextView) itemView.findViewById(R.id.roomTypeMarketPriceTV);
            CommonRoundImageView pictureIV = (CommonRoundImageView) itemView.findViewById(R.id.roomTypePictureIV);
            View closeLine = itemView.findViewById(R.id.roomTypeCloseLine);
            View openLine = itemView.findViewById(R.id.roomTypeOpenLine);

            TextView pictureCountTV = (TextView) itemView.findViewById(R.id.roomTypePictureCountTV);
            TextView nameTV = (TextView) itemView.findViewById(R.id.roomTypeNameTV);
            TextView roomInfoTV = (TextView) itemView.findViewById(R.id.roomTypeRoomInfoTV);
            ImageView hotIV = (ImageView) itemView.findViewById(R.id.roomTypeHotIV);
            TextView hotDescTV = (TextView) itemView.findViewById(R.id.roomTypeHotDescTV);
            TextView livedDescTV = (TextView) itemView.findViewById(R.id.roomTypeLivedDescTV);

            LinearLayout bottomPriceLL = (LinearLayout) itemView.findViewById(R.id.roomTypeBottomPriceLL);//点击事件
            bottomPriceLL.setOnClickListener(click);

            TextView pointTagTV = (TextView) itemView.findViewById(R.id.roomTypePointTagTv);
            // The plain tag holds the expand state that the click handler flips; the keyed tags
            // pass it the two divider lines so toggling can swap them without another lookup.
            itemView.setOnClickListener(click);
            itemView.setTag(room.IsShowDetail);//默认房型展开状态，false收起，true展开
            itemView.setTag(R.id.roomTypeOpenLine, openLine);//为了点击下拉，同时更新line的展开收起状态
            itemView.setTag(R.id.roomTypeCloseLine, closeLine);

            // Registers the room-level discount label; setRoomDiscountInfo later gives it text
            // only when the room's lowest price is a member price.
            if (room.supportRoomDiscount) {
                TextView textView = (TextView) itemView.findViewById(R.id.roomTypeDiscountTV);
                textView.setTag(R.id.tag_key_detail_discount, room);
                listViewCouponNotice.add(textView);
            }


            // Only the first tag is shown. The defaults are orange text and border on white, and
            // each server color replaces its default when present. A malformed color makes
            // parseColor throw, and the catch keeps the defaults for that color and every color
            // after it, so a bad text color leaves all three defaults. mutate() keeps the
            // recolored background from affecting other views that share the same drawable.
            if (pointTagTV != null && !StringUtil.isEmpty(room.tags)) {
                final HotelInfoTagItem tagItem = room.tags.get(0);
                pointTagTV.setBackgroundResource(R.drawable.hotel_service_label_light_blue_bg);
                GradientDrawable backdrawable = ((GradientDrawable) pointTagTV.getBackground().mutate());
                int color = Color.parseColor("#FF5722");
                int borderColor = Color.parseColor("#FF5722");
                int bgColor = Color.parseColor("#ffffff");
                try {
                    if (!StringUtil.isEmpty(tagItem.getTextColor())) {
                        color = Color.parseColor(tagItem.getTextColor());
                    }
                    if (!StringUtil.isEmpty(tagItem.getBorderColor())) {
                        borderColor = Color.parseColor(tagItem.getBorderColor());
                    }
                    if (!StringUtil.isEmpty(tagItem.getBackgroundColor())) {
                        bgColor = Color.parseColor(tagItem.getBackgroundColor());

                    }
                } catch (Exception e) {
                }
                backdrawable.setColor(bgColor);
                // The border is 0.5dp wide.
                backdrawable.setStroke(StringUtil.dip2px(mContext, 0.5f), borderColor);
                pointTagTV.setTextColor(color);
                pointTagTV.setText(tagItem.getText());
                pointTagTV.setVisibility(View.VISIBLE);
            } else {
                pointTagTV.setVisibility(View.GONE);
            }

            // Hourly rows show one price and booking button directly on the row, built from
            // room.Cheapest with rate index -1, which tells the click handler to use Cheapest
            // instead of an entry of Activities.
            if (isHourRoom) {
                //钟点房，不需要显示左右展开闭合的图标
                priceEndDescTV.setVisibility(View.GONE);
                expandIV.setVisibility(View.GONE);

                marketPriceTV.setVisibility(View.GONE);
                marketPriceDescTV.setVisibility(View.GONE);

                //可住时段
                if (hourRoomInfoTV != null && !StringUtil.isEmpty(room.hourRoomCheckInTime)) {
                    hourRoomInfoTV.setText(room.hourRoomCheckInTime);
                    hourRoomInfoTV.setVisibility(View.VISIBLE);
                } else {
                    hourRoomInfoTV.setVisibility(View.GONE);
                }

                if (hourRentRightBtnLL != null) {
                    hourRentRightBtnLL.setVisibility(View.VISIBLE);
                    // Passing null for the savings and discount views skips those steps in
                    // initPriceItemBtn.
                    initPriceItemBtn(i, -1, room.Cheapest, priceUnitTV, lowestPriceTV, null,
                            hourRentPriceTaxTV, hourRentRightBtnLL, hourRentBtnTV, hourRentBtnBottomTV, null);
                }

            } else {
                //包房
                expandIV.setVisibility(View.VISIBLE);
                // Non-hourly rows show the room's lowest price and expand to list every rate.
                if (hourRentRightBtnLL != null) {
                    hourRentRightBtnLL.setVisibility(View.GONE);
                }
                initRoomTypeItemBtn(room, bottomPriceLL, expandIV, priceUnitTV, lowestPriceTV, priceEndDescTV,
                        marketPriceDescTV, marketPriceTV);
            }
            // The first photo becomes the cover, and the count label reads "5张" for five photos.
            if (!StringUtil.isEmpty(room.Photos)) {
                room.Photo = room.Photos.get(0);
                pictureCountTV.setText(room.Photos.size() + "张");
            } else {
                room.Photo = null;
                pictureCountTV.setVisibility(View.GONE);
            }
            setPhoto(pictureIV, room.Photo, imgWidth, imgHeight);
            // The row index in the tag is read back by the picture click case.
            pictureIV.setTag(i);
            pictureIV.setOnClickListener(click);
            nameTV.setText(room.Name);
            if (bigPicStyle && nameMoreTV != null) {
                nameMoreTV.setVisibility(View.VISIBLE);
            }
            setRoomDetailInfo(room, roomInfoTV);

            // Hourly rooms with ResvType "1" and 1 to 3 rooms left get the hot icon and a stock
            // message, e.g. Stock 2 formats str_508 with 2; otherwise IsStockLittle shows the
            // generic low-stock text.
            if (isHourRoom && room.Cheapest != null && "1".equals(room.Cheapest.ResvType) && room.Cheapest.Stock > 0 && room.Cheapest.Stock <= 3) {
                //剩余间数小于等于3，显示hot tag
                hotIV.setVisibility(View.VISIBLE);
                hotDescTV.setText(getResources().getString(R.string.str_508, room.Cheapest.Stock));
                hotDescTV.setVisibility(View.VISIBLE);
            } else if (room.IsStockLittle) {
                hotIV.setVisibility(View.VISIBLE);
                hotDescTV.setText(R.string.str_527);
                hotDescTV.setVisibility(View.VISIBLE);
            } else {
                hotIV.setVisibility(View.GONE);
                hotDescTV.setVisibility(View.GONE);
            }

            livedDescTV.setVisibility(room.HasLived ? View.VISIBLE : View.GONE);

            // Rate rows are built only for non-hourly rooms that have rates. They go into the
            // row's bottom container, which initRoomTypeItemBtn has already shown or hidden from
            // IsShowDetail.
            if (!isHourRoom && !StringUtil.isEmpty(room.Activities)) {

                setPriceItem(i, room, bottomPriceLL);
            }

            // Expanded rows show the open divider and others the closed one; hourly rows always
            // use the closed one.
            if (!isHourRoom && room.IsShowDetail) {
                openLine.setVisibility(View.VISIBLE);
                closeLine.setVisibility(View.GONE);
            } else {
                openLine.setVisibility(View.GONE);
                closeLine.setVisibility(View.VISIBLE);
            }

            // Example: with visibleItemMax 2, rows 0 and 1 go to the visible container and row 2
            // onward to the folded one.
            if (i < visibleItemMax) {
                visibleItemLL.addView(itemView, lp);
            } else {
                hideItemLL.addView(itemView, lp);
            }
        }
        // Tag true primes the footer so its first tap expands the folded rows.
        if (hideItemLL.getChildCount() > 0) {
            footerView.setTag(true);
            footerView.setVisibility(VISIBLE);
        } else {
            footerView.setVisibility(GONE);
        }
    }

    /**
     * 设置包房价格模块：
     *
     * @param room                - 房型信息
     * @param bottomLL            - 底部价格模块容器
     * @param expandIV            - 展开收起图标
     * @param priceUnitTV         - 币种
     * @param lowestPriceTV       - 最低价格
     * @param priceEndDescTV      - 价格后缀（起）
     * @param marketPriceDescTV   - 市场价前缀（门市价）
     * @param marketPriceTV       - 市场价
     */
    private void initRoomTypeItemBtn(RoomInfo room, LinearLayout bottomLL, ImageView expandIV, TextView priceUnitTV, TextView lowestPriceTV, TextView priceEndDescTV,
                                     TextView marketPriceDescTV, TextView marketPriceTV) {
        // The initial expand state comes from IsShowDetail and must agree with the row's plain tag
        // set in setRoomTypeData, because the click handler toggles from that tag.
        if (room.IsShowDetail) {
            bottomLL.setVisibility(VISIBLE);
            expandIV.setImageResource(R.drawable.icon_roomtype_expand_open);
        } else {
            bottomLL.setVisibility(GONE);
            expandIV.setImageResource(R.drawable.icon_roomtype_expand_close);
        }

        // Uses the room's Currency; on the oversea path refreshOverseaPrice has already set it to
        // the selected code.
        priceUnitTV.setText(room.Currency);
        if (isInternational) {
            refreshRoomTypeLowestPrice(room);//币种变化，取当前对应币种的最低价及门市价
        }
        // A LowestPrice of 0 is still shown; only negative values hide it. The text size is 24dp,
        // or 18dp when the formatted price is longer than 4 characters.
        if (room.LowestPrice >= 0) {
            formatPriceSize(lowestPriceTV, room.LowestPrice, 24, 18);
            lowestPriceTV.setVisibility(View.VISIBLE);
            priceUnitTV.setVisibility(View.VISIBLE);
        } else {
            lowestPriceTV.setVisibility(View.GONE);
            priceUnitTV.setVisibility(View.GONE);
        }

        //门市价
        setMarketPrice(room.LowestMarketPrice, room.Currency, marketPriceTV, marketPriceDescTV);

        //两个及以上价格才显示“起”字
        if (StringUtil.isEmpty(room.Activities) || room.Activities.size() < 2) {
            priceEndDescTV.setVisibility(View.GONE);
        } else {
            priceEndDescTV.setVisibility(View.VISIBLE);
        }

        //置为不满房的颜色
        if ((isInternational && "1".equals(room.ResvType)) || "1".equals(room.StockType)) {
            priceUnitTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_fb6f2a));
            lowestPriceTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_fb6f2a));
            if (priceEndDescTV.getVisibility() == View.VISIBLE) {
                priceEndDescTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_fb6f2a));
            }

        } else {
            marketPriceTV.setVisibility(View.GONE);

            priceUnitTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
            lowestPriceTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
            marketPriceDescTV.setVisibility(View.VISIBLE);

            marketPriceDescTV.setText(getDisableStr(room));
            if (priceEndDescTV.getVisibility() == View.VISIBLE) {
                priceEndDescTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
            }
        }

    }

    /**
     * 设置门市价
     */
    private void setMarketPrice(double marketPrice, String currency, TextView marketPriceTV, TextView marketPriceDescTV) {
        // Values at or below 0.001 count as no market price and hide both views. Otherwise the
        // text is the currency code followed by the formatted price, so "CNY" and 388 give
        // "CNY388".
        if (marketPrice > 0.001) {
            marketPriceTV.setText(currency == null ? "" : currency);
            marketPriceTV.append(formatPrice(marketPrice));
            // setFlags replaces the paint's whole flag set with strike-through, so anti-aliasing
            // has to be turned back on right after.
            marketPriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            marketPriceTV.getPaint().setAntiAlias(true);
            marketPriceDescTV.setVisibility(View.VISIBLE);
            marketPriceTV.setVisibility(View.VISIBLE);
        } else {
            marketPriceDescTV.setVisibility(View.GONE);
            marketPriceTV.setVisibility(View.GONE);
        }
    }

    /**
     * 国际/国内，满房的提示语
     */
    private String getDisableStr(RoomInfo room) {
        // International rooms choose by ResvType: "3" gives str_563 and anything else
        // RoomStatus_6. Domestic rooms choose by StockType: "2" gives str_563 and anything else
        // str_564.
        if (isInternational) {
            if ("3".equals(room.ResvType)) {
                return getResources().getString(R.string.str_563);
            } else {
                return getResources().getString(R.string.RoomStatus_6);
            }
        } else {
            if ("2".equals(room.StockType)) {
                return getResources().getString(R.string.str_563);
            } else {
                return getResources().getString(R.string.str_564);
            }
        }
    }

    /**
     * 设置标签
     */
    private TextView getTagTextView(String tagName) {
        // Each call inflates a fresh label without a parent; the caller supplies the layout params
        // when adding it.
        TextView textView = (TextView) inflater.inflate(R.layout.textview_roomtype_pricetag, null);
        textView.setText(tagName);
        return textView;
    }

    /**
     * 设置标签信息
     */
    private void setPriceTags(List<PriceDescTags> priceDescTags, LinearLayout rightsDescLL) {
        // Consecutive tags whose type is not 2 are paired into one label joined by "  |  ". A
        // type-2 tag or the last tag first flushes any pending single tag as its own label and
        // then stands alone. Example: types 1,1,2,1 with texts A,B,C,D give "A  |  B", "C", "D";
        // types 1,2 give "A" then "B". Null or empty tags are skipped, and the container is shown
        // whenever the list is non-empty.
        if (rightsDescLL != null && !StringUtil.isEmpty(priceDescTags)) {
            // Each label gets a 5dp top margin.
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = StringUtil.dip2px(mContext, 5);
            String tempContent = null;
            for (int i = 0; i < priceDescTags.size(); i++) {
                PriceDescTags item = priceDescTags.get(i);
                if (item == null || StringUtil.isEmpty(item.getTagText())) {
                    continue;
                }
                if (item.getType() == 2 || i == priceDescTags.size() - 1) {
                    if (StringUtil.isNotEmpty(tempContent)) {
                        rightsDescLL.addView(getTagTextView(tempContent), lp);
                        tempContent = "";
                    }
                    rightsDescLL.addView(getTagTextView(item.getTagText()), lp);
                } else {
                    if (StringUtil.isNotEmpty(tempContent)) {
                        rightsDescLL.addView(getTagTextView(tempContent + "  |  " + item.getTagText()), lp);
                        tempContent = "";
                    } else {
                        tempContent = item.getTagText();
                    }
                }
            }
            rightsDescLL.setVisibility(VISIBLE);
        }
    }

    /**
     * Adds one label per tag that has text. The flow layout is made visible only when it holds at
     * least one label; otherwise it keeps the GONE state that setPriceItem sets before calling
     * this.
     */
    private void setHotTags(List<ActivityTagsObj> activityTags, LineFlowLayout hotTagsFL) {
        if (StringUtil.isEmpty(activityTags)) {
            return;
        }

        ViewGroup.MarginLayoutParams lp2 = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int margin1 = getResources().getDimensionPixelSize(R.dimen.dp6);
        lp2.topMargin = margin1;
        lp2.rightMargin = margin1;
        for (ActivityTagsObj item : activityTags) {

            if (item == null || StringUtil.isEmpty(item.Text)) {
                continue;
            }

            TextView tagTV = (TextView) inflater.inflate(R.layout.textview_roomtype_price_hot_tag, null);
            // "hot" in iconUrl marks the stock tag built in setPriceItem. Such tags get a 14 by
            // 16dp hot icon, no background or padding, and 10dp orange text; other tags use server
            // colors, with blue defaults when missing.
            if ("hot".equals(item.iconUrl)) {
                //hot效果
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_roomtype_hot);
                // 这一步必须要做,否则不会显示.
                int margin2 = getResources().getDimensionPixelSize(R.dimen.dp14);
                int margin3 = getResources().getDimensionPixelSize(R.dimen.dp16);
                drawable.setBounds(0, 0, margin2, margin3);
                tagTV.setCompoundDrawables(drawable, null, null, null);
                tagTV.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.dp2));
                tagTV.setBackground(null);
                tagTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_fd992e));
                tagTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                tagTV.setGravity(Gravity.CENTER_VERTICAL);

                tagTV.setPadding(0, 0, 0, 0);
            } else {
                //自定义标签效果
                if (StringUtil.isEmpty(item.TextColor)) {
                    // Defaults are written back into the model item, so it keeps them on later
                    // renders.
                    item.TextColor = "#2196f3";
                }
                if (StringUtil.isEmpty(item.BackColor)) {
                    item.BackColor = "#0f2196f3";
                }
                // Colors that fail AppUtils.isValidColor are ignored, and the layout's own color
                // stays.
                if (AppUtils.isValidColor(item.TextColor)) {
                    tagTV.setTextColor(Color.parseColor(item.TextColor));
                }

                if (AppUtils.isValidColor(item.BackColor)) {
                    Drawable oldDrawable = tagTV.getBackground();
                    // The background is mutated before recoloring so other labels inflated from
                    // the same layout keep their color; a label without a background is not
                    // recolored.
                    GradientDrawable gradientDrawable = (GradientDrawable) (oldDrawable != null ? oldDrawable.mutate() : null);
                    if (gradientDrawable != null) {
                        gradientDrawable.setColor(Color.parseColor(item.BackColor));
                        tagTV.setBackground(gradientDrawable);
                    }
                }
            }
            tagTV.setText(item.Text);
            hotTagsFL.addView(tagTV, lp2);
        }
        if (hotTagsFL.getChildCount() > 0) {
            hotTagsFL.setVisibility(VISIBLE);
        }
    }

    private boolean isIsHornorgiftStyle(ActivityPrice activityPrice) {
        // Gift style needs IsHornorgift or IsPresent and at least one gift product; a null rate is
        // never gift style.
        if (activityPrice != null && (activityPrice.IsHornorgift || activityPrice.IsPresent) && !StringUtil.isEmpty(activityPrice.HornorgiftProducts)) {
            //IsHornorgift或IsPresent为true且有礼遇商品时 为true
            return true;
        }
        return false;
    }

    /**
     * Meaningful only after setData has built rows.
     */
    public boolean isHasLastRoom() {
        return hasLastRoom;
    }

    /**
     * 设置报价模块：
     *
     * @param room - 报价模块数据
     * @param priceLL - 报价列表容器
     */
    private void setPriceItem(int bpRoomPonsition, RoomInfo room, LinearLayout priceLL) {

        if (priceLL.getChildCount() > 0) {
            hideItemLL.removeAllViews();
        }

        if (StringUtil.isEmpty(room.Activities)) {
            return;
        }

        // Divider params are 0.5dp high and indented by common_padding on both sides; for the last
        // rate they are replaced by a 1dp full-width line.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StringUtil.dip2px(mContext, 0.5f));
        //左右间距
        int margin = getResources().getDimensionPixelSize(R.dimen.common_padding);
        lp.leftMargin = margin;
        lp.rightMargin = margin;

        for (int j = 0, len = room.Activities.size(); j < len; j++) {
            ActivityPrice activityPrice = room.Activities.get(j);
            if (activityPrice == null) {
                continue;
            }
            // Any single last-room rate in the build is enough to set the flag.
            if (activityPrice.isLastRoom) {
                hasLastRoom = true;
            }

            boolean isIsHornorgiftStyle = isIsHornorgiftStyle(activityPrice);

            View itemView;
            // Gift-style rates use the layout with a perks area; others use the plain rate layout.
            if (isIsHornorgiftStyle) {
                //具备尊贵礼遇的资格
                itemView = inflater.inflate(R.layout.item_hotel_roomtypepricelist_business, null);
            } else {
                itemView = inflater.inflate(R.layout.item_hotel_roomtypepricelist, null);
            }
            // getDiscount for a rate returns null without roomId, so this must be set before
            // setRoomDiscountInfo runs.
            activityPrice.roomId = room.Id;//主要用于折扣组合使用

            TextView priceUnitTV = (TextView) itemView.findViewById(R.id.rtPriceUnitTV);//价格单位
            TextView priceTV = (TextView) itemView.findViewById(R.id.rtPriceTV);
            TextView savedTV = (TextView) itemView.findViewById(R.id.rtPriceSaveDescTV);//节省的金额

            TextView payTaxTV = (TextView) itemView.findViewById(R.id.rtPriceTaxTV);//报价金额下方文字
            TextView discountTagTV = (TextView) itemView.findViewById(R.id.rtPriceDiscountTagTV);

            View rightLL = itemView.findViewById(R.id.rtRightBtnLL);
            TextView rightTV = (TextView) itemView.findViewById(R.id.rtBtnTV);
            TextView rightBottomTV = (TextView) itemView.findViewById(R.id.rtBtnBottomTV);

            View leftLL = itemView.findViewById(R.id.rtPriceDetailLL);
            TextView nameTV = (TextView) itemView.findViewById(R.id.rtPriceNameTV);
            TextView tagTV = (TextView) itemView.findViewById(R.id.rtPriceTagTV);
            ImageView helpIV = (ImageView) itemView.findViewById(R.id.rtPriceHelpIV);//会员价问号
            LinearLayout rightsDescLL = (LinearLayout) itemView.findViewById(R.id.rtPriceRightsDescLL);//权益
            LineFlowLayout hotTagsFL = (LineFlowLayout) itemView.findViewById(R.id.rtHotTagsFL);//活动标签hot

            // Rate-level labels are registered only when the room supports discounts;
            // setRoomDiscountInfo fills them only when the rate has isRoomDiscount.
            if (room.supportRoomDiscount) {
                TextView textView = (TextView) itemView.findViewById(R.id.rtPriceDiscountTagTV);
                textView.setTag(R.id.tag_key_detail_discount, activityPrice);
                listViewCouponNotice.add(textView);
            }

            //按钮设置
            int hornorgiftBtnWidth = initPriceItemBtn(bpRoomPonsition, j, activityPrice, priceUnitTV, priceTV, savedTV, payTaxTV, rightLL, rightTV, rightBottomTV, discountTagTV);

            if (StringUtil.isEmpty(activityPrice.HornorgiftTag)) {
                tagTV.setVisibility(View.GONE);
            } else {
                tagTV.setText(activityPrice.HornorgiftTag);
                tagTV.setVisibility(View.VISIBLE);
            }

            if (isIsHornorgiftStyle) {
                FlowLayoutRoomPriceGift businessRightsFl = (FlowLayoutRoomPriceGift) itemView.findViewById(R.id.rtbusinessRightsFL);
                initHornorgiftView(activityPrice, businessRightsFl);
                // The left details and the perks list are narrowed to the space beside the button
                // column: screen 1080, padding 30 and a 365-pixel column leave 1080 - 60 - 365 =
                // 655 pixels. Nothing changes when the result would not be positive.
                if (hornorgiftBtnWidth > 0 && AppUtils.getScreenWidth(mContext) > 0) {
                    int leftWidth = AppUtils.getScreenWidth(mContext) - getResources().getDimensionPixelSize(R.dimen.common_padding) * 2 - hornorgiftBtnWidth;//优享礼遇TV需要的宽度
                    if (leftWidth > 0) {
                        leftLL.getLayoutParams().width = leftWidth;
                        businessRightsFl.getLayoutParams().width = leftWidth;
                    }
                }
            }

            nameTV.setText(activityPrice.Name);

            //会员价问号提示框：房型及权益规则
            if (activityPrice.isMemberPrice || activityPrice.IsQuestionMark) {
                itemView.setOnClickListener(click);
                itemView.setTag(R.id.tag_room_vipprice_pop_lastItemdesc, activityPrice.cancellationTimeText);//取消政策
                helpIV.setVisibility(View.VISIBLE);
                if (activityPrice.IsQuestionMark) {
                    itemView.setTag(activityPrice);
                }
                itemView.setTag(R.id.roomTypeBottomPriceLL, room);
            } else {
                helpIV.setVisibility(View.GONE);
            }

            // 权益
            rightsDescLL.setVisibility(GONE);
            // rightsDescLL is hidden first and shown again by setPriceTags only when there are
            // tags.
            setPriceTags(activityPrice.priceRightTags, rightsDescLL);

            hotTagsFL.setVisibility(GONE);
            //Hot标签及自定义标签 - 权益标签，权重在hot标签、自定义标签的上面
            if (activityPrice.Stock > 0 && activityPrice.Stock <= 3) {
                //hot标签
                if (activityPrice.ActivityTags == null) {
                    activityPrice.ActivityTags = new ArrayList<>();
                }
                ActivityTagsObj obj = new ActivityTagsObj();
                obj.iconUrl = "hot";
                obj.Text = getResources().getString(R.string.str_508, activityPrice.Stock);
                activityPrice.ActivityTags.add(obj);
            }

            setHotTags(activityPrice.ActivityTags, hotTagsFL);//hot标签及自定义标签都添加到这个容器里

            priceLL.addView(itemView);

            // The last rate gets a thicker, unindented divider that closes the room's rate list.
            if (j == room.Activities.size() - 1) {
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, StringUtil.dip2px(mContext, 1));
                lp.leftMargin = 0;
                lp.rightMargin = 0;
            }
            //分割线
            priceLL.addView(inflater.inflate(R.layout.solid_line_colorcccdd, null), lp);

        }
    }

    /**
     * 设置优享礼遇
     *
     * @param activityPrice 活动数据
     * @param businessRightsFl 优享礼遇容器
     */
    private void initHornorgiftView(ActivityPrice activityPrice, FlowLayoutRoomPriceGift businessRightsFl) {
        //优享礼遇
        if (StringUtil.isEmpty(activityPrice.HornorgiftProducts) || businessRightsFl == null) {
            return;
        }


        ViewGroup.MarginLayoutParams lp2 = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int margin1 = StringUtil.dip2px(mContext, 7);
        lp2.bottomMargin = margin1;//上下间距
        lp2.rightMargin = margin1;//左右间距

        for (int j = 0; j < activityPrice.HornorgiftProducts.size(); j++) {
            HornorgiftProduct hornorgiftProduct = activityPrice.HornorgiftProducts.get(j);

            View busiView = inflater.inflate(R.layout.item_roomtypeprice_businessrights, null);

            View busiContentLL = busiView.findViewById(R.id.rtPriceBusinessContentLL);//优享礼遇-商品名
            TextView busiContentTV = (TextView) busiView.findViewById(R.id.rtPriceBusinessContentTV);//优享礼遇-商品名
            TextView busiDescTV = (TextView) busiView.findViewById(R.id.rtPriceBusinessContentDescTV);//优享礼遇-描述

            if (StringUtil.isEmpty(hornorgiftProduct.Product)) {
                busiContentLL.setVisibility(View.GONE);
            } else {
                busiContentTV.setText(hornorgiftProduct.Product);
                busiContentLL.setVisibility(View.VISIBLE);
            }

            if (StringUtil.isEmpty(hornorgiftProduct.Remark)) {
                busiDescTV.setVisibility(View.GONE);
                lp2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                busiDescTV.setText(hornorgiftProduct.Remark);
                lp2.width = ViewGroup.LayoutParams.MATCH_PARENT;
                busiDescTV.setVisibility(VISIBLE);
            }
            businessRightsFl.addView(busiView, lp2);
        }


    }

    /**
     * @param position 当前房型position
     * @param pricePos 价格position
     * @param activityPrice 价格详情
     * @param moneySymbol 币种
     * @param chuanggaoLimitTv 价格
     * @param saveTv 节省信息
     * @param taxTv 价格下方文字
     * @param reserveLayout 预订按钮详情
     * @param btnReserve 预订按钮上方
     * @param reserveTV 预订按钮下方
     * @param discountTagTV 价格附加信息
     * @return 礼遇样式时右侧按钮区域所需宽度，否则为0
     */
    private int initPriceItemBtn(int position, int pricePos, ActivityPrice activityPrice, TextView moneySymbol, TextView chuanggaoLimitTv,
                         TextView saveTv, TextView taxTv, View reserveLayout, TextView btnReserve, TextView reserveTV, TextView discountTagTV) {
        // Used by both hourly rows (rate index -1, no savings or discount label) and rate rows. A
        // null rate leaves the views untouched and returns 0.
        if (activityPrice == null) {
            return 0;
        }
        // Point-exchange rates show the str_025 label in place of a currency code.
        if (activityPrice.pointExchange) {
            moneySymbol.setText(R.string.str_025);
        } else {
            moneySymbol.setText(activityPrice.Currency);
        }
        // Prices at or below 0.001 hide both the price and its unit; a visible price uses 20dp, or
        // 18dp when longer than 4 characters.
        if (activityPrice.Price > 0.001) {
            formatPriceSize(chuanggaoLimitTv, activityPrice.Price, 20, 18);
            chuanggaoLimitTv.setVisibility(View.VISIBLE);
            moneySymbol.setVisibility(View.VISIBLE);
        } else {
            chuanggaoLimitTv.setVisibility(View.GONE);
            moneySymbol.setVisibility(View.GONE);
        }

        if (saveTv != null) {
            // The savings text is str_529, then the currency if present, then the amount; in
            // international mode "USD" and 15.5 saved give str_529 followed by "USD15.5".
            if (activityPrice.SavedPrice > 0.001) {
                String string = getResources().getString(R.string.str_529);
                if (!StringUtil.isEmpty(activityPrice.Currency)) {
                    string += activityPrice.Currency;
                }
                string = string + formatPrice(activityPrice.SavedPrice);
                saveTv.setText(string);
                saveTv.setVisibility(View.VISIBLE);
            } else {
                saveTv.setVisibility(View.GONE);
            }


        }
        if (taxTv != null) {
            // The text under the price needs both a BelowPriceText and a positive showTaxAmount,
            // which updatePriceByCurrency sets from the chosen currency's tax; otherwise it is
            // hidden.
            if (StringUtil.isEmpty(activityPrice.BelowPriceText) || activityPrice.showTaxAmount <= 0) {
                taxTv.setVisibility(View.GONE);
            } else {
                taxTv.setText(activityPrice.BelowPriceText);
                taxTv.setVisibility(View.VISIBLE);
            }
        }

        if (discountTagTV != null && !StringUtil.isEmpty(activityPrice.PriceExtraInfoText)) {
            discountTagTV.setText(activityPrice.PriceExtraInfoText);
            discountTagTV.setVisibility(VISIBLE);
        } else if (discountTagTV != null) {
            discountTagTV.setVisibility(GONE);
        }


        // ResvType "1", "5" and "6" are bookable: the button is enabled and tagged with the rate
        // index and the room index for the click handler. Any other value disables the button and
        // greys the price.
        String resType = activityPrice.ResvType;
        btnReserve.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        switch (resType) {
            case "1":
            case "5":
            case "6":
                reserveLayout.setEnabled(true);
                reserveLayout.setTag(pricePos);
                reserveLayout.setTag(R.id.roomTypeBottomPriceLL, position);
                reserveLayout.setOnClickListener(click);
                moneySymbol.setTextColor(ContextCompat.getColor(mContext, R.color.color_fb6f2a));
                chuanggaoLimitTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_fb6f2a));

                // Online-pay rates that are not point exchange, and types "5" and "6", show a
                // purple second line under the button, str_562 for "6" and str_561 otherwise.
                // Without the second line the main button gets the fully rounded background
                // instead of the top-rounded one.
                if ((activityPrice.IsNeedOnlinePay && !activityPrice.pointExchange) || "5".equals(activityPrice.ResvType) || "6".equals(activityPrice.ResvType)) {

                    if ("6".equals(activityPrice.ResvType)) {
                        //渠道商
                        reserveTV.setText(getResources().getString(R.string.str_562));
                    } else {
                        reserveTV.setText(getResources().getString(R.string.str_561));

                    }
                    reserveTV.setBackgroundResource(R.drawable.shape_stroke_purple_bottom_2_corners);
                    reserveTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_763e82));
                    reserveTV.setVisibility(View.VISIBLE);
                    btnReserve.setBackgroundResource(R.drawable.shape_solid_purple_top_2_corners);
                } else {
                    reserveTV.setVisibility(View.GONE);
                    btnReserve.setBackgroundResource(R.drawable.shape_solid_purple_2_corners);
                }

                if (activityPrice.pointExchange) {
                    btnReserve.setText(R.string.MSG_BOOKING_exchange);
                } else {
                    btnReserve.setText(R.string.RoomStatus_4);
                }

                break;
            default:
                reserveLayout.setEnabled(false);
                moneySymbol.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
                chuanggaoLimitTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));


                // Unbookable "5" or online-pay rates that are not point exchange keep a grey
                // second line, styled like the purple one.
                if (("5".equals(activityPrice.ResvType) || activityPrice.IsNeedOnlinePay) && !activityPrice.pointExchange) {
                    reserveTV.setBackgroundResource(R.drawable.shape_stroke_gray_bottom_2_corners);
                    reserveTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
                    reserveTV.setVisibility(View.VISIBLE);
                    btnReserve.setBackgroundResource(R.drawable.shape_solid_gray_top_2_corners);
                } else {
                    reserveTV.setVisibility(View.GONE);
                    btnReserve.setBackgroundResource(R.drawable.shape_solid_gray_2_corners);
                }

                // Types "2" and "7" show bookingTips, or RoomStatus_6 when empty, and "7" also
                // hides the second line. Tips longer than 3 characters, such as a 5-character tip,
                // shrink to 11dp with 4dp vertical padding. Point-exchange "4" shows
                // hoteldetail_exchangeLess at 11dp; any other value shows hoteldetail_overBooked.
                if ("2".equals(activityPrice.ResvType) || "7".equals(activityPrice.ResvType)) {

                    if ("7".equals(activityPrice.ResvType)) {
                        //满房
                        reserveTV.setVisibility(GONE);
                    }
                    if (StringUtil.isEmpty(activityPrice.bookingTips)) {
                        btnReserve.setText(R.string.RoomStatus_6);
                    } else {
                        btnReserve.setText(activityPrice.bookingTips);
                        if (activityPrice.bookingTips.length() > 3) {
                            btnReserve.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                            btnReserve.setPadding(0, StringUtil.dip2px(mContext, 4), 0, StringUtil.dip2px(mContext, 4));
                        }
                    }
                } else if ("4".equals(activityPrice.ResvType) && activityPrice.pointExchange) {
                    btnReserve.setText(R.string.hoteldetail_exchangeLess);
                    btnReserve.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                    btnReserve.setPadding(0, StringUtil.dip2px(mContext, 7.5f), 0, StringUtil.dip2px(mContext, 7.5f));
                } else {
                    btnReserve.setText(R.string.hoteldetail_overBooked);
                }

                break;
        }
        // Buttons without a second line get 6dp vertical padding, except type "4", which keeps the
        // padding set above or from the layout.
        if (reserveTV.getVisibility() == GONE
                && !"4".equals(activityPrice.ResvType)) {
            btnReserve.setPadding(0, StringUtil.dip2px(mContext, 6), 0, StringUtil.dip2px(mContext, 6));
        }
        int width = 0;
        // In gift style the right column must hold the booking button plus the wider of the price
        // and tax texts plus 15dp: a 200-pixel button, 120-pixel price, 90-pixel tax and 45 pixels
        // for 15dp give 200 + 120 + 45 = 365. The texts are measured with each view's current
        // paint, so this step must come after the texts and sizes are set.
        if (isIsHornorgiftStyle(activityPrice)) {
            width = getResources().getDimensionPixelSize(R.dimen.hotelDetailBookingBtnWidth);
            int priceWidth = (int) chuanggaoLimitTv.getPaint().measureText(chuanggaoLimitTv.getText().toString());
            int taxWidth = (int) taxTv.getPaint().measureText(taxTv.getText().toString());
            int realMaxWidth = 0;
            realMaxWidth = Math.max(taxWidth, priceWidth);
            width = realMaxWidth + width + getResources().getDimensionPixelSize(R.dimen.dp15);
        }
        return width;
    }

    /**
     * "#.##" keeps at most two decimals and drops trailing zeros; English symbols keep "." as the
     * separator whatever the device locale.
     */
    private DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(
            Locale.ENGLISH));

    /**
     * Zero always gives "0". In international mode 123.456 gives "123.46" and 120.0 gives "120";
     * domestic prices are rounded to whole numbers, so 123.5 gives "124".
     */
    private String formatPrice(double price) {
        if (price == 0) {
            return "0";
        } else {
            if (isInternational) {
                return df.format(price);
            } else {
                return "" + Math.round(price);
            }
        }
    }

    /**
     * 格式化金额-超过4位，调整文字大小
     */
    private void formatPriceSize(TextView moneyTV, double price, int size1, int size2) {
        if (moneyTV == null) {
            return;
        }
        String strPrice = formatPrice(price);
        // The length counts every character of the formatted text, decimals included: "1234.5" (6
        // characters) uses size2, "999" uses size1.
        if (strPrice.length() > 4) {
            moneyTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size2);
        } else {
            moneyTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size1);
        }
        moneyTV.setText(strPrice);
    }

    /**
     * 采用帮助pop的形式展示帮助信息
     */
    private void showHelpPoup(ActivityPrice activityPrice) {
        String title = "温馨提示";
        List<String> mList = null;
        // The default title and a null list are used unless the rate has a question mark and a
        // non-empty QuestionMarkTitle.
        if (activityPrice.IsQuestionMark
                && !StringUtil.isEmpty(activityPrice.QuestionMarkTitle)) {
            title = activityPrice.QuestionMarkTitle;
            mList = activityPrice.QuestionMarkDetails;
        }

        // Popup content and dialog are built on first use and reused; later calls only refresh the
        // data and title, and a dialog already showing is not shown again.
        if (commonHelpPop == null) {
            commonHelpPop = new DialogListScrollContentView(mContext);
        }
        commonHelpPop.setData(mList, 0, true);
        commonHelpPop.setPadding(0, StringUtil.dip2px(mContext, 10), 0, 0);
        if (commonHelpDialog == null) {
            commonHelpDialog = DialogBuilder.createDialog(mContext, commonHelpPop, title, null, "确认", null);
        } else {
            commonHelpDialog.updateTitle(title);
        }

        if (commonHelpDialog != null && !commonHelpDialog.isShowing()) {
            commonHelpDialog.show();
        }
    }

    /**
     * Reset on every setRoomDiscountInfo call and set once any label receives the single-coupon
     * text.
     */
    private boolean showSingleCouponDiscount = false;

    /**
     * Must run after setData, because it only updates labels registered during the last build. It
     * returns early when no labels exist or there is neither a discount list nor a positive single
     * discount; labels whose text comes back empty keep their previous state.
     */
    public void setRoomDiscountInfo(List<RoomDiscountInfoObj.DiscountList> discountLists, float singleDiscount) {
        showSingleCouponDiscount = false;
        if (StringUtil.isEmpty(listViewCouponNotice) || (StringUtil.isEmpty(discountLists) && singleDiscount <= 0)) {
            return;
        }
        for (TextView textView : listViewCouponNotice) {
            Object descObj = textView == null ? null : textView.getTag(R.id.tag_key_detail_discount);
            if (descObj == null) {
                continue;
            }
            if (descObj instanceof RoomInfo) {
                RoomInfo roomInfo = (RoomInfo) descObj;
                if (isItemShowMemberPrice(roomInfo)) {
                    //房型最低价为会员价时显示房型优惠
                    String discountStr = getDiscount(roomInfo, discountLists, singleDiscount);
                    if (!StringUtil.isEmpty(discountStr)) {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(discountStr);
                        textView.setTextColor(getResources().getColorStateList(R.color.color_fb6f2a));
                    }
                }
            } else if (descObj instanceof ActivityPrice) {
                ActivityPrice activityPrice = (ActivityPrice) descObj;
                if (activityPrice.isRoomDiscount) {
                    //报价item显示房型优惠
                    String discountStr = getDiscount(activityPrice, discountLists, singleDiscount);
                    if (!StringUtil.isEmpty(discountStr)) {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(discountStr);
                        textView.setTextColor(getResources().getColorStateList(R.color.color_fb6f2a));
                        // Rate labels are restyled as plain inline text: no padding, a transparent
                        // background and no top margin.
                        textView.setPadding(0, 0, 0, 0);
                        textView.setBackgroundResource(R.color.trans);
                        if (textView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
                            lp.topMargin = 0;
                            textView.setLayoutParams(lp);
                        }
                    }
                }
            }
        }
    }

    /**
     * 判断包房是否存在会员折扣价且优惠和最低价一致
     */
    private boolean isItemShowMemberPrice(RoomInfo roomInfo) {
        // Uses exact double comparison, so a member rate must equal LowestPrice precisely, e.g.
        // 299.0 against 299.0, for the room label to be filled.
        if (!StringUtil.isEmpty(roomInfo.Activities)) {
            for (ActivityPrice activityPrice : roomInfo.Activities) {
                if (activityPrice != null && activityPrice.isMemberPrice && activityPrice.Price == roomInfo.LowestPrice) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 计算单条折扣总折扣文案
     */
    private String getSingleCouponDiscountTxt(float singleDiscount) {
        // Returns null without network and leaves the flag unchanged; otherwise it sets the flag
        // and formats the amount through PriceFormatter.
        String reString = null;
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            showSingleCouponDiscount = true;
            reString = mContext.getString(R.string.msg_tag_coupon_discount, PriceFormatter.formatNumber(singleDiscount));
        }
        return reString;
    }

    /**
     * 包房获得单个房间的优惠文本
     */
    private String getDiscount(RoomInfo roomInfo, List<RoomDiscountInfoObj.DiscountList> discountLists, float singleDisCount) {
        // Takes the first entry whose roomType equals the room Id. A positive single discount
        // larger than that entry's discount replaces the room text: single 30 against entry 20
        // gives the coupon text, single 10 against 20 gives roomDiscountText. When nothing matched
        // or the text is empty, a positive single discount is the fallback.
        if (roomInfo == null || roomInfo.Id == null) {
            return null;
        }
        String reString = null;
        if (!StringUtil.isEmpty(discountLists)) {
            for (RoomDiscountInfoObj.DiscountList item : discountLists) {
                if (item != null && roomInfo.Id.equals(item.roomType)) {
                    if (singleDisCount > 0 && singleDisCount > item.discount) {
                        //单券优惠大于房型优惠时展示单券优惠
                        reString = getSingleCouponDiscountTxt(singleDisCount);
                    } else {
                        reString = item.roomDiscountText;
                    }
                    break;
                }
            }
        }
        if (StringUtil.isEmpty(reString) && singleDisCount > 0) {
            //单张房型优惠
            reString = getSingleCouponDiscountTxt(singleDisCount);
        }
        return reString;
    }

    /**
     * 报价获得单个价格的优惠文本
     */
    private String getDiscount(ActivityPrice activityPrice, List<RoomDiscountInfoObj.DiscountList> discountLists, float singleDisCount) {
        // Same selection as for rooms, but an entry also needs an empty activityId or one equal to
        // the rate's Id; a null Name or roomId returns null.
        if (activityPrice == null || activityPrice.Name == null || activityPrice.roomId == null) {
            return null;
        }
        String reString = null;
        if (!StringUtil.isEmpty(discountLists)) {
            for (RoomDiscountInfoObj.DiscountList item : discountLists) {
                if (item != null && activityPrice.roomId.equals(item.roomType) && (StringUtil.isEmpty(item.activityId) || item.activityId.equals(activityPrice.Id))) {
                    if (singleDisCount > 0 && singleDisCount > item.discount) {
                        //单券优惠大于房型优惠时展示单券优惠
                        reString = getSingleCouponDiscountTxt(singleDisCount);
                    } else {
                        reString = item.roomDiscountText;
                    }
                    break;
                }
            }
        }
        if (StringUtil.isEmpty(reString) && singleDisCount > 0) {
            //单张房型优惠
            reString = getSingleCouponDiscountTxt(singleDisCount);
        }
        return reString;
    }

    /**
     * 清空列表视图和数据
     */
    public void onDestory() {
        // Clears the rows, the rooms list, which is the caller's Rooms list, and the label
        // registry; the footer's visibility and tag are left as they were.
        if (visibleItemLL != null) {
            visibleItemLL.removeAllViews();
        }
        if (hideItemLL != null) {
            hideItemLL.removeAllViews();
        }
        if (rooms != null && rooms.size() > 0) {
            rooms.clear();
        }

        if (listViewCouponNotice != null) {
            listViewCouponNotice.clear();
        }

    }

    /**
     * Single listener for every clickable part; it branches on the view id and reads indices and
     * models from the view tags set while rows were built.
     */
    OnClickListener click = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Fast repeated taps are dropped before any tracking or callback.
            if (AppUtils.isFastDoubleClick()) {
                return;
            }

            switch (v.getId()) {
                case R.id.roomTypeHourRentRightBtnLL:
                case R.id.rtRightBtnLL: {//预定按钮
                    //统计分析
                    TrackUtil.onEvent(mContext, pageNumStr + (bigPicStyle ? "027" : "043"));

                    if (roomClickListener != null) {
                        // The plain tag is the rate index (-1 for hourly) and the keyed tag the
                        // room index; initPriceItemBtn sets both only in its bookable branch,
                        // where the listener is attached.
                        int priceIndex = (int) v.getTag();//当前点击的价格item索引
                        int roomIndex = (int) v.getTag(R.id.roomTypeBottomPriceLL);//当前房间的索引
                        RoomInfo roomInfo = rooms.get(roomIndex);
                        // -1 selects Cheapest; any other index picks the rate from the sorted
                        // Activities list.
                        if (priceIndex == -1) {
                            //钟点房
                            roomClickListener.onRoomBooking(isHourRoom, roomIndex, roomInfo, priceIndex, roomInfo != null ? roomInfo.Cheapest : null);
                        } else {
                            //包房
                            roomClickListener.onRoomBooking(isHourRoom, roomIndex, roomInfo, priceIndex, roomInfo != null ? roomInfo.Activities.get(priceIndex) : null);
                        }
                    }
                }
                break;
                case R.id.roomTypeItemLL: {//切换展开、收起
                    //钟点房不用实现这个功能
                    if (isHourRoom) {
                        return;
                    }
                    TrackUtil.onEvent(mContext, pageNumStr + (bigPicStyle ? "028" : "044"));
                    // Reads the state set from IsShowDetail and flips it; the icon, the rates
                    // container and the two dividers stored in keyed tags then follow the new
                    // state, so a collapsed row (false) becomes true and shows its rates with the
                    // open divider.
                    boolean isShow = (boolean) v.getTag();//false收起，true展开

                    v.setTag(!isShow);
                    ImageView icon = (ImageView) v.findViewById(R.id.roomTypeExpandIV);
                    icon.setImageResource(!isShow ? R.drawable.icon_roomtype_expand_open : R.drawable.icon_roomtype_expand_close);
                    View bottomPriceLL = v.findViewById(R.id.roomTypeBottomPriceLL);
                    bottomPriceLL.setVisibility(!isShow ? VISIBLE : GONE);
                    View openLine = (View) v.getTag(R.id.roomTypeOpenLine);
                    View closeLine = (View) v.getTag(R.id.roomTypeCloseLine);
                    if (openLine != null && closeLine != null) {
                        if (!isShow) {
                            openLine.setVisibility(View.VISIBLE);
                            closeLine.setVisibility(View.GONE);
                        } else {
                            openLine.setVisibility(View.GONE);
                            closeLine.setVisibility(View.VISIBLE);
                        }
                    }

                }
                break;

                case R.id.roomTypeNameMoreTV://查看详情
                case R.id.roomTypePictureIV: {//查看图片
                    if (roomClickListener != null) {
                        int roomIndex = (int) v.getTag();//当前房间的索引
                        // In big style a picture tap opens the photo gallery; in small style a
                        // picture tap, like the "more" label, opens the room details.
                        if (bigPicStyle && v.getId() == R.id.roomTypePictureIV) {
                            TrackUtil.onEvent(mContext, pageNumStr + "023");
                            roomClickListener.onShowBigPhotos(rooms.get(roomIndex));
                        } else {
                            TrackUtil.onEvent(mContext, pageNumStr + "039");
                            roomClickListener.onRoomTypeInfoClick(roomIndex, rooms.get(roomIndex));
                        }

                    }
                }
                break;

                //问号
                case R.id.roomTypePriceItemLL: {
                    TrackUtil.onEvent(mContext, pageNumStr + (bigPicStyle ? "024" : "040"));
                    // A rate in the plain tag means a question-mark rate and opens the help popup;
                    // otherwise a RoomInfo in the keyed tag, with a listener set, triggers the
                    // member-rights callback with the value stored under
                    // tag_room_vipprice_pop_lastItemdesc.
                    Object obj = v.getTag();
                    if (obj != null && obj instanceof ActivityPrice) {
                        showHelpPoup((ActivityPrice) obj);
                    } else {
                        Object room = v.getTag(R.id.roomTypeBottomPriceLL);//当前房间
                        ImageTextModel itemDesc = (ImageTextModel) v.getTag(R.id.tag_room_vipprice_pop_lastItemdesc);
                        if (room != null && room instanceof RoomInfo && roomClickListener != null) {
                            roomClickListener.onMemberPriceRightsClick(itemDesc);
                        }
                    }
                }
                break;
            }
        }
    };

    /**
     * 选择房型  view 右侧按钮点击事件 和房型列表需要进入房型图片的点击事件
     */
    public interface RoomClickListener {
        /**
         * priceIndex is -1 for hourly rooms, and activityPriceObj is then the room's Cheapest
         * rate.
         */
        public void onRoomBooking(boolean isHourRoom, int roomIndex, RoomInfo room, int priceIndex, ActivityPrice activityPriceObj);

        public void onShowBigPhotos(RoomInfo roomInfo);

        public void onRoomTypeInfoClick(int roomIndex, RoomInfo roomInfo);

        public void onMemberPriceRightsClick(ImageTextModel item);
    }

    /**
     * 返回是否是钟点房
     */
    public boolean isHourRoom() {
        return isHourRoom;
    }

    /**
     * Returns the live list, already sorted and, on the oversea path, pruned.
     */
    public List<RoomInfo> getRooms() {
        return rooms;
    }

    /**
     * Reflects only the most recent setRoomDiscountInfo call.
     */
    public boolean isShowSingleCouponDiscount() {
        return showSingleCouponDiscount;
    }
}
