/*
 * A selectable row for one member card upgrade option. setData fills the title, the description
 * and the yuan-prefixed price, and sets the checked or unchecked icon from isSelected.
 * changeSelectedState swaps only the icon, so a list can move the selection between rows without
 * rebinding the text.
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

import com.pelvevik.R;
import com.almenex.hotel.fillorder.model.MemberBuyCardInfosData;

public class CVHzFillMemberCardUpgradeItem extends LinearLayout {
    private ImageView selectedStateIv;
    private TextView titleTv;
    private TextView desTv;
    private TextView priceTv;

    public CVHzFillMemberCardUpgradeItem(Context context) {
        super(context);
        init(context);
    }

    public CVHzFillMemberCardUpgradeItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHzFillMemberCardUpgradeItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.cv_hz_fill_member_card_upgrade_item,this);
        selectedStateIv = (ImageView) view.findViewById(R.id.cvHzFillOrderByCardItemCheckedIv);
        titleTv = (TextView) view.findViewById(R.id.cvHzFillOrderByCardItemLevelNameTv);
        desTv = (TextView) view.findViewById(R.id.cvHzFillOrderByCardItemRightDesTv);
        priceTv = (TextView) view.findViewById(R.id.cvHzFillOrderByCardItemPriceTv);
    }

    /**
     * cardInfo must not be null, since its fields are read directly.
     */
    public void setData(MemberBuyCardInfosData.CardInfo cardInfo, boolean isSelected){
        titleTv.setText(cardInfo.title);
        desTv.setText(cardInfo.text);
        // The price is joined as text, so a price of 30 shows as "¥30" with no formatting or
        // decimal handling.
        priceTv.setText("¥" + cardInfo.price);
        selectedStateIv.setImageResource(isSelected ? R.drawable.icon_selected_a : R.drawable.icon_unselected_a);
    }

    public void changeSelectedState(boolean isSelected){
        selectedStateIv.setImageResource(isSelected ? R.drawable.icon_selected_a : R.drawable.icon_unselected_a);
    }
}
