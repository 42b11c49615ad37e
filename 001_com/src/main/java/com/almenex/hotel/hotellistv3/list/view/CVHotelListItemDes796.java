/*
 * Fills the description block of a hotel list row from one HotelInfo79: score, a review section,
 * cleanliness icon, distance, a location line with trading areas, a must-stay note, service tags
 * and activity tags. setData runs these steps in a fixed order, and each step sets both the
 * content and the visibility of its views, so binding a new record overwrites what the previous
 * one left. The review display uses one of two layouts, chosen by isNewReviews. The two tag rows
 * are emptied and rebuilt on every call, and the cleanliness icon is checked again after the next
 * layout pass by a one-shot global layout listener.
 */
package com.almenex.hotel.hotellistv3.list.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.widget.flow.OneLineFlowLayout;
import com.almenex.hotel.hotellistv3.list.model.HotelInfo79;
import com.almenex.hotel.hotellistv3.list.model.HotelInfoListActivity;
import com.almenex.hotel.hotellistv3.list.model.HotelInfoTagItem;

import java.util.List;
import java.util.Locale;

public class CVHotelListItemDes796 extends LinearLayout {
    private Context mContext;

    /**
     * Older review layout: a level text plus a single combined count-and-description line, shown
     * only when isNewReviews is false.
     */
    private View oldCommentLayout;
    private TextView hoteCommentLevelTv;//评论等级

    /**
     * Newer review layout with separate star icon, no-score, level, count and extra text views;
     * exactly one of the two layouts is visible after setData.
     */
    private View newCommentLayout;
    private ImageView imgComment;
    private TextView tvNoScore;
    private TextView tvCommentDesc;
    private TextView tvCommentNum;
    private TextView tvCommentExtra;

    private TextView hoteCommentTv;//评论条数 评论描述
    private ImageView cleanFlagIv;//卫生标志
    private TextView distanceAddressTv;//距离 地址
    private View addressDividerView;//分割线
    private TextView tradingAreaTv;//商圈
    private TextView scoreTv;
    private TextView scoreUnitTv;
    /**
     * Single-line flow containers whose children are created in code rather than inflated with the
     * block layout.
     */
    private OneLineFlowLayout serviceLayout;//服务标签

    private TextView locationDistanceTv;//距离
    private TextView bizhuDesTv;//必住提醒
    private View distanceAndTradingAreaView;//距离和商圈 根布局

    private View bizhuDesRootView;
    private OneLineFlowLayout activityTagsRootView;//活动标签根View


    public CVHotelListItemDes796(Context context) {
        super(context);
        init(context);
    }

    public CVHotelListItemDes796(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHotelListItemDes796(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        View root = LayoutInflater.from(mContext).inflate(R.layout.cv_hotel_list_item_des_796, this);

        oldCommentLayout = root.findViewById(R.id.comment_layout);
        newCommentLayout = root.findViewById(R.id.new_comment_layout);
        imgComment = root.findViewById(R.id.img_comment);
        tvNoScore = root.findViewById(R.id.tv_no_score);
        tvCommentDesc = root.findViewById(R.id.tv_comment_desc);
        tvCommentNum = root.findViewById(R.id.tv_comment_num);
        tvCommentExtra = root.findViewById(R.id.tv_comment_extra);

        scoreTv = (TextView) root.findViewById(R.id.hotelListLeftImgV3ScoreTv);
        scoreUnitTv = (TextView) root.findViewById(R.id.hotelListLeftImgV3ScoreFlagTv);

        hoteCommentLevelTv = (TextView) root.findViewById(R.id.hotelListCommentsLevelTv);
        hoteCommentTv = (TextView) root.findViewById(R.id.hotelListLeftImgV3HotelCommentTv);
        cleanFlagIv = (ImageView) root.findViewById(R.id.hotelListLeftImgV3CleanFlagIv);
        distanceAddressTv = (TextView) root.findViewById(R.id.hotelListLeftImgV3HoteAddressTv);
        addressDividerView = root.findViewById(R.id.hotelListLeftImgV3AddressDivider);
        tradingAreaTv = (TextView) root.findViewById(R.id.hotelListLeftImgV3TradingAreaTv);
        serviceLayout = (OneLineFlowLayout) root.findViewById(R.id.hotelListServiceTagLayout);
        activityTagsRootView = (OneLineFlowLayout) root.findViewById(R.id.hotelListActivitTagsLayout);
        locationDistanceTv = (TextView) root.findViewById(R.id.cvHotlListItemLocationDistanceTv);
        bizhuDesTv = (TextView) root.findViewById(R.id.cvHotelListItemBizhuDesTv);
        distanceAndTradingAreaView = root.findViewById(R.id.cvHotelListItemDistancAndAreaView);
        bizhuDesRootView = root.findViewById(R.id.cvHotelListItemBizhuDesRootView);

    }

    /**
     * hotelInfo is dereferenced at once, so it must not be null; CVHotelListItem79 returns before
     * calling this when its record is null.
     */
    public void setData(HotelInfo79 hotelInfo) {

        // Both score views are hidden first and shown again together only for a non-empty score,
        // so the unit never appears without a value.
        scoreTv.setVisibility(View.GONE);
        scoreUnitTv.setVisibility(View.GONE);
        if(!StringUtil.isEmpty(hotelInfo.getScore())){//评分
            scoreTv.setVisibility(View.VISIBLE);
            scoreUnitTv.setVisibility(View.VISIBLE);
            scoreTv.setText(hotelInfo.getScore());
        }

        if (hotelInfo.isNewReviews()) {
            newCommentLayout.setVisibility(VISIBLE);
            oldCommentLayout.setVisibility(GONE);

            // DATA disk caching keeps the downloaded source bytes, so later rows with the same
            // star URL can load it from disk while it stays cached.
            if (!TextUtils.isEmpty(hotelInfo.getStarIcon())) {
                //星级
                Glide.with(mContext).load(hotelInfo.getStarIcon()).diskCacheStrategy(DiskCacheStrategy.DATA)
                        .dontAnimate()
                        .dontTransform()
                        .into(imgComment);
                imgComment.setVisibility(VISIBLE);
            } else {
                imgComment.setVisibility(GONE);
            }

            //新店无评分
            if (!TextUtils.isEmpty(hotelInfo.getNoScoreText())) {
                tvNoScore.setText(hotelInfo.getNoScoreText());
                tvNoScore.setVisibility(VISIBLE);
                // The cast assumes imgComment sits in a LinearLayout. With no-score text the icon
                // gets a 4dp gap, but the score-text branch below runs afterwards and sets 6dp, so
                // 6dp wins when both texts exist. When neither text exists, the margin keeps
                // whatever the layout or an earlier bind left.
                LayoutParams layoutParams = (LayoutParams) imgComment.getLayoutParams();
                layoutParams.rightMargin = StringUtil.dip2px(mContext, 4.0f);
                imgComment.setLayoutParams(layoutParams);
            } else {
                tvNoScore.setVisibility(GONE);
            }

            //文字等级、分数
            if (!TextUtils.isEmpty(hotelInfo.getScoreText())) {
                tvCommentDesc.setText(hotelInfo.getScoreText());
                tvCommentDesc.setVisibility(VISIBLE);
                LayoutParams layoutParams = (LayoutParams) imgComment.getLayoutParams();
                layoutParams.rightMargin = StringUtil.dip2px(mContext, 6.0f);
                imgComment.setLayoutParams(layoutParams);
            } else {
                tvCommentDesc.setVisibility(GONE);
            }

            //评论数量
            if (!TextUtils.isEmpty(hotelInfo.getCommentAmount())) {
                tvCommentNum.setText(hotelInfo.getCommentAmount());
                tvCommentNum.setVisibility(VISIBLE);
            } else {
                tvCommentNum.setVisibility(GONE);
            }

            //评论内容
            if (!TextUtils.isEmpty(hotelInfo.getCommentText())) {
                tvCommentExtra.setText(hotelInfo.getCommentText());
                tvCommentExtra.setVisibility(VISIBLE);
            } else {
                tvCommentExtra.setVisibility(GONE);
            }
        } else {
            newCommentLayout.setVisibility(GONE);
            oldCommentLayout.setVisibility(VISIBLE);

            //评论等级
            setCommentLevel(hotelInfo);
            // The old layout shows the score text as a level label and merges the count and
            // comment text into one string.
            setCommontTxt(hotelInfo.getCommentAmount(), hotelInfo.getCommentText());
        }

        //卫生标志
        setCleanFlagIv(hotelInfo);

        setLocationDistance(hotelInfo);

        setDistanceAndCommercialArea(hotelInfo);

        setNeedToDes(hotelInfo);

        //服务标签
        setHotelLabel(hotelInfo.getTags(), serviceLayout);
        
        setActivityTags(hotelInfo);

    }

    /**
     * 评论等级
     */
    void setCommentLevel(HotelInfo79 hotelInfo) {
        if (!StringUtil.isEmpty(hotelInfo.getScoreText())) {
            hoteCommentLevelTv.setVisibility(View.VISIBLE);
            hoteCommentLevelTv.setText(hotelInfo.getScoreText());
        } else {
            hoteCommentLevelTv.setVisibility(View.GONE);
        }
    }

    /**
     * 评论描述
     */
    private void setCommontTxt(String commentCount, String commentDes) {
        // The line is built by appending. Count and description are joined by one space only when
        // both are present, so "120 reviews" and "Clean" give "120 reviews Clean". With only one,
        // that one is shown alone; with neither, the view gets an empty string but stays visible.
        String comment = "";

        if (!StringUtil.isEmpty(commentCount)) {
            comment = comment + commentCount;
        }

        if (!StringUtil.isEmpty(commentDes)) {
            if (!StringUtil.isEmpty(comment)) {
                comment = comment + " ";
            }
            comment += commentDes;
        }

        hoteCommentTv.setText(comment);
    }

    /**
     * 必住指南
     */
    void setNeedToDes(HotelInfo79 hotelInfo) {
        // The root and the text view are toggled together so the container never shows without its
        // text.
        if (StringUtil.isEmpty(hotelInfo.getNeedToDescription())) {
            bizhuDesRootView.setVisibility(GONE);
            bizhuDesTv.setVisibility(GONE);
        } else {
            bizhuDesRootView.setVisibility(VISIBLE);
            bizhuDesTv.setVisibility(VISIBLE);
            bizhuDesTv.setText(hotelInfo.getNeedToDescription());
        }
    }

    /**
     * @param hotelInfo 距离
     */
    void setLocationDistance(HotelInfo79 hotelInfo) {
        // distanceText is shown as given, separate from the numeric distance that
        // setDistanceAndCommercialArea formats.
        if (!StringUtil.isEmpty(hotelInfo.getDistanceText())) {
            locationDistanceTv.setVisibility(VISIBLE);
            locationDistanceTv.setText(hotelInfo.getDistanceText());
        } else {
            locationDistanceTv.setVisibility(GONE);
        }
    }


    private void setCleanFlagIv(final HotelInfo79 info) {
        // Only levels 1 to 3 map to a drawable. Zero, negative or larger levels leave resid at 0,
        // register no width check, and the final setImageResource(0) clears the icon.
        int resid = 0;
        if (info.getCleanLevel() > 0) {
            if (info.getCleanLevel() == 1) {
                resid = R.drawable.cleanlylevel1;
            } else if (info.getCleanLevel() == 2) {
                resid = R.drawable.cleanlylevel2;
            } else if (info.getCleanLevel() == 3) {
                resid = R.drawable.cleanlylevel3;
            }
        }

        if (resid != 0) {  //宽度 如果不够就不显示
            ViewTreeObserver vto = cleanFlagIv.getViewTreeObserver();
            // The width is known only after layout, so the check waits for the next global layout
            // pass; the image is set further down, before the callback runs.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes it fire once, so each call leaves at most
                    // one pending check.
                    cleanFlagIv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Gives the width in dp, to compare with the per-level minimums below. For
                    // example, a level 2 icon whose width converts to 20 is cleared, while 21
                    // keeps it.
                    int width = StringUtil.px2dip(getContext(), cleanFlagIv.getWidth());

                    // Each level's drawable needs a minimum width in dp (StringUtil.px2dip)
                    // : 12 for level 1, 21 for level 2 and 29 for level 3. If the laid-out
                    // view is narrower, the icon is cleared rather than shown clipped.
                    if ((info.getCleanLevel() == 1 && width < 12)
                            || (info.getCleanLevel() == 2 && width < 21)
                            || (info.getCleanLevel() == 3 && width < 29)) {
                        cleanFlagIv.setImageDrawable(null);
                    }
                }
            });
        }

        cleanFlagIv.setImageResource(resid);
    }

    /**
     * @param info 距离和商圈
     */
    private void setDistanceAndCommercialArea(HotelInfo79 info) {
        // getDistance returns null for zero or negative metres, which hides the distance text and
        // the divider.
        String distanceStr = getDistance(info.getDistance());
        boolean showArea = true;
        if (!StringUtil.isEmpty(distanceStr)) {//没有距离不显示距离
            StringBuffer sb = new StringBuffer();
            if (!StringUtil.isEmpty(info.getDistanceName())) {
                // When the distance name matches str_464 (case ignored), the text reads str_432,
                // then the name, then the distance. Any other name puts the distance first and
                // also suppresses the trading areas. An empty name leaves the buffer empty, so the
                // view is made visible with no text.
                if (getResources().getString(R.string.str_464).equalsIgnoreCase(info.getDistanceName())) { //期望位置 从左向右排列 距期望位置3km
                    sb.append(String.format("%s%s%s", mContext.getResources().getString(R.string.str_432), info.getDistanceName(), distanceStr));
                } else { //从右向左排列  3km离南宁塔
                    sb.append(String.format("%s%s%s", distanceStr, mContext.getResources().getString(R.string.str_432), info.getDistanceName()));
                    showArea = false;
                }
            }
            distanceAddressTv.setVisibility(View.VISIBLE);
            distanceAddressTv.setText(sb);
        } else {
            distanceAddressTv.setVisibility(View.GONE);
        }

        //是否显示商圈
        addressDividerView.setVisibility(View.GONE);
        String areasStr = "";
        if (showArea && !StringUtil.isEmpty(info.getAreas())) {
            if (!StringUtil.isEmpty(distanceStr)) {
                addressDividerView.setVisibility(View.VISIBLE);
            }

            // Areas are joined with two spaces and no trailing separator, so [A, B, C] becomes "A
            // B  C".
            int size = info.getAreas().size();
            for (int i = 0; i < size; i++) {
                areasStr += info.getAreas().get(i);
                if (i != (size - 1)) {
                    areasStr += "  ";
                }
            }
        }

        // The text is always set, so an empty string clears areas left from a previous record when
        // none are shown.
        tradingAreaTv.setText(areasStr);

        // The whole location row hides only when neither part has content; a distance with a
        // non-matching name keeps the row visible even though the areas are suppressed.
        if (StringUtil.isEmpty(distanceStr) && StringUtil.isEmpty(areasStr)) {
            distanceAndTradingAreaView.setVisibility(GONE);
        } else {
            distanceAndTradingAreaView.setVisibility(VISIBLE);
        }
    }

    /**
     * Distances above 1000 metres become kilometres with one decimal, so 2500 gives "2.5km ".
     * Distances of 1000 or less stay in metres, truncated to an int, so 850.7 gives "850m ". Both
     * forms end with a space, and the fixed CHINA locale keeps the decimal point the same whatever
     * the device locale.
     */
    private String getDistance(float distance_m) {
        if (distance_m <= 0) {
            return null;
        }
        if (distance_m > 1000) {
            return String.format(Locale.CHINA, "%.1fkm ", distance_m/1000);
        } else {
            return (int) distance_m + "m ";
        }
    }

    /**
     * 服务标签
     *
     * @param tags
     */
    private void setHotelLabel(List<HotelInfoTagItem> tags, OneLineFlowLayout hotelTagLayout) {
        // Existing children are removed first so tags from an earlier record never accumulate.
        hotelTagLayout.removeAllViews();

        if (tags != null && tags.size() > 0) {
            hotelTagLayout.setVisibility(View.VISIBLE);

            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            for (int i = 0; i < tags.size(); i++) {
                HotelInfoTagItem tagItem = tags.get(i);
                TextView hotelTagItem = new TextView(mContext);
                hotelTagItem.setGravity(Gravity.CENTER);
                hotelTagItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                int textColor;
                // A null or malformed color string makes parseColor throw. The catch then falls
                // back to a default blue, and the border below falls back to the same blue with
                // 0x0F alpha.
                try {
                    textColor = Color.parseColor(tagItem.getTextColor());
                } catch (Exception e) {
                    textColor = Color.parseColor("#2196F3");
                }
                hotelTagItem.setTextColor(textColor);
                hotelTagItem.setMaxLines(1);
                hotelTagItem.setBackgroundResource(R.drawable.hotel_service_label_light_blue_bg);
                // mutate() gives this tag its own drawable state, so changing stroke and fill does
                // not alter other views built from the same resource. The cast requires the
                // resource to be a GradientDrawable shape.
                GradientDrawable background = (GradientDrawable) hotelTagItem.getBackground().mutate();
                int strokeColor;
                try {
                    strokeColor = Color.parseColor(tagItem.getBorderColor());
                } catch (Exception e) {
                    strokeColor = Color.parseColor("#0F2196F3");
                }
                background.setStroke(StringUtil.dip2px(mContext, .5f), strokeColor);
                // The fill is replaced only for a valid color; otherwise the resource's own fill
                // stays.
                if (AppUtils.isValidColor(tagItem.getBackgroundColor())) {
                    background.setColor(Color.parseColor(tagItem.getBackgroundColor()));
                }
                hotelTagItem.setText(tags.get(i).getText());
                if (i != 0) {
                    params.rightMargin = StringUtil.dip2px(mContext, 8.0f);
                }
                // Each tag is fixed at 14dp high, with 3.5dp horizontal padding and 10dp
                // single-line text.
                params.height = StringUtil.dip2px(mContext, 14.0f);
                hotelTagItem.setPadding(StringUtil.dip2px(mContext, 3.5f), 0, StringUtil.dip2px(mContext, 3.5f), 0);
                hotelTagLayout.addView(hotelTagItem, params);
            }
        } else {
            hotelTagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 活动标签
     */
    private void setActivityTags(HotelInfo79 info) {
        // One item view per activity is inflated with no parent and added with the shared
        // wrap-content params; an empty list hides the row.
        activityTagsRootView.removeAllViews();
        if (StringUtil.isEmpty(info.getListActivity())) {
            activityTagsRootView.setVisibility(GONE);
        } else {
            activityTagsRootView.setVisibility(VISIBLE);
            MarginLayoutParams layoutParams = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            for (HotelInfoListActivity activityListEntity : info.getListActivity()) {
                View root = LayoutInflater.from(mContext).inflate(R.layout.cv_hotel_list_item_activity_tag_item, null);
                ImageView tagIconIv = root.findViewById(R.id.cvHotelListItemDiscountTagIconIv);
                TextView titleTv = root.findViewById(R.id.cvHotelListItemTagDiscountTitleTv);

                // When image loading is disabled, no request is made and the icon keeps whatever
                // the item layout inflates with.
                if (!NetworkUtil.isImageLoadDisabled(mContext)) {
                    Glide.with(mContext).load(activityListEntity.getActivityIcon())
                            .dontAnimate()
                            .dontTransform()
                            .into(tagIconIv);
                }
                titleTv.setText(activityListEntity.getActivityText());

                // The text color changes only for a valid color string; otherwise the layout's
                // color stays.
                if (AppUtils.isValidColor(activityListEntity.getColorStr())){
                    titleTv.setTextColor(Color.parseColor(activityListEntity.getColorStr()));
                }
                activityTagsRootView.addView(root, layoutParams);

            }
        }
    }

}
