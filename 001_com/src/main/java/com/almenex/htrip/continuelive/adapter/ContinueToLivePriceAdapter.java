/*
 * Binds a list of HotelRoomDetail rate rows to a list view. Each row shows the rate name,
 * breakfast info, the price with a currency code, a check mark and a sold-out state. setData swaps
 * the list and the currency code, and setSelectItem moves the check mark. The adapter never
 * changes the selection by itself: a tap on a bookable row only reports its position through
 * onRoomSelected, so the mark moves only when the caller then calls setSelectItem. Taps on a row's
 * help icon are passed to the listener as a member-price hint or as a question-mark hint with a
 * title and lines.
 */
package com.almenex.htrip.continuelive.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.HotelRoomDetail;

import java.util.List;

/**
 * 描述： 在住酒店 房型价格选择列表
 */

public class ContinueToLivePriceAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<HotelRoomDetail> hotelRoomDetails;
    private ContinueToLivePriceListener continueToLivePriceAdapterLisntener;
    /**
     * -1 matches no position, since positions start at 0, so no row shows the check mark until
     * setSelectItem is called.
     */
    private int selectedItem = -1;
    private String currencyCode;

    public ContinueToLivePriceAdapter(Context context, ContinueToLivePriceListener continueToLivePriceAdapterLisntener) {
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.continueToLivePriceAdapterLisntener = continueToLivePriceAdapterLisntener;
    }


    /**
     * The list is kept as given rather than copied. A null list makes getCount return 0, so
     * nothing is drawn.
     */
    public void setData(List<HotelRoomDetail> hotelRoomDetails,String currencyCode) {
        this.hotelRoomDetails = hotelRoomDetails;
        this.currencyCode = currencyCode;
        notifyDataSetChanged();
    }

    public void setSelectItem(int position) {
        this.selectedItem = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return hotelRoomDetails == null ? 0 : hotelRoomDetails.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount this has no null check, so it relies on setData having supplied a list.
        return hotelRoomDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The row is inflated without a parent, and the holder caches its child views so a
            // recycled row skips the lookups.
            convertView = layoutInflater.inflate(R.layout.continue_to_live_room_price_item, null);
            viewHolder.activityNameTv = (TextView) convertView.findViewById(R.id.continue_to_live_room_price_item_activity_name_tv_id);
            viewHolder.helpIv = (ImageView) convertView.findViewById(R.id.continue_to_live_room_price_item_help_iv_id);
            viewHolder.breakfastInfoTv = (TextView) convertView.findViewById(R.id.continue_to_live_room_price_item_breakfast_info_tv_id);
            viewHolder.priceTv = (TextView)convertView.findViewById(R.id.continue_to_live_room_price_item_price_tv_id);
            viewHolder.selectedIv = (ImageView) convertView.findViewById(R.id.continue_to_live_room_price_item_selected_iv_id);
            viewHolder.rootView = convertView.findViewById(R.id.continue_to_live_room_price_item_rootview_id);
            viewHolder.priceFlagTv = (TextView) convertView.findViewById(R.id.continue_to_live_room_price_item_price_flag_tv_id);
            viewHolder.fullTv = (TextView)convertView.findViewById(R.id.continue_to_live_room_price_item_full_tv_id);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final HotelRoomDetail roomDetail = hotelRoomDetails.get(position);
        viewHolder.priceFlagTv.setText(currencyCode);//价格符号
        viewHolder.activityNameTv.setText(roomDetail.Name);
        // The icon is hidden first because a recycled row may still show it from another rate. A
        // member price takes precedence over the question-mark case below.
        viewHolder.helpIv.setVisibility(View.GONE);
        if (roomDetail.isMemberPrice) {//会员价问号显示
            viewHolder.helpIv.setVisibility(View.VISIBLE);
            viewHolder.helpIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (continueToLivePriceAdapterLisntener != null) {
                        continueToLivePriceAdapterLisntener.onMemberPriceHelpClick();
                    }
                }
            });
        } else if ("1".equals(roomDetail.ShowQuestonMarkAboutPointPromotion) || roomDetail.IsQuestionMark)//活动价后问号
        {
            viewHolder.helpIv.setVisibility(View.VISIBLE);
            viewHolder.helpIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (continueToLivePriceAdapterLisntener != null)
                    {
                        // This default title is kept unless a branch below replaces it, for
                        // example when the point text has fewer than two lines.
                        String title = "温馨提示";
                        List<String> strList = null;
                        boolean showLimitText = false;
                        if ("1".equals(roomDetail.ShowQuestonMarkAboutPointPromotion))//积分活动的问号
                        {
                            if(!StringUtil.isEmpty(roomDetail.PointPromotionText) && roomDetail.PointPromotionText.size()>1)
                            {
                                // The first line becomes the title but stays in the list passed
                                // on. For lines A, B and C the title is A, the content is all of
                                // A, B and C, and the limit flag is 1.
                                title = roomDetail.PointPromotionText.get(0);
                            }
                            strList = roomDetail.PointPromotionText;
                            // roomDetail is never null here; a null PointPromotionText gives a
                            // limit flag of 0. Two or more lines gives a limit flag of 1, otherwise 0.
                            showLimitText = roomDetail.PointPromotionText != null && roomDetail.PointPromotionText.size() > 1;

                        } else if (roomDetail.IsQuestionMark && !StringUtil.isBlank(roomDetail.QuestionMarkTitle)) {//活动价后问号
                            title = roomDetail.QuestionMarkTitle;
                            strList = roomDetail.QuestionMarkDetails;
                        }
                        continueToLivePriceAdapterLisntener.onQuestionMarkClick(position, strList,title, showLimitText ? 1 : 0);
                    }
                }
            });
        }
        // Visibility and color are reset on every bind because a recycled row may carry the
        // highlighted color or the hidden state of another rate. A BreakfastCount of "0" is shown
        // in the highlight color, "1" and "2" get their own strings, and any other value,
        // including null, hides the line.
        viewHolder.breakfastInfoTv.setVisibility(View.VISIBLE);
        viewHolder.breakfastInfoTv.setTextColor(context.getResources().getColor(R.color.color_666666));
        //早餐
        if ("0".equals(roomDetail.BreakfastCount)) {
            viewHolder.breakfastInfoTv.setTextColor(context.getResources().getColor(R.color.color_ae1363));
            viewHolder.breakfastInfoTv.setText(context.getResources().getString(R.string.hoteldetail_BreakFast0));
        } else if ("1".equals(roomDetail.BreakfastCount)) {
            viewHolder.breakfastInfoTv.setText(context.getResources().getString(R.string.hoteldetail_BreakFast1));
        } else if ("2".equals(roomDetail.BreakfastCount)) {
            viewHolder.breakfastInfoTv.setText(context.getResources().getString(R.string.hoteldetail_BreakFast2));
        }else{
            viewHolder.breakfastInfoTv.setVisibility(View.GONE);
        }

        // INVISIBLE instead of GONE keeps the check mark's space, so rows stay aligned whether or
        // not they are selected.
        viewHolder.selectedIv.setVisibility(position == selectedItem ? View.VISIBLE : View.INVISIBLE);//选中状态

        //房型的价格
        if(roomDetail.IsActivityPointExchange){//积分兑换房型 显示积分单位
            // A rate exchanged for points shows the points suffix after the price and hides the
            // currency code, which would not apply. Other rates show the bare price next to the
            // code.
            viewHolder.priceTv.setText(roomDetail.Price + "积分");
            viewHolder.priceFlagTv.setVisibility(View.GONE);
        }else {
            viewHolder.priceTv.setText(roomDetail.Price + "");
            viewHolder.priceFlagTv.setVisibility(View.VISIBLE);
        }


        //不能预订时显示售罄，价格置灰
        if (roomDetail.IsOverBooked || (roomDetail.MinStockCount <= 0) || !roomDetail.ShowResv || roomDetail.IsBlocked) {
            // Any one of four conditions makes the row sold out: overbooked, MinStockCount of 0 or
            // less, ShowResv false, or blocked. For example, a rate with MinStockCount 0 is greyed
            // out even if it is otherwise bookable.
            viewHolder.fullTv.setVisibility(View.VISIBLE);
            viewHolder.priceTv.setTextColor(context.getResources().getColor(R.color.color_hint));
            viewHolder.priceFlagTv.setTextColor(context.getResources().getColor(R.color.color_hint));
            viewHolder.rootView.setBackgroundColor(context.getResources().getColor(R.color.color_eeeeee));
            // Removes the tap listener a recycled row may still hold, so a sold-out row never
            // reports a selection.
            viewHolder.rootView.setOnClickListener(null);
        }//可以预定时价格变橙色
        else {
            viewHolder.fullTv.setVisibility(View.GONE);
            viewHolder.priceTv.setTextColor(context.getResources().getColor(R.color.color_fd8408));
            viewHolder.priceFlagTv.setTextColor(context.getResources().getColor(R.color.color_fd8408));
            viewHolder.rootView.setBackgroundColor(Color.WHITE);
            // The listener captures this bind's final position, so a recycled row reports the rate
            // it currently shows.
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (continueToLivePriceAdapterLisntener != null) {
                        continueToLivePriceAdapterLisntener.onRoomSelected(position);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Caches a row's child views so that getView looks each one up only once, when the row is
     * inflated.
     */
    class ViewHolder {
        private TextView activityNameTv;//活动名称
        private ImageView helpIv;
        private TextView breakfastInfoTv;//早餐信息
        private TextView priceTv;//价格
        private TextView priceFlagTv;//价格符号
        private ImageView selectedIv;//选中
        private View rootView;
        private TextView fullTv;
    }


    /**
     * The callbacks the rows report to. Every call is skipped when the adapter was built with a
     * null listener.
     */
    public interface ContinueToLivePriceListener {
        /**
         * The first argument is the tapped row's position, and the last is 1 or 0, taken from the
         * boolean built in the click handler.
         */
        void onQuestionMarkClick(int push, List<String> content,String title,int showLimitText);//活动价问号

        void onMemberPriceHelpClick();//会员价问号

        void onRoomSelected(int position);
    }


}
