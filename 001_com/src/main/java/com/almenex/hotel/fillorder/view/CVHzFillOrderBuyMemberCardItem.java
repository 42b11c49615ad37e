/*
 * Renders one purchasable member-card row in the fill-order form. init inflates the row layout and
 * caches its four child views. setData fills the title, subtitle, price and checked icon from a
 * card item and its member-type data. changeSelectedState later swaps only the checked icon when
 * the selection moves. A title holding a %s placeholder gets the card's formatted saving put in
 * its place.
 */
package com.almenex.hotel.fillorder.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.util.PriceFormatter;
import com.almenex.hotel.fillorder.model.LvlUpCard;
import com.almenex.hotel.fillorder.model.MemberTypeListItem;

public class CVHzFillOrderBuyMemberCardItem extends LinearLayout {

    private TextView titleTv;
    private TextView desTv;// 会员卡描述
    private TextView priceTv;// 会员卡价格
    private ImageView selectedStateIv;

    public CVHzFillOrderBuyMemberCardItem(Context context) {
        super(context);
        init(context);
    }

    public CVHzFillOrderBuyMemberCardItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHzFillOrderBuyMemberCardItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.cv_hz_fill_order_buy_member_card_item, this);
        selectedStateIv = view.findViewById(R.id.cvHzFillOrderByCardItemCheckedIv);
        titleTv = view.findViewById(R.id.cvHzFillOrderByCardItemLevelNameTv);
        desTv = view.findViewById(R.id.cvHzFillOrderByCardItemRightDesTv);
        priceTv = view.findViewById(R.id.cvHzFillOrderByCardItemPriceTv);
    }

    /**
     * 设置会员卡价格
     */
    public void setData(MemberTypeListItem data, LvlUpCard item, boolean selected, int days) {
        // Both models feed the fields below, so a null in either leaves the row showing whatever
        // it showed before.
        if (data == null || item == null) {
            return;
        }
        try {
            String nameTv = item.getTitle();
            // Only a title containing %s is formatted here; any other title is not set by this
            // method, so titleTv keeps its layout text or an earlier value.
            if (!StringUtil.isEmpty(nameTv) && nameTv.contains("%s")) {
                float price;
                // An Xlevel card saves the current reduction once, and any other card saves it per
                // night: days 3 × reduction 20.0 gives 60.0 before rounding.
                if (item.isXlevel()) {
                    price = data.getMemberRoomPriceListItem().getCurReduceAmount();
                } else {
                    price = days * data.getMemberRoomPriceListItem().getCurReduceAmount();
                }
                String text = PriceFormatter.format((double) PriceFormatter.round(price));
                nameTv = String.format(nameTv, data.getMemberRoomPriceListItem() == null ? "" : text);
                titleTv.setText(nameTv);
            }
        } catch (Exception e) {
            titleTv.setText(item.getTitle());
        }
        desTv.setText(item.getSubTitle());
        priceTv.setText("¥" + PriceFormatter.formatPrice(data.getPrice()));
        selectedStateIv.setImageResource(selected ? R.drawable.icon_selected_a : R.drawable.icon_unselected_a);

    }

    /**
     * Toggles only the check icon, so the row does not have to be rebound with its data.
     */
    public void changeSelectedState(boolean selected) {
        selectedStateIv.setImageResource(selected ? R.drawable.icon_selected_a : R.drawable.icon_unselected_a);
    }
}
