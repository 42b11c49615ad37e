/*
 * Binds one hotel search result, a HotelInfo, onto an inflated list-row layout: room photo, price
 * block, review summary, clean-level badge, service labels, and a distance/area line. The
 * constructors all run init, which inflates the layout and caches every child view, so setData can
 * only be called after construction. Each setData call resets the visibility and text of the
 * sections it touches before filling them, so a row bound earlier does not keep stale state. The
 * bound HotelInfo and the pending star-icon Glide target are kept as fields because the 360 click
 * handler and the next setData call read them.
 */
package com.almenex.hotel.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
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
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.HotelTextLable;
import com.pelvevik.widget.flow.OneLineFlowLayout;
import com.almenex.common.LanguageUtils;
import com.almenex.home.entity.CommonSearchResult;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A LinearLayout whose children come from R.layout.cv_hotel_list_v3_hotel inflated into itself;
 * callers drive it through setData and setItemV3Listener.
 */
public class CVHotelListItemV3 extends LinearLayout {
    private Context mContext;
    /**
     * Last HotelInfo passed to setData, including null; the 360 click handler reads this field at
     * click time rather than capturing the argument.
     */
    private HotelInfo hotelInfoData;
    private ImageView hotelIv;
    private TextView newFlagTv;
    private TextView hotelNameTv;
    private TextView priceTv;
    private OneLineFlowLayout serviceLayout;
    private TextView distanceAddressTv;
    private ImageView fullFlagIv;
    private TextView marketPriceTv;
    private TextView activityNameTv;
    private View priceView;
    private TextView scoreTv;
    private TextView hoteTagsTv;
    private ImageView _360Iv;
    private TextView tradingAreaTv;
    private ImageView cleanFlagIv;
    /**
     * Screen density used to choose the photo size suffix; the 2.0 default is replaced in init by
     * AppUtils.getDensity.
     */
    private float density = 2.0f;
    private View addressDividerView;

    private TextView priceCurrencyCodeTv;
    private TextView priceQiTv;
    private View diffentDivider;
    private View oldCommentLayout;
    private View newCommentLayout;
    private ImageView imgComment;
    /**
     * Glide target for the star icon of the current bind, kept so the next setData can clear it
     * before starting another load.
     */
    private SimpleTarget<Drawable> starIconTarget;
    private TextView tvNoScore;
    private TextView tvCommentNum;
    private TextView tvCommentExtra;
    private ImageView imgJing;

    /**
     * Receives the 360-view URL when the 360 icon is tapped; while it is null, taps do nothing.
     */
    private OnHotel360ClickListener itemV3Listener;

    public CVHotelListItemV3(Context context) {
        super(context);
        init(context);
    }

    public CVHotelListItemV3(Context context, @Nullable
    AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHotelListItemV3(Context context, @Nullable
    AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setItemV3Listener(OnHotel360ClickListener itemV3Listener) {
        this.itemV3Listener = itemV3Listener;
    }

    /**
     * Inflates the layout with this view as parent, so the children attach directly to this
     * LinearLayout, then looks up each child once so setData never searches the tree.
     */
    private void init(Context context) {
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.cv_hotel_list_v3_hotel, this);
        hotelIv = (ImageView) view.findViewById(R.id.hotelListLeftImgV3HotelIv);
        newFlagTv = (TextView) view.findViewById(R.id.hotelListLeftImgV3FlagTv);
        priceTv = (TextView) view.findViewById(R.id.hotelListLeftImgV3PriceTv);
        serviceLayout = (OneLineFlowLayout) view.findViewById(R.id.hotelListServiceTagLayout);
        hotelNameTv = (TextView) view.findViewById(R.id.hotelListLeftImgV3HoteNameTv);
        distanceAddressTv = (TextView) view.findViewById(R.id.hotelListLeftImgV3HoteAddressTv);
        fullFlagIv = (ImageView) view.findViewById(R.id.hotelListLeftImgV3FullFlagIv);
        marketPriceTv = (TextView) view.findViewById(R.id.hotelListLeftImgV3MarketPriceTv);
        activityNameTv = (TextView) view.findViewById(R.id.hotelListLeftImgV3ActivityNameTv);
        priceView = view.findViewById(R.id.hotelListLeftImgV3PriceView);

        scoreTv = (TextView) view.findViewById(R.id.hotelListLeftImgV3ScoreTv);
        hoteTagsTv = (TextView) view.findViewById(R.id.hotelListLeftImgV3HotelTagsTv);

        _360Iv = (ImageView) view.findViewById(R.id.hotelListLeftImgV3360Iv);

        priceCurrencyCodeTv = (TextView) view.findViewById(R.id.hotelListLeftImgV3CurrencyCodeTv);
        priceQiTv = (TextView) view.findViewById(R.id.hotelListLeftImgV3QiTv);
        tradingAreaTv = (TextView) view.findViewById(R.id.hotelListLeftImgV3TradingAreaTv);
        cleanFlagIv = (ImageView) view.findViewById(R.id.hotelListLeftImgV3CleanFlagIv);

        addressDividerView = view.findViewById(R.id.hotelListLeftImgV3AddressDivider);

        newCommentLayout = view.findViewById(R.id.new_comment_layout);
        oldCommentLayout = view.findViewById(R.id.old_comment_layout);
        imgComment = (ImageView) view.findViewById(R.id.img_comment);
        imgJing = (ImageView) view.findViewById(R.id.img_jing);
        tvCommentExtra = (TextView) view.findViewById(R.id.tv_comment_extra);
        tvCommentNum = (TextView) view.findViewById(R.id.tv_comment_num);
        tvNoScore = (TextView) view.findViewById(R.id.tv_no_score);

        density = AppUtils.getDensity(context);

        diffentDivider = view.findViewById(R.id.cvHotelListItemV3DifferentDivider);

    }

    /**
     * Shortcut for binds without a search result, with the bottom divider hidden.
     */
    public void setData(final HotelInfo info, HotelQueryEntity queryEntity) {
        setData(info, queryEntity, null, true);
    }

    public void setData(final HotelInfo info, HotelQueryEntity queryEntity, CommonSearchResult searchResult, boolean isHideDivider) {

        hotelInfoData = info;
        // With null info the method stops here, leaving the views showing the previous hotel while
        // the 360 click does nothing because the field is now null.
        if (hotelInfoData == null) {
            return;
        }
        diffentDivider.setVisibility(isHideDivider ? View.GONE : View.VISIBLE);

        // When image loading is disabled by network settings or there is no photo, the default
        // drawable is set directly and Glide is not called.
        if (NetworkUtil.isImageLoadDisabled(mContext) || StringUtil.isEmpty(info.RoomPhoto)) {
            hotelIv.setImageResource(R.drawable.bg_default_h);
        } else {
            String photoUrl = info.RoomPhoto;
            // Only photo URLs that AppEntity recognises get a size suffix: density 3.0 appends
            // ".265-265.jpg", 1.5 or lower ".88-88.jpg", and 2.0 falls between and gets
            // ".250-240.jpg". Other URLs load as given.
            if (AppEntity.GetInstance() != null && AppEntity.GetInstance().isPhoteInDomainList(info.RoomPhoto)) {
                // pick the image size suffix by screen density
                if (density >= 3.0f) {
                    photoUrl = info.RoomPhoto + ".265-265.jpg";
                } else if (density <= 1.5) {
                    photoUrl = info.RoomPhoto + ".88-88.jpg";
                } else {
                    photoUrl = info.RoomPhoto + ".250-240.jpg";
                }
            }
            // The same default drawable serves as placeholder and as error image, so a failed load
            // looks the same as a missing photo.
            Glide.with(mContext).load(photoUrl).placeholder(R.drawable.bg_default_h).error(R.drawable.bg_default_h).fitCenter().dontAnimate().dontTransform().into(hotelIv);
        }

        //360图
        _360Iv.setVisibility(View.GONE);
        if (!StringUtil.isEmpty(info.Hotel360ViewUrl)) {
            _360Iv.setVisibility(View.VISIBLE);
        }
        // The handler reads hotelInfoData when tapped, so after a rebind it reports the newest
        // hotel's URL; a new handler is set on every setData call.
        _360Iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemV3Listener != null && hotelInfoData != null) {
                    itemV3Listener.onHotel360Click(hotelInfoData.Hotel360ViewUrl);
                }
            }
        });

        newFlagTv.setVisibility(View.GONE);
        activityNameTv.setVisibility(View.GONE);

        // resvFlag maps "0", "-1" and "2" to themselves and anything else, including null, to 1.
        // Only 1 gets orange prices and a hidden fullFlagIv; for example "0" gives grey price and
        // score text and shows fullFlagIv.
        int flag = 0;
        if ("0".equals(info.resvFlag)) {
            flag = 0;
        } else if ("-1".equals(info.resvFlag)) {
            flag = -1;
        } else if ("2".equals(info.resvFlag)) {
            flag = 2;
        } else {
            flag = 1;
        }
        if (flag == 1) {
            fullFlagIv.setVisibility(View.GONE);
            priceCurrencyCodeTv.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.color_common_organe_v2, null));
            priceTv.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.color_common_organe_v2, null));
            scoreTv.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.color_common_organe, null));
        } else {
            fullFlagIv.setVisibility(View.VISIBLE);
            priceCurrencyCodeTv.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.color_a7a7a7, null));
            priceTv.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.color_a7a7a7, null));
            scoreTv.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.color_a7a7a7, null));
        }

        // Hidden by default so it appears only when the original price is above the lowest price
        // below.
        marketPriceTv.setVisibility(View.GONE);

        // A lowestPrice of zero or below hides the whole price block, including the market price.
        if (info.lowestPrice > 0) {
            priceView.setVisibility(View.VISIBLE);
            priceCurrencyCodeTv.setText(StringUtil.isEmpty(info.CurrencyCode) ? mContext.getResources().getString(R.string.str_rmb) : info.CurrencyCode);
            // Prices are rounded to whole units: lowestPrice 199.6 shows "200", and an
            // OriginalPrice of 259.4 then shows "259" struck through.
            priceTv.setText(String.valueOf(Math.round(info.lowestPrice)));
            // The original price is shown rounded and struck through.
            if (info.OriginalPrice > info.lowestPrice) {
                marketPriceTv.setText(String.valueOf(Math.round(info.OriginalPrice)));
                marketPriceTv.setVisibility(View.VISIBLE);
                // setFlags replaces all paint flags with the strike-through flag, which is why the
                // next line turns anti-aliasing back on.
                marketPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                marketPriceTv.getPaint().setAntiAlias(true);
            }
            // Outside Chinese, the number and currency views are hidden and priceQiTv carries the
            // whole localized key.26.3 string with {money} replaced by the rounded price; the
            // currency code view is not shown in that case.
            if (!LanguageUtils.isChinese()) {
                priceTv.setVisibility(GONE);
                priceCurrencyCodeTv.setVisibility(GONE);
                priceQiTv.setText(LanguageUtils.getFormattedText("key.26.3", "{money}", String.valueOf(Math.round(info.lowestPrice)), "{money}起"));
            } else {
                priceTv.setVisibility(VISIBLE);
                priceCurrencyCodeTv.setVisibility(VISIBLE);
                priceQiTv.setText("起");
            }

        } else {

            priceView.setVisibility(View.GONE);
        }

        // Clearing the earlier target cancels a star-icon load from the previous bind so it cannot
        // land on imgComment after this hotel is shown; Glide's clear also calls onLoadCleared,
        // which puts the placeholder into imgComment.
        if (starIconTarget != null) {
            Glide.with(mContext).clear(starIconTarget);
            starIconTarget = null;
        }
        // isNewReviews picks between the two comment layouts; only one of them is visible after
        // this block.
        if (info.isNewReviews) {
            newCommentLayout.setVisibility(View.VISIBLE);
            oldCommentLayout.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(info.starIcon)) {
                // The icon becomes visible only once Glide delivers it, and a failed load hides
                // imgComment.
                starIconTarget = Glide.with(mContext).load(info.starIcon).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        imgComment.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        imgComment.setImageDrawable(resource);
                        imgComment.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable placeholder) {
                        imgComment.setVisibility(View.GONE);
                    }
                });
            } else {
                imgComment.setVisibility(View.GONE);
            }

            // scoreText wins over noScoreText; the icon's right margin becomes 6 dp before a score
            // and 4 dp before the no-score text, and stays as it was when neither text exists.
            if (!TextUtils.isEmpty(info.scoreText)) {
                tvNoScore.setText(info.scoreText);
                tvNoScore.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams commentImageLp = (LayoutParams) imgComment.getLayoutParams();
                commentImageLp.rightMargin = StringUtil.dip2px(mContext, 6);
                imgComment.setLayoutParams(commentImageLp);
            } else if (!TextUtils.isEmpty(info.noScoreText)) {
                tvNoScore.setText(info.noScoreText);
                tvNoScore.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams commentImageLp = (LayoutParams) imgComment.getLayoutParams();
                commentImageLp.rightMargin = StringUtil.dip2px(mContext, 4);
                imgComment.setLayoutParams(commentImageLp);
            } else {
                tvNoScore.setVisibility(View.GONE);
            }

            // Falls back to commentText and writes it back into info, so binding changes the
            // HotelInfo object itself.
            if (TextUtils.isEmpty(info.commentAmount)) {
                info.commentAmount = info.commentText;
            }

            if (!TextUtils.isEmpty(info.commentAmount)) {
                tvCommentNum.setText(info.commentAmount);
                tvCommentNum.setVisibility(View.VISIBLE);
            } else {
                tvCommentNum.setVisibility(View.GONE);
            }


            if (!TextUtils.isEmpty(info.MaxCommentsSeg)) {
                tvCommentExtra.setText(info.MaxCommentsSeg);
                tvCommentExtra.setVisibility(View.VISIBLE);
            } else {
                tvCommentExtra.setVisibility(View.GONE);
            }

            // The new layout shows the clean badge in imgJing, the old layout in cleanFlagIv; both
            // go through setCleanFlagIv.
            setCleanFlagIv(imgJing, info);
        } else {
            newCommentLayout.setVisibility(View.GONE);
            oldCommentLayout.setVisibility(View.VISIBLE);

            // A commentScore of zero or less hides the score; otherwise, e.g. 4.7, it is shown
            // followed by the localized key.26.8 suffix.
            scoreTv.setVisibility(View.GONE);
            if (info.commentScore > 0) {
                scoreTv.setVisibility(View.VISIBLE);
                scoreTv.setText(info.commentScore + LanguageUtils.getText("key.26.8", "分"));
            }

            setHotelTags(info);
            setCleanFlagIv(cleanFlagIv, info);
        }


        // Labels are coloured as enabled only when flag is 1, matching the price colours above.
        setHotelLabel(info.TextLabels, serviceLayout, flag == 1);

        hotelNameTv.setText(info.hotelName);

        // Runs last and sets the distance line, the address divider and the trading-area text.
        setDistanceAndCommercialArea(info, queryEntity, searchResult);
    }

    /**
     * Picks a badge for CleanLevel 1 to 3 and sets it on the given view; any other level leaves
     * drawRes at 0, and no width check is registered.
     */
    private void setCleanFlagIv(final ImageView cleanFlagIv, final HotelInfo info) {
        int drawRes = 0;
        if (info.CleanLevel > 0) {
            if (info.CleanLevel == 1) {
                drawRes = R.drawable.cleanlylevel1;
            } else if (info.CleanLevel == 2) {
                drawRes = R.drawable.cleanlylevel2;
            } else if (info.CleanLevel == 3) {
                drawRes = R.drawable.cleanlylevel3;
            }
        }

        if (drawRes != 0) {
            // Registered before the image is set so it fires on the next layout pass; it removes
            // itself first so it runs once per registration.
            cleanFlagIv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    cleanFlagIv.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // Width is converted from px to dp and compared with the dp each badge needs:
                    // 12 for level 1, 21 for level 2, 29 for level 3. For example level 2 on a 40
                    // px wide view at density 2 gives 20 dp, below 21, so the badge is removed.
                    int w = StringUtil.px2dip(getContext(), cleanFlagIv.getWidth());
                    if (info.CleanLevel == 1 && w < 12 || info.CleanLevel == 2 && w < 21 || info.CleanLevel == 3 && w < 29) {
                        cleanFlagIv.setImageDrawable(null);
                    }
                }
            });
        }
        cleanFlagIv.setImageResource(drawRes);
    }

    /**
     * @Title: setHotelName
     * @Description:酒店名称
     */
    private void setHotelName(final HotelInfo info) {
        String name = info.hotelName;
        int drawClean = 0;
        int drawRed = 0;
        int drawCu = 0;
        if (info.CleanLevel > 0) {
            if (info.CleanLevel == 1) {
                drawClean = R.drawable.cleanlylevel1;
            } else if (info.CleanLevel == 2) {
                drawClean = R.drawable.cleanlylevel2;
            } else if (info.CleanLevel == 3) {
                drawClean = R.drawable.cleanlylevel3;
            }
            if (drawClean > 0) {
                name = name + " &&";
            }
        }
        if (info.isUsualHotel == 1) {
            drawRed = R.drawable.icon_hotel_red_heart;
            name += " ##";
        }
        if (!StringUtil.isEmpty(info.PromotionName)) {
            drawCu = R.drawable.icon_hotel_cu;
            name += " cucu";
        }

        Pattern pattern = Pattern.compile("&&");
        Matcher matcher = pattern.matcher(name);
        SpannableStringBuilder builder = new SpannableStringBuilder(name);
        if (matcher.find()) {
            builder.setSpan(new ImageSpan(mContext, drawClean), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 是否为常住酒店
        pattern = Pattern.compile("##");
        matcher = pattern.matcher(name);
        if (matcher.find()) {
            builder.setSpan(new ImageSpan(mContext, drawRed), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 是否优惠
        pattern = Pattern.compile("cucu");
        matcher = pattern.matcher(name);
        if (matcher.find()) {
            builder.setSpan(new ImageSpan(mContext, drawCu), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        hotelNameTv.setText(builder);
    }

    /**
     * Builds "/" plus the localized comment count, then a space and MaxCommentsSeg if present; a
     * count of 0 still shows, a negative count is skipped, and with no segment either the text
     * becomes empty.
     */
    private void setHotelTags(HotelInfo info) {
        String comment = "";
        if (info.commentCount >= 0) {
            comment = "/" + LanguageUtils.getFormattedText("key.26.2", "{comment}", info.commentCount, "{comment}条评论");
        }

        if (!StringUtil.isEmpty(info.MaxCommentsSeg)) {
            comment += " " + info.MaxCommentsSeg;
        }
        hoteTagsTv.setText(comment);
    }

    /**
     * Fills the distance line and decides whether the trading-area text may follow:
     * noNeedTradingArea turns true whenever the distance line already names a specific place.
     */
    private void setDistanceAndCommercialArea(final HotelInfo info, final HotelQueryEntity queryEntity, CommonSearchResult searchResult) {
        String distance = getDistance(info);
        boolean noNeedTradingArea = false;
        // getDistance returns null when there is no distance, which hides the line and leaves
        // noNeedTradingArea false.
        if (StringUtil.isEmpty(distance)) {
            distanceAddressTv.setVisibility(View.GONE);
        } else {
            StringBuffer sb = new StringBuffer();
            String separator = LanguageUtils.getText("key.26.10", getResources().getString(R.string.str_432));
            if (!StringUtil.isEmpty(info.DistanceName)) {
                // When DistanceName equals the localized key.26.9 text, ignoring case, it is
                // placed before the distance after the separator; any other name follows the
                // distance and suppresses the trading area.
                if (LanguageUtils.getText("key.26.9", getResources().getString(R.string.str_464)).equalsIgnoreCase(info.DistanceName)) {
                    sb.append(String.format("%s%s%s", separator, info.DistanceName, distance));
                } else {
                    sb.append(String.format("%s%s%s", distance, separator, info.DistanceName));
                    noNeedTradingArea = true;
                }
            } else {
                boolean appended = false;

                // Without DistanceName, a "geo" key among the search filters (case ignored) makes
                // the line distance, separator, then the search result's Name.
                if (searchResult != null && searchResult.HotelListFilterItem != null && searchResult.HotelListFilterItem.size() > 0) {
                    Set<String> keys = searchResult.HotelListFilterItem.keySet();
                    for (String key : keys) {
                        if ("geo".equalsIgnoreCase(key)) {//如果选择了地理位置
                            sb.append(String.format("%s%s%s", distance, separator, searchResult.Name));
                            appended = true;
                            break;
                        }
                    }
                }

                if (appended) {
                    noNeedTradingArea = true;
                } else {
                    if (queryEntity != null && !StringUtil.isEmpty(queryEntity.areaName)) {
                        String[] areaNames = queryEntity.areaName.split(",");
                        // Area text is used only when areaName holds exactly one comma-separated
                        // name, areaCode is empty and areaType is "10" or "5"; "A,B" splits into
                        // two names and falls to the generic line.
                        if (!StringUtil.isEmpty(areaNames) && areaNames.length == 1 && StringUtil.isEmpty(queryEntity.areaCode) && ("10".equalsIgnoreCase(queryEntity.areaType) || "5".equalsIgnoreCase(queryEntity.areaType))) {
                            sb.append(String.format("%s%s%s", distance, separator, areaNames[0]));
                            noNeedTradingArea = true;
                        } else {
                            // Generic line: separator followed by the key.26.9 text, then the
                            // distance, with no place name, so the trading area may still follow.
                            separator = LanguageUtils.getText("key.26.10", getResources().getString(R.string.str_432));
                            separator += LanguageUtils.getText("key.26.9", getResources().getString(R.string.str_464));
                            sb.append(String.format("%s%s", separator, distance));
                        }
                    } else {
                        separator = LanguageUtils.getText("key.26.10", getResources().getString(R.string.str_432));
                        separator += LanguageUtils.getText("key.26.9", getResources().getString(R.string.str_464));
                        sb.append(String.format("%s%s", separator, distance));
                    }
                }
            }
            distanceAddressTv.setVisibility(View.VISIBLE);
            distanceAddressTv.setText(sb);
        }

        // The divider is hidden by default and shown below only when a distance exists and the
        // trading area is not suppressed, even if that text ends up empty.
        addressDividerView.setVisibility(View.GONE);
        String commercialText = "";
        // When suppressed, the trading-area text is cleared rather than the view hidden.
        if (noNeedTradingArea) {
            tradingAreaTv.setText("");
        } else {

            if (!StringUtil.isEmpty(info.CommercialArea)) {
                if (!StringUtil.isEmpty(distance)) {
                    addressDividerView.setVisibility(View.VISIBLE);
                }
                // CommercialArea entries are joined by single spaces, e.g. ["A", "B"] gives "A B";
                // NearByArea is used only when CommercialArea is empty.
                for (int i = 0, count = info.CommercialArea.size(); i < count; i++) {
                    commercialText += info.CommercialArea.get(i);
                    if (i != count - 1) {
                        commercialText += " ";
                    }
                }

            } else {
                if (!StringUtil.isEmpty(distance)) {
                    addressDividerView.setVisibility(View.VISIBLE);
                }
                if (!StringUtil.isEmpty(info.NearByArea)) {
                    commercialText += info.NearByArea;
                }
            }
            tradingAreaTv.setText(commercialText);
        }
    }

    /**
     * Distance is treated as metres: 1500 gives "1.5km ", exactly 1000 still gives "1000m ", 350.7
     * truncates to "350m ", and 0 or less returns null; both formats end in a space.
     */
    private String getDistance(HotelInfo info) {
        String disHKM = "";
        if (info.Distance > 0) {
            float disHM = info.Distance;
            if (disHM > 1000) {
                // Locale.CHINA fixes the decimal separator as '.', whatever the device locale.
                disHKM = String.format(Locale.CHINA, "%.1fkm ", disHM / 1000f);
            } else {
                disHKM = (int) disHM + "m ";
            }
        } else {
            return null;
        }
        return disHKM;
    }

    /**
     * Rebuilds the label row from scratch: old labels are removed first, so a null or empty list
     * leaves the row empty.
     */
    private void setHotelLabel(List<HotelTextLable> textLables, OneLineFlowLayout serviceLayout, boolean enable) {

        serviceLayout.removeAllViews();
        if (textLables == null || textLables.size() <= 0) {
            return;
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < textLables.size(); i++) {
            TextView tvLabel = new TextView(mContext);
            tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            // enable switches both the text colour and the stroked background between the orange
            // and grey variants.
            tvLabel.setTextColor(enable ? mContext.getResources().getColor(R.color.color_f2915f) : mContext.getResources().getColor(R.color.color_a7a7a7));
            tvLabel.setMaxLines(1);
            tvLabel.setBackgroundResource(enable ? R.drawable.hotel_service_label_stoke_organe_bg : R.drawable.hotel_service_label_stoke_grey_bg);
            tvLabel.setText(textLables.get(i).LabelName);
            if (i != 0) {
                params.rightMargin = StringUtil.dip2px(mContext, 5);
            }
            serviceLayout.addView(tvLabel, params);
        }
    }

    /**
     * Implemented by the host to react to the 360 icon; the URL is Hotel360ViewUrl of the hotel
     * bound at tap time.
     */
    public interface OnHotel360ClickListener {
        void onHotel360Click(String url);
    }

}
