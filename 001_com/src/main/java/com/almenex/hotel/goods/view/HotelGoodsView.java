/*
 * Renders one purchasable room-goods item, as either a full-width row or a fixed-width card, and
 * lets the user add or remove units. A host calls init with the layout type first, then
 * setListener, setInfo, setPageNumStr, setPointNum and setGoods or setMoreItem. The per-item count
 * lives in num and is clamped to [0, maxNum]. Each count change is written back to the model and
 * reported through HotelGoodsViewListener. Every add, remove or add-one click first asks the
 * listener's checkIntercept, which can block the action and show a toast. Taps also send tracking
 * events whose ids are pageNumStr plus a fixed suffix.
 */
package com.almenex.hotel.goods.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.pay.view.widget.PriceTextView;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.goods.dialogfragment.HotelGoodsNoticeDialogFragment;
import com.almenex.hotel.goods.model.GoodsInterceptEnum;
import com.almenex.hotel.goods.model.HotelGoodsInfo;
import com.almenex.hotel.goods.model.HotelGoodsModel;
import com.almenex.model.PriceBuilder;
import com.almenex.widget.iconfont.ICFontTextView;
import com.almenex.widget.imageview.SmallCommonRoundImageView;
import com.almenex.widget.textview.ColorClickableSpan;
import com.almenex.widget.textview.ExpandBottomTextView;

public class HotelGoodsView extends LinearLayout implements View.OnClickListener {

    /**
     * Any type other than this value selects the card layout, including the default 0.
     */
    private static final int TYPE_LINE = 2;
    private int type = 0;
    /**
     * Current count shown for the item; refreshMoney and the click handlers keep it between 0 and
     * maxNum.
     */
    private int num = 0;
    /**
     * Purchase limit used to clamp the count; setGoods replaces the default of 1 with the model's
     * limit.
     */
    private int maxNum = 1;
    private int roomPrice = 0;
    private Context context;
    private View view;
    private SmallCommonRoundImageView imageView;
    private LinearLayout numLin;
    private ICFontTextView addImg, subImg, addOneImg;
    private TextView mPointTv, mRemainnumTv, mOriginPriceTv, mOriginPriceMsgTv, mExchangeNumTv, mTagTv, mAddOneTv;
    private ExpandBottomTextView mNameTv;
    private PriceTextView mPriceTv;
    private HotelGoodsViewListener listener;
    private double goodsMoney;
    private TextView mNumTv;
    private LinearLayout cardLin;
    private View leftEmptyView, rightEmptyView;
    /**
     * Clickable detail icon appended after the name; it is built once by refreshText and reused on
     * every later bind.
     */
    private SpannableString spannableString;
    /**
     * Points shown on the point label; refreshVisible shows that label only when this is above 0.
     */
    private int pointNum;
    private HotelGoodsModel goods;
    private HotelGoodsInfo goodsInfo;
    /**
     * Prefix for tracking event ids, to which click handlers append suffixes such as 003 or 052.
     */
    private String pageNumStr;

    private double goodsTotalMoney = 0.0;

    public HotelGoodsView(Context context) {
        this(context, null);
    }

    public HotelGoodsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The constructors do not inflate anything, so init must run before any other method; until
     * then every view field is null.
     */
    public HotelGoodsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates the row layout when type equals TYPE_LINE and the card layout otherwise, then binds
     * views and click listeners for that layout.
     */
    public void init(Context context, int type) {
        this.context = context;
        this.type = type;
        if (type == TYPE_LINE) {
            view = View.inflate(context, R.layout.item_hotelgoodslinearview, this);
        } else {
            view = View.inflate(context, R.layout.item_hotelgoodscardview, this);
        }
        initView();
        initListener();
    }


    /**
     * Some fields exist in only one layout: the add-one icon, exchange count and stock label
     * belong to rows, while the tag, add-one text, card container and spacers belong to cards.
     * Fields for the other layout stay null, which is why later code checks them for null. Card
     * example: on a 1080px-wide screen the card is (int)(1080 / 2.2) = 490px. At density 3 the
     * name width is 490 - 120 = 370px, and the image height is 490 * 8 / 11 = 356px.
     */
    private void initView() {
        imageView = (SmallCommonRoundImageView) view.findViewById(R.id.item_hotelgoods_image);
        numLin = (LinearLayout) view.findViewById(R.id.item_hotelgoods_numlin);
        addImg = (ICFontTextView) view.findViewById(R.id.item_hotelgoods_add);
        subImg = (ICFontTextView) view.findViewById(R.id.item_hotelgoods_sub);
        mNameTv = (ExpandBottomTextView) view.findViewById(R.id.item_hotelgoods_name);
        mPointTv = (TextView) view.findViewById(R.id.item_hotelgoods_point);
        mOriginPriceTv = (TextView) view.findViewById(R.id.item_hotelgoods_originprice);
        mNumTv = (TextView) view.findViewById(R.id.item_hotelgoods_num);
        mPriceTv = (PriceTextView) view.findViewById(R.id.item_hotelgoods_price);
        if (type == TYPE_LINE) {
            addOneImg = (ICFontTextView) view.findViewById(R.id.item_hotelgoods_addoneimg);
            mExchangeNumTv = (TextView) view.findViewById(R.id.item_hotelgoods_exchangenum);
            mRemainnumTv = (TextView) view.findViewById(R.id.item_hotelgoods_remainnum);
            int width = AppUtils.getScreenWidth(context) - AppUtils.dip2px(context.getResources(), 123);
            mNameTv.initWidth(width);
        } else {
            mTagTv = (TextView) view.findViewById(R.id.item_hotelgoods_tag);
            mOriginPriceMsgTv = (TextView) view.findViewById(R.id.item_hotelgoods_originpricetxt);
            mAddOneTv = (TextView) view.findViewById(R.id.item_hotelgoods_addone);
            cardLin = (LinearLayout) view.findViewById(R.id.item_hotelgoods_cardLin);
            leftEmptyView = view.findViewById(R.id.item_hotelgoods_cardleftview);
            rightEmptyView = view.findViewById(R.id.item_hotelgoods_cardrightview);
            int width = (int) (AppUtils.getScreenWidth(context) / 2.2);
            LayoutParams layoutParams = (LayoutParams) cardLin.getLayoutParams();
            layoutParams.width = width;
            cardLin.setLayoutParams(layoutParams);

            int nameWidth = width - AppUtils.dip2px(context.getResources(), 40);
            mNameTv.initWidth(nameWidth);

            int imageHeight = width * 8 / 11;
            layoutParams = (LayoutParams) imageView.getLayoutParams();
            layoutParams.height = imageHeight;
            imageView.setLayoutParams(layoutParams);
        }

        // Strikes through the original price so it reads as the pre-discount amount.
        mOriginPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Binds only the add-one control that exists in the inflated layout, because the other one is
     * null.
     */
    private void initListener() {
        addImg.setOnClickListener(this);
        subImg.setOnClickListener(this);
        if (type == TYPE_LINE) {
            addOneImg.setOnClickListener(this);
        } else {
            mAddOneTv.setOnClickListener(this);
        }
    }

    /**
     * 刷新加减操作
     */
    public void refreshMoney(int aNum) {
        num = aNum;
        if (aNum <= 0) {
            num = 0;
            numLin.setVisibility(GONE);
            if (type == TYPE_LINE) {
                addOneImg.setVisibility(VISIBLE);
            } else {
                refreshOneTv();
            }
        } else if (aNum > maxNum) {
            num = maxNum;
            numLin.setVisibility(VISIBLE);
            if (type == TYPE_LINE) {
                addOneImg.setVisibility(GONE);
            } else {
                mAddOneTv.setVisibility(GONE);
            }
        } else {
            numLin.setVisibility(VISIBLE);
            if (type == TYPE_LINE) {
                addOneImg.setVisibility(GONE);
            } else {
                mAddOneTv.setVisibility(GONE);
            }
        }
        refreshNum(num);
    }

    /**
     * Only card layouts have the add-one text. It shows the info's custom title or the default
     * "more" label for a "more" item, the buy-one label for a normal item, and keeps its text when
     * goods is null.
     */
    private void refreshOneTv() {
        if (mAddOneTv == null) {
            return;
        }
        if (goods != null) {
            if (goods.isMore()) {
                if (goodsInfo != null && !TextUtils.isEmpty(goodsInfo.getMoreTitle())) {
                    mAddOneTv.setText(goodsInfo.getMoreTitle());
                } else {
                    mAddOneTv.setText("查看更多");
                }
            } else {
                mAddOneTv.setText("来一份");
            }
        }
        mAddOneTv.setVisibility(VISIBLE);
    }

    /**
     * With isAdd true the count is not changed here; the model is only passed to onGoodsSelected.
     * With false it behaves like refreshNum(num).
     */
    public void refreshNum(int num, boolean isAdd) {
        if (isAdd) {
            if (listener != null && goods != null) {
                listener.onGoodsSelected(goods);
            }
        } else {
            refreshNum(num);
        }
    }

    /**
     * Model update and notification happen only when both listener and goods are set; otherwise
     * only the label changes.
     */
    public void refreshNum(int num) {
        this.num = num;
        this.mNumTv.setText(String.valueOf(num));
        if (listener != null && goods != null) {
            goods.setNum(num);
            listener.onGoodsNumChanged(goods);
        }
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    @Override
    public void onClick(View v) {
        // For every button the intercept result decides the outcome: NONE proceeds, ALICREDIT does
        // nothing silently, and USEFREECOUPON shows a toast.
        switch (v.getId()) {
            case R.id.item_hotelgoods_add:
                if (listener != null) {
                    GoodsInterceptEnum gie = listener.checkIntercept(this);
                    if (gie == GoodsInterceptEnum.NONE) {
                        if (type == TYPE_LINE) {
                            TrackUtil.trackEvent(context,pageNumStr+"003");
                        } else {
                            TrackUtil.trackEvent(context,pageNumStr+"052");
                        }
                        // Stops at the limit, for example at the default maxNum of 1 with num
                        // already 1, a tap only shows the limit toast.
                        if (num >= maxNum) {
                            num = maxNum;
                            ToastUtil.show(context, "该客房商品服务可购买数量已达上限");
                            return;
                        }
                        refreshNum(num, true);
                    } else if (gie == GoodsInterceptEnum.ALICREDIT) {
                        // nothing to do for Alipay credit orders
                    } else if (gie == GoodsInterceptEnum.USEFREECOUPON) {
                        ToastUtil.show(context, "使用免房券的订单不可购买客房商品服务");
                    }
                }
                break;
            // Card add-one: a "more" item opens the more list and stops. A normal item is tracked
            // with suffix 050 and then continues into the add-one icon case below.
            case R.id.item_hotelgoods_addone:
                if (goods.isMore()) {
                    if (this.listener != null) {
                        TrackUtil.trackEvent(context, pageNumStr + "051");
                        listener.onMoreClicked(this);
                    }
                    break;
                }
                TrackUtil.trackEvent(context, pageNumStr + "050");
                // falls through
            case R.id.item_hotelgoods_addoneimg:
                // Applies only to a real tap on the row add-one icon, so a card tap that arrives
                // here by fall-through is not tracked a second time.
                if (v.getId() == R.id.item_hotelgoods_addoneimg) {
                    TrackUtil.trackEvent(context, pageNumStr + "003");
                }
                if (listener != null) {
                    GoodsInterceptEnum gie = listener.checkIntercept(this);
                    if (gie == GoodsInterceptEnum.NONE) {
                        refreshNum(num, true);
                    } else if (gie == GoodsInterceptEnum.ALICREDIT) {
                        // nothing to do for Alipay credit orders
                    } else if (gie == GoodsInterceptEnum.USEFREECOUPON) {
                        ToastUtil.show(context, "使用免房券的订单不可购买客房商品服务");
                    }
                }
                break;
            case R.id.item_hotelgoods_sub:
                if (listener != null) {
                    GoodsInterceptEnum gie = listener.checkIntercept(this);
                    if (gie == GoodsInterceptEnum.NONE) {
                        if (type == TYPE_LINE) {
                            TrackUtil.trackEvent(context,pageNumStr+"004");
                        } else {
                            TrackUtil.trackEvent(context,pageNumStr+"053");
                        }
                        // Decrements first and then clamps, so from 1 the count becomes 0, the
                        // stepper hides and the add-one control returns, while from 0 it stays 0.
                        num--;
                        if (num <= 0) {
                            num = 0;
                            numLin.setVisibility(GONE);
                            if (type == TYPE_LINE) {
                                addOneImg.setVisibility(VISIBLE);
                            } else {
                                refreshOneTv();
                            }
                        }
                        refreshNum(num);
                    } else if (gie == GoodsInterceptEnum.ALICREDIT) {
                        // nothing to do for Alipay credit orders
                    } else if (gie == GoodsInterceptEnum.USEFREECOUPON) {
                        ToastUtil.show(context, "使用免房券的订单不可购买客房商品服务");
                    }
                }
                break;
        }
    }

    /**
     * Binds the trailing "see more" tile instead of a real product. It hides price and count views
     * and uses the add-one text as the button, which exists only in the card layout.
     */
    public void setMoreItem(HotelGoodsModel goods) {
        this.goods = goods;
        refreshVisible(false);
        if (goodsInfo != null && !TextUtils.isEmpty(goodsInfo.getMoreTitle())) {
            mAddOneTv.setText(goodsInfo.getMoreTitle());
        } else {
            mAddOneTv.setText("查看更多");
        }
        mNameTv.setText("饮料、小零食、日用品，更多独享优惠...");
        mAddOneTv.setVisibility(VISIBLE);
        imageView.setEmptyImg(R.drawable.hotelgoods_moretopicon);
    }

    public void setListener(HotelGoodsViewListener listener) {
        this.listener = listener;
    }


    /**
     * A null model is ignored and leaves the previous binding in place. The order of calls
     * matters: refreshVisible hides the stepper first, the limit is set before refreshMoney so the
     * clamp uses the new maxNum, and refreshMoney then shows the stepper again if the count is
     * above 0.
     */
    public void setGoods(HotelGoodsModel goods) {
        if (goods == null) {
            return;
        }
        this.goods = goods;
        this.goodsMoney = goods.getMoney();
        refreshVisible(true);
        setMaxNum(goods.getMaxNum());
        refreshMoney(goods.getNum());
        refreshText(goods.getName());
        reFreshGoods(goods);
    }

    private void reFreshGoods(HotelGoodsModel goods) {
        // Whatever the model's tag string, the tag view ends up GONE.
        if (mTagTv != null) {
            if (!TextUtils.isEmpty(goods.getTagStr())) {
                mTagTv.setVisibility(GONE);
                mTagTv.setText("");
            } else {
                mTagTv.setVisibility(GONE);
            }
        }
        if (mRemainnumTv != null) {
            // A stock of 10 or less shows a remaining-count label, for example 4 gives a label
            // with 4. Above 10 the label is INVISIBLE, so it still takes up its space.
            if (goods.getCurrentStock() <= 10) {
                mRemainnumTv.setText("仅剩" + goods.getCurrentStock() + "件");
                mRemainnumTv.setVisibility(VISIBLE);
            } else {
                mRemainnumTv.setVisibility(INVISIBLE);
            }
        }
        if (mExchangeNumTv != null) {
            if (goods.getAlreadySaled() > 0) {
                mExchangeNumTv.setText("已兑换" + goods.getAlreadySaled() + "份");
            } else {
                mExchangeNumTv.setText("");
            }
        }
        // The struck-through original price appears only when it is above the sale price. For
        // example 30 against 25 shows currency plus 30, while an equal price hides it.
        if (goods.getOriginalPrice() <= goods.getMoney()) {
            mOriginPriceTv.setVisibility(GONE);
            if (mOriginPriceMsgTv != null) {
                mOriginPriceMsgTv.setVisibility(GONE);
            }
        } else {
            mOriginPriceTv.setVisibility(VISIBLE);
            mOriginPriceTv.setText(goods.getCurrency() + goods.getOriginalPrice());
        }
        PriceBuilder builder = new PriceBuilder()
                .setCurrency(goods.getCurrency())
                .setMoney("" + goods.getMoney())
                .setColor(R.color.color_ff5722)
                .setMoneyTextSize(16)
                .setCurrencyTextSize(12);
        mPriceTv.setMoney(builder);
        // Without a product image a placeholder matching the layout is shown. The numeric
        // arguments to setImageView differ between row and card.
        if (!TextUtils.isEmpty(goods.getProductImage())) {
            if (type == TYPE_LINE) {
                imageView.setImageView(goods.getProductImage(), 3, 3, 0, 0);
            } else {
                imageView.setImageView(goods.getProductImage(), 3, 0, 3, 0);
            }
        } else {
            if (type == TYPE_LINE) {
                imageView.setEmptyImg(R.drawable.hotelgoods_emptylin);
            } else {
                imageView.setEmptyImg(R.drawable.hotelgoods_emptycard);
            }
        }
    }

    /**
     * The click handler reads the goods field when tapped, so the one shared span always opens the
     * details of the currently bound item. It requires context to be an AbstractBaseActivity. The
     * icon is attached only when both detail image and detail text are non-empty, and a space is
     * appended to the name.
     */
    private void refreshText(String name) {
        if (spannableString == null) {
            spannableString = new SpannableString(getResources().getString(R.string.iconfont003));
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_999999)), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ColorClickableSpan clickableSpan = new ColorClickableSpan(getContext(), new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        return;
                    }
                    if (type == TYPE_LINE) {
                        TrackUtil.trackEvent(context,pageNumStr+"005");
                    }
                    FragmentManager fragmentManager = ((AbstractBaseActivity) context).getSupportFragmentManager();
                    HotelGoodsNoticeDialogFragment hotelGoodsNoticeDialogFragment = HotelGoodsNoticeDialogFragment.newInstance(goods.getProductDetailImage(), goods.getProductDetailText());
                    hotelGoodsNoticeDialogFragment.show(fragmentManager.beginTransaction(), "HotelGoodsNoticeDialogFragment");
                }
            }, R.color.color_999999);
            spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (goods != null && !TextUtils.isEmpty(goods.getProductDetailImage()) && !TextUtils.isEmpty(goods.getProductDetailText())) {
            mNameTv.setTEXT_EXPAND(spannableString);
        }
        mNameTv.setExpandText(name + " ");
    }

    /**
     * The point label needs pointNum above 0, so setPointNum must run before this for the label to
     * appear. The stepper is always hidden here, and callers re-show it when needed.
     */
    private void refreshVisible(boolean isShow) {
        if (mPointTv != null) {
            mPointTv.setVisibility(isShow && pointNum > 0 ? VISIBLE : GONE);
        }
        if (mOriginPriceTv != null) {
            mOriginPriceTv.setVisibility(isShow ? VISIBLE : INVISIBLE);
        }
        if (mNumTv != null) {
            mNumTv.setVisibility(isShow ? VISIBLE : INVISIBLE);
        }
        if (mPriceTv != null) {
            mPriceTv.setVisibility(isShow ? VISIBLE : INVISIBLE);
        }
        if (mTagTv != null) {
            mTagTv.setVisibility(isShow ? VISIBLE : GONE);
        }
        if (mOriginPriceMsgTv != null) {
            mOriginPriceMsgTv.setVisibility(isShow ? VISIBLE : INVISIBLE);
        }
        numLin.setVisibility(GONE);
    }

    /**
     * The spacer views exist only in the card layout, so these three methods do nothing in a row.
     */
    public void showLeftView() {
        if (leftEmptyView != null) {
            leftEmptyView.setVisibility(VISIBLE);
        }
        if (rightEmptyView != null) {
            rightEmptyView.setVisibility(GONE);
        }
    }

    public void showRightView() {
        if (leftEmptyView != null) {
            leftEmptyView.setVisibility(GONE);
        }
        if (rightEmptyView != null) {
            rightEmptyView.setVisibility(VISIBLE);
        }
    }

    public void hideEmptyView() {
        if (leftEmptyView != null) {
            leftEmptyView.setVisibility(GONE);
        }
        if (rightEmptyView != null) {
            rightEmptyView.setVisibility(GONE);
        }
    }

    /**
     * Uses the point label directly, so it needs init to have run.
     */
    public void setPointNum(int pointNum) {
        this.pointNum = pointNum;
        mPointTv.setText(pointNum + "积分");
    }

    public HotelGoodsModel getGoodsModel() {
        return goods;
    }

    public void setInfo(HotelGoodsInfo info) {
        goodsInfo = info;
    }

    public void setPageNumStr(String pageNumStr) {
        this.pageNumStr = pageNumStr;
    }

    /**
     * Callbacks from the host: checkIntercept is consulted before every count action, and its
     * result decides whether the action proceeds.
     */
    public interface HotelGoodsViewListener {
        GoodsInterceptEnum checkIntercept(HotelGoodsView hotelGoodsView);

        void onGoodsNumChanged(HotelGoodsModel goods);

        void onGoodsSelected(HotelGoodsModel goods);

        void onMoreClicked(HotelGoodsView hotelGoodsView);
    }

}
