/*
 * Renders one hotel row in a search result list: the constructors inflate the row layout once and
 * cache its child views, and setData fills them from a HotelInfo each time the row is bound.
 * setData picks the photo, colours price and score by sale status, and either shows the current
 * price with a struck-through original price or hides the price block. It then fills one of two
 * comment layouts, chosen by isNewReviews, and finally sets the name and the area text. The
 * star-icon Glide target is kept in a field so that each rebind clears the previous load before
 * starting a new one.
 */
package com.almenex.hotel.search.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.HotelInfo;

/**
 * 酒店列表Item
 */
public class HotelSearchListItem extends LinearLayout {
    private Context mContext;
    private HotelInfo hotelInfoData;
    /**
     * Starts at 2 and is replaced by AppUtils.getDensity in init; setData reads it only to choose
     * the photo size suffix.
     */
    private float density = 2;

    //样式定义
    private ImageView hotelIv;//酒店展示图
    private TextView newFlagTv;//新酒店标志
    private TextView priceTv;//价格
    private TextView hotelNameTv;//酒店名称
    private ImageView fullFlagIv; //满房标志
    private TextView marketPriceTv;//原价
    private TextView activityNameTv; //活动名称
    private View priceView;//价格父容器
    private TextView scoreTv;//分数

    private TextView hoteTagsTv;//酒店标签
    /**
     * These hold the currency code, the trading area text and the text after the price.
     */
    private TextView priceCurrencyCodeTv,  tradingAreaTv,priceQiTv;//货币code 商圈 起

    public HotelSearchListItem(Context context) {
        super(context);
        init(context);
    }

    public HotelSearchListItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HotelSearchListItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Two alternative comment rows; each setData call makes exactly one of them visible, chosen by
     * isNewReviews.
     */
    private View oldCommentLayout, newCommentLayout;
    private ImageView imgComment;
    private TextView tvNoScore, tvCommentDesc, tvCommentNum, tvCommentExtra;
    /**
     * Pending Glide load for the star icon of the current data. It is cleared at the start of
     * every comment bind, so a late result meant for an earlier HotelInfo cannot reach imgComment
     * in a reused row.
     */
    private SimpleTarget<Drawable> starIconTarget;

    /**
     * Inflates with this as the root, so the layout's views become children of this LinearLayout.
     * Every view field is assigned here, so this must run before setData.
     */
    private void init(Context pContext) {
        mContext = pContext;
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.cv_hotel_search_list_item, this);
        hotelIv = (ImageView) inflate.findViewById(R.id.hotelListLeftImgV3HotelIv);
        newFlagTv = (TextView) inflate.findViewById(R.id.hotelListLeftImgV3FlagTv);
        priceTv = (TextView) inflate.findViewById(R.id.hotelListLeftImgV3PriceTv);
        hotelNameTv = (TextView) inflate.findViewById(R.id.hotelListLeftImgV3HoteNameTv);
        fullFlagIv = (ImageView) inflate.findViewById(R.id.hotelListLeftImgV3FullFlagIv);
        marketPriceTv = (TextView) inflate.findViewById(R.id.hotelListLeftImgV3MarketPriceTv);
        activityNameTv = (TextView) inflate.findViewById(R.id.hotelListLeftImgV3ActivityNameTv);
        priceView=inflate.findViewById(R.id.hotelListLeftImgV3PriceView);
        scoreTv = (TextView) inflate.findViewById(R.id.hotelListLeftImgV3ScoreTv);
        hoteTagsTv = (TextView) inflate.findViewById(R.id.hotelListLeftImgV3HotelTagsTv);
        priceCurrencyCodeTv = (TextView) inflate.findViewById(R.id.hotelListLeftImgV3CurrencyCodeTv);
        priceQiTv = (TextView) inflate.findViewById(R.id.hotelListLeftImgV3QiTv);
        tradingAreaTv = (TextView) inflate.findViewById(R.id.hotelListLeftImgV3TradingAreaTv);

        oldCommentLayout = inflate.findViewById(R.id.comment_layout);
        newCommentLayout = inflate.findViewById(R.id.new_comment_layout);
        imgComment = (ImageView) inflate.findViewById(R.id.img_comment);
        tvNoScore = (TextView) inflate.findViewById(R.id.tv_no_score);
        tvCommentDesc = (TextView) inflate.findViewById(R.id.tv_comment_desc);
        tvCommentNum = (TextView) inflate.findViewById(R.id.tv_comment_num);
        tvCommentExtra = (TextView) inflate.findViewById(R.id.tv_comment_extra);

        density=AppUtils.getDensity(mContext);
    }

    /**
     * The reference is stored before the null check. A null argument therefore clears
     * hotelInfoData, but the views keep the values from the previous bind.
     */
    public void setData(HotelInfo pHotelInfo) {
        hotelInfoData = pHotelInfo;
        if (hotelInfoData == null) return;
        //设置图片
        if (NetworkUtil.isImageLoadDisabled(mContext) || StringUtil.isEmpty(hotelInfoData.RoomPhoto)) {
            hotelIv.setImageResource(R.drawable.bg_default_i);
        } else {
            String photoUrl = hotelInfoData.RoomPhoto;
            // A size suffix is appended only to URLs in AppEntity's domain list; other URLs load
            // unchanged. For example, density 2.0 is neither >= 3 nor <= 1.5, so ".250-240.jpg" is
            // appended.
            if (AppEntity.GetInstance() != null && AppEntity.GetInstance().isPhoteInDomainList(photoUrl)) {
                if (density >= 3) {
                    photoUrl = hotelInfoData.RoomPhoto + ".265-265.jpg";//>=3
                } else if (density <= 1.5) {
                    photoUrl = hotelInfoData.RoomPhoto + ".88-88.jpg";
                } else {
                    photoUrl = hotelInfoData.RoomPhoto + ".250-240.jpg";
                }
            }
            // Shows the placeholder while loading and the error drawable on failure. dontAnimate
            // and dontTransform show the decoded image without a fade or a Glide transformation.
            Glide.with(mContext)
                    .load(photoUrl)
                    .placeholder(R.drawable.bg_default_i)
                    .error(R.drawable.bg_default_i_error)
                    .fitCenter()
                    .dontAnimate()
                    .dontTransform()
                    .into(hotelIv);
        }

        // Hidden for every row; nothing in this class ever makes it visible.
        activityNameTv.setVisibility(View.GONE);

        //可售状态
        int CAN_SELL = 1;  //	可售
        // Maps resvFlag to an int: "0" gives 0, "-1" gives -1 and "2" gives 2. Any other value,
        // including null, gives 1, so such a row is treated as CAN_SELL.
        int i = "0".equals(hotelInfoData.resvFlag) ? 0
                : "-1".equals(hotelInfoData.resvFlag) ? -1 : "2".equals(hotelInfoData.resvFlag) ? 2 : 1;
        // Sellable rows hide the full-room flag and use orange text; every other state shows the
        // flag and uses grey for the currency, price and score.
        if (i == CAN_SELL) {
            fullFlagIv.setVisibility(View.GONE);
            priceCurrencyCodeTv.setTextColor(ResourcesCompat.getColor(mContext.getResources(),R.color.color_common_organe_v2,null));
            priceTv.setTextColor(ResourcesCompat.getColor(mContext.getResources(),R.color.color_common_organe_v2,null));
            scoreTv.setTextColor(ResourcesCompat.getColor(mContext.getResources(),R.color.color_common_organe,null));
        } else {
            fullFlagIv.setVisibility(View.VISIBLE);
            priceCurrencyCodeTv.setTextColor(ResourcesCompat.getColor(mContext.getResources(),R.color.color_a7a7a7,null));
            priceTv.setTextColor(ResourcesCompat.getColor(mContext.getResources(),R.color.color_a7a7a7,null));
            scoreTv.setTextColor(ResourcesCompat.getColor(mContext.getResources(),R.color.color_a7a7a7,null));
        }

        //设置市场价(原价)
        marketPriceTv.setVisibility(View.GONE);
        // The price block is shown only when lowestPrice is positive; zero or a negative value
        // hides the whole block, including the currency.
        if (hotelInfoData.lowestPrice > 0) {
            priceView.setVisibility(VISIBLE);
            // An empty currency code falls back to the str_rmb string resource.
            priceCurrencyCodeTv.setText(StringUtil.isEmpty(hotelInfoData.CurrencyCode) ? mContext.getResources().getString(R.string.str_rmb) : hotelInfoData.CurrencyCode);
            // The price is rounded to a whole number; for example, 199.5 shows as 200.
            priceTv.setText(String.valueOf(Math.round(hotelInfoData.lowestPrice)));
            //显示市场价格
            if (hotelInfoData.OriginalPrice > hotelInfoData.lowestPrice) {
                marketPriceTv.setVisibility(View.VISIBLE);
                marketPriceTv.setText(String.valueOf(Math.round(hotelInfoData.OriginalPrice)));
                // setFlags replaces all paint flags with the strike-through flag alone, which is
                // why anti-aliasing is turned back on in the next step.
                marketPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                marketPriceTv.getPaint().setAntiAlias(true);
            }
        } else {
            priceView.setVisibility(GONE);
        }

        // 点评评分
        if (starIconTarget != null) {
            // Cancels any star icon request from the previous bind before a new one can start.
            Glide.with(mContext).clear(starIconTarget);
            starIconTarget = null;
        }
        if (hotelInfoData.isNewReviews) {
            newCommentLayout.setVisibility(VISIBLE);
            oldCommentLayout.setVisibility(GONE);

            //设置星点评标志图标
            if (!TextUtils.isEmpty(hotelInfoData.starIcon)) {
                // On success the drawable is shown and the icon made visible; on failure the icon
                // is hidden; on clear the placeholder is set. Until one of these callbacks runs,
                // imgComment keeps whatever visibility it had before.
                starIconTarget = Glide.with(mContext).load(hotelInfoData.starIcon).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        imgComment.setVisibility(GONE);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        imgComment.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        imgComment.setImageDrawable(resource);
                        imgComment.setVisibility(VISIBLE);
                    }
                });
            } else {
                imgComment.setVisibility(GONE);
            }
            //设置显示未评分文案
            if (!TextUtils.isEmpty(hotelInfoData.noScoreText)) {
                tvNoScore.setText(hotelInfoData.noScoreText);
                tvNoScore.setVisibility(VISIBLE);

                // Sets a 4dp gap between the icon and the no-score text.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imgComment.getLayoutParams();
                layoutParams.rightMargin = StringUtil.dip2px(mContext, 4);
                imgComment.setLayoutParams(layoutParams);
            } else {
                tvNoScore.setVisibility(GONE);
            }
            /*设置点评分数*/
            if (!TextUtils.isEmpty(hotelInfoData.scoreText)) {
                tvCommentDesc.setText(hotelInfoData.scoreText);
                tvCommentDesc.setVisibility(VISIBLE);

                // This runs after the no-score block, so when both texts are present the margin
                // ends at 6dp. When neither is present, the margin keeps its value from the
                // previous bind.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imgComment.getLayoutParams();
                layoutParams.rightMargin = StringUtil.dip2px(mContext, 6);
                imgComment.setLayoutParams(layoutParams);
            } else {
                tvCommentDesc.setVisibility(GONE);
            }

            //展示点评条数
            if (!TextUtils.isEmpty(hotelInfoData.commentAmount)) {
                tvCommentNum.setText(hotelInfoData.commentAmount);
                tvCommentNum.setVisibility(VISIBLE);
            } else {
                tvCommentNum.setVisibility(GONE);
            }
            //设置星最高点评分类标签
            if (!TextUtils.isEmpty(hotelInfoData.MaxCommentsSeg)) {
                tvCommentExtra.setText(hotelInfoData.MaxCommentsSeg);
                tvCommentExtra.setVisibility(VISIBLE);
            } else {
                tvCommentExtra.setVisibility(GONE);
            }
        } else {//老点评

            newCommentLayout.setVisibility(GONE);
            oldCommentLayout.setVisibility(VISIBLE);

            // The score is hidden first and shown only when commentScore is above 0, with 分
            // appended. For example, 4.6 shows as "4.6分".
            scoreTv.setVisibility(GONE);
            if (hotelInfoData.commentScore > 0) {
                scoreTv.setVisibility(View.VISIBLE);
                scoreTv.setText(hotelInfoData.commentScore + "分");
            }

            //评论标签
            setHotelTags(hotelInfoData);
        }

        // The name and the area are set in both comment branches.
        hotelNameTv.setText(hotelInfoData.hotelName);//设置酒店名称
        //设置距离和商圈名称
        setDistanceAndCommercialArea(hotelInfoData);
    }

    /**
     * 设置距离和商圈名称
     */
    private void setDistanceAndCommercialArea(HotelInfo hotelInfo) {
        // Joins the commercial areas with two spaces and no trailing separator; for example, ["A",
        // "B"] gives "A  B". NearByArea is used only when the list is empty. If both are empty,
        // the view is set to an empty string, which clears any earlier text.
        String cityText = "";
        if (!StringUtil.isEmpty(hotelInfo.CommercialArea)) {
            int len = hotelInfo.CommercialArea.size();
            for (int i = 0; i < len; i++) {
                String text = hotelInfo.CommercialArea.get(i);
                cityText += text;
                if (i != len - 1) {
                    cityText += "  ";
                }
            }
        } else if (!StringUtil.isEmpty(hotelInfo.NearByArea)) {
            cityText += (hotelInfo.NearByArea);
        }
        tradingAreaTv.setText(cityText);
    }

    /**
     * 设置酒店标签动态
     */
    private void setHotelTags(HotelInfo info) {
        // A count of 0 still produces " / 0条评论"; only a negative count drops that part. The
        // segment gets a leading space, so a count of 12 with segment "X" gives " / 12条评论 X".
        String temp = "";
        if (info.commentCount >= 0) {
            temp += (" / " + info.commentCount + "条评论");
        }
        String MaxCommentsSegTitle = "";
        if (!StringUtil.isEmpty(info.MaxCommentsSeg))
            MaxCommentsSegTitle = " " + info.MaxCommentsSeg;
        String tagLabel = temp + MaxCommentsSegTitle;
        hoteTagsTv.setText(tagLabel);
    }
}
