/*
 * Decides whether to show a sliding card on the order form that recommends buying a B or A level
 * member card, fills its texts, and tracks the select and close taps. setData filters the input,
 * picks the B and A items and calls processRecommend, which compares the host's pay amount with
 * the host's deductible amount and picks scenario 1, 2 or 3. setTxt then looks up the configured
 * text for that scenario and fills the header, the detail rows and the bottom labels. The chosen
 * scenario is kept in lastPopType and drives the tracking codes, while a pop count kept in
 * preferences limits how often the card may appear. The listener must be set before setData, and
 * the caller shows the card with showView only after setData returns true.
 */
package com.almenex.hotel.fillorder.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.util.HotelStyleUtils;
import com.almenex.util.PriceFormatter;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.fillorder.model.MemberTypeListItem;
import com.almenex.hotel.fillorder.model.NewBuyCardTextObj;
import com.almenex.hotel.fillorder.model.NewBuyCardTextTagObj;
import com.almenex.hotel.order.createorder.model.OverseaDailyPrice;
import com.almenex.hotel.order.createorder.model.OverseaPriceItem;
import com.almenex.new_hotel.Entity.DailyPrice;
import com.almenex.widget.iconfont.ICFontTextView;

import java.util.List;

/**
 * 填写订单页推荐购卡卡片
 */
public class CVHzFillOrderRecommendBuyMemberCard extends RelativeLayout {

    /**
     * Kept from init for inflating detail rows, Glide loads, animations and tracking calls.
     */
    private Context mContext;

    private TextView buyCardTagTV, buyCardTipTV, buyCardTitleTV, buyCardSaveTV, buyCardSelectTV, buyCardSelectTV2;
    private ImageView buyCardSelectIV;
    private ICFontTextView closeIV;
    private LinearLayout buyCardContentLL, buyCardDetailLL, buyCardSaveLL;
    private View buyCardSaveLine;

    /**
     * Both animations are loaded on first use and then reused for every later show or hide.
     */
    private Animation popShowAnim, popHideAnim;

    /**
     * setData returns false while this is null, so processRecommend can call it without a null
     * check.
     */
    private BuyMemberCardListener listener;

    /**
     * The host supplies the amount owed for a card level and the amount that can be deducted, and
     * it is told whenever the selection changes.
     */
    public interface BuyMemberCardListener {
        /**
         * 获取当前会员等级的支付金额
         *
         * @param buyMemberLevel 会员等级 A/B
         * @param cardPrice      卡价格
         * @return 当前会员等级的支付金额
         */
        float getMemberPayAmount(String buyMemberLevel, float cardPrice);

        /**
         * 获取可抵扣金额
         *
         * @return 可抵扣金额
         */
        float getAvailableAmount();

        /**
         * 购卡选中状态变化
         *
         * @param isSelectedBuyCard 是否选中购卡
         * @param buyCardLevel      购卡级别 A/B
         */
        void onBuyCardSelectionChanged(boolean isSelectedBuyCard, String buyCardLevel);
    }

    /**
     * Read from preferences by setData and written back as popNum + 1 by showView. setData stops
     * at values above 1, and the scenario 3 branch of processRecommend refuses any value above 0.
     */
    private int popNum;
    /**
     * Toggled by the select icon and set to true automatically only in scenario 1. setData resets
     * it to false.
     */
    public boolean isSelectedBuyCard;
    /**
     * The card whose level is reported to the listener, or null when nothing is recommended.
     */
    private MemberTypeListItem selectedCard;
    /**
     * Set by getTxt to the level letter plus the scenario number, such as "B2". It picks the
     * tracking codes, and processRecommend refuses to show scenario 1 or 2 again when this already
     * holds the same type. setData does not reset it, so it carries over between calls on the same
     * instance.
     */
    public String lastPopType = null;
    /**
     * Prefix of every tracking event id, followed by a three-digit code chosen from lastPopType.
     */
    private String pageNumStr;
    /**
     * Chooses whether getCurrentReduceAmount sums the overseas price list or the domestic one.
     */
    private boolean isOversea;

    public void setPageNum(String pageNum) {
        this.pageNumStr = pageNum;
    }

    public CVHzFillOrderRecommendBuyMemberCard(Context context) {
        this(context, null);
    }

    public CVHzFillOrderRecommendBuyMemberCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The three- and four-argument constructors each call init, and the shorter ones chain into
     * the three-argument one.
     */
    public CVHzFillOrderRecommendBuyMemberCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CVHzFillOrderRecommendBuyMemberCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Inflates the layout with this view as its parent, binds every child used later and routes
     * the close icon, the select icon and the root to one listener.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.cv_hz_fill_order_recommend_buy_member_card, this);
        buyCardContentLL = view.findViewById(R.id.recommendBuyMemberCardLL);
        closeIV = view.findViewById(R.id.recommendBuyMemberCardCloseIV);
        buyCardTagTV = view.findViewById(R.id.recommendBuyMemberCardTagTV);
        buyCardTipTV = view.findViewById(R.id.recommendBuyMemberCardTipTV);
        buyCardTitleTV = view.findViewById(R.id.recommendBuyMemberCardTitleTV);
        buyCardDetailLL = view.findViewById(R.id.recommendBuyMemberCardDetailLL);
        buyCardSaveLine = view.findViewById(R.id.recommendBuyMemberCardSaveLine);
        buyCardSaveLL = view.findViewById(R.id.recommendBuyMemberCardSaveLL);
        buyCardSaveTV = view.findViewById(R.id.recommendBuyMemberCardSaveTV);
        buyCardSelectIV = view.findViewById(R.id.recommendBuyMemberCardSelectIV);
        buyCardSelectTV = view.findViewById(R.id.recommendBuyMemberCardSelectTV);
        buyCardSelectTV2 = view.findViewById(R.id.recommendBuyMemberCardSelectTV2);
        closeIV.setOnClickListener(onClickListener);
        buyCardSelectIV.setOnClickListener(onClickListener);
        // A click listener makes the root clickable, so taps on the card are handled here instead
        // of reaching views beneath it.
        setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.recommendBuyMemberCardCloseIV) {
                closeBuyMemberCardPopWin();

            } else if (i == R.id.recommendBuyMemberCardSelectIV) {
                // The state is flipped before selectBuyCard runs, so the select event is tracked
                // only when the card turns selected, and the listener gets the new state.
                isSelectedBuyCard = !isSelectedBuyCard;
                selectBuyCard();
                if (listener != null)
                    listener.onBuyCardSelectionChanged(isSelectedBuyCard, selectedCard == null ? null : selectedCard.getMemberLevel());

            }
        }
    };

    /**
     * Refreshes the select icon to match isSelectedBuyCard. When the card is selected it also
     * sends a tracking event whose code comes from lastPopType. An unknown type gives an empty
     * code, so the event id is the page number alone.
     */
    private void selectBuyCard() {
        if (isSelectedBuyCard) {
            String clickCode = "";
            if ("B1".equals(lastPopType)) {
                clickCode = "025";
            } else if ("B2".equals(lastPopType)) {
                clickCode = "028";
            } else if ("B3".equals(lastPopType)) {
                clickCode = "031";
            } else if ("A1".equals(lastPopType)) {
                clickCode = "034";
            } else if ("A2".equals(lastPopType)) {
                clickCode = "037";
            } else if ("A3".equals(lastPopType)) {
                clickCode = "040";
            }
            TrackUtil.trackEvent(mContext, pageNumStr + clickCode);
        }
        // Glide swaps the icon when the network is available; offline the resource is set directly
        // so the icon follows the selection state.
        if (NetworkUtil.isNetworkAvailable(mContext))
            Glide.with(mContext).load(isSelectedBuyCard ? R.drawable.icon_recommend_buyvip_selected : R.drawable.icon_recommend_buyvip_unselected).into(buyCardSelectIV);
        else
            buyCardSelectIV.setImageResource(isSelectedBuyCard ? R.drawable.icon_recommend_buyvip_selected : R.drawable.icon_recommend_buyvip_unselected);
    }

    /**
     * Clears the selection and the icon without tracking, since the card is no longer selected.
     * The listener is not notified.
     */
    public void closeSelectedRecommendBuyCard() {
        isSelectedBuyCard = false;
        selectBuyCard();
        selectedCard = null;
    }

    /**
     * Sums market price minus current price over every entry of the chosen list. For example,
     * entries of 300/260 and 300/270 give 40 + 30 = 70. Overseas items count only when their
     * currency code is valid, and null entries are skipped. An empty list gives 0, and a current
     * price above market lowers the total.
     */
    private float getCurrentReduceAmount(List<DailyPrice> dailyPrices, List<OverseaDailyPrice> oveseaDailyPrices) {
        float reduceAmount = 0F;
        if (isOversea) {
            if (!StringUtil.isEmpty(oveseaDailyPrices)) {
                for (OverseaDailyPrice oveseaDailyPrice : oveseaDailyPrices) {
                    if (oveseaDailyPrice != null && !StringUtil.isEmpty(oveseaDailyPrice.Prices)) {
                        for (OverseaPriceItem oveseaPriceItem : oveseaDailyPrice.Prices) {
                            if (oveseaPriceItem != null && HotelStyleUtils.isValidCurrency(oveseaPriceItem.CurrencyCode)) {
                                reduceAmount += (oveseaPriceItem.getMarketPriceByPms2020() - oveseaPriceItem.currentPrice);
                            }
                        }
                    }
                }
            }
        } else {
            if (!StringUtil.isEmpty(dailyPrices)) {
                for (DailyPrice dailyPrice : dailyPrices) {
                    if (dailyPrice == null) {
                        continue;
                    }
                    reduceAmount += (dailyPrice.getMarketPrice() - dailyPrice.getCurrentPrice());
                }
            }
        }
        return reduceAmount;
    }

    private NewBuyCardTextObj getTxt(String type, List<NewBuyCardTextObj> textObjList) {
        // lastPopType is updated before the search, so it changes even when no configured text
        // matches.
        lastPopType = type;
        // The list must not be null. setData has already rejected empty text lists before any
        // lookup happens.
        for (NewBuyCardTextObj newBuyCardTextObj : textObjList) {
            if (newBuyCardTextObj == null) continue;
            if (type.equals(newBuyCardTextObj.Type)) {
                return newBuyCardTextObj;
            }
        }
        return null;
    }

    /**
     * Fills the card for scenario type 1, 2 or 3 using the configured text found for that level
     * and scenario. Each of these scenarios hides the savings row first, so a row left over from
     * an earlier call never stays visible. Only scenario 3 can show that row again. Missing text
     * fields leave their views hidden, while the default bottom labels still apply.
     */
    private void setTxt(float breakfastPrice, int buyNum, int dayNum, float reduceAmount, List<NewBuyCardTextObj> newBuyCardTextList, boolean isBuyMember, int type, MemberTypeListItem card) {
        NewBuyCardTextObj newBuyCardText = getTxt((isBuyMember ? "B" : "A") + type, newBuyCardTextList);
        String topTip = null, bottomTip = null, topTag = null;
        String buyOrSwitchTitle = null, buyOrSwitchTxt = "升级成功后不可取消哦~";
        switch (type) {
            case 1:
                bottomTip = "免费领取";
                buyCardSaveLine.setVisibility(View.GONE);
                buyCardSaveLL.setVisibility(View.GONE);
                if (newBuyCardText == null) {
                    break;
                }
                topTag = !StringUtil.isEmpty(newBuyCardText.TagText) ? newBuyCardText.TagText : null;
                topTip = !StringUtil.isEmpty(newBuyCardText.BlackText) ? newBuyCardText.BlackText : null;
                buyOrSwitchTitle = !StringUtil.isEmpty(newBuyCardText.SecondLineText) ? newBuyCardText.SecondLineText : null;
                break;
            case 2:
                bottomTip = "立即升级";
                buyCardSaveLine.setVisibility(View.GONE);
                buyCardSaveLL.setVisibility(View.GONE);
                if (newBuyCardText == null) {
                    break;
                }
                topTag = !StringUtil.isEmpty(newBuyCardText.TagText) ? newBuyCardText.TagText : null;
                // RedText acts as a format string with one slot for the formatted amount still to
                // pay, and the result is wrapped in red font markup that setTopTipTxt renders as
                // HTML.
                topTip = !StringUtil.isEmpty(newBuyCardText.RedText) ? String.format("<font color='#FF4C4C'>" + newBuyCardText.RedText + "</font>", PriceFormatter.format(reduceAmount)) : null;
                // BlackText follows the red part after a space, or stands alone when there is no
                // RedText.
                if (!StringUtil.isEmpty(newBuyCardText.BlackText))
                    topTip = StringUtil.isEmpty(newBuyCardText.RedText) ? newBuyCardText.BlackText : (topTip + " " + newBuyCardText.BlackText);
                buyOrSwitchTitle = !StringUtil.isEmpty(newBuyCardText.SecondLineText) ? newBuyCardText.SecondLineText : null;

                break;
            case 3:
                buyCardSaveLine.setVisibility(View.GONE);
                buyCardSaveLL.setVisibility(View.GONE);
                if (newBuyCardText == null) {
                    bottomTip = "我要升级";
                    break;
                }
                topTag = !StringUtil.isEmpty(newBuyCardText.TagText) ? newBuyCardText.TagText : null;
                topTip = !StringUtil.isEmpty(newBuyCardText.BlackText) ? newBuyCardText.BlackText : null;
                buyOrSwitchTitle = !StringUtil.isEmpty(newBuyCardText.SecondLineText) ? newBuyCardText.SecondLineText : null;
                String[] funnyTxtArray = null;
                if (!StringUtil.isEmpty(newBuyCardText.FunnyText)) {
                    // FunnyText is split on either "|" or "##". Segment 0 formats the saving, and
                    // segment 1, when present, formats a count.
                    funnyTxtArray = newBuyCardText.FunnyText.split("\\||##");
                }
                if (!StringUtil.isEmpty(funnyTxtArray)) {
                    float reduceAmountPerDay, breakfastAmount;
                    StringBuilder sb = new StringBuilder();
                    //1.可省金额
                    if (card.getMemberRoomPriceListItem() != null) {
                        reduceAmountPerDay = getCurrentReduceAmount(card.getMemberRoomPriceListItem().getDailyPriceInfo(), card.getMemberRoomPriceListItem().getOverseaDailyPriceInfo());
                    } else {
                        reduceAmountPerDay = 0;
                    }
                    if (reduceAmountPerDay > 0) {
                        // The saving is summed over all daily entries of the card's price list
                        // (one room's stay) and multiplied by dayNum, which the callers fill with
                        // the room count. The first FunnyText segment must contain one format
                        // slot for it.
                        sb.append(String.format(funnyTxtArray[0], PriceFormatter.format(reduceAmountPerDay * dayNum)));
                        //2.早餐
                        if (StringUtil.isEmpty(newBuyCardText.BreakfastText)) {
                            // Without breakfast text, breakfast is dropped from both the displayed
                            // part and the divisor in step 3.
                            breakfastPrice = 0;
                            breakfastAmount = 0;
                        } else {
                            // This product only decides whether the breakfast part is shown. The
                            // displayed value is breakfastPrice * buyNum.
                            breakfastAmount = breakfastPrice * buyNum * dayNum;
                        }
                        if (breakfastAmount > 0) {
                            if (!StringUtil.isEmpty(sb))
                                sb.append("，");
                            sb.append(String.format(newBuyCardText.BreakfastText, PriceFormatter.format(breakfastPrice * buyNum)));
                        }
                        //3.引导
                        if (funnyTxtArray.length > 1 && reduceAmountPerDay >= 1) {
                            if (!StringUtil.isEmpty(sb))
                                sb.append("，");
                            sb.append(String.format(funnyTxtArray[1], (int) Math.ceil(reduceAmount / (reduceAmountPerDay / buyNum + breakfastPrice))));
                        }
                        if (!StringUtil.isEmpty(sb)) {
                            buyCardSaveTV.setText(sb);
                            buyCardSaveLine.setVisibility(View.VISIBLE);
                            buyCardSaveLL.setVisibility(View.VISIBLE);
                        }
                    }
                }

                bottomTip = "我要升级";
                break;
            default:
                // Any other type sets no texts and clears the second bottom label.
                buyOrSwitchTxt = null;
                break;
        }
        setTopTipTxt(topTag, topTip, buyOrSwitchTitle);
        setCardDetailItem(newBuyCardText == null ? null : newBuyCardText.Tags);
        // SwitchTitle and SwitchText override the default bottom labels of every scenario whenever
        // they are configured.
        if (newBuyCardText != null) {
            if (!StringUtil.isEmpty(newBuyCardText.SwitchTitle))
                bottomTip = newBuyCardText.SwitchTitle;
            if (!StringUtil.isEmpty(newBuyCardText.SwitchText))
                buyOrSwitchTxt = newBuyCardText.SwitchText;
        }
        buyCardSelectTV.setText(bottomTip);
        buyCardSelectTV2.setText(buyOrSwitchTxt);
    }

    /*
     * 返回 1:已推荐 0:未推荐,可继续尝试 -1:不推荐
     */
    private int processRecommend(float breakfastPrice, int buyNum, MemberTypeListItem recommendCardItem, boolean isBuyMember, int dayNum,
                                 List<NewBuyCardTextObj> newBuyCardList, boolean isHotSale, MemberTypeListItem bCardItem, boolean isInitShow) {
        // A B card may cost up to 50 more than the deductible amount and still count as scenario
        // 2, while an A card may cost up to 20 more.
        int vipOrMemberTips = isBuyMember ? 50 : 20;
        float recommendCardTotalAmount = listener.getMemberPayAmount(recommendCardItem.getMemberLevel(), recommendCardItem.getPrice());
        float availableDeduct = listener.getAvailableAmount();
        if (recommendCardTotalAmount < 0 || availableDeduct < 0) {
            return -1;//边界错误不推荐
        }
        // This is what the user would still pay. For example, a B card costing 168 with 130
        // deductible leaves 38, which is at most 50, so it becomes scenario B2.
        float reduceAmount = PriceFormatter.subtract(recommendCardTotalAmount, availableDeduct);
        if (reduceAmount <= 0F) {
            //可抵扣金额足以覆盖购卡金额
            if (isBuyMember && "B1".equals(lastPopType) || !isBuyMember && "A1".equals(lastPopType))
                return -1;
            // Only scenario 1 preselects the card and notifies the listener. The order matters:
            // setTxt sets lastPopType first, so selectBuyCard tracks the matching code.
            isSelectedBuyCard = true;//触发推荐的同时,修改默认选择
            setTxt(breakfastPrice, buyNum, dayNum, 0F, newBuyCardList, isBuyMember, 1, recommendCardItem);
            selectedCard = recommendCardItem;
            selectBuyCard();
            listener.onBuyCardSelectionChanged(isSelectedBuyCard, selectedCard == null ? null : selectedCard.getMemberLevel());
            return 1;
        }
        // The icon is refreshed with the current state, which setData has reset to false. Because
        // of that, no tracking event is sent here.
        selectBuyCard();//修改选择状态
        if (reduceAmount <= vipOrMemberTips) {
            //需补差价不超过阈值时推荐购卡
            if (isBuyMember && "B2".equals(lastPopType) || !isBuyMember && "A2".equals(lastPopType))
                return -1;
            setTxt(breakfastPrice, buyNum, dayNum, reduceAmount, newBuyCardList, isBuyMember, 2, recommendCardItem);
            selectedCard = recommendCardItem;
            return 1;
        } else {
            // A B card outside the hot-sale types returns 0 here, so the code below only runs for
            // B cards when hot sale applies and for A cards otherwise.
            if (!isHotSale && isBuyMember) return 0;
            // Scenario 3 is offered only when the card has never been shown before.
            if (popNum > 0) {
                return -1;
            }
            if (isHotSale) {
                setTxt(breakfastPrice, buyNum, dayNum, reduceAmount, newBuyCardList, isBuyMember, 3, recommendCardItem);
                selectedCard = recommendCardItem;
                return 1;
            } else {
                // This is reached only for the A card outside hot sale. When isInitShow is false
                // and more than 150 is deductible, the B card is offered instead, with its own
                // amount still to pay. If there is no B card, it returns 0.
                if (!isInitShow && !(availableDeduct <= 150)) {
                    if (bCardItem != null) {
                        float bCardTotalPrice = listener.getMemberPayAmount(bCardItem.getMemberLevel(), bCardItem.getPrice());
                        if (bCardTotalPrice < 0) {
                            return -1;
                        }
                        setTxt(breakfastPrice, buyNum, dayNum, PriceFormatter.subtract(bCardTotalPrice, availableDeduct), newBuyCardList, true, 3, bCardItem);
                        selectedCard = bCardItem;
                        return 1;
                    }
                    return 0;
                }
                // Breakfast is passed as 0 here, so the scenario 3 saving text leaves out the
                // breakfast part.
                setTxt(0, buyNum, dayNum, reduceAmount, newBuyCardList, isBuyMember, 3, recommendCardItem);
                selectedCard = recommendCardItem;
                return 1;
            }
        }
    }

    /**
     * Set购卡卡片
     *
     * @param breakfastPrice 早餐价格
     * @param canBuy         是否满足购卡条件
     * @param memberItems    可购买卡片
     * @param cardInfoType   卡片类型(P/A/X)
     * @param newBuyCardText 文案配置信息
     * @param isOversea      是否海外酒店
     * @return 是否展示推荐购卡
     */
    public boolean setData(float breakfastPrice,int buyNum, boolean canBuy, List<MemberTypeListItem> memberItems, int nightDays,
                           boolean canBuyByAccount, String cardInfoType, List<NewBuyCardTextObj> newBuyCardText, boolean isOversea) {
        // Any early false leaves the view and the selection state untouched.
        if (!canBuy || StringUtil.isEmpty(memberItems) || StringUtil.isEmpty(newBuyCardText)) {
            return false;
        }
        this.isOversea = isOversea;
        popNum = PreferenceUtils.getInt(AppUtils.getPreferenceKey() + "", 0);
        // Stops once showView has run at least twice, for an unknown card type, or when no
        // listener is set.
        if (popNum > 1 || (!"P".equals(cardInfoType) && !"A".equals(cardInfoType) && !"X".equals(cardInfoType)) || listener == null) {
            return false;
        }
        selectedCard = null;
        isSelectedBuyCard = false;
        MemberTypeListItem bCardItem = null, aCardItem = null;
        // Items without a room price list are ignored, and a later item of the same level replaces
        // an earlier one.
        for (MemberTypeListItem memberItem : memberItems) {
            if (memberItem == null || memberItem.getMemberRoomPriceListItem() == null) continue;
            if ("B".equals(memberItem.getMemberLevel())) {
                bCardItem = memberItem;
            } else if ("A".equals(memberItem.getMemberLevel())) {
                aCardItem = memberItem;
            }
        }
        // For hot-sale types only the B card is considered. For "P", the B card is tried first and
        // the A card follows when B returns 0. For example, B owing 100 over its 50 limit returns
        // 0, and A owing 10 then becomes scenario A2.
        boolean isHotSale = "A".equals(cardInfoType) || "X".equals(cardInfoType);
        if (bCardItem != null) {
            int resultCode = processRecommend(breakfastPrice,buyNum, bCardItem, true, nightDays, newBuyCardText, isHotSale, bCardItem, canBuyByAccount);
            if (resultCode == 1) return true;
            // A B result of -1 ends the decision without trying the A card.
            if (resultCode == -1) return false;
        }
        //如果不能推B则看要不要推A
        if (!isHotSale && aCardItem != null) {
            int resultCode = processRecommend(breakfastPrice,buyNum, aCardItem, false, nightDays, newBuyCardText, isHotSale, bCardItem, canBuyByAccount);
            if (resultCode == 1) return true;
        }
        return false;
    }

    /**
     * Shows each header part only when it has text. The sizes of 14 and 18 are reapplied on every
     * call, so a shrink from an earlier call does not persist.
     */
    private void setTopTipTxt(String topTag, String topTip, String title) {
        if (!StringUtil.isEmpty(topTag)) {
            buyCardTagTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            buyCardTagTV.setVisibility(View.VISIBLE);
            buyCardTagTV.setText(topTag);
        } else {
            buyCardTagTV.setVisibility(View.GONE);
        }
        if (!StringUtil.isEmpty(topTip)) {
            buyCardTipTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            buyCardTipTV.setVisibility(View.VISIBLE);
            buyCardTipTV.setText(Html.fromHtml(topTip));
            // The line count is known only after layout, so the check is posted. A tip that wraps
            // shrinks the tag to 12 and the tip to 16.
            buyCardTipTV.post(new Runnable() {
                @Override
                public void run() {
                    if (buyCardTipTV.getLineCount() > 1) {
                        buyCardTagTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        buyCardTipTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    }
                }
            });
        } else {
            buyCardTipTV.setVisibility(View.GONE);
        }
        if (!StringUtil.isEmpty(title)) {
            buyCardTitleTV.setText(title);
            buyCardTitleTV.setVisibility(View.VISIBLE);
        } else {
            buyCardTitleTV.setVisibility(View.GONE);
        }
    }

    private void setCardDetailItem(List<NewBuyCardTextTagObj> cardDetail) {
        // Rows from the previous fill are removed before the new tags are added.
        buyCardDetailLL.removeAllViews();
        if (!StringUtil.isEmpty(cardDetail)) {
            for (NewBuyCardTextTagObj newBuyCardTextTagObj : cardDetail) {
                if (newBuyCardTextTagObj == null || StringUtil.isEmpty(newBuyCardTextTagObj.Text)) {
                    continue;
                }
                // The row is inflated without a parent, so addView gives it the container's
                // default layout parameters.
                View itemView = LayoutInflater.from(mContext).inflate(R.layout.cv_hz_fill_order_recommend_buy_member_card_item, null);
                ((TextView) itemView.findViewById(R.id.itemTV)).setText(newBuyCardTextTagObj.Text);
                ImageView iconTagIV = itemView.findViewById(R.id.itemIV);
                // Without a URL or a network, the row keeps the icon defined in its layout.
                if (!StringUtil.isEmpty(newBuyCardTextTagObj.ImgUrl) && NetworkUtil.isNetworkAvailable(mContext))
                    Glide.with(mContext).load(newBuyCardTextTagObj.ImgUrl).placeholder(R.drawable.icon_recommend_buyvip_itemdetail).into(iconTagIV);
                buyCardDetailLL.addView(itemView);
            }
        }
        // The container is hidden when every tag was null or had no text.
        buyCardDetailLL.setVisibility(buyCardDetailLL.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }


    public void showView() {
        // Stores the count that setData read plus one, so setData must run first. After the first
        // show, only scenarios 1 and 2 can appear, and after the second show setData returns
        // false.
        PreferenceUtils.putInt(AppUtils.getPreferenceKey() + "", popNum + 1);
        setVisibility(View.VISIBLE);
        if (popShowAnim == null) {
            popShowAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_bottom_300);
        }
        // Clearing first restarts the slide-in even if an earlier animation is still running.
        buyCardContentLL.clearAnimation();
        buyCardContentLL.startAnimation(popShowAnim);
    }

    /**
     * Sends the close tracking event chosen from lastPopType and slides the content out. It does
     * not change the selection or notify the listener.
     */
    public void closeBuyMemberCardPopWin() {
        String clickCode = "";
        if ("B1".equals(lastPopType)) {
            clickCode = "024";
        } else if ("B2".equals(lastPopType)) {
            clickCode = "027";
        } else if ("B3".equals(lastPopType)) {
            clickCode = "030";
        } else if ("A1".equals(lastPopType)) {
            clickCode = "033";
        } else if ("A2".equals(lastPopType)) {
            clickCode = "036";
        } else if ("A3".equals(lastPopType)) {
            clickCode = "039";
        }
        TrackUtil.trackEvent(mContext, pageNumStr + clickCode);
        if (popHideAnim == null) {
            popHideAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_from_bottom_300);
            popHideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The whole view is hidden only after the slide-out ends, so the content stays
                    // visible while it moves.
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        buyCardContentLL.clearAnimation();
        buyCardContentLL.startAnimation(popHideAnim);
    }

    /**
     * Must be called before setData, which returns false while no listener is set.
     */
    public void setListener(BuyMemberCardListener listener) {
        this.listener = listener;
    }
}
