/*
 * Backs a list of the user's favourite hotels, where each entry of the list is drawn either as a
 * city header row or as a full hotel row. setData replaces the list and triggers a redraw;
 * getItemViewType then classifies each position by its cityCode, and getView inflates or reuses a
 * row of that kind through a tag-stored holder and binds it. Binding a hotel row loads the photo
 * through Glide and derives a bookable or greyed-out state from resvFlag that colours the text and
 * the labels. It also fills distance, trading area, comment tags and the cleanliness icon through
 * the private helpers. The only outward callback is the 360-view click, which reports the row
 * position to the listener.
 */
package com.almenex.hotel.search.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.res.ResourcesCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.DisplayUtil;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.R;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.HotelInfo;
import com.pelvevik.entity.HotelTextLable;
import com.pelvevik.widget.flow.OneLineFlowLayout;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @description 用户收藏的酒店列表
 */
public class HotelSearchListFavourateAdapter extends BaseAdapter {

    /**
     * Owned by the adapter and never reassigned; setData clears and refills it, so callers' lists
     * are not held directly.
     */
    private List<HotelInfo> hotelList = new ArrayList<>();
    private Context context;
    private LayoutInflater mLayoutInflater;
    /**
     * Values returned by getItemViewType and switched on in getView.
     */
    final int ITEM_TYPE_TITLE = 1;
    final int ITEM_TYPE_CONTENT = 2;

    /**
     * May be null; the click handler checks before calling it.
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Starts at 2 and is replaced in the constructor by the device density, which later picks the
     * photo size suffix.
     */
    private float density = 2;

    public HotelSearchListFavourateAdapter(Context context, OnItemClickListener onItemClickListener) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(this.context);
        this.onItemClickListener = onItemClickListener;
        density = DisplayUtil.getDensity(context);
    }

    //设置数据
    public void setData(List<HotelInfo> list) {
        // Clearing first means a null or empty argument leaves the adapter showing no rows rather
        // than the old data.
        hotelList.clear();
        if (!CommonUtil.isEmpty(list))
            hotelList.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * 设置洁净度图标
     */
    private void setCleanFlagIv(ItemViewHolder holder, HotelInfo hotelInfo) {
        // Levels 1 to 3 map to an icon; any other level keeps resource id 0, which leaves the
        // ImageView with no drawable so a recycled row does not keep the previous hotel's icon.
        int cleanResId = 0;
        if (hotelInfo.CleanLevel > 0) {
            if (hotelInfo.CleanLevel == 1) {
                cleanResId = R.drawable.cleanlylevel1;
            } else if (hotelInfo.CleanLevel == 2) {
                cleanResId = R.drawable.cleanlylevel2;
            } else if (hotelInfo.CleanLevel == 3) {
                cleanResId = R.drawable.cleanlylevel3;
            }
        }
        holder.cleanFlagIv.setImageResource(cleanResId);
    }


    //设置距离和商圈
    private void setDistanceAndCommercialArea(ItemViewHolder holder, HotelInfo hotelInfo) {
        // getDistance returns null when Distance is not positive, which hides the distance view.
        String distanceStr = getDistance(hotelInfo);
        if (CommonUtil.isEmpty(distanceStr)) {
            holder.addressText.setVisibility(View.GONE);
        } else {
            // Once prefixed, distanceStr is non-empty exactly when a distance is shown, so the
            // check below uses it to decide on a leading separator.
            distanceStr = "距离" + distanceStr;
            holder.addressText.setVisibility(View.VISIBLE);
            holder.addressText.setText(distanceStr);
        }

        String tradingAreaStr = "";
        if (!CommonUtil.isEmpty(hotelInfo.CommercialArea)) {
            if (!CommonUtil.isEmpty(distanceStr)) {
                // Example: distance 800 and areas [A, B] give "距离800米" plus " | A | B"; with no
                // distance the area text is "A | B".
                tradingAreaStr += "" + " | ";
            }
            for (int i = 0, size = hotelInfo.CommercialArea.size(); i < size; i++) {
                String tempName = hotelInfo.CommercialArea.get(i);
                tradingAreaStr += tempName;
                if (i != size - 1) {
                    tradingAreaStr += " | ";
                }
            }
        }
        // Always set, even to "", so a recycled row never shows a previous hotel's areas.
        holder.tradingAreaText.setText(tradingAreaStr);
    }


    /**
     * 设置评论标签
     */
    private void setHotelTags(ItemViewHolder holder, HotelInfo hotelInfo) {
        //酒店评论信息
        String commentInfoStr = "";
        if (hotelInfo.commentCount > 0) {
            // Example: commentCount 25 with MaxCommentsSeg "x" yields "/25条评论 x"; a zero count
            // with a segment yields " x".
            commentInfoStr = "/" + hotelInfo.commentCount + "条评论";
        }

        String hotelTagsStr = commentInfoStr;
        if (!CommonUtil.isEmpty(hotelInfo.MaxCommentsSeg)) {
            hotelTagsStr = commentInfoStr + " " + hotelInfo.MaxCommentsSeg;
        }
        holder.hotelTagsText.setText(hotelTagsStr);
    }

    /**
     * 设置酒店名称
     */
    private void setHotelName(ItemViewHolder holder, HotelInfo hotelInfo) {
        // Builds the name by appending marker tokens (" &&", " ##", " cucu") and then covering the
        // first match of each token with an ImageSpan of the matching icon.
        String hotelName = hotelInfo.hotelName;

        int cleanFlagResId = 0;
        int redRentResId = 0;
        int cuUrlResId = 0;

        if (hotelInfo.CleanLevel > 0) {
            if (hotelInfo.CleanLevel == 1) {
                cleanFlagResId = R.drawable.cleanlylevel1;
            } else if (hotelInfo.CleanLevel == 2) {
                cleanFlagResId = R.drawable.cleanlylevel2;
            } else if (hotelInfo.CleanLevel == 3) {
                cleanFlagResId = R.drawable.cleanlylevel3;
            }
            if (cleanFlagResId > 0) {
                // The token is only appended when a level 1 to 3 icon was found, so unknown levels
                // add no marker.
                hotelName += " &&";
            }
        }

        //酒店收藏标记
        if (hotelInfo.isUsualHotel == 1) {
            hotelName += " ##";
            redRentResId = R.drawable.icon_hotel_red_heart;
        }

        if (!CommonUtil.isEmpty(hotelInfo.PromotionName)) {
            hotelName += " cucu";
            cuUrlResId = R.drawable.icon_hotel_cu;
        }

        // All matching runs on the final string, so each token is located after every suffix has
        // been appended.
        Matcher m = Pattern.compile("&&").matcher(hotelName);
        SpannableStringBuilder hotelNameBuilder = new SpannableStringBuilder(hotelName);
        if (m.find()) {
            ImageSpan imageSpan = new ImageSpan(context, cleanFlagResId);
            int start = m.start();
            int end = m.end();
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at its
            // edges.
            hotelNameBuilder.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        m = Pattern.compile("##").matcher(hotelName);
        if (m.find()) {
            ImageSpan imageSpan = new ImageSpan(context, redRentResId);
            int start = m.start();
            int end = m.end();
            hotelNameBuilder.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        m = Pattern.compile("cucu").matcher(hotelName);
        if (m.find()) {
            ImageSpan imageSpan = new ImageSpan(context, cuUrlResId);
            int start = m.start();
            int end = m.end();
            hotelNameBuilder.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        holder.nameText.setText(hotelNameBuilder);
    }


    @Override
    public int getCount() {
        return hotelList == null ? 0 : hotelList.size();
    }

    @Override
    public Object getItem(int position) {
        return hotelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Starts as the recycled view and is replaced only when a new row has to be inflated.
        View result = convertView;
        switch (getItemViewType(position)) {
            case ITEM_TYPE_TITLE:
                HeaderViewHolder headerViewHolder = null;
                // The instanceof check means a recycled view holding the other holder type is
                // discarded and a fresh header is inflated.
                if (convertView != null && convertView.getTag() instanceof HeaderViewHolder) {
                    headerViewHolder = (HeaderViewHolder) convertView.getTag();
                } else {
                    headerViewHolder = new HeaderViewHolder();
                    result = mLayoutInflater.inflate(R.layout.search_hotel_collection_list_itemheader, null);
                    headerViewHolder.cityNameView = (TextView) result.findViewById(R.id.txtHotelCityName);
                    result.setTag(headerViewHolder);
                }

                headerViewHolder.cityNameView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(hotelList.get(position).cityName)) {
                    // Empty city names fall back to the fixed label "其他".
                    headerViewHolder.cityNameView.setText("其他");
                } else {
                    headerViewHolder.cityNameView.setText(hotelList.get(position).cityName);
                }
                break;
            case ITEM_TYPE_CONTENT:
                ItemViewHolder viewHolder = null;
                // Same reuse rule as the header: only a view tagged with an ItemViewHolder is
                // rebound, otherwise the hotel layout is inflated and every child is looked up
                // once.
                if (convertView != null && convertView.getTag() instanceof ItemViewHolder) {
                    viewHolder = (ItemViewHolder) convertView.getTag();
                } else {
                    viewHolder = new ItemViewHolder();
                    result = mLayoutInflater.inflate(R.layout.cv_hotel_list_v3_hotel, null);
                    viewHolder.hotelImage = (ImageView) result.findViewById(R.id.hotelListLeftImgV3HotelIv);
                    viewHolder.flagText = (TextView) result.findViewById(R.id.hotelListLeftImgV3FlagTv);
                    viewHolder.priceText = (TextView) result.findViewById(R.id.hotelListLeftImgV3PriceTv);
                    viewHolder.serviceTagLayout = (OneLineFlowLayout) result.findViewById(R.id.hotelListServiceTagLayout);
                    viewHolder.nameText = (TextView) result.findViewById(R.id.hotelListLeftImgV3HoteNameTv);
                    viewHolder.addressText = (TextView) result.findViewById(R.id.hotelListLeftImgV3HoteAddressTv);
                    viewHolder.fullFlagIv = (ImageView) result.findViewById(R.id.hotelListLeftImgV3FullFlagIv);
                    viewHolder.marketPriceText = (TextView) result.findViewById(R.id.hotelListLeftImgV3MarketPriceTv);
                    viewHolder.activityNameText = (TextView) result.findViewById(R.id.hotelListLeftImgV3ActivityNameTv);
                    viewHolder.priceView = result.findViewById(R.id.hotelListLeftImgV3PriceView);
                    viewHolder.scoreText = (TextView) result.findViewById(R.id.hotelListLeftImgV3ScoreTv);
                    viewHolder.hotelTagsText = (TextView) result.findViewById(R.id.hotelListLeftImgV3HotelTagsTv);
                    viewHolder.view360Iv = (ImageView) result.findViewById(R.id.hotelListLeftImgV3360Iv);
                    viewHolder.currencyText = (TextView) result.findViewById(R.id.hotelListLeftImgV3CurrencyCodeTv);
                    viewHolder.qiText = (TextView) result.findViewById(R.id.hotelListLeftImgV3QiTv);
                    viewHolder.tradingAreaText = (TextView) result.findViewById(R.id.hotelListLeftImgV3TradingAreaTv);
                    viewHolder.cleanFlagIv = (ImageView) result.findViewById(R.id.hotelListLeftImgV3CleanFlagIv);
                    result.setTag(viewHolder);
                }
                final HotelInfo info = hotelList.get(position);
                // With no network or no photo URL, the error drawable is set directly and Glide is
                // not called.
                if (!NetworkUtil.isNetworkAvailable(context) || CommonUtil.isEmpty(info.RoomPhoto)) {
                    viewHolder.hotelImage.setImageResource(R.drawable.bg_default_error);
                } else {
                    String imgUrl = info.RoomPhoto;
                    // Only URLs that pass the domain-list check get a size suffix; others load
                    // unchanged.
                    if (AppEntity.GetInstance() != null && AppEntity.GetInstance().isPhoteInDomainList(imgUrl)) {
                        // Example: density 2.0 falls in neither branch and gets ".250-220.jpg";
                        // 3.0 gets ".400-300.jpg"; 1.5 gets ".110-80.jpg".
                        if (density >= 3) {
                            imgUrl = info.RoomPhoto + ".400-300.jpg";
                        } else if (density <= 1.5) {
                            imgUrl = info.RoomPhoto + ".110-80.jpg";
                        } else {
                            imgUrl = info.RoomPhoto + ".250-220.jpg";
                        }
                    }
                    Glide.with(context).load(imgUrl)
                            .placeholder(R.drawable.bg_default_g).error(R.drawable.bg_default_error)
                            .centerCrop()
                            .dontAnimate()
                            .dontTransform()
                            .into(viewHolder.hotelImage);
                }


                //360全景图
                viewHolder.view360Iv.setVisibility(View.GONE);
                // Visibility is reset to GONE before each conditional show because rows are
                // recycled; the same reset-then-show order is used for the flag, price, market
                // price and score views.
                if (!CommonUtil.isEmpty(info.Hotel360ViewUrl)) {
                    viewHolder.view360Iv.setVisibility(View.VISIBLE);
                }
                // The listener is replaced on every bind so it captures this row's position rather
                // than the one the view was first created for.
                viewHolder.view360Iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        // The two tracing calls bracket the callback: enter before and exit after
                        // the listener runs.
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        VdsAgent.onClick(this, v);
                        if (onItemClickListener != null)
                            onItemClickListener.onItemClick(position);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });


                viewHolder.flagText.setVisibility(View.GONE);
                if (!CommonUtil.isEmpty(info.SpecialBrandName)) {
                    viewHolder.flagText.setVisibility(View.VISIBLE);
                    viewHolder.flagText.setText(info.SpecialBrandName);
                }


                //活动名称
                viewHolder.activityNameText.setVisibility(View.GONE);

                //是否有价格
                viewHolder.priceView.setVisibility(View.GONE);
                // resvFlag values "0", "-1" and "2" mark the hotel as having no bookable price;
                // any other value, including null, counts as priced.
                boolean isExistPrice = true;
                if("0".equals(info.resvFlag)) {
                    isExistPrice = false;
                } else if("-1".equals(info.resvFlag)) {
                    isExistPrice = false;
                } else if("2".equals(info.resvFlag)) {
                    isExistPrice = false;
                }


                //是否满房
                if (isExistPrice) {
                    viewHolder.fullFlagIv.setVisibility(View.GONE);
                    viewHolder.nameText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_333333, null));
                    viewHolder.currencyText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_common_organe_v2, null));
                    viewHolder.priceText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_common_organe_v2, null));
                    viewHolder.scoreText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_common_organe_v2, null));
                } else {
                    // Without a price the full-house mark is shown and name, currency, price and
                    // score turn grey; the labels get the same grey style below.
                    viewHolder.fullFlagIv.setVisibility(View.VISIBLE);
                    viewHolder.nameText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_a7a7a7, null));
                    viewHolder.currencyText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_a7a7a7, null));
                    viewHolder.priceText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_a7a7a7, null));
                    viewHolder.scoreText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.color_a7a7a7, null));
                }

                //市场价格
                viewHolder.marketPriceText.setVisibility(View.GONE);
                // The price block appears only for a positive lowestPrice, shown rounded to a
                // whole number; e.g. 199.6 displays as "200".
                if (info.lowestPrice > 0) {
                    viewHolder.priceView.setVisibility(View.VISIBLE);
                    // An empty currency code falls back to the localized RMB string.
                    viewHolder.currencyText.setText(CommonUtil.isEmpty(info.CurrencyCode) ? context.getResources().getString(R.string.str_rmb) : info.CurrencyCode);
                    viewHolder.priceText.setText(String.valueOf(Math.round(info.lowestPrice)));
                    // The struck-through market price shows only when it exceeds the lowest price,
                    // e.g. OriginalPrice 300 over lowestPrice 200.
                    if (info.OriginalPrice > info.lowestPrice) {
                        viewHolder.marketPriceText.setVisibility(View.VISIBLE);
                        viewHolder.marketPriceText.setText(String.valueOf(Math.round(info.OriginalPrice)));
                        viewHolder.marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        // setFlags replaces every paint flag with the strike-through flag, so
                        // anti-aliasing has to be switched back on afterwards.
                        viewHolder.marketPriceText.getPaint().setAntiAlias(true);
                    }
                }

                //平均分
                viewHolder.scoreText.setVisibility(View.GONE);
                if (info.commentScore > 0) {
                    viewHolder.scoreText.setVisibility(View.VISIBLE);
                    viewHolder.scoreText.setText(info.commentScore + "分");
                }

                //设置标签文字
                setHotelLabel(info.TextLabels, viewHolder.serviceTagLayout, isExistPrice);

                //酒店名称
                viewHolder.nameText.setText(info.hotelName);

                //设置距离与商圈
                setDistanceAndCommercialArea(viewHolder, info);
                //设置酒店标签
                setHotelTags(viewHolder, info);
                //设置洁净度
                setCleanFlagIv(viewHolder, info);
                break;
        }
        return result;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows whose cityCode equals "-110" are headers; all others, and every position when the
        // list is empty, are hotel rows.
        return !CommonUtil.isEmpty(hotelList) ?
                ("-110".equals(hotelList.get(position).cityCode) ? ITEM_TYPE_TITLE : ITEM_TYPE_CONTENT)
                : //默认ITEM_TYPE_CONTENT
                ITEM_TYPE_CONTENT;
    }


    /**
     * Chooses a size suffix by total screen pixels: e.g. 720 x 1280 = 921600, at least 640 x 600 =
     * 384000, gives ".200-150.jpg"; smaller screens get ".100-75.jpg".
     */
    private String changeImgUrl(String url) {
        DisplayMetrics dm_serach_hotel = new DisplayMetrics();
        WindowManager wm_search_hotel = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm_search_hotel.getDefaultDisplay().getMetrics(dm_serach_hotel);

        if (dm_serach_hotel.widthPixels * dm_serach_hotel.heightPixels >= 640 * 600) {
            return url + ".200-150.jpg";
        } else {
            return url + ".100-75.jpg";
        }
    }


    /**
     * 设置酒店标签
     *
     * @param textLabelList  酒店标签列表
     * @param labelLayout    标签容器
     * @param isExistedPrice 是否有价格
     */
    private void setHotelLabel(List<HotelTextLable> textLabelList, OneLineFlowLayout labelLayout, boolean isExistedPrice) {
        // Clearing first is needed because the layout comes from a recycled row and would
        // otherwise keep the previous hotel's labels.
        labelLayout.removeAllViews();
        if (textLabelList != null && textLabelList.size() > 0) {
            LinearLayout.LayoutParams tempLp;
            boolean isFirstLabel = true;

            //标签容器的子标签大小
            tempLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < textLabelList.size(); i++) {
                TextView tv = new TextView(context);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                if (isExistedPrice) {
                    tv.setTextColor(context.getResources().getColor(R.color.color_f2915f));
                    tv.setBackgroundResource(R.drawable.hotel_service_label_stoke_organe_bg);
                } else {
                    tv.setTextColor(context.getResources().getColor(R.color.color_a7a7a7));
                    tv.setBackgroundResource(R.drawable.hotel_service_label_stoke_grey_bg);
                }
                tv.setMaxLines(1);
                tv.setText(textLabelList.get(i).LabelName);

                // The first pass leaves rightMargin at its default of zero; from the second label
                // on it is set to 5dp converted to pixels.
                if (isFirstLabel) {
                    isFirstLabel = false;
                } else {
                    tempLp.rightMargin = CommonUtil.dip2px(context, 5.0F);
                }
                labelLayout.addView(tv, tempLp);
            }
        }
    }


    //获得距离
    private String getDistance(HotelInfo hotel) {
        // Returns null for a zero or negative distance, which callers treat as "no distance".
        String distanceStr = null;
        if (hotel.Distance > 0.0) {
            // The threshold is strict, so exactly 1000 formats as "1000米"; larger values become
            // kilometres with one decimal place.
            if (hotel.Distance > 1000) {
                float distance = hotel.Distance / 1000;
                distanceStr = String.format(Locale.CHINA, "%.1f公里", distance);
            } else {
                // Shorter distances are truncated to whole metres, e.g. 850.7 shows as "850米".
                int distance = (int) hotel.Distance;
                distanceStr = distance + "米";
            }
        }
        return distanceStr;
    }

    /**
     * Holder stored in a header row's tag so getView can tell header views from hotel views when
     * recycling.
     */
    private class HeaderViewHolder {
        TextView cityNameView;
    }

    /**
     * Holder stored in a hotel row's tag; all child views are looked up once at inflation and
     * reused on every rebind.
     */
    private class ItemViewHolder {
        ImageView hotelImage;        //酒店图片
        TextView flagText;           //标识(专属品牌)
        TextView priceText;          //价格
        TextView currencyText;       //货币单位
        TextView qiText;             //起
        OneLineFlowLayout serviceTagLayout;  //服务标签
        TextView nameText;          //酒店名称
        TextView addressText;       //距离
        TextView tradingAreaText;   //商圈
        ImageView cleanFlagIv;        //洁净标识
        ImageView fullFlagIv;        //是否满房标识
        TextView marketPriceText;   //市场价
        TextView activityNameText;  //活动名称
        View priceView;             //价格容器
        TextView scoreText;         //评分
        TextView hotelTagsText;     //酒店标签
        /**
         * Shown only for hotels with a 360-view URL; its click reports the row position to the
         * listener.
         */
        ImageView view360Iv;
    }

    /**
     * Receives the position of the row whose 360-view icon was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
